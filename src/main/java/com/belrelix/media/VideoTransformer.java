/*
 * Re-encodes the video track of an input file to a new width and height, with optional rotation
 * and flip, and copies any audio track's samples unchanged into an MPEG-4 output. A caller builds
 * an instance with paths and sizes, may change mime type, bit rate and frame rate through the
 * setters, then calls transform, which runs transformImpl on a new thread and reports through a
 * VideoTransformerListener. transformImpl picks an encoder, opens two extractors on the same
 * input, creates the muxer, the encoder with its input surface, an OutputSurface and a decoder
 * that renders into it. runDecodeEditEncodeLoop then pumps extractor, decoder, surfaces, encoder
 * and muxer while interleaving audio copies. Afterwards every created resource is released in a
 * fixed order.
 */
package com.belrelix.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.belrelix.utils.Logger;
import com.belrelix.utils.OSVersionUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Instances hold settings only; each transformImpl run creates and releases its own extractors,
 * codecs, surfaces and muxer.
 */
public class VideoTransformer
{

	private String mInputFile;
	private String mOutputFile;

	private int mOutVideoWidth;
	private int mOutVideoHeight;
	/**
	 * Degrees, one of 0, 90, 180 or 270; the constructor stores 0 on Lollipop or newer, and the
	 * value is passed to OutputSurface together with mFlip.
	 */
	private int mRotation;
	private boolean mFlip;

	public static final String MIME_AVC = "video/avc";
	private String mOutVideoMime;
	public static final String DEFAULT_OUT_VIDEO_MIME = MIME_AVC;
	private int mOutVideoBitRate;
	public static final int DEFAULT_OUT_VIDEO_FPS = 24;
	private int mOutVideoFPS;
	/**
	 * Value for KEY_I_FRAME_INTERVAL, which MediaFormat reads as seconds between key frames.
	 */
	private static final int OUT_VIDEO_IFRAME_INTERVAL = 10;
	/**
	 * Surface color format, which is what allows createVideoEncoder to take frames through
	 * createInputSurface instead of byte buffers.
	 */
	private static final int OUT_VIDEO_COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;

	/**
	 * Microseconds each dequeue call in the loop may wait, so a step gives up after about 10 ms
	 * when no buffer is ready.
	 */
	private static final int TIMEOUT_USEC = 10000;

	public static final int ERROR_NONE = 0;
	/**
	 * Error codes count down from -1001: ERROR_NO_VIDEO_TRACK is -1002, ERROR_OPENING_INPUT_FILE
	 * -1004, ERROR_UNKNOWN -1006 and ERROR_RELEASING_RESOURCE -1007.
	 */
	public static final int ERROR_VIDEO_ENC_NOT_FOUND =
			-1001;
	public static final int ERROR_NO_VIDEO_TRACK =
			ERROR_VIDEO_ENC_NOT_FOUND - 1;
	public static final int ERROR_NO_AUDIO_TRACK =
			ERROR_NO_VIDEO_TRACK - 1;
	public static final int ERROR_OPENING_INPUT_FILE =
			ERROR_NO_AUDIO_TRACK - 1;
	public static final int ERROR_OPENING_OUTPUT_FILE =
			ERROR_OPENING_INPUT_FILE - 1;
	public static final int ERROR_UNKNOWN =
			ERROR_OPENING_OUTPUT_FILE - 1;
	public static final int ERROR_RELEASING_RESOURCE =
			ERROR_UNKNOWN -1;

	/**
	 * VideoTransformer constructor
	 * @param inFile path of input file
	 * @param outFile path of output File
	 * @param reqWidth required width - must be multiple of 16
	 * @param reqHeight required height - must be multiple of 16
	 * @param rotation rotation to apply
	 */
	public VideoTransformer(String inFile, String outFile,
							int reqWidth, int reqHeight,
							int rotation, boolean flip)
	{
		// Example: 1920x1080 is rejected because 1080 % 16 is 8, while 1280x720 passes (80 and 45
		// blocks of 16).
		if(reqWidth % 16 != 0 || reqHeight % 16 != 0)
		{
			throw new IllegalArgumentException("Required width"
					+ " and height should be multiple of 16");
		}

		if(!(rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270))
		{
			throw new IllegalArgumentException("Rotation can take value"
					+ " of 0, 90, 180 or 270 only");
		}

		// Validation above runs first, so an invalid rotation throws on every version; only
		// afterwards is a valid rotation replaced by 0 here.
		if(OSVersionUtils.isLollipopOrNewer())
		{
			rotation = 0;
		}

		mOutputFile = outFile;
		mInputFile = inFile;
		mOutVideoWidth = reqWidth;
		mOutVideoHeight = reqHeight;
		mRotation = rotation;
		mFlip = flip;

		// Defaults below may be replaced by the setters before transform; for 640x480 the default
		// bit rate is 2 * 640 * 480 = 614400.
		mOutVideoMime = DEFAULT_OUT_VIDEO_MIME;

		// default bit rate: 2 * width * height
		mOutVideoBitRate = 2 * reqWidth * reqHeight;
		mOutVideoFPS = DEFAULT_OUT_VIDEO_FPS;
	}

