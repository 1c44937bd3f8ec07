/*
 * Holds the URIs of an insight's video parts, each wrapped in a VideoData, and lets the whole set
 * travel between Android components as a Parcelable. Each constructor fills one layout: context,
 * key points and next steps (optionally with full content), full content alone, two segments, or
 * four segments, and every part outside that layout stays null. Getters return null for an absent
 * part, while setters call setUri on the existing VideoData, so they need that part to have been
 * created first. Parcelling covers all ten parts in one fixed order, and equals and hashCode
 * compare all ten, absent ones included.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ConcreteVideoInsightContent represents insights content
 * <p/>
 * The content is represented as URIs to the content seg
 */
public class ConcreteVideoInsightContent implements VideoInsightContent, Parcelable {

    /**
     * Each of these ten fields stays null unless the chosen constructor or readFromParcel sets it.
     */
    private VideoData context;
    private VideoData keyPoints;
    private VideoData nextSteps;
    private VideoData firstSeg;
    private VideoData secondSeg;
    private VideoData fullContent;
    private VideoData fourFirstSeg;
    private VideoData fourSecondSeg;
    private VideoData fourThirdSeg;
    private VideoData fourFouthSeg;

    /**
     * Fills only the context, key points and next steps parts; full content and all segment fields
     * stay null.
     */
    public ConcreteVideoInsightContent(String context, String keyPoints,
                                       String nextSteps) {
        this.context = new VideoData(context);
        this.keyPoints = new VideoData(keyPoints);
        this.nextSteps = new VideoData(nextSteps);
    }

    public ConcreteVideoInsightContent(String context, String keyPoints,
                                       String nextSteps, String fullContent) {
        this.context = new VideoData(context);
        this.keyPoints = new VideoData(keyPoints);
        this.nextSteps = new VideoData(nextSteps);
        this.fullContent = new VideoData(fullContent);
    }

    /**
     * Fills only the full-content part, so getContext and the segment getters return null for such
     * an instance.
     */
    public ConcreteVideoInsightContent(String fullContent) {
        this.fullContent = new VideoData(fullContent);

    }

    /**
     * Fills the two-segment layout; the context, key points, next steps, full content and
     * four-segment parts stay null.
     */
    public ConcreteVideoInsightContent(String firstSegUri, String secondSegUri) {
        this.firstSeg = new VideoData(firstSegUri);
        this.secondSeg = new VideoData(secondSegUri);

    }

    /**
     * The boolean makes this signature differ from the four-String constructor above, which it
     * would otherwise duplicate; the four URIs go to the four-segment fields.
     */
    public ConcreteVideoInsightContent(String fourFirstSeg, String fourSecondSeg, String fourThirdSeg, String fourFourSeg, boolean fourElementIdentifier) {
        this.fourFirstSeg = new VideoData(fourFirstSeg);
        this.fourSecondSeg = new VideoData(fourSecondSeg);
        this.fourThirdSeg = new VideoData(fourThirdSeg);
        this.fourFouthSeg = new VideoData(fourFourSeg);
    }

    @Override
    public String getContext() {
        // Each getter of this kind checks the wrapper for null first, so a part outside the
        // constructed layout reads as null instead of throwing.
        return context != null ? context.getUri() : null;
    }

    @Override
    public String getKeyPoints() {
        return keyPoints != null ? keyPoints.getUri() : null;
    }

    @Override
    public String getNextSteps() {
        return nextSteps != null ? nextSteps.getUri() : null;
    }

    @Override
    public String getFirstSeg() {
        return firstSeg != null ? firstSeg.getUri() : null;
    }

    @Override
    public String getSecondSeg() {
        return secondSeg != null ? secondSeg.getUri() : null;
    }


    /**
     * Changes the URI inside the existing wrapper rather than making a new one, so on an instance
     * built without a context part, for example through the two-segment constructor, this throws
     * NullPointerException; the other setters below share this rule.
     */
    public void setContext(String context) {
        this.context.setUri(context);
    }


