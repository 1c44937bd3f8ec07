/*
 * Registers the device for push messages and turns each received push into either a system
 * notification or an in-app dialog broadcast. Registration runs in a background task, reuses a
 * token stored in UserConfig and reports the result to an optional RegistrationListener. Insight
 * and user pushes first fetch their item through a DAO, and the DAO's success callback picks the
 * route; non-type pushes pick it at once. A logged-out user always gets a notification that opens
 * LoginActivity. A logged-in user gets a notification when the app process is in the background,
 * or a package-scoped broadcast handled by GCMDialogBroadcastReceiver when it is in the
 * foreground.
 */
package com.belrelix.gcm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.belrelix.common.LoginActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.dao.UserDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Insight;
import com.belrelix.domain.User;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.winsight.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles messages received from GCM payload and display it.
 */
public class GCMManager implements HlApiInsightDAO.GetInsightDAOListener, UserDAO.UserProfileDAOListener {

	private GoogleCloudMessaging gcm;
	Context mContext;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private String regid;
	private InsightDAO insightDAO;
	private UserDAO userDAO;


	/**
	 * Holds the text of the push being handled. The three entry methods set it and
	 * displayNotifications reads it later, so a second push that arrives before a DAO reply
	 * replaces the first push's text.
	 */
	private String GCMMessage = null;

	public interface RegistrationListener { void onRegistrationCompleted(String regid); }

	/**
	 * Optional; when it is null the registration result is simply dropped.
	 */
	private RegistrationListener mRegistrationListener;

	public GCMManager(Context ctx) {
		this.mContext = ctx;
	}

	public String getGCMToken() { return UserConfig.getGCMToken(mContext); }

	public void setGcmRegistrationListener(RegistrationListener registrationListener){
		this.mRegistrationListener = registrationListener;
	}

	/**
	 * Reports null when Play Services are unavailable. Otherwise it reports the stored token, or a
	 * new token from gcm.register that is saved so later calls skip the network.
	 */
	public void registerOnGCMServer() {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String msg = null;
				if (checkPlayServices()) {
					regid = UserConfig.getGCMToken(mContext);
					// Only an empty stored token starts a network registration; if register throws
					// IOException, regid keeps the value read from UserConfig and that value is
					// reported.
					if (TextUtils.isEmpty(regid)) {
						try {
							if (gcm == null) {
								gcm = GoogleCloudMessaging.getInstance(mContext);
							}
							regid = gcm.register("YOUR_GCM_SENDER_ID");
							UserConfig.setGCMToken(mContext, regid);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					msg = regid;
				}

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

				if (mRegistrationListener != null) {
					// onPostExecute runs on the main thread, so the listener may update the UI.
					mRegistrationListener.onRegistrationCompleted(msg);
				}

			}

		}.execute(null, null, null);
	}

