package com.belrelix.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.belrelix.common.LoginActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.domain.Insight;
import com.belrelix.start.AppRun;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.Constants;
import com.belrelix.winsight.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.List;

/**
 * Push notifications: a message that the push service delivers to the app's listener shows
 * as the app is: a dialog in the foreground, a notification in the background or signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Application mApp;

    @Before
    public void start() throws Exception {
        AppRun.startServerWhenFree();
        mApp = AppRun.app();
    }

    @After
    public void stop() {
        AppRun.stopServer();
    }

    /** In the foreground a message about an insight shows a dialog whose "catch up" opens it. */
    @Test
    public void insightMessageInTheForegroundShowsTheDialog() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        BroadcastReceiver dialogs = takeOverDialogs(tray);
        int id = postInsight("Renewal tips");
        push(message("notification_build_added", "INSIGHT", id, "Ben Sample", "Renewal tips"));
        DialogFragment dialog = deliverDialog(tray, dialogs, id, null);

        assertEquals("Ben Sample added a build to your insight \"Renewal tips\"",
                ((TextView) dialog.getView().findViewById(R.id.notification_dialog_message)).getText().toString());
        dialog.getView().findViewById(R.id.notification_dialog_catch_up_button).performClick();
        Intent opened = AppRun.nextStarted();
        assertEquals(ConsumeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Renewal tips", ((Insight) opened.getParcelableExtra("Insight")).getTitle());
        assertEquals(id, ((Insight) opened.getParcelableExtra("Insight")).getId());
    }

    /** With two insight dialogs in the foreground, "catch up" on the first opens the first insight. */
    @Test
    public void catchUpOnTheEarlierOfTwoDialogsOpensItsOwnInsight() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        BroadcastReceiver dialogs = takeOverDialogs(tray);
        String[] titles = {"Renewal tips", "Pricing objections"};
        int[] ids = new int[2];
        DialogFragment[] shown = new DialogFragment[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = postInsight(titles[i]);
            push(message("notification_build_added", "INSIGHT", ids[i], "Ben Sample", titles[i]));
            shown[i] = deliverDialog(tray, dialogs, ids[i], i == 0 ? null : shown[0]);
        }

        shown[0].getView().findViewById(R.id.notification_dialog_catch_up_button).performClick();
        Intent opened = AppRun.nextStarted();
        assertEquals(ConsumeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(titles[0], ((Insight) opened.getParcelableExtra("Insight")).getTitle());
        assertEquals(ids[0], ((Insight) opened.getParcelableExtra("Insight")).getId());
    }

    /**
     * The main screen opened from an insight's notification opens the insight once: turning the
     * device does not open it again.
     */
    @Test
    public void mainScreenFromANotificationOpensTheInsightOnceAcrossRotation() throws Exception {
        AppRun.signIn("ann@example.com", "ann-pass");
        int id = postInsight("Renewal tips");
        toTheBackground();
        push(message("notification_build_added", "INSIGHT", id, "Ben Sample", "Renewal tips"));
        Insight insight = awaitNotificationOpening(ConsumeActivity.class).getParcelableExtra("Insight");
        while (AppRun.nextStarted() != null) {
            // the screens started so far are not this test's
        }

        // the main screen as the sign-in leads on to it from an insight's notification
        Intent navigation = new Intent(mApp, NavigationTrayActivity.class).putExtra("FROM_NOTIFICATION", insight);
        ActivityController<NavigationTrayActivity> main =
                Robolectric.buildActivity(NavigationTrayActivity.class, navigation).setup();
        Intent[] started = new Intent[1];
        AppRun.await("the insight's screen", () -> (started[0] = AppRun.nextStarted()) != null);
        assertEquals(ConsumeActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(id, ((Insight) started[0].getParcelableExtra("Insight")).getId());

        main.recreate();
        AppRun.idle();
        assertNull(AppRun.nextStarted());
    }

    /** In the background a message about a user posts a notification that opens the user's page. */
    @Test
    public void userMessageInTheBackgroundOpensTheUser() throws Exception {
        AppRun.signIn("ann@example.com", "ann-pass");
        toTheBackground();
        push(message("notification_user_joined", "USER", 8, "Ben Sample"));

        Intent opens = awaitNotificationOpening(UserDataActivity.class);
        assertEquals(8, opens.getIntExtra("USER_ID", -1));
        assertEquals("Ben Sample", opens.getStringExtra("USER_NAME"));
    }

    /** Signed out, a message about neither posts a notification that leads to the sign-in. */
    @Test
    public void otherMessageSignedOutLeadsToTheSignIn() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        tray.onLogoutSelected(Constants.MENU_ID_SIGN_OUT);
        push(message("notification_learning_list_added", null, 0, "Cara Test", "Renewal tips"));

        awaitNotificationOpening(LoginActivity.class);
        assertEquals("Cara Test added your insight \"Renewal tips\" to a learning list",
                shadowOf(notification()).getContentText());
    }

    /**
     * Android hands a receiver that an activity registers the activity as its context, where
     * Robolectric hands it the sender's: the test takes the screen's dialog receiver over and
     * delivers to it as Android does.
     */
    private BroadcastReceiver takeOverDialogs(NavigationTrayActivity tray) {
        BroadcastReceiver dialogs = null;
        for (ShadowApplication.Wrapper w : shadowOf(mApp).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof GCMDialogBroadcastReceiver) {
                dialogs = w.context == tray.getBaseContext() ? w.broadcastReceiver : dialogs;
                mApp.unregisterReceiver(w.broadcastReceiver);
            }
        }
        return dialogs;
    }

    /**
     * Waits for the dialog broadcast about the insight, delivers it to the screen, and returns
     * the dialog it shows, once that is another than the earlier one.
     */
    private DialogFragment deliverDialog(NavigationTrayActivity tray, BroadcastReceiver dialogs, int id,
            DialogFragment earlier) {
        Intent[] sent = new Intent[1];
        AppRun.await("the dialog's broadcast for insight " + id, () -> (sent[0] = lastBroadcast()).getAction()
                .equals("com.belrelix.winsight.intent.action.NOTIFICATION_INSIGHT_DIALOG")
                && ((Insight) sent[0].getParcelableExtra("insight")).getId() == id);
        dialogs.onReceive(tray, sent[0]);
        DialogFragment[] dialog = new DialogFragment[1];
        AppRun.await("the dialog for insight " + id, () -> (dialog[0] = (DialogFragment) tray.getSupportFragmentManager()
                .findFragmentByTag("NotificationDialog")) != earlier && dialog[0].getView() != null);
        return dialog[0];
    }

    /** Posts a text insight to circle 3 and returns its id. */
    private static int postInsight(String title) throws Exception {
        String uri = new JSONObject(AppRun.call("POST", "/insights",
                "{\"type\":\"TEXT\",\"title\":\"" + title + "\",\"circles\":[3]}")).getString("uri");
        return Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
    }

    /** The app's process is in the background. */
    private void toTheBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                mApp.getPackageName(), android.os.Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** The data of a message as the backend pushes it: the alert's key and arguments, type, ref_id. */
    private static Bundle message(String key, String type, int refId, String... args) throws Exception {
        Bundle data = new Bundle();
        data.putString("alert", new JSONObject().put("loc-key", key).put("loc-args", new JSONArray(args)).toString());
        data.putString("sound", "default");
        data.putString("badge", "1");
        if (type != null) {
            data.putString("type", type);
            data.putString("ref_id", Integer.toString(refId));
        }
        return data;
    }

    /** The push service delivers the message; the host runs the listener it starts. */
    private void push(Bundle data) {
        while (shadowOf(mApp).getNextStartedService() != null) {
            // the services started so far are not this test's
        }
        assertTrue(GoogleCloudMessaging.deliver(mApp, "sender", data));
        Intent started = shadowOf(mApp).getNextStartedService();
        Robolectric.buildService(GCMListenerService.class, started).create().startCommand(0, 1);
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** Waits for notification 0 to open the activity, and returns the intent it opens it with. */
    private Intent awaitNotificationOpening(Class<?> activity) {
        Intent[] opens = new Intent[1];
        AppRun.await("a notification opening " + activity.getSimpleName(), () -> notification() != null
                && (opens[0] = shadowOf(notification().contentIntent).getSavedIntent()).getComponent() != null
                && opens[0].getComponent().getClassName().equals(activity.getName()));
        return opens[0];
    }
}
