/*
 * Links MyNotificationsView to a NotificationService. It forwards list, detail and mark-viewed
 * requests to the service under request tags and listens for the service's callbacks. The list
 * result, or null on error, goes back to MyNotificationsView.populateNotificationList. The
 * navigate methods start the consume or profile activity from mContext.
 */
package com.belrelix.notifications;

import android.content.Context;
import android.content.Intent;

import com.belrelix.consume.ConsumeActivity;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Notification;
import com.belrelix.domain.User;
import com.belrelix.service.NotificationController;
import com.belrelix.service.NotificationService;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.AnalyticsUtils;

import java.util.List;

public class MyNotificationController implements NotificationController.MyNotificationListner{

    Context mContext;
    private MyNotificationsView mMyNotificationView;
    private NotificationService mMyNotificationController;
    private Intent intent;

    public MyNotificationController(Context context, MyNotificationsView myNotificationsView){
        mContext=context;
        this.mMyNotificationView=myNotificationsView;

        // This controller is handed to the service both in the constructor and through
        // setMyNotificationListner, so the list callbacks below reach it.
        mMyNotificationController=new NotificationService(mContext,this);
        mMyNotificationController.setMyNotificationListner(this);
    }

    public void getNotificationsFromServer(boolean ignoreCache,String requesttag){
        mMyNotificationController.getUserNotificationInfo(ignoreCache, requesttag);
    }


    @Override
    public void onMyNotificationFetchCompleted(NotificationController.NotificationControllerOpCode opCode, List<Notification> notification) {
        mMyNotificationView.populateNotificationList(notification);
    }

    @Override
    public void onMyNotificationFetchResponseError() {
        // Passing null makes the view show its empty state, the same as for an empty list.
        mMyNotificationView.populateNotificationList(null);
    }

    @Override
    public void onUnreadNotificationsCountFetchCompleted(int count, NotificationController controller) {

    }

    @Override
    public void onUnreadNotificationsCountFetchError(NotificationController controller) {

    }

    public void cancelRequest(String requestTag){
        mMyNotificationController.cancelRequest(requestTag);
    }

    /**
     * Starts the insight request and marks the notification viewed at once, without waiting for
     * the response. The tag lets MyNotificationsView.onBackpressed cancel the request.
     */
    public void getInsightDetailsToConsume(int notificationId, int insight_id, String reqestTag) {
        mMyNotificationController.getInsightDetails( insight_id,reqestTag);
        markNotificationAsViewed(notificationId);
    }


    /**
     * The Insight is passed under the "Insight" extra key, the same key NotificationReceiver uses
     * for ConsumeActivity.
     */
    public void navigateToConsumeInsight(Insight insight) {
        AnalyticsUtils.logConsumePushNotitifcation(mContext,insight);
        intent = new Intent(mContext,ConsumeActivity.class);
        intent.putExtra("Insight",insight);
        mContext.startActivity(intent);
    }

    /**
     * Follows the same pattern as getInsightDetailsToConsume, but requests the other user's
     * profile.
     */
    public void getUsertDetails(int notificationId, int user_id, String requestTag) {
        mMyNotificationController.getOtherUserProfileInfo(user_id,requestTag);
        markNotificationAsViewed(notificationId);
    }

    public void markNotificationAsViewed(int notificationId){
       mMyNotificationController.markNotificationViewed(notificationId);
    }

    /**
     * The profile screen gets the author's name and id under the "USER_NAME" and "USER_ID" keys.
     */
    public void navigateToUserProfile(User author) {
        Intent in = new Intent(mContext, UserDataActivity.class);
        in.putExtra("USER_NAME", author.getName());
        in.putExtra("USER_ID", author.getId());
        mContext.startActivity(in);
    }

    /**
     * Asks the view to mark the row at its last clicked position as read.
     */
    public void markViewAsRead(){
        mMyNotificationView.markNotificationViewed();
    }
}
