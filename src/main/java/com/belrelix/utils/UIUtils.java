package com.belrelix.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;

public class UIUtils {

    /**
     * Converts buttons dimensions from dp to pixel
     *
     * @param button button whose dimension should be corrected
     * @param ctx    current context
     */
    public static void correctMetaButtonHeight(Button button, Context ctx) {
        // Scales 23 dp by display density and truncates: at density 2.0 this is 46 px, at 1.5 it
        // is 34 px.
        int pixelsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                META_BUTTON_HEIGHT,
                ctx.getResources().getDisplayMetrics());
        // The cast requires the button's parent to be a LinearLayout. Other layout params throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        // Sets params only when the height differs, which avoids a needless layout request.
        if (layoutParams.height != pixelsHeight) {
            layoutParams.height = pixelsHeight;
            button.setLayoutParams(layoutParams);
        }
        // Text size is reset to 12 sp on every call.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    public static int getScreenDensity(Activity mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = 0;

        // Returns the dpi constant for recognised buckets. TV, 400 and any other density return 0,
        // so callers must treat 0 as unknown.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                // do something for ldpi
                density = DisplayMetrics.DENSITY_LOW;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                // do something for mdpi
                density = DisplayMetrics.DENSITY_MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                // do something for hdpi
                density = DisplayMetrics.DENSITY_HIGH;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                // do something for xhdpi
                density = DisplayMetrics.DENSITY_XHIGH;
                break;
            case DisplayMetrics.DENSITY_TV:
                // do something for TV
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                // do something for xxhdpi
                density = DisplayMetrics.DENSITY_XXHIGH;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                // do something for xxxhdpi
                density = DisplayMetrics.DENSITY_XXXHIGH;
                break;
            case DisplayMetrics.DENSITY_400:
                // do something for LG device
                break;
            default:


        }
        return density;
    }

    public static Interpolator getMaterialInterpolator() {
        // Cubic Bezier with control points (0.4, 0) and (0.2, 1), the Material fast-out-slow-in
        // curve.
        return PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1.0f);
    }

    /**
     * Height in dp, converted to pixels per device in correctMetaButtonHeight.
     */
    private static final int META_BUTTON_HEIGHT = 23; // button height in dp
}