    public void setKeyPoints(String keyPoints) {
        this.keyPoints.setUri(keyPoints);
    }


    public void setNextSteps(String nextSteps) {
        this.nextSteps.setUri(nextSteps);
    }

    @Override
    public void setFirstSeg(String firstSeg) {
        this.firstSeg.setUri(firstSeg);
    }

    @Override
    public void setSecondSeg(String secondSeg) {
        this.secondSeg.setUri(secondSeg);

    }

    @Override
    public String getFourFirstSeg() {
        return fourFirstSeg != null ? fourFirstSeg.getUri() : null;
    }

    public void setFourFirstSeg(String fourFirstSeg) {
        this.fourFirstSeg.setUri(fourFirstSeg);
    }

    @Override
    public String getFourSecondSeg() {
        return fourSecondSeg != null ? fourSecondSeg.getUri() : null;
    }

    public void setFourSecondSeg(String fourSecondSeg) {
        this.fourSecondSeg.setUri(fourSecondSeg);
    }

    @Override
    public String getFourThirdSeg() {
        return fourThirdSeg != null ? fourThirdSeg.getUri() : null;
    }

    public void setFourThirdSeg(String fourThirdSeg) {
        this.fourThirdSeg.setUri(fourThirdSeg);
    }

    @Override
    public String getFourFourthSeg() {
        return fourFouthSeg != null ? fourFouthSeg.getUri() : null;
    }

    public void setFourFourthSeg(String fourFourthSeg) {
        this.fourFouthSeg.setUri(fourFourthSeg);
    }

    @Override
    public String getFullContent() {
        return fullContent != null ? fullContent.getUri() : null;
    }

