/*
 * Holds the settings for an AAC audio encoder: MIME type, sample rate, channel count, bitrate and
 * AAC profile. Instances come only from the static factories, which fill in 44100 Hz, one channel
 * and 128*1024 bps along with the given profile. Afterwards the MIME type and profile are fixed,
 * and the setters can change the other three before the config is turned into a codec format.
 */
package com.belrelix.media;

import android.media.MediaCodecInfo;

public class AudioConfig {
    public static final int DEFAULT_NUM_CHANNELS = 1;
    public static final int DEFAULT_SAMPLE_RATE = 44100;
    /**
     * 128*1024 = 131072; AudioEncoder passes it to MediaFormat.KEY_BIT_RATE, which is in bits per
     * second.
     */
    public static final int DEFAULT_BITRATE = 128*1024;
    public static final String MIME_AAC = "audio/mp4a-latm";
    private String mMime;
    private int mSampleRate;
    private int mNumChannels;
    private int mBitrate;
    private int mAACProfile;
    /**
     * Private, so a config can only be built through the factories, which set every field.
     */
    private AudioConfig(String mime) {
        mMime = mime;
    }

    public static AudioConfig createAACWithProfile(int profile) {
        AudioConfig config = new AudioConfig(MIME_AAC);
        config.mAACProfile = profile;
        config.mSampleRate = DEFAULT_SAMPLE_RATE;
        config.mNumChannels = DEFAULT_NUM_CHANNELS;
        config.mBitrate = DEFAULT_BITRATE;
        return config;
    }

    public static AudioConfig createAACWithDefaultProfile() {
        // AACObjectLC is the AAC Low Complexity profile.
        return createAACWithProfile(MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    }

    public String getMime() {
        return mMime;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getNumChannels() {
        return mNumChannels;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getAACProfile() {
        return mAACProfile;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setNumChannels(int numChannels) {
        mNumChannels = numChannels;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }
}
