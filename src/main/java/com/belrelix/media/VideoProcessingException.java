package com.belrelix.media;

/**
 * A failure in the media pipeline, carrying one of the pipeline's error codes (for example -1004
 * when segments and transition images do not pair up, -1006 for a shader that does not build,
 * -1007 for a GL or EGL error).
 */
public class VideoProcessingException extends Exception {
    private int mCode;

    public VideoProcessingException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
