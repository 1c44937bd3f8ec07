/*
 * Carries a template's fields (id, duration, name, type, URL, last-modified date, edit permission,
 * author, community, segment list and circle) as a mutable bean that can pass through an Android
 * Parcel. The full constructor sets all but the circle, which only setCircle or unparcelling
 * fills. writeToParcel and readFromParcel handle the fields in one fixed order, with the author
 * and circle as ConcreteUser and ConcreteCircle parcelables and the segments as a typed list of
 * TemplateSegment. The community is neither written nor read, so it comes back null after a round
 * trip.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Template object wraps the data that describes a template
 */

public class CustomTemplates implements Parcelable {

    private int id;
    private int duration;
    private String name;
    private String type;
    private String url;
    private Date lastModifiedDate;
    private boolean canUserEdit;
    private User mAuthor;
    private Community mCommunity;
    private List<TemplateSegment> mTemplateSegmentList;
    private Circle circle;

    /**
     * Stores every argument as given; the segment list is shared with the caller, not copied.
     */
    public CustomTemplates(int id, int duration, String name, String type,
                           String url, Date lastModifiedDate, boolean canUserEdit, User author, Community community,
                           List<TemplateSegment> templateSegmentList) {
        super();
        this.id = id;
        this.duration = duration;
        this.name = name;
        this.type = type;
        this.url = url;
        this.lastModifiedDate = lastModifiedDate;
        this.canUserEdit = canUserEdit;
        this.mAuthor = author;
        this.mCommunity = community;
        this.mTemplateSegmentList = templateSegmentList;
    }

    /**
     * Public so that CREATOR can rebuild an instance straight from a Parcel.
     */
    public CustomTemplates(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves ids and durations at 0, references at null and canUserEdit at false until setters
     * run.
     */
    public CustomTemplates() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public boolean canUserEdit() {
        return canUserEdit;
    }

    public void setCanUserEdit(boolean canUserEdit) {
        this.canUserEdit = canUserEdit;
    }

    public User getAuthor() {
        return mAuthor;
    }

    public void setAuthor(User author) {
        this.mAuthor = author;
    }

    public Community getCommunity() {
        return mCommunity;
    }

    public void setCommunity(Community community) {
        this.mCommunity = community;
    }

    /**
     * Returns the live list, so changes made by the caller change this template.
     */
    public List<TemplateSegment> getTemplateSegmentList() {
        return mTemplateSegmentList;
    }

    public void setTemplateSegmentList(List<TemplateSegment> templateSegmentList) {
        this.mTemplateSegmentList = templateSegmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    /*************
     * Parcelable
     ************/

    public static final Parcelable.Creator<CustomTemplates> CREATOR = new Parcelable.Creator<CustomTemplates>() {
        public CustomTemplates createFromParcel(Parcel in) {
            return new CustomTemplates(in);
        }

        public CustomTemplates[] newArray(int size) {
            return new CustomTemplates[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes; the date returns through Java serialization,
     * and the edit flag is true only for a stored 1. A new ArrayList is made first because
     * readTypedList fills the list it is given.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        duration = in.readInt();
        name = in.readString();
        type = in.readString();
        url = in.readString();
        lastModifiedDate = (Date) in.readSerializable();
        canUserEdit = (in.readInt() == 1);
        mAuthor = in.readParcelable(ConcreteUser.class.getClassLoader());
        mTemplateSegmentList = new ArrayList<TemplateSegment>();
        in.readTypedList(mTemplateSegmentList, TemplateSegment.CREATOR);
        circle = in.readParcelable(ConcreteCircle.class.getClassLoader());
    }

    /**
     * The casts mean the author must be a ConcreteUser and the circle a ConcreteCircle, or null;
     * any other implementation throws ClassCastException here. The boolean is written as 1 or 0 to
     * match the read side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(duration);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeSerializable(lastModifiedDate);
        dest.writeInt(canUserEdit ? 1 : 0);
        dest.writeParcelable((ConcreteUser) mAuthor, flags);
        dest.writeTypedList(mTemplateSegmentList);
        dest.writeParcelable((ConcreteCircle) circle, flags);

    }

}
