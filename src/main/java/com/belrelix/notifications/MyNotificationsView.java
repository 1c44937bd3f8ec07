/*
 * Drives the notifications list on whichever activity hosts it. init finds the widgets, creates a
 * MyNotificationController and starts a fetch, and the controller later calls
 * populateNotificationList with the result. Widget changes run through runOnUiThread, so they
 * happen on the UI thread whatever thread the callback comes on. A row tap stores its position and
 * sends a request chosen by the notification type. The three request tags, "MyNotification",
 * "Insight" and "OtherUserProfile", are the ones onBackpressed cancels.
 */
package com.belrelix.notifications;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.adapters.MyNotificationAdapters;
import com.belrelix.domain.Notification;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class MyNotificationsView implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private Activity mContext;
    private SwipeRefreshLayout mRefreshView;
    private ListView mListNotifications;
    private MyNotificationController mNotificationController;
    private TextView mTxtNoNotifications;
    private ProgressBar mProgressBar;
    protected MyNotificationAdapters notificationAdapter;
    private int ref_id;
    private String notificationType;
    private View backgroundView;
    private int position;


    /**
     * Call this only after the host layout is part of the activity, because every widget here is
     * found by id on the activity.
     */
    public void init(Activity context) {
        mContext = context;
        mNotificationController = new MyNotificationController(mContext,this);
        backgroundView = context.findViewById(R.id.my_notifications_background);
        mTxtNoNotifications=(TextView)mContext.findViewById(R.id.txtNoNotifications);
        mProgressBar=(ProgressBar)mContext.findViewById(R.id.progressBar);
        mRefreshView = (SwipeRefreshLayout) mContext.findViewById(R.id.swipeToRefreshNotifications);
        mListNotifications = (ListView) mContext.findViewById(R.id.listview_my_notifications);
        //ListView divider color set to transparent
        ColorDrawable color = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
        mListNotifications.setDivider(color);
        mListNotifications.setOnItemClickListener(this);

        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, mTxtNoNotifications);

        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner stays visible until the first result arrives; both branches of
        // populateNotificationList hide it.
        mProgressBar.setVisibility(View.VISIBLE);
        getNotificationsFromServer();
    }

    private void getNotificationsFromServer() {
        String REQUEST_TAG_MY_NOTIFICATIONS="MyNotification";
        // ignoreCache is passed as true on every call, for the first load and for each
        // pull-to-refresh alike.
        mNotificationController.getNotificationsFromServer(true, REQUEST_TAG_MY_NOTIFICATIONS);
    }

    public void populateNotificationList(final List<Notification> notificationList) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list from a fetch error and an empty list both take this branch: the "no
                // notifications" text replaces the refresh layout and the list inside it.
                if ((notificationList == null) || (notificationList.size() == 0)) {

                    mProgressBar.setVisibility(View.GONE);
                    mTxtNoNotifications.setVisibility(View.VISIBLE);
                    mRefreshView.setVisibility(View.GONE);
                    mRefreshView.setRefreshing(false);

                } else {

                    mProgressBar.setVisibility(View.GONE);
                    mTxtNoNotifications.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);

                    // A new adapter is built for each result and also serves as the scroll
                    // listener. setRefreshing(false) on both branches ends the pull-to-refresh
                    // spinner.
                    notificationAdapter = new MyNotificationAdapters(mContext, notificationList);
                    mListNotifications.setAdapter(notificationAdapter);
                    mListNotifications.setOnScrollListener(notificationAdapter);
                    notificationAdapter.notifyDataSetChanged();
                    mRefreshView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getNotificationsFromServer();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is kept in a field so markNotificationViewed can mark that row later; a
        // newer click overwrites it.
        Notification noti = notificationAdapter.getItem(position);
        this.position=position;

        // notificationType keeps its old value when this row has no type, but the null check below
        // skips such rows, so they send no request.
        if (null != noti.getType()) {
            notificationType = noti.getType();
        }
        ref_id = noti.getRef_id();

        if (noti.getType() != null) {

            // For example, an "INSIGHT" row with ref_id 42 requests insight 42 under the "Insight"
            // tag, and a "USER" row requests that user's profile. Any other type is only marked
            // viewed, and the comparison is case-sensitive.
            if (notificationType.equals("INSIGHT")) {
                    mNotificationController.getInsightDetailsToConsume(noti.getNotification_id(),ref_id,"Insight");
            } else if (notificationType.equals("USER")) {
                mNotificationController.getUsertDetails(noti.getNotification_id(),ref_id,"OtherUserProfile");
            }else {
                mNotificationController.markNotificationAsViewed(noti.getNotification_id());
            }
        }
    }

    public void markNotificationViewed(){


        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This uses the position stored by the latest onItemClick, and it needs
                // notificationAdapter, which exists once a non-empty list has been shown.
                notificationAdapter.markViewAsRead(position);
            }
        });

    }

    public void onResume(){
    }

    /**
     * Cancels all three request tags used in this class, whether or not those requests are still
     * running.
     */
    public void onBackpressed() {

        mNotificationController.cancelRequest("MyNotification");
        mNotificationController.cancelRequest("OtherUserProfile");
        mNotificationController.cancelRequest("Insight");

    }

    public void applyBackgroundTheme(int skinColor) {
        ThemeUtils.applyBackgroundTheme(mContext,skinColor, backgroundView);
    }
}
