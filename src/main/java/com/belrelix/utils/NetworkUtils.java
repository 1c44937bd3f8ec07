package com.belrelix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Network helpers.
 */
public class NetworkUtils {

    /**
     * Logs the analytics event NetworkType with the kind of the active connection: wifi, 4g (LTE)
     * or 3g (any other mobile network). Nothing is logged without a connection or on another kind.
     */
    public static void logNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        String type;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = AnalyticsUtils.VALUE_NETWORK_TYPE_WIfI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE
                    ? AnalyticsUtils.VALUE_NETWORK_TYPE_4G : AnalyticsUtils.VALUE_NETWORK_TYPE_3G;
        } else {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsUtils.PARAM_NETWORK_TYPE, type);
        AnalyticsUtils.logEvent(context, AnalyticsUtils.EVENT_NETWORK_TYPE, params);
    }
}
