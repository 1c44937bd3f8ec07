package com.belrelix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.Insight;
import com.belrelix.meta.CreateJobsTest;
import com.belrelix.meta.MetaScreenActivity;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.today.TodayFragment;
import com.belrelix.winsight.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The background publish pipeline and the re-publishing of pending insights, from the
 * program's start as a signed-in user against the stand-in server. The system's part is played
 * as it would be: a started service is created with its intent as delivered through a parcel,
 * and an alarm's pending intent is sent when it is due.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    @Before
    public void startServer() throws Exception {
        AppRun.startServerWhenFree();
        CreateJobsTest.freshProcess();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void publishesATextInsight() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        Intent sent = CreateJobsTest.publishText(tray, "Pricing talk", "one two three");
        assertEquals("", localStates());

        AppRun.idle();
        PublishInsightService.PublishServiceStateMachine service = run(sent);
        // the states as the local store records them after each step; the steps after the first
        // one come as replies on the main looper
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 3000 && !broadcast(PublishInsightService.PUBLISH_INTENT_SUCCESS); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
                continue;
            }
            String now = localStates();
            if (states.isEmpty() || !states.get(states.size() - 1).equals(now)) states.add(now);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        states.add(localStates());
        // stored (0), created remotely (1), thumbnail uploaded (2); marked and published, it goes
        assertEquals(List.of("saf:0", "saf:1", "saf:2", ""), states);

        JSONObject held = new JSONObject(get(remoteUri()));
        assertEquals("Pricing talk", held.getString("title"));
        assertEquals("one two three", held.getString("body"));
        assertEquals(3, held.getJSONArray("circle_objects").getJSONObject(0).getInt("id"));
        get(held.getJSONArray("thumbnail_urls").getString(0));
        assertEquals(AppRun.app().getString(R.string.insight_published), notification(service).extras
                .getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

        // Today, pulled down to refresh, and My insights show it
        TodayFragment today = (TodayFragment) tray.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        today.onRefresh();
        AppRun.await("Today shows the insight", () -> shows(today.getView(), "Pricing talk"));
        AppRun.fromDrawer(tray, "My insights");
        AppRun.await("My insights shows the insight", () -> shows(
                tray.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView(), "Pricing talk"));
    }

    @Test
    public void mergesAVideoInsightFirst() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        Activity capture = CreateJobsTest.captureVideo(tray);
        Intent sent = CreateJobsTest.publish(capture, AppRun.follow(MetaScreenActivity.class), "Demo day");
        assertEquals("", localStates());

        PublishInsightService.PublishServiceStateMachine service = run(sent);
        // MediaCodec and EGL don't run here: the merge starts and fails, the insight stays
        // stored as sent, and nothing reaches the server
        AppRun.await("the merge ended", () -> notification(service) != null && AppRun.app().getString(R.string.merge_video_failed)
                .equals(String.valueOf(notification(service).extras.getCharSequence(Notification.EXTRA_SUB_TEXT))));
        assertEquals("saf:-1", localStates());
        Insight stored = local(InsightDAO.Criteria.SAF).get(0);
        assertTrue(stored.isSegmented());
        assertEquals(3, stored.getTemplateFilePathList().size());
        assertFalse(broadcast(PublishInsightService.PUBLISH_INTENT_ERROR));
        assertEquals(0, new JSONObject(AppRun.call("GET", "/users/7/insights", null))
                .getJSONArray("uris").length());

        // within two hours the re-publish alarm leaves it be; sent two hours ago, it is pending again
        runRepublishAlarm();
        assertEquals("saf:-1", localStates());
        sentAgo(Duration.ofHours(2));
        runRepublishAlarm();
        assertEquals("pending:-1", localStates());
    }

    @Test
    public void republishesAfterAFailure() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        Intent sent = CreateJobsTest.publishText(tray, "Second try", "one two");
        assertEquals("", localStates());
        // the backend is out of reach while the insight is published
        String address = SystemConfig.getServerAddress(AppRun.app());
        SystemConfig.storeServerAddress(AppRun.app(), "http://localhost:1");
        PublishInsightService.PublishServiceStateMachine service = run(sent);
        AppRun.await("the publish failed", () -> broadcast(PublishInsightService.PUBLISH_INTENT_ERROR));
        assertEquals("pending:0", localStates());
        assertEquals(AppRun.app().getString(R.string.insight_publish_failed), notification(service).extras
                .getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        SystemConfig.storeServerAddress(AppRun.app(), address);

        // the alarm that signing in set (REPUBLISH) sends it again
        runRepublishAlarm();
        Intent[] again = new Intent[1];
        AppRun.await("the insight sent again", () -> (again[0] = shadowOf(AppRun.app()).getNextStartedService()) != null);
        run(again[0]);
        AppRun.await("the insight published", () -> broadcast(PublishInsightService.PUBLISH_INTENT_SUCCESS));
        assertEquals("", localStates());
        assertEquals("Second try", new JSONObject(get(remoteUri())).getString("title"));
    }

    // ---------------------------------------------------------------- steps

    /** Starts the publish service with the intent the app sent, as the system delivers it. */
    static PublishInsightService.PublishServiceStateMachine run(Intent sent) {
        return Robolectric.buildService(PublishInsightService.PublishServiceStateMachine.class, CreateJobsTest.delivered(sent))
                .create().startCommand(0, 1).get();
    }

    /** The repeating re-publish alarm goes off: its service runs for the current user. */
    static void runRepublishAlarm() {
        AlarmManager alarms = (AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE);
        Intent republish = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent operation = shadowOf(alarm.operation).getSavedIntent();
            if (PublishInsightServiceManager.class.getName().equals(operation.getComponent().getClassName())) {
                assertEquals(30 * 60 * 1000, alarm.interval);
                republish = operation;
            }
        }
        assertNotNull("no re-publish alarm", republish);
        PublishInsightServiceManager manager = Robolectric.buildService(PublishInsightServiceManager.class, republish).create().get();
        manager.onStartCommand(republish, 0, 1);
        // IntentService: the intent is handled on its own thread
        AppRun.await("the re-publish run", () -> shadowOf(manager).isStoppedBySelf());
    }

    /**
     * Dates the stored insights' sending back by this much (the JDK clock that the app reads
     * can't be moved here).
     */
    static void sentAgo(Duration ago) {
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                AppRun.app().getDatabasePath("insights.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE drafts SET saf_timestamp = ?", new Object[] {com.belrelix.utils.ConcreteDatetimeUtils
                    .dateObjectToDatetimeString(new java.util.Date(System.currentTimeMillis() - ago.toMillis()))});
        }
    }

    /** The rows of the local store, as InsightDatabase records them: kind:publish state. */
    static String localStates() {
        StringBuilder b = new StringBuilder();
        for (Insight i : local(InsightDAO.Criteria.SAF)) b.append(" saf:").append(i.getPublishState());
        for (Insight i : local(InsightDAO.Criteria.PENDING)) b.append(" pending:").append(i.getPublishState());
        return b.toString().trim();
    }

    static List<Insight> local(InsightDAO.Criteria criteria) {
        InsightDAO dao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, AppRun.app()).getInsightDAO();
        return dao.getInsights(criteria, -1, false, "");
    }

    static boolean broadcast(String action) {
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    /** The address the success broadcast names. */
    static String remoteUri() {
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents()) {
            if (PublishInsightService.PUBLISH_INTENT_SUCCESS.equals(i.getAction())) return i.getStringExtra("INSIGHT_REMOTE_URI");
        }
        throw new AssertionError("no success broadcast");
    }

    /** The publish progress notification (id 0). */
    static Notification notification(Context service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    /** Whether the view, or a row of a list in it, shows this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** What the stand-in server holds at this address of its own, read as the signed-in user. */
    static String get(String url) throws Exception {
        assertTrue(url, url.startsWith(StandInServer.baseUrl()));
        return AppRun.call("GET", url.substring(StandInServer.baseUrl().length()), null);
    }
}
