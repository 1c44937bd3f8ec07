/*
 * Declares the contract for an insight record: a Serializable entity with text or video content,
 * local and remote media URIs, template lists, external account, contact, opportunity and group
 * IDs and names, vote and view counters, and state flags. Three nested enums can be sent through
 * an Android Parcel. Mood and Badge each store an explicit int code, which fromValue maps back by
 * linear search; their Parcel form writes that code and reads it back as an index into values().
 * InsightType has no code and parcels its ordinal instead. Implementations supply all storage, and
 * the interface only fixes the accessors.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Insight Domain Entity
 */
public interface Insight extends Serializable {

    /**
     * Parcels as its int code, and createFromParcel reads that code back as an index into
     * values(). A round trip therefore works only while each constant's code equals its ordinal,
     * as OPTIMISTIC 0, UNCERTAIN 1 and ANXIOUS 2 do now.
     */
    public static enum Mood implements Parcelable{

        OPTIMISTIC(0),
        UNCERTAIN(1),
        ANXIOUS(2);

        /**
         * Code returned by value() and matched by fromValue; the constructor sets it once per
         * constant.
         */
        private int value;

        private Mood(int value) {
            this.value = value;
        }

        /**
         * Checks every constant in declaration order and returns the first whose code matches. An
         * unknown code such as 5 yields null, so callers must handle a missing mood.
         */
        public static Mood fromValue(int value) {
            for (Mood mood : Mood.values()) {
                if (mood.value() == value) {
                    return mood;
                }
            }
            return null;
        }

        public int value(){
            return this.value;
        }

        @Override
        public int describeContents() {
            // Nothing written here is a file descriptor, so the content flags are zero.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
        }

        /**
         * The platform looks up this static CREATOR field to rebuild a Mood from a Parcel.
         */
        public static final Parcelable.Creator<Mood> CREATOR = new Creator<Mood>() {

            @Override
            public Mood[] newArray(int size) {
                return new Mood[size];
            }

            @Override
            public Mood createFromParcel(Parcel source) {
                // Uses the code written by writeToParcel as an array index. A code outside 0..2
                // throws ArrayIndexOutOfBoundsException instead of giving the null that fromValue
                // returns.
                return Mood.values()[source.readInt()];
            }
        };
    }

    /**
     * Uses the same code and parcel scheme as Mood, with codes 0 to 3 that equal the ordinals of
     * NO_BADGE through GOLD.
     */
    public static enum Badge implements Parcelable{

        NO_BADGE(0),
        BRONZE(1),
        SILVER(2),
        GOLD(3);

        private int value;

        private Badge(int value) {
            this.value = value;
        }

        /**
         * Linear search like Mood.fromValue; a code outside 0..3, for example -1, returns null.
         */
        public static Badge fromValue(int value) {
            for (Badge badge : Badge.values()) {
                if (badge.value() == value) {
                    return badge;
                }
            }
            return null;
        }

        public int value(){
            return this.value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
        }

        public static final Parcelable.Creator<Badge> CREATOR = new Creator<Badge>() {

            @Override
            public Badge[] newArray(int size) {
                return new Badge[size];
            }

            @Override
            public Badge createFromParcel(Parcel source) {
                // Index lookup: code 3 gives GOLD, and code 4 throws
                // ArrayIndexOutOfBoundsException.
                return Badge.values()[source.readInt()];
            }
        };
    }

    /**
     * Has no explicit code, so the parcel carries ordinal(): TEXT is 0 and VIDEO is 1. Reordering
     * or inserting constants changes which type a given int maps to.
     */
    public static enum InsightType implements Parcelable{

        TEXT,
        VIDEO;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write side uses ordinal() and the read side uses values()[int], so both follow
            // declaration order.
            dest.writeInt(ordinal());
        }

