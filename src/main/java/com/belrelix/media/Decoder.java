/*
 * Base for MediaCodec decoders. It creates a decoder for the format's MIME type, exposes the
 * codec's input buffers as an IPullPort so a demuxer can fill them, and tracks end of stream in
 * mEOS. It does not configure the codec; subclasses must do that in their constructor. start()
 * must come after configuration and before any dequeue, since it fetches the buffer arrays. step()
 * is the hook subclasses override to drain output.
 */
package com.belrelix.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Decoder implements IPullPort {
    protected MediaCodec mCodec;
    protected ByteBuffer[] mInBuffers;
    protected ByteBuffer[] mOutBuffers;
    protected MediaFormat mOutFormat;
    protected boolean mEOS;
    protected MediaCodec.BufferInfo mOutBufInfo;

    public Decoder(MediaFormat fmt) throws VideoProcessingException, IOException {
        String mime = fmt.getString(MediaFormat.KEY_MIME);
        mCodec = MediaCodec.createDecoderByType(mime);
        if (mCodec == null) {
            throw new VideoProcessingException(-1003, "Decoder " + mime + " not found");
        }
    }

    public void start() {
        mEOS = false;
        mCodec.start();
        mInBuffers = mCodec.getInputBuffers();
        mOutBuffers = mCodec.getOutputBuffers();
        mOutBufInfo = new MediaCodec.BufferInfo();
    }

    public void release() {
        mCodec.release();
        // mCodec is null afterwards, so any further call on this decoder fails.
        mCodec = null;
    }

    public boolean eos() {
        return mEOS;
    }

    public boolean step(long timeout) throws VideoProcessingException {
        // The base class has no output handling and reports that nothing was processed.
        return false;
    }


    @Override
    public MediaBuffer dequeueInputBuffer(long timeout) {
        int index = mCodec.dequeueInputBuffer(timeout);
        // A negative index means no free input buffer within the timeout, and null is returned.
        return (index >= 0) ? new MediaBuffer(index, mInBuffers[index]) : null;
    }

    @Override
    public void enqueueInputBuffer(MediaBuffer mbuf, boolean eos) {
        if (eos) {
            // The EOS signal is an empty buffer with zero size and timestamp.
            mCodec.queueInputBuffer(mbuf.index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
            mCodec.queueInputBuffer(mbuf.index, 0, mbuf.size, mbuf.pts, mbuf.flags);
        }
    }
}
