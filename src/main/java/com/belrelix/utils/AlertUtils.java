/*
 * Adds a coloured TextView on top of the activity's content view and removes it again after
 * SHOW_MILLIS. Each banner carries BANNER_TAG, which lets clearCroutonsForActivity find the
 * banners among the other children of the content view and remove them.
 */
package com.belrelix.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Non-modal banners shown for a few seconds at the top of a screen: errors in red, warnings in
 * orange. A new banner replaces the one showing; clearCroutonsForActivity removes them when the
 * screen stops.
 */
public class AlertUtils {

    /**
     * Banners are told apart from other children of the content view only by this tag.
     */
    private static final String BANNER_TAG = "AlertUtils.banner";
    private static final int ERROR_COLOR = 0xFFCC0000;
    private static final int WARNING_COLOR = 0xFFFF8800;
    private static final long SHOW_MILLIS = 3000;

    public static void alertCroutonError(Activity activity, int messageRes) {
        show(activity, activity.getString(messageRes), ERROR_COLOR);
    }

    public static void alertCroutonError(Activity activity, String message) {
        show(activity, message, ERROR_COLOR);
    }

    public static void alertCroutonWarning(Activity activity, int messageRes) {
        show(activity, activity.getString(messageRes), WARNING_COLOR);
    }

    public static void clearCroutonsForActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The loop walks backwards, because removeViewAt shifts every later child down by one
        // index.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (BANNER_TAG.equals(content.getChildAt(i).getTag())) {
                content.removeViewAt(i);
            }
        }
    }

    private static void show(Activity activity, String message, int color) {
        // Clearing first means at most one banner is shown at a time.
        clearCroutonsForActivity(activity);
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final TextView banner = new TextView(activity);
        banner.setTag(BANNER_TAG);
        banner.setText(message);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(color);
        banner.setGravity(Gravity.CENTER);
        // 12 dp is converted to pixels, so the padding looks the same on every screen density.
        int padding = Utils.getXPX(activity, 12);
        banner.setPadding(padding, padding, padding, padding);
        // The layout params ask for full width, wrapped height and top gravity, which pins the
        // banner to the top edge.
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // If a newer banner has already cleared this one, it is no longer a child of content when
        // this timed removal runs.
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(banner);
            }
        }, SHOW_MILLIS);
    }
}