    public void setFullContent(String fullContent) {
        this.fullContent.setUri(fullContent);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used only by CREATOR to rebuild an instance from a Parcel.
     */
    private ConcreteVideoInsightContent(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Must read in exactly the order writeToParcel writes: context, key points, next steps, full
     * content, the two segments, then the four segments; moving one read shifts every later field
     * into the wrong slot. The VideoData class loader lets the Parcel find its creator, and a part
     * written as null comes back null.
     */
    private void readFromParcel(Parcel in) {
        context = in.readParcelable(VideoData.class.getClassLoader());
        keyPoints = in.readParcelable(VideoData.class.getClassLoader());
        nextSteps = in.readParcelable(VideoData.class.getClassLoader());
        fullContent = in.readParcelable(VideoData.class.getClassLoader());
        firstSeg = in.readParcelable(VideoData.class.getClassLoader());
        secondSeg = in.readParcelable(VideoData.class.getClassLoader());
        fourFirstSeg = in.readParcelable(VideoData.class.getClassLoader());
        fourSecondSeg = in.readParcelable(VideoData.class.getClassLoader());
        fourThirdSeg = in.readParcelable(VideoData.class.getClassLoader());
        fourFouthSeg = in.readParcelable(VideoData.class.getClassLoader());

    }

    /**
     * writeParcelable records a null marker for an absent part, so all ten slots are written every
     * time and readFromParcel can read them back in order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(context, flags);
        dest.writeParcelable(keyPoints, flags);
        dest.writeParcelable(nextSteps, flags);
        dest.writeParcelable(fullContent, flags);
        dest.writeParcelable(firstSeg, flags);
        dest.writeParcelable(secondSeg, flags);
        dest.writeParcelable(fourFirstSeg, flags);
        dest.writeParcelable(fourSecondSeg, flags);
        dest.writeParcelable(fourThirdSeg, flags);
        dest.writeParcelable(fourFouthSeg, flags);

    }

    /**
     * These accessors return the wrapper itself, not a copy, so changing its URI changes this
     * object and its equals and hashCode results.
     */
    public VideoData getContextVideoData() {
        return context;
    }

    public VideoData getKeyPointsVideoData() {
        return keyPoints;
    }

    public VideoData getNextStepsVideoData() {
        return nextSteps;
    }

    public VideoData getFullContentVideoData() {
        return fullContent;
    }

    public VideoData getFirstSegVideoData() {
        return firstSeg;
    }

    public VideoData getSecondSegVideoData() {
        return secondSeg;
    }

    public VideoData getFourFirstSegVideoData() {
        return fourFirstSeg;
    }

    public VideoData getFourSecondSegVideoData() {
        return fourSecondSeg;
    }

    public VideoData getFourThirdSegVideoData() {
        return fourThirdSeg;
    }

    public VideoData getFourFourthSegVideoData() {
        return fourFouthSeg;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and type.
     */
    public static final Parcelable.Creator<ConcreteVideoInsightContent> CREATOR =
            new Parcelable.Creator<ConcreteVideoInsightContent>() {
                public ConcreteVideoInsightContent createFromParcel(Parcel in) {
                    return new ConcreteVideoInsightContent(in);
                }

                public ConcreteVideoInsightContent[] newArray(int size) {
                    return new ConcreteVideoInsightContent[size];
                }
            };

    /**
     * Folds the ten parts in a fixed order with multiplier 31, and an absent part adds 0; with
     * only context set, to a hash h, the result is (31 + h) multiplied by 31 nine more times, and
     * int overflow wraps silently. It uses the same fields as equals, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((context == null) ? 0 : context.hashCode());
        result = prime * result + ((fullContent == null) ? 0 : fullContent.hashCode());
        result = prime * result + ((keyPoints == null) ? 0 : keyPoints.hashCode());
        result = prime * result + ((nextSteps == null) ? 0 : nextSteps.hashCode());
        result = prime * result + ((firstSeg == null) ? 0 : firstSeg.hashCode());
        result = prime * result + ((secondSeg == null) ? 0 : secondSeg.hashCode());
        result = prime * result + ((fourFirstSeg == null) ? 0 : fourFirstSeg.hashCode());
        result = prime * result + ((fourSecondSeg == null) ? 0 : fourSecondSeg.hashCode());
        result = prime * result + ((fourThirdSeg == null) ? 0 : fourThirdSeg.hashCode());
        result = prime * result + ((fourFouthSeg == null) ? 0 : fourFouthSeg.hashCode());

        return result;
    }

    /**
     * The getClass test means an instance only equals one of exactly this class; after that each
     * of the ten parts must be both null or equal by VideoData.equals, and the first mismatch
     * returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ConcreteVideoInsightContent other = (ConcreteVideoInsightContent) obj;
        if (context == null) {
            if (other.context != null)
                return false;
        } else if (!context.equals(other.context))
            return false;
        if (fullContent == null) {
            if (other.fullContent != null)
                return false;
        } else if (!fullContent.equals(other.fullContent))
            return false;
        if (keyPoints == null) {
            if (other.keyPoints != null)
                return false;
        } else if (!keyPoints.equals(other.keyPoints))
            return false;
        if (nextSteps == null) {
            if (other.nextSteps != null)
                return false;
        } else if (!nextSteps.equals(other.nextSteps))
            return false;
        if (firstSeg == null) {
            if (other.firstSeg != null)
                return false;
        } else if (!firstSeg.equals(other.firstSeg))
            return false;
        if (secondSeg == null) {
            if (other.secondSeg != null)
                return false;
        } else if (!secondSeg.equals(other.secondSeg))
            return false;
        if (fourFirstSeg == null) {
            if (other.fourFirstSeg != null)
                return false;
        } else if (!fourFirstSeg.equals(other.fourFirstSeg))
            return false;
        if (fourSecondSeg == null) {
            if (other.fourSecondSeg != null)
                return false;
        } else if (!fourSecondSeg.equals(other.fourSecondSeg))
            return false;
        if (fourThirdSeg == null) {
            if (other.fourThirdSeg != null)
                return false;
        } else if (!fourThirdSeg.equals(other.fourThirdSeg))
            return false;
        if (fourFouthSeg == null) {
            if (other.fourFouthSeg != null)
                return false;
        } else if (!fourFouthSeg.equals(other.fourFouthSeg))
            return false;

        return true;
    }

}
