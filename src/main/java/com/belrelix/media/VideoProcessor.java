package com.belrelix.media;

/**
 * Draws each decoded frame of a segment into the encoder. During the first fadeIn microseconds
 * the segment fades in from its transition image, during the last fadeOut microseconds it fades
 * out to the next one, so that it joins the still images shown between segments.
 */
public class VideoProcessor {
    private int mFadeInUs;
    private int mFadeOutUs;
    private long mFrameDurationUs;

    private OutputSurface mOutSurface;
    private InputSurface mInSurface;
    private ImageBuffer mFadeInImage;
    private ImageBuffer mFadeOutImage;
    private long mPtsOffsetUs;
    private long mDurationUs;
    private ImageShader mImageShader;

    public VideoProcessor(int fadeInUs, int fadeOutUs, int fps) {
        mFadeInUs = fadeInUs;
        mFadeOutUs = fadeOutUs;
        mFrameDurationUs = 1000000L / fps;
    }

    /**
     * Called per segment. fadeOutImage is null for the last segment, which does not fade out.
     * Decoded timestamps already include ptsOffsetUs (the Demux adds it).
     */
    public void setup(OutputSurface out, InputSurface in, ImageBuffer fadeInImage, ImageBuffer fadeOutImage,
                      long ptsOffsetUs, long durationUs) {
        mOutSurface = out;
        mInSurface = in;
        mFadeInImage = fadeInImage;
        mFadeOutImage = fadeOutImage;
        mPtsOffsetUs = ptsOffsetUs;
        mDurationUs = durationUs;
    }

    /**
     * Takes the frame the decoder has just rendered and submits it to the encoder at ptsUs.
     */
    public void processFrame(long ptsUs) throws VideoProcessingException {
        mOutSurface.awaitNewFrame();
        mOutSurface.drawFrame();

        long t = ptsUs - mPtsOffsetUs;
        float fadeIn = fadeInWeight(t);
        float fadeOut = fadeOutWeight(t);
        if (fadeIn > 0f || fadeOut > 0f) {
            // The shader needs the GL context, which is current only on the merge thread.
            if (mImageShader == null) {
                mImageShader = new ImageShader();
            }
            if (fadeIn > 0f) {
                drawImage(mFadeInImage, fadeIn);
            }
            if (fadeOut > 0f) {
                drawImage(mFadeOutImage, fadeOut);
            }
        }

        // microseconds to nanoseconds
        mInSurface.setPresentationTime(ptsUs * 1000L);
        mInSurface.swapBuffers();
    }

    private void drawImage(ImageBuffer image, float alpha) throws VideoProcessingException {
        mImageShader.drawImage(image.getBuffer(), image.getWidth(), image.getHeight(), alpha);
    }

    /**
     * Weight of the fade-in image at t us into the segment: 1 at the first frame, falling to 0
     * at fadeIn. Example: with 500000 us, t = 125000 gives 0.75.
     */
    float fadeInWeight(long t) {
        if (mFadeInImage == null || t >= mFadeInUs) {
            return 0f;
        }
        return 1f - (float) Math.max(t, 0L) / mFadeInUs;
    }

    /**
     * Weight of the fade-out image: rises from 0 at duration - fadeOut to 1 at the last frame
     * (one frame before the duration), so the segment ends on the image that follows it.
     */
    float fadeOutWeight(long t) {
        long start = mDurationUs - mFadeOutUs;
        if (mFadeOutImage == null || t <= start) {
            return 0f;
        }
        long span = mFadeOutUs - mFrameDurationUs;
        return span <= 0 ? 1f : Math.min(1f, (float) (t - start) / span);
    }
}
