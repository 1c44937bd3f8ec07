/*
 * Holds the state of one insight video capture: the per-segment recorded, flip, rotation, stage
 * and last-used flags, the camera choice, a capture status and a trigger. Ten segment IDs cover
 * four layouts of one, three, two or four clips, and both constructors put a Segment under every
 * one of the ten IDs, whatever layout the insight uses. Flip, rotation and recorded changes are
 * written both to the Segment and to the matching VideoData in the insight's content, while stage
 * and last-used live only in the Segment. Callers pass one of the ten ID constants, since map and
 * content lookups are used without null checks.
 */
package com.belrelix.videocapture;

import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.Insight;
import com.belrelix.domain.VideoData;

import java.util.HashMap;
import java.util.Map;

public class HlVideoCaptureModel {

    /**
     * IDs: 0 is the single clip, 1 to 3 the three-part layout, 4 and 5 the two-part and 6 to 9 the
     * four-part; they key videoSegments and select the VideoData in getVideoDataFromInsight.
     */
    public static final int ONESEG = 0;
    public static final int THREE_FIRSTSEG = 1;
    public static final int THREE_SECONDSEG = 2;
    public static final int THREE_THIRDSEG = 3;
    public static final int TWO_FIRSTSEG = 4;
    public static final int TWO_SECONDSEG = 5;
    public static final int FOUR_FIRSTSEG = 6;
    public static final int FOUR_SECONDSEG = 7;
    public static final int FOUR_THIRDSEG = 8;
    public static final int FOUR_FOURTHSEG = 9;


    /**
     * Same numbers as the page indices of CaptureSegmentVideoControlsView: 0 first preview, 1
     * recording, 2 second preview, 3 playback.
     */
    public static final int PREVIEW_FIRST_STAGE = 0;
    public static final int RECORD_STAGE = 1;
    public static final int PREVIEW_SECOND_STAGE = 2;
    public static final int PLAYBACK_STAGE = 3;


    public static final int STATUS_PREVIEW = 0;
    public static final int STATUS_RECORD_INIT = 1;
    public static final int STATUS_RECORD_READY = 2;
    public static final int STATUS_PLAYBACK = 3;

    public static final int TRIGGER_CAPTURE = 0;
    public static final int TRIGGER_DRAFT_PREVIEW = 1;
    /**
     * Starts at 0, which is TRIGGER_CAPTURE, until setTrigger is called.
     */
    private int trigger;

    private Insight insight;
    /**
     * Volatile and read and written only through synchronized accessors, so a status set on one
     * thread is seen by the others.
     */
    private volatile int status = STATUS_PREVIEW;
    private boolean usingFrontCamera = true;

    private Map<Integer, Segment> videoSegments;

