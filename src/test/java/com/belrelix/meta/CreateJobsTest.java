package com.belrelix.meta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.service.PublishInsightService;
import com.belrelix.start.AppRun;
import com.belrelix.winsight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {
    @Before
    public void start() throws Exception {
        AppRun.startServer();
    }

    @After
    public void stop() {
        AppRun.stopServer();
    }

    /**
     * From the main screen: a text insight captured, described with its title on the meta screen
     * and published; returns the intent that starts the publish service.
     */
    public static Intent publishText(NavigationTrayActivity tray, String title, String text) {
        AppRun.idle();
        tray.findViewById(R.id.action_text).performClick();
        TextCaptureActivity capture = AppRun.follow(TextCaptureActivity.class);
        ((EditText) capture.findViewById(R.id.et_add_text)).setText(text);
        capture.findViewById(R.id.tv_rightText).performClick();
        MetaScreenActivity meta = AppRun.follow(MetaScreenActivity.class);
        ((EditText) meta.findViewById(R.id.et_insight_title)).setText(title);
        pickThumbnail(meta);
        meta.findViewById(R.id.tv_rightText).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        Intent service = shadowOf(AppRun.app()).getNextStartedService();
        assertEquals(PublishInsightService.PublishServiceStateMachine.class.getName(), service.getComponent().getClassName());
        return service;
    }

    /** Taps the thumbnail and picks a picture in the gallery, which answers the pick. */
    public static void pickThumbnail(MetaScreenActivity meta) {
        meta.findViewById(R.id.rl_thumbnail_lay).performClick();
        Intent pick = shadowOf(meta).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(meta).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
    }

    /** The device's gallery: one picture, a file it names by its path, as MediaStore does. */
    public static class Gallery extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] args, String order) {
            java.io.File file = new java.io.File(getContext().getCacheDir(), "picture.jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[] {file.getAbsolutePath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** The intent as the system hands it to a service: through a parcel. */
    public static Intent delivered(Intent sent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            sent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(CreateJobsTest.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void textInsight() {
        long t0 = System.currentTimeMillis();
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        System.out.println("TIME signIn " + (System.currentTimeMillis() - t0));
        AppRun.idle();
        tray.findViewById(R.id.action_text).performClick();
        TextCaptureActivity capture = AppRun.follow(TextCaptureActivity.class);
        ((EditText) capture.findViewById(R.id.et_add_text)).setText("one two three");
        capture.findViewById(R.id.tv_rightText).performClick();
        System.out.println("TIME capture " + (System.currentTimeMillis() - t0));
        MetaScreenActivity meta = AppRun.follow(MetaScreenActivity.class);
        System.out.println("TIME meta " + (System.currentTimeMillis() - t0));
        AppRun.idle();
        ((EditText) meta.findViewById(R.id.et_insight_title)).setText("Pricing talk");
        ((EditText) meta.findViewById(R.id.et_insight_description)).setText("What we heard");
        ((EditText) meta.findViewById(R.id.et_enter_link)).setText("http://example.com/p");
        meta.findViewById(R.id.meta_btn_optimistic).performClick();
        EditText tags = meta.findViewById(R.id.et_enter_tags);
        tags.setText("pricing, field");
        tags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        meta.findViewById(R.id.tv_rightText).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + shadowOf((android.app.AlertDialog) d).getMessage());
        ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        Intent service = shadowOf(AppRun.app()).getNextStartedService();
        System.out.println("SERVICE " + service);
        Robolectric.buildService(PublishInsightService.PublishServiceStateMachine.class, delivered(service)).create().startCommand(0, 1);
        AppRun.await("published", () -> shadowOf(AppRun.app()).getBroadcastIntents().stream()
                .anyMatch(i -> PublishInsightService.PUBLISH_INTENT_SUCCESS.equals(i.getAction())
                        || PublishInsightService.PUBLISH_INTENT_ERROR.equals(i.getAction())));
        System.out.println("TIME published " + (System.currentTimeMillis() - t0));
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents()) System.out.println("BC " + i + " " + i.getExtras());
    }

    @Test
    public void textDraft() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        tray.findViewById(R.id.action_text).performClick();
        TextCaptureActivity capture = AppRun.follow(TextCaptureActivity.class);
        ((EditText) capture.findViewById(R.id.et_add_text)).setText("half a thought");
        capture.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(capture.isFinishing());
        tap(tray, "My study");
        tray.findViewById(R.id.btnViewAll).performClick();
        com.belrelix.my_drafts.DraftsActivity drafts = AppRun.follow(com.belrelix.my_drafts.DraftsActivity.class);
        android.widget.ListView list = drafts.findViewById(R.id.listViewAllDrafts);
        AppRun.await("the draft listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnPreview).performClick();
        TextCaptureActivity resumed = AppRun.follow(TextCaptureActivity.class);
        assertEquals("half a thought", ((EditText) resumed.findViewById(R.id.et_add_text)).getText().toString());
    }

    @Test
    public void videoInsight() throws Exception {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        tray.findViewById(R.id.action_video).performClick();
        com.belrelix.videocapture.HlVideoCaptureActivity capture = AppRun.follow(com.belrelix.videocapture.HlVideoCaptureActivity.class);
        android.view.TextureView preview = capture.findViewById(R.id.txtr_view_preview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 480, 640);
        AppRun.idle();
        System.out.println("CAM " + org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId() + " " + capture.mModel.isUsingFrontCamera());
        int[] segments = {R.id.video_control_lay_context, R.id.video_control_lay_key_points, R.id.video_control_lay_next_steps};
        for (int id : segments) {
            View controls = capture.findViewById(id);
            controls.findViewById(R.id.btn_record_insight_video_capture).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            controls.findViewById(R.id.stop_recording_insight_video_capture_layout).performClick();
            AppRun.idle();
            System.out.println("SEG " + ((android.widget.ViewFlipper) controls).getDisplayedChild());
        }
        recorded(capture.mModel.getContextVideoFilePath(), 3000);
        recorded(capture.mModel.getKeyPointsVideoFilePath(), 3000);
        recorded(capture.mModel.getNextStepsVideoFilePath(), 3000);
        System.out.println("NEXT " + capture.findViewById(R.id.tv_rightText).getVisibility());
        capture.findViewById(R.id.tv_rightText).performClick();
        MetaScreenActivity meta = AppRun.follow(MetaScreenActivity.class);
        AppRun.idle();
        System.out.println("META " + meta.getIntent().getExtras());
        ((EditText) meta.findViewById(R.id.et_insight_title)).setText("Demo day");
        meta.findViewById(R.id.tv_rightText).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        Intent service = shadowOf(AppRun.app()).getNextStartedService();
        Robolectric.buildService(PublishInsightService.PublishServiceStateMachine.class, delivered(service)).create().startCommand(0, 1);
        for (int i = 0; i < 100; i++) { AppRun.idle(); Thread.sleep(20); }
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents()) System.out.println("BC " + i + " " + i.getExtras());
    }

    @Test
    public void customTemplates() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        AppRun.idle();
        tray.findViewById(R.id.action_video).performClick();
        Intent[] started = new Intent[1];
        AppRun.await("video capture", () -> (started[0] = AppRun.nextStarted()) != null);
        org.robolectric.android.controller.ActivityController<com.belrelix.videocapture.HlVideoCaptureActivity> captureCtl =
                Robolectric.buildActivity(com.belrelix.videocapture.HlVideoCaptureActivity.class, started[0]).setup();
        com.belrelix.videocapture.HlVideoCaptureActivity capture = captureCtl.get();
        android.widget.ListView list = templates(capture);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        captureCtl.pause();
        com.belrelix.custom_template.EditTemplateActivity edit = AppRun.follow(com.belrelix.custom_template.EditTemplateActivity.class);
        ((EditText) edit.findViewById(R.id.edt_enter_community)).setText("Customer visit");
        ((EditText) edit.findViewById(R.id.edt_template_title)).setText("Who");
        edit.findViewById(R.id.btn_add_template_segment).performClick();
        ((EditText) edit.findViewById(R.id.edt_template_title)).setText("What");
        edit.findViewById(R.id.btn_save).performClick();
        AppRun.await("the template created", edit::isFinishing);
        captureCtl.resume();
        AppRun.await("the template listed", () -> rowOf(templates(capture), "Customer visit") != null);
        System.out.println("LISTED");
        View row = rowOf(templates(capture), "Customer visit");
        row.findViewById(R.id.img_template_edit).performClick();
        captureCtl.pause();
        edit = AppRun.follow(com.belrelix.custom_template.EditTemplateActivity.class);
        ((EditText) edit.findViewById(R.id.edt_enter_community)).setText("Client visit");
        edit.findViewById(R.id.btn_save).performClick();
        com.belrelix.custom_template.EditTemplateActivity edited = edit;
        AppRun.await("the template edited", edited::isFinishing);
        captureCtl.resume();
        AppRun.await("the edit listed", () -> rowOf(templates(capture), "Client visit") != null);
        System.out.println("EDITED " + com.belrelix.db.UserConfig.getCustomTemplates(AppRun.app()).get(0).getTemplateSegmentList().get(1).getTemplateTitle());

        rowOf(templates(capture), "Client visit").findViewById(R.id.img_template_edit).performClick();
        captureCtl.pause();
        edit = AppRun.follow(com.belrelix.custom_template.EditTemplateActivity.class);
        edit.findViewById(R.id.btn_delete_template).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        com.belrelix.custom_template.EditTemplateActivity deleted = edit;
        AppRun.await("the template deleted", deleted::isFinishing);
        captureCtl.resume();
        AppRun.await("the template gone", () -> com.belrelix.db.UserConfig.getCustomTemplates(AppRun.app()).isEmpty());
        assertNull(rowOf(templates(capture), "Client visit"));
    }

    /** Opens the template list of the capture screen and returns it. */
    static android.widget.ListView templates(com.belrelix.videocapture.HlVideoCaptureActivity capture) {
        capture.findViewById(R.id.story_board_settings_selection_btn).performClick();
        android.widget.PopupWindow popup = shadowOf(AppRun.app()).getLatestPopupWindow();
        android.widget.ListView list = popup.getContentView().findViewById(R.id.template_list);
        popup.dismiss();
        return list;
    }

    /** The row of the list that shows this template name, or null. */
    static View rowOf(android.widget.ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            android.widget.TextView title = row.findViewById(R.id.template_title);
            if (title != null && name.equals(title.getText().toString())) return row;
        }
        return null;
    }

    /** What the device's recorder leaves behind: the segment's file, with its duration. */
    static void recorded(String path, long millis) throws Exception {
        java.nio.file.Files.write(java.nio.file.Paths.get(path), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(millis));
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(path, millis * 1000 / 2,
                android.graphics.Bitmap.createBitmap(480, 640, android.graphics.Bitmap.Config.ARGB_8888));
    }

    /** Opens the drawer, taps the row with this title and lets the drawer close. */
    public static void tap(android.support.v4.app.FragmentActivity tray, String title) {
        android.support.v4.widget.DrawerLayout drawer = tray.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.support.v4.view.GravityCompat.START);
        frames(drawer);
        android.widget.ListView menu = tray.findViewById(R.id.navigation_drawer);
        int row = -1;
        for (int i = 0; i < menu.getCount() && row == -1; i++) {
            View view = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((android.widget.TextView) view.findViewById(R.id.title)).getText().toString())) row = i;
        }
        assertTrue("no drawer row " + title, row != -1);
        menu.performItemClick(null, row, row);
        frames(drawer);
        AppRun.idle();
    }

    /** The drawer slides only as frames are drawn. */
    private static void frames(android.support.v4.widget.DrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }
}
