/*
 * Tests the screens reached through the drawer's My Study: the user's insights in three tab
 * orders, learning lists, notifications, settings, the privacy policy and drafts. Each test first
 * seeds data by calling the server's REST routes directly as one of two accounts through
 * AppRun.asUser. It then signs in through the app and reads back what the lists render by building
 * their adapter rows. AppRun starts the server before each test and stops it after, and the static
 * MyStudyFragment.mInstance is reset so no fragment carries over between tests.
 */
package com.belrelix.my_study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.dialog.PrivacyPolicyDialog;
import com.belrelix.domain.Collections;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteTextInsightContent;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Notification;
import com.belrelix.edit_collections.EditCollectionsActivity;
import com.belrelix.my_collection.MyCollectionsActivity;
import com.belrelix.my_drafts.DraftsActivity;
import com.belrelix.my_insights.MyInsightsActivity;
import com.belrelix.my_settings.MySettingsActivity;
import com.belrelix.notifications.MyNotificationActivity;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.server.ServerStore;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.winsight.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
/** The user's own things, reached from the program's start through the drawer and My Study. */
@RunWith(RobolectricTestRunner.class)
public class MyStuffJobsTest {

    /**
     * The first account's items are the ones viewed. The second account rates them and builds on
     * them, which creates notifications, and it owns items that must not appear in the first
     * account's lists.
     */
    private static final String ANN = "ann@example.com", ANN_PASS = "ann-pass",
            BEN = "ben@example.com", BEN_PASS = "ben-pass";

    @Before
    public void start() throws Exception {
        AppRun.startServerWhenFree();
    }

    @After
    public void stop() {
        AppRun.stopServer();
        // the drawer's shared fragment belongs to this test's main screen, which is left running
        MyStudyFragment.mInstance = null;
    }

    @Test
    public void myInsightsInThreeOrders() {
        // The second account rates "Valued" and builds on "Built". Going by the expected lists,
        // the first tab is newest first (Recent, Built, Valued), the second puts the rated insight
        // first, and the third puts the built-on insight first, with the rest newest first. "Not
        // mine" must appear in no tab, since each shows only 3 rows.
        int valued = insight(ANN, ANN_PASS, "Valued"), built = insight(ANN, ANN_PASS, "Built");
        insight(ANN, ANN_PASS, "Recent");
        insight(BEN, BEN_PASS, "Not mine");
        AppRun.asUser(BEN, BEN_PASS, "PUT", "/insights/" + valued, "{\"applicable\":true,\"inspired\":true}");
        AppRun.asUser(BEN, BEN_PASS, "POST", "/insights/" + built + "/builds", "{\"text\":\"More on this\"}");

        MyInsightsActivity mine = fromMyStudy(ANN, ANN_PASS, R.id.layMyInsight, MyInsightsActivity.class);
        // The three tab fragments are children of the first fragment in the activity's manager.
        List<Fragment> tabs = mine.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        SmartTabLayout tabBar = (SmartTabLayout) mine.findViewById(R.id.vp_insight_list_indicator);
        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            // Each tab is clicked before its list is read, and the test waits until that page
            // shows 3 rows.
            tabBar.getTabAt(i).performClick();
            ListView list = (ListView) tabs.get(i).getView().findViewById(R.id.lv_insight_list);
            AppRun.await("a page of my insights", () -> titles(list).size() == 3);
            shown.add(titles(list));
        }
        assertEquals(Arrays.asList(
                Arrays.asList("Recent", "Built", "Valued"),
                Arrays.asList("Valued", "Recent", "Built"),
                Arrays.asList("Built", "Recent", "Valued")), shown);

