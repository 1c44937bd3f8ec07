/*
 * Decodes an audio track with MediaCodec into plain byte buffers and copies the decoded PCM into
 * buffers pulled from an output port. After construction, start() must run before step(), because
 * the base start() fetches the codec's buffer arrays. setOutputPort must be set before a decoded
 * buffer is pending. Each step() does one of two things. With no pending buffer, it dequeues one
 * codec output and handles status codes. With one pending, it copies as much as fits into one port
 * buffer and advances offset, size and timestamp. A large decoded buffer can therefore be spread
 * over several port buffers across calls.
 */
package com.belrelix.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.belrelix.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioDecoder extends Decoder {
    private static final String TAG = "AudioDecoder";
    private IPullPort mPort;
    private boolean mSignalEOS;
    /**
     * Index of a decoded output buffer not yet fully delivered, or -1. While it is set,
     * mOutBufInfo describes only the part still left to copy.
     */
    private int mPendingOutIndex;

    public AudioDecoder(MediaFormat fmt) throws VideoProcessingException, IOException {
        super(fmt);
        // No surface and no crypto, so decoded samples land in the ByteBuffers read by step().
        mCodec.configure(fmt, null, null, 0);
        mSignalEOS = false;
    }

    @Override
    public void start() {
        super.start();
        // Cleared on every start so no index from an earlier codec session is reused.
        mPendingOutIndex = -1;
    }
    public void setOutputPort(IPullPort port) {
        mPort=port;
    }

    public void enableSignalEOS(boolean enable) {
        mSignalEOS = enable;
    }

    @Override
    public boolean step(long timeout) throws VideoProcessingException {
        boolean processed = false;
        if (mPendingOutIndex == -1) {
            int index = mCodec.dequeueOutputBuffer(mOutBufInfo, timeout);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "No audio decoder output buffers");
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Audio output buffers changed");
                mOutBuffers = mCodec.getOutputBuffers();
                mOutBufInfo = new MediaCodec.BufferInfo();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // getSampleDuration reads the channel count and sample rate from this format, so
                // it has to arrive before the first data buffer is copied.
                mOutFormat = mCodec.getOutputFormat();
            } else if ((mOutBufInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Codec-config buffers carry no PCM and are released without being passed on.
                mCodec.releaseOutputBuffer(index, false);
            } else {
                mPendingOutIndex = index;
            }
        } else {
            // A null buffer leaves the pending index as it is, so the same data is retried on the
            // next step.
            MediaBuffer mbuf = mPort.dequeueInputBuffer(timeout);
            if (mbuf != null) {
                ByteBuffer encInBuf = mbuf.buf;
                int size = mOutBufInfo.size;

                if (size >= 0) {
                    ByteBuffer decOutBuf = mOutBuffers[mPendingOutIndex].duplicate();
                    int capacity = encInBuf.capacity();
                    // Copies the smaller of the remaining size and the port buffer's capacity. For
                    // example, 8192 bytes left and a capacity of 4096 copies 4096 and leaves 4096
                    // pending.
                    int sizeToCopy = (capacity > size) ? size : capacity;

                    decOutBuf.position(mOutBufInfo.offset);
                    decOutBuf.limit(mOutBufInfo.offset + sizeToCopy);
                    encInBuf.position(0);
                    encInBuf.limit(encInBuf.capacity());
                    // The duplicate has its own position and limit, so narrowing it to the copied
                    // range does not disturb the codec's buffer.
                    encInBuf.put(decOutBuf);

                    // End of stream is hidden from the port unless enabled and this is the last
                    // chunk, yet mEOS below is still set.
                    if (!mSignalEOS || sizeToCopy < size) {
                        mbuf.flags = clearEOSFlag(mOutBufInfo.flags);
                    } else {
                        mbuf.flags = mOutBufInfo.flags;
                    }

                    mbuf.pts = mOutBufInfo.presentationTimeUs;
                    mbuf.size = sizeToCopy;
                    mbuf.offset = 0;

                    encInBuf.position(0);
                    // Moves the timestamp forward for the next chunk. For example, 4096 bytes at
                    // 44100 Hz stereo is 1000000*4096/176400 = 23219 us, after integer truncation.
                    long sampleDuration = getSampleDuration(sizeToCopy,mOutFormat);
                    mOutBufInfo.presentationTimeUs += sampleDuration;
                    mOutBufInfo.offset += sizeToCopy;
                    mOutBufInfo.size -= sizeToCopy;
                    mPort.enqueueInputBuffer(mbuf, false);
                    // The codec buffer is released only when its last byte has been copied.
                    if (sizeToCopy >= size) {
                        mCodec.releaseOutputBuffer(mPendingOutIndex, false);
                        mPendingOutIndex = -1;
                    }
                    // End of stream is recorded only after the final chunk of the EOS buffer has
                    // gone out.
                    if ((mOutBufInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                            && mPendingOutIndex == -1) {
                        mEOS = true;
                    }
                    processed = true;
                }
            }
        }
        return processed;
    }
    private int clearEOSFlag(int flags) {
        // Clears only the end-of-stream bit and keeps every other flag.
        return ( flags & ~(MediaCodec.BUFFER_FLAG_END_OF_STREAM));
    }

    // Computes audio duration in usec given number of pcm16 bytes
    private long getSampleDuration(int sampleSize, MediaFormat fmt) {
        int numChannels = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int sampleRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // The divisor assumes 2 bytes per sample per channel and is computed in int before the
        // long division; the result is truncated toward zero.
        long duration = (1000000L * sampleSize) / (sampleRate * numChannels*2);
        return duration;

    }
}
