/*
 * Process-wide holder for my-study data shared by the controller and the view: the top most-valued
 * and most-viewed insights, the drafts list and count, and several boolean flags. The controller
 * reaches it through getInstance, which creates the single instance on first use. The two fetched
 * flags are volatile with synchronized accessors, while the other fields are public and accessed
 * without locking.
 */
package com.belrelix.my_study;

import com.belrelix.domain.Insight;

import java.util.List;

public class MyStudyModel {

    private static MyStudyModel mInstance;
    public Insight mostValuedInsight;
    public Insight mostViewedInsight;
    public List<Insight> mDraftsList;
    public int draftCount;
    public boolean isDraftAvailable,isTextInsight,isVideoInsight;
    /**
     * Most-viewed starts as true and most-valued as false, so before any fetch the two flags
     * differ.
     */
    private volatile boolean isMostViewedFetched = true, isMostValuedFetched;

    public static MyStudyModel getInstance(){

        // Created on the first call and kept for the life of the process.
        if (mInstance == null)
            mInstance = new MyStudyModel();

        return mInstance;
    }

    public boolean isDraftAvailable() {
        return isDraftAvailable;
    }

    public void setDraftAvailable(boolean isDraftAvailable) {
        this.isDraftAvailable = isDraftAvailable;
    }

    public boolean isTextInsight() {
        return isTextInsight;
    }

    public void setTextInsight(boolean isTextInsight) {
        this.isTextInsight = isTextInsight;
    }

    public boolean isVideoInsight() {
        return isVideoInsight;
    }

    public void setVideoInsight(boolean isVideoInsight) {
        this.isVideoInsight = isVideoInsight;
    }

    public int getDraftCount() {
        return draftCount;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    public Insight getMostValuedInsight() {
        return mostValuedInsight;
    }

    public void setMostValuedInsight(Insight mostValuedInsight) {
        this.mostValuedInsight = mostValuedInsight;
    }

    public Insight getMostViewedInsight() {
        return mostViewedInsight;
    }

    public void setMostViewedInsight(Insight mostViewedInsight) {
        this.mostViewedInsight = mostViewedInsight;
    }

    public List<Insight> getDraftsList() {
        return mDraftsList;
    }

    /**
     * Stores the caller's list reference, which the controller's delete callback reads to size the
     * drafts view.
     */
    public void setDraftsList(List<Insight> draftList) {

        this.mDraftsList = draftList;
    }

    public synchronized boolean isMostValuedFetched() {
        return isMostValuedFetched;
    }

    public synchronized void setMostValuedFetched(boolean isMostValuedFetched){
        this.isMostValuedFetched = isMostValuedFetched;
    }

    public synchronized boolean isMostViewedFetched(){
        return isMostViewedFetched;
    }

    public synchronized void setMostViewedFetched(boolean isMostViewedFetched) {
        this.isMostViewedFetched = isMostViewedFetched;
    }

}
