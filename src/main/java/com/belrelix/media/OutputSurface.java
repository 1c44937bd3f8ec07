package com.belrelix.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

/**
 * The decoder's output: a SurfaceTexture on an external GL texture. drawFrame draws the latest
 * frame into the current EGL surface, rotated clockwise by rotation degrees, mirrored when flip
 * is set, and scaled to fill the out size with the overflow cropped evenly.
 */
public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final long FRAME_TIMEOUT_MS = 2500;
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTexCoord = (uSTMatrix * aTexCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";
    /**
     * x, y, u, v of a full-screen triangle strip.
     */
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };
    private static final int STRIDE = 4 * 4;

    private BaseShader mShader;
    private int mTextureID;
    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mMVPMatrixHandle;
    private int mSTMatrixHandle;
    private float[] mMVPMatrix = new float[16];
    private float[] mSTMatrix = new float[16];
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private final Object mFrameSyncObject = new Object();
    private boolean mFrameAvailable;

    /**
     * Needs a current EGL context (the encoder's InputSurface).
     */
    public OutputSurface(int inWidth, int inHeight, int outWidth, int outHeight, int rotation, boolean flip)
            throws VideoProcessingException {
        mShader = new BaseShader(VERTEX_SHADER, FRAGMENT_SHADER);
        mShader.setVerticesData(VERTICES);
        mPositionHandle = mShader.getAttribLocation("aPosition");
        mTexCoordHandle = mShader.getAttribLocation("aTexCoord");
        mMVPMatrixHandle = mShader.getUniformLocation("uMVPMatrix");
        mSTMatrixHandle = mShader.getUniformLocation("uSTMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureID = textures[0];
        mShader.setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);

        mSurfaceTexture = new SurfaceTexture(mTextureID);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);

        // Applied to a vertex right to left: rotate, then scale to fill, then mirror.
        Matrix.setIdentityM(mMVPMatrix, 0);
        if (flip) {
            Matrix.scaleM(mMVPMatrix, 0, -1f, 1f, 1f);
        }
        boolean sideways = rotation % 180 != 0;
        float inAspect = sideways ? (float) inHeight / inWidth : (float) inWidth / inHeight;
        float outAspect = (float) outWidth / outHeight;
        if (inAspect > outAspect) {
            Matrix.scaleM(mMVPMatrix, 0, inAspect / outAspect, 1f, 1f);
        } else {
            Matrix.scaleM(mMVPMatrix, 0, 1f, outAspect / inAspect, 1f);
        }
        Matrix.rotateM(mMVPMatrix, 0, -rotation, 0f, 0f, 1f);
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Waits until the decoder's frame has arrived and latches it into the texture. A frame that
     * does not come within FRAME_TIMEOUT_MS throws.
     */
    public void awaitNewFrame() {
        synchronized (mFrameSyncObject) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!mFrameAvailable) {
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    throw new RuntimeException("Decoded frame did not arrive");
                }
                try {
                    mFrameSyncObject.wait(wait);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            mFrameAvailable = false;
        }
        mSurfaceTexture.updateTexImage();
    }

    public void drawFrame() throws VideoProcessingException {
        mSurfaceTexture.getTransformMatrix(mSTMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mShader.mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
        mShader.mVertices.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, STRIDE, mShader.mVertices);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mShader.mVertices.position(2);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, STRIDE, mShader.mVertices);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mSTMatrixHandle, 1, false, mSTMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        BaseShader.checkGlError("drawFrame");
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSyncObject) {
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    public void release() {
        mSurface.release();
        mSurfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[] { mTextureID }, 0);
        GLES20.glDeleteProgram(mShader.mProgram);
    }
}
