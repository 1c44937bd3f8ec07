/*
 * Turns an "insight published" broadcast into a status-bar notification. onReceive stores the
 * context and intent, reads the insight's remote URI and asks the API-backed InsightDAO for it.
 * The DAO reports back through onGetInsightResponseSuccess, and localNotification then chooses the
 * screen to open. A logged-out user gets a notification that opens LoginActivity. A logged-in user
 * gets one that opens ConsumeActivity, but only for a process entry that matches the package name
 * at background importance.
 */
package com.belrelix.notifications;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrelix.common.LoginActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Insight;
import com.belrelix.winsight.R;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver implements HlApiInsightDAO.GetInsightDAOListener {

    private Intent mIntent;
    private Context mContext;
    private InsightDAO mInsightDao;
    private Insight mInsight;
    private String remoteUri;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.mContext = context;
        this.mIntent = intent;

        // Only this action with extras present starts the lookup; other broadcasts are ignored.
        if (mIntent.getAction().equals("com.belrelix.winsight.intent.action.INSIGHT_PUBLISHED_SUCCESS") &&
                intent.getExtras() != null) {
            // The URI is read as a String from the "INSIGHT_REMOTE_URI" extra and kept in a field
            // for prepareInsightApi.
            remoteUri = (String) intent.getExtras().get("INSIGHT_REMOTE_URI");
            prepareInsightApi(context);
        }
    }

    //Requests the published insight from the API
    private void prepareInsightApi(Context context) {

        // The listener is registered before getInsight, which sends the result to the callbacks at
        // the end of this class.
        mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getInsightDAO();
        mInsightDao.setGetInsightDAOListener(this);
        mInsightDao.getInsight(remoteUri, "Insight");
    }

    public void localNotification(Context context,Insight insight) {

        // Login state is read through mContext, the context stored in onReceive.
        if (!UserConfig.getUserLoggedIn(mContext)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("FROM_NOTIFICATION",insight);
            prepareNotification(intent,insight);
        } else {
            ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            // A notification is posted for each matching entry. None is posted when the app's
            // process is not at background importance, for example when it is in the foreground.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName()) &&
                        process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Intent intent = new Intent(mContext, ConsumeActivity.class);
                    intent.putExtra("Insight",insight);
                    prepareNotification(intent,insight);
                }
            }
        }
    }

    private void prepareNotification(Intent intent,Insight insight){
        try {
            PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

            // The content text puts the insight's title into the insight_title string resource,
            // and the subtext uses insight_published.
            Notification.Builder mBuilder =
                    new Notification.Builder(mContext)
                            .setContentTitle(String.format(mContext.getResources().getString(R.string.app_name)))
                            .setContentText(String.format(mContext.getResources().getString(R.string.insight_title), insight.getTitle()))
                            .setSmallIcon(R.drawable.ic_stat_notify_winsight)
                            .setSubText(mContext.getResources().getString(R.string.insight_published))
                            .setContentIntent(pIntent)
                            ;
            Notification noti = mBuilder.build();
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            // The id is fixed at 0, so each post replaces the previous notification from this
            // receiver.
            notificationManager.notify(0, noti);
        } catch(Exception ex){
            //Failures while building or posting the notification are ignored.
        }

    }

    @Override
    public void onGetInsightResponseSuccess(Insight insight, InsightDAO insightDAO) {
        // The insight is kept in mInsight and passed on together with the context stored by
        // onReceive.
        this.mInsight =insight;
        localNotification(mContext,insight);
    }

    @Override
    public void onGetInsightResponseError(String responseCode, InsightDAO insightDAO) {

    }
}
