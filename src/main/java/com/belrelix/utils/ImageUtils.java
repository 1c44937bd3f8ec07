package com.belrelix.utils;

/**
 * Image location helpers.
 */
public class ImageUtils {

    /** True for an image on a server (an http or https url), false for a local file path. */
    public static boolean isServerImage(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
