package com.belrelix.media;

import android.media.MediaCodec;

/**
 * A sink for encoded buffers. portID tells apart the encoders pushing to one port.
 */
public interface IPushPort {
    boolean canPush();

    void pushBuffer(int portID, MediaBuffer buf, MediaCodec.BufferInfo info);
}
