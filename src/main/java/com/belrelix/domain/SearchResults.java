/*
 * Holds the outcome of a search split into five typed lists (tags, circles, insights, authors,
 * categories), plus one availability flag per kind, and carries it between Android components as a
 * Parcelable. Writing and reading walk the lists in the same fixed order, each as a typed list,
 * and reading rebuilds each element through the matching concrete class's CREATOR. Only the lists
 * go through the parcel. The availability flags are not written, so an instance rebuilt from a
 * parcel has all five flags false.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchResults implements Parcelable {


    private List<Tag> mTagsList;
    private List<Circle> mCircleList;
    private List<Insight> mInsightList;
    private List<User> mAuthorList;
    private List<Categories> mCategoriesList;

    private boolean isTagAvailable;
    private boolean isCirclesAvailable;
    private boolean isAuthorAvailable;
    private boolean isInsightsAvailable;
    private boolean isCategoriesAvailable;


    /**
     * Used only by CREATOR, this builds the instance entirely from the parcel.
     */
    private SearchResults(Parcel in) {
        readFromParcel(in);
    }

    public SearchResults(){
    }


    private void readFromParcel(Parcel in) {

        // readTypedList fills an existing list, so the lists must exist first
        mTagsList = new ArrayList<>();
        mCircleList = new ArrayList<>();
        mInsightList = new ArrayList<>();
        mAuthorList = new ArrayList<>();
        mCategoriesList = new ArrayList<>();

        // The raw List cast lets a CREATOR for a concrete class fill a list typed by its
        // interface. This order must stay identical to writeToParcel, because a parcel has no
        // field names and a mismatch would hand one list's bytes to another type's CREATOR.
        in.readTypedList((List) mTagsList, ConcreteTag.CREATOR);
        in.readTypedList((List) mCircleList, ConcreteCircle.CREATOR);
        in.readTypedList((List) mInsightList, ConcreteInsight.CREATOR);
        in.readTypedList((List) mAuthorList, ConcreteUser.CREATOR);
        in.readTypedList((List) mCategoriesList, ConcreteCategories.CREATOR);



    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Each element must be Parcelable at runtime even though the lists are typed by
        // interfaces, and must be readable back by the matching concrete CREATOR used in
        // readFromParcel.
        dest.writeTypedList((List) mTagsList);
        dest.writeTypedList((List) mCircleList);
        dest.writeTypedList((List) mInsightList);
        dest.writeTypedList((List) mAuthorList);
        dest.writeTypedList((List) mCategoriesList);


    }

    public static final Creator<SearchResults> CREATOR = new Creator<SearchResults>() {
        public SearchResults createFromParcel(Parcel in) {
            return new SearchResults(in);
        }

        public SearchResults[] newArray(int size) {
            return new SearchResults[size];
        }
    };

    public boolean isTagAvailable() {
        return isTagAvailable;
    }

    public void setTagAvailable(boolean tagAvailable) {
        isTagAvailable = tagAvailable;
    }

    public boolean isCirclesAvailable() {
        return isCirclesAvailable;
    }

    public void setCirclesAvailable(boolean circlesAvailable) {
        isCirclesAvailable = circlesAvailable;
    }

    public boolean isAuthorAvailable() {
        return isAuthorAvailable;
    }

    public void setAuthorAvailable(boolean authorAvailable) {
        isAuthorAvailable = authorAvailable;
    }

    public boolean isInsightsAvailable() {
        return isInsightsAvailable;
    }

    public void setInsightsAvailable(boolean insightsAvailable) {
        isInsightsAvailable = insightsAvailable;
    }

    public boolean isCategoriesAvailable() {
        return isCategoriesAvailable;
    }

    public void setCategoriesAvailable(boolean categoriesAvailable) {
        isCategoriesAvailable = categoriesAvailable;
    }

    /**
     * Getters return the stored list itself and setters keep the passed reference, so changes made
     * through either side show in this object. After the no-argument constructor, every list stays
     * null until it is set.
     */
    public List<Tag> getmTagsList() {
        return mTagsList;
    }

    public void setmTagsList(List<Tag> mTagsList) {
        this.mTagsList = mTagsList;
    }

    public List<Circle> getmCircleList() {
        return mCircleList;
    }

    public void setmCircleList(List<Circle> mCircleList) {
        this.mCircleList = mCircleList;
    }

    public List<Insight> getmInsightList() {
        return mInsightList;
    }

    public void setmInsightList(List<Insight> mInsightList) {
        this.mInsightList = mInsightList;
    }

    public List<User> getmAuthorList() {
        return mAuthorList;
    }

    public void setmAuthorList(List<User> mAuthorList) {
        this.mAuthorList = mAuthorList;
    }

    public List<Categories> getmCategoriesList() {
        return mCategoriesList;
    }

    public void setmCategoriesList(List<Categories> mCategoriesList) {
        this.mCategoriesList = mCategoriesList;
    }

}
