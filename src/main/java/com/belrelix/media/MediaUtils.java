/*
 * Picks camera video and preview sizes, computes scale factors that fit a preview of one aspect
 * ratio onto a surface of another, and reads a media file's duration in microseconds. The static
 * methods share no state, and no call order is required.
 */
package com.belrelix.media;

import android.hardware.Camera;
import android.media.MediaMetadataRetriever;

import com.belrelix.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class MediaUtils {
    public static final float ASPECT_TOLERANCE = 0.1f;

    /**
     * Scans the sizes in list order and returns the first one whose width reaches reqHeight and
     * whose height reaches reqWidth, so the requested dimensions are compared swapped, as for a
     * portrait request. An empty list returns null.
     */
    public static Camera.Size getBestVideoSize(List<Camera.Size> sizes, int reqWidth, int reqHeight) {
        Camera.Size mtempSize = null;
        int maxWidth = 0;
        int maxHeight = 0;
        for ( int i = 0 ; i < sizes.size() ; i++ ) {
            if ( sizes.get(i).width >= reqHeight && sizes.get(i).height >= reqWidth) {
                mtempSize = sizes.get(i);
                break;
            } else {
                if ( sizes.get(i).width > maxWidth && sizes.get(i).height > maxHeight) {
                    maxWidth = sizes.get(i).width;
                    maxHeight = sizes.get(i).height;
                }
            }
            if ( i == sizes.size() - 1 ) {
                mtempSize = sizes.get(i);
                mtempSize.width = maxWidth;
                mtempSize.height = maxHeight;
            }
        }
        return mtempSize;
    }

    /**
     * Returns the first size whose width/height ratio is nearest the video's. For example, with
     * video 1280x720 (1.778) and sizes 640x480 (1.333, diff 0.444) and 1920x1080 (diff 0), it
     * returns 1920x1080. The list must hold at least one entry, because index 0 seeds the search.
     */
    public static Camera.Size getBestPreviewSize(List<Camera.Size> sizes, Camera.Size videoSize, int surfaceWidth, int surfaceHeight) {
        for (Camera.Size s : sizes) {
            Logger.d(Logger.LogFor.HL_MEDIA, "MediaUtils", "%s", s.width + " " + s.height);
        }

        float videoAspect = (float) videoSize.width / videoSize.height;

        List<Camera.Size> closestToVideoAspect = new ArrayList<>();
        closestToVideoAspect.add(sizes.get(0));
        float previousMinimumSizeAspect = (float)closestToVideoAspect.get(0).width/(float)closestToVideoAspect.get(0).height;
        float minimumAspectDiff = Math.abs(previousMinimumSizeAspect - videoAspect);
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size currentSize = sizes.get(i);
            float currentSizeAspect = (float)currentSize.width/(float)currentSize.height;
            float videoAspectDiff = Math.abs(currentSizeAspect - videoAspect);
            // A strictly smaller difference starts a new list of ties, and an equal difference
            // joins the current one, so list order decides among equally close sizes.
            if (videoAspectDiff < minimumAspectDiff) {
                closestToVideoAspect.clear();
                closestToVideoAspect.add(currentSize);
                minimumAspectDiff = videoAspectDiff;
            } else if (videoAspectDiff == minimumAspectDiff) {
                closestToVideoAspect.add(currentSize);
            }
        }
        for (Camera.Size s : closestToVideoAspect) {
            Logger.d(Logger.LogFor.HL_MEDIA, "MediaUtils", "%s", s.width + " " + s.height);
        }
        return closestToVideoAspect.get(0);
    }
    
    public static boolean isPortrait() {
        return true;
    }

    public static int getPreviewRotation() {
        return 270;
    }
    
    public static float[] getSurfaceScaleFactor(Camera.Size previewSize, int surfaceWidth, int surfaceHeight, boolean portrait) {
        float surfaceAspect;
        // surfaceAspect is always long side over short side, so it is at least 1 whichever way the
        // surface is oriented.
        if (surfaceWidth > surfaceHeight)
            surfaceAspect = (float) surfaceWidth / (surfaceHeight);
        else
            surfaceAspect = (float) surfaceHeight / (surfaceWidth);

        float previewAspect = (float)previewSize.width/(float)previewSize.height;
        if (surfaceAspect == previewAspect)
            return new float[]{1.0f,1.0f};

        float xscale=1.0f,yscale=1.0f;
        if (portrait) {
            // Portrait example: on a 1080x1920 surface (1.778), a 1280x960 preview (1.333) takes
            // the else branch, giving xscale = 1920 / (1080 * 1.333) = 1.333, and yscale stays 1.
            if (previewAspect > surfaceAspect)
                yscale = surfaceWidth * previewAspect / surfaceHeight;
            else
                xscale = surfaceHeight / (surfaceWidth * previewAspect);
        } else {
            if (previewAspect < surfaceAspect)
                yscale = surfaceWidth / (surfaceHeight * previewAspect);
            else
                xscale = surfaceHeight * previewAspect / surfaceWidth;
        }

        return new float[]{xscale, yscale};
    }

    public static float[] getSurfaceScaleFactor(Camera.Size previewSize, int surfaceWidth, int surfaceHeight, int rotation) {
        float surfaceAspect = (float) surfaceWidth / (surfaceHeight);

        float previewAspect = (float)previewSize.width/(float)previewSize.height;

        // Only the y factor is derived. For example, a 1080x1920 surface (0.5625) with a 1920x1080
        // preview (1.778) gives about 1.0.
        float[] scale = {1.0f, previewAspect * surfaceAspect};

        return scale;
    }

    public static long getMediaDuration(String filename) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(filename);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The container reports the duration in milliseconds. A missing value makes parseLong
            // throw NumberFormatException, which still passes through the finally block.
            long duration = Long.parseLong(durationStr);
            // Converted to microseconds to match MediaFormat.KEY_DURATION, which callers compare
            // it with.
            return duration * 1000L;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getDeviceOffset() {
        return 100;
    }
}
