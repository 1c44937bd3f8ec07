/*
 * Builds a MediaFormat from an AudioConfig and configures an encoder with it. It also exposes the
 * encoder's input buffers as an IPullPort. An upstream stage dequeues a MediaBuffer wrapping a
 * codec input buffer, fills it, sets size, pts and flags, and enqueues it back to feed the codec.
 */
package com.belrelix.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.belrelix.utils.Logger;

import java.io.IOException;

public class AudioEncoder extends Encoder implements IPullPort {
    private static final String TAG = "AudioEncoder";

    public AudioEncoder(AudioConfig config) throws VideoProcessingException, IOException {
        super(config.getMime(), createAudioFormat(config));
    }

    /**
     * Static because it must run inside the super(...) call, before the object exists.
     */
    private static MediaFormat createAudioFormat(AudioConfig config) {
        MediaFormat fmt = MediaFormat.createAudioFormat(config.getMime(), config.getSampleRate(), config.getNumChannels());
        fmt.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitrate());
        fmt.setInteger(MediaFormat.KEY_AAC_PROFILE, config.getAACProfile());
        return fmt;
    }

    @Override
    public MediaBuffer dequeueInputBuffer(long timeout) {
        int index = mCodec.dequeueInputBuffer(timeout);
        MediaBuffer buffer;
        if (index >= 0) {
            Logger.d(Logger.LogFor.HL_MEDIA, TAG, "DQ buffer %d", index);
            // The index travels with the buffer so enqueueInputBuffer can queue the same codec
            // slot.
            buffer = new MediaBuffer(index, mInBuffers[index]);
        } else {
            Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Got index as %d", index);
            // A negative index means no input buffer came free within the timeout, and callers
            // receive null.
            buffer = null;
        }
        return buffer;
    }

    @Override
    public void enqueueInputBuffer(MediaBuffer mbuf, boolean eos) {
        Logger.d(Logger.LogFor.HL_MEDIA, TAG, "EQ buffer %d", mbuf.index);
        if (eos) {
            // On end of stream an empty buffer with the EOS flag is queued, and the buffer's
            // contents and timestamp are ignored.
            mCodec.queueInputBuffer(mbuf.index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
            mCodec.queueInputBuffer(mbuf.index, 0, mbuf.size, mbuf.pts, mbuf.flags);
        }
    }

}