        public static final Creator<InsightType> CREATOR = new Creator<InsightType>() {
            public InsightType createFromParcel(Parcel source) {
                return InsightType.values()[source.readInt()];
            }

            public InsightType[] newArray(int size) {
                return new InsightType[size];
            }
        };
    }

    /**
     * Categories, circles, builds and tags each have an add, remove and list method. How
     * duplicates or absent elements are handled is left to implementations.
     */
    public void addCategories(Categories e);

    public void removeCategories(Categories e);

    public String getThumbnailUri();

    public void setThumbnailUri(String thumbnailUri);

    public InsightContent getContent();

    public List<Categories> getCategories();

    public void addCircle(Circle e);

    public void removeCircle(Circle e);

    public List<Circle> getCircles();

    public void addBuild(Build e);

    public void removeBuild(Build e);

    public List<Build> getBuilds();

    public void addTag(Tag e);

    public void removeTag(Tag e);

    public List<Tag> getTags();

    /**
     * Collections here is the domain type from this package, because java.util.Collections is not
     * imported. Its setter takes a single item while its getter returns a list.
     */
    public List<Collections> getCollections();

    public void setCollections(Collections collections);

    /**
     * The template path, name and duration lists are set and read as three separate lists, and no
     * method here keeps their lengths in step.
     */
    public List<String> getTemplateFilePathList();

    public void setTemplateFilePathList(List<String> templateFilePathList);

    public List<String> getTemplateNameList();

    public void setTemplateNameList(List<String> templateNameList);

    public List<Integer> getTemplateDurationList();

    public void setTemplateDurationList(List<Integer> templateDurationList);

    public int getTemplateId();

    public void setTemplateId(int templateId);

    public void setThumbnailFields(String thumbnailFields);

    public String getThumbnailFields();

    public void setVideoFields(String videoFields);

    public String getVideoFields();

    public void setRemoteUri(String remoteUri);

    public String getRemoteUri();

    /**
     * This setter and setRemoteThumbnailUri both take a parameter named remoteUri. Each pairs with
     * its own getter, not with getRemoteUri.
     */
    public void setRemoteMergedVideoUri(String remoteUri);

    public String getRemoteMergedVideoUri();

    public void setRemoteThumbnailUri(String remoteUri);

    public String getRemoteThumbnailUri();

    public void setId(int id);

    public int getId();

    public int getPosition();

    public void setPosition(int position);

    public void setAuthor(User author);

    public User getAuthor();

    public void setTimestamp(Date timestamp);

    public Date getTimestamp();

    public void setDynamicsAccountName(String name);

    public String getDynamicsAccountName();

    public void setDynamicsContactName(String name);

    public String getDynamicsContactName();

    public void setDynamicsOpportnunityName(String name);

    public String getDynamicsOpportnunityName();

    public void setDynamicsAccountId(String Dynamicsid);

    public String getDynamicsAccountId();

    public void setDynamicsContactId(String Dynamicsid);

    public String getDynamicsContactId();

    public void setDynamicsOpportnunityId(String Dynamicsid);

    public String getDynamicsOpportnunityId();

    public void setSalesforceAccountId(String salesforceId);

    public String getSalesforceAccountId();

    public void setSalesforceContactId(String salesforceId);

    public String getSalesforceContactId();

    public void setSalesforceOpportnunityId(String salesforceId);

    public String getSalesforceOpportnunityId();

    public void setSalesforceAccountName(String name);

    public String getSalesforceAccountName();

    public void setSalesforceContactName(String name);

    public String getSalesforceContactName();

    public void setSalesforceOpportnunityName(String name);

    public String getSalesforceOpportnunityName();

    public void setSalesforceChatterGroupName(String name);

    public String getSalesforceChatterGroupName();

    public String getSalesforceChatterGroupId();

    public void setSalesforceChatterGroupId(String groupId);

    public void setTitle(String  title);

    public String getTitle();

    public void setDescription(String description);

    public String getDescription();

    public void setContent(InsightContent content);

    public void setPublishState(int pub);

    public int getPublishState();

    /**
     * The build, tag and circle counts and getInsightType have no setters in this interface, so
     * their values come only from the implementation.
     */
    public int getNumOfBuilds();

    public boolean isInsightViewedByUser();

    public void setInsightViewedByUser(boolean setViewed);

    public int getNumOfTags();

    public int getNumOfCircles();

    public InsightType getInsightType();

    public boolean isSegmented();

    public boolean isFourSegmented();

    public void setIsThumbnailGalleryPicked(boolean setPicked);

    public boolean isThumbnailGalleryPicked();

    public boolean isDualSegmented();

    public boolean isDraft();

    public void setDraft(boolean draft);

    public boolean isInappropriate();

    public void setInappropriate(boolean inappropriate);

    public boolean isActionable();

    public void setActionable(boolean value);

    public int getNumOfActionableVotes();

    public void setNumOfActionableVotes(int numOfVotes);

    public boolean isInspirational();

    public void setInspirational(boolean value);

    public int getNumOfInspirationalVotes();

    public void setNumOfInspirationalVotes(int numOfVotes);

    public boolean isPersonal();

    public void setPersonal(boolean value);

    public boolean isPending();

    public void setPending(boolean value);

    public int getNumOfViews();

    public void setNumOfViews(int numOfViews);

    public Date getSafTimestamp();

    public void setSafTimestamp(Date timestamp);

    public void setOriginalVersionDate(Date date);

    public Date getOriginalVersionDate();

    public void setLatestVersionDate(Date date);

    public Date getLatestVersionDate();

    public void setSig4RemoteMergedVideoUri(String remoteUri);

    public void setSig4RemoteThumbnailUri(String remoteUri);

    public String getSigV4RemoteMergedVideoUri();

    public String getSig4RemoteThumbnailUri();

    public boolean isBookmarked();

    public void setBookmarked(boolean isBookmarked);

    /**
     * A stored int code can be turned into the value passed here with Mood.fromValue, which may
     * return null. Badge works the same way.
     */
    public void setMood(Mood mood);

    public Mood getMood();

    public void setBadge(Badge badge);

    public Badge getBadge();

    public void setLink(String link);

    public String getLink();
}
