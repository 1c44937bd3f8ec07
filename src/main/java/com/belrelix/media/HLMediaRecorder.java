package com.belrelix.media;

import android.hardware.Camera;
import android.media.MediaRecorder;

/**
 * Records one segment from the camera: H.264 video at the camera's video size and AAC audio, in
 * the same rate, bitrate and channel settings the merge encodes with.
 */
public class HLMediaRecorder extends MediaRecorder {

    /**
     * Call before prepare, again for each segment (stop and reset clear the settings).
     * orientationDegrees goes into the file as its rotation tag.
     */
    public void configure(Camera camera, Camera.Size videoSize, int orientationDegrees, String outputPath) {
        VideoConfig video = VideoConfig.createAVCWithSize(videoSize.width, videoSize.height);
        AudioConfig audio = AudioConfig.createAACWithDefaultProfile();

        // The recorder takes the camera over from the app until it is reset.
        camera.unlock();
        setCamera(camera);
        setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        setVideoSource(MediaRecorder.VideoSource.CAMERA);
        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        setVideoSize(videoSize.width, videoSize.height);
        setVideoFrameRate(video.getFPS());
        setVideoEncodingBitRate(video.getBitrate());
        setAudioSamplingRate(audio.getSampleRate());
        setAudioChannels(audio.getNumChannels());
        setAudioEncodingBitRate(audio.getBitrate());
        setOrientationHint(orientationDegrees);
        setOutputFile(outputPath);
    }
}
