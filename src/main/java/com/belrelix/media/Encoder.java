/*
 * Wraps a MediaCodec encoder found by CodecUtils.findEncoder and moves its output into an
 * IPushPort under a port ID. Each step() handles one output event: buffer-array changes, a format
 * change reported to the OutFormatListener, a codec-config buffer that is dropped, or a data
 * buffer that is pushed. If the port cannot take data yet, that buffer is held and retried first
 * on later steps, and no other output is taken meanwhile. The order is constructor (which
 * configures), port and listener, start(), then step() or drain().
 */
package com.belrelix.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.belrelix.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Encoder {
    private static final String TAG = "Encoder";
    protected MediaCodec mCodec;
    protected ByteBuffer[] mInBuffers;
    protected ByteBuffer[] mOutBuffers;
    protected MediaFormat mOutFormat;
    protected OutFormatListener mFormatListener;
    protected boolean mEOS;
    protected MediaCodec.BufferInfo mOutBufInfo;
    protected String mMime;
    protected IPushPort mPort;
    /**
     * Passed with every push so the port can tell which stream a buffer belongs to.
     */
    protected int mPortID;
    /** An output buffer the port could not take yet (the muxer starts late), or -1. */
    protected int mHeldIndex = -1;
    /**
     * A separate copy of the held buffer's offset, size, time and flags.
     */
    protected MediaCodec.BufferInfo mHeldInfo;

    public interface OutFormatListener {
        void onOutFormatAvailable(MediaFormat format);
    }

    public Encoder(String mime, MediaFormat fmt) throws VideoProcessingException, IOException {
        mMime = mime;
        MediaCodecInfo codecInfo = CodecUtils.findEncoder(mime);
        mCodec = MediaCodec.createByCodecName(codecInfo.getName());
        // Configured as an encoder with no surface or crypto.
        mCodec.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mOutBufInfo = new MediaCodec.BufferInfo();
    }

    public void start() {
        mOutFormat = null;
        mEOS = false;
        // Reset on start so no held index from an earlier codec session is pushed.
        mHeldIndex = -1;
        mCodec.start();
        mInBuffers = mCodec.getInputBuffers();
        mOutBuffers = mCodec.getOutputBuffers();
    }

    public void release() {
        mCodec.stop();
        mCodec.release();
        mCodec = null;
    }

    public boolean eos() {
        return (mEOS);
    }

    public void setOutputPort(int portID, IPushPort port) {
        mPortID = portID;
        mPort = port;
    }
    public void setOutFormatListener(OutFormatListener listener) {
        mFormatListener = listener;
    }
    public void markEOS() {
        // MediaCodec accepts signalEndOfInputStream only for encoders fed from an input surface.
        mCodec.signalEndOfInputStream();
    }
    public MediaFormat getOutputFormat() { return mOutFormat; }

    // Pulls one output buffer from the encoder and pushes it to the output port
    public boolean step(long timeout) {
        boolean outputDataPushed = false;
        // A held buffer goes first; no other is taken from the codec until the port takes it.
        if (mHeldIndex != -1) {
            if (mPort == null || !mPort.canPush())
                return false;
            // The push happens before the release so the port reads the data while the codec still
            // owns the buffer untouched.
            mPort.pushBuffer(mPortID, new MediaBuffer(mHeldIndex, mOutBuffers[mHeldIndex]), mHeldInfo);
            mCodec.releaseOutputBuffer(mHeldIndex, false);
            mHeldIndex = -1;
            // Reported as progress even though nothing new came from the codec on this call.
            return true;
        }
        int index = mCodec.dequeueOutputBuffer(mOutBufInfo, timeout);
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Logger.d(Logger.LogFor.HL_MEDIA, TAG, "No encoder %s ouput buffers available", mMime);
        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Encoder %s output buffers changed", mMime);
            mOutBuffers = mCodec.getOutputBuffers();
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Encoder %s out format changed", mMime);
            // Also kept for getOutputFormat(), so it can be read after the listener has fired.
            mOutFormat = mCodec.getOutputFormat();
            if (mFormatListener != null) {
                mFormatListener.onOutFormatAvailable(mOutFormat);
            }
        } else {
            Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Encoder %s out buffer got", mMime);
            ByteBuffer buf = mOutBuffers[index];
            int flags = mOutBufInfo.flags;
            if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Got csd buffers for %s", mMime);
                // Config data is not pushed; MediaCodec also reports it in the output format
                // delivered above.
                mCodec.releaseOutputBuffer(index, false);
            } else {
                if (mOutBufInfo.size != 0) {
                    Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Got buffer of size %d for %s", mOutBufInfo.size, mMime);
                    if (mPort != null && mPort.canPush()) {
                        Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Push Buffer for %s", mMime);
                        MediaBuffer mbuf = new MediaBuffer(index, buf);
                        mPort.pushBuffer(mPortID, mbuf, mOutBufInfo);
                        mCodec.releaseOutputBuffer(index, false);
                    } else {
                        Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Port is null or can't push %s: held", mMime);
                        // The buffer is not released, so the codec cannot reuse it until the held
                        // push succeeds.
                        mHeldIndex = index;
                        mHeldInfo = new MediaCodec.BufferInfo();
                        mHeldInfo.set(mOutBufInfo.offset, mOutBufInfo.size, mOutBufInfo.presentationTimeUs, flags);
                    }
                } else {
                    Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Got zero sized buffer for %s", mMime);
                    mCodec.releaseOutputBuffer(index, false);
                }
                // Set even when the EOS buffer was only held, so eos() can be true while that
                // buffer still waits for the port.
                if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mEOS = true;
                }
                // Any non-empty data buffer counts as progress, whether it was pushed or held.
                if (mOutBufInfo.size!= 0) {
                    outputDataPushed = true;
                }
            }
        }
        return outputDataPushed;
    }

    /**
     * Loops until 8 steps have returned false. Successful steps do not reset the count, so the
     * failures need not be consecutive. Each failed step may wait up to timeout, so a drain lasts
     * at least about 8 timeouts when no output is available.
     */
    public void drain(long timeout) {
        int drainFailCount = 0;
        final int maxDrainFailCount = 8;
        while (drainFailCount < maxDrainFailCount) {
            boolean stepped = step(timeout);
            if (!stepped) {
                drainFailCount++;
            }
        }
    }
}
