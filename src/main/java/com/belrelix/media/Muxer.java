package com.belrelix.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;

/**
 * Writes the encoders' output into one MPEG-4 file. Each track id from addTrack is the port id its
 * encoder pushes with. Buffers are taken only between start and release.
 */
public class Muxer implements IPushPort {
    private MediaMuxer mMuxer;
    private boolean mStarted;

    public Muxer(String outputPath) throws IOException {
        mMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public int addTrack(MediaFormat format) {
        return mMuxer.addTrack(format);
    }

    public void start() {
        mMuxer.start();
        mStarted = true;
    }

    @Override
    public boolean canPush() {
        return mStarted;
    }

    @Override
    public void pushBuffer(int portID, MediaBuffer buf, MediaCodec.BufferInfo info) {
        mMuxer.writeSampleData(portID, buf.buf, info);
    }

    /**
     * A started muxer is stopped first, which finishes the file.
     */
    public void release() {
        try {
            if (mStarted) {
                mStarted = false;
                mMuxer.stop();
            }
        } finally {
            mMuxer.release();
        }
    }
}
