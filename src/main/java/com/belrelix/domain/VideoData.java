/*
 * Parcelable record of one video segment file; a new instance holds only its uri, with rotation 0
 * and both flags false until the setters change them. Since equals and hashCode cover all four
 * fields, mutating an instance kept in a hash-based collection changes its hash and can lose it
 * there.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video segment file: its local uri, the camera rotation in degrees, whether it is mirrored
 * (front camera) and whether the segment has been recorded. Equality covers all four fields.
 */
public class VideoData implements Parcelable {

    private String uri;
    private int rotation;
    private boolean flip;
    private boolean recorded;

    public VideoData(String uri) {
        this.uri = uri;
    }

    private VideoData(Parcel in) {
        uri = in.readString();
        rotation = in.readInt();
        // Booleans travel as ints; only 1 reads back as true, matching writeToParcel, which writes
        // 1 or 0.
        flip = in.readInt() == 1;
        recorded = in.readInt() == 1;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares with multiplier 31; e.g. uri null,
        // rotation 90, flip true, recorded false gives 31*(31*90+1)+0 = 86521.
        int result = (uri == null) ? 0 : uri.hashCode();
        result = 31 * result + rotation;
        result = 31 * result + (flip ? 1 : 0);
        return 31 * result + (recorded ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        VideoData other = (VideoData) obj;
        // A null uri matches only another null uri, consistent with hashCode treating null as 0.
        return (uri == null ? other.uri == null : uri.equals(other.uri)) && rotation == other.rotation
                && flip == other.flip && recorded == other.recorded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads: uri, rotation, flip, recorded.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeInt(rotation);
        dest.writeInt(flip ? 1 : 0);
        dest.writeInt(recorded ? 1 : 0);
    }

    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel in) {
            // The private Parcel constructor must read fields in the same order writeToParcel
            // writes them.
            return new VideoData(in);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };
}
