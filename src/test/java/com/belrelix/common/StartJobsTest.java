/*
 * Each test starts through SplashActivity, either with AppRun.launch or with a VIEW intent that
 * carries a link, and then follows the screens that start next. The deep-link tests sign in first,
 * create the linked items through the server's API, and set how many screens the host reports in
 * the app's task. That count decides whether a link opens its screen at once or goes through
 * sign-in first. The permission test resets Dexter and grants two permissions, so only the camera
 * is asked for and the refusal can be driven by hand.
 */
package com.belrelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.belrelix.consume.ConsumeActivity;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.db.UserConfig;
import com.belrelix.start.AppRun;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.welcome.WelcomeActivity;
import com.belrelix.winsight.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/**
 * The start jobs from the launcher: the permission gate, deep links and the welcome
 * screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The application of the current test run, used to reach stored settings and the shadowed
     * system services.
     */
    private Application mApp;

    @Before
    public void startServer() throws Exception {
        AppRun.startServerWhenFree();
        mApp = AppRun.app();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void permissionsGrantedLeadOnToTheWelcomeScreen() {
        // a PIN restored from a backup of an earlier install
        UserConfig.storePin(mApp, "1234");
        // On a first run, the launcher leads to the welcome screens.
        assertTrue(AppRun.launch() instanceof WelcomeActivity);
        // the first run wipes it
        assertNull(UserConfig.getPin(mApp));
    }

    @Test
    public void aRefusedPermissionShowsTheDialog() throws Exception {
        // each test's app is a new process of the app, but the sandbox keeps Dexter's static instance
        Field dexterInstance = Dexter.class.getDeclaredField("instance");
        dexterInstance.setAccessible(true);
        dexterInstance.set(null, null);
        // Initializing again binds Dexter to this test's application.
        Dexter.initialize(mApp);
        // With these two granted, the camera is the only permission left to ask for (684).
        shadowOf(mApp).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        // the host starts only declared activities (the system's own permission screen is not there)
        shadowOf(mApp).checkActivities(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The check is needed only while the splash is set up, so it is turned off again.
        shadowOf(mApp).checkActivities(false);
        DexterActivity dexter = AppRun.follow(DexterActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Collections.singletonList("android.permission.CAMERA"), Arrays.asList(asked.requestedPermissions));
        // The permission request goes out as an intent with the platform's request-permissions
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppRun.nextStarted().getAction());
        // the user refuses the camera on the system's screen
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please allow all the permissions to continue.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(SplashActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        AppRun.signIn("ann@example.com", "ann-pass");
        // The insight goes to circle 3 and the list holds it, so both links below point to items
        // the signed-in user can open.
        int insightId = create("/insights", new JSONObject().put("type", "TEXT").put("title", "Bundle pricing wins")
                .put("body", "Offer the bundle first.").put("circles", new JSONArray().put(3)));
        int listId = create("/learning-lists", new JSONObject().put("name", "Pricing basics")
                .put("insights", new JSONArray().put(insightId)));
        // With two screens in the task, the app counts as running, so each link opens its screen
        // directly.
        runningTask(2);

        openLink("humanlearningwinsight://user?uid=8");
        UserDataActivity user = AppRun.follow(UserDataActivity.class);
        // The user link passes id 8 and the user's display name to the profile screen as extras.
        assertEquals(8, user.getIntent().getIntExtra("USER_ID", 0));
        assertEquals("Ben Sample", user.getIntent().getStringExtra("USER_NAME"));

        openLink("humanlearningwinsight://insight?iid=" + insightId);
        ConsumeActivity insight = AppRun.follow(ConsumeActivity.class);
        // The title loads after the screen opens, so the test waits for it.
        AppRun.await("the insight", () -> "Bundle pricing wins".equals(text(insight, R.id.text_title)));

        openLink("humanlearningwinsight://learninglist?llid=" + listId);
        ConsumeActivityCollections list = AppRun.follow(ConsumeActivityCollections.class);
        assertEquals("Pricing basics", text(list, R.id.tv_action_bar_screen_title));
    }

    @Test
    public void aLinkOnAColdStartGoesThroughSignIn() throws Exception {
        AppRun.signIn("ann@example.com", "ann-pass");
        int insightId = create("/insights", new JSONObject().put("type", "TEXT").put("title", "Demo first")
                .put("body", "Show the demo early.").put("circles", new JSONArray().put(3)));
        // the splash is the only screen of its task
        runningTask(1);
        openLink("humanlearningwinsight://insight?iid=" + insightId);
        AppRun.follow(LoginActivity.class);
        AppRun.follow(NavigationTrayActivity.class);
        ConsumeActivity insight = AppRun.follow(ConsumeActivity.class);
        AppRun.await("the insight", () -> "Demo first".equals(text(insight, R.id.text_title)));
    }

    @Test
    public void aLinkToAMissingItemIsReported() {
        AppRun.signIn("ann@example.com", "ann-pass");
        // The current latest alert is kept, so the wait can tell when a new one shows.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        SplashActivity splash = openLink("humanlearningwinsight://insight?iid=999");
        AppRun.await("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.alert_msg_insight_details_fetch_failed),
                shadowOf(alert).getMessage().toString());
        // The neutral button closes the alert and finishes the splash that opened the link.
        alert.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        AppRun.idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLinkWithoutANumericIdOpensTheAppAsUsual() {
        AppRun.signIn("ann@example.com", "ann-pass");
        // An id that is not a number is treated as no link, and the usual start follows.
        openLink("humanlearningwinsight://insight?iid=latest");
        AppRun.follow(LoginActivity.class);
    }

    @Test
    public void welcomeScreensLeadToSignIn() {
        WelcomeActivity welcome = (WelcomeActivity) AppRun.launch();
        // The forward arrow moves the pager from page 0 to page 1.
        welcome.findViewById(R.id.img_fwd).performClick();
        assertEquals(1, ((ViewPager) welcome.findViewById(R.id.pager)).getCurrentItem());
        // The start button on the last page opens sign-in and finishes the welcome screen.
        welcome.findViewById(R.id.ll_letsstart).performClick();
        AppRun.follow(LoginActivity.class);
        assertTrue(welcome.isFinishing());
        // the version is stored: the next start skips the welcome screens
        assertTrue(AppRun.launch() instanceof LoginActivity);
    }

    /** What the host's ActivityManager tells of the app's task: how many screens it holds. */
    private void runningTask(int screens) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // numActivities is the number of screens the host reports in the app's task.
        task.numActivities = screens;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the link as the host does: the launcher with the link as its data. */
    private static SplashActivity openLink(String link) {
        // setup() takes the splash through create, start and resume with the link as its intent
        // data.
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** Creates an item on the stand-in server as the signed-in user; returns its id. */
    private static int create(String path, JSONObject body) throws Exception {
        // The server's reply carries the new item's "uri". Its last path segment is the id, so a
        // uri ending in "/insights/42" gives 42.
        String uri = new JSONObject(AppRun.call("POST", path, body.toString())).getString("uri");
        return Integer.parseInt(Uri.parse(uri).getLastPathSegment());
    }
}