    /**
     * Starts a fresh insight with all ten segments unrecorded, unflipped, at rotation 0, not last
     * used and at PREVIEW_FIRST_STAGE. Nothing here sets the insight's content, which the flip,
     * rotation and record setters read through getVideoDataFromInsight.
     */
    public HlVideoCaptureModel() {

        insight = new ConcreteInsight();

        videoSegments = new HashMap<Integer, Segment>();

        Segment fullContentSegment = new Segment(ONESEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment contextSegment = new Segment(THREE_FIRSTSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment keyPointsSegment = new Segment(THREE_SECONDSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment nextStepsSegment = new Segment(THREE_THIRDSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment firstSeg = new Segment(TWO_FIRSTSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment secondSeg = new Segment(TWO_SECONDSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment fourFirstSeg = new Segment(FOUR_FIRSTSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment fourSecondSeg = new Segment(FOUR_SECONDSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment fourThirdSeg = new Segment(FOUR_THIRDSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);
        Segment fourFourthSeg = new Segment(FOUR_FOURTHSEG, false, false, PREVIEW_FIRST_STAGE, false, 0);

        videoSegments.put(ONESEG, fullContentSegment);
        videoSegments.put(THREE_FIRSTSEG, contextSegment);
        videoSegments.put(THREE_SECONDSEG, keyPointsSegment);
        videoSegments.put(THREE_THIRDSEG, nextStepsSegment);
        videoSegments.put(TWO_FIRSTSEG, firstSeg);
        videoSegments.put(TWO_SECONDSEG, secondSeg);
        videoSegments.put(FOUR_FIRSTSEG, fourFirstSeg);
        videoSegments.put(FOUR_SECONDSEG, fourSecondSeg);
        videoSegments.put(FOUR_THIRDSEG, fourThirdSeg);
        videoSegments.put(FOUR_FOURTHSEG, fourFourthSeg);

    }

    /**
     * Rebuilds state from a saved insight, choosing the layout in the order four-part, three-part,
     * two-part, then single. Segments of the chosen layout copy recorded, flip and rotation from
     * their stored VideoData via initSegment, and the other IDs get unrecorded placeholders at
     * PREVIEW_SECOND_STAGE. insight.getContent() must be a ConcreteVideoInsightContent, or the
     * casts throw ClassCastException.
     */
    public HlVideoCaptureModel(Insight insight) {


        this.insight = insight;

        videoSegments = new HashMap<Integer, Segment>();

        Segment fullContentSegment = null;
        Segment contextSegment = null;
        Segment keyPointsSegment = null;
        Segment nextStepsSegment = null;
        Segment first2Seg = null;
        Segment second2Seg = null;
        Segment first4Seg = null;
        Segment second4Seg = null;
        Segment third4Seg = null;
        Segment fourth4Seg = null;

        if (insight.isFourSegmented()) {
            fullContentSegment = new Segment(ONESEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            contextSegment = new Segment(THREE_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            keyPointsSegment = new Segment(THREE_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            nextStepsSegment = new Segment(THREE_THIRDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            first2Seg = new Segment(TWO_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            second2Seg = new Segment(TWO_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            first4Seg = initSegment(FOUR_FIRSTSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getFourFirstSegVideoData());
            second4Seg = initSegment(FOUR_SECONDSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getFourSecondSegVideoData());
            third4Seg = initSegment(FOUR_THIRDSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getFourThirdSegVideoData());
            fourth4Seg = initSegment(FOUR_FOURTHSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getFourFourthSegVideoData());
        } else if (insight.isSegmented()) {
            fullContentSegment = new Segment(ONESEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            contextSegment = initSegment(THREE_FIRSTSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getContextVideoData());
            keyPointsSegment = initSegment(THREE_SECONDSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getKeyPointsVideoData());
            nextStepsSegment = initSegment(THREE_THIRDSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getNextStepsVideoData());
            first2Seg = new Segment(TWO_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            second2Seg = new Segment(TWO_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            first4Seg = new Segment(FOUR_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            second4Seg = new Segment(FOUR_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            third4Seg = new Segment(FOUR_THIRDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            fourth4Seg = new Segment(FOUR_FOURTHSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
        } else if (insight.isDualSegmented()) {
            fullContentSegment = new Segment(ONESEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            contextSegment = new Segment(THREE_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            keyPointsSegment = new Segment(THREE_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            nextStepsSegment = new Segment(THREE_THIRDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            first2Seg = initSegment(TWO_FIRSTSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getFirstSegVideoData());
            second2Seg = initSegment(TWO_SECONDSEG, ((ConcreteVideoInsightContent)
                    insight.getContent()).getSecondSegVideoData());
            first4Seg = new Segment(FOUR_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            second4Seg = new Segment(FOUR_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            third4Seg = new Segment(FOUR_THIRDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            fourth4Seg = new Segment(FOUR_FOURTHSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
        } else {
            fullContentSegment = initSegment(ONESEG, ((ConcreteVideoInsightContent) insight.getContent()).getFullContentVideoData());
            contextSegment = new Segment(THREE_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            keyPointsSegment = new Segment(THREE_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            nextStepsSegment = new Segment(THREE_THIRDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            first2Seg = new Segment(TWO_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            second2Seg = new Segment(TWO_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            first4Seg = new Segment(FOUR_FIRSTSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            second4Seg = new Segment(FOUR_SECONDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            third4Seg = new Segment(FOUR_THIRDSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
            fourth4Seg = new Segment(FOUR_FOURTHSEG, false, false, PREVIEW_SECOND_STAGE, false, 0);
        }



        videoSegments.put(ONESEG, fullContentSegment);
        videoSegments.put(THREE_FIRSTSEG, contextSegment);
        videoSegments.put(THREE_SECONDSEG, keyPointsSegment);
        videoSegments.put(THREE_THIRDSEG, nextStepsSegment);
        videoSegments.put(TWO_FIRSTSEG, first2Seg);
        videoSegments.put(TWO_SECONDSEG, second2Seg);
        videoSegments.put(FOUR_FIRSTSEG, first4Seg);
        videoSegments.put(FOUR_SECONDSEG, second4Seg);
        videoSegments.put(FOUR_THIRDSEG, third4Seg);
        videoSegments.put(FOUR_FOURTHSEG, fourth4Seg);

    }

    /**
     * An unrecorded clip starts at PREVIEW_FIRST_STAGE and a recorded one at PREVIEW_SECOND_STAGE.
     * For example, a VideoData with recorded true and rotation 90 gives a Segment at stage 2 with
     * rotation 90, not last used. videoData must not be null, since its getters are called
     * directly.
     */
    private Segment initSegment(int segmentId, VideoData videoData) {
        Segment segment = null;

        boolean recorded = videoData.isRecorded();
        boolean isFlip = videoData.isFlip();
        int rotation = videoData.getRotation();

        if(recorded) {
            segment = new Segment(segmentId, recorded, isFlip, PREVIEW_SECOND_STAGE, false, rotation);
        }else {
            segment = new Segment(segmentId, recorded, isFlip, PREVIEW_FIRST_STAGE, false, rotation);
        }
        return segment;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public boolean isUsingFrontCamera() {
        return usingFrontCamera;
    }

    public void setUsingFrontCamera(boolean usingFrontCamera) {
        this.usingFrontCamera = usingFrontCamera;
    }

    /**
     * Keeps the Segment and the insight's VideoData in step; both lookups expect a valid ID
     * because neither result is checked.
     */
    public void setSegmentFlipMode(int segmentId, boolean isFlip) {
        videoSegments.get(segmentId).setFlip(isFlip);
        VideoData vd = getVideoDataFromInsight(segmentId);
        vd.setFlip(isFlip);
    }

    public boolean getSegmentFlipMode(int segmentId) {
        return videoSegments.get(segmentId).isFlip();
    }

    /**
     * Same two-place write as setSegmentFlipMode, for rotation.
     */
    public void setSegmentRotation(int segmentId, int rotation) {
        videoSegments.get(segmentId).setRotation(rotation);
        VideoData vd = getVideoDataFromInsight(segmentId);
        vd.setRotation(rotation);
    }

    public int getSegmentRotation(int segmentId) {
        return videoSegments.get(segmentId).getRotation();
    }

    /**
     * Stage is not written to VideoData; the Insight constructor derives it again from the
     * recorded flag alone.
     */
    public void setSegmentStage(int segmentId, int stage) {
        videoSegments.get(segmentId).setStage(stage);
    }

    public int getSegmentStage(int segmentId) {
        return videoSegments.get(segmentId).getStage();
    }

    /**
     * Also writes VideoData, but isInsightCaptureReady and isAtLeastOneVideoCaptured read only the
     * Segment copy.
     */
    public void setSegmentRecordState(int segmentId, boolean segmentRecorded) {
        videoSegments.get(segmentId).setRecorded(segmentRecorded);
        VideoData vd = getVideoDataFromInsight(segmentId);
        vd.setRecorded(segmentRecorded);
    }

    public boolean getSegmentRecordState(int segmentId) {

        return videoSegments.get(segmentId).isRecorded();

    }


    /**
     * Ready means every segment of the insight's own layout is recorded. For example, a three-part
     * insight with context and key points recorded but next steps not gives false. Layouts are
     * tested here in the order three, two, four, and single-clip is the fallback.
     */
    public boolean isInsightCaptureReady() {

        boolean rightState = false;
        boolean isContextRecorded;
        boolean isKeypointsRecorded;
        boolean isNextStepsRecorded;
        boolean isFirstSegRecorded;
        boolean isSecondSegRecorded;
        boolean isFourFirstSegRecorded;
        boolean isFourSecondSegRecorded;
        boolean isFourThirdSegRecorded;
        boolean isFourFourthSegRecorded;


        if (insight.isSegmented()) {

            isContextRecorded = getSegmentRecordState(THREE_FIRSTSEG);
            isKeypointsRecorded = getSegmentRecordState(THREE_SECONDSEG);
            isNextStepsRecorded = getSegmentRecordState(THREE_THIRDSEG);

            rightState = isContextRecorded && isKeypointsRecorded && isNextStepsRecorded;
        } else if (insight.isDualSegmented()) {
            isFirstSegRecorded = getSegmentRecordState(TWO_FIRSTSEG);
            isSecondSegRecorded = getSegmentRecordState(TWO_SECONDSEG);

            rightState = isFirstSegRecorded && isSecondSegRecorded;
        } else if (insight.isFourSegmented()) {
            isFourFirstSegRecorded = getSegmentRecordState(FOUR_FIRSTSEG);
            isFourSecondSegRecorded = getSegmentRecordState(FOUR_SECONDSEG);
            isFourThirdSegRecorded = getSegmentRecordState(FOUR_THIRDSEG);
            isFourFourthSegRecorded = getSegmentRecordState(FOUR_FOURTHSEG);

            rightState = isFourFirstSegRecorded && isFourSecondSegRecorded && isFourThirdSegRecorded && isFourFourthSegRecorded;
        } else {
            rightState = getSegmentRecordState(ONESEG);
        }

        return rightState;

    }

    /**
     * Marks one segment and clears all the others, so at most one is last used. An ID that matches
     * no segment clears them all, after which getLastUsedSegmentId gives -1 and getLastUsedSegment
     * gives null.
     */
    public void setLastUsedSegment(int segmentId) {

        for (Map.Entry<Integer, Segment> segmentEntry : videoSegments.entrySet()) {

            Segment segment = segmentEntry.getValue();
            if (segment.getSegmentId() == segmentId) {
                segment.setLastUsed(true);
            } else {
                segment.setLastUsed(false);
            }

        }

    }

    /**
     * HashMap order is unspecified, but with at most one flag set by setLastUsedSegment the first
     * match is the only one. Returns -1 when none is marked, as after either constructor.
     */
    public int getLastUsedSegmentId() {

        int lastUsedSegId = -1;

        for (Map.Entry<Integer, Segment> segmentEntry : videoSegments.entrySet()) {

            Segment segment = segmentEntry.getValue();
            if (segment.isLastUsed()) {
                lastUsedSegId = segment.getSegmentId();
                break;
            }

        }

        return lastUsedSegId;

    }

    /**
     * Scans all ten segments, including IDs outside the insight's layout, and stops at the first
     * recorded one.
     */
    public boolean isAtLeastOneVideoCaptured() {
        boolean atLeastOne = false;


        for (Map.Entry<Integer, Segment> segmentEntry : videoSegments.entrySet()) {

            Segment segment = segmentEntry.getValue();
            if (segment.isRecorded()) {
                atLeastOne = true;
                break;
            }

        }

        return atLeastOne;
    }

    /**
     * Picks the content constructor by argument count: 1 single clip, 2 two-part, 4 four-part, and
     * any other count the three-part form using the first three paths. Zero paths throws
     * ArrayIndexOutOfBoundsException, and five or more ignore the rest. The new content replaces
     * the insight's current one, and videoSegments is left unchanged.
     */
    public void setInsightVideoContent(String... videoFilePaths) {
        if (videoFilePaths.length == 1) {
            this.insight.setContent(new ConcreteVideoInsightContent(videoFilePaths[0]));
        } else if (videoFilePaths.length == 2) {
            this.insight.setContent(new ConcreteVideoInsightContent(videoFilePaths[0], videoFilePaths[1]));
        } else if (videoFilePaths.length == 4){
            this.insight.setContent(new ConcreteVideoInsightContent(videoFilePaths[0], videoFilePaths[1],
                    videoFilePaths[2], videoFilePaths[3], true));
        } else {
            this.insight.setContent(new ConcreteVideoInsightContent(videoFilePaths[0], videoFilePaths[1], videoFilePaths[2]));
        }
    }

    /**
     * Each path getter reads the insight's current content, so it reflects the last
     * setInsightVideoContent or the content the insight came with.
     */
    public String getFullContentVideoFilePath() {
        return this.insight.getContent().getFullContent();
    }

    public String getContextVideoFilePath() {
        return this.insight.getContent().getContext();
    }

    public String getKeyPointsVideoFilePath() {
        return this.insight.getContent().getKeyPoints();
    }

    public String getNextStepsVideoFilePath() {
        return this.insight.getContent().getNextSteps();
    }

    public String getFirstSegVideoFilePath() {
        return this.insight.getContent().getFirstSeg();
    }

    public String getSecondSegVideoFilePath() {
        return this.insight.getContent().getSecondSeg();
    }

    public String getFourFirstSegVideoFilePath() {
        return this.insight.getContent().getFourFirstSeg();
    }

    public String getFourSecondSegVideoFilePath() {
        return this.insight.getContent().getFourSecondSeg();
    }

    public String getFourThirdSegVideoFilePath() {
        return this.insight.getContent().getFourThirdSeg();
    }

    public String getFourFourthSegVideoFilePath() {
        return this.insight.getContent().getFourFourthSeg();
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter this model.
     */
    public Map<Integer, Segment> getVideoSegments() {
        return videoSegments;
    }

    /**
     * Same search as getLastUsedSegmentId but returns the Segment itself, or null when none is
     * marked.
     */
    public Segment getLastUsedSegment() {

        for (Map.Entry<Integer, Segment> segmentEntry : videoSegments.entrySet()) {

            Segment segment = segmentEntry.getValue();

            if(segment.isLastUsed()) {
                return segment;
            }

        }

        return null;
    }

    /**
     * Maps a segment ID to its VideoData in the content, which must be a
     * ConcreteVideoInsightContent. An ID outside the ten constants matches no case and returns
     * null.
     */
    private VideoData getVideoDataFromInsight(int segmentationId) {
        VideoData vd = null;
        switch (segmentationId) {
            case ONESEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getFullContentVideoData();
                break;
            case THREE_FIRSTSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getContextVideoData();
                break;
            case THREE_SECONDSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getKeyPointsVideoData();
                break;
            case THREE_THIRDSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getNextStepsVideoData();
                break;
            case TWO_FIRSTSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getFirstSegVideoData();
                break;
            case TWO_SECONDSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getSecondSegVideoData();
                break;
            case FOUR_FIRSTSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getFourFirstSegVideoData();
                break;
            case FOUR_SECONDSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getFourSecondSegVideoData();
                break;
            case FOUR_THIRDSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getFourThirdSegVideoData();
                break;
            case FOUR_FOURTHSEG:
                vd = ((ConcreteVideoInsightContent)insight.getContent()).getFourFourthSegVideoData();
                break;
        }
        return vd;
    }

    public Insight getInsight() {
        return insight;
    }

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    /**
     * Mutable per-segment record. Both constructors build it with segmentId equal to its map key,
     * and the search methods compare against segmentId rather than the key.
     */
    static class Segment {

        private int segmentId;
        private boolean recorded;
        private boolean flip;
        private int stage;
        private boolean lastUsed;
        private int rotation;

        public Segment(int segmentId, boolean recorded, boolean flip, int stage, boolean lastUsed, int rotation) {
            this.segmentId = segmentId;
            this.recorded = recorded;
            this.flip = flip;
            this.stage = stage;
            this.lastUsed = lastUsed;
            this.rotation = rotation;
        }

        public int getRotation() {
            return rotation;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public int getSegmentId() {
            return segmentId;
        }

        public void setSegmentId(int segmentId) {
            this.segmentId = segmentId;
        }

        public boolean isRecorded() {
            return recorded;
        }

        public void setRecorded(boolean recorded) {
            this.recorded = recorded;
        }

        public boolean isFlip() {
            return flip;
        }

        public void setFlip(boolean flip) {
            this.flip = flip;
        }

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public boolean isLastUsed() {
            return lastUsed;
        }

        public void setLastUsed(boolean lastUsed) {
            this.lastUsed = lastUsed;
        }
    }

}
