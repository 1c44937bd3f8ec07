/*
 * Drives the search screen end to end under Robolectric. Each test signs in, opens search from the
 * main screen's icon, types into the box and fires the keyboard's search action. It then checks
 * the five result tabs, the day filter, the history list or the error text. Answers arrive
 * asynchronously, so every check after a search waits on a condition before it asserts.
 */
package com.belrelix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrelix.browse_tags.BrowseTagsActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Tag;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.server.ServerStore;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.winsight.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.belrelix.today.BrowseJobsTest.call;
import static com.belrelix.today.BrowseJobsTest.insight;
import static com.belrelix.today.BrowseJobsTest.shown;
import static com.belrelix.today.BrowseJobsTest.token;

/**
 * Search from the program's start, signed in as Ann: the typed text finds insights, tags,
 * authors, circles and categories on the stand-in server, the day filter narrows the insights, and
 * the terms are kept as history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void start() throws Exception {
        AppRun.startServerWhenFree();
    }

    /**
     * JUnit runs this after every test, failed ones included, so the server started before each
     * test is always stopped.
     */
    @After
    public void stop() {
        AppRun.stopServer();
    }

    @Test
    public void searchFindsEachKindAndKeepsTheTerm() throws Exception {
        // Two other authors get tokens, so their insights come from people other than the
        // signed-in user and the authors tab has three names.
        String ben = token("ben@example.com", "ben-pass"), cara = token("cara@example.com", "cara-pass");
        insight(ben, "Demo that won the deal", "teamwork", 3);
        // The returned id is kept so that only this insight is aged; the first one stays recent.
        int review = insight(cara, "Review of the launch", "demo", 5);
        // At forty days old this insight falls outside the thirty-day filter set later, yet it
        // still matches the unfiltered search.
        ServerStore.age(review, 40);

        SearchActivity search = open();
        EditText box = (EditText) search.findViewById(R.id.edt_search);
        // an empty box sends nothing
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Pending work runs first, so a request sent by mistake would already have changed the
        // container and the history checked below.
        AppRun.idle();
        assertEquals(View.GONE, search.findViewById(R.id.search_results_container).getVisibility());
        assertTrue(UserConfig.getSearchHistory(search).isEmpty());

        // Every expected string below contains the letter e, so this one term reaches all five
        // tabs.
        box.setText("e");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager tabs = (ViewPager) search.findViewById(R.id.vp_search_results_list);
        // The pager is null-checked first because it is absent until results are laid out; page 0
        // holds the insights.
        AppRun.await("the insights found", () -> tabs(search) != null
                && shown(page(tabs(search), 0)).containsAll(List.of("Demo that won the deal", "Review of the launch")));
        // containsAll lets other matching rows appear as well; pages 1 to 4 are read only after
        // page 0 has filled.
        assertTrue(shown(page(tabs(search), 1)).containsAll(List.of("teamwork", "demo")));
        assertTrue(shown(page(tabs(search), 2)).containsAll(List.of("Ann Example", "Ben Sample", "Cara Test")));
        assertTrue(shown(page(tabs(search), 3)).containsAll(List.of("Sales North", "Sales South", "Product News")));
        assertTrue(shown(page(tabs(search), 4)).containsAll(List.of("Competition", "Customers")));
        // After one search the history holds exactly that term.
        assertEquals(List.of("e"), UserConfig.getSearchHistory(search));

        // the last 30 days leave out Cara's review of 40 days ago
        ((Spinner) search.findViewById(R.id.spn_advanced_options_type)).setSelection(2);
        // The old review must drop out while the recent insight stays, which shows the filter
        // searched again rather than emptying the list.
        AppRun.await("the last 30 days", () -> {
            List<String> found = shown(page(tabs(search), 0));
            return !found.contains("Review of the launch") && found.contains("Demo that won the deal");
        });
        // and the filter's search answered: under Robolectric a spinner reports a pick at once and
        // again at its next layout, so the search goes out twice; an answer that comes after the box
        // is cleared puts the results back over the history
        AppRun.awaitAnswered("the filter's searches");

        // a tag opens its screen, an author theirs
        ListView tagRows = (ListView) page(tabs(search), 1).findViewById(R.id.lv_insight_list);
        // A null view with position 0 and id 0 is enough to trigger the list's click listener on
        // the first row.
        tagRows.performItemClick(null, 0, 0);
        Intent tag = AppRun.nextStarted();
        assertEquals(BrowseTagsActivity.class.getName(), tag.getComponent().getClassName());
        // Row order is not fixed here, so either seeded tag is accepted.
        assertTrue(List.of("teamwork", "demo").contains(((Tag) tag.getSerializableExtra("TAG")).getText()));
        ListView authorRows = (ListView) page(tabs(search), 2).findViewById(R.id.lv_insight_list);
        authorRows.performItemClick(null, 0, 0);
        Intent author = AppRun.nextStarted();
        assertEquals(UserDataActivity.class.getName(), author.getComponent().getClassName());
        // The first author row is expected to be the signed-in user.
        assertEquals("Ann Example", author.getStringExtra("USER_NAME"));

        // cleared, the box shows the history; a term from it searches again
        search.findViewById(R.id.search_clear).performClick();
        // Clearing swaps the results for the history list, which must show exactly the one stored
        // term.
        AppRun.await("the history", () -> List.of("e").equals(shown(search.findViewById(R.id.lv_search_history_list))));
        ((ListView) search.findViewById(R.id.lv_search_history_list)).performItemClick(null, 0, 0);
        // Picking the entry refills the box and searches again, so the results container returns.
        AppRun.await("the results again", () -> search.findViewById(R.id.search_results_container).getVisibility() == View.VISIBLE);
        assertEquals("e", box.getText().toString());
    }

    @Test
    public void searchForCSharpFindsOnlyCSharp() throws Exception {
        // Posts straight to the server as the second author, bypassing the app's screens.
        AppRun.asUser("ben@example.com", "ben-pass", "POST", "/insights", "{\"type\":\"TEXT\",\"title\":\"C# tips\","
                + "\"body\":\"Read the docs\",\"circles\":[3]}");
        AppRun.asUser("ben@example.com", "ben-pass", "POST", "/insights", "{\"type\":\"TEXT\",\"title\":\"Cold calls\","
                + "\"body\":\"Call back\",\"circles\":[3]}");

        SearchActivity search = open();
        EditText box = (EditText) search.findViewById(R.id.edt_search);
        // A query cut down to "C" would also match "Cold calls", so a single result shows that the
        // '#' reached the server intact.
        box.setText("C#");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.await("the insights found", () -> tabs(search) != null && shown(page(tabs(search), 0)).contains("C# tips"));
        // Waiting for every answer keeps a late response from adding rows after they are counted.
        AppRun.awaitAnswered("the search");
        ListView rows = (ListView) page(tabs(search), 0).findViewById(R.id.lv_insight_list);
        assertFalse(shown(rows).contains("Cold calls"));
        // Header and footer views are subtracted so that only result rows are counted, and there
        // must be exactly 1.
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void serverErrorIsShown() {
        SearchActivity search = open();
        // Sessions end after sign-in, so the search that follows fails on the server's side.
        ServerStore.endSessions();
        EditText box = (EditText) search.findViewById(R.id.edt_search);
        box.setText("pricing");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The error text is looked for across the whole content view, wherever it is shown.
        AppRun.await("the error", () -> shown(search.findViewById(android.R.id.content))
                .contains(search.getString(R.string.error_server_search)));
        assertFalse(search.findViewById(R.id.search_results_container).getVisibility() == View.VISIBLE);
    }

    /** Signed in as Ann, the search icon of the main screen opens the search. */
    private static SearchActivity open() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        // The idle above lets the main screen settle before its action bar's custom view is
        // searched for the icon.
        tray.getSupportActionBar().getCustomView().findViewById(R.id.iv_search_icon).performClick();
        SearchActivity search = AppRun.follow(SearchActivity.class);
        AppRun.idle();
        return search;
    }

    /** The pager of the results shown now. */
    private static ViewPager tabs(SearchActivity search) {
        // Looked up on every call rather than cached, so a check reads the pager now in the
        // layout, or null when there is none.
        return (ViewPager) search.findViewById(R.id.vp_search_results_list);
    }

    private static View page(ViewPager pager, int position) {
        // The adapter's instantiateItem returns the fragment for that position; its view can still
        // be null before the fragment is created.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }
}
