/*
 * Runs Robolectric tests of the insight screen end to end against a local server that AppRun
 * starts before each test and stops after it. Each test publishes content over HTTP as one seeded
 * user through as() and the publish helpers, signs in as another user, opens the insight by
 * tapping its row, and acts on the screen. It then checks the server with GET calls and the screen
 * with recursive view searches. reseed restarts the server from an edited copy of the seed file,
 * passed by a system property that stop clears. sVideoUrl carries the last uploaded video address
 * from publishVideo to the video test.
 */
package com.belrelix.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrelix.common.AddBuildActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.winsight.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * The jobs on an insight from the program's start: Ben publishes through the stand-in
 * server as his app would, Ann signs in, taps the insight in the main screen's list and acts on it;
 * each test then checks what the stand-in server holds and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumeJobsTest {

    @Before
    public void start() throws Exception {
        // Runs before every test, so each test begins against a freshly started server rather than
        // one holding an earlier test's insights.
        AppRun.startServerWhenFree();
    }

    @After
    public void stop() {
        // Stopping the server after each test pairs with start, so the next test can start its
        // own.
        AppRun.stopServer();
        // Cleared so a seed edited by reseed in one test does not reach the server start of the
        // next test.
        System.clearProperty("winsight.server.seed");
    }

    /** Waits until the server-side condition holds. */
    static void until(String what, Callable<Boolean> condition) {
        // Adapts a Callable, whose server calls throw checked exceptions, to AppRun.await; any
        // exception becomes an AssertionError with that cause, so the test fails with the original
        // error attached.
        AppRun.await(what, () -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Restarts the stand-in server from the seed as changed by the edit. */
    static void reseed(ThrowingConsumer edit) throws Exception {
        // The seed path is relative to the working directory; the edit then changes the parsed
        // JSON in place before it is written out.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        edit.accept(seed);
        // The copy goes to a temporary file that is deleted when the JVM exits; the property is
        // set before the stop and start below, so the restarted server is launched with it already
        // in place.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("winsight.server.seed", file.getPath());
        AppRun.stopServer();
        AppRun.startServerWhenFree();
    }

    /**
     * Unlike java.util.function.Consumer, this lets an edit throw the checked JSONException that
     * the JSONObject calls declare.
     */
    interface ThrowingConsumer {
        void accept(JSONObject seed) throws Exception;
    }

    /** A call by the seeded user ("ann", "ben") to the stand-in server, as the user's app makes it elsewhere. */
    public static String as(String user, String method, String path, String body) {
        return AppRun.asUser(user + "@example.com", user + "-pass", method, path, body);
    }

    /** Creates the insight (in the circle Sales North) as the user; returns its id. */
    static int publish(String user, JSONObject insight) throws Exception {
        // put mutates and returns the caller's object, so the passed insight gains the circles
        // array as well. The id is the last path segment of the returned uri: ".../insights/42"
        // gives 42, and a non-numeric tail throws NumberFormatException.
        String uri = new JSONObject(as(user, "POST", "/insights", insight.put("circles", new JSONArray().put(3))
                .toString())).getString("uri");
        return Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
    }

    /** Publishes a text insight as the user; returns its id. */
    public static int publishText(String user, String title, String body) throws Exception {
        return publish(user, new JSONObject().put("type", "TEXT").put("title", title).put("body", body));
    }

    /**
     * Depth-first, pre-order search that tests the root itself first and returns the first match
     * in child order, or null when nothing matches.
     */
    public static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Publishes a text insight with a thumbnail (a PNG of the server's own); returns its id. */
    static int publishWithThumbnail(String user, String title) throws Exception {
        // Steps run in order: create the insight with include_thumbnail set, fetch a PNG from the
        // server's media path, PUT it to the thumbnail upload path, and only then mark the upload
        // complete as the user.
        int id = publish(user, new JSONObject().put("type", "TEXT").put("title", title).put("body", "See the chart.")
                .put("include_thumbnail", true));
        // Plain connection with no user credentials, unlike calls made through as().
        HttpURLConnection logo = (HttpURLConnection) new URL(StandInServer.baseUrl() + "/media/logo/small_low.png").openConnection();
        byte[] png;
        try (InputStream in = logo.getInputStream()) {
            png = in.readAllBytes();
        }
        upload("/uploads/thumbnails/" + id, png, "image/png");
        as(user, "PUT", "/insights/" + id, "{\"thumbnail_upload_complete\":true}");
        return id;
    }

    /** Publishes a video insight as the user (the video uploaded, then marked complete); returns its id. */
    static int publishVideo(String user, String title, byte[] video) throws Exception {
        int id = publish(user, new JSONObject().put("type", "VIDEO").put("title", title));
        // The url field of the upload response is stored in the static field, so each call
        // overwrites the address of the previous video.
        sVideoUrl = new JSONObject(upload("/uploads/videos/" + id, video, "video/mp4")).getString("url");
        as(user, "PUT", "/insights/" + id, "{\"video_upload_complete\":true}");
        return id;
    }

    /** The address of the video uploaded last. */
    static String sVideoUrl;

    static String upload(String path, byte[] bytes, String type) throws Exception {
        // Sends the raw bytes as a PUT body with the given content type, and fails the test on any
        // status of 300 or more before reading the response body as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("Content-Type", type);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        assertTrue(path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the row of the insight with that title in a list on the screen. */
    static void tapRow(Activity screen, String title) {
        // One-element array so the lambda passed to await can hand the found row back out.
        View[] row = new View[1];
        AppRun.await("the row of " + title, () -> {
            // Each poll finds the title view with exactly that text, then climbs its ancestors;
            // findViewById searches a view and its descendants, so the first ancestor that
            // contains clickable_area is the row. Polling covers the list not being loaded yet.
            View t = find(screen.getWindow().getDecorView(), v -> v.getId() == R.id.video_title
                    && title.contentEquals(((TextView) v).getText()));
            for (View v = t; v != null && row[0] == null; v = (View) v.getParent()) {
                row[0] = v.findViewById(R.id.clickable_area);
            }
            return row[0] != null;
        });
        // The click happens once, outside the wait, after a row was found.
        row[0].performClick();
    }

    /** Signs in, taps the insight in the main screen's list and waits for its full view. */
    public static ConsumeActivity open(String email, String password, String title) {
        // Sign-in returns the main screen, the row tap starts the insight screen, and follow
        // yields it; the wait then ends only when the full content layout is visible, not just the
        // preview.
        NavigationTrayActivity tray = AppRun.signIn(email, password);
        tapRow(tray, title);
        ConsumeActivity consume = AppRun.follow(ConsumeActivity.class);
        AppRun.await("the full insight", () -> consume.findViewById(R.id.layout_full_insight_data).getVisibility() == View.VISIBLE);
        return consume;
    }

    /**
     * Assumes the id belongs to a TextView; any other view type throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int count(String user, int insight, String key) throws Exception {
        // Reads an integer field of the insight as the user sees it; a missing key throws
        // JSONException and fails the test.
        return new JSONObject(as(user, "GET", "/insights/" + insight, null)).getInt(key);
    }

    @Test
    public void viewsTextInsight() throws Exception {
        int id = publishText("ben", "Pricing objections", "Answer with value, not discounts.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        assertEquals("Pricing objections", text(consume, R.id.text_title));
        assertEquals("Answer with value, not discounts.", text(consume, R.id.text_content));
        // Polled rather than asserted once, so the check passes even if the count is stored on the
        // server after the screen has shown.
        until("the view counted", () -> count("ben", id, "view_count") == 1);
    }

    @Test
    public void viewsVideoInsight() throws Exception {
        // The video body is a short eight-byte array uploaded as video/mp4.
        int id = publishVideo("ben", "Demo walkthrough", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Demo walkthrough");
        assertEquals("Demo walkthrough", text(consume, R.id.text_title));
        // the host's media engine knows the uploaded video; the window hands the player its surface
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(consume, Uri.parse(sVideoUrl)), new MediaInfo(8000, 0));
        // The shadow of the player is captured by a create listener registered before the surface
        // becomes available, so the player created after that step is recorded.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        TextureView surface = (TextureView) find(consume.findViewById(R.id.video_surface_container), v -> v instanceof TextureView);
        // The surface listener is called directly with a new SurfaceTexture and a 320 by 240 size,
        // standing in for the window attaching the surface.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        View[] play = new View[1];
        // the controls show when the player is ready and hide again (after 3 s, on a scroll); a tap
        // on the video brings them back, as the user does
        AppRun.await("the video controls", () -> {
            // Each poll looks for a visible ImageButton in the top layout; when none is shown but
            // the player has reached PREPARED, a touch down at (10, 10) on the video container
            // asks for the controls again, and the next poll checks for them.
            play[0] = find(consume.findViewById(R.id.top_view_layout), v -> v instanceof ImageButton && v.isShown());
            if (play[0] == null && player[0] != null && player[0].getState() == ShadowMediaPlayer.State.PREPARED) {
                consume.findViewById(R.id.video_surface_container).dispatchTouchEvent(
                        MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            }
            return play[0] != null;
        });
        // After the click the player must be STARTED and must play the exact address returned by
        // the upload.
        play[0].performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(DataSource.toDataSource(consume, Uri.parse(sVideoUrl)), player[0].getDataSource());
        until("the view counted", () -> count("ben", id, "view_count") == 1);
    }

    @Test
    public void fetchErrorIsShown() throws Exception {
        publishText("ben", "Pricing objections", "Answer with value.");
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        tapRow(tray, "Pricing objections");
        // The outage begins after the row tap but before the insight screen is followed, so the
        // screen opens with list data while its full fetch fails.
        AppRun.outage();
        ConsumeActivity consume = AppRun.follow(ConsumeActivity.class);
        // the preview from the list stays, with the error over it
        assertEquals("Pricing objections", text(consume, R.id.text_title));
        // Searches the whole content root for a shown TextView with the error string.
        AppRun.await("the error", () -> shown(consume.findViewById(android.R.id.content), consume.getString(R.string.error_fetch)) != null);
    }

    @Test
    public void zoomsThumbnail() throws Exception {
        publishWithThumbnail("ben", "Quarterly chart");
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        tapRow(tray, "Quarterly chart");
        // A thumbnail insight opens through the thumbnail transition screen first, then the
        // insight screen, so both are followed in that order.
        ConsumeThumbnailAnimationActivity transition = AppRun.follow(ConsumeThumbnailAnimationActivity.class);
        ConsumeActivity consume = AppRun.follow(ConsumeActivity.class);
        AppRun.await("the full insight", () -> consume.findViewById(R.id.layout_full_insight_data).getVisibility() == View.VISIBLE);

        // Tapping the thumbnail passes through the zoom transition screen to the zoom screen.
        consume.findViewById(R.id.network_thumbnail).performClick();
        AppRun.follow(PinchToZoomImageAnimationActivity.class);
        PinchToZoomImageActivity zoom = AppRun.follow(PinchToZoomImageActivity.class);
        ImageView image = zoom.findViewById(R.id.zoom_image);
        // the uploaded 64-pixel thumbnail, fetched from the server
        AppRun.await("the thumbnail", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        // Opening the zoom screen leaves the zoom tip flag in UserConfig set to true.
        assertTrue(UserConfig.isUserTipZoom(zoom));

        // Robolectric does not route activity results on its own, so after the insight screen
        // finishes, RESULT_OK is handed to the transition screen for the intent it started; the
        // transition must then finish.
        consume.finish();
        shadowOf(transition).receiveResult(shadowOf(transition).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        AppRun.await("the way back to the list", transition::isFinishing);
    }

    /** §B7: the transition screen, re-created while the insight is open, still shrinks back and closes. */
    @Test
    public void recreatedTransitionLeadsBack() throws Exception {
        // Checks that the transition screen keeps its scale fields when it is recreated, and still
        // finishes afterwards.
        publishWithThumbnail("ben", "Quarterly chart");
        tapRow(AppRun.signIn("ann@example.com", "ann-pass"), "Quarterly chart");
        Intent[] started = new Intent[1];
        // Polls nextStarted until the started intent appears, keeping it in the array for the
        // controller below.
        AppRun.await("the transition", () -> (started[0] = AppRun.nextStarted()) != null);
        // Built through a controller, unlike AppRun.follow, so the test can call recreate on it.
        ActivityController<ConsumeThumbnailAnimationActivity> transition =
                Robolectric.buildActivity(ConsumeThumbnailAnimationActivity.class, started[0]).setup();
        AppRun.follow(ConsumeActivity.class);
        // The scale fields are read before recreation; the later asserts use a delta of 0, so the
        // recreated instance must hold exactly the same values.
        float width = transition.get().mWidthScale, height = transition.get().mHeightScale;
        transition.recreate();
        AppRun.await("the way back to the list", transition.get()::isFinishing);
        assertEquals(width, transition.get().mWidthScale, 0f);
        assertEquals(height, transition.get().mHeightScale, 0f);
    }

    @Test
    public void ratesInsightActionableAndInspiring() throws Exception {
        int id = publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        Button actionable = consume.findViewById(R.id.btn_actionable), inspiring = consume.findViewById(R.id.btn_inspirational);
        actionable.performClick();
        // Clickability is checked right after the tap, before any wait, because the button is
        // locked until the vote request completes and selection marks that completion.
        assertFalse("locked while the vote is sent", actionable.isClickable());
        AppRun.await("the actionable vote", actionable::isSelected);
        inspiring.performClick();
        AppRun.await("the inspiring vote", inspiring::isSelected);
        // The button text starts with the count, so a single vote reads "1 " followed by the
        // label.
        assertTrue(actionable.getText().toString().startsWith("1 "));
        assertEquals(1, count("ben", id, "actionable_count"));
        assertEquals(1, count("ben", id, "inspiration_count"));
        // The author's list of actionable voters must include the viewer's display name.
        assertTrue(as("ben", "GET", "/insights/" + id + "/actionable-users", null).contains("\"name\":\"Ann Example\""));
    }

    @Test
    public void authorSeesWhoRatedInsteadOfRating() throws Exception {
        // Here the signed-in user is the author and another user marks the insight applicable, so
        // tapping the button opens the voter list instead of voting.
        int id = publishText("ann", "Onboarding tips", "Start small.");
        as("ben", "PUT", "/insights/" + id, "{\"applicable\":true}");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Onboarding tips");
        consume.findViewById(R.id.btn_actionable).performClick();
        // Idling lets the fragment transaction finish, so the tagged dialog fragment can be found.
        AppRun.idle();
        DialogFragment voters = (DialogFragment) consume.getSupportFragmentManager().findFragmentByTag("fragment_actionable_user_list");
        ListView list = voters.getView().findViewById(R.id.lv_user_list);
        AppRun.await("the voters", () -> find(list, v -> v instanceof TextView && "Ben Sample".contentEquals(((TextView) v).getText())) != null);
        // The count stays at 1, so the author's tap added no vote of their own.
        assertEquals(1, count("ben", id, "actionable_count"));
    }

    @Test
    public void authorStillSeesWhoRatedAfterTheScreenTurns() throws Exception {
        int id = publishText("ann", "Onboarding tips", "Start small.");
        as("ben", "PUT", "/insights/" + id, "{\"applicable\":true}");
        tapRow(AppRun.signIn("ann@example.com", "ann-pass"), "Onboarding tips");
        Intent[] started = new Intent[1];
        AppRun.await("the insight", () -> (started[0] = AppRun.nextStarted()) != null);
        // Built through a controller so the same screen can be recreated after the dialog is open.
        ActivityController<ConsumeActivity> consume = Robolectric.buildActivity(ConsumeActivity.class, started[0]).setup();
        AppRun.await("the full insight", () -> consume.get().findViewById(R.id.layout_full_insight_data).getVisibility() == View.VISIBLE);
        consume.get().findViewById(R.id.btn_actionable).performClick();
        AppRun.idle();
        // After recreation the fragment is looked up on the new activity instance, so the dialog
        // must be restored with its list filled again.
        consume.recreate();
        AppRun.idle();
        DialogFragment voters = (DialogFragment) consume.get().getSupportFragmentManager().findFragmentByTag("fragment_actionable_user_list");
        ListView list = voters.getView().findViewById(R.id.lv_user_list);
        AppRun.await("the voters", () -> find(list, v -> v instanceof TextView && "Ben Sample".contentEquals(((TextView) v).getText())) != null);
    }

    @Test
    public void flagsInsightAsInappropriate() throws Exception {
        publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        Button flag = consume.findViewById(R.id.btn_flag_as_inappropriate);
        flag.performClick();
        // Clickability is checked before the wait, while the flag request is still pending.
        assertFalse(flag.isClickable());
        AppRun.await("the flag", flag::isSelected);
        // the flagged insight leaves the user's lists
        assertFalse(as("ann", "GET", "/users/current/trending-insights?page=1&per_page=8", null)
                .contains("Pricing objections"));
    }

    /** The view under root showing exactly that text, or null. */
    public static View shown(View root, String text) {
        // isShown requires the view and all its ancestors to be visible, so text in a hidden
        // layout does not count.
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** Waits for the alert with that message. */
    public static AlertDialog alert(String message) {
        // The message is a CharSequence; String.valueOf turns it into a String for equals, so a
        // null message reads "null" and never matches.
        AppRun.await("the alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Hands the finished screen's result back to the screen that started it, as the host does. */
    public static void returnResult(Activity caller, Activity finished) {
        // The finished screen's result code and intent are delivered to the caller's next pending
        // startActivityForResult intent.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static JSONArray builds(String user, int insight) throws Exception {
        // The insight's builds in the order the server returns them; the tests read index 0 as the
        // first build added.
        return new JSONObject(as(user, "GET", "/insights/" + insight + "/builds", null)).getJSONArray("builds");
    }

    @Test
    public void addsBuildsInlineAndOnTheirScreen() throws Exception {
        int id = publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        ((EditText) consume.findViewById(R.id.edt_add_text)).setText("Show the ROI table first.");
        ((EditText) consume.findViewById(R.id.edt_add_link)).setText("roi.example/table");
        // The inline form sends text and link together; the link is then checked on the server's
        // first build.
        consume.findViewById(R.id.btn_build_publish).performClick();
        View builds = consume.findViewById(R.id.show_builds_view);
        AppRun.await("the new build in the list", () -> shown(builds, "Show the ROI table first.") != null);
        assertEquals("roi.example/table", builds("ben", id).getJSONObject(0).getString("url"));

        consume.findViewById(R.id.btn_add_build).performClick();
        AddBuildActivity add = AppRun.follow(AddBuildActivity.class);
        // the build screen keeps the first 60 words
        StringBuilder words = new StringBuilder("Bring");
        // The loop appends w2 through w61 after "Bring", making 61 words; cutting at " w61" leaves
        // the first 60, which is what the field must keep.
        for (int i = 2; i <= 61; i++) words.append(" w").append(i);
        ((EditText) add.findViewById(R.id.et_add_text)).setText(words);
        String kept = words.substring(0, words.lastIndexOf(" w61"));
        assertEquals(kept, ((EditText) add.findViewById(R.id.et_add_text)).getText().toString());
        add.findViewById(R.id.tv_rightText).performClick();
        // The neutral button of the success alert closes the build screen; after idling, its
        // result is handed back so the insight screen shows the new build.
        alert(add.getString(R.string.msg_build_publish_success)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppRun.idle();
        returnResult(consume, add);
        AppRun.await("both builds in the list", () -> shown(builds, kept) != null);
        assertEquals(2, builds("ben", id).length());
    }

    @Test
    public void buildIsPublishedAfterAnAlertWasDismissedWithBack() throws Exception {
        int id = publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        consume.findViewById(R.id.btn_add_build).performClick();
        AddBuildActivity add = AppRun.follow(AddBuildActivity.class);
        add.findViewById(R.id.tv_rightText).performClick();
        // Publishing with no text shows the enter-text alert; cancel() stands for dismissing it
        // with back, after which a second attempt must still publish once and finish the screen.
        alert(add.getString(R.string.enter_build_text)).cancel();
        AppRun.idle();
        ((EditText) add.findViewById(R.id.et_add_text)).setText("Show the ROI table first.");
        add.findViewById(R.id.tv_rightText).performClick();
        alert(add.getString(R.string.msg_build_publish_success)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppRun.idle();
        assertTrue(add.isFinishing());
        assertEquals(1, builds("ben", id).length());
    }

    @Test
    public void buildThatCannotBePublishedStaysOnItsScreen() throws Exception {
        publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        consume.findViewById(R.id.btn_add_build).performClick();
        AddBuildActivity add = AppRun.follow(AddBuildActivity.class);
        ((EditText) add.findViewById(R.id.et_add_text)).setText("Show the ROI table first.");
        // The outage starts after typing and before publishing, so the publish fails; the screen
        // must stay open with its publish control visible and the typed text kept.
        AppRun.outage();
        add.findViewById(R.id.tv_rightText).performClick();
        alert(add.getString(R.string.insight_publish_failed));
        assertFalse(add.isFinishing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_rightText).getVisibility());
        assertEquals("Show the ROI table first.", ((EditText) add.findViewById(R.id.et_add_text)).getText().toString());
    }

    @Test
    public void emptyBuildIsRefused() throws Exception {
        int id = publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        ((EditText) consume.findViewById(R.id.edt_add_link)).setText("roi.example/table");
        consume.findViewById(R.id.btn_build_publish).performClick();
        alert(consume.getString(R.string.enter_build_text));
        AppRun.idle();
        assertEquals(0, builds("ben", id).length());
    }

    @Test
    public void upvotesAnotherUsersBuildButNotOwn() throws Exception {
        int id = publishText("ben", "Pricing objections", "Answer with value.");
        // One build by each user, created in this order, so index 0 is the other user's build and
        // index 1 is the viewer's own.
        as("ben", "POST", "/insights/" + id + "/builds", "{\"text\":\"Ask about their budget.\"}");
        as("ann", "POST", "/insights/" + id + "/builds", "{\"text\":\"Lead with outcomes.\"}");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        View list = consume.findViewById(R.id.show_builds_view);

        upvote(list, "Ask about their budget.");
        until("the upvote", () -> builds("ben", id).getJSONObject(0).getInt("likes") == 1);
        AppRun.await("the count in the list", () -> shown(list, "1 " + consume.getString(R.string.like_title)) != null);

        upvote(list, "Lead with outcomes.");
        // Checked without waiting, so the refusal to upvote the viewer's own build shows right
        // after the tap; the server then still holds zero likes for it.
        assertNotNull(shown(consume.findViewById(android.R.id.content), consume.getString(R.string.error_upvote)));
        AppRun.idle();
        assertEquals(0, builds("ben", id).getJSONObject(1).getInt("likes"));
    }

    /** Taps the upvote icon on the build row with that text. */
    private static void upvote(View list, String text) {
        View row = shown(list, text);
        while (row.findViewById(R.id.iv_found_it_useful) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_found_it_useful).performClick();
    }

    /** The insight as the server holds it, read as the user. */
    static JSONObject insight(String user, int id) throws Exception {
        return new JSONObject(as(user, "GET", "/insights/" + id, null));
    }

    /** Types into the tags field and presses the keyboard's Done. */
    static void enterTags(ConsumeActivity consume, String tags) {
        EditText field = consume.findViewById(R.id.et_enter_tags);
        field.setText(tags);
        // Calling onEditorAction with IME_ACTION_DONE runs the field's editor action as the
        // keyboard's Done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void editsTagsCategoriesAndCirclesWhileViewing() throws Exception {
        int id = publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");

        // Tapping an available category asks for confirmation; after the positive button the
        // category appears among the selected ones and becomes the insight's first category on the
        // server.
        shown(consume.findViewById(R.id.available_categories_lay), "Competition").performClick();
        alert(String.format(consume.getString(R.string.dialog_add_category_to_insight), "Competition"))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.await("the category added", () -> shown(consume.findViewById(R.id.selected_categories_lay), "Competition") != null);
        assertEquals(12, insight("ben", id).getJSONArray("categories").getJSONObject(0).getInt("id"));

        shown(consume.findViewById(R.id.available_circles_lay), "Product News").performClick();
        alert(String.format(consume.getString(R.string.dialog_share_insight_other_circle), "Product News"))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The insight was published into one circle, so sharing it to one more makes two circle
        // objects.
        until("the circle added", () -> insight("ben", id).getJSONArray("circle_objects").length() == 2);

        // The input holds an empty entry between commas and a trailing space; exactly two tags,
        // "objection" then "budget", must result, so blank entries are dropped, names are trimmed
        // and input order is kept.
        enterTags(consume, "objection, ,budget ");
        View added = consume.findViewById(R.id.added_tags_lay);
        AppRun.await("the tags added", () -> shown(added, "objection") != null && shown(added, "budget") != null);
        until("both tags stored", () -> insight("ben", id).getJSONArray("tags").length() == 2);
        JSONArray tags = insight("ben", id).getJSONArray("tags");
        assertEquals("objection", tags.getJSONObject(0).getString("name"));
        assertEquals("budget", tags.getJSONObject(1).getString("name"));

        // tapping the own tag takes it off again
        shown(added, "objection").performClick();
        // Only the tapped tag is removed, leaving one of the two.
        until("the tag removed", () -> insight("ben", id).getJSONArray("tags").length() == 1);
    }

    @Test
    public void tagAlreadyPresentIsRefused() throws Exception {
        // The insight is published already carrying the tag, so entering the same tag must be
        // refused with that exact toast text and the server must keep a single tag.
        int id = publish("ben", new JSONObject().put("type", "TEXT").put("title", "Pricing objections").put("body", "Answer with value.")
                .put("user_tags", new JSONArray().put("pricing")));
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        enterTags(consume, "pricing");
        assertEquals("This tag is already present[pricing]", ShadowToast.getTextOfLatestToast());
        AppRun.idle();
        assertEquals(1, insight("ben", id).getJSONArray("tags").length());
    }

    @Test
    public void sharesByEmailFromTheShareOptions() throws Exception {
        publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        consume.findViewById(R.id.btn_share).performClick();
        // The share button opens an options dialog in which both integration rows are visible; the
        // e-mail row sends the mail, and its success toast is awaited.
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, options.findViewById(R.id.ll_salesforce).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.ll_dynamics).getVisibility());
        options.findViewById(R.id.ll_emailme).performClick();
        AppRun.await("the e-mail sent", () -> consume.getString(R.string.email_me_success_dialog).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emailsDirectlyWithoutCrmFeature() throws Exception {
        reseed(seed -> {
            JSONObject community = seed.getJSONObject("community");
            JSONArray features = community.getJSONArray("features");
            // Iterates backward so that removing an entry does not shift the indices still to be
            // checked; every feature whose name ends with "Integration" is removed, and both
            // integration flags are turned off.
            for (int i = features.length() - 1; i >= 0; i--) {
                if (features.getJSONObject(i).getString("name").endsWith("Integration")) features.remove(i);
            }
            community.getJSONObject("salesforce_configuration").put("crm_enabled", false).put("chatter_enabled", false);
        });
        publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        Button share = consume.findViewById(R.id.btn_share);
        // Without those features the share button is labelled for e-mail, and a tap opens no
        // dialog: the latest dialog stays the same object as before the tap, even if that is null.
        assertEquals(consume.getString(R.string.email_me), share.getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        share.performClick();
        assertSame("no share options", before, ShadowDialog.getLatestDialog());
        AppRun.await("the e-mail sent", () -> consume.getString(R.string.email_me_success_dialog).equals(ShadowToast.getTextOfLatestToast()));
    }
}
