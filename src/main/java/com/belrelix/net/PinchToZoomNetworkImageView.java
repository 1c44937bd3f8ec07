/*
 * Adds pinch-to-zoom to Volley's network image view by attaching a PhotoViewAttacher whenever a
 * bitmap or resource image is set.
 */
package com.belrelix.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PinchToZoomNetworkImageView extends NetworkImageView {

    protected PhotoViewAttacher mAttacher;

    public PinchToZoomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PinchToZoomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinchToZoomNetworkImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Runs after the superclass has stored the bitmap, so the attacher works on the new
        // drawable.
        attachProfilePhotoAttacher();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        attachProfilePhotoAttacher();
    }

    /**
     * The first image creates the attacher. Later images call update, so it recomputes its matrix
     * for the new drawable.
     */
    public void attachProfilePhotoAttacher() {
        if (mAttacher == null) {
            mAttacher = new PhotoViewAttacher(this);
        }
        else {
            mAttacher.update();
        }
    }
}
