package com.belrelix.media;

/**
 * A consumer whose input buffers a producer takes, fills and gives back.
 */
public interface IPullPort {
    /**
     * Returns null when no input buffer frees up within the timeout.
     */
    MediaBuffer dequeueInputBuffer(long timeoutUs);

    void enqueueInputBuffer(MediaBuffer buf, boolean eos);
}
