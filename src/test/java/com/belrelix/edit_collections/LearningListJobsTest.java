package com.belrelix.edit_collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrelix.add_to_collections.AddToCollectionActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.imodule.BaseModuleView;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.winsight.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LearningListJobsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stopServer();
    }

    @Test
    public void j35_addInsightToNewList() throws Exception {
        int insightId = insight("ben", "Price talk");
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AddToCollectionActivity add = addToList(openInsight(tray, "Price talk"));
        ((EditText) add.findViewById(R.id.edt_collections)).setText("Pricing basics");
        add.findViewById(R.id.btn_add_new_collection).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditCollectionsActivity edit = AppRun.follow(EditCollectionsActivity.class);
        AppRun.awaitText(edit, "Price talk");
        edit.findViewById(R.id.tv_rightText).performClick();
        AppRun.await("the edit screen to close", edit::isFinishing);
        assertEquals(201, shadowOf(edit).getResultCode());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 201, null);
        assertTrue(add.isFinishing());

        JSONObject list = ownLists("ann").getJSONArray("items").getJSONObject(0);
        assertEquals("Pricing basics", list.getString("name"));
        assertEquals("[" + insightId + "]", insightsOf("ann", list.getInt("id")));
    }

    @Test
    public void j35_addInsightToExistingList() throws Exception {
        int first = insight("ben", "Price talk"), second = insight("cara", "Demo flow");
        AppRun.serverCall("ann@example.com", "ann-pass", "POST", "/learning-lists",
                "{\"name\":\"Pricing basics\",\"insights\":[" + first + "]}");
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AddToCollectionActivity add = addToList(openInsight(tray, "Demo flow"));
        View row = AppRun.awaitText(add, "Pricing basics");
        while (!(row instanceof BaseModuleView)) row = (View) row.getParent();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row.performClick();
        AlertDialog done = awaitDialog(before);
        assertEquals(add.getString(R.string.alert_msg_insight_added, "Pricing basics"),
                shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRun.await("the add screen to close", add::isFinishing);
        int id = ownLists("ann").getJSONArray("items").getJSONObject(0).getInt("id");
        assertEquals("[" + first + "," + second + "]", insightsOf("ann", id));
    }

    /** J35 check: an empty name is sent as typed; the server's refusal shows the failure alert. */
    @Test
    public void j35_newListWithoutNameFails() throws Exception {
        insight("ben", "Price talk");
        AddToCollectionActivity add = addToList(openInsight(AppRun.signIn("ann@example.com", "ann-pass"), "Price talk"));
        add.findViewById(R.id.btn_add_new_collection).performClick();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        before.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(add.getString(R.string.alert_msg_ll_create_failed),
                shadowOf(awaitDialog(before)).getMessage().toString());
        assertEquals(0, ownLists("ann").getJSONArray("items").length());
    }

    /** Waits for an alert other than the one shown before. */
    static AlertDialog awaitDialog(AlertDialog before) {
        AppRun.await("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A text insight in circle Sales North (3, ann's and ben's), posted by the seeded user. */
    static int insight(String user, String title) throws Exception {
        JSONObject created = AppRun.serverCall(user + "@example.com", user + "-pass", "POST", "/insights",
                "{\"type\":\"TEXT\",\"title\":\"" + title + "\",\"body\":\"" + title + " body\",\"circles\":[3,5]}");
        String uri = created.getString("uri");
        return Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
    }

    static JSONObject ownLists(String user) throws Exception {
        return AppRun.serverCall(user + "@example.com", user + "-pass", "GET", "/users/current/collections", null);
    }

    /** The ids of the list's insights, in order, as the server holds them. */
    static String insightsOf(String user, int listId) throws Exception {
        JSONArray ordered = AppRun.serverCall(user + "@example.com", user + "-pass", "GET", "/learning-lists/" + listId,
                null).getJSONArray("ordered_insights");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < ordered.length(); i++) ids.append(i == 0 ? "" : ",").append(ordered.getJSONObject(i).getInt("id"));
        return "[" + ids + "]";
    }

    /** Taps the insight's row on the screen and opens it. */
    static ConsumeActivity openInsight(Activity screen, String title) {
        View v = AppRun.awaitText(screen, title);
        while (v.findViewById(R.id.clickable_area) == null) v = (View) v.getParent();
        v.findViewById(R.id.clickable_area).performClick();
        return AppRun.follow(ConsumeActivity.class);
    }

    /** The opened insight's add-to-list button. */
    static AddToCollectionActivity addToList(ConsumeActivity insight) {
        insight.findViewById(R.id.btn_add_to_list).performClick();
        return AppRun.follow(AddToCollectionActivity.class);
    }
}
