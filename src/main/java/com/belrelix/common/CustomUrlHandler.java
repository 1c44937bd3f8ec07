/*
 * Turns a link to an insight, user profile or collection into the right screen. Each get method
 * asks an HL_API DAO for the item and registers this object as its listener, and the success
 * callback picks the destination. A logged-out user, or a logged-in user whose current task holds
 * fewer than two activities, is sent to LoginActivity carrying the fetched item. Otherwise the
 * matching detail screen opens. The host activity finishes after starting the next screen, or when
 * OK is pressed on an error alert.
 */
package com.belrelix.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.belrelix.consume.ConsumeActivity;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.dao.HlApiDAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.dao.UserDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.User;
import com.belrelix.net.UriCreator;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.winsight.R;

import java.util.List;

import org.json.JSONObject;

public class CustomUrlHandler implements HlApiInsightDAO.GetInsightDAOListener, UserDAO.UserProfileDAOListener, HlApiCollectionsDAO.GetCollectionsDAOListener {

    private CollectionsDAO collectionsDAO;
    private InsightDAO insightDAO;
    private UserDAO userDAO;
    /**
     * Host activity: used as context for the DAOs and dialogs, and finished once navigation or the
     * error alert completes.
     */
    private Activity mContext;

    public CustomUrlHandler(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * The result comes back through onGetInsightResponseSuccess or onGetInsightResponseError;
     * requestTag is not passed on.
     */
    public void getInsightDetails(int InsightId, String requestTag) {
        insightDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getInsightDAO();
        insightDAO.setGetInsightDAOListener(this);
        insightDAO.getInsight(InsightId);
    }

    @Override
    public void onGetInsightResponseSuccess(Insight insight, InsightDAO dao) {

        // Even a logged-in user passes through login when this activity is alone in its task, with
        // the insight attached so the login screen can carry on to it.
        if (UserConfig.getUserLoggedIn(mContext)) {
            if(wasAppKilledBefore()){
                navigateToLogin(insight);
            }else {
                //navigate to consume screen
                Intent launchConsumeScreen = new Intent(mContext, ConsumeActivity.class);
                launchConsumeScreen.putExtra("Insight", insight);
                mContext.startActivity(launchConsumeScreen);
                mContext.finish();
            }
        } else {
            navigateToLogin(insight);
        }

    }

    @Override
    public void onGetInsightResponseError(String errorResponse,
                                          InsightDAO insightDAO) {
        //Todo: Show error - network issue, server issue, show error msg accordingly
        showAlert(mContext.getResources().getString(R.string.alert_msg_insight_details_fetch_failed));
    }

    /**
     * The result comes back through onGetUserProfileResponseSuccess or
     * onGetUserProfileResponseError.
     */
    public void getUserProfileDetails(int userId, String requestTag) {
        userDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getUserDAO();
        userDAO.setUserProfileDAOListener(this);
        userDAO.getOtherUserProfileInfo(userId, requestTag);
    }

    @Override
    public void onGetUserProfileResponseSuccess(User userProfile, JSONObject jsonResponse) {
        if (UserConfig.getUserLoggedIn(mContext)) {
            if(wasAppKilledBefore()){
                navigateToLogin(userProfile);
            }else {


                Intent userIntent = new Intent(mContext, UserDataActivity.class);
                // Name and id go to UserDataActivity as separate extras, under the same keys
                // navigateToLogin(User) uses.
                userIntent.putExtra("USER_NAME", userProfile.getName());
                userIntent.putExtra("USER_ID", userProfile.getId());
                mContext.startActivity(userIntent);
                mContext.finish();
            }
        } else {
            navigateToLogin(userProfile);
        }

    }

    @Override
    public void onGetUserProfileResponseError() {
        //Todo: Show error - network issue, server issue, show error msg accordingly
        showAlert(mContext.getResources().getString(R.string.alert_msg_user_details_fetch_failed));
    }


    public void getCollectionsDetails(int collectionId, String requestTag) {
        collectionsDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getCollectionsDAO();
        collectionsDAO.setGetCollectionsDAOListener(this);

        // The URI is built from the DAO factory's base API URI and the id. The request tag appends
        // the id, so id 42 gives "Collections42".
        String uri = UriCreator.getCollectionsUriFromId(HlApiDAOFactory.apiUri, collectionId);
        collectionsDAO.getParticularCollection(uri, "Collections" + collectionId);
    }

    @Override
    public void onGetCollectionsResponseSuccess(Collections mCollection,
                                                CollectionsDAO dao) {

        // A null collection, or one with no name or no ordered insights, is reported with an
        // alert. The host activity finishes when it is dismissed.
        if (mCollection != null) {
            if (!TextUtils.isEmpty(mCollection.getName()) && mCollection.getOrderedInsights().size() > 0) {
                if (UserConfig.getUserLoggedIn(mContext)) {
                    if(wasAppKilledBefore()){
                        navigateToLogin(mCollection);
                    }else {
                        Intent intent = new Intent(mContext, ConsumeActivityCollections.class);
                        intent.putExtra("Collection", mCollection);
                        mContext.startActivity(intent);
                        mContext.finish();

                    }
                } else {
                    navigateToLogin(mCollection);
                }
            } else {
                showAlert(mContext.getResources().getString(R.string.alert_msg_ll_details_fetch_failed));
            }
        } else {
            showAlert(mContext.getResources().getString(R.string.alert_msg_ll_details_fetch_failed));
        }
    }


    @Override
    public void onGetCollectionsResponseError(String errorResponse,
                                              CollectionsDAO dao) {
        showAlert(mContext.getResources().getString(R.string.alert_msg_ll_details_fetch_failed));
    }


    public void showAlert(String alertMessage) {
        // Pressing OK both dismisses the dialog and finishes the host activity, so the screen that
        // handled the link closes after any error.
        final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(mContext.getResources().getString(R.string.app_name));
        alert.setMessage(alertMessage);
        alert.setNeutralButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
                mContext.finish();
            }
        });
        alert.show();
    }

    private boolean wasAppKilledBefore() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        // Requests at most two running tasks and reads the activity count of the first one
        // returned, which is the current task. A count of 1 means the host was started alone and
        // gives true; a count of 3 gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);  //current and previous activity
        int stackHeight = tasks.get(0).numActivities;
        return stackHeight < 2;
    }

    /**
     * The three login overloads use different extra keys: the insight goes under
     * "FROM_NOTIFICATION", the collection under "Collection", and the user as "USER_NAME" and
     * "USER_ID". LoginActivity must read the same keys.
     */
    private void navigateToLogin(Insight insight) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("FROM_NOTIFICATION", insight);
        mContext.startActivity(intent);
        mContext.finish();
    }

    private void navigateToLogin(Collections mCollection) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("Collection", mCollection);
        mContext.startActivity(intent);
        mContext.finish();
    }

    private void navigateToLogin(User userProfile) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("USER_NAME", userProfile.getName());
        intent.putExtra("USER_ID", userProfile.getId());
        mContext.startActivity(intent);
        mContext.finish();
    }


}