	/**
	 * Creates the GCM instance lazily, the same way registerOnGCMServer does; an IOException is
	 * printed and otherwise ignored.
	 */
	public void unregisterFromGCM(){
		try {
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(mContext);
			}
			gcm.unregister();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the background task, so each dialog is posted to the UI thread; mContext must be
	 * an Activity, because it is cast for those dialogs and for finish.
	 */
	private boolean checkPlayServices() {
		boolean isPlayServicesAvailable = true;
		try {
			final int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(mContext);
			if (resultCode != ConnectionResult.SUCCESS) {
				// A recoverable error shows the Play Services resolution dialog, while an
				// unrecoverable one finishes the activity; both cases return false.
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) mContext,
									PLAY_SERVICES_RESOLUTION_REQUEST).show();
						}
					});
				} else {
					((Activity)mContext).finish();
				}
				isPlayServicesAvailable = false;
			}
		}catch (Exception e){
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPlayServiceErorDialog();
				}
			});
			// An exception thrown by the check itself also counts as unavailable, and it shows the
			// app's own error dialog instead.
			isPlayServicesAvailable = false;
		}

		return isPlayServicesAvailable;
	}

	protected Intent intent;

	/**
	 * Stores the push text, then asks the HL_API insight DAO for the insight; the reply arrives in
	 * onGetInsightResponseSuccess or onGetInsightResponseError.
	 */
	public void getInsightDetails(int InsightId, String requestTag, String message) {
		this.GCMMessage = message;
		insightDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getInsightDAO();
		insightDAO.setGetInsightDAOListener(this);
		insightDAO.getInsight(InsightId);
	}

	@Override
	public void onGetInsightResponseSuccess(Insight insight, InsightDAO insightDAO) {
		prepareInsightNotification(insight);
	}

	private void prepareInsightNotification(Insight insight) {

		if(!UserConfig.getUserLoggedIn(mContext)){
			Intent intent = new Intent(mContext, LoginActivity.class);
			// In the logged-out path the insight is passed under the FROM_NOTIFICATION key rather
			// than the Insight key.
			intent.putExtra("FROM_NOTIFICATION", insight);
			displayNotifications(intent);
		}else {
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			// Only the entry for this app's own process counts. At background importance a
			// notification that opens ConsumeActivity is posted, at foreground importance a dialog
			// broadcast is sent, and any other importance level shows nothing.
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.processName.equals(mContext.getPackageName())) {
					if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
						Intent intent = new Intent(mContext, ConsumeActivity.class);
						intent.putExtra("Insight", insight);
						displayNotifications(intent);
					}else if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
						showCatchUpDialogForInsight(GCMMessage, insight);
					}
				}
			}
		}
	}

	private void showCatchUpDialogForInsight(String GCMMessage, Insight insight) {
		Intent broadcastIntent = new Intent("com.belrelix.winsight.intent.action.NOTIFICATION_INSIGHT_DIALOG");
		broadcastIntent.putExtra("message", GCMMessage);
		broadcastIntent.putExtra("insight", insight);
		// setPackage limits delivery to receivers inside this app.
		broadcastIntent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(broadcastIntent);
	}

	/**
	 * When the fetch fails, no notification or dialog is shown for this push.
	 */
	@Override
	public void onGetInsightResponseError(String errorMessage, InsightDAO insightDAO) {

	}

	/**
	 * Follows the same flow as getInsightDetails, but for another user's profile, and the request
	 * tag is passed on to the DAO.
	 */
	public void getUserProfileDetails(int userId, String requestTag, String message) {
		this.GCMMessage = message;
		this.userDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getUserDAO();
		this.userDAO.setUserProfileDAOListener(this);
		this.userDAO.getOtherUserProfileInfo(userId, requestTag);
	}

	@Override
	public void onGetUserProfileResponseSuccess(User userProfile, JSONObject json) {
		if(!UserConfig.getUserLoggedIn(mContext)){
			Intent in = new Intent(mContext, LoginActivity.class);
			// The logged-out notification carries the user's name and id under the same keys that
			// UserDataActivity receives on the other paths.
			in.putExtra("USER_NAME", userProfile.getName());
			in.putExtra("USER_ID", userProfile.getId());
			displayNotifications(in);
		} else {
			ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.processName.equals(mContext.getPackageName())) {
					if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
						Intent in = new Intent(mContext, UserDataActivity.class);
						in.putExtra("USER_NAME", userProfile.getName());
						in.putExtra("USER_ID", userProfile.getId());
						displayNotifications(in);
					}else if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
						showCatchUpDialogUser(GCMMessage, userProfile);
					}
				}
			}
		}
	}

	@Override
	public void onGetUserProfileResponseError() {
	}

	private void showCatchUpDialogUser(String GCMMessage, User user) {
		Intent broadcastIntent = new Intent("com.belrelix.winsight.intent.action.NOTIFICATION_USER_DIALOG");
		broadcastIntent.putExtra("message", GCMMessage);
		broadcastIntent.putExtra("user_name", user.getName());
		broadcastIntent.putExtra("user_id", user.getId());
		broadcastIntent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(broadcastIntent);
	}

	/**
	 * Each notification opens its intent through a PendingIntent and shows the app name as the
	 * title, with GCMMessage as both the short and the expanded text.
	 */
	public void displayNotifications(Intent intent) {
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
		bigTextStyle.bigText(GCMMessage);
		Notification.Builder builder = new Notification.Builder(mContext);
		Notification noti = builder
				.setContentTitle(String.format(mContext.getResources().getString(R.string.app_name)))
				.setContentText(GCMMessage).setContentIntent(pIntent)
				.setSmallIcon(R.drawable.ic_stat_notify_winsight)
				.setStyle(bigTextStyle)
				.build();

		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// hide the notification after its selected
		noti.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		// The blue light blinks 1000 ms on and 300 ms off.
		noti.ledARGB = Color.BLUE;
		noti.ledOnMS = 1000;
		noti.ledOffMS = 300;

		noti.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The fixed id 0 makes each new notification replace the one still shown.
		notificationManager.notify(0, noti);
	}

	/**
	 * Non-type pushes need no fetch, and both the logged-out and the background cases open
	 * LoginActivity with no extras.
	 */
	public void sendNonTypeNotification(String GCMMessage) {
		this.GCMMessage = GCMMessage;
		if (!UserConfig.getUserLoggedIn(mContext)) {
			Intent in = new Intent(mContext, LoginActivity.class);
			displayNotifications(in);
		} else {
			ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.processName.equals(mContext.getPackageName())) {
					if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
						Intent in = new Intent(mContext, LoginActivity.class);
						displayNotifications(in);
					}else if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
						showNonTypeDialog(GCMMessage);
					}
				}
			}
		}
	}

	/**
	 * A plain alert with one OK button that only dismisses it; setCancelable(false) stops the back
	 * key and outside taps from closing it.
	 */
	private void showPlayServiceErorDialog() {

		AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
		bld.setTitle(mContext.getResources().getString(com.belrelix.winsight.R.string.title_dummy));
		bld.setMessage(mContext.getResources().getString(com.belrelix.winsight.R.string.play_service_error));
		bld.setCancelable(false);
		bld.setNeutralButton(mContext.getResources().getString(com.belrelix.winsight.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		bld.create().show();
	}

	/**
	 * Sends the same package-scoped broadcast as the other dialog paths, carrying only the
	 * message.
	 */
	private void showNonTypeDialog(String message) {
		Intent broadcastIntent = new Intent("com.belrelix.winsight.intent.action.NOTIFICATION_NON_TYPE_DIALOG");
		broadcastIntent.putExtra("message", message);
		broadcastIntent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(broadcastIntent);
	}
}
