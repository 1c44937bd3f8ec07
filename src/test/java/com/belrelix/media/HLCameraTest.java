/*
 * Runs the video capture camera and recorder against a simulated camera. Each test builds an
 * HLCamera on a TextureView in a bare activity, records every listener callback as a string in
 * order, and registers a single back camera. The first test brings the surface up, opens the
 * camera and starts the preview, then configures an HLMediaRecorder from that camera's chosen size
 * and orientation and checks what the recorder was given. The second test asks for the front
 * camera on a device that has none and checks the fallback.
 */
package com.belrelix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Video capture: the camera opens on the preview surface and a segment is recorded from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the media code needs none of the app's start-up
public class HLCameraTest {
    private TextureView mPreview;
    private HLCamera mCamera;
    /**
     * Callbacks are appended in arrival order, so a test compares the whole sequence and not just
     * whether an event happened.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mPreview = new TextureView(activity);
        mCamera = new HLCamera(activity, mPreview, 480, 640);
        // Each callback adds a fixed string; onCameraFailedUpdateModel also records the flag it
        // receives, so "now front false" means it was told false.
        mCamera.setHLCameraListener(new HLCamera.HLCameraListener() {
            @Override public void onHLCameraReady() { mEvents.add("ready"); }
            @Override public void onHLCameraSurfaceDestroyed() { mEvents.add("destroyed"); }
            @Override public void onHLCameraSurfaceAvailable() { mEvents.add("available"); }
            @Override public void onHLFrontCameraFailed() { mEvents.add("front failed"); }
            @Override public void onHLBackCameraFailed() { mEvents.add("back failed"); }
            @Override public void onCameraFailedUpdateModel(boolean flag) { mEvents.add("now front " + flag); }
        });
        // Camera id 0 is the only camera registered, and it faces back, so any attempt to use a
        // front camera fails; its orientation of 90 is what getOrientation is expected to report
        // later.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void recordsASegmentFromThePreviewedCamera() throws Exception {
        // No real surface ever appears, so the test calls the texture listener itself, before
        // open, which is why "available" comes first in the expected events.
        mPreview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        mCamera.open();
        mCamera.startPreview();
        // the device has no front camera: the back one is opened instead
        assertEquals(List.of("available", "ready", "now front false"), mEvents);
        // The simulated camera reports that it is previewing, which shows that startPreview
        // reached the camera the HLCamera holds.
        assertTrue(shadowOf(mCamera.getCamera()).isPreviewing());

        // The segment is written to the activity's cache directory, and the recorder's output path
        // is checked against this exact string.
        String path = new File(mPreview.getContext().getCacheDir(), "context.mp4").getAbsolutePath();
        HLMediaRecorder recorder = new HLMediaRecorder();
        // Size and orientation come from the HLCamera, so the recorded video dimensions follow
        // whatever preview size the camera picked for 480x640.
        recorder.configure(mCamera.getCamera(), mCamera.getVideoSize(), mCamera.getOrientation(), path);
        recorder.prepare();
        recorder.start();
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(path, shadow.getOutputPath());
        // Once recording starts the camera must be unlocked, because Android's MediaRecorder can
        // only use a camera that the app has unlocked.
        assertFalse(shadowOf(mCamera.getCamera()).isLocked());
        // portrait: the landscape camera size that covers 480x640, turned upright by 90 degrees
        assertEquals(640, shadow.getVideoWidth());
        assertEquals(480, shadow.getVideoHeight());
        assertEquals(90, mCamera.getOrientation());
        // Stop, then reset, returns the recorder to its idle state when the test ends.
        recorder.stop();
        recorder.reset();
    }

    @Test
    public void aFailedFrontCameraGivesTheBackOneBack() {
        // The surface callback is never fired here, so neither "available" nor "ready" can appear
        // in the events.
        mCamera.open();
        mCamera.useFrontCamera();
        assertEquals(List.of("now front false", "front failed"), mEvents);
        // After the fallback the camera is left in state 2, the value this path is expected to end
        // in.
        assertEquals(2, mCamera.getState());
        // The last camera opened is id 0, so the back camera was reopened after the front one
        // failed.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
