/*
 * Reads a media file with MediaExtractor and feeds each sample of its audio and video tracks into
 * the IPullPort registered for that track. The constructor needs both track kinds; if either is
 * missing it releases the extractor and throws code -1005. Callers register both ports, then call
 * step() until eos(). Each step moves at most one sample or one end-of-stream signal, and returns
 * false when nothing was moved. Each timestamp gets mPTSOffset added, and seekTo repositions the
 * extractor.
 */
package com.belrelix.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.belrelix.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Demux {
    private static final String TAG = "Demux";
    private MediaExtractor mExtractor;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    /**
     * Stay -1 unless a track of that kind is found; the constructor throws in that case.
     */
    private int mVideoTrackID;
    private int mAudioTrackID;
    private Map<Integer, IPullPort> mOutPorts;
    /**
     * mEOS means the extractor has no more samples; the two flags record separately whether each
     * port has received its end-of-stream buffer.
     */
    private boolean mEOS;
    private boolean mVideoEOSSent;
    private boolean mAudioEOSSent;
    /**
     * Added to every sample time; 0 unless setPTSOffset is called.
     */
    private long mPTSOffset;
    public Demux(String filename) throws IOException, VideoProcessingException {
        mExtractor =  new MediaExtractor();
        try {
            mExtractor.setDataSource(filename);
        } catch (IOException | RuntimeException e) {
            mExtractor.release();
            mExtractor = null;
            throw e;
        }
        mVideoTrackID = -1;
        mAudioTrackID = -1;
        int numTracks = mExtractor.getTrackCount();
        // Every audio and video track is selected, and the last of each kind is the one whose ID
        // and format are kept.
        for (int index = 0; index < numTracks; index++) {
            MediaFormat fmt = mExtractor.getTrackFormat(index);
            String mime = fmt.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                mExtractor.selectTrack(index);
                mAudioFormat = fmt;
                mAudioTrackID = index;
            } else if (mime.startsWith("video/")) {
                mExtractor.selectTrack(index);
                mVideoFormat = fmt;
                mVideoTrackID = index;
            }
        }
        if (mVideoTrackID == -1 || mAudioTrackID == -1) {
            mExtractor.release();
            mExtractor = null;
            throw new VideoProcessingException(-1005, "Audio and Video Tracks not found");
        }
        Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Demux video track ID %d, Audio Track ID %d", mVideoTrackID, mAudioTrackID);
        mOutPorts = new HashMap<>(2);
        mEOS = false;
        mVideoEOSSent = false;
        mAudioEOSSent = false;
    }

    public MediaFormat getAudioFormat() { return mAudioFormat; }
    public MediaFormat getVideoFormat() { return mVideoFormat; }
    public void setVideoOutputPort(IPullPort port) {
        // Ports are keyed by track index, which matches what getSampleTrackIndex returns in
        // step().
        mOutPorts.put(new Integer(mVideoTrackID),port);
    }
    public void setAudioOutputPort(IPullPort port) {
        mOutPorts.put(new Integer(mAudioTrackID), port);
    }
    public void release() {
        mExtractor.release();
        mExtractor = null;
    }

    public void setPTSOffset(long ptsOffset) {
        mPTSOffset = ptsOffset;
    }

    /**
     * True only after both ports have taken an end-of-stream buffer, not merely when the extractor
     * runs out.
     */
    public boolean eos() { return (mVideoEOSSent && mAudioEOSSent); }

    public boolean step(long timeout) {
        boolean result = true;
        int trackID = mExtractor.getSampleTrackIndex();
        // -1 means the extractor has no sample left.
        if (trackID == -1) {
            mEOS = true;
        }
        // Sends EOS to video first, then to audio, one per step. A failed send leaves its flag
        // false, so it is retried on the next step.
        if (mEOS) {
            if (!mVideoEOSSent) {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Demux: Send Video EOS");
                mVideoEOSSent = sendEOS(mVideoTrackID, timeout);
                result = mVideoEOSSent;
            } else if (!mAudioEOSSent) {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Demux: Send Audio EOS");
                mAudioEOSSent = sendEOS(mAudioTrackID, timeout);
                result = mAudioEOSSent;
            } else {
               result = false;
            }
        } else {
            // Samples from a track with no registered port are not read or advanced, so step keeps
            // returning false for them.
            IPullPort port = mOutPorts.get(new Integer(trackID));
            if (port == null) {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Demux Port is null for track %d", trackID);
                result = false;
            } else {
                MediaBuffer mbuf = port.dequeueInputBuffer(timeout);
                // With no free buffer the sample is neither read nor advanced, so the same sample
                // is retried on the next step.
                if (mbuf != null) {
                    ByteBuffer sampleBuf = mbuf.buf;
                    int size = mExtractor.readSampleData(sampleBuf, 0);
                    long pts = mExtractor.getSampleTime() + mPTSOffset;
                    // A negative size means no sample could be read, and the buffer is not queued
                    // as data.
                    if (size >= 0) {
                        mbuf.size = size;
                        mbuf.offset = 0;
                        mbuf.pts = pts;
                        mbuf.flags = mExtractor.getSampleFlags();
                        port.enqueueInputBuffer(mbuf,false);
                    }
                    // When advance fails, the sample just read was the last one. End of stream is
                    // sent and recorded for this track now if a buffer is free; otherwise, and for
                    // the other track, it goes through later steps.
                    mEOS = !mExtractor.advance();
                    if (mEOS) {
                        Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Demux: Send EOS to trackID %d", trackID);
                        boolean sent = true;
                        if (size >= 0) {
                            sent = sendEOS(trackID, timeout);
                        } else {
                            // The unused buffer is reused to carry EOS, and the send counts as
                            // done.
                            port.enqueueInputBuffer(mbuf, true);
                        }
                        // Only the current track's flag is set here; the other track gets its EOS
                        // through the mEOS branch on later steps.
                        if (trackID == mVideoTrackID) {
                            mVideoEOSSent = sent;
                        } else {
                            mAudioEOSSent = sent;
                        }
                    }
                    // A step counts as progress only when a sample was actually queued.
                    result = (size >= 0);
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public void seekTo(long timeUs) {
        // Lands on the sync sample at or nearest to timeUs, so decoding can restart there.
        mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }
    /**
     * Returns false when the track has no port or no input buffer came free within the timeout, so
     * the caller leaves its flag unset and tries again.
     */
    private boolean sendEOS(int trackID, long timeout) {
        boolean result = true;
        Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Demux: Sending EOS for track %d", trackID);
        IPullPort port = mOutPorts.get(new Integer(trackID));
        if (port != null) {
            MediaBuffer mbuf = port.dequeueInputBuffer(timeout);
            if (mbuf != null) {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Demux: Send EOS to trackID %d", trackID);
                port.enqueueInputBuffer(mbuf, true);
            } else {
                Logger.d(Logger.LogFor.HL_MEDIA, TAG, "Demux: Not able to dq buffer to send EOS for trackID %d", trackID);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
