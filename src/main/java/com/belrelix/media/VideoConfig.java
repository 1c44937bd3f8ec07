package com.belrelix.media;

/**
 * Video settings that VideoEncoder turns into a MediaFormat. Like AudioConfig, every instance
 * comes from a factory.
 */
public class VideoConfig {
    public static final String MIME_AVC = "video/avc";
    public static final int DEFAULT_FPS = 30;
    /**
     * In seconds between key frames.
     */
    public static final int DEFAULT_IFRAME_INTERVAL = 10;
    private String mMime;
    private int mWidth;
    private int mHeight;
    private int mFPS;
    private int mBitrate;
    private int mIFrameInterval;

    private VideoConfig(String mime) {
        mMime = mime;
    }

    /**
     * The bitrate is 2 bits per pixel and frame second, as VideoTransformer's default: 480x640
     * gives 614400 bits per second.
     */
    public static VideoConfig createAVCWithSize(int width, int height) {
        VideoConfig config = new VideoConfig(MIME_AVC);
        config.mWidth = width;
        config.mHeight = height;
        config.mFPS = DEFAULT_FPS;
        config.mBitrate = 2 * width * height;
        config.mIFrameInterval = DEFAULT_IFRAME_INTERVAL;
        return config;
    }

    public String getMime() {
        return mMime;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFPS() {
        return mFPS;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getIFrameInterval() {
        return mIFrameInterval;
    }
}
