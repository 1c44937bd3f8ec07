/*
 * Each test puts data on the server with the static helpers from LearningListJobsTest, signs in,
 * and then walks the screens a user would, taking each new screen from AppRun.follow. The data
 * always goes in before signIn. Checks are on visible text, and AppRun.findText returning null
 * stands for text a screen must not show. setUp and tearDown wrap every test in a server start and
 * stop.
 */
package com.belrelix.circles;

import static com.belrelix.edit_collections.LearningListJobsTest.as;
import static com.belrelix.edit_collections.LearningListJobsTest.insight;
import static com.belrelix.edit_collections.LearningListJobsTest.list;
import static com.belrelix.edit_collections.LearningListJobsTest.openInsight;
import static com.belrelix.edit_collections.LearningListJobsTest.tapModule;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belrelix.browse_categories.BrowseCategoriesActivity;
import com.belrelix.browse_tags.BrowseTagsActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.start.AppRun;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.winsight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Browsing by circle, category, tag and user from the start, signed in as ann against the stand-in server: a circle, a category, a
 * tag and another user, each as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseByJobsTest {

    @Before
    public void setUp() throws Exception {
        // The seeding helpers and signIn in every test below need the server running, so it starts
        // before each test.
        AppRun.startServerWhenFree();
    }

    @After
    public void tearDown() {
        AppRun.stopServer();
    }

    @Test
    public void viewCircle() throws Exception {
        // The trailing numbers give each insight's circles. The circle opened below is expected to
        // list this insight and not the next one (257).
        insight("ben", "Price talk", 3);
        insight("cara", "Demo flow", 4, 5);
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.fromDrawer(tray, "Sales North");
        CirclesActivity circle = AppRun.follow(CirclesActivity.class);
        // Expects two members. The counter is checked inside the wait's condition rather than
        // asserted once.
        AppRun.await("the member count", () -> "2".equals(
                ((TextView) circle.findViewById(R.id.members_counter)).getText().toString()));
        AppRun.awaitText(circle, "Price talk");
        assertNull(AppRun.findText(circle.getWindow().getDecorView(), "Demo flow"));
        // Tapping the members area opens a dialog. The wait passes only when the latest dialog
        // exists and shows the other member's name.
        circle.findViewById(R.id.v_members_layout).performClick();
        AppRun.await("the members list", () -> ShadowDialog.getLatestDialog() != null && AppRun.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ben Sample") != null);
    }

    /** A circle the user isn't in is refused with a warning, and nothing opens. */
    @Test
    public void circleNotInProfileRefused() throws Exception {
        insight("cara", "Demo flow", 4, 5);
        ConsumeActivity insight = openInsight(AppRun.signIn("ann@example.com", "ann-pass"), "Demo flow");
        // The circle label is matched with its leading space, exactly as written. The signed-in
        // user is not in that circle, so the tap must only raise the permission error.
        AppRun.awaitText(insight, " Sales South").performClick();
        AppRun.awaitText(insight, insight.getString(R.string.error_circle_perms));
        // A null here means the refused tap started no activity.
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void browseCategory() throws Exception {
        int id = insight("ben", "Price talk");
        // The author puts category 11 on the insight. The insight screen then shows it as
        // "Product", and tapping that opens the category browser, which must list the insight.
        as("ben", "PUT", "/insights/" + id, "{\"categories\":[11]}");
        ConsumeActivity insight = openInsight(AppRun.signIn("ann@example.com", "ann-pass"), "Price talk");
        AppRun.awaitText(insight, "Product").performClick();
        BrowseCategoriesActivity category = AppRun.follow(BrowseCategoriesActivity.class);
        AppRun.awaitText(category, "Price talk");
    }

    @Test
    public void browseTag() throws Exception {
        int id = insight("ben", "Price talk");
        // The author adds the tag before the reader signs in. Tapping it on the insight screen
        // opens the tag browser, which must list the tagged insight.
        as("ben", "POST", "/insights/" + id + "/tags", "{\"tags\":[{\"name\":\"pricing\"}]}");
        ConsumeActivity insight = openInsight(AppRun.signIn("ann@example.com", "ann-pass"), "Price talk");
        AppRun.awaitText(insight, "pricing").performClick();
        BrowseTagsActivity tag = AppRun.follow(BrowseTagsActivity.class);
        AppRun.awaitText(tag, "Price talk");
    }

    @Test
    public void viewAnotherUser() throws Exception {
        int id = insight("ben", "Price talk");
        // Both lists hold the same insight, but only the first is added to circle 3. The profile
        // must show that one and not the other (308).
        int shared = list("ben", "Ben's picks", id);
        as("ben", "POST", "/circles/3/collections", "{\"collection_id\":[" + shared + "]}");
        list("ben", "Ben's own", id);
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        // Tapping the other user's name in the tray opens their profile. The job title shows the
        // profile has loaded before the pages are switched.
        AppRun.awaitText(tray, "Ben Sample").performClick();
        UserDataActivity user = AppRun.follow(UserDataActivity.class);
        AppRun.awaitText(user, "Account Executive");
        ViewPager pages = (ViewPager) user.findViewById(R.id.vp_insight_list);
        // Page 1 of the profile pager holds the user's insights, and page 2 holds the learning
        // lists.
        pages.setCurrentItem(1);
        AppRun.awaitText(user, "Price talk");
        pages.setCurrentItem(2);
        AppRun.awaitText(user, "Ben's picks");
        assertNull(AppRun.findText(user.getWindow().getDecorView(), "Ben's own"));
        tapModule(user, "Ben's picks");
        // Tapping the shared list opens the list viewer, which must show the insight's body text.
        AppRun.awaitText(AppRun.follow(ConsumeActivityCollections.class), "Price talk body");
    }
}
