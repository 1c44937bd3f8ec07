package com.belrelix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.winsight.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The navigation tray (J12): each drawer row, tapped with the drawer open, reaches its screen once
 * the drawer has closed, against the stand-in server as a signed-in user. The activity is looked up
 * by name, so the test is skipped while NavigationTrayActivity is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuFragmentTest {

    private Application mApp;

    @Before
    public void signIn() throws Exception {
        StandInServer.start(0);
        String base = StandInServer.baseUrl();
        mApp = RuntimeEnvironment.getApplication();
        // what sign-in leaves behind (LoginActivity): the backend, the token, the profile
        JSONObject token = new JSONObject(call("POST", base + "/oauth/ro", null,
                "{\"username\":\"ann@example.com\",\"password\":\"ann-pass\"}"));
        UserConfig.storeAuthenticationToken(mApp, token.getString("id_token"));
        SystemConfig.storeServerAddress(mApp, base);
        UserConfig.setUserProfile(mApp, new JSONObject(call("GET", base + "/users/current", token.getString("id_token"), null)));
        UserConfig.storeUserNumId(mApp, Integer.toString(UserConfig.getUserProfile(mApp).getId()));
        UserConfig.setUserLoggedIn(mApp, true);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void eachEntryReachesItsScreen() throws Exception {
        Class<? extends Activity> trayClass;
        try {
            trayClass = Class.forName("com.belrelix.common.NavigationTrayActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            assumeTrue("NavigationTrayActivity is not in the build yet", false);
            return;
        }
        FragmentActivity tray = (FragmentActivity) Robolectric.buildActivity(trayClass).setup().get();
        idle();
        assertEquals("TodayFragment", content(tray));

        String[][] screens = {
                {"My study", "MyStudyFragment"}, {"My insights", "MyInsightsFragment"},
                {"My learning lists", "MyCollectionFragment"}, {"My notifications", "MyNotificationsFragment"},
                {"My profile", "MyProfileFragment"}, {"My settings", "MySettingsFragment"},
                {"Learning lists", "BrowseCollectionsFragment"}, {"Leaderboards", "LeaderboardsFragment"},
                {"Today", "TodayFragment"}};
        for (String[] screen : screens) {
            tap(tray, screen[0]);
            assertEquals(screen[0], screen[1], content(tray));
        }

        // each of the user's circles opens in CirclesActivity
        for (Circle circle : UserConfig.getUserProfile(mApp).getCircles()) {
            tap(tray, circle.getName());
            Intent started = shadowOf(tray).getNextStartedActivity();
            assertEquals("com.belrelix.circles.CirclesActivity", started.getComponent().getClassName());
            assertEquals(circle.getId(), ((Circle) started.getParcelableExtra("circle")).getId());
        }

        tap(tray, "Privacy policy");
        Fragment policy = null;
        for (int i = 0; i < 300 && policy == null; i++) {
            idle();
            Thread.sleep(10);
            policy = tray.getSupportFragmentManager().findFragmentByTag("fragment_navigation_tray_privacy_policy");
        }
        assertNotNull("the privacy policy is not shown", policy);
        ((android.support.v4.app.DialogFragment) policy).dismiss();

        // without PIN sign-in, signing out asks first
        tap(tray, "Sign out");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("com.belrelix.common.LoginActivity",
                shadowOf(tray).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tray.isFinishing());
    }

    /** Opens the drawer, taps the row with this title and lets the drawer close. */
    private void tap(FragmentActivity tray, String title) {
        DrawerLayout drawer = (DrawerLayout) tray.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView menu = (ListView) tray.findViewById(R.id.navigation_drawer);
        int row = -1;
        for (int i = 0; i < menu.getCount() && row == -1; i++) {
            View view = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((TextView) view.findViewById(R.id.title)).getText().toString())) row = i;
        }
        assertTrue("no drawer row " + title, row != -1);
        menu.performItemClick(null, row, row);
        frames(drawer);
        idle();
        assertTrue("the drawer stays open after " + title, !drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The drawer slides only as frames are drawn: one scroll step per 16 ms until it settles. */
    private static void frames(DrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static String content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A plain HTTP call to the stand-in server, as the sign-in service makes it. */
    private static String call(String method, String url, String bearer, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (bearer != null) c.setRequestProperty("Authorization", "Bearer " + bearer);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }
}
