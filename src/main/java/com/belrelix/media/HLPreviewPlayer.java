package com.belrelix.media;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

/**
 * A MediaPlayer that plays into a TextureView. It takes the view's surface as soon as there is
 * one and tells its listener when the surface comes and goes.
 */
public class HLPreviewPlayer extends MediaPlayer implements TextureView.SurfaceTextureListener {
    private TextureView mTextureView;
    private HLPreviewPlayerListener mListener;
    private Surface mSurface;

    public interface HLPreviewPlayerListener {
        void onHLPreviewPlayerSurfaceAvailable();

        void onHLPreviewPlayerSurfaceDestroyed();
    }

    public HLPreviewPlayer(Context context, TextureView textureView) {
        super();
        mTextureView = textureView;
        mTextureView.setSurfaceTextureListener(this);
        if (mTextureView.isAvailable())
            attachSurface(mTextureView.getSurfaceTexture());
    }

    public void setHLPreviewPlayerListener(HLPreviewPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Mirrors the picture left to right (front camera clips, to match their preview), or undoes
     * it.
     */
    public void enableFlip(boolean flip) {
        Matrix matrix = new Matrix();
        matrix.setScale(flip ? -1f : 1f, 1f, mTextureView.getWidth() / 2f, 0f);
        mTextureView.setTransform(matrix);
    }

    private void attachSurface(SurfaceTexture surfaceTexture) {
        mSurface = new Surface(surfaceTexture);
        setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        attachSurface(surface);
        if (mListener != null)
            mListener.onHLPreviewPlayerSurfaceAvailable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        setSurface(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mListener != null)
            mListener.onHLPreviewPlayerSurfaceDestroyed();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
