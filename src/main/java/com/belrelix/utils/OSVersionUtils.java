package com.belrelix.utils;

import android.content.Context;
import android.os.Build;

/**
 * Platform and app version checks.
 */
public class OSVersionUtils {

    public static boolean isLollipopOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The installed app's versionName; null when unknown (AnalyticsUtils then leaves it out). */
    public static String getAppVersion(Context context) {
        return Utils.getAppVersion(context);
    }
}
