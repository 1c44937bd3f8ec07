/*
 * Connects the my-study view to four data services. It creates each service with the activity,
 * registers itself as its listener, and exposes load methods that start the fetches. Results come
 * back through the listener callbacks, which write the first most-valued and most-viewed insight,
 * their fetched flags and the draft count into the shared MyStudyModel singleton, then tell
 * MyStudyView what to show. The draft callbacks post to the UI thread through the activity before
 * touching the view, while the most-valued, most-viewed and unread-count callbacks call the view
 * directly.
 */
package com.belrelix.my_study;

import android.app.Activity;
import android.content.Context;

import com.belrelix.domain.Insight;
import com.belrelix.domain.Notification;
import com.belrelix.service.DraftsInsightController;
import com.belrelix.service.DraftsInsightService;
import com.belrelix.service.MostValuedInsightController;
import com.belrelix.service.MostValuedInsightService;
import com.belrelix.service.MostViewedInsightController;
import com.belrelix.service.MostViewedInsightService;
import com.belrelix.service.NotificationController;
import com.belrelix.service.NotificationService;

import java.util.List;

public class MyStudyController implements MostValuedInsightController.MostValuedInsightsListener,
        MostViewedInsightController.MostViewedInsightsListener, DraftsInsightController.DraftInsightsListener, NotificationController.MyNotificationListner {

    Context context;
    /**
     * Number of draft rows the list is sized for, capped at 2, and written only by the draft fetch
     * callback.
     */
    protected int mSize;
    private Activity mActivity;
    private MyStudyView mMyStudyView;
    private MostValuedInsightController mMostValuedInsightController;
    private MostViewedInsightController mMostViewedInsightController;
    private DraftsInsightController mDraftsInsightController;
    private NotificationController mNotificationController;


    public MyStudyController(Activity activity, MyStudyView myStudyView) {
        mActivity = activity;
        mMyStudyView = myStudyView;

        mMostValuedInsightController = new MostValuedInsightService(activity);
        mMostValuedInsightController.setMostValuedInsightsListener(this);

        mMostViewedInsightController = new MostViewedInsightService(activity);
        mMostViewedInsightController.setMostViewedInsightsListener(this);

        mDraftsInsightController = new DraftsInsightService(activity);
        mDraftsInsightController.setDraftInsightsListener(this);

        // Only the unread-count request and its callback are used from this service.
        mNotificationController = new NotificationService(activity,null);
        mNotificationController.setMyNotificationListner(this);
    }

    /**
     * Starts both top-insight fetches with the same tag and false as the first argument, and each
     * reply arrives through its own callback below.
     */
    public void loadMOstValuedViewedData(String requestTag) {
        mMostValuedInsightController.retrieveMostValuedInsights(false, requestTag);
        mMostViewedInsightController.retrieveMostViewedInsights(false,requestTag);
    }

    public void loadDraftsData(String requestTag) {

        mDraftsInsightController.retrieveDraftInsights(false, requestTag);
    }

    @Override
    public void onCachedMostValuedInsightsFetchCompleted(MostValuedInsightController.MostValuedInsightsOpCode opCode, List<Insight> insights) {

    }

    @Override
    public void onMostValuedInsightsFetchCompleted(MostValuedInsightController.MostValuedInsightsOpCode opCode, List<Insight> insights) {

        // A null list counts as no result, so the most-valued flag is cleared and the empty
        // message shown, without hiding progress.
        if (insights != null) {

            mMyStudyView.hideProgress();
            if (opCode == MostValuedInsightController.MostValuedInsightsOpCode.SUCCESS) {
                // Only the first insight is kept, so a list of three stores insights.get(0) and
                // ignores the other two.
                if (insights.size() >= 1) {
                    Insight mInsight = insights.get(0);
                    MyStudyModel.getInstance().setMostValuedFetched(true);
                    MyStudyModel.getInstance().setMostValuedInsight(mInsight);
                    mMyStudyView.populateMostValued();

                } else {
                    MyStudyModel.getInstance().setMostValuedFetched(false);
                    // The same empty message serves both the most-valued and the most-viewed
                    // paths.
                    mMyStudyView.showNoMostValuedViewedMsg();
                }
            } else {
                // A non-success opCode with a list only hides progress, leaving the model flags
                // and the view content as they were.
                mMyStudyView.hideProgress();
            }

        } else {
            MyStudyModel.getInstance().setMostValuedFetched(false);
            mMyStudyView.showNoMostValuedViewedMsg();
        }
    }

    @Override
    public void onCachedMostViewedInsightsFetchCompleted(MostViewedInsightController.MostViewedInsightsOpCode opCode,
                                                         List<Insight> insights) {

    }

    @Override
    public void onMostViewedInsightsFetchCompleted(MostViewedInsightController.MostViewedInsightsOpCode opCode,
                                                   List<Insight> insights) {

        // Mirrors the most-valued callback but writes the most-viewed insight and flag and calls
        // populateMostViewed.
        if (insights != null) {

            mMyStudyView.hideProgress();
            if (opCode == MostViewedInsightController.MostViewedInsightsOpCode.SUCCESS) {
                if (insights.size() >= 1) {
                    Insight mInsight = insights.get(0);
                    MyStudyModel.getInstance().setMostViewedFetched(true);
                    MyStudyModel.getInstance().setMostViewedInsight(mInsight);
                    mMyStudyView.populateMostViewed();
                } else {
                    MyStudyModel.getInstance().setMostViewedFetched(false);
                    mMyStudyView.showNoMostValuedViewedMsg();
                }
            } else {
                mMyStudyView.hideProgress();
            }

        } else {
            MyStudyModel.getInstance().setMostViewedFetched(false);
            mMyStudyView.showNoMostValuedViewedMsg();
        }
    }

    @Override
    public void onDraftInsightsFetchCompleted(final DraftsInsightController.DraftsInsightControllerOpCode opCode,
                                              final List<Insight> insights) {

        // View updates are posted to the UI thread through the activity, since Android views may
        // only be touched from the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (insights != null) {
                    if (opCode == DraftsInsightController.DraftsInsightControllerOpCode.SUCCESS) {
                        // The draft count is stored even when it is zero, before branching on the
                        // size.
                        MyStudyModel.getInstance().setDraftCount(insights.size());

                        if (insights.size() > 0) {
                            // Example: 5 drafts enable view-all and size the list for 2 rows,
                            // while 1 draft sizes it for 1 row.
                            mSize = insights.size();

                            if (mSize > 0) {
                                mMyStudyView.viewAllEnabled(true);
                            } else {
                                mMyStudyView.viewAllEnabled(false);
                            }

                            if (mSize > 2) {
                                mSize = 2;
                            }

                            // The full list is passed along with the capped row count.
                            mMyStudyView.setListViewHeightBasedOnChildren(mActivity, mSize, insights);

                        } else {

                            // Zero drafts show the empty-drafts view, and view-all is left
                            // unchanged on this path.
                            mMyStudyView.showNoDraftsFetched();
                        }

                    }
                }
            }
        });

    }

    /**
     * After a delete, the counter and the list are refreshed from MyStudyModel rather than from
     * the callback. This relies on the model's draft count and drafts list being updated before it
     * runs, and getDraftsList must not return null, or size() throws.
     */
    @Override
    public void onDraftInsightsDeleted(final DraftsInsightController.DraftsInsightControllerOpCode opCode) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (opCode == DraftsInsightController.DraftsInsightControllerOpCode.SUCCESS) {

                    // The counter text is the count in parentheses, so a count of 3 displays
                    // "(3)".
                    mMyStudyView.setDraftCounter("("+MyStudyModel.getInstance().getDraftCount()+")");
                    final List<Insight> insights = MyStudyModel.getInstance().getDraftsList();

                    // This local variable shadows the mSize field, so the field keeps its value
                    // from the last fetch.
                    int mSize = insights.size();
                    if (mSize > 0) {
                        mMyStudyView.viewAllEnabled(true);
                    } else {
                        mMyStudyView.viewAllEnabled(false);
                    }

                    if (mSize > 2) {
                        mSize = 2;
                    }

                    mMyStudyView.setListViewHeightBasedOnChildren(mActivity, mSize, insights);
                }
            }
        });

    }

    /*
     * My Notification callbacks
     */

    @Override
    public void onMyNotificationFetchCompleted(NotificationController.NotificationControllerOpCode opCode, List<Notification> notification) {
    }

    @Override
    public void onMyNotificationFetchResponseError() {
    }

    @Override
    public void onUnreadNotificationsCountFetchCompleted(int count, NotificationController ctr) {

        mMyStudyView.updateUnreadNotificationsCount(count);
    }

    @Override
    public void onUnreadNotificationsCountFetchError(NotificationController ctr) {

    }

    /**
     * Requests the unread count, which comes back through
     * onUnreadNotificationsCountFetchCompleted, while the error callback does nothing.
     */
    public void loadNotificationsCount(String requestTag){

        mNotificationController.getUnreadNotificationCount(requestTag);
    }
}
