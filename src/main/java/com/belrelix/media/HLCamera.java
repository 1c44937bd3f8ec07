package com.belrelix.media;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;

import com.belrelix.utils.Logger;

import java.io.IOException;
import java.util.List;

/**
 * The capture camera, previewed in a TextureView. It picks the camera's video size nearest the
 * requested width x height, orients and scales the preview, and tells its listener when the
 * preview surface comes and goes and when a camera fails to open.
 */
public class HLCamera implements TextureView.SurfaceTextureListener {
    private static final String TAG = "HLCamera";

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_OPENED = 2;

    private Activity mActivity;
    private TextureView mPreview;
    private int mWidth;
    private int mHeight;
    private HLCameraListener mListener;

    private SurfaceTexture mSurfaceTexture;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private Camera mCamera;
    private int mCameraId = -1;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera.Size mVideoSize;
    private Camera.Size mPreviewSize;
    private int mState = STATE_CLOSED;

    public interface HLCameraListener {
        /**
         * The preview surface is there: the camera can be opened and previewed.
         */
        void onHLCameraReady();

        void onHLCameraSurfaceDestroyed();

        void onHLCameraSurfaceAvailable();

        /**
         * Switching to the front camera failed; the back camera is open again.
         */
        void onHLFrontCameraFailed();

        /**
         * Switching to the back camera failed; the front camera is open again.
         */
        void onHLBackCameraFailed();

        /**
         * open() fell back to the other camera; flag tells whether it is the front one.
         */
        void onCameraFailedUpdateModel(boolean flag);
    }

    /**
     * width and height are the wanted video size, portrait (the camera's sizes are landscape).
     */
    public HLCamera(Activity activity, TextureView preview, int width, int height) {
        mActivity = activity;
        mPreview = preview;
        mWidth = width;
        mHeight = height;
        mPreview.setSurfaceTextureListener(this);
    }

    public void setHLCameraListener(HLCameraListener listener) {
        mListener = listener;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Camera.Size getVideoSize() {
        return mVideoSize;
    }

    public int getState() {
        return mState;
    }

    /**
     * Opens the current camera (the front one at first, as the capture model assumes). If it
     * cannot be opened the other one is tried and the listener told which is in use; if neither
     * opens this throws.
     */
    public void open() {
        mState = STATE_OPENING;
        if (!openCamera(mFacing)) {
            int other = otherFacing(mFacing);
            if (!openCamera(other)) {
                mState = STATE_CLOSED;
                throw new RuntimeException("No camera could be opened");
            }
            mFacing = other;
            if (mListener != null)
                mListener.onCameraFailedUpdateModel(other == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        mState = STATE_OPENED;
    }

    public void close() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mState = STATE_CLOSED;
    }

    public void useFrontCamera() {
        switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void useBackCamera() {
        switchCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * A closed camera only remembers the choice for the next open. An open one is replaced; if
     * the new one fails, the previous one is opened again and the listener told. The caller
     * restarts the preview.
     */
    private void switchCamera(int facing) {
        if (mState != STATE_OPENED) {
            mFacing = facing;
            return;
        }
        close();
        mState = STATE_OPENING;
        if (openCamera(facing)) {
            mFacing = facing;
            mState = STATE_OPENED;
            return;
        }
        if (mListener != null) {
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                mListener.onHLFrontCameraFailed();
            else
                mListener.onHLBackCameraFailed();
        }
        open();
    }

    /**
     * Does nothing until the camera is open and the preview surface is there.
     */
    public void startPreview() throws IOException {
        if (mState != STATE_OPENED || mSurfaceTexture == null)
            return;
        mCamera.setPreviewTexture(mSurfaceTexture);
        applyPreviewTransform();
        mCamera.startPreview();
    }

    public void stopPreview() {
        if (mCamera != null)
            mCamera.stopPreview();
    }

    /**
     * Degrees the recorded frames must turn clockwise to stand upright on this display: the
     * rotation tag of the recording and the rotation the merge applies. Valid once a camera has
     * been opened.
     */
    public int getOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = getDisplayRotation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (info.orientation + degrees) % 360;
        return (info.orientation - degrees + 360) % 360;
    }

    private boolean openCamera(int facing) {
        int id = findCameraId(facing);
        if (id == -1)
            return false;
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            Logger.e(Logger.LogFor.HL_CAPTURE, TAG, "Camera %d failed to open", id);
            return false;
        }
        mCameraId = id;
        setupParameters();
        return true;
    }

    private void setupParameters() {
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        // No separate video sizes means video is recorded at preview sizes.
        List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
        mVideoSize = MediaUtils.getBestVideoSize(videoSizes != null ? videoSizes : previewSizes, mWidth, mHeight);
        mPreviewSize = MediaUtils.getBestPreviewSize(previewSizes, mVideoSize, mSurfaceWidth, mSurfaceHeight);
        params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        mCamera.setParameters(params);

        // The front preview is mirrored, so its turn is counted the other way.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int orientation = getOrientation();
        mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - orientation) % 360 : orientation);
    }

    /**
     * Scales the preview so the camera image fills the view without distortion.
     */
    private void applyPreviewTransform() {
        if (mPreviewSize == null || mSurfaceWidth == 0 || mSurfaceHeight == 0)
            return;
        float[] scale = MediaUtils.getSurfaceScaleFactor(mPreviewSize, mSurfaceWidth, mSurfaceHeight, MediaUtils.isPortrait());
        Matrix matrix = new Matrix();
        matrix.setScale(scale[0], scale[1], mSurfaceWidth / 2f, mSurfaceHeight / 2f);
        mPreview.setTransform(matrix);
    }

    private int getDisplayRotation() {
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing)
                return id;
        }
        return -1;
    }

    private static int otherFacing(int facing) {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (mListener != null) {
            mListener.onHLCameraSurfaceAvailable();
            mListener.onHLCameraReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        applyPreviewTransform();
    }

    /**
     * The camera stops drawing into the surface before it goes.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopPreview();
        mSurfaceTexture = null;
        if (mListener != null)
            mListener.onHLCameraSurfaceDestroyed();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
