package com.belrelix.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.belrelix.utils.Logger;

import java.io.IOException;

/**
 * Decodes video into an OutputSurface's Surface. Each decoded frame is rendered there and handed
 * to the VideoProcessor, which draws it into the encoder.
 */
public class VideoDecoder extends Decoder {
    private static final String TAG = "VideoDecoder";
    private VideoProcessor mPort;

    public VideoDecoder(MediaFormat fmt, Surface outputSurface) throws VideoProcessingException, IOException {
        super(fmt);
        // The segment's rotation is applied by the OutputSurface, so the codec must not rotate
        // the frames again from the file's rotation tag.
        fmt.setInteger(MediaFormat.KEY_ROTATION, 0);
        mCodec.configure(fmt, outputSurface, null, 0);
    }

    public void setOutputPort(VideoProcessor port) {
        mPort = port;
    }

    /**
     * Handles one decoder output per call. Returns true when a frame came out.
     */
    @Override
    public boolean step(long timeout) throws VideoProcessingException {
        boolean processed = false;
        int index = mCodec.dequeueOutputBuffer(mOutBufInfo, timeout);
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Logger.d(Logger.LogFor.HL_MEDIA, TAG, "No video decoder output buffers");
        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            mOutBuffers = mCodec.getOutputBuffers();
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            mOutFormat = mCodec.getOutputFormat();
        } else if ((mOutBufInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mCodec.releaseOutputBuffer(index, false);
        } else {
            boolean render = mOutBufInfo.size != 0;
            // Releasing with render sends the frame to the OutputSurface, where the processor
            // waits for it.
            mCodec.releaseOutputBuffer(index, render);
            if (render) {
                mPort.processFrame(mOutBufInfo.presentationTimeUs);
                processed = true;
            }
            if ((mOutBufInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Video decoder EOS");
                mEOS = true;
            }
        }
        return processed;
    }
}
