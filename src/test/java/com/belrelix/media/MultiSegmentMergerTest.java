/*
 * Tests three pieces of the video publish pipeline on their own. The merger is given two segments
 * but only one template image, and is run until its listener answers. A VideoProcessor's fade
 * weights are checked at chosen timestamps, with and without a following image. An Encoder over a
 * pass-through simulated AAC codec must hold an encoded buffer while its output port refuses
 * pushes, and hand it over once the port accepts.
 */
package com.belrelix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The publish pipeline's merge: how segments and template images become the merged video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the media code needs none of the app's start-up
public class MultiSegmentMergerTest {

    /**
     * The segment array has two entries but the template list has one, and that mismatch is what
     * drives the error.
     */
    @Test
    public void eachSegmentNeedsItsTemplateImage() throws Exception {
        InputSegment first = new InputSegment();
        first.filename = "context.mp4";
        InputSegment second = new InputSegment();
        second.filename = "keypoints.mp4";
        OutputConfig config = new OutputConfig();
        config.videoConfig = VideoConfig.createAVCWithSize(480, 640);
        config.audioConfig = AudioConfig.createAACWithDefaultProfile();
        // A one-element array lets the anonymous listener write the result: 0 means no answer yet,
        // 1 means done, and any other value is the error code the merger reported.
        final int[] status = { 0 };

        new MultiSegmentMerger(RuntimeEnvironment.getApplication(), new InputSegment[] { first, second },
                "merged.mp4", config, Collections.singletonList("template0.png"))
                .merge(new MultiSegmentMerger.MergeListener() {
                    @Override
                    public void onMultiSegmentMergeDone() {
                        status[0] = 1;
                    }

                    @Override
                    public void onMultiSegmentMergeError(int statusCode, Exception ex) {
                        status[0] = statusCode;
                    }
                });
        // Polls at most 100 times with 20 ms sleeps (about 2 s), idling the main looper each time
        // so that callbacks posted there run; it stops as soon as status is non-zero.
        for (int i = 0; i < 100 && status[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The merge has to fail with status -1004; a success would leave 1 and a timeout would
        // leave 0.
        assertEquals(-1004, status[0]);
    }

    @Test
    public void segmentsFadeFromTheirImageAndIntoTheNext() {
        ImageBuffer image = ImageBuffer.createFromBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // A 2x2 bitmap is enough, since only the weights are checked and not pixels.
        VideoProcessor processor = new VideoProcessor(500000, 500000, 30);
        // a 3 s segment placed at 1 s, followed by another segment
        processor.setup(null, null, image, image, 1000000L, 3000000L);
        // Weights are measured from the segment's own start, not from its 1 s placement: at 0 the
        // image fully covers the segment. The assertions give a linear 500000 µs fade-in, e.g. at
        // 125000 µs the weight is 1 - 125000/500000 = 0.75.
        assertEquals(1f, processor.fadeInWeight(0), 0f);
        assertEquals(0.75f, processor.fadeInWeight(125000), 1e-6f);
        assertEquals(0f, processor.fadeInWeight(500000), 0f);
        // Fade-out is still 0 at 2500000 µs, which is 500000 µs before the 3 s end.
        assertEquals(0f, processor.fadeOutWeight(2500000), 0f);
        // 33333 µs is one frame at 30 fps, so 3000000 - 33333 is the last frame of the 3 s
        // segment, where the next image fully covers it.
        assertEquals(1f, processor.fadeOutWeight(3000000 - 33333), 0f);

        // the last segment ends on its own picture
        processor.setup(null, null, image, null, 1000000L, 3000000L);
        // With null in place of a next image there is no fade-out, so even the last frame has
        // weight 0.
        assertEquals(0f, processor.fadeOutWeight(3000000 - 33333), 0f);
    }

    @Test
    public void anEncodedBufferWaitsForTheMuxerToStart() throws Exception {
        // Mono AAC at 44100 Hz; the same format is registered as the encoder's capability and
        // passed to the Encoder.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        // The codec list must contain an encoder for this MIME type and format before an Encoder
        // for it can be created.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true).build())
                .build());
        // 16-byte buffers, and a codec that copies input to output, so whatever is queued comes
        // out unchanged, with its timestamp.
        ShadowMediaCodec.addEncoder("aac.encoder", new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        Encoder encoder = new Encoder(MediaFormat.MIMETYPE_AUDIO_AAC, format);
        encoder.start();
        // started[0] is what canPush returns, so the test decides when the port accepts buffers.
        final boolean[] started = { false };
        final List<Long> pushed = new ArrayList<>();
        encoder.setOutputPort(1, new IPushPort() {
            @Override
            public boolean canPush() {
                return started[0];
            }

            @Override
            public void pushBuffer(int portID, MediaBuffer buf, MediaCodec.BufferInfo info) {
                pushed.add(info.presentationTimeUs);
            }
        });
        // The input is queued straight into the codec through the Encoder's fields: 4 bytes with
        // presentation time 1000 µs and no flags.
        int index = encoder.mCodec.dequeueInputBuffer(0);
        encoder.mInBuffers[index].put(new byte[] {1, 2, 3, 4});
        encoder.mCodec.queueInputBuffer(index, 0, 4, 1000, 0);

        // the muxer has not started: the encoded buffer is held, not lost
        for (int i = 0; i < 5; i++) {
            // Five steps while canPush is false; none of them may deliver or drop the encoded
            // buffer.
            encoder.step(0);
        }
        assertEquals(Collections.emptyList(), pushed);
        started[0] = true;
        // With the port open, a single step has to report that it did work and push the held
        // buffer, with its 1000 µs timestamp unchanged.
        assertTrue(encoder.step(0));
        assertEquals(Collections.singletonList(1000L), pushed);
    }
}
