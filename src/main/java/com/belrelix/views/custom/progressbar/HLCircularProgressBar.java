/*
 * Wraps an inflated progress layout in a LinearLayout and runs a frame animation on its image.
 * show makes the bar visible and starts the animation, and hide removes the bar from layout and
 * stops the animation. Both constructors run the same inflation, so the image reference is set
 * before either method can be called.
 */
package com.belrelix.views.custom.progressbar;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrelix.winsight.R;

public class HLCircularProgressBar extends LinearLayout{

    /** The context. */
    private Context context;

    /** The m progress view. */
    private ImageView mProgressView;

    /**
     * Instantiates a new hL circular progress bar.
     *
     * @param context
     * @param attr
     */
    public HLCircularProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        prepareLayout();
    }

    /**
     * Instantiates a new hL circular progress bar.
     *
     * @param context
     */
    public HLCircularProgressBar(Context context) {
        super(context);
        this.context = context;
        prepareLayout();
    }

    /**
     * Prepare layout.
     */
    private void prepareLayout() {
        // The layout is inflated with a null root, so its root's own layout attributes are not
        // applied. addView then attaches it with the LinearLayout's default parameters.
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.partial_progress_bar, null);
        mProgressView = (ImageView) view
                .findViewById(R.id.custom_progress_image_view);
        addView(view);
    }

    /**
     * Show.
     */
    public void show(){
        setVisibility(VISIBLE);
        // The image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException; hide has the same requirement.
        AnimationDrawable spinner = ((AnimationDrawable) mProgressView.getBackground());
        spinner.start();
    }

    public void hide(){
        setVisibility(GONE);
        AnimationDrawable spinner = ((AnimationDrawable) mProgressView.getBackground());
        spinner.stop();
    }

}
