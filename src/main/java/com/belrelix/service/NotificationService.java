/*
 * Connects notification screens to the HL API DAOs and to a MyNotificationController that performs
 * navigation. The constructor registers this object on the notification DAO for list, mark-viewed
 * and unread-count responses, while getInsightDetails and getOtherUserProfileInfo create insight
 * and user DAOs per request. List and count results go to the MyNotificationListner; a fetched
 * insight or user profile goes to the navigation controller; and a failed fetch of either shows an
 * alert dialog. The context passed in must be an Activity, because the error paths cast it to
 * reach the UI thread.
 */
package com.belrelix.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiDAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.HlApiNotificationDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.dao.NotificationDAO;
import com.belrelix.dao.UserDAO;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Notification;
import com.belrelix.domain.User;
import com.belrelix.net.UriCreator;
import com.belrelix.notifications.MyNotificationController;
import com.belrelix.utils.CacheUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.List;

import org.json.JSONObject;

public class NotificationService implements NotificationController, NotificationDAO.NotificationDAOListener,
        HlApiInsightDAO.GetInsightDAOListener,
        HlApiNotificationDAO.PutNotificationViewDAOListener, UserDAO.UserProfileDAOListener, NotificationDAO.UnreadNotificationDAOListener {
    /**
     * Set through setMyNotificationListner and used by both the list callbacks and the unread
     * count callbacks.
     */
    private NotificationController.MyNotificationListner mListener;
    private NotificationDAO notificationDao;
    private InsightDAO mInsightDao;
    /**
     * Null until getOtherUserProfileInfo first runs, just as mInsightDao stays null until
     * getInsightDetails first runs.
     */
    private UserDAO userDAO;
    private Context mContext;
    /**
     * Receives navigation after a successful insight or profile fetch, and the mark-as-read after
     * a notification view is recorded.
     */
    private MyNotificationController mNotificationController;

    /**
     * Static, so all NotificationService instances share it; both error handlers read it on the UI
     * thread and skip showAlert while it is true.
     */
    private static boolean isShowing = false;

    /**
     * Passed as the first argument of the DAO's unread count request.
     */
    private final int UNREAD_NOTIFICATIONS_DAYS = 21;

    public NotificationService( Context context, MyNotificationController notificationController){

            mContext = context;
            mNotificationController = notificationController;
            notificationDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getNotificationDAO();
            // Three registrations on one DAO: list results, mark-viewed results and unread counts
            // all come back to this object.
            notificationDao.setNotificationDAOListener(this);
            notificationDao.setPutNotificationViewListener(this);
            notificationDao.setUnreadNotificationDAOListener(this);


    }

    public void setMyNotificationListner (MyNotificationListner valNotificationListner){
            mListener= valNotificationListner;
    }

    public void getUserNotificationInfo(boolean isCachedDataRequired, String reqTag){

            // reqTag is the tag that cancelRequest later passes to notificationDao.
            notificationDao.getNotifications(isCachedDataRequired,reqTag);
    }

    @Override
    public void cancelRequest(String requestTag) {
        // Each DAO is cancelled only if it exists, so cancelling before any insight or profile
        // fetch does not throw. Because those DAOs are replaced on every call, only the latest of
        // each is reached.
        if( notificationDao != null ) {
            notificationDao.cancelRequest(requestTag);
        }
        if( userDAO != null ) {
            userDAO.cancelRequest(requestTag);
        }
        if( mInsightDao != null ) {
            mInsightDao.cancelRequest(requestTag);
        }
    }

    @Override
    public void onGetNotificationResponseSuccess(List<Notification> notification) {
        mListener.onMyNotificationFetchCompleted(NotificationControllerOpCode.SUCCESS, notification);
    }

    @Override
    public void onGetNotificationResponseError() {
            mListener.onMyNotificationFetchResponseError();
    }

    public void onGetCachedNotificationResponseSuccess(List<Notification> notifications){
        // Cached lists report SUCCESS through the same callback as network lists, so the listener
        // cannot tell them apart.
        mListener.onMyNotificationFetchCompleted(NotificationControllerOpCode.SUCCESS, notifications);
    }

    @Override
    public void onGetCachedNotificationResponseError() {

        // A cached read failure is only logged; the listener is not told.
        Logger.d(Logger.LogFor.HL_SERVICE, "NotificationService", "onGetCachedNotificationResponseError()");
    }

    public  void getInsightDetails( int insight_id, String requesttag){
            // Each call creates a new DAO and replaces the previous one.
            mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getInsightDAO();
            mInsightDao.setGetInsightDAOListener(this);
            // getInsight(int) queues without a tag. The uri form takes it, so cancelRequest reaches
            // the fetch; the cached copy is dropped first, as getInsight(int) does.
            String uri = UriCreator.getInsightUri(HlApiDAOFactory.apiUri, insight_id);
            CacheUtils.deleteUri(uri);
            mInsightDao.getInsight(uri, requesttag);
    }

    @Override
    public void onGetInsightResponseSuccess(Insight insight, InsightDAO insightDao) {

            // The fetched insight goes straight to navigation; mListener is not involved.
            mNotificationController.navigateToConsumeInsight(insight);

    }

    @Override
    public void onGetInsightResponseError(String error, InsightDAO insighDao) {
        Logger.d(Logger.LogFor.HL_SERVICE, "NotificationService", "onGetInsightResponseError() "+error);
        // The cast requires the constructor's context to be an Activity; runOnUiThread builds the
        // dialog on the UI thread, whatever thread delivered the error.
        Activity mainActivity = (Activity) mContext;
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
              if(!isShowing) {
                  showAlert(mContext, mContext.getResources().getString(R.string.alert_msg_insight_details_fetch_failed),
                          mContext.getResources().getString(R.string.alert));
              }
            }
        });

    }
     public void markNotificationViewed(int notifcationId){
        // The result returns through onNotificationViewResponseSuccess or
        // onNotificationViewResponseError, both registered in the constructor.
        notificationDao.markNotificationViewed(notifcationId);
    }


    @Override
    public void onNotificationViewResponseSuccess(JSONObject jsonObject) {
            mNotificationController.markViewAsRead();
    }

    @Override
    public void onNotificationViewResponseError(VolleyError error) {
        Logger.d(Logger.LogFor.HL_SERVICE, "NotificationService", "onNotificationViewResponseError() "+error.getMessage());
    }

    public void getOtherUserProfileInfo(int user_id, String requesttag){
            // As in getInsightDetails, a new DAO replaces the previous one on every call. The
            // listener is set before the request is queued, so the response has a listener to
            // reach.
            userDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getUserDAO();
            userDAO.setUserProfileDAOListener(this);
            userDAO.getOtherUserProfileInfo(user_id,requesttag);
    }

    @Override
    public void onGetUserProfileResponseSuccess(User userProfile, JSONObject profileImage) {
            // The fetched profile goes straight to navigation; the profileImage JSON is not used.
            mNotificationController.navigateToUserProfile(userProfile);
    }

    @Override
    public void onGetUserProfileResponseError() {
        Logger.d(Logger.LogFor.HL_SERVICE, "NotificationService", "onGetUserProfileResponseError() ");
        Activity mainActivity = (Activity) mContext;
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(!isShowing) {
                    showAlert(mContext, mContext.getResources().getString(R.string.alert_msg_user_details_fetch_failed),
                            mContext.getResources().getString(R.string.alert));
                }
            }
        });

    }
    /*shows a single alert dialog at a time*/
    public void showAlert(Context context, String message ,String title){
        // Set before the dialog is built. The OK button or cancelling the dialog clears it again.
        isShowing = true;

        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setTitle(title);
        bld.setMessage(message);
        // Cancelling the dialog, for example with the back button, also clears the flag; without
        // this, the error handlers would never show another alert.
        bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                isShowing = false;
            }
        });
        bld.setNeutralButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isShowing = false;
                dialog.dismiss();
            }
        });
        bld.create().show();
    }

    public void getUnreadNotificationCount(String requestTag){
        // Sends UNREAD_NOTIFICATIONS_DAYS (21) along with the tag; the count comes back on the two
        // handlers below.
        notificationDao.getUnreadNotificationCount(UNREAD_NOTIFICATIONS_DAYS, requestTag);
    }

    @Override
    public void onGetUnreadNotificationCountResponseSuccess(int unreadNotificationCount) {

        // Unlike the list callbacks, this is null-checked, so a count may be requested before any
        // listener is set.
        if (mListener != null )
            mListener.onUnreadNotificationsCountFetchCompleted(unreadNotificationCount, this);
    }

    @Override
    public void onGetUnreadNotificationCountResponseError() {
        if (mListener != null )
            mListener.onUnreadNotificationsCountFetchError(this);
    }
}