	/**
	 * The setters only change fields that transformImpl reads when it selects the codec and builds
	 * the output format.
	 */
	public void setVideoEncoderType(String videoType)
	{
		mOutVideoMime = videoType;
	}

	public void setVideoEncoderBitRate(int bitrate)
	{
		mOutVideoBitRate = bitrate;
	}

	public void setVideoEncoderFPS(int fps)
	{
		mOutVideoFPS = fps;
	}

	/**
	 * Callbacks are made on the worker thread started by transform; the exception argument is null
	 * for a missing encoder or video track.
	 */
	public interface VideoTransformerListener
	{
		void onVideoTransformationDone();
		void onVideoTransformationError(int error, Exception e);
	}

	/**
	 * Performs the transformation of video from input Video file to
	 * output Video file.
	 */
	public void transform(VideoTransformerListener videoTransformerListener)
	{
		// run on a separate thread so that this call does not block
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				transformImpl(videoTransformerListener);
			}
		}).start();
	}
	/**
	 * Failures before codec setup release only what exists so far and return after one error
	 * callback. Once setup starts, the finally block releases everything, each step in its own
	 * try, and keeps only the first release exception.
	 */
	private void transformImpl(VideoTransformerListener listener)
	{
		// Select encoder for the output mime type
		Exception exception = null;

		// Returns the first encoder in the codec list that lists mOutVideoMime, matched
		// case-insensitively.
		MediaCodecInfo outCodecInfo =
				selectCodec(mOutVideoMime);

		if (outCodecInfo == null)
		{
			Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
					"Encoder for %s not found",
					mOutVideoMime);
			if(listener != null)
			{
				listener.onVideoTransformationError(
						ERROR_VIDEO_ENC_NOT_FOUND, null);
			}
			return;
		}

		Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
				"use video encoder %s",
				outCodecInfo.getName());

		// Create Media Extractor for Input file for Audio and Video
		MediaExtractor inVideoExtractor = new MediaExtractor();
		// Two extractors on one file give video and audio independent track selections and read
		// positions, so each can advance at its own pace in the loop.
		MediaExtractor inAudioExtractor = new MediaExtractor();

		try
		{
			inVideoExtractor.setDataSource(mInputFile);
			inAudioExtractor.setDataSource(mInputFile);
		}
		catch( IOException e)
		{
			inVideoExtractor.release();
			inAudioExtractor.release();
			if(listener != null)
			{
				listener.onVideoTransformationError(
						ERROR_OPENING_INPUT_FILE, e);
			}
			return;
		}

		//Create muxer
		MediaMuxer outputMediaMuxer;
		try
		{
			outputMediaMuxer =
					new MediaMuxer(mOutputFile,
							MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		}
		catch(IOException e)
		{
			inVideoExtractor.release();
			inAudioExtractor.release();
			if(listener != null)
			{
				listener.onVideoTransformationError(
						ERROR_OPENING_OUTPUT_FILE, e);
			}
			return;
		}

		// The helper also selects the found track on the extractor, which the loop's
		// readSampleData calls depend on.
		int inVideoTrackIdx = selectVideoTrackIndex(inVideoExtractor);
		if(inVideoTrackIdx == -1)
		{
			Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
					"missing video track in video");
			if(listener != null)
			{
				listener.onVideoTransformationError(
						ERROR_NO_VIDEO_TRACK, null);
			}
			inVideoExtractor.release();
			inAudioExtractor.release();
			outputMediaMuxer.release();
			return;
		}

		// A missing audio track is only logged; the index stays -1 and the output holds video
		// alone.
		int inAudioTrackIdx = selectAudioTrackIndex(inAudioExtractor);
		if(inAudioTrackIdx == -1)
		{
			Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
													"missing audio track in video");
		}
		MediaFormat inputVideoFormat =
				inVideoExtractor.getTrackFormat(inVideoTrackIdx);
		MediaFormat inputAudioFormat = inAudioTrackIdx != -1
				? inAudioExtractor.getTrackFormat(inAudioTrackIdx) : null;

		MediaFormat outputVideoFormat = createOutVideoFormat();

		int maxInAudioSize = 0;
		int outAudioTrackIdx = -1;

		// The audio track is added to the muxer here, while the video track can only be added
		// inside the loop once the encoder reports its real output format.
		if(inAudioTrackIdx != -1)
		{
			try
			{
				outAudioTrackIdx =
						outputMediaMuxer.addTrack(inputAudioFormat);
			}
			catch(Exception e)
			{
				inVideoExtractor.release();
				inAudioExtractor.release();
				outputMediaMuxer.release();
				if(listener != null)
				{
					listener.onVideoTransformationError(
							ERROR_UNKNOWN, e);
				}
				return;
			}
			// maxInAudioSize sets the size of the buffer allocated for each audio sample copied in
			// the loop.
			if (inputAudioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
			{
				maxInAudioSize =
						inputAudioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
			}
			else
			{
				// default audio sample buffer size of 4KB
				maxInAudioSize = 4096;
			}

		}

		// Serves as an out-parameter: createVideoEncoder stores the encoder's input surface into
		// it.
		AtomicReference<Surface> inputSurfaceReference =
				new AtomicReference<Surface>();

		OutputSurface outputSurface = null;
		InputSurface inputSurface = null;
		MediaCodec videoDecoder = null;
		MediaCodec videoEncoder = null;

		try
		{
			videoEncoder =
					createVideoEncoder(outCodecInfo,
									outputVideoFormat,
									inputSurfaceReference);
			inputSurface =
					new InputSurface(inputSurfaceReference.get());
			// makeCurrent runs before OutputSurface is built, so the context it binds is current
			// on this thread during that construction and while the loop draws frames.
			inputSurface.makeCurrent();


			int inVidWidth =
					inputVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
			int inVidHeight =
					inputVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);

			// Gets both input and output sizes plus rotation and flip; its Surface becomes the
			// decoder's output target.
			outputSurface =
					new OutputSurface(inVidWidth, inVidHeight,
							mOutVideoWidth, mOutVideoHeight,
							mRotation, mFlip);

			// Created last because it needs outputSurface's Surface at configure time.
			videoDecoder = createVideoDecoder(inputVideoFormat,
					outputSurface.getSurface());

			runDecodeEditEncodeLoop(inVideoExtractor,
					inAudioExtractor,
					videoDecoder,
					videoEncoder,
					outAudioTrackIdx, maxInAudioSize,
					outputMediaMuxer,
					inputSurface, outputSurface);

		}
		catch (Exception e)
		{
			// After this return the finally block still runs, but no further callback follows, so
			// release exceptions collected there are not reported on this path.
			if(listener != null)
			{
				listener.onVideoTransformationError(
						ERROR_UNKNOWN, e);
			}
			return;
		}
		finally
		{
			// Release order: extractors, decoder, output surface, encoder, muxer, input surface. A
			// null check skips anything not created before a failure.
			try
			{
				inVideoExtractor.release();
			}
			catch(Exception e)
			{
				Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
						"error releasing video Extractor");
				Logger.printStackTrace(e);
				if(exception == null)
				{
					exception = e;
				}
			}

			try
			{
				inAudioExtractor.release();
			}
			catch(Exception e)
			{
				Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
						"error releasing audio Extractor");
				Logger.printStackTrace(e);
				if(exception == null)
				{
					exception = e;
				}
			}


			if(videoDecoder != null)
			{
				try
				{
					videoDecoder.stop();
					videoDecoder.release();
				}
				catch(Exception e)
				{
					Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"error releasing video Decoder");
					Logger.printStackTrace(e);
					if(exception == null)
					{
						exception = e;
					}
				}
			}

			if(outputSurface != null)
			{
				try
				{
					outputSurface.release();
				}
				catch(Exception e)
				{
					Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"error releasing out Surface");
					Logger.printStackTrace(e);
					if(exception == null)
					{
						exception = e;
					}
				}
			}

			if (videoEncoder != null)
			{
				try
				{
					videoEncoder.stop();
					videoEncoder.release();
				}
				catch(Exception e)
				{
					Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"error releasing video Encoder");
					Logger.printStackTrace(e);
					if(exception == null)
					{
						exception = e;
					}
				}
			}

			if (outputMediaMuxer != null)
			{
				try
				{
					// The inner finally releases the muxer even when stop throws; the outer catch
					// then records that exception.
					try
					{
						outputMediaMuxer.stop();
					}
					finally
					{
						outputMediaMuxer.release();
					}
				}
				catch(Exception e)
				{
					Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"error releasing muxer");
					Logger.printStackTrace(e);
					if(exception == null)
					{
						exception = e;
					}
				}
			}

			if (inputSurface != null)
			{
				try
				{
					inputSurface.release();
				}
				catch(Exception e)
				{
					Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"error releasing in Surface");
					Logger.printStackTrace(e);
					if(exception == null)
					{
						exception = e;
					}
				}
			}

		}

		// report the first failure from releasing resources,
		// otherwise report success.
		if(exception != null)
		{
			if(listener != null)
			{
				listener.onVideoTransformationError(
						ERROR_RELEASING_RESOURCE, exception);
			}
		}
		else
		{
			if(listener != null)
			{
				listener.onVideoTransformationDone();
			}
		}
	}

	/**
	 * The decoder is configured with the input track's own format and the given Surface, so
	 * decoded frames go to that surface instead of byte buffers.
	 */
	private MediaCodec createVideoDecoder(MediaFormat inputFormat,
										 Surface surface)
											 throws IOException
	{
		String mime = inputFormat.getString(MediaFormat.KEY_MIME);
		MediaCodec decoder = MediaCodec.createDecoderByType(mime);

		decoder.configure(inputFormat, surface, null, 0);
		decoder.setVideoScalingMode(
				MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

		decoder.start();

		return decoder;
	}

	/**
	 * configure must come before createInputSurface, and createInputSurface before start, per
	 * MediaCodec's state rules; the surface goes back through surfaceReference.
	 */
	private MediaCodec createVideoEncoder(MediaCodecInfo codecInfo,
										 MediaFormat format,
										 AtomicReference<Surface> surfaceReference)
											 throws IOException
	{
		MediaCodec encoder = MediaCodec.createByCodecName(codecInfo.getName());
		encoder.configure(format, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		surfaceReference.set(encoder.createInputSurface());

		encoder.start();

		return encoder;
	}

	private int selectVideoTrackIndex(MediaExtractor extractor)
	{
		return selectTrackIndex(extractor, "video/");
	}

	private int selectAudioTrackIndex(MediaExtractor extractor)
	{
		return selectTrackIndex(extractor, "audio/");
	}

	/**
	 * Returns the first track whose mime starts with the prefix, e.g. "audio/mp4a-latm" matches
	 * "audio/", and selects it on the extractor; returns -1 when no track matches.
	 */
	private int selectTrackIndex(MediaExtractor extractor, String selectString)
	{
		int numTracks = extractor.getTrackCount();
		for(int i = 0; i < numTracks; i++)
		{
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);

			if(mime.startsWith(selectString))
			{
				extractor.selectTrack(i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first codec capable of encoding the specified MIME type, or null
	 * if no match was found.
	 */
	private static MediaCodecInfo selectCodec(String mimeType)
	{
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++)
		{
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			if (!codecInfo.isEncoder())
				continue;

			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++)
			{
				if (types[j].equalsIgnoreCase(mimeType))
				{
					return codecInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Output format combines the size, mime, bit rate and frame rate fields with the fixed surface
	 * color format and key-frame interval.
	 */
	private MediaFormat createOutVideoFormat()
	{
		MediaFormat format =
				MediaFormat.createVideoFormat(mOutVideoMime,
						mOutVideoWidth, mOutVideoHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				OUT_VIDEO_COLOR_FORMAT);
		format.setInteger(MediaFormat.KEY_BIT_RATE, mOutVideoBitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, mOutVideoFPS);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
				OUT_VIDEO_IFRAME_INTERVAL);
		return format;
	}

	/**
	 * Each pass does up to five steps: feed one video sample to the decoder, copy one audio
	 * sample, drain one decoder output through the surfaces, drain one encoder output to the
	 * muxer, and start the muxer once the encoder format is known. The loop ends when the encoder
	 * has emitted end of stream and audio is exhausted or absent.
	 */
	private void runDecodeEditEncodeLoop(MediaExtractor videoExtractor,
							 	 	 	 MediaExtractor audioExtractor,
                                         MediaCodec videoDecoder,
                                         MediaCodec videoEncoder,
                                         int outAudioTrackIdx,
                                         int maxInAudioSize,
                                         MediaMuxer outputMuxer,
                                         InputSurface inputSurface,
                                         OutputSurface outputSurface)
											 throws VideoProcessingException
	{
		ByteBuffer[] videoDecInputBuffers = videoDecoder.getInputBuffers();
		// Decoder output is rendered to a Surface, so its buffer array is fetched but not kept;
		// indices from dequeue calls index into the other two arrays.
		videoDecoder.getOutputBuffers();
		ByteBuffer[] videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();

		MediaCodec.BufferInfo videoDecOutputBufferInfo =
				new MediaCodec.BufferInfo();
		MediaCodec.BufferInfo videoEncOutBufInfo =
				new MediaCodec.BufferInfo();


		MediaFormat videoEncoderOutputFormat = null;
		int outVideoTrackID = -1;

		boolean videoExtractorDone = false;
		boolean videoDecoderDone = false;
		boolean videoEncoderDone = false;
		boolean audioExtractorDone = false;

		// no audio track: nothing to copy
		if(outAudioTrackIdx == -1)
		{
			audioExtractorDone = true;
		}

		boolean muxerConfigured = false;
		// Both conditions must clear: with no audio track only the encoder's end of stream ends
		// the loop.
		while(!videoEncoderDone || !audioExtractorDone)
		{
			if(!videoExtractorDone
					&& (videoEncoderOutputFormat == null ||
								muxerConfigured))
			{
				int inputBufferIndex =
						videoDecoder.dequeueInputBuffer(TIMEOUT_USEC);
				if(inputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER)
				{
					ByteBuffer inputbuffer =
							videoDecInputBuffers[inputBufferIndex];
					// readSampleData returns a negative size at the end of the selected track; the
					// same dequeued buffer is then queued empty with END_OF_STREAM and no more
					// video input is fed.
					int sampleSize =
							videoExtractor.readSampleData(inputbuffer, 0);
					long presentationTimeUs = videoExtractor.getSampleTime();
					if (sampleSize >= 0)
					{
						videoDecoder.queueInputBuffer(inputBufferIndex, 0,
								sampleSize, presentationTimeUs,
								videoExtractor.getSampleFlags());
						videoExtractor.advance();
					}

					videoExtractorDone = sampleSize < 0;
					if (videoExtractorDone)
					{
						Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
								"EOS in Video extractor");
						videoDecoder.queueInputBuffer(inputBufferIndex, 0,
								0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					}
				}
				else
				{
					Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"No Video decoder input buffers available");
				}
			}

			// Audio is copied without decoding, one sample per pass, and only after the muxer has
			// started, since writeSampleData needs a started muxer; a new buffer is allocated on
			// each pass.
			if(!audioExtractorDone && muxerConfigured)
			{
				ByteBuffer inAudioBuffer =
						ByteBuffer.allocate(maxInAudioSize);
				MediaCodec.BufferInfo audioInBufferInfo =
						new MediaCodec.BufferInfo();
				audioInBufferInfo.flags = audioExtractor.getSampleFlags();
				audioInBufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
				audioInBufferInfo.size =
						audioExtractor.readSampleData(inAudioBuffer,0);
				audioInBufferInfo.offset = 0;
				if(audioInBufferInfo.size >= 0)
				{
					outputMuxer.writeSampleData(outAudioTrackIdx,
													inAudioBuffer,
													audioInBufferInfo);
				}

				// advance returns false when no sample remains, which ends audio copying for good.
				audioExtractorDone = !audioExtractor.advance();
				if(audioExtractorDone)
				{
					Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"EOS in audio extractor");
				}
			}
			if(!videoDecoderDone && (videoEncoderOutputFormat == null ||
					muxerConfigured))
			{
				int decoderOutputBufferIndex =
						videoDecoder
								.dequeueOutputBuffer(videoDecOutputBufferInfo,
										TIMEOUT_USEC);
				if(decoderOutputBufferIndex ==
						MediaCodec.INFO_TRY_AGAIN_LATER)
				{
					Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"No video Decoder output buffers available");
				}
				else if(decoderOutputBufferIndex ==
						MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
				{
					Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"Video decocer output buffers changed");
					videoDecoder.getOutputBuffers();
				}
				else if( decoderOutputBufferIndex ==
									MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"Video decoder output format changed");
					videoDecoder.getOutputFormat();
				}
				else
				{
					int flags = videoDecOutputBufferInfo.flags;
					if((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					{
						Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
								"Got video decoder config");
						videoDecoder.releaseOutputBuffer(
									decoderOutputBufferIndex, false);
					}
					else
					{
						// A zero-size buffer, such as one carrying only end of stream, is released
						// without rendering; a nonzero one is rendered to OutputSurface's Surface
						// by releaseOutputBuffer.
						boolean doRender = videoDecOutputBufferInfo.size != 0;
						videoDecoder.releaseOutputBuffer(
								decoderOutputBufferIndex, doRender);

						if (doRender)
						{
							// This waits for the image and renders it after it arrives.
							outputSurface.awaitNewFrame();
							outputSurface.drawFrame();
							// Send it to the encoder.
							inputSurface.setPresentationTime(
									videoDecOutputBufferInfo.presentationTimeUs * 1000);
							// The timestamp set above was scaled from microseconds to nanoseconds,
							// e.g. 41667 becomes 41667000, and is set before swapBuffers so that
							// frame carries it.
							inputSurface.swapBuffers();
						}

						// Decoder end of stream becomes signalEndOfInputStream, which is how an
						// encoder fed through a Surface learns its input has ended and later emits
						// its own end-of-stream buffer.
						if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
						{
							Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
									"EOS in Video decoder");
							videoDecoderDone = true;
							videoEncoder.signalEndOfInputStream();
						}
					}
				}
			}

			if(!videoEncoderDone && (videoEncoderOutputFormat == null ||
					muxerConfigured))
			{
				int encoderOutputBufferIndex =
						videoEncoder.dequeueOutputBuffer(videoEncOutBufInfo,
																TIMEOUT_USEC);
				if(encoderOutputBufferIndex ==
						MediaCodec.INFO_TRY_AGAIN_LATER)
				{
					// no encoder output available yet
					Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"No video encoder ouput buffers available");
				}
				else if(encoderOutputBufferIndex ==
						MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
				{
					Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"Video Encoder output buffers changed");
					videoEncoderOutputBuffers =
							videoEncoder.getOutputBuffers();
				}
				else if(encoderOutputBufferIndex ==
						MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
							"Video Encoder output format changed");
					// A track ID of 0 or more means the muxer already started; the new format is
					// stored, but no second track is added because muxerConfigured stays true.
					if (outVideoTrackID >= 0)
					{
						Logger.e(Logger.LogFor.HL_MEDIA, "VideoTransformer",
								"Video encoder output format chnaged again?");
					}
					videoEncoderOutputFormat = videoEncoder.getOutputFormat();
				}
				else
				{
					ByteBuffer outBuffer =
							videoEncoderOutputBuffers[encoderOutputBufferIndex];
					// Codec config buffers are not written; the format passed to addTrack is the
					// one taken from the encoder after INFO_OUTPUT_FORMAT_CHANGED.
					if ((videoEncOutBufInfo.flags &
							MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					{
						Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
								"Got CSD from video encoder");
						videoEncoder.releaseOutputBuffer(
								encoderOutputBufferIndex, false);
					}
					else
					{
						if (videoEncOutBufInfo.size != 0)
						{
							outputMuxer.writeSampleData(outVideoTrackID,
									outBuffer,
									videoEncOutBufInfo);

						}
						if ((videoEncOutBufInfo.flags &
								MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
						{
							Logger.d(Logger.LogFor.HL_MEDIA, "VideoTransformer",
									"EOS in video Encoder");
							videoEncoderDone = true;
						}
						videoEncoder.releaseOutputBuffer(
								encoderOutputBufferIndex, false);
					}
				}
			}

			// Runs at most once: the video track is added and the muxer started, which opens the
			// audio step and muxer writes from the next pass on.
			if(!muxerConfigured &&
					videoEncoderOutputFormat != null)
			{
				// encoder output format is known: add video track and start muxer
				outVideoTrackID =
						outputMuxer.addTrack(videoEncoderOutputFormat);
				outputMuxer.start();
				muxerConfigured = true;
			}
		}
	}
}
