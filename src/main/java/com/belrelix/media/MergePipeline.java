/*
 * Joins several input video files into one output file, showing a still transition image with
 * silent audio before each file and fading between them. A caller must use configure, then
 * process, then release. configure opens the shared muxer, both encoders and the GL input surface.
 * process then runs, for each segment, a still-image phase and a demux/decode/encode phase that
 * builds and tears down its own demuxer, decoders and output surface. The encoders keep running
 * across segments while a microsecond timestamp offset grows. The muxer starts once both encoder
 * format listeners have registered their tracks.
 */
package com.belrelix.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaFormat;

import com.belrelix.utils.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MergePipeline {

    /**
     * Durations are in microseconds, so each transition image lasts 0.5 s.
     */
    private static final int TX_PASS_THRU_DURATION = 500000;
    private static final int TX_FADE_IN_DURATION = 500000;
    private static final int TX_FADE_OUT_DURATION = 500000;
    private static final int PADDING = 0;
    private static final int TIMEOUT_USEC = 10000;

    private Context mContext;

    private InputSegment[] mInSegments;
    /**
     * Same length as mInSegments (checked in configure): entry i is shown before segment i.
     */
    private String[] mTxFiles;
    private ImageBuffer[] mTxImages;

    private Demux mDemux;
    private Muxer mMuxer;

    private VideoDecoder mVideoDecoder;
    private AudioDecoder mAudioDecoder;

    private VideoEncoder mVideoEncoder;
    private AudioEncoder mAudioEncoder;

    private InputSurface mInSurface;
    private OutputSurface mOutSurface;

    private VideoProcessor mVideoProcessor;

    private OutputConfig mOutConfig;

    /**
     * -1 means the encoder has not yet reported its output format and no muxer track exists.
     */
    private int mVideoTrackID;
    private int mAudioTrackID;

    private boolean mMuxerStarted;

    public MergePipeline(Context context) {
        mContext = context;

        mDemux = null;
        mMuxer = null;

        mVideoDecoder = null;
        mAudioDecoder = null;

        mVideoEncoder = null;
        mAudioEncoder = null;

        mInSurface = null;
        mOutSurface = null;

        mVideoProcessor = null;

        mVideoTrackID = -1;
        mAudioTrackID = -1;
    }

    public void configure(
        InputSegment[] inSegments, 
        String[] txFiles,
        String outFile, 
        OutputConfig outConfig) throws IOException, VideoProcessingException 
    {
        if ( inSegments.length != txFiles.length )
            throw new VideoProcessingException(-1004, "Mismatch in number of segments & number of Tx files");

        mInSegments = inSegments;
        mTxFiles = txFiles;
        mOutConfig = outConfig;

        mVideoTrackID = -1;
        mAudioTrackID = -1;

        // Runs before any codec is created, so a bad image path fails before encoders are
        // allocated.
        loadTransitionImages();

        // Muxer
        mMuxer = new Muxer(outFile);

        // video encoder
        mVideoEncoder = new VideoEncoder(outConfig.videoConfig);
        mInSurface = new InputSurface(mVideoEncoder.getInputSurface());
        // Makes the encoder's input surface the current GL target. Both image drawing in
        // addStaticImage and the video processor render into it.
        mInSurface.makeCurrent();

        // audio encoder
        mAudioEncoder = new AudioEncoder(outConfig.audioConfig);

        // video processor
        mVideoProcessor = new VideoProcessor(TX_FADE_IN_DURATION, TX_FADE_OUT_DURATION, mOutConfig.videoConfig.getFPS());
        
        mVideoEncoder.setOutFormatListener(new Encoder.OutFormatListener() {
            @Override
            public void onOutFormatAvailable(MediaFormat fmt) {
                // Only the first format adds a track. A muxer cannot take new tracks once started,
                // so later formats are only logged.
                if ( MergePipeline.this.mVideoTrackID == -1 ) {
                    MergePipeline.this.mVideoTrackID = MergePipeline.this.mMuxer.addTrack(fmt);
                    MergePipeline.this.mVideoEncoder.setOutputPort(MergePipeline.this.mVideoTrackID, MergePipeline.this.mMuxer);
                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Video Track %d added", MergePipeline.this.mVideoTrackID);
                } else {
                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Video Track Already Added. Got new format");
                }
            }
        });

        mAudioEncoder.setOutFormatListener(new Encoder.OutFormatListener() {
            @Override
            public void onOutFormatAvailable(MediaFormat fmt) {
                if ( MergePipeline.this.mAudioTrackID == -1 ) {
                    MergePipeline.this.mAudioTrackID = MergePipeline.this.mMuxer.addTrack(fmt);
                    MergePipeline.this.mAudioEncoder.setOutputPort(MergePipeline.this.mAudioTrackID, MergePipeline.this.mMuxer);
                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Audio Track %d added", MergePipeline.this.mAudioTrackID);
                } else {
                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Audio Track already Added. Got new format");
                }
            }
        });
    }

    public void release() {
        if ( mDemux != null )
            mDemux.release();
        if ( mVideoEncoder != null )
            mVideoEncoder.release();
        if ( mInSurface != null )
            mInSurface.release();
        if ( mOutSurface != null )
            mOutSurface.release();
        if ( mVideoDecoder != null )
            mVideoDecoder.release();
        if ( mAudioEncoder != null )
            mAudioEncoder.release();
        if ( mAudioDecoder != null )
            mAudioDecoder.release();
        // Last, as stopping a muxer that got no sample throws.
        if ( mMuxer != null )
            mMuxer.release();

        // Fields are cleared so a second release call does nothing.
        mDemux = null;
        mMuxer = null;
        mVideoEncoder = null;
        mInSurface = null;
        mOutSurface = null;
        mVideoDecoder = null;
        mAudioEncoder = null;
        mAudioDecoder = null;
        mVideoProcessor = null;
    }

    public void process() throws IOException, VideoProcessingException {
        mMuxerStarted = false;
        mVideoEncoder.start();
        mAudioEncoder.start();

        long ptsOffset = 0L;
        // With three segments, the output order is image0, seg0 (fades from image0 to image1),
        // image1, seg1, image2, and seg2 (fade-in only). At least one segment is needed, or the
        // index after the loop is -1.
        for ( int i = 0 ; i < mInSegments.length - 1 ; i++ ) {
            ptsOffset = addStaticImage(mTxImages[i], ptsOffset, TX_PASS_THRU_DURATION, mOutConfig);
            ptsOffset = runDecodeEncodeLoop(mInSegments[i], ptsOffset, mTxImages[i], mTxImages[i+1], false);
        }
        ptsOffset = addStaticImage(mTxImages[mInSegments.length - 1], ptsOffset, TX_PASS_THRU_DURATION, mOutConfig);
        runDecodeEncodeLoop(mInSegments[mInSegments.length - 1], ptsOffset, mTxImages[mInSegments.length - 1], null, true);
    }

    private long runDecodeEncodeLoop(InputSegment inSegment, long ptsOffset, ImageBuffer fadeInImage, ImageBuffer fadeOutImage, boolean lastSegment) throws IOException, VideoProcessingException {

        // The container duration is a fallback for tracks whose format lacks KEY_DURATION. The
        // segment then advances the offset by the longer of its two tracks.
        long totalDuration = MediaUtils.getMediaDuration(inSegment.filename);

        // demux
        mDemux = new Demux(inSegment.filename);
        MediaFormat videoFormat = mDemux.getVideoFormat();
        MediaFormat audioFormat = mDemux.getAudioFormat();
        long videoDuration = 0, audioDuration = 0;
        if ( videoFormat.containsKey(MediaFormat.KEY_DURATION) ) {
            videoDuration = videoFormat.getLong(MediaFormat.KEY_DURATION);
        } else {
            videoDuration = totalDuration;
        }
        if ( audioFormat.containsKey(MediaFormat.KEY_DURATION) ) {
            audioDuration = audioFormat.getLong(MediaFormat.KEY_DURATION);
        } else {
            audioDuration = totalDuration;
        }
        totalDuration = audioDuration > videoDuration ? audioDuration : videoDuration;

        // output surface
        mOutSurface = createOutputSurface(mDemux.getVideoFormat(), mOutConfig, inSegment.rotation, inSegment.flip);

        // decoders
        mVideoDecoder = new VideoDecoder(mDemux.getVideoFormat(), mOutSurface.getSurface());
        mAudioDecoder = new AudioDecoder(mDemux.getAudioFormat());

        // video processor
        mVideoProcessor.setup(mOutSurface, mInSurface, fadeInImage, fadeOutImage,
                ptsOffset, videoDuration);

        // set connections between components
        mDemux.setAudioOutputPort(mAudioDecoder);
        mDemux.setVideoOutputPort(mVideoDecoder);

        mVideoDecoder.setOutputPort(mVideoProcessor);
        mAudioDecoder.setOutputPort(mAudioEncoder);

        // start components
        mVideoDecoder.start();
        mAudioDecoder.start();

        // drive pipeline components
        mDemux.setPTSOffset(ptsOffset);
        // Only the last segment lets end of stream pass from the audio decoder into the encoder.
        // Earlier segments must keep the encoders open for the next image and segment.
        if ( lastSegment )
            mAudioDecoder.enableSignalEOS(true);
        else 
            mAudioDecoder.enableSignalEOS(false);

        Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Going into processing loop now");

        // Steps every component once per pass until both decoders reach end of stream. The order
        // is demux, then decoders, then encoders.
        while ( !mVideoDecoder.eos() || !mAudioDecoder.eos() ) {

            if ( !mDemux.eos() )
                mDemux.step(TIMEOUT_USEC);
            else 
                Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Demux EOS");

            if ( !mVideoDecoder.eos() ) {
                mVideoDecoder.step(TIMEOUT_USEC);
                if ( mVideoDecoder.eos() ) {

                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Video Decoder EOS - mark encoder EOS");

                    // first mark video encoder EOS
                    if ( lastSegment )
                        mVideoEncoder.markEOS();
                }
            } else {
                Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Video Decoder EOS");
            }

            // drive audio decoder
            if ( !mAudioDecoder.eos() ) {
                mAudioDecoder.step(TIMEOUT_USEC);
                if ( mAudioDecoder.eos() ) {
                    // then audio enc EOS is signalled by decoder
                    // last track to get EOS
                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Audio Decoder EOS - don't mark encoder EOS");
                }
            } else {
                Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Audio Decoder EOS");
            }

            // drive video encoder
            if ( !mVideoEncoder.eos() )
                mVideoEncoder.step(TIMEOUT_USEC);
            else 
                Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Video Encoder EOS");

            // drive audio encoder
            if ( !mAudioEncoder.eos() )
                mAudioEncoder.step(TIMEOUT_USEC);
            else 
                Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Audio Encoder EOS");

            // Track IDs are set by the encoder format listeners during step calls, so this check
            // runs each pass until both exist.
            if ( mVideoTrackID != -1 && mAudioTrackID != -1 && !mMuxerStarted ) {
                Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Start Muxer");
                mMuxer.start();
                mMuxerStarted = true;
            }
        }

        if ( lastSegment ) {

            // After the final segment, the encoders are stepped until both emit end of stream, so
            // every frame reaches the muxer.
            while ( !mVideoEncoder.eos() || !mAudioEncoder.eos() ) {
                // drive video encoder
                if ( !mVideoEncoder.eos() )
                    mVideoEncoder.step(TIMEOUT_USEC);
                else 
                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Video Encoder EOS");

                // drive audio encoder
                if ( !mAudioEncoder.eos() )
                    mAudioEncoder.step(TIMEOUT_USEC);
                else 
                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Audio Encoder EOS");
            }

        } else {
            // flush out pending bytes in enc buffers
            mVideoEncoder.drain(TIMEOUT_USEC);
            mAudioEncoder.drain(TIMEOUT_USEC);
        }

        // release
        mDemux.release();
        mOutSurface.release();
        mVideoDecoder.release();
        mAudioDecoder.release();

        mDemux = null;
        mOutSurface = null;
        mVideoDecoder = null;
        mAudioDecoder = null;
        
        // For example, an offset of 500000 with video 3000000 and audio 3020000 returns 3520000,
        // where the next transition image starts.
        ptsOffset = ptsOffset + totalDuration + PADDING;

        return ptsOffset;
    }

    private OutputSurface createOutputSurface(MediaFormat inFormat, OutputConfig outConfig, 
        int rotation, boolean flip) 
        throws VideoProcessingException 
    {

        int inWidth = inFormat.getInteger(MediaFormat.KEY_WIDTH);
        int inHeight = inFormat.getInteger(MediaFormat.KEY_HEIGHT);

        // Decoded frames arrive at the input track's size and are rendered at the output config's
        // size with the segment's rotation and flip applied.
        OutputSurface surface = new OutputSurface(
            inWidth, inHeight, 
            outConfig.videoConfig.getWidth(), outConfig.videoConfig.getHeight(),
            rotation, flip);

        return surface;
    }

    private long addStaticImage(ImageBuffer image, long ptsOffset, long duration, OutputConfig outConfig) throws VideoProcessingException {

        long frameDuration = 1000000/outConfig.videoConfig.getFPS();    // frame duration in usec
        long currTS = 0;
        int rate = outConfig.audioConfig.getSampleRate();
        int nch = outConfig.audioConfig.getNumChannels();
        long silenceDataCount = 0;
        // Bytes of 16-bit PCM for the duration. At 44100 Hz, 2 channels and 500000 us, this is
        // 44100*500000*2*2/1000000 = 88200.
        long silenceTotalData = (rate*duration*nch*2)/(1000000L); // (2 for one sample of 16-bit)

        // instantiate image renderer
        ImageShader imageRender = new ImageShader();

        Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Start Add Static Image");

        // Video frames and silence advance independently, and the loop runs until both have
        // covered the full duration. At 30 fps, frameDuration is 33333 and 16 frames are drawn
        // (timestamps 0 to 499995).
        while ( currTS < duration || silenceDataCount < silenceTotalData ) {
            
            Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Inside loop currTS = %d, duration = %d, silenceDataCount = %d, silenceTotalData = %d", currTS, duration, silenceDataCount, silenceTotalData );

            // add video frames
            if ( currTS < duration ) {
                imageRender.drawImage(image.getBuffer(), image.getWidth(), image.getHeight());
                // The timestamp is the offset-shifted microsecond time scaled by 1000 before it is
                // set on the encoder surface.
                mInSurface.setPresentationTime((currTS + ptsOffset)*1000L);
                mInSurface.swapBuffers();
                currTS += frameDuration;
            }
            // Stepped on every pass, even after all frames are drawn, to keep pulling encoded
            // output while audio catches up.
            mVideoEncoder.step(TIMEOUT_USEC);

            // add silence audio samples
            if ( silenceDataCount < silenceTotalData ) {
                MediaBuffer mbuf = mAudioEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                if ( mbuf != null ) {
                    ByteBuffer buf = mbuf.buf;
                    int remSize = (int)(silenceTotalData - silenceDataCount);
                    int size = writeSilenceData(buf, remSize);
                    if ( size > 0 ) {
                        // Maps bytes written so far linearly onto the duration. After 44100 of
                        // 88200 bytes, the pts is ptsOffset + 250000.
                        long pts = silenceDataCount*duration/silenceTotalData;
                        pts += ptsOffset;
                        mbuf.pts = pts;
                        mbuf.size = size;
                        mbuf.flags = 0;
                        mbuf.offset = 0;
                        Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Add silence data at pts %d", pts);
                        mAudioEncoder.enqueueInputBuffer(mbuf, false);
                        silenceDataCount += size;
                        Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Write silence data of size %d, total written = %d", size, silenceDataCount);
                    } else {
                        Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "No space to write silence data");
                    }
                } else {
                    Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Not audio encoder input buffer available for silence");
                }
            }
            mAudioEncoder.step(TIMEOUT_USEC);

            // The muxer may also first become startable here, since the still image is the first
            // output of process.
            if (mVideoTrackID != -1 && mAudioTrackID != -1 && !mMuxerStarted) {
                Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Start Muxer");
                mMuxer.start();
                mMuxerStarted = true;
            }
        }

        Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "End Add Static Image");

        // Advances by the nominal duration, not by the last frame's timestamp.
        return (duration + ptsOffset);
    }

    /**
     * Fills min(remSize, space left) bytes with zeros from the current position. It then restores
     * the position and sets the limit so that exactly the written bytes are exposed. For example,
     * a buffer at position 0 with limit 8192 and remSize 88200 gets 8192 bytes.
     */
    private int writeSilenceData(ByteBuffer buf, int remSize) {
        int offset = buf.position();
        int bufSize = buf.limit() - offset;
        int size = 0;

        if ( bufSize < remSize ) {
            size = bufSize;
        } else {
            size = remSize;
        }

        for ( int i = 0 ; i < size ; i++ ) {
            buf.put((byte)0);
        }
        buf.position(offset);
        buf.limit(offset+size);

        return size;
    }

    private void loadTransitionImages() throws IOException {
        int numTx = mTxFiles.length;
        mTxImages = new ImageBuffer[numTx];
        for ( int i = 0 ; i < mTxFiles.length ; i++ ) {
            Bitmap bmp = loadBitmap(mContext, mTxFiles[i]);
            if ( bmp == null )
                throw new IOException("Failed to load transition image " + mTxFiles[i]);
            // A null bitmap aborts with IOException, so mTxImages never holds an empty entry.
            mTxImages[i] = ImageBuffer.createFromBitmap(bmp);
        }
    }

    /**
     * Decodes the argument as a file-system path and mirrors the bitmap vertically, so its rows
     * come out bottom to top. Any exception, including one from a failed decode, is logged and
     * turned into a null return.
     */
    private Bitmap loadBitmap(Context context, String assetName) {
        try {

            Bitmap bmp = BitmapFactory.decodeFile(assetName);
            // flip vertically
            Matrix mat = new Matrix();
            mat.setScale(1f, -1f);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, false);

            return bmp;

        } catch(Exception e) {
            Logger.d(Logger.LogFor.HL_MEDIA, "MergePipeline", "Failed to load transition image %s: %s", assetName, e.toString());
            return null;
        }
    }

}
