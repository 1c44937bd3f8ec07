package com.belrelix.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrelix.utils.Logger;

import java.util.List;

/**
 * Merges recorded segments into one file on a background thread: each segment is preceded by its
 * transition (template) image, as MergePipeline does. The result is reported on the main thread.
 */
public class MultiSegmentMerger {
    private static final String TAG = "MultiSegmentMerger";

    private Context mContext;
    private InputSegment[] mSegments;
    private String mOutFilePath;
    private OutputConfig mConfig;
    private List<String> mTxFiles;

    public interface MergeListener {
        void onMultiSegmentMergeDone();

        /**
         * statusCode is the VideoProcessingException's code, or -1 for any other failure.
         */
        void onMultiSegmentMergeError(int statusCode, Exception ex);
    }

    public MultiSegmentMerger(Context context, InputSegment[] segments, String outFilePath,
                              OutputConfig config, List<String> transitionImageFiles) {
        mContext = context;
        mSegments = segments;
        mOutFilePath = outFilePath;
        mConfig = config;
        mTxFiles = transitionImageFiles;
    }

    /**
     * Returns at once; the listener hears of the end.
     */
    public void merge(final MergeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mergeImpl(listener);
            }
        }, TAG).start();
    }

    private void mergeImpl(final MergeListener listener) {
        MergePipeline pipeline = new MergePipeline(mContext);
        Exception error = null;
        int code = 0;
        try {
            pipeline.configure(mSegments, mTxFiles.toArray(new String[0]), mOutFilePath, mConfig);
            pipeline.process();
        } catch (VideoProcessingException e) {
            error = e;
            code = e.getCode();
        } catch (Exception e) {
            error = e;
            code = -1;
        }
        // Releasing stops the muxer, which finishes the file, so a failure here fails the merge.
        try {
            pipeline.release();
        } catch (Exception e) {
            if (error == null) {
                error = e;
                code = -1;
            }
        }

        final Exception ex = error;
        final int statusCode = code;
        if (ex != null) {
            Logger.e(Logger.LogFor.HL_MEDIA, TAG, "Merge failed with %d", statusCode);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ex == null) {
                    listener.onMultiSegmentMergeDone();
                } else {
                    listener.onMultiSegmentMergeError(statusCode, ex);
                }
            }
        });
    }
}
