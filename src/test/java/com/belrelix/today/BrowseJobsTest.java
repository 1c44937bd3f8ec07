/*
 * Exercises the app's browse screens (Today, leaderboards, learning lists, My Study, My Profile)
 * under Robolectric against the server at StandInServer.baseUrl(). Most tests first seed that
 * server over plain HTTP through call and its wrappers token, insight, list and share, sometimes
 * changing its store through ServerStore. Each test then signs in through AppRun and polls the
 * screen with AppRun.await until the expected texts appear. The readers shown, lane, lists and
 * titles walk view trees and build adapter rows afresh, so they also see rows that are not laid
 * out. Error paths are reached by ending every session after the screen has loaded, so later
 * authorised calls are refused.
 */
package com.belrelix.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrelix.browse_tags.BrowseTagsActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.dao.DAOFactory;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Collections;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteTextInsightContent;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;
import com.belrelix.leaderboards.LeaderboardsView;
import com.belrelix.my_profile.MyProfileActivity;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.Utils;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.server.ServerStore;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.winsight.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The browsing jobs, each from the program's start: signed in as Ann, on
 * what the stand-in server holds after Ben and Cara have shared insights and learning lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Runs before every test, so each one starts from the app's start with a running server and
     * nothing left on screen from the previous test.
     */
    @Before
    public void start() throws Exception {
        // Reset before the server starts, so no screen from a prior test can send requests to the
        // new server.
        AppRun.freshScreens();
        AppRun.startServerWhenFree();
    }

    @After
    public void stop() {
        // JUnit runs this after every test, passed or failed, so the server is stopped even when
        // an assertion throws and the next test's start can take it again.
        AppRun.stopServer();
    }

    @Test
    public void todayShowsTrendingInsightsAndLearningLists() throws Exception {
        // Tokens come straight from the server rather than through the app; each token makes the
        // calls below act as that user.
        String ben = token("ben@example.com", "ben-pass"), cara = token("cara@example.com", "cara-pass");
        // The last argument is the circle id the insight is published to: circle 3 for these two,
        // circle 5 for the next, which later lets the circle filter leave exactly one insight.
        int pricing = insight(ben, "Pricing talk with Contoso", "pricing", 3);
        int demo = insight(ben, "Demo that won the deal", "demo", 3);
        int launch = insight(cara, "Launch notes for Q3", "onboarding", 5);
        // The single view, given by the cara token, is what later puts this insight first once the
        // lane is ordered by views.
        call("PUT", "/insights/" + pricing, cara, new JSONObject().put("view", true));
        int review = insight(cara, "Review of last year", "onboarding", 3);
        // Aged 40 days, this insight falls outside the 30-day window picked further down, while
        // the other three stay inside it.
        ServerStore.age(review, 40);
        // Taken after the insights exist; the ann token is also the one allowed to mark selections
        // below.
        String ann = token("ann@example.com", "ann-pass");
        int demos = list(ben, "Winning demos", demo), reading = list(cara, "Launch reading", launch);
        share(demos, "/circles/3/collections", ben);
        share(reading, "/communities/1/collections", cara);
        // Shared in circle 3 but never marked as a selection, so it shows only once the list
        // spinner is switched to all learning lists.
        share(list(ben, "Pricing basics", pricing), "/circles/3/collections", ben);
        // Ann moderates Sales North and the community: two selections
        call("PUT", "/circles/3/collections/" + demos, ann, new JSONObject().put("is_selection", true));
        call("PUT", "/communities/1/collections/" + reading, ann, new JSONObject().put("is_selection", true));

        // signIn hands back the tray activity; the Today fragment sits in its content_frame, which
        // the refresh step further down needs.
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        TodayFragment today = (TodayFragment) tray.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // await polls until the condition holds; containsAll checks membership only, and the order
        // is checked separately afterwards.
        AppRun.await("the trending insights", () -> lane(tray).containsAll(List.of("Launch notes for Q3",
                "Demo that won the deal", "Pricing talk with Contoso")));
        // the lane starts with the selections, and its spinner says so
        AppRun.await("the selections", () -> lists(tray).size() == 2 && lists(tray).containsAll(List.of("Winning demos", "Launch reading")));
        // Reads the first text of the spinner's selected view, which must be the selections label
        // while the lane holds the two marked lists.
        assertEquals(tray.getString(R.string.ll_selections), shown(((Spinner) tray.findViewById(R.id.collections_spinner)).getSelectedView()).get(0));
        // latest change first; by views, the viewed one first
        assertTrue(lane(tray).indexOf("Launch notes for Q3") < lane(tray).indexOf("Pricing talk with Contoso"));
        // Entry 3 of the order spinner is the ordering by views that the test expects; select
        // idles so the reload it starts can run.
        select(tray, R.id.insight_order_spinner, 3);
        AppRun.await("the most viewed first", () -> !lane(tray).isEmpty() && lane(tray).get(0).equals("Pricing talk with Contoso"));

        // the last 30 days leave out the review of 40 days ago
        assertTrue(lane(tray).contains("Review of last year"));
        // Entry 2 is the last 30 days: of the four insights only the aged review drops out,
        // leaving the three the await counts.
        select(tray, R.id.insight_time_spinner, 2);
        AppRun.await("the last 30 days", () -> lane(tray).size() == 3 && !lane(tray).contains("Review of last year"));

        // one of Ann's circles: Product News holds Cara's insight only; all learning lists
        select(tray, R.id.insight_circle_spinner, 2);
        // Circle spinner entry 2 must be the circle with id 5, since only the launch insight was
        // published there; equals also fails on any extra title.
        AppRun.await("Product News's insights", () -> lane(tray).equals(List.of("Launch notes for Q3")));
        // Entry 0 shows all lists: the two selections plus the unselected pricing list, three in
        // all.
        select(tray, R.id.collections_spinner, 0);
        AppRun.await("all learning lists", () -> lists(tray).size() == 3 && lists(tray).contains("Pricing basics"));

        // pulled down: both lanes come again from the server, then the spinner stops
        insight(ben, "Launch FAQ", "onboarding", 5);
        // The refresh step is driven by hand: setRefreshing(true) sets the spinner state a pull
        // would set, and onRefresh is then called directly, as the layout would call it.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tray.findViewById(R.id.srl_today);
        refresh.setRefreshing(true);
        today.onRefresh();
        AppRun.await("the refreshed lane", () -> lane(tray).contains("Launch FAQ"));
        // Passes only if the fragment clears the spinner itself once both lanes have reloaded.
        AppRun.await("the refresh to end", () -> !refresh.isRefreshing());
    }

    @Test
    public void todayLaneErrorShowsCrouton() throws Exception {
        // The lane must have loaded, and its requests must have been answered, before the sessions
        // end; otherwise an answer from before the cut could satisfy the checks.
        NavigationTrayActivity tray = signedInWithLanes();
        // From here the server refuses every call carrying a token, so the next lane fetch fails.
        ServerStore.endSessions();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tray.findViewById(R.id.srl_today);
        TodayFragment today = (TodayFragment) tray.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A one-element array, since a lambda can only capture effectively final locals and the
        // poll counter must change between calls.
        int[] polls = {0};
        // On the first poll and every 50th after that the test pulls to refresh again, in case an
        // earlier refresh went unanswered.
        AppRun.await("the fetch error", () -> {
            // pulled down, and pulled again after 5 s without an answer, as the user does
            if (polls[0]++ % 50 == 0) {
                refresh.setRefreshing(true);
                today.onRefresh();
            }
            // The error is looked for anywhere under the activity's content view, where the
            // message is expected to be added.
            return shown(tray.findViewById(android.R.id.content)).contains(tray.getString(R.string.error_fetch));
        });
        // The failed fetch must also clear the spinner, not only show the message.
        AppRun.await("the refresh to end", () -> !refresh.isRefreshing());
    }

    @Test
    public void feedbackComposesTheSupportMail() {
        // No seeding is needed here: the feedback link works from the signed-in screen alone.
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        tray.findViewById(R.id.feedback_label).performClick();
        AppRun.idle();
        // nextStarted yields the intent the app started; a chooser is expected, wrapping the
        // actual mail intent as EXTRA_INTENT.
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(tray.getString(R.string.support_email_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/html", mail.getType());
        // The recipients are compared as a list, so one extra address would fail the check.
        assertEquals(List.of("support@vendor.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(tray.getString(R.string.support_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // the asset's body, formatted with the version, device, OS and the backend's host and port
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.startsWith("Please describe your problem here:"));
        assertTrue(body, body.contains("App version: " + Utils.getAppVersion(tray)));
        assertTrue(body, body.contains("Device: " + Build.DEVICE + ", Model: " + Build.MODEL));
        assertTrue(body, body.contains("API Level: " + Build.VERSION.SDK_INT));
        assertTrue(body, body.contains("Organization: localhost " + URI.create(StandInServer.baseUrl()).getPort()));
    }

    @Test
    public void feedbackWithoutMailAppSaysSo() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, as on a device without a mail app, and the app must catch it and
        // show the toast.
        shadowOf(tray.getApplication()).checkActivities(true);
        tray.findViewById(R.id.connect).performClick();
        AppRun.idle();
        assertEquals(tray.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderboardsOfTheCommunityAndACircle() throws Exception {
        String ann = token("ann@example.com", "ann-pass"), ben = token("ben@example.com", "ben-pass"),
                cara = token("cara@example.com", "cara-pass");
        int pricing = insight(ben, "Pricing talk with Contoso", "pricing", 3);
        int launch = insight(cara, "Launch notes for Q3", "onboarding", 5);
        // The votes give the authors different scores: the pricing insight gets views from the ann
        // and cara tokens, two in all, and the launch insight gets one from the ben token,
        // matching the 2 and 1 the board is expected to show.
        call("PUT", "/insights/" + pricing, ann, new JSONObject().put("view", true).put("applicable", true).put("inspired", true));
        call("PUT", "/insights/" + pricing, cara, new JSONObject().put("view", true));
        call("PUT", "/insights/" + launch, ben, new JSONObject().put("view", true).put("applicable", true));
        // This one build is the single build the most-builds board credits to its author further
        // down.
        call("POST", "/insights/" + launch + "/builds", ann, new JSONObject().put("text", "Send it to the field"));

        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.fromDrawer(tray, tray.getString(R.string.menu_lb));
        View community = tray.findViewById(R.id.community_leaderboard), circle = tray.findViewById(R.id.circle_leaderboard);
        AppRun.await("the community board", () -> shown(community).containsAll(List.of("Ben Sample", "2", "Cara Test", "1")));
        List<String> board = shown(community);
        // shown lists texts in row order, so comparing indexes checks that the higher score is
        // ranked first.
        assertTrue(board.toString(), board.indexOf("Ben Sample") < board.indexOf("Cara Test"));
        assertTrue(shown(tray.findViewById(R.id.leaderboards_community_name)).contains("Northwind Sales"));
        // most builds: Ann's one build
        tray.findViewById(R.id.community_leaderboard).findViewById(R.id.leaderboards_most_builds_btn).performClick();
        // The board is read without polling right after the click, so the switch to most builds is
        // expected to fill the rows without a new fetch.
        assertEquals("Ann Example", ((TextView) community.findViewById(R.id.leaderboards_user_0)).getText().toString());
        assertEquals("1", ((TextView) community.findViewById(R.id.leaderboards_score_0)).getText().toString());

        // Ann's first circle, Sales North, counts Ben's insight; Product News counts Cara's
        Spinner circles = (Spinner) tray.findViewById(R.id.leaderboards_spinner_circle);
        AppRun.await("the circle board", () -> shown(circle).containsAll(List.of("Ben Sample", "2")));
        // The spinner's first two entries must be the user's circles in this order; the first is
        // shown on arrival.
        assertEquals(List.of("Sales North", "Product News"), List.of(circles.getAdapter().getItem(0), circles.getAdapter().getItem(1)));
        circles.setSelection(1);
        // Switching circles reloads the board; polling on the first row's name waits for that
        // reload.
        AppRun.await("Product News's board", () -> "Cara Test".equals(((TextView) circle.findViewById(R.id.leaderboards_user_0)).getText().toString()));
        assertEquals("1", ((TextView) circle.findViewById(R.id.leaderboards_score_0)).getText().toString());
        AppRun.await("the circle's leader", () -> shown(tray.findViewById(R.id.leaderboards_competitions_message)).get(0).contains("Cara Test"));

        // a name opens that user's page
        community.findViewById(R.id.leaderboards_user_0).performClick();
        Intent user = AppRun.nextStarted();
        assertEquals(UserDataActivity.class.getName(), user.getComponent().getClassName());
        // The first row after the most-builds switch is the user with the build; 7 is the id the
        // server is expected to give that user.
        assertEquals(7, user.getIntExtra("USER_ID", -1));
    }

    @Test
    public void leaderboardsFetchErrorEndsTheRefresh() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.fromDrawer(tray, tray.getString(R.string.menu_lb));
        // The first load must finish before sessions end, so the refresh below is the call that
        // gets refused.
        AppRun.await("the boards", () -> shown(tray.findViewById(R.id.community_leaderboard)).contains("Ann Example"));
        ServerStore.endSessions();
        // The fragment's root view is the LeaderboardsView itself, which both shows the spinner
        // and handles the refresh.
        LeaderboardsView boards = (LeaderboardsView) tray.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        boards.setRefreshing(true);
        boards.onRefresh();
        // Only the spinner's end is checked: a refused fetch must still clear the refreshing
        // state.
        AppRun.await("the refresh to end", () -> !boards.isRefreshing());
    }

    @Test
    public void browseLearningListsByTab() throws Exception {
        String ann = token("ann@example.com", "ann-pass"), ben = token("ben@example.com", "ben-pass"),
                cara = token("cara@example.com", "cara-pass");
        int pricing = insight(ben, "Pricing talk with Contoso", "pricing", 3);
        int demo = insight(ben, "Demo that won the deal", "demo", 3);
        int launch = insight(cara, "Launch notes for Q3", "onboarding", 5);
        int demos = list(ben, "Winning demos", demo), pricingList = list(ben, "Pricing basics", pricing);
        share(demos, "/circles/3/collections", ben);
        share(pricingList, "/circles/3/collections", ben);
        // Circle 5 is the user's other circle, so this list also counts in My Circles.
        share(list(cara, "Launch reading", launch), "/circles/5/collections", cara);
        // These two lists are shared only with the community, never in a circle.
        int picks = list(cara, "Community picks", launch), faq = list(ben, "Field FAQ", pricing, demo);
        share(picks, "/communities/1/collections", cara);
        share(faq, "/communities/1/collections", ben);
        call("PUT", "/circles/3/collections/" + demos, ann, new JSONObject().put("is_selection", true));
        call("PUT", "/communities/1/collections/" + picks, ann, new JSONObject().put("is_selection", true));

        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.fromDrawer(tray, tray.getString(R.string.learning_lists));
        ViewPager pager = (ViewPager) tray.findViewById(R.id.vp_insight_list);
        // My Circles: the lists shared in Ann's circles
        AppRun.await("My Circles", () -> shown(page(pager, 0)).containsAll(List.of("Winning demos", "Pricing basics", "Launch reading")));
        // Field FAQ is shared only with the community, so My Circles must not list it.
        assertTrue(!shown(page(pager, 0)).contains("Field FAQ"));
        pager.setCurrentItem(1);
        AppRun.await("Selections", () -> shown(page(pager, 1)).containsAll(List.of("Winning demos", "Community picks")));
        // Pricing basics is shared in a circle but never marked, so it must not appear among the
        // selections.
        assertTrue(!shown(page(pager, 1)).contains("Pricing basics"));
        pager.setCurrentItem(2);
        AppRun.await("Community", () -> shown(page(pager, 2)).containsAll(List.of("Community picks", "Field FAQ")));
        // The action bar's subtitle must follow the current tab and show the community title in
        // upper case.
        assertEquals(tray.getString(R.string.lb_community_title).toUpperCase(), ((TextView) tray.getSupportActionBar().getCustomView()
                .findViewById(R.id.tv_actionbar_main_content_subtitle)).getText().toString());
        // a row opens its learning list once it shows it: a row is laid out again only after its
        // learning list has loaded
        ListView community = (ListView) page(pager, 2).findViewById(R.id.lv_insight_list);
        // Rows are read from the laid-out children here, not built afresh, since only a laid-out
        // row can be clicked.
        AppRun.await("the first row's learning list", () -> community.getChildCount() > 0
                && shown(community.getChildAt(0)).stream().anyMatch(List.of("Community picks", "Field FAQ")::contains));
        community.getChildAt(0).performClick();
        Intent opened = AppRun.nextStarted();
        assertEquals(ConsumeActivityCollections.class.getName(), opened.getComponent().getClassName());
        // Row order is not fixed by the test, so either community list may be the one opened.
        assertTrue(List.of("Community picks", "Field FAQ").contains(((Collections) opened.getSerializableExtra("Collection")).getName()));
    }

    @Test
    public void myStudyShowsMyBestInsightsDraftsAndNotifications() throws Exception {
        String ann = token("ann@example.com", "ann-pass"), ben = token("ben@example.com", "ben-pass"),
                cara = token("cara@example.com", "cara-pass");
        int checklist = insight(ann, "Onboarding checklist", "onboarding", 3);
        int prices = insight(ann, "Competitor price list", "pricing", 5);
        call("PUT", "/insights/" + checklist, ben, new JSONObject().put("view", true).put("applicable", true).put("inspired", true));
        call("PUT", "/insights/" + prices, ben, new JSONObject().put("view", true));
        call("PUT", "/insights/" + prices, cara, new JSONObject().put("view", true));
        // Two votes on the user's insights and this build give the three unread notifications
        // counted below.
        call("POST", "/insights/" + prices + "/builds", cara, new JSONObject().put("text", "Add the new discounts"));

        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        // The drafts are written straight into local storage, as the capture screen would save
        // them, without any server call.
        for (String title : new String[]{"Call notes", "Demo script", "Objections"}) draft(tray, title);
        AppRun.fromDrawer(tray, tray.getString(R.string.menu_my_study));
        AppRun.await("the most valued", () -> shown(tray.findViewById(R.id.txtMostValuedtitle)).contains("Onboarding checklist"));
        AppRun.await("the most viewed", () -> shown(tray.findViewById(R.id.txtMostViewedTitle)).contains("Competitor price list"));
        // two votes and a build: three unread notifications
        AppRun.await("the unread count", () -> shown(tray.findViewById(R.id.my_notifications_count)).contains("(3)"));
        // Read without polling: by the time the notification count has arrived, the draft count of
        // three is expected to be on screen.
        assertEquals("(3)", ((TextView) tray.findViewById(R.id.txtDraftCount)).getText().toString());
        List<String> drafts = shown(tray.findViewById(R.id.listDraftsPreview));
        // Only two of the three titles are required, so the preview may leave one draft out.
        assertTrue(drafts.toString(), drafts.contains("Objections") && drafts.contains("Demo script"));
        // the links open Ann's own screens
        tray.findViewById(R.id.layMyProfile).performClick();
        assertEquals(MyProfileActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void myProfileShowsMyStatistics() throws Exception {
        String ann = token("ann@example.com", "ann-pass"), ben = token("ben@example.com", "ben-pass"),
                cara = token("cara@example.com", "cara-pass");
        int checklist = insight(ann, "Onboarding checklist", "onboarding", 3);
        int prices = insight(ann, "Competitor price list", "pricing", 5);
        int demo = insight(ben, "Demo that won the deal", "demo", 3);
        call("PUT", "/insights/" + checklist, ben, new JSONObject().put("view", true).put("applicable", true).put("inspired", true));
        call("PUT", "/insights/" + prices, cara, new JSONObject().put("view", true).put("inspired", true));
        call("PUT", "/insights/" + demo, ann, new JSONObject().put("view", true));
        call("POST", "/insights/" + demo + "/builds", ann, new JSONObject().put("text", "Works for retail too"));

        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.fromDrawer(tray, tray.getString(R.string.my_profile));
        AppRun.await("the profile", () -> "Ann Example".equals(((TextView) tray.findViewById(R.id.txtName)).getText().toString()));
        // Role and location are not seeded here; they come from the user record the server starts
        // with.
        assertEquals("Sales Manager", text(tray, R.id.txtRole));
        assertEquals("Berlin", text(tray, R.id.txtLocation));
        // The expected figures match the seeding above: two text insights of the user's own, no
        // video ones, and one build, on the demo insight.
        assertEquals("2", text(tray, R.id.txtTextInsightsCount));
        assertEquals("0", text(tray, R.id.txtVideoInsightsCount));
        assertEquals("1", text(tray, R.id.txtBuildCount));
        // Two views, from the ben and cara tokens; two inspired votes, one from each of them; one
        // applicable vote, from the ben token alone.
        assertEquals("2", text(tray, R.id.txtViewCount));
        assertEquals("2", text(tray, R.id.txtInspirationalCount));
        assertEquals("1", text(tray, R.id.txtActionableCount));
        assertTrue(shown(tray.findViewById(R.id.ll_publish_to_circles_tags_lay)).containsAll(List.of("Sales North", "Product News")));
        assertTrue(shown(tray.findViewById(R.id.ll_frequent_authored_tags)).containsAll(List.of("onboarding", "pricing")));
        assertEquals("1", text(tray, R.id.txtBronzeCount));
        // The demo insight is the only one the user viewed, so its tag is the only frequent viewed
        // tag.
        assertEquals(List.of("demo"), shown(tray.findViewById(R.id.ll_frequent_viewed_tags_lay)));
        // a tag opens its screen
        ((ViewGroup) tray.findViewById(R.id.ll_frequent_viewed_tags_lay)).getChildAt(0).performClick();
        Intent tag = AppRun.nextStarted();
        assertEquals(BrowseTagsActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("demo", ((Tag) tag.getSerializableExtra("TAG")).getText());
    }

    @Test
    public void myProfileFetchErrorIsShown() throws Exception {
        // The lanes are loaded and answered first, so the profile fetch is the first request that
        // the ended sessions refuse.
        NavigationTrayActivity tray = signedInWithLanes();
        ServerStore.endSessions();
        AppRun.fromDrawer(tray, tray.getString(R.string.my_profile));
        AppRun.await("the fetch error", () -> shown(tray.findViewById(android.R.id.content))
                .contains(tray.getString(R.string.error_profile_fetch)));
    }

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(NavigationTrayActivity tray, int id) {
        return ((TextView) tray.findViewById(id)).getText().toString();
    }

    /** The page of a pager at this position. */
    private static View page(ViewPager pager, int position) {
        // The pager's adapter hands back the fragment for this position; its view is null until
        // that fragment has been created, and shown treats null as showing nothing.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return page.getView();
    }

    /** A draft of a text insight, saved as the capture screen saves it. */
    private static void draft(NavigationTrayActivity tray, String title) {
        // The author carries only the numeric id, read as a string from UserConfig and parsed, so
        // the draft belongs to the signed-in user.
        User author = new ConcreteUser.UserBuilder("").withId(Integer.parseInt(UserConfig.getUserNumID(tray))).build();
        Insight draft = new ConcreteInsight.InsightBuilder(author, title, null, new ConcreteTextInsightContent(title + " in full"))
                .withDraftFlag(true).build();
        // Saved through the DAO of the local database, the same storage the app's draft screens
        // read.
        DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, tray).getInsightDAO().createInsight(draft);
    }

    /** Titles in Today's insight lane. */
    /** Signed in, with the start's insights lane loaded and its requests answered (before the session ends). */
    private static NavigationTrayActivity signedInWithLanes() throws Exception {
        // One insight by another user, so the lane has something to show once loaded.
        insight(token("ben@example.com", "ben-pass"), "Kickoff", "onboarding", 3);
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.await("the insights lane", () -> !lane(tray).isEmpty());
        // and no request left in flight: a new one for the same page would take its answer
        AppRun.awaitAnswered("the start's requests");
        return tray;
    }

    /**
     * Reads titles from the rows under the insight lane's container; the lane is empty until its
     * adapter has rows.
     */
    private static List<String> lane(NavigationTrayActivity tray) {
        return titles(tray.findViewById(R.id.swim_lane_container), R.id.video_title);
    }

    /** Names in Today's learning-list lane. */
    private static List<String> lists(NavigationTrayActivity tray) {
        return titles(tray.findViewById(R.id.collection_swim_lane_container), R.id.title);
    }

    /** The texts of the views with this id in the rows of the lists under root. */
    private static List<String> titles(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) root).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row is built afresh with no view to recycle, so rows scrolled out of sight
                // are read too.
                View row = adapter.getView(i, null, (ViewGroup) root);
                TextView text = row == null ? null : (TextView) row.findViewById(id);
                if (text != null) texts.add(text.getText().toString());
            }
        } else if (root instanceof ViewGroup) {
            // Depth-first through the children, so the order of the titles follows the layout.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(titles(((ViewGroup) root).getChildAt(i), id));
        }
        return texts;
    }

    /** Picks a spinner's entry as the user does. */
    private static void select(NavigationTrayActivity tray, int spinner, int position) {
        ((Spinner) tray.findViewById(spinner)).setSelection(position);
        // Setting a selection only schedules its listener; idling lets the listener and the reload
        // it starts run before the caller checks.
        AppRun.idle();
    }

    // ---------------------------------------------------------------- helpers

    /** The texts a view shows, the rows of its lists included (each row as its adapter makes it). */
    public static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is invisible or gone, and everything under it, adds nothing; a null view
        // gives an empty list.
        if (view == null || view.getVisibility() != View.VISIBLE) return texts;
        // Any TextView subclass, buttons included, adds its text; a ViewGroup is checked
        // separately below.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Rows are made by the adapter anew, so the texts come in adapter order even when
                // the list has not been laid out.
                texts.addAll(shown(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            // Children are read in child order, so indexOf comparisons on the result reflect the
            // order on screen.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Signs in to the stand-in server as the sign-in library does; returns the id token. */
    public static String token(String email, String password) throws Exception {
        // Sent without a token; the id_token field of the reply is used as the bearer token in
        // later calls.
        return call("POST", "/oauth/ro", null, new JSONObject().put("username", email).put("password", password))
                .getString("id_token");
    }

    /** A published text insight in a circle, with one tag; returns its id. */
    public static int insight(String token, String title, String tag, int circle) throws Exception {
        // The body is the title with ", in short" appended; the circle and the tag each go in as
        // one-element arrays.
        JSONObject created = call("POST", "/insights", token, new JSONObject().put("type", "TEXT").put("title", title)
                .put("body", title + ", in short").put("circles", new JSONArray().put(circle))
                .put("user_tags", new JSONArray().put(tag)));
        String uri = created.getString("uri");
        // The id is the last path segment of the returned uri: a uri ending in /insights/12 gives
        // 12; a non-numeric segment throws NumberFormatException.
        return Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
    }

    /** A learning list of these insights; returns its id. */
    public static int list(String token, String name, int... insights) throws Exception {
        JSONArray ids = new JSONArray();
        // Ids go in the order given, so the list keeps the insights in argument order.
        for (int i : insights) ids.put(i);
        String uri = call("POST", "/learning-lists", token, new JSONObject().put("name", name).put("insights", ids)).getString("uri");
        return Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
    }

    /** Shares a learning list with a circle or the community (path /circles/ID/collections, ...). */
    public static void share(int list, String path, String token) throws Exception {
        // The path chooses the target: /circles/3/collections shares with circle 3,
        // /communities/1/collections with the community.
        call("POST", path, token, new JSONObject().put("collection_id", new JSONArray().put(list)));
    }

    /** One call to the stand-in server, as the app makes it; the reply must be 200. */
    public static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        // Without a token no Authorization header is sent, as for signing in.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            // Must be set before getOutputStream; requests without a body send none.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status but 200 fails the test with the method and path as its message, before the
        // body is read; getInputStream would throw on error codes anyway.
        assertEquals(method + " " + path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or later; the reply is read in full before
            // parsing.
            in.transferTo(bytes);
            // The reply must be a JSON object: an empty body or a JSON array throws a
            // JSONException.
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }
}
