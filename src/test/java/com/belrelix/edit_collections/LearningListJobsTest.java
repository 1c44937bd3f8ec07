/*
 * Exercises learning lists from sign-in onward under Robolectric. Each test seeds data on the test
 * server through REST calls made as a seeded user, signs in through the app, and drives screens by
 * finding views by their text and clicking them. It then reads the server's state back to check
 * what the app sent. The static helpers fall into server calls (as, insight, list, ownLists,
 * insightsOf, listJson, typeOf) and screen steps (tapRow, tapModule, openInsight, openEdit,
 * addToList, awaitDialog); the screen steps find a view by text and walk up its parents to the
 * container that takes the click.
 */
package com.belrelix.edit_collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.belrelix.add_to_collections.AddToCollectionActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.imodule.BaseModuleView;
import com.belrelix.start.AppRun;
import com.belrelix.winsight.R;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Learning lists from the start, signed in as ann against the stand-in server: adding an insight to a
 * learning list, viewing a list and editing it, each as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningListJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server run; tearDown stops it so the next setUp can start it
        // again.
        AppRun.startServerWhenFree();
    }

    @After
    public void tearDown() {
        AppRun.stopServer();
    }

    @Test
    public void addInsightToNewList() throws Exception {
        // The insight is posted by another user in the default circles, so it reaches the
        // signed-in user through a shared circle.
        int insightId = insight("ben", "Price talk");
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AddToCollectionActivity add = addToList(openInsight(tray, "Price talk"));
        ((EditText) add.findViewById(R.id.edt_collections)).setText("Pricing basics");
        // Tapping create opens a dialog; its positive button confirms a new list under the name
        // typed in the field.
        add.findViewById(R.id.btn_add_new_collection).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Creating the list leads to the edit screen, which already shows the insight being added.
        EditCollectionsActivity edit = AppRun.follow(EditCollectionsActivity.class);
        AppRun.awaitText(edit, "Price talk");
        // Tapping tv_rightText saves the list and finishes the edit screen.
        edit.findViewById(R.id.tv_rightText).performClick();
        AppRun.await("the edit screen to close", edit::isFinishing);
        // 201 is the result code the edit screen sets on save; Robolectric does not pass results
        // between activities by itself, so it is handed to the add screen by hand, which then
        // finishes.
        assertEquals(201, shadowOf(edit).getResultCode());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 201, null);
        assertTrue(add.isFinishing());

        // The user's only list sits at index 0 of items, so its name and its ordered insight ids
        // can be checked.
        JSONObject list = ownLists("ann").getJSONArray("items").getJSONObject(0);
        assertEquals("Pricing basics", list.getString("name"));
        assertEquals("[" + insightId + "]", insightsOf("ann", list.getInt("id")));
    }

    @Test
    public void addInsightToExistingList() throws Exception {
        int first = insight("ben", "Price talk"), second = insight("cara", "Demo flow");
        // The list already holds the first insight, so adding the second must place it after the
        // first.
        list("ann", "Pricing basics", first);
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AddToCollectionActivity add = addToList(openInsight(tray, "Demo flow"));
        AppRun.awaitText(add, "Pricing basics");
        // The latest alert before the tap is kept so that awaitDialog can tell the new alert from
        // any older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tapModule(add, "Pricing basics");
        AlertDialog done = awaitDialog(before);
        assertEquals(add.getString(R.string.alert_msg_insight_added, "Pricing basics"),
                shadowOf(done).getMessage().toString());
        // The neutral button dismisses the success alert and closes the add screen.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRun.await("the add screen to close", add::isFinishing);
        int id = ownLists("ann").getJSONArray("items").getJSONObject(0).getInt("id");
        // The server order is first then second: the add appends at the end.
        assertEquals("[" + first + "," + second + "]", insightsOf("ann", id));
    }

    @Test
    public void viewList() throws Exception {
        int first = insight("ben", "Price talk"), second = insight("cara", "Demo flow");
        int id = list("ann", "Pricing basics", first, second);
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.fromDrawer(tray, "My learning lists");
        tapModule(tray, "Pricing basics");
        ConsumeActivityCollections screen = AppRun.follow(ConsumeActivityCollections.class);
        // The count line reads "2 " plus the insights string, one per seeded insight.
        AppRun.awaitText(screen, "2 " + screen.getString(R.string.insights));
        AppRun.awaitText(screen, "Price talk body");
        // a card still loading takes no tap: the user taps again
        int[] taps = {0};
        // The check runs every await round, but taps only when the counter is a multiple of 20
        // (rounds 0, 20, 40 and so on), which spaces out repeat taps while the card loads.
        AppRun.await("\"Demo flow body\" on a tap on its card", () -> {
            if (taps[0]++ % 20 == 0) tapModule(screen, "Demo flow");
            return AppRun.findText(screen.getWindow().getDecorView(), "Demo flow body") != null;
        });
        // Opening the list once must count exactly one view on the server.
        assertEquals(1, as("ann", "GET", "/learning-lists/" + id, null).getInt("views"));
    }

    @Test
    public void editNameOrderAndInsights() throws Exception {
        int a = insight("ben", "Price talk"), b = insight("cara", "Demo flow"), c = insight("ben", "Kickoff"),
                d = insight("cara", "Old news");
        int id = list("ann", "Pricing basics", a, b, c, d);
        EditCollectionsActivity edit = openEdit(AppRun.signIn("ann@example.com", "ann-pass"), "Pricing basics");
        // Walks up from the text to the row that holds the delete button.
        View row = AppRun.awaitText(edit, "Demo flow");
        while (row.findViewById(R.id.btn_delete_insight) == null) row = (View) row.getParent();
        // Deleting b leaves a, c, d; moving position 1 to 0 then gives c, a, d, which is the order
        // checked after save.
        row.findViewById(R.id.btn_delete_insight).performClick();
        ((DragSortListView) edit.findViewById(R.id.list_edit_insight)).moveItem(1, 0);
        ((EditText) edit.findViewById(R.id.edt_collection_name)).setText("Pricing deep dive");
        edit.findViewById(R.id.tv_rightText).performClick();
        AppRun.await("the edit screen to close", edit::isFinishing);

        JSONObject saved = as("ann", "GET", "/learning-lists/" + id, null);
        assertEquals("Pricing deep dive", saved.getString("name"));
        assertEquals("[" + c + "," + a + "," + d + "]", insightsOf("ann", id));
    }

    @Test
    public void sharing() throws Exception {
        int id = list("ann", "Pricing basics", insight("ben", "Price talk"));
        // Starts from a list already shared with the circle and showing its selection button.
        EditCollectionsActivity edit = shareWithSalesNorth(id);
        View selections = edit.findViewById(R.id.ll_selection_tray);
        // Tapping the circle's button in the selection tray marks the list as a selection there,
        // seen as "is_selection":true in the list JSON.
        AppRun.findText(selections, "Sales North").performClick();
        AppRun.await("a selection of Sales North", () -> listJson(id).toString().contains("\"is_selection\":true"));
        AppRun.awaitText(edit, edit.getString(R.string.community)).performClick();
        // Choosing community sets the server type to COMMUNITY; choosing personal below sets it
        // back to PRIVATE.
        AppRun.await("the list shared with the community", () -> typeOf(id).equals("COMMUNITY"));
        AppRun.await("the community selection button", () -> AppRun.findText(selections, "Community") != null);
        AppRun.awaitText(edit, edit.getString(R.string.personal)).performClick();
        AppRun.await("the list personal again", () -> typeOf(id).equals("PRIVATE"));
        // No shown dialog may carry the type-update failure message; dialogs that are not alerts
        // map to null, which never equals the string.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNotEquals(edit.getString(R.string.alert_msg_ll_type_update_failed),
                    shown instanceof AlertDialog ? shadowOf((AlertDialog) shown).getMessage() : null);
        }
    }

    @Test
    public void moveInsight() throws Exception {
        int a = insight("ben", "Price talk"), b = insight("cara", "Demo flow"), c = insight("ben", "Kickoff");
        int from = list("ann", "Pricing basics", a, b), to = list("ann", "Demos", c);
        EditCollectionsActivity edit = openEdit(AppRun.signIn("ann@example.com", "ann-pass"), "Pricing basics");
        View row = AppRun.awaitText(edit, "Demo flow");
        while (row.findViewById(R.id.btn_move_insight) == null) row = (View) row.getParent();
        // The move button opens the add screen, where the target list is picked.
        row.findViewById(R.id.btn_move_insight).performClick();
        AddToCollectionActivity add = AppRun.follow(AddToCollectionActivity.class);
        AppRun.awaitText(add, "Demos");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tapModule(add, "Demos");
        awaitDialog(before).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRun.await("the add screen to close", add::isFinishing);
        // The add screen's result code is passed to the edit screen by hand, after which the edit
        // screen closes.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), null);
        AppRun.await("the edit screen to close", edit::isFinishing);
        // The moved insight leaves the source list and is appended after the target's existing
        // insight.
        assertEquals("[" + a + "]", insightsOf("ann", from));
        assertEquals("[" + c + "," + b + "]", insightsOf("ann", to));
    }

    /** When the list can't be fetched, the screen says so. */
    @Test
    public void fetchErrorShown() throws Exception {
        list("ann", "Pricing basics", insight("ben", "Price talk"));
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.fromDrawer(tray, "My learning lists");
        AppRun.awaitText(tray, "Pricing basics");
        // The outage starts only after the list row is showing, so the fetch made on the tap is
        // the one that fails.
        AppRun.outage();
        tapModule(tray, "Pricing basics");
        ConsumeActivityCollections screen = AppRun.follow(ConsumeActivityCollections.class);
        AppRun.awaitText(screen, screen.getString(R.string.error_net_conn));
    }

    /** A name the server refuses (empty) shows the failure alert, whose OK leaves the screen. */
    @Test
    public void emptyNameRefused() throws Exception {
        int id = list("ann", "Pricing basics", insight("ben", "Price talk"));
        EditCollectionsActivity edit = openEdit(AppRun.signIn("ann@example.com", "ann-pass"), "Pricing basics");
        AppRun.awaitText(edit, "Price talk");
        ((EditText) edit.findViewById(R.id.edt_collection_name)).setText("");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        edit.findViewById(R.id.tv_rightText).performClick();
        AlertDialog failed = awaitDialog(before);
        assertEquals(edit.getString(R.string.alert_msg_ll_name_update_failed), shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRun.await("the edit screen to close", edit::isFinishing);
        // The server still holds the old name, so the refused save changed nothing.
        assertEquals("Pricing basics", as("ann", "GET", "/learning-lists/" + id, null).getString("name"));
    }

    /** An empty name is sent as typed; the server's refusal shows the failure alert. */
    @Test
    public void newListWithoutNameFails() throws Exception {
        insight("ben", "Price talk");
        AddToCollectionActivity add = addToList(openInsight(AppRun.signIn("ann@example.com", "ann-pass"), "Price talk"));
        add.findViewById(R.id.btn_add_new_collection).performClick();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The alert open at this point is the new-list dialog itself, so waiting past it yields
        // the failure alert that follows.
        before.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(add.getString(R.string.alert_msg_ll_create_failed),
                shadowOf(awaitDialog(before)).getMessage().toString());
        // The server holds no list for the user afterwards.
        assertEquals(0, ownLists("ann").getJSONArray("items").length());
    }

    /** A failed add whose alert the user closes with back shows the alert again on the next try. */
    @Test
    public void addFailureAlertShowsAgainAfterBack() throws Exception {
        // A list with no insights, so the add would be its first.
        list("ann", "Pricing basics");
        insight("ben", "Price talk");
        AddToCollectionActivity add = addToList(openInsight(AppRun.signIn("ann@example.com", "ann-pass"), "Price talk"));
        AppRun.awaitText(add, "Pricing basics");
        // The outage starts after the list shows, so the list fetch succeeded and only the add
        // fails.
        AppRun.outage();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tapModule(add, "Pricing basics");
        AlertDialog failed = awaitDialog(before);
        assertEquals(add.getString(R.string.alert_msg_ll_add_insight_failed), shadowOf(failed).getMessage().toString());
        // cancel is what back does to a dialog; the next alert is awaited against this one, so a
        // second alert must really be shown.
        failed.cancel();
        tapModule(add, "Pricing basics");
        assertEquals(add.getString(R.string.alert_msg_ll_add_insight_failed),
                shadowOf(awaitDialog(failed)).getMessage().toString());
    }

    /** A selection the server refuses (the sharing ended from elsewhere) shows the failure alert. */
    @Test
    public void refusedSelectionShowsAlert() throws Exception {
        int id = list("ann", "Pricing basics", insight("ben", "Price talk"));
        EditCollectionsActivity edit = shareWithSalesNorth(id);
        View selections = edit.findViewById(R.id.ll_selection_tray);
        // The sharing with circle 3 is ended directly on the server, so the app's view of the list
        // is out of date when the tap comes.
        as("ann", "DELETE", "/circles/3/collections/" + id, null);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppRun.findText(selections, "Sales North").performClick();
        assertEquals(edit.getString(R.string.alert_msg_ll_type_update_failed),
                shadowOf(awaitDialog(before)).getMessage().toString());
    }

    /** Waits for an alert other than the one shown before. */
    static AlertDialog awaitDialog(AlertDialog before) {
        // Compares by identity, so any alert object other than before counts, even one with the
        // same message; before may be null when no alert has shown yet.
        AppRun.await("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A call to the stand-in server as the seeded user (ann, ben, cara), as from another device. */
    public static JSONObject as(String user, String method, String path, String body) throws Exception {
        // The password follows the seeded pattern, user plus "-pass"; every reply, DELETE
        // included, must parse as a JSON object or this throws.
        return new JSONObject(AppRun.asUser(user + "@example.com", user + "-pass", method, path, body));
    }

    /**
     * A text insight posted by the seeded user, in these circles (none: Sales North and Product
     * News, where ann and ben are).
     */
    public static int insight(String user, String title, int... circles) throws Exception {
        // The body is the title plus " body", which is the text viewList looks for on the screen.
        JSONObject created = as(user, "POST", "/insights",
                new JSONObject().put("type", "TEXT").put("title", title).put("body", title + " body")
                        .put("circles", new JSONArray(circles.length > 0 ? circles : new int[]{3, 5})).toString());
        // The new id is the last path segment of the returned uri, so a uri ending in /17 gives
        // 17.
        String uri = created.getString("uri");
        return Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
    }

    /** A learning list of the seeded user's, with these insights; returns its id. */
    public static int list(String user, String name, int... insights) throws Exception {
        // Same uri parsing as insight; the insights array keeps the order given.
        String uri = as(user, "POST", "/learning-lists",
                new JSONObject().put("name", name).put("insights", new JSONArray(insights)).toString()).getString("uri");
        return Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
    }

    static JSONObject ownLists(String user) throws Exception {
        // The user's own collections; tests read items[0] as the only list.
        return as(user, "GET", "/users/current/collections", null);
    }

    /** The ids of the list's insights, in order, as the server holds them. */
    static String insightsOf(String user, int listId) throws Exception {
        JSONArray ordered = as(user, "GET", "/learning-lists/" + listId, null).getJSONArray("ordered_insights");
        StringBuilder ids = new StringBuilder();
        // Builds "[id1,id2]" with no spaces to match the strings the tests build; an empty list
        // gives "[]".
        for (int i = 0; i < ordered.length(); i++) ids.append(i == 0 ? "" : ",").append(ordered.getJSONObject(i).getInt("id"));
        return "[" + ids + "]";
    }

    /** Taps the insight's row on the screen and opens it. */
    public static ConsumeActivity openInsight(Activity screen, String title) {
        return tapRow(screen, title, ConsumeActivity.class);
    }

    /** Taps the clickable area of the row showing the text, and follows the screen it opens. */
    static <T extends Activity> T tapRow(Activity screen, String text, Class<T> opens) {
        // Walks up the parent chain to the nearest view that contains clickable_area.
        View v = AppRun.awaitText(screen, text);
        while (v.findViewById(R.id.clickable_area) == null) v = (View) v.getParent();
        v.findViewById(R.id.clickable_area).performClick();
        // follow returns the activity the click started, of the given class.
        return AppRun.follow(opens);
    }

    /** From the drawer's "My learning lists", the edit button of the list. */
    /** Ann shares her list "Pricing basics" with Sales North and waits for its selection button. */
    private EditCollectionsActivity shareWithSalesNorth(int id) {
        EditCollectionsActivity edit = openEdit(AppRun.signIn("ann@example.com", "ann-pass"), "Pricing basics");
        AppRun.awaitText(edit, "Price talk");
        // Choosing my_circles and then the circle shares the list, which turns the server type to
        // MYCIRCLES.
        AppRun.awaitText(edit, edit.getString(R.string.my_circles)).performClick();
        AppRun.awaitText(edit, "Sales North").performClick();
        AppRun.await("the list shared with Sales North", () -> typeOf(id).equals("MYCIRCLES"));
        View selections = edit.findViewById(R.id.ll_selection_tray);
        // The tray button is waited for because later taps on the circle name need it.
        AppRun.await("the moderator's selection button", () -> AppRun.findText(selections, "Sales North") != null);
        return edit;
    }

    static EditCollectionsActivity openEdit(NavigationTrayActivity tray, String name) {
        AppRun.fromDrawer(tray, "My learning lists");
        View row = AppRun.awaitText(tray, name);
        while (!(row instanceof BaseModuleView)) row = (View) row.getParent();
        row.findViewById(R.id.btn_edit).performClick();
        return AppRun.follow(EditCollectionsActivity.class);
    }

    /** Ann's list as the server holds it. */
    static JSONObject listJson(int listId) {
        try {
            return as("ann", "GET", "/learning-lists/" + listId, null);
        } catch (Exception e) {
            // Wrapped as an AssertionError so that typeOf and listJson can sit inside await
            // conditions without checked exceptions.
            throw new AssertionError(e);
        }
    }

    static String typeOf(int listId) {
        // optString gives an empty string when type is absent, so the waits never throw on a
        // missing type.
        return listJson(listId).optString("type");
    }

    /** Taps the list or insight module showing the text. */
    public static void tapModule(Activity screen, String text) {
        View v = AppRun.awaitText(screen, text);
        while (!(v instanceof BaseModuleView)) v = (View) v.getParent();
        // Clicks the module view itself, not a button inside it.
        v.performClick();
    }

    /** The opened insight's add-to-list button. */
    static AddToCollectionActivity addToList(ConsumeActivity insight) {
        // The add-to-list button starts AddToCollectionActivity, which follow returns.
        insight.findViewById(R.id.btn_add_to_list).performClick();
        return AppRun.follow(AddToCollectionActivity.class);
    }
}
