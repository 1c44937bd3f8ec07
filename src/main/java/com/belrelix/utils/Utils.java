package com.belrelix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen-size and app-version helpers.
 */
public class Utils {

    /** The layout values given to getXDP/getYDP are pixels of a 1080 x 1920 portrait design. */
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;

    /** A horizontal design value, scaled to this screen's width in pixels. */
    public static int getXDP(Context context, int value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(value * metrics.widthPixels / DESIGN_WIDTH);
    }

    /** A vertical design value, scaled to this screen's height in pixels. */
    public static int getYDP(Context context, int value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(value * metrics.heightPixels / DESIGN_HEIGHT);
    }

    /** A horizontal gap given in dp, in pixels of this screen. */
    public static int getXPX(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** True on screens whose smallest width is at least 600 dp. */
    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    /** The versionName of the installed app, or null when the package cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
