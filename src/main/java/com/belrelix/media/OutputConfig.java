package com.belrelix.media;

/**
 * The encoder settings of the merged file.
 */
public class OutputConfig {
    public VideoConfig videoConfig;
    public AudioConfig audioConfig;
}
