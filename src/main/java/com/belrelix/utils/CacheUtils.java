package com.belrelix.utils;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belrelix.winsight.WinSightApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Reads and edits the disk cache of the application's Volley request queue, where the replies
 * to GET requests are kept under their uri.
 */
public class CacheUtils {

    private static Cache getCache() {
        return WinSightApplication.getInstance().getRequestQueue().getCache();
    }

    /** The cached reply for the uri, or null. */
    public static Cache.Entry getEntry(String uri) {
        return getCache().get(uri);
    }

    /** Puts back an entry (saved before with getEntry) under the uri. */
    public static void addUri(String uri, Cache.Entry entry) {
        getCache().put(uri, entry);
    }

    public static void deleteUri(String uri) {
        getCache().remove(uri);
    }

    public static boolean isCached(String uri) {
        return getCache().get(uri) != null;
    }

    /**
     * The cached reply for the uri as JSON, whether or not it has expired; null when nothing is
     * cached or the reply is not a JSON object.
     */
    public static JSONObject getJSON(Context context, String uri) {
        Cache.Entry entry = getEntry(uri);
        if (entry == null) {
            return null;
        }
        try {
            return new JSONObject(new String(entry.data,
                    HttpHeaderParser.parseCharset(entry.responseHeaders, "utf-8")));
        } catch (JSONException | UnsupportedEncodingException e) {
            Logger.e(Logger.LogFor.HL_NET, "CacheUtils", "Cached reply of %s is not JSON", uri);
            return null;
        }
    }
}
