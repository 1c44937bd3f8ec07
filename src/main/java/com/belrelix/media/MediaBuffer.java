package com.belrelix.media;

import java.nio.ByteBuffer;

/**
 * A codec buffer handed between Demux, decoders, encoders and Muxer: the codec's buffer index and
 * memory, plus the sample's offset, size, presentation time (us) and flags.
 */
public class MediaBuffer {
    public int index;
    public ByteBuffer buf;
    public int offset;
    public int size;
    public long pts;
    public int flags;

    public MediaBuffer(int index, ByteBuffer buf) {
        this.index = index;
        this.buf = buf;
    }
}
