package com.belrelix.media;

/**
 * One recorded clip handed to the merge: its file, the rotation in degrees to apply to its frames,
 * and whether to mirror them (front camera clips).
 */
public class InputSegment {
    public String filename;
    public int rotation;
    public boolean flip;
}