        ListView byBuilds = (ListView) tabs.get(2).getView().findViewById(R.id.lv_insight_list);
        // Row 0 of the builds tab is "Built"; clicking it starts ConsumeActivity with the insight
        // under the extra "Insight".
        byBuilds.getAdapter().getView(0, null, byBuilds).performClick();
        Intent consume = AppRun.nextStarted();
        assertEquals(ConsumeActivity.class.getName(), consume.getComponent().getClassName());
        assertEquals("Built", ((Insight) consume.getExtras().get("Insight")).getTitle());
    }

    @Test
    public void myLearningLists() {
        // The first account makes two lists and the second makes one. Only the first account's two
        // must show, with the one created later first.
        int pricing = insight(ANN, ANN_PASS, "Pricing"), demo = insight(BEN, BEN_PASS, "Demo");
        AppRun.asUser(ANN, ANN_PASS, "POST", "/learning-lists", "{\"name\":\"Sales basics\",\"insights\":[" + pricing + "]}");
        AppRun.asUser(ANN, ANN_PASS, "POST", "/learning-lists",
                "{\"name\":\"Before a demo\",\"insights\":[" + pricing + "," + demo + "]}");
        AppRun.asUser(BEN, BEN_PASS, "POST", "/learning-lists", "{\"name\":\"Ben's list\",\"insights\":[" + demo + "]}");

        MyCollectionsActivity lists = fromMyStudy(ANN, ANN_PASS, R.id.layMyCollections, MyCollectionsActivity.class);
        ListView list = (ListView) lists.findViewById(R.id.lv_insight_list);
        AppRun.await("my learning lists", () -> titles(list).size() == 2);
        assertEquals(Arrays.asList("Before a demo", "Sales basics"), titles(list));

        // Clicking the row opens ConsumeActivityCollections with the list under "Collection",
        // holding both insights. The same row's edit button opens EditCollectionsActivity with the
        // same id as "CollectionId"; the default of -1 would fail that check.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent open = AppRun.nextStarted();
        assertEquals(ConsumeActivityCollections.class.getName(), open.getComponent().getClassName());
        Collections shown = (Collections) open.getExtras().get("Collection");
        assertEquals("Before a demo", shown.getName());
        assertEquals(2, shown.getOrderedInsights().size());
        row.findViewById(R.id.btn_edit).performClick();
        Intent edit = AppRun.nextStarted();
        assertEquals(EditCollectionsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(shown.getId(), edit.getIntExtra("CollectionId", -1));
    }

    @Test
    public void notificationsOfOthersActingOnMyInsight() {
        // A rating and a build on the same insight give two unread notifications, "(2)", which are
        // listed with the build before the rating.
        int pricing = insight(ANN, ANN_PASS, "Pricing");
        AppRun.asUser(BEN, BEN_PASS, "PUT", "/insights/" + pricing, "{\"applicable\":true}");
        AppRun.asUser(BEN, BEN_PASS, "POST", "/insights/" + pricing + "/builds", "{\"text\":\"Works for us too\"}");

        NavigationTrayActivity tray = AppRun.signIn(ANN, ANN_PASS);
        AppRun.fromDrawer(tray, "My study");
        TextView unread = (TextView) tray.findViewById(R.id.my_notifications_count);
        AppRun.await("the unread count", () -> unread.getText().toString().equals("(2)"));
        tray.findViewById(R.id.layMyNotifications).performClick();
        MyNotificationActivity screen = AppRun.follow(MyNotificationActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listview_my_notifications);
        // A row whose text is still empty does not count as loaded.
        AppRun.await("the notifications", () -> texts(list, R.id.tv_text).size() == 2
                && !texts(list, R.id.tv_text).contains(""));
        assertEquals(Arrays.asList("Ben Sample added a build to your insight \"Pricing\"",
                "Ben Sample rated your insight \"Pricing\" actionable"), texts(list, R.id.tv_text));

        // The first row is fetched before ConsumeActivity starts, hence the wait. Afterwards the
        // row is marked read and the server's new_count drops from 2 to 1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppRun.await("the insight opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent consume = AppRun.nextStarted();
        assertEquals(ConsumeActivity.class.getName(), consume.getComponent().getClassName());
        assertEquals(pricing, ((Insight) consume.getExtras().get("Insight")).getId());
        AppRun.await("the row read", () -> ((Notification) list.getAdapter().getItem(0)).isRead_status());
        String count = AppRun.asUser(ANN, ANN_PASS, "GET", "/users/current/notifications?count=1", null);
        assertTrue(count, count.contains("\"new_count\":1"));
    }

    @Test
    public void anInsightLeftWithBackBeforeItCameIsNotOpened() {
        MyNotificationActivity screen = notificationsOfBensRating("{\"applicable\":true}", 1);
        ListView list = (ListView) screen.findViewById(R.id.listview_my_notifications);
        // The row is clicked with a null view, then the screen is backed out of before the insight
        // arrives. Once the fetch has been answered and the looper is idle, no activity may have
        // been started.
        list.performItemClick(null, 0, 0);
        screen.onBackPressed();
        AppRun.awaitAnswered("the insight fetch");
        AppRun.idle();
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void noNotificationsShowsItsText() {
        // No notifications are seeded, so only the empty-state text is expected.
        MyNotificationActivity screen = fromMyStudy(ANN, ANN_PASS, R.id.layMyNotifications, MyNotificationActivity.class);
        TextView none = (TextView) screen.findViewById(R.id.txtNoNotifications);
        AppRun.await("the empty list", () -> none.getVisibility() == View.VISIBLE);
        assertEquals("No notifications", none.getText().toString());
    }

    @Test
    public void notificationsThatCannotBeFetchedStopTheSpinner() {
        NavigationTrayActivity tray = AppRun.signIn(ANN, ANN_PASS);
        AppRun.fromDrawer(tray, "My study");
        // Sessions are ended after the drawer has opened, so it is the notifications screen's
        // fetch that fails. The spinner must stop and the empty-state text must show.
        ServerStore.endSessions();
        tray.findViewById(R.id.layMyNotifications).performClick();
        MyNotificationActivity screen = AppRun.follow(MyNotificationActivity.class);
        View spinner = screen.findViewById(R.id.progressBar), none = screen.findViewById(R.id.txtNoNotifications);
        AppRun.await("the spinner to stop", () -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void anInsightThatCannotBeFetchedGivesOneAlert() {
        // Two ratings give two rows. Both are clicked during the outage, but only one alert may
        // appear over the dialog count taken beforehand. The 20 idle rounds give a second alert
        // the time to show if one were queued. The neutral button closes the alert, and no
        // activity is started.
        MyNotificationActivity screen = notificationsOfBensRating("{\"applicable\":true,\"inspired\":true}", 2);
        ListView list = (ListView) screen.findViewById(R.id.listview_my_notifications);
        AppRun.outage();
        int dialogs = ShadowDialog.getShownDialogs().size();
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        AppRun.await("the alert", () -> ShadowDialog.getShownDialogs().size() > dialogs);
        for (int i = 0; i < 20; i++) AppRun.idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.alert_msg_insight_details_fetch_failed),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppRun.idle();
        assertTrue(!alert.isShowing());
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    /** Ann's notifications screen with its rows loaded, after Ben rated her insight "Pricing". */
    private MyNotificationActivity notificationsOfBensRating(String rating, int rows) {
        // rows is the number of notifications the given rating is expected to produce; the method
        // waits until that many rows show text.
        int pricing = insight(ANN, ANN_PASS, "Pricing");
        AppRun.asUser(BEN, BEN_PASS, "PUT", "/insights/" + pricing, rating);
        MyNotificationActivity screen = fromMyStudy(ANN, ANN_PASS, R.id.layMyNotifications, MyNotificationActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listview_my_notifications);
        AppRun.await("the notifications", () -> texts(list, R.id.tv_text).size() == rows
                && !texts(list, R.id.tv_text).contains(""));
        return screen;
    }

    @Test
    public void settingsAreSavedOnTheServerAndReadBack() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn(ANN, ANN_PASS);
        AppRun.fromDrawer(tray, "My study");
        tray.findViewById(R.id.layMySettings).performClick();
        MySettingsActivity settings = AppRun.follow(MySettingsActivity.class);
        Spinner email = (Spinner) settings.findViewById(R.id.spn_email_trending),
                trending = (Spinner) settings.findViewById(R.id.spn_android_wisights);
        // The hidden progress bar marks the settings as loaded; both spinners start at "Weekly".
        AppRun.await("the settings", () -> settings.findViewById(R.id.progressBarSettings).getVisibility() == View.GONE);
        assertEquals("Weekly", email.getSelectedItem());
        assertEquals("Weekly", trending.getSelectedItem());

        // Going by the server check below, position 3 of the email spinner stores email_digest 30
        // and shows "Monthly", and position 1 of the trending spinner stores 1 and shows "Daily".
        // The storyboard switch is only checked locally, through UserConfig.
        email.setSelection(3);
        trending.setSelection(1);
        Switch storyboard = (Switch) settings.findViewById(R.id.btn_storyboard_template);
        boolean template = storyboard.isChecked();
        storyboard.performClick();
        AppRun.await("the settings saved", () -> {
            JSONObject me = me();
            return me.optInt("email_digest") == 30 && me.optInt("ios_trending_notification") == 1;
        });
        assertEquals(!template, UserConfig.getStoryBoardTemplate(settings));

        // The settings screen is opened a second time so the saved values are read back into a new
        // activity.
        tray.findViewById(R.id.layMySettings).performClick();
        MySettingsActivity again = AppRun.follow(MySettingsActivity.class);
        AppRun.await("the settings read back", () -> "Monthly".equals(
                ((Spinner) again.findViewById(R.id.spn_email_trending)).getSelectedItem()));
        assertEquals("Daily", ((Spinner) again.findViewById(R.id.spn_android_wisights)).getSelectedItem());
        assertEquals(!template, ((Switch) again.findViewById(R.id.btn_storyboard_template)).isChecked());
    }

    @Test
    public void privacyPolicyFromTheDrawer() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn(ANN, ANN_PASS);
        AppRun.fromDrawer(tray, "Privacy policy");
        Fragment[] shown = new Fragment[1];
        // The dialog is found by its tag once the drawer has shown it.
        AppRun.await("the privacy policy", () -> (shown[0] = tray.getSupportFragmentManager()
                .findFragmentByTag("fragment_navigation_tray_privacy_policy")) != null);
        PrivacyPolicyDialog policy = (PrivacyPolicyDialog) shown[0];
        WebView page = (WebView) policy.getView().findViewById(R.id.privacy_policy_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(StandInServer.baseUrl() + "/privacy-policy?lang=en", url);
        // The loaded URL is fetched directly to check the page that the server returns in English.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h1>Privacy policy</h1>") && html.contains("Northwind Sales, version 2"));
        }

        // read only: once the page is in, the one way out is back
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        View root = policy.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.privacy_policy_back_button).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.privacy_policy_accept_button).getVisibility());
        root.findViewById(R.id.privacy_policy_back_button).performClick();
        AppRun.idle();
        assertEquals(null, tray.getSupportFragmentManager().findFragmentByTag("fragment_navigation_tray_privacy_policy"));
    }

    @Test
    public void draftsAreOpenedAndDeleted() {
        NavigationTrayActivity tray = AppRun.signIn(ANN, ANN_PASS);
        // one saved by the capture screen (from Today's button) on the way out, one put into the local store
        tray.findViewById(R.id.fab).performClick();
        tray.findViewById(R.id.action_text).performClick();
        TextCaptureActivity capture = AppRun.follow(TextCaptureActivity.class);
        ((EditText) capture.findViewById(R.id.et_add_text)).setText("Call the customer back tomorrow");
        // Backing out of the capture screen with text typed asks to save it; the positive button
        // stores the draft and finishes the screen. Only body text was typed, so this draft's
        // title is empty.
        capture.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(capture.isFinishing());
        // The second draft, by user id 7, is written straight into the local store; it must be
        // marked as a draft before createInsight.
        Insight stored = new ConcreteInsight.InsightBuilder(new ConcreteUser.UserBuilder("").withId(7).build(),
                "Pricing notes", null, new ConcreteTextInsightContent("Our prices went up")).build();
        stored.setDraft(true);
        InsightDAO drafts = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, tray).getInsightDAO();
        drafts.createInsight(stored);

        AppRun.fromDrawer(tray, "My study");
        TextView count = (TextView) tray.findViewById(R.id.txtDraftCount);
        AppRun.await("the drafts preview", () -> count.getText().toString().equals("(2)"));
        tray.findViewById(R.id.btnViewAll).performClick();
        DraftsActivity all = AppRun.follow(DraftsActivity.class);
        ListView list = (ListView) all.findViewById(R.id.listViewAllDrafts);
        // The rows show the stored draft first, then the typed one with an empty title.
        assertEquals(Arrays.asList("Pricing notes", ""), texts(list, R.id.txtTitle));

        // Preview opens TextCaptureActivity already filled with the draft's body.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnPreview).performClick();
        Intent open = AppRun.nextStarted();
        assertEquals(TextCaptureActivity.class.getName(), open.getComponent().getClassName());
        TextCaptureActivity opened = Robolectric.buildActivity(TextCaptureActivity.class, open).setup().get();
        assertEquals("Our prices went up", ((EditText) opened.findViewById(R.id.et_add_text)).getText().toString());

        // Deleting row 1 after confirming removes the typed draft. The list, the count and the
        // local DRAFT query must then all show one draft.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(Arrays.asList("Pricing notes"), texts(list, R.id.txtTitle));
        assertEquals("(1)", ((TextView) all.findViewById(R.id.txtDraftCount)).getText().toString());
        List<Insight> left = drafts.getInsights(InsightDAO.Criteria.DRAFT, 0, false, "test");
        assertEquals(1, left.size());
        assertEquals("Pricing notes", left.get(0).getTitle());
    }

    /** Signed in from the start, the drawer's My Study, then its tile: the screen it opens. */
    private static <T extends Activity> T fromMyStudy(String email, String password, int tile, Class<T> screen) {
        // Each call signs in again and starts from the drawer.
        NavigationTrayActivity tray = AppRun.signIn(email, password);
        AppRun.fromDrawer(tray, "My study");
        tray.findViewById(tile).performClick();
        return AppRun.follow(screen);
    }

    /** ann's profile as the server holds it. */
    private static JSONObject me() {
        try {
            // Failures are rethrown unchecked so the await lambdas can call this method.
            return new JSONObject(AppRun.asUser(ANN, ANN_PASS, "GET", "/users/current", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A published text insight by the user, shared with Sales North; returns its id. */
    private static int insight(String email, String password, String title) {
        // The JSON is built by joining strings, so a title must not contain quotes. "circles":[3]
        // shares the insight with that circle.
        String reply = AppRun.asUser(email, password, "POST", "/insights",
                "{\"type\":\"TEXT\",\"title\":\"" + title + "\",\"body\":\"About " + title + "\",\"circles\":[3]}");
        try {
            // The id is the last path segment of the returned uri; for example, a uri ending in
            // "/insights/12" gives 12. A reply without a numeric id fails the test and carries the
            // reply.
            String uri = new JSONObject(reply).getString("uri");
            return Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
        } catch (Exception e) {
            throw new AssertionError(reply, e);
        }
    }

    /** The titles the list's rows show. */
    private static List<String> titles(ListView list) {
        return texts(list, R.id.title);
    }

    /** The text each of the list's rows shows in the view of this id. */
    private static List<String> texts(ListView list, int id) {
        // A fresh row is built for each item on every call, so the result reflects the adapter's
        // current data. A null adapter gives an empty list, and null items or rows without the
        // view are skipped.
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == null) continue;
            View row = adapter.getView(i, null, list);
            TextView title = (TextView) row.findViewById(id);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
