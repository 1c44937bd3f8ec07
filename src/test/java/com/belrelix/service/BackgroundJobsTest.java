package com.belrelix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belrelix.common.LoginActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.start.AppRun;
import com.belrelix.utils.Constants;
import com.belrelix.winsight.WinSightApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The background jobs that the host triggers: the periodic refresh alarm, the "insight
 * published" notification, device boot and the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static final long HALF_HOUR = 30 * 60 * 1000L;

    private Application mApp;
    private ShadowAlarmManager.ScheduledAlarm mAlarm;

    @Before
    public void start() throws Exception {
        AppRun.startServerWhenFree();
        mApp = AppRun.app();
    }

    @After
    public void stop() {
        AppRun.stopServer();
    }

    /** What changed on the server meanwhile lands in the app's store when the alarm fires. */
    @Test
    public void periodicRefreshStoresWhatTheServerNowHolds() throws Exception {
        AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.await("the first refresh", () -> UserConfig.getCustomTemplates(mApp) != null);
        // elsewhere, ann adds a community template and an insight with a new tag
        AppRun.call("POST", "/communities/1/templates",
                "{\"template\":{\"name\":\"Weekly call\",\"segments\":[{\"title\":\"Intro\",\"duration\":5}]}}");
        AppRun.call("POST", "/insights", "{\"type\":\"TEXT\",\"title\":\"Renewal tips\",\"circles\":[3],\"user_tags\":[\"renewals\"]}");
        // what only the refresh puts back: the community's features and the categories' flag
        UserConfig.setAvaiablityEmailMeFeature(mApp, false);
        UserConfig.setAvaiablitySystemCategories(mApp, false);

        assertEquals(15 * 60 * 1000L, intervalOf(FetchPeriodicDataReciever.class));
        mAlarm.operation.send();

        AppRun.await("the new template", () -> names(UserConfig.getCustomTemplates(mApp)).contains("Weekly call"));
        AppRun.await("the new tag", () -> tagged(UserConfig.getSystemTagList(mApp), "renewals"));
        AppRun.await("the profile's new count",
                () -> UserConfig.getUserProfile(mApp).getStatistics().getNumOfTextInsights() == 1);
        AppRun.await("the features", () -> UserConfig.isEmailMeFeatureAvaiable(mApp));
        AppRun.await("the categories", () -> UserConfig.isSystemCategoriesAvaiable(mApp));
        assertEquals(3, UserConfig.getSystemCategories(mApp).size());
    }

    /**
     * Sign-in switches the refresh's receiver on, signing out switches it off (the host then
     * leaves the alarm's broadcasts undelivered; Robolectric delivers them regardless).
     */
    @Test
    public void signOutSwitchesThePeriodicRefreshOff() {
        ComponentName refresh = new ComponentName(mApp, FetchPeriodicDataReciever.class);
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                mApp.getPackageManager().getComponentEnabledSetting(refresh));

        tray.onLogoutSelected(Constants.MENU_ID_SIGN_OUT);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                mApp.getPackageManager().getComponentEnabledSetting(refresh));
    }

    /** With the app in the background, the published insight's notification opens it. */
    @Test
    public void publishedInsightIsNotifiedInTheBackground() throws Exception {
        AppRun.signIn("ann@example.com", "ann-pass");
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        publish("Renewal tips");

        Intent opens = awaitNotificationOpening(ConsumeActivity.class);
        assertEquals("Renewal tips", ((Insight) opens.getParcelableExtra("Insight")).getTitle());
        assertEquals(mApp.getString(com.belrelix.winsight.R.string.insight_title, "Renewal tips"),
                shadowOf(notification()).getContentText());
    }

    /** Signed out meanwhile, the notification leads to the sign-in with the insight. */
    @Test
    public void publishedInsightAfterSignOutOpensTheSignIn() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        tray.onLogoutSelected(Constants.MENU_ID_SIGN_OUT);
        publish("Renewal tips");

        Intent opens = awaitNotificationOpening(LoginActivity.class);
        assertEquals("Renewal tips", ((Insight) opens.getParcelableExtra("FROM_NOTIFICATION")).getTitle());
    }

    /** In the foreground the receiver fetches the insight and adds no notification. */
    @Test
    public void publishedInsightInTheForegroundIsNotNotified() throws Exception {
        AppRun.signIn("ann@example.com", "ann-pass");
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        List<String> fetched = new ArrayList<>();
        WinSightApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> fetched.add(r.getUrl()));
        String uri = publish("Renewal tips");

        AppRun.await("the insight's fetch", () -> fetched.contains(uri));
        AppRun.idle();
        assertNull(notification());
    }

    /** Boot arms the republish service's alarm every 10 s; the alarm starts the service. */
    @Test
    public void bootSchedulesTheRepublishService() throws Exception {
        AppRun.signIn("ann@example.com", "ann-pass");
        assertEquals(HALF_HOUR, intervalOf(PublishInsightServiceManager.class));

        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppRun.idle();

        assertEquals(10000L, intervalOf(PublishInsightServiceManager.class));
        drainStartedServices();
        mAlarm.operation.send();
        assertEquals(PublishInsightServiceManager.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    /** The first launch arms the republish alarm before anyone signs in; later launches don't. */
    @Test
    public void firstLaunchArmsTheRepublishAlarmOnce() {
        AppRun.toSignIn();
        assertEquals(HALF_HOUR, intervalOf(PublishInsightServiceManager.class));

        alarms().cancel(mAlarm.operation);
        AppRun.toSignIn();
        assertNull(alarmFor(PublishInsightServiceManager.class));
    }

    /**
     * The end of the publish pipeline: the insight is on the server, and the pipeline's
     * broadcast names it.
     */
    private String publish(String title) throws Exception {
        String uri = new JSONObject(AppRun.call("POST", "/insights",
                "{\"type\":\"TEXT\",\"title\":\"" + title + "\",\"circles\":[3]}")).getString("uri");
        mApp.sendBroadcast(new Intent(PublishInsightService.PUBLISH_INTENT_SUCCESS).putExtra("INSIGHT_REMOTE_URI", uri));
        return uri;
    }

    /** What the host tells about the app's process: in the foreground, background and so on. */
    private void appIs(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                mApp.getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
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

    private void drainStartedServices() {
        while (shadowOf(mApp).getNextStartedService() != null) {
            // the services started so far are not this test's
        }
    }

    private AlarmManager alarms() {
        return (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
    }

    /** The operation of the alarm that starts the component, or null; the alarm in mAlarm. */
    private PendingIntent alarmFor(Class<?> component) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(component.getName())) {
                mAlarm = a;
                return a.operation;
            }
        }
        return null;
    }

    private long intervalOf(Class<?> component) {
        assertNotNull("no alarm for " + component.getSimpleName(), alarmFor(component));
        return mAlarm.interval;
    }

    private static String names(List<CustomTemplates> templates) {
        StringBuilder b = new StringBuilder();
        if (templates != null) for (CustomTemplates t : templates) b.append(t.getName()).append('|');
        return b.toString();
    }

    private static boolean tagged(List<Tag> tags, String name) {
        if (tags != null) for (Tag t : tags) if (t.getText().equals(name)) return true;
        return false;
    }
}
