/*
 * Drives insight creation end to end through the app's screens as a signed-in user. Before each
 * test the server is started and static models are cleared, so every test begins from a fresh
 * process state; afterwards the server is stopped. Tests click views, follow the activities that
 * get started, answer dialogs, and check the intents passed on, the local draft store, UserConfig
 * and the intent that starts the publish service. The static step methods below (text capture,
 * publish, video capture, simulated cameras and recordings, thumbnail pick, parcel delivery, list
 * and dialog lookups) chain into whole flows and are static so they can be called without a test
 * instance.
 */
package com.belrelix.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.custom_template.EditTemplateActivity;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.my_drafts.DraftsActivity;
import com.belrelix.service.PublishInsightService;
import com.belrelix.start.AppRun;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creating insights, each from the program's start as a signed-in user against the
 * stand-in server: text and video capture, drafts, custom video templates and the meta screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {

    /**
     * The server is started before the static state is cleared, so a fresh screen can reach it.
     */
    @Before
    public void startServer() throws Exception {
        AppRun.startServerWhenFree();
        freshProcess();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /**
     * The capture screens' shared models and My study's, as a fresh process has them (Robolectric
     * keeps static state from one test to the next), and the drawer's screens.
     */
    public static void freshProcess() throws Exception {
        AppRun.freshScreens();
        // Each listed class keeps its single instance in a static field named mInstance; writing
        // null there means no model from an earlier test survives. A class without that field
        // makes getDeclaredField throw, which fails the setup.
        for (Class<?> single : new Class<?>[] {MetaScreenModel.class, com.belrelix.crm.dynamics.DynamicsModel.class,
                com.belrelix.crm.salesforce.SalesforceModel.class, com.belrelix.my_study.MyStudyModel.class}) {
            java.lang.reflect.Field instance = single.getDeclaredField("mInstance");
            // setAccessible lets the field be written whatever access it is declared with.
            instance.setAccessible(true);
            // The first null is the receiver, which a static field ignores; the second is the
            // value written.
            instance.set(null, null);
        }
    }

    @Test
    public void capturesATextInThreeParts() {
        TextCaptureActivity capture = openTextCapture(AppRun.signIn("ann@example.com", "ann-pass"));
        // This button turns on the three-part storyboard, which the app stores in UserConfig.
        capture.findViewById(R.id.story_board_settings_selection_btn).performClick();
        assertTrue(UserConfig.getStoryBoardTemplate(AppRun.app()));
        EditText field = capture.findViewById(R.id.et_add_text);
        // 35 words go in but the context part keeps only the first 30, e.g. words("why", 35) comes
        // back as words("why", 30).
        field.setText(words("why", 35));
        assertEquals("the context keeps 30 words", words("why", 30), field.getText().toString().trim());
        // Next stays hidden while the text is split into parts and the last part is still empty.
        assertEquals(View.INVISIBLE, capture.findViewById(R.id.tv_rightText).getVisibility());
        capture.findViewById(R.id.btn_key_points_segment).performClick();
        // The key points part has a larger cap: 95 words typed, 90 kept.
        field.setText(words("what", 95));
        assertEquals("the key points keep 90 words", words("what", 90), field.getText().toString().trim());
        capture.findViewById(R.id.btn_next_steps_segment).performClick();
        field.setText("call them back");
        // With text in the next steps part as well, Next appears.
        assertEquals(View.VISIBLE, capture.findViewById(R.id.tv_rightText).getVisibility());

        capture.findViewById(R.id.tv_rightText).performClick();
        MetaScreenActivity meta = AppRun.follow(MetaScreenActivity.class);
        assertEquals("TEXT", meta.getIntent().getStringExtra("metaScreen"));
        // The segmented insight is handed to the meta screen as a parcelable extra, with each
        // part's text in its content.
        Insight insight = meta.getIntent().getParcelableExtra(com.belrelix.utils.Constants.HL_INSIGHT_OBJECT);
        assertTrue(insight.isSegmented());
        assertEquals(words("why", 30), insight.getContent().getContext().trim());
        assertEquals("call them back", insight.getContent().getNextSteps());
        // addedText carries the captured text and has to include the last part.
        assertTrue(meta.getIntent().getStringExtra("addedText").contains("call them back"));
    }

    @Test
    public void fullTextKeeps150WordsAndNeedsText() {
        TextCaptureActivity capture = openTextCapture(AppRun.signIn("ann@example.com", "ann-pass"));
        EditText field = capture.findViewById(R.id.et_add_text);
        // Next stays hidden while the field is empty.
        assertEquals(View.INVISIBLE, capture.findViewById(R.id.tv_rightText).getVisibility());
        field.setText(words("word", 160));
        // A full, unsegmented text keeps 150 words, and the progress label reports it as 150/150.
        assertEquals(words("word", 150), field.getText().toString().trim());
        assertTrue(((TextView) capture.findViewById(R.id.tv_add_text_progress)).getText().toString().startsWith("150/150"));
        assertEquals(View.VISIBLE, capture.findViewById(R.id.tv_rightText).getVisibility());

        // leaving with an empty field asks nothing
        field.setText("");
        // Comparing the latest dialog before and after Back shows that no new dialog was opened.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        capture.onBackPressed();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(capture.isFinishing());
    }

    /** Back on a capture saves it as the only draft; the drafts screen's preview opens it again. */
    private static void saveOnBackAndReopen(NavigationTrayActivity tray, android.app.Activity capture) {
        capture.onBackPressed();
        assertEquals(AppRun.app().getString(R.string.alert_msg_cnf_capture_cancel), latestMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(capture.isFinishing());
        assertEquals(1, drafts().size());

        openDrafts(tray);
        DraftsActivity drafts = AppRun.follow(DraftsActivity.class);
        ListView list = drafts.findViewById(R.id.listViewAllDrafts);
        // The drafts list fills its adapter after the screen opens, so the test waits for the
        // single row.
        AppRun.await("the draft listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView builds the first row on its own; tapping its preview button reopens the draft in
        // its capture screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnPreview).performClick();
    }

    @Test
    public void savesATextDraftAndReopensIt() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        TextCaptureActivity capture = openTextCapture(tray);
        ((EditText) capture.findViewById(R.id.et_add_text)).setText("half a thought");
        saveOnBackAndReopen(tray, capture);
        TextCaptureActivity resumed = AppRun.follow(TextCaptureActivity.class);
        assertEquals("half a thought", ((EditText) resumed.findViewById(R.id.et_add_text)).getText().toString());

        // discarding the reopened draft deletes it
        resumed.onBackPressed();
        // The negative answer on a reopened draft discards it, and the draft is removed from the
        // local store.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(resumed.isFinishing());
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void savesAVideoDraftAndReopensIt() throws Exception {
        // Cameras are registered before the capture screen opens, since opening the camera looks
        // them up.
        cameras();
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        tray.findViewById(R.id.action_video).performClick();
        HlVideoCaptureActivity capture = AppRun.follow(HlVideoCaptureActivity.class);
        TextureView preview = capture.findViewById(R.id.txtr_view_preview);
        // The preview surface is announced by hand; this is what opens the camera.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        ViewFlipper controls = capture.findViewById(R.id.video_control_lay_context);
        controls.findViewById(R.id.btn_record_insight_video_capture).performClick();
        // Three seconds of main-looper time pass, so the recording's timers run as if 3 s had gone
        // by.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controls.findViewById(R.id.stop_recording_insight_video_capture_layout).performClick();
        String recording = capture.mModel.getContextVideoFilePath();
        // The recording leaves no file of its own, so the file and its metadata are written for
        // the path the model chose.
        recorded(recording, 3000);
        // the device is turned after the segment was recorded
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        saveOnBackAndReopen(tray, capture);
        HlVideoCaptureActivity resumed = AppRun.follow(HlVideoCaptureActivity.class);
        // The draft keeps the rotation the display had when it was saved, 90 degrees for
        // ROTATION_90.
        assertEquals(90, ((ConcreteVideoInsightContent) resumed.mModel.getInsight().getContent()).getContextVideoData().getRotation());
        // the context segment comes back recorded, from its file
        assertEquals(2, ((ViewFlipper) resumed.findViewById(R.id.video_control_lay_context)).getDisplayedChild());
        assertEquals(0, ((ViewFlipper) resumed.findViewById(R.id.video_control_lay_key_points)).getDisplayedChild());
        // The reopened draft points at the same file, so the recording is not copied or
        // re-recorded.
        assertEquals(recording, resumed.mModel.getContextVideoFilePath());
    }

    @Test
    public void capturesAVideoSegmentBySegment() throws Exception {
        captureVideo(AppRun.signIn("ann@example.com", "ann-pass"));
        MetaScreenActivity meta = AppRun.follow(MetaScreenActivity.class);
        assertEquals("VIDEO", meta.getIntent().getStringExtra("metaScreen"));
        // Template id 0 is the default template the capture started with.
        assertEquals(0, meta.getIntent().getIntExtra("templateId", -1));
        Insight insight = meta.getIntent().getParcelableExtra(com.belrelix.utils.Constants.HL_INSIGHT_OBJECT);
        assertTrue(insight.isSegmented());
        // The file path passed on is the context segment's file, the same path stored as the
        // insight's context.
        assertEquals(insight.getContent().getContext(), meta.getIntent().getStringExtra("filePath"));
        // flip is sent as true for this capture, which used the front camera.
        assertTrue(meta.getIntent().getBooleanExtra("flip", false));
        // One template image per segment, three in all, with the default template's three names in
        // order.
        assertEquals(3, insight.getTemplateFilePathList().size());
        assertEquals(List.of("Context", "Key Points", "Next Steps"), insight.getTemplateNameList());
        // the preview shows the first template image, and a frame of the video is the thumbnail
        assertNotNull(((android.widget.ImageView) meta.findViewById(R.id.iv_play_video_meta_thumbnail)).getDrawable());
        // The thumbnail URI is read from the meta screen's shared model instance, which
        // freshProcess cleared before the test.
        assertNotNull(MetaScreenModel.getInstance().getThumbnailUri());
    }

    @Test
    public void reportsACameraThatCannotOpen() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        tray.findViewById(R.id.action_video).performClick();
        HlVideoCaptureActivity capture = AppRun.follow(HlVideoCaptureActivity.class);
        // the device has no camera
        TextureView preview = capture.findViewById(R.id.txtr_view_preview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        assertEquals(AppRun.app().getString(R.string.camera_not_supported), latestMessage());
    }

    @Test
    public void createsEditsAndDeletesACustomTemplate() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        tray.findViewById(R.id.action_video).performClick();
        Intent[] started = new Intent[1];
        // The capture screen is built with a controller, not followed, so the test can pause and
        // resume it around the template editor.
        AppRun.await("the video capture", () -> (started[0] = AppRun.nextStarted()) != null);
        ActivityController<HlVideoCaptureActivity> captureScreen =
                Robolectric.buildActivity(HlVideoCaptureActivity.class, started[0]).setup();
        HlVideoCaptureActivity capture = captureScreen.get();

        // the list's footer creates one
        ListView list = templates(capture);
        // The last row of the template list is its footer, which starts a new template.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The capture screen is paused while the editor is in front, then resumed when the editor
        // is done, the way the system would handle a screen that gets covered.
        captureScreen.pause();
        EditTemplateActivity edit = AppRun.follow(EditTemplateActivity.class);
        ((EditText) edit.findViewById(R.id.edt_enter_community)).setText("Customer visit");
        ((EditText) edit.findViewById(R.id.edt_template_title)).setText("Who");
        // Adding a segment moves the title field on to a second segment, so "Who" is the first
        // title and "What" the second.
        edit.findViewById(R.id.btn_add_template_segment).performClick();
        ((EditText) edit.findViewById(R.id.edt_template_title)).setText("What");
        edit.findViewById(R.id.btn_save).performClick();
        // edit is reassigned later in the test, so each lambda captures its own final copy.
        EditTemplateActivity created = edit;
        // The editor finishes only when the save completes, so the test waits for that.
        AppRun.await("the template created", created::isFinishing);
        captureScreen.resume();
        AppRun.await("the template listed", () -> rowOf(templates(capture), "Customer visit") != null);
        // A new template is personal, and a segment added without a length gets 15 seconds.
        CustomTemplates template = UserConfig.getCustomTemplates(AppRun.app()).get(0);
        assertEquals("personal", template.getType());
        assertEquals(2, template.getTemplateSegmentList().size());
        assertEquals("What", template.getTemplateSegmentList().get(1).getTemplateTitle());
        assertEquals(15, template.getTemplateSegmentList().get(1).getTemplateDuration());

        // its edit icon edits it; its type stays
        rowOf(templates(capture), "Customer visit").findViewById(R.id.img_template_edit).performClick();
        captureScreen.pause();
        edit = AppRun.follow(EditTemplateActivity.class);
        ((android.view.ViewGroup) edit.findViewById(R.id.template_type_tray)).getChildAt(1).performClick();
        assertEquals(AppRun.app().getString(R.string.error_cannot_change_template_type), latestMessage());
        ((EditText) edit.findViewById(R.id.edt_enter_community)).setText("Client visit");
        // the server stamps a change to the second, and the app re-loads a template's images only
        // when that stamp moves
        Thread.sleep(1100);
        edit.findViewById(R.id.btn_save).performClick();
        EditTemplateActivity edited = edit;
        AppRun.await("the template edited", edited::isFinishing);
        captureScreen.resume();
        AppRun.await("the edit listed", () -> rowOf(templates(capture), "Client visit") != null);
        // After the edit, the old name must be gone from the list and not shown as a second row.
        assertNull(rowOf(templates(capture), "Customer visit"));

        // and deletes it
        rowOf(templates(capture), "Client visit").findViewById(R.id.img_template_edit).performClick();
        captureScreen.pause();
        edit = AppRun.follow(EditTemplateActivity.class);
        edit.findViewById(R.id.btn_delete_template).performClick();
        // Deleting asks first; the positive answer confirms it, and both UserConfig and the list
        // end up without the template.
        answer(DialogInterface.BUTTON_POSITIVE);
        EditTemplateActivity deleted = edit;
        AppRun.await("the template deleted", deleted::isFinishing);
        captureScreen.resume();
        AppRun.await("the template gone", () -> UserConfig.getCustomTemplates(AppRun.app()).isEmpty());
        assertNull(rowOf(templates(capture), "Client visit"));
    }

    @Test
    public void refusesATemplateWithoutName() {
        AppRun.signIn("ann@example.com", "ann-pass");
        // CREATE_TEMPLATE opens the editor empty, as the list's footer does.
        Intent create = new Intent(AppRun.app(), EditTemplateActivity.class).putExtra("CREATE_TEMPLATE", true);
        EditTemplateActivity edit = Robolectric.buildActivity(EditTemplateActivity.class, create).setup().get();
        ((EditText) edit.findViewById(R.id.edt_template_title)).setText("Who");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(AppRun.app().getString(R.string.template_name_missing_alert_msg), latestMessage());
        // A refused save leaves the save button visible and the editor open.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_save).getVisibility());
        assertFalse(edit.isFinishing());
    }

    // the graphics mode of the program's start (ProgramStart), in which the picked picture is decoded
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void describesAndPublishesAnInsight() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        TextCaptureActivity capture = openTextCapture(tray);
        ((EditText) capture.findViewById(R.id.et_add_text)).setText("one two three");
        capture.findViewById(R.id.tv_rightText).performClick();
        MetaScreenActivity meta = AppRun.follow(MetaScreenActivity.class);
        ((EditText) meta.findViewById(R.id.et_insight_title)).setText("Pricing talk");
        ((EditText) meta.findViewById(R.id.et_insight_description)).setText("What we heard");
        ((EditText) meta.findViewById(R.id.et_enter_link)).setText("http://example.com/p");
        meta.findViewById(R.id.meta_btn_uncertain).performClick();
        EditText tags = meta.findViewById(R.id.et_enter_tags);
        tags.setText("pricing, field");
        // The Done action commits the typed text as tags, split at commas, e.g. "pricing, field"
        // becomes pricing and field.
        tags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        button(meta.findViewById(R.id.ll_publish_to_categories_tray), "Customers").performClick();
        button(meta.findViewById(R.id.ll_publish_to_circles_tags_lay), "Product News").performClick();
        pickThumbnail(meta);

        meta.findViewById(R.id.tv_rightText).performClick();
        // The confirmation names the title and each selected circle: the home circle Sales North,
        // which starts selected, and the tapped Product News.
        assertEquals("Publish Pricing talk to Sales North, Product News?", latestMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(meta.isFinishing());
        Intent service = shadowOf(AppRun.app()).getNextStartedService();
        // The intent is sent through a parcel first, so the insight is checked as the service
        // would receive it.
        Insight insight = delivered(service).getParcelableExtra("insight");
        assertEquals("Pricing talk", insight.getTitle());
        assertEquals("What we heard", insight.getDescription());
        assertEquals("http://example.com/p", insight.getLink());
        assertEquals(Insight.Mood.UNCERTAIN, insight.getMood());
        List<String> names = new ArrayList<>();
        for (Tag tag : insight.getTags()) names.add(tag.getText());
        assertEquals(List.of("pricing", "field"), names);
        // The Customers category has id 13, and the circles come out in the order of the
        // confirmation, ids 3 and 5.
        assertEquals(13, insight.getCategories().get(0).getId());
        List<Integer> circles = new ArrayList<>();
        for (Circle circle : insight.getCircles()) circles.add(circle.getId());
        assertEquals(List.of(3, 5), circles);
        assertNotNull(insight.getThumbnailUri());
        assertEquals(7, insight.getAuthor().getId());
    }

    @Test
    public void refusesAnInsightWithoutTitleOrCircle() {
        TextCaptureActivity capture = openTextCapture(AppRun.signIn("ann@example.com", "ann-pass"));
        ((EditText) capture.findViewById(R.id.et_add_text)).setText("one two three");
        capture.findViewById(R.id.tv_rightText).performClick();
        MetaScreenActivity meta = AppRun.follow(MetaScreenActivity.class);
        meta.findViewById(R.id.tv_rightText).performClick();
        // With an empty title, publishing is refused with the title prompt as its message.
        assertEquals(AppRun.app().getString(R.string.placeholder_insight_title), latestMessage());

        ((EditText) meta.findViewById(R.id.et_insight_title)).setText("Pricing talk");
        // the home circle starts selected; without it no circle is left
        button(meta.findViewById(R.id.ll_publish_to_circles_tags_lay), "Sales North").performClick();
        meta.findViewById(R.id.tv_rightText).performClick();
        assertEquals(AppRun.app().getString(R.string.error_no_circle_selected), latestMessage());
        // A refused publish starts no service and leaves the meta screen open.
        assertNull(shadowOf(AppRun.app()).getNextStartedService());
        assertFalse(meta.isFinishing());
    }

    // ---------------------------------------------------------------- steps

    /** From the main screen's capture button to the text capture screen. */
    static TextCaptureActivity openTextCapture(NavigationTrayActivity tray) {
        // Queued main-looper work is run before the tap, so the main screen is settled when it is
        // clicked.
        AppRun.idle();
        tray.findViewById(R.id.action_text).performClick();
        return AppRun.follow(TextCaptureActivity.class);
    }

    /**
     * From the main screen: a text insight captured, given its title and a picture on the meta
     * screen and published; returns the intent that starts the publish service.
     */
    public static Intent publishText(NavigationTrayActivity tray, String title, String text) {
        TextCaptureActivity capture = openTextCapture(tray);
        ((EditText) capture.findViewById(R.id.et_add_text)).setText(text);
        // Next on the capture screen opens the meta screen, which publish then fills in.
        capture.findViewById(R.id.tv_rightText).performClick();
        return publish(capture, AppRun.follow(MetaScreenActivity.class), title);
    }

    /**
     * On the meta screen: the title and a picture, then publish, confirmed; the capture screen
     * gets the meta screen's result.
     */
    public static Intent publish(Activity capture, MetaScreenActivity meta, String title) {
        ((EditText) meta.findViewById(R.id.et_insight_title)).setText(title);
        pickThumbnail(meta);
        // Publishing asks for confirmation; the positive answer finishes the meta screen.
        meta.findViewById(R.id.tv_rightText).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(meta.isFinishing());
        // The meta screen's result code and intent are handed to the capture screen as the system
        // would deliver them, and that is what makes the capture screen finish.
        shadowOf(capture).receiveResult(meta.getIntent(), shadowOf(meta).getResultCode(), null);
        assertTrue(capture.isFinishing());
        Intent service = shadowOf(AppRun.app()).getNextStartedService();
        // The publish is handed to the state machine service; the intent is returned unparcelled,
        // so a caller can pass it to delivered.
        assertEquals(PublishInsightService.PublishServiceStateMachine.class.getName(), service.getComponent().getClassName());
        return service;
    }

    /**
     * From the main screen's video button: the camera previews, the default template's three
     * segments are recorded (the second one until its template time is up) and Next is tapped;
     * returns the capture screen.
     */
    public static HlVideoCaptureActivity captureVideo(NavigationTrayActivity tray) throws Exception {
        // Both cameras have to exist before the surface appears, since the front one is opened
        // first.
        cameras();
        AppRun.idle();
        tray.findViewById(R.id.action_video).performClick();
        HlVideoCaptureActivity capture = AppRun.follow(HlVideoCaptureActivity.class);
        TextureView preview = capture.findViewById(R.id.txtr_view_preview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        assertTrue(capture.mView.isCameraOpen());
        // Id 1 is the front camera registered by cameras().
        assertEquals("the front camera first", 1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.INVISIBLE, capture.findViewById(R.id.tv_rightText).getVisibility());

        // The three parts are recorded in this order, each with its own flipper of controls.
        int[] segments = {R.id.video_control_lay_context, R.id.video_control_lay_key_points, R.id.video_control_lay_next_steps};
        for (int id : segments) {
            ViewFlipper controls = capture.findViewById(id);
            controls.findViewById(R.id.btn_record_insight_video_capture).performClick();
            // Child 1 of a flipper is the recording state.
            assertEquals("recording", 1, controls.getDisplayedChild());
            if (id == R.id.video_control_lay_key_points) {
                // its template gives it 20 s, then it stops by itself
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
                assertEquals(1, controls.getDisplayedChild());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                // The other parts run for 3 s and are stopped by tapping.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                controls.findViewById(R.id.stop_recording_insight_video_capture_layout).performClick();
            }
            assertEquals("recorded", 2, controls.getDisplayedChild());
        }
        // The recordings are written with the lengths that were just simulated: 3 s, 20 s and 3 s.
        recorded(capture.mModel.getContextVideoFilePath(), 3000);
        recorded(capture.mModel.getKeyPointsVideoFilePath(), 20000);
        recorded(capture.mModel.getNextStepsVideoFilePath(), 3000);
        // Next appears only once all three parts are recorded.
        assertEquals(View.VISIBLE, capture.findViewById(R.id.tv_rightText).getVisibility());
        capture.findViewById(R.id.tv_rightText).performClick();
        return capture;
    }

    /** The device's cameras: a back one and a front one. */
    static void cameras() {
        // Back camera at id 0 with orientation 90, front camera at id 1 with orientation 270; the
        // ids are what ShadowCamera reports when a camera is opened.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** What the device's recorder leaves behind: the segment's file, its size, length and frames. */
    static void recorded(String path, long millis) throws IOException {
        // A few header bytes make the file exist and be non-empty; its real content comes from the
        // metadata registered below.
        Files.write(new File(path).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Duration is in milliseconds and size is 480x640, matching the preview size the tests
        // use.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(millis));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        // The frame is registered at the middle of the clip in microseconds, e.g. 3000 ms gives
        // 1500000 µs, so a frame lookup at that time returns a bitmap.
        ShadowMediaMetadataRetriever.addFrame(path, millis * 1000 / 2, Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
    }

    /** Taps the thumbnail and picks a picture in the gallery, which answers the pick. */
    public static void pickThumbnail(MetaScreenActivity meta) {
        meta.findViewById(R.id.rl_thumbnail_lay).performClick();
        // The thumbnail tap has to start a pick for a result, and this is that request.
        Intent pick = shadowOf(meta).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(meta.getCacheDir(), "picture.jpg");
        // A 320x240 JPEG at quality 90 is written to the cache; an IOException is rethrown
        // unchecked, so callers need no throws clause.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The gallery is made to serve this picture, so the content URI below resolves to it.
        AppRun.galleryHolds(picture);
        // The pick is answered as the gallery would answer it: RESULT_OK and a media content URI.
        shadowOf(meta).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    /** The intent as the system hands it to a service: through a parcel. */
    public static Intent delivered(Intent sent) {
        // Writing to a parcel and reading back gives a copy whose extras were marshalled, as when
        // the system delivers an intent.
        Parcel parcel = Parcel.obtain();
        try {
            sent.writeToParcel(parcel, 0);
            // The read has to start at the beginning of the parcel, so the position is rewound
            // after writing.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // The extras are read with the test's class loader so parcelable extras such as
            // Insight can be rebuilt from the parcel.
            copy.setExtrasClassLoader(CreateJobsTest.class.getClassLoader());
            return copy;
        } finally {
            // The parcel is recycled in finally so it is returned even when reading fails.
            parcel.recycle();
        }
    }

    /** From the drawer's My study to its drafts' View all. */
    static void openDrafts(NavigationTrayActivity tray) {
        AppRun.fromDrawer(tray, "My study");
        // My study builds its view after the drawer opens it, so the test waits for the View all
        // button to exist.
        AppRun.await("My study", () -> tray.findViewById(R.id.btnViewAll) != null);
        tray.findViewById(R.id.btnViewAll).performClick();
    }

    /** The drafts in the local store. */
    static List<Insight> drafts() {
        InsightDAO dao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, AppRun.app()).getInsightDAO();
        // Reads the local database, not the server, so it shows what Back just saved or deleted.
        return dao.getInsights(InsightDAO.Criteria.DRAFT, -1, false, "");
    }

    /** Opens the capture screen's template list and returns it. */
    static ListView templates(HlVideoCaptureActivity capture) {
        // The template list is reached through the storyboard button's popup; the popup is
        // dismissed at once, and the list view it held is still read afterwards.
        capture.findViewById(R.id.story_board_settings_selection_btn).performClick();
        PopupWindow popup = shadowOf(AppRun.app()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.template_list);
        popup.dismiss();
        return list;
    }

    /** The row of the template list that shows this name, or null. */
    static View rowOf(ListView list, String name) {
        // Each row is built fresh from the adapter; rows without a template title, such as the
        // footer, are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.template_title);
            if (title != null && name.equals(title.getText().toString())) return row;
        }
        return null;
    }

    /** The button with this text in the tray. */
    static View button(android.view.ViewGroup tray, String text) {
        for (int i = 0; i < tray.getChildCount(); i++) {
            // Each child is cast to TextView, so a child of another type throws; no match fails
            // the test.
            if (text.equals(((TextView) tray.getChildAt(i)).getText().toString())) return tray.getChildAt(i);
        }
        throw new AssertionError("no button " + text);
    }

    /** The message of the dialog shown last. */
    public static String latestMessage() {
        // Asserts that a dialog was shown at all before reading its message; a dialog that is not
        // an AlertDialog makes the cast throw.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** Taps a button of the dialog shown last; its click arrives through the main looper. */
    public static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppRun.idle();
    }

    static String words(String word, int count) {
        // e.g. words("why", 3) gives "why why why"; a count of 0 gives an empty string.
        return String.join(" ", Collections.nCopies(count, word));
    }
}
