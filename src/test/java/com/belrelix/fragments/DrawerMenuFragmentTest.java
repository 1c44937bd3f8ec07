/*
 * Walks the navigation drawer of the signed-in tray activity under Robolectric. The test first
 * posts a build on the user's insight through BrowseJobsTest's REST helpers, so the notifications
 * row shows an unread badge. It then opens each menu entry through AppRun.fromDrawer and checks
 * the fragment in content_frame and the action-bar title. Last it checks that back returns to
 * Today, that circle rows start CirclesActivity with the circle as an extra, the privacy policy
 * dialog, and that sign-out leads to the login screen. The row and content helpers read the drawer
 * adapter and the fragment manager directly.
 */
package com.belrelix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrelix.circles.CirclesActivity;
import com.belrelix.collections.BrowseCollectionsFragment;
import com.belrelix.common.LoginActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.dialog.PrivacyPolicyDialog;
import com.belrelix.domain.Circle;
import com.belrelix.leaderboards.LeaderboardsFragment;
import com.belrelix.my_collection.MyCollectionFragment;
import com.belrelix.my_insights.MyInsightsFragment;
import com.belrelix.my_profile.MyProfileFragment;
import com.belrelix.my_settings.MySettingsFragment;
import com.belrelix.my_study.MyStudyFragment;
import com.belrelix.notifications.MyNotificationsFragment;
import com.belrelix.start.AppRun;
import com.belrelix.today.BrowseJobsTest;
import com.belrelix.today.TodayFragment;
import com.belrelix.winsight.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The navigation tray from the program's start: signed in as Ann, each drawer row reaches its
 * screen once the drawer has closed; her circles are rows of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuFragmentTest {

    @Before
    public void start() throws Exception {
        AppRun.freshScreens();
        AppRun.startServerWhenFree();
    }

    @After
    public void stop() {
        AppRun.stopServer();
    }

    @Test
    public void eachEntryReachesItsScreen() throws Exception {
        // Ben builds on Ann's insight: she has an unread notification
        String ann = BrowseJobsTest.token("ann@example.com", "ann-pass");
        int insight = BrowseJobsTest.insight(ann, "Onboarding checklist", "onboarding", 3);
        // The build is posted with the second user's token, so the notification goes to the
        // insight's author, who signs in next.
        BrowseJobsTest.call("POST", "/insights/" + insight + "/builds", BrowseJobsTest.token("ben@example.com", "ben-pass"),
                new JSONObject().put("text", "Add the demo account"));
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        // Idling lets the sign-in's start-up work settle, so the first content fragment is in
        // place.
        AppRun.idle();
        assertTrue(content(tray) instanceof TodayFragment);
        ListView menu = (ListView) tray.findViewById(R.id.navigation_drawer);
        // The badge is read from a row the adapter makes afresh, so it reflects the adapter's
        // current data.
        AppRun.await("the unread badge", () -> row(menu, tray.getString(R.string.my_notifications_title))
                .findViewById(R.id.unread_notification_badge).getVisibility() == View.VISIBLE);

        // Pairs of title string resource and the fragment class expected for it; Today comes last,
        // so the loop ends on the start screen.
        Object[][] screens = {
                {R.string.menu_my_study, MyStudyFragment.class}, {R.string.my_viewpoints, MyInsightsFragment.class},
                {R.string.my_learning_lists, MyCollectionFragment.class},
                {R.string.my_notifications_title, MyNotificationsFragment.class},
                {R.string.my_profile, MyProfileFragment.class}, {R.string.my_settings, MySettingsFragment.class},
                {R.string.learning_lists, BrowseCollectionsFragment.class}, {R.string.menu_lb, LeaderboardsFragment.class},
                {R.string.menu_today, TodayFragment.class}};
        for (Object[] screen : screens) {
            String title = tray.getString((Integer) screen[0]);
            AppRun.fromDrawer(tray, title);
            // The title is the failure message, so a failure names the entry.
            assertTrue(title, ((Class<?>) screen[1]).isInstance(content(tray)));
            // The custom action-bar title must change to the entry's title.
            assertEquals(title, ((TextView) tray.getSupportActionBar().getCustomView()
                    .findViewById(R.id.tv_actionbar_main_content_title)).getText().toString());
        }

        // Back from a drawer screen returns to Today
        AppRun.fromDrawer(tray, tray.getString(R.string.menu_lb));
        // Back from a drawer screen shows Today again, with the tray still open.
        tray.onBackPressed();
        AppRun.idle();
        assertTrue(content(tray) instanceof TodayFragment);

        // each of Ann's circles (Sales North, Product News on the server) opens in CirclesActivity
        for (String name : new String[]{"Sales North", "Product News"}) {
            AppRun.fromDrawer(tray, name);
            // Circles open a separate activity, so the started intent is checked instead of the
            // content frame.
            Intent started = AppRun.nextStarted();
            assertEquals(CirclesActivity.class.getName(), started.getComponent().getClassName());
            // The circle arrives as a Parcelable extra under "circle".
            assertEquals(name, ((Circle) started.getParcelableExtra("circle")).getName());
        }

        AppRun.fromDrawer(tray, tray.getString(R.string.menu_privacy_policy));
        Fragment[] policy = new Fragment[1];
        // The dialog is found by its fragment tag; the one-slot array lets the lambda hand it out.
        AppRun.await("the privacy policy", () -> (policy[0] = tray.getSupportFragmentManager()
                .findFragmentByTag("fragment_navigation_tray_privacy_policy")) != null);
        assertTrue(policy[0] instanceof PrivacyPolicyDialog);
        ((PrivacyPolicyDialog) policy[0]).dismiss();

        // the community offers PIN sign-in, so signing out asks nothing
        assertTrue(UserConfig.isPinLoginFeatureAvaiable(tray));
        // The tray must finish and LoginActivity start, with nothing asked between.
        AppRun.fromDrawer(tray, tray.getString(R.string.signout));
        assertNotNull(AppRun.follow(LoginActivity.class));
        assertTrue(tray.isFinishing());
    }

    /** The drawer row with this title, as its adapter makes it. */
    private static View row(ListView menu, String title) {
        for (int i = 0; i < menu.getCount(); i++) {
            // Asks the adapter for a new view at each position rather than reading visible
            // children, so rows off screen are found too; an unknown title fails the test.
            View view = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((TextView) view.findViewById(R.id.title)).getText().toString())) return view;
        }
        throw new AssertionError("no drawer row " + title);
    }

    private static Fragment content(NavigationTrayActivity tray) {
        // The fragment in content_frame, where drawer entries place their screens.
        return tray.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
