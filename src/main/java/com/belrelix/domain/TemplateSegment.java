/*
 * Describes one template segment by id, duration, title and image URL, and passes it through
 * Android parcels. readFromParcel and writeToParcel move the four fields in the same order: title,
 * image URL, id, duration. That order differs from the argument order of the four-argument
 * constructor.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateSegment implements Parcelable {

    private int templateDuration;

    private String templateTitle;

    private String templateImageUrl;

    private int templateId;

    public TemplateSegment(int templateId,int templateDuration, String templateTitle, String templateImageUrl){
        this.templateId = templateId;
        this.templateDuration = templateDuration;
        this.templateTitle = templateTitle;
        this.templateImageUrl = templateImageUrl;
    }

    private TemplateSegment(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves title and image URL null and both numbers 0. Null strings survive the parcel because
     * writeString and readString carry null.
     */
    public TemplateSegment(){}

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateDuration() {
        return templateDuration;
    }

    public void setTemplateDuration(int templateDuration) {
        this.templateDuration = templateDuration;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public String getTemplateImageUrl() {
        return templateImageUrl;
    }

    public void setTemplateImageUrl(String templateImageUrl) {
        this.templateImageUrl = templateImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping the two readInt calls would
     * silently exchange id and duration, since both are plain ints.
     */
    private void readFromParcel(Parcel in) {

        templateTitle = in.readString();
        templateImageUrl = in.readString();
        templateId = in.readInt();
        templateDuration = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(templateTitle);
        dest.writeString(templateImageUrl);
        dest.writeInt(templateId);
        dest.writeInt(templateDuration);
    }

    /**
     * Android looks up this static field by name to rebuild instances, for example when a
     * TemplateSegment is read back as a typed list or a parcelable extra.
     */
    public static final Creator<TemplateSegment> CREATOR = new Creator<TemplateSegment>() {
        public TemplateSegment createFromParcel(Parcel in) {
            return new TemplateSegment(in);
        }

        public TemplateSegment[] newArray(int size) {
            return new TemplateSegment[size];
        }
    };
}
