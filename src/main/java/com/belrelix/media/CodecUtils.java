package com.belrelix.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Codec lookups.
 */
public class CodecUtils {

    /**
     * Returns the first encoder for the mime type, or throws -1001 when there is none.
     */
    public static MediaCodecInfo findEncoder(String mime) throws VideoProcessingException {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return info;
                }
            }
        }
        throw new VideoProcessingException(-1001, "Encoder " + mime + " not found");
    }
}
