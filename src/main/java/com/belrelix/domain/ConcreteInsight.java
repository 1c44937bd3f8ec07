package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * This class represents the concrete implementation of an {@link Insight}.
 */
public class ConcreteInsight implements Insight, Serializable, Parcelable {

    /**
     * Unique constant ID required in order to be successfully marshalled
     */
    private static final long serialVersionUID                                   = -9077166801856655861L;

    /**
     * The template fields are set only by the no-arg constructor, readFromParcel and their
     * setters. The full constructor leaves the lists null.
     */
    private int mTemplateId;
    private List<String> mTemplateFilePathList;
    private List<String> mTemplateNameList;
    private List<Integer> mTemplateDurationList;


    private boolean isThumbnailGalleryPicked;


    // Insight circles's list
    private List<Circle> circles                                                 = null;

    // Insight tags's list
    private List<Tag> tags                                                       = null;

    // Insight builds's list
    private List<Build> builds                                                   = null;

    // Author of the insight
    private User author                                                          = null;

    // Insight's title
    private String title                                                         = null;

    // Insight's original version's creation date
    private Date originalVersionDate                                             = null;

    // Insight's content: text-based or video-based
    private InsightContent content                                               = null;

    // Insight's mood
    private Mood mood                                                            = null;

    // Insight's unique id
    private int id;

    // Number of times the insight was opened
    private int numOfViews                                                       = 0;

    // Number of actionable votes the insight got
    private int numOfActionableVotes                                             = 0;

    // Number of inspirational votes the insight got
    private int numOfInspirationalVotes                                          = 0;

    // Insight's badge
    private Badge badge                                                          = null;

    // Insight's latest version creation date
    private Date latestVersionDate                                               = null;

    // Insight's description
    private String description                                                   = null;

    // Insight's thumbnail URI
    private String thumbnailUri                                                  = null;

    // Insight's link
    private String link                                                          = null;

    // Whether the insight contains inappropriate content or not
    private boolean inappropriate                                                = false;

    // Whether the insight is draft or not
    private boolean draft                                                        = false;

    // Whether the Insight is actionable or not
    private boolean actionable                                                   = false;

    // Whether the Insight is inspirational or not
    private boolean inspirational                                                = false;

    // Insight's timestamp
    private Date timestamp                                                       = null;

    // Insight's publish state
    private int publishState;

    //Insight's categories
    private List<Categories> categoriesList;

    private List<Collections> collectionsList;

    private boolean pending;

    private String remoteUri;

    private String remoteThumbnailUri;

    private String remoteMergedVideoUri;

    private String remoteMergedVideoUriSigV4;

    private String remoteThumbnailUriSigV4;

    private String thumbnailFields;

    private String videoFields;

    //Insight's SAF timestamp
    private Date safTimestamp;

    // Insight's position
    private int position;

    // boolean for each Insight to get if this is bookmarked for loggedIn user or not
    private boolean isBookmarked;

    // boolean if user viewed this Insight or not
    private boolean isInsightViewedByUser;

    // Insight's dynamics account id
    private String DynamicsAccountId = null;

    // Insight's dynamics contact id
    private String DynamicsContactId = null;

    // Insight's dynamics opportunity id
    private String DynamicsOpportunityId = null;

    // Insight's dynamics account name
    private String DynamicsAccountName = null;

    // Insight's dynamics contact name
    private String DynamicsConatctName = null;

    // Insight's dynamics opportunity name
    private String DynamicsOpportunityName = null;

    // Insight's salesforce account id
    private String SalesforceAccountId = null;

    // Insight's salesforce contact id
    private String SalesforceContactId = null;

    // Insight's salesforce opportunity id
    private String SalesforceOpportunityId = null;

    // Insight's salesforce account name
    private String SalesforceAccountName = null;

    // Insight's salesforce contact name
    private String SalesforceConatctName = null;

    // Insight's salesforce opportunity name
    private String SalesforceOpportunityName = null;

    // Insight's salesforce chatter group id
    private String SalesforceChatterGroupId = null;

    // Insight's salesforce chatter group name
    private String SalesforceChatterGroupName = null;

    // Whether the Insight is personal
    private boolean isPersonal;



    /**
     * Class constructor initializing every field
     * 
     * @param author
     * @param title
     * @param originalVersionDate
     * @param content
     * @param mood
     * @param id
     * @param numOfViews
     * @param numOfActionableVotes
     * @param numOfInspirationalVotes
     * @param badge
     * @param latestVersionDate
     * @param description
     * @param thumbnailUri
     * @param link
     * @param inappropriate
     * @param draft
     * @param builds
     * @param tags
     * @param circles
     * @param timestamp
     * @param actionable
     * @param inspirational
     * @param publishState
     * @param categoriesList
     * @param isBookmarked
     * @param safTimestamp
     */
    private ConcreteInsight(User author, String title, Date originalVersionDate, InsightContent content, Mood mood,
            int id, int numOfViews, int numOfActionableVotes, int numOfInspirationalVotes, Badge badge,
            Date latestVersionDate, String description, String thumbnailUri, String link, boolean inappropriate,
            boolean draft, List<Build> builds, List<Tag> tags, List<Circle> circles, Date timestamp,
            boolean actionable, boolean inspirational, boolean isInsightViewedByUser, int publishState,
            String remoteUri, String remoteThumbnailUri, String remoteMergedVideoUri, String remoteMergedVideoUriS4,
            String remoteThumbnailUriS4, String thumbnailFields, String videoFields, List<Categories> categoriesList,
            List<Collections> collectionsList, boolean isBookmarked, boolean pending, Date safTimestamp,
            String Accountid, String ContactId, String OpportunityId,String AccountName,String ContactName,String OpportunityName, String SalesforceAccountid, String SalesforceContactId,
            String SalesforceOpportunityId,String SalesforceAccountName,String SalesforceContactName,String SalesforceOpportunityName,String salesforceChatterGroupId,String salesforceChatterGroupName)
    {

        // Lists are stored as passed, not copied. InsightBuilder passes fresh empty lists, so each
        // built insight owns its own. The three template lists are not parameters and start empty.
        this.mTemplateFilePathList = new ArrayList<String>();
        this.mTemplateNameList = new ArrayList<String>();
        this.mTemplateDurationList = new ArrayList<Integer>();
        this.author = author;
        this.title = title;
        this.originalVersionDate = originalVersionDate;
        this.content = content;
        this.mood = mood;
        this.id = id;
        this.numOfViews = numOfViews;
        this.numOfActionableVotes = numOfActionableVotes;
        this.numOfInspirationalVotes = numOfInspirationalVotes;
        this.badge = badge;
        this.latestVersionDate = latestVersionDate;
        this.description = description;
        this.thumbnailUri = thumbnailUri;
        this.link = link;
        this.inappropriate = inappropriate;
        this.draft = draft;
        this.builds = builds;
        this.tags = tags;
        this.circles = circles;
        this.timestamp = timestamp;
        this.actionable = actionable;
        this.inspirational = inspirational;
        this.isInsightViewedByUser = isInsightViewedByUser;
        this.publishState = publishState;
        this.remoteUri = remoteUri;
        this.remoteThumbnailUri = remoteThumbnailUri;
        this.remoteMergedVideoUri = remoteMergedVideoUri;
        this.remoteMergedVideoUriSigV4 = remoteMergedVideoUriS4;
        this.remoteThumbnailUriSigV4 = remoteThumbnailUriS4;
        this.categoriesList = categoriesList;
        this.collectionsList = collectionsList;
        this.isBookmarked = isBookmarked;
        this.pending = pending;
        this.safTimestamp = safTimestamp;
        this.DynamicsAccountId = Accountid;
        this.DynamicsContactId = ContactId;
        this.DynamicsOpportunityId = OpportunityId;
        this.DynamicsAccountName = AccountName;
        this.DynamicsConatctName = ContactName;
        this.DynamicsOpportunityName = OpportunityName;
        this.SalesforceAccountId = SalesforceAccountid;
        this.SalesforceContactId = SalesforceContactId;
        this.SalesforceOpportunityId = SalesforceOpportunityId;
        this.SalesforceAccountName = SalesforceAccountName;
        this.SalesforceConatctName = SalesforceContactName;
        this.SalesforceOpportunityName = SalesforceOpportunityName;
        this.SalesforceChatterGroupId = salesforceChatterGroupId;
        this.SalesforceChatterGroupName = salesforceChatterGroupName;
    }

    /**
     * Parcel constructor
     * 
     * @param in
     *            {@link Parcel}
     */
    private ConcreteInsight(Parcel in) {

        // This constructor skips the no-arg initialisation, so readFromParcel must create every
        // list itself. Its read sequence mirrors writeToParcel exactly.
        this.readFromParcel(in);
    }

    /**
     * Default class constructor initializing empty lists
     */
    public ConcreteInsight() {

        super();

        // Init circles list
        circles = new ArrayList<Circle>();

        // Init tags list
        tags = new ArrayList<Tag>();

        // Init builds list
        builds = new ArrayList<Build>();

        //Init categories list
        categoriesList = new ArrayList<Categories>();

        //Init Collection
        collectionsList = new ArrayList<Collections>();

        // The template lists start empty here, so their getters return non-null.
        this.mTemplateFilePathList = new ArrayList<String>();

        this.mTemplateNameList = new ArrayList<String>();

        this.mTemplateDurationList = new ArrayList<Integer>();
    }

    /**
     * Null throws IllegalArgumentException. Equality is by equals, and duplicates are dropped, so
     * the list holds each circle once in insertion order.
     */
    @Override
    public void addCircle(Circle circle) {

        // Validate circle to be added
        if (circle == null) {
            throw new IllegalArgumentException("Circle must not be null");
        }

        // Make sure there is no such circle
        if (!circles.contains(circle)) {

            circles.add(circle);
        }
    }

    @Override
    public void removeCircle(Circle circle) {

        // Validate circle to be removed
        if (circle == null) {
            throw new IllegalArgumentException("Circle must not be null");
        }

        // Make sure there is a such circle
        if (circles.contains(circle)) {

            // List.remove(Object) drops the first equal element. Since addCircle blocks
            // duplicates, there is at most one.
            circles.remove(circle);
        }
    }

    /**
     * This is a live read-only view: later add and remove calls show through it. Changes must go
     * through addCircle and removeCircle, since the view throws UnsupportedOperationException on
     * mutation.
     */
    @Override
    public List<Circle> getCircles() {

        // Return a non-modifiable collection
        return java.util.Collections.unmodifiableList(circles);
    }

    /**
     * If tags were null, the add would be dropped silently. The no-arg constructor, InsightBuilder
     * and readFromParcel all create the list, so on those paths it is never null.
     */
    @Override
    public void addTag(Tag tag) {

        // Validate tag to be added
        if (tag == null) {
            throw new IllegalArgumentException("Tag must not be null");
        }

        // Make sure there is a previous tags's list
        if (tags != null) {

            // Make sure there is no such tag
            if (!tags.contains(tag)) {

                tags.add(tag);
            }
        }
    }

    /**
     * Like addTag, this does nothing when the list is null and rejects a null tag.
     */
    @Override
    public void removeTag(Tag tag) {

        // Validate tag to be removed
        if (tag == null) {
            throw new IllegalArgumentException("Tag must not be null");
        }

        // Make sure there is a previous tags's list
        if (tags != null) {

            // Make sure there is a such tag
            if (tags.contains(tag)) {

                tags.remove(tag);
            }
        }
    }

    /**
     * circles is created by the no-arg constructor, InsightBuilder and readFromParcel, so size()
     * has a list to call on.
     */
    @Override
    public int getNumOfCircles() {

        return circles.size();
    }

    @Override
    public int getNumOfTags() {

        // size() relies on tags being non-null, which every shown creation path ensures.
        return tags.size();
    }

    @Override
    public int getNumOfBuilds() {

        return builds.size();
    }

    /**
     * This is a live, unmodifiable view, like getCircles.
     */
    @Override
    public List<Tag> getTags() {

        // Return a non-modifiable collection
        return java.util.Collections.unmodifiableList(tags);
    }

    /**
     * Null throws IllegalArgumentException. A build already in the list by equals is ignored and
     * its back-reference is left untouched. Only a newly added build gets setInsight(this).
     */
    @Override
    public void addBuild(Build build) {

        // Validate build to be added
        if (build == null) {
            throw new IllegalArgumentException("Build must not be null");
        }

        // Make sure there is no such build
        if (!builds.contains(build)) {

            // Add build to insight
            builds.add(build);

            // Ensure consistency between the insight and associated builds
            build.setInsight(this);
        }
    }

    @Override
    public void removeBuild(Build build) {

        // Validate build to be removed
        if (build == null) {
            throw new IllegalArgumentException("Build must not be null");
        }

        // Make sure there is a such build
        if (builds.contains(build)) {

            // Removing a build does not touch the build's own insight reference, which still
            // points here.
            builds.remove(build);
        }
    }

    @Override
    public List<Build> getBuilds() {

        // Return a non-modifiable collection
        return java.util.Collections.unmodifiableList(builds);
    }

    @Override
    public User getAuthor() {

        return author;
    }

    @Override
    public void setAuthor(User author) {

        // Validate new author
        if (author == null) {
            throw new IllegalArgumentException("Author must not be null");
        }

        // Detach the insight from the old author
        if ((this.author != author) && (this.author != null)) {
            // Only a different, non-null previous author is detached. This runs before the field
            // changes, so removeInsight still sees the old author.
            this.author.removeInsight(this);
        }

        // This is an identity check, not equals. Setting the same User object again is a no-op and
        // adds no second entry, while an equal but distinct User counts as a change. If addInsight
        // calls back into setAuthor with this author, the second call stops here.
        if (this.author != author) {

            // Set new author
            this.author = author;

            // Add the new author
            this.author.addInsight(this);
        }
    }

    @Override
    public String getTitle() {

        return title;
    }

    @Override
    public void setTitle(String title) {

        this.title = title;
    }

    @Override
    public Date getOriginalVersionDate() {

        return originalVersionDate;
    }

    @Override
    public void setOriginalVersionDate(Date originalVersionDate) {

        this.originalVersionDate = originalVersionDate;
    }

    @Override
    public InsightContent getContent() {

        return content;
    }

    @Override
    public void setContent(InsightContent content) {

        this.content = content;
    }

    @Override
    public Mood getMood() {

        return mood;
    }

    @Override
    public void setMood(Mood mood) {

        this.mood = mood;
    }

    @Override
    public int getId() {

        return id;
    }

    @Override
    public void setId(int id) {

        this.id = id;
    }

    @Override
    public int getNumOfViews() {

        return numOfViews;
    }

    /**
     * Zero is allowed. A negative value throws IllegalStateException, not
     * IllegalArgumentException, so callers catching argument errors will not catch it.
     */
    @Override
    public void setNumOfViews(int numOfViews) {

        // Validate
        if (numOfViews < 0) {
            throw new IllegalStateException("Number of views out of range");
        }

        this.numOfViews = numOfViews;
    }

    @Override
    public int getNumOfActionableVotes() {

        return numOfActionableVotes;
    }

    /**
     * Zero is allowed, and a negative count throws IllegalStateException, the same as for views.
     */
    @Override
    public void setNumOfActionableVotes(int numOfActionableVotes) {

        // Validate
        if (numOfActionableVotes < 0) {
            throw new IllegalStateException("Number of actionable votes out of range");
        }

        this.numOfActionableVotes = numOfActionableVotes;
    }

    @Override
    public int getNumOfInspirationalVotes() {

        return numOfInspirationalVotes;
    }

    /**
     * Zero is allowed, and a negative count throws IllegalStateException, the same as for views.
     */
    @Override
    public void setNumOfInspirationalVotes(int numOfInspirationalVotes) {

        // Validate
        if (numOfInspirationalVotes < 0) {
            throw new IllegalStateException("Number of inspirational votes out of range");
        }

        this.numOfInspirationalVotes = numOfInspirationalVotes;
    }

    @Override
    public Badge getBadge() {

        return badge;
    }

    @Override
    public void setBadge(Badge badge) {

        this.badge = badge;
    }

    @Override
    public Date getLatestVersionDate() {

        return latestVersionDate;
    }

    @Override
    public void setLatestVersionDate(Date latestVersionDate) {

        this.latestVersionDate = latestVersionDate;
    }

    @Override
    public String getDescription() {

        return description;
    }

    @Override
    public void setDescription(String description) {

        this.description = description;
    }

    @Override
    public String getThumbnailUri() {

        return thumbnailUri;
    }

    @Override
    public void setThumbnailUri(String thumbnailUri) {

        this.thumbnailUri = thumbnailUri;
    }

    @Override
    public String getLink() {

        return link;
    }

    @Override
    public void setLink(String link) {

        this.link = link;
    }

    @Override
    public boolean isInappropriate() {

        return inappropriate;
    }

    @Override
    public void setInappropriate(boolean inappropriate) {

        this.inappropriate = inappropriate;
    }

    @Override
    public boolean isDraft() {

        return draft;
    }

    @Override
    public void setDraft(boolean draft) {

        this.draft = draft;
    }

    @Override
    public boolean isPending()
    {

        return pending;
    }

    @Override
    public void setPending(boolean pending)
    {

        this.pending = pending;
    }

    @Override
    public Date getTimestamp() {

        return timestamp;
    }

    @Override
    public void setTimestamp(Date timestamp) {

        this.timestamp = timestamp;
    }

    /**
     * This returns null when content is null or is neither a text nor a video type. writeToParcel
     * relies on that null to skip writing content.
     */
    @Override
    public InsightType getInsightType() {

        InsightType insightType = null;

        if (content instanceof TextInsightContent) {
            insightType = InsightType.TEXT;
        }
        else if (content instanceof VideoInsightContent) {
            insightType = InsightType.VIDEO;
        }

        return insightType;
    }

    /**
     * getContent() is dereferenced without a check. An insight from the no-arg constructor
     * therefore throws NullPointerException here until setContent is called. It is true only when
     * all three parts are non-null.
     */
    @Override
    public boolean isSegmented() {

        if ((this.getContent().getContext() != null) && (this.getContent().getKeyPoints() != null)
                && (this.getContent().getNextSteps() != null)) {
            return true;
        }

        return false;
    }

    /**
     * This has the same non-null content precondition as isSegmented and is true only when both
     * parts are non-null.
     */
    @Override
    public boolean isDualSegmented() {

        if ((this.getContent().getFirstSeg() != null) && (this.getContent().getSecondSeg() != null)) {
            return true;
        }

        return false;
    }

    /**
     * This has the same non-null content precondition and is true only when all four parts are
     * non-null.
     */
    @Override
    public boolean isFourSegmented() {

        if ((this.getContent().getFourFirstSeg() != null) && (this.getContent().getFourSecondSeg() != null)
                && (this.getContent().getFourThirdSeg() != null) && (this.getContent().getFourFourthSeg() != null)) {

            return true;
        }

        return false;
    }

    @Override
    public boolean isActionable() {

        return this.actionable;
    }

    @Override
    public void setActionable(boolean actionable) {

        this.actionable = actionable;
    }

    @Override
    public boolean isInspirational() {

        return this.inspirational;
    }

    @Override
    public void setInspirational(boolean inspirational) {

        this.inspirational = inspirational;
    }

    @Override
    public boolean isInsightViewedByUser() {

        return isInsightViewedByUser;
    }

    @Override
    public void setInsightViewedByUser(boolean isInsightViewedByUser) {

        this.isInsightViewedByUser = isInsightViewedByUser;
    }

    @Override
    public int getPublishState() {

        return this.publishState;
    }

    @Override
    public void setPublishState(int publishState) {

        this.publishState = publishState;
    }

    @Override
    public String getRemoteUri() {

        return remoteUri;
    }

    @Override
    public void setRemoteUri(String remoteUri) {

        this.remoteUri = remoteUri;
    }

    @Override
    public String getDynamicsAccountId() {

        return DynamicsAccountId;
    }

    @Override
    public void setDynamicsAccountId(String DynamicsAccountId) {

        this.DynamicsAccountId = DynamicsAccountId;
    }

    @Override
    public String getDynamicsContactId() {

        return DynamicsContactId;
    }

    @Override
    public void setDynamicsContactId(String DynamicsContactId) {

        this.DynamicsContactId = DynamicsContactId;
    }

    @Override
    public String getDynamicsOpportnunityId() {

        return DynamicsOpportunityId;
    }

    @Override
    public void setDynamicsOpportnunityId(String DynamicsOpportnunityId) {

        this.DynamicsOpportunityId = DynamicsOpportnunityId;
    }

    @Override
    public String getDynamicsOpportnunityName() {

        return DynamicsOpportunityName;
    }

    @Override
    public void setDynamicsOpportnunityName(String DynamicsOpportnunityName) {

        this.DynamicsOpportunityName = DynamicsOpportnunityName;
    }

    @Override
    public String getDynamicsContactName() {

        return DynamicsConatctName;
    }

    @Override
    public void setDynamicsContactName(String DynamicsConatctName) {

        this.DynamicsConatctName = DynamicsConatctName;
    }

    @Override
    public String getDynamicsAccountName() {

        return DynamicsAccountName;
    }

    @Override
    public void setDynamicsAccountName(String DynamicsAccountName) {

        this.DynamicsAccountName = DynamicsAccountName;
    }

    @Override
    public String getSalesforceAccountId() {

        return SalesforceAccountId;
    }

    @Override
    public void setSalesforceAccountId(String SalesforceAccountId) {

        this.SalesforceAccountId = SalesforceAccountId;
    }

    @Override
    public String getSalesforceContactId() {


        return SalesforceContactId;
    }

    @Override
    public void setSalesforceContactId(String SalesforceContactId) {

        this.SalesforceContactId = SalesforceContactId;
    }

    @Override
    public String getSalesforceOpportnunityId() {

        return SalesforceOpportunityId;
    }

    @Override
    public void setSalesforceOpportnunityId(String SalesforceOpportnunityId) {

        this.SalesforceOpportunityId = SalesforceOpportnunityId;
    }

    @Override
    public String getSalesforceOpportnunityName() {

        return SalesforceOpportunityName;
    }

    @Override
    public void setSalesforceOpportnunityName(String SalesforceOpportnunityName) {

        this.SalesforceOpportunityName = SalesforceOpportnunityName;
    }

    @Override
    public String getSalesforceContactName() {

        return SalesforceConatctName;
    }

    @Override
    public void setSalesforceContactName(String SalesforceConatctName) {

        this.SalesforceConatctName = SalesforceConatctName;
    }

    @Override
    public String getSalesforceAccountName() {

        return SalesforceAccountName;
    }

    @Override
    public void setSalesforceAccountName(String SalesforceAccountName) {

        this.SalesforceAccountName = SalesforceAccountName;
    }

    @Override
    public String getSalesforceChatterGroupName() {

        return SalesforceChatterGroupName;
    }

    @Override
    public void setSalesforceChatterGroupName(String SalesforceChatterGroupName) {

        this.SalesforceChatterGroupName = SalesforceChatterGroupName;
    }

    @Override
    public String getSalesforceChatterGroupId() {

        return SalesforceChatterGroupId;
    }

    @Override
    public void setSalesforceChatterGroupId(String SalesforceChatterGroupId) {

        this.SalesforceChatterGroupId = SalesforceChatterGroupId;
    }

    @Override
    public String getSig4RemoteThumbnailUri() {

        return remoteThumbnailUriSigV4;
    }

    @Override
    public void setSig4RemoteThumbnailUri(String remoteThumbnailUriSig4) {

        this.remoteThumbnailUriSigV4 = remoteThumbnailUriSig4;
    }

    @Override
    public String getSigV4RemoteMergedVideoUri() {

        return remoteMergedVideoUriSigV4;
    }

    @Override
    public void setSig4RemoteMergedVideoUri(String remoteMergedVideoUriSig4) {

        this.remoteMergedVideoUriSigV4 = remoteMergedVideoUriSig4;
    }

    @Override
    public String getThumbnailFields() {

        return thumbnailFields;
    }

    @Override
    public void setThumbnailFields(String thumbnailFields) {

        this.thumbnailFields = thumbnailFields;
    }

    @Override
    public String getVideoFields() {

        return videoFields;
    }

    @Override
    public void setVideoFields(String videoFields) {

        this.videoFields = videoFields;
    }

    @Override
    public String getRemoteThumbnailUri() {

        return remoteThumbnailUri;
    }

    @Override
    public void setRemoteThumbnailUri(String remoteThumbnailUri) {

        this.remoteThumbnailUri = remoteThumbnailUri;
    }

    @Override
    public String getRemoteMergedVideoUri() {

        return remoteMergedVideoUri;
    }

    @Override
    public void setRemoteMergedVideoUri(String remoteMergedVideoUri) {

        this.remoteMergedVideoUri = remoteMergedVideoUri;
    }

    /**
     * This always returns an empty string, so logs and debuggers show nothing for an insight.
     */
    @Override
    public String toString() {

        return "";
    }

    /**
     * Initializes the current Insight entity from a given Parcel
     * 
     * @param in
     *            {@link Parcel}
     * 
     * 
     */
    private void readFromParcel(Parcel in) {

        // Read Insight's author
        this.author = (User) in.readParcelable(ConcreteUser.class.getClassLoader());

        // Read Insight's title
        this.title = in.readString();

        // Read Insight's original version's creation date
        this.originalVersionDate = (Date) in.readSerializable();

        // Read Insight's type
        InsightType insightType = in.readParcelable(InsightType.class.getClassLoader());

        // Read Insight's content according to the type
        if (insightType == InsightType.TEXT) {

            // This must pair with the TEXT branch of writeToParcel. With a null type neither
            // branch runs and content stays null.
            this.content = in.readParcelable(ConcreteTextInsightContent.class.getClassLoader());
        }
        else if (insightType == InsightType.VIDEO) {

            // This must pair with the VIDEO branch of writeToParcel and use the same concrete
            // class.
            this.content = in.readParcelable(ConcreteVideoInsightContent.class.getClassLoader());
        }

        // Read Insight's mood
        this.mood = (Mood) in.readParcelable(Mood.class.getClassLoader());

        // Read Insight's id
        this.id = in.readInt();

        // Read Insight's views number
        this.numOfViews = in.readInt();

        // Read Insight's actionable votes number
        this.numOfActionableVotes = in.readInt();

        // Read Insight's inspirational votes number
        this.numOfInspirationalVotes = in.readInt();

        // Read Insight's badge
        this.badge = in.readParcelable(Badge.class.getClassLoader());

        // Read Insight's latest version creation date
        this.latestVersionDate = (Date) in.readSerializable();

        // Read Insight's description
        this.description = in.readString();

        // Read Insight's thumbnail URI
        this.thumbnailUri = in.readString();

        // Read Insight's link
        this.link = in.readString();

        // Read Insight's inappropriate flag
        this.inappropriate = in.readInt() == 1;

        // Read Insight's draft flag
        this.draft = in.readInt() == 1;

        // Initialize insight's builds list to receive in.readTypedList() contents
        this.builds = new ArrayList<Build>();

        // Read Insight's builds
        in.readTypedList((List) this.builds, ConcreteBuild.CREATOR);

        // Initialize insight's tags list to receive in.readTypedList() contents
        this.tags = new ArrayList<Tag>();

        // Read Insight's tags
        in.readTypedList((List) this.tags, ConcreteTag.CREATOR);

        // Initialize insight's circles list to receive in.readTypedList() contents
        this.circles = new ArrayList<Circle>();

        // Read Insight's circles
        in.readTypedList((List) this.circles, ConcreteCircle.CREATOR);

        // Read Insight's timestamp
        this.timestamp = (Date) in.readSerializable();

        // Read Insight's publish state
        this.publishState = in.readInt();

        // readTypedList fills a list it is given rather than returning one, so each target is
        // created just before the call. Categories and collections come after the publish state
        // here and in writeToParcel.
        this.categoriesList = new ArrayList<Categories>();
        // Read Insight's Category
        in.readTypedList((List) this.categoriesList, ConcreteCategories.CREATOR);

        this.collectionsList = new ArrayList<Collections>();
        // Collections are read with the ConcreteCollections creator, matching the writeTypedList
        // of collectionsList.
        in.readTypedList((List) this.collectionsList, ConcreteCollections.CREATOR);

        // Booleans travel as ints 1 and 0; any other value reads back as false.
        this.pending = in.readInt() == 1;

        // Read Insight's remote URI
        this.remoteUri = in.readString();

        // Read Insight's remote thumbnail URI
        this.remoteThumbnailUri = in.readString();

        // Read Insight's remote merged video URI
        this.remoteMergedVideoUri = in.readString();

        // Read Insight's SAF timestamp
        this.safTimestamp = (Date) in.readSerializable();

        // Read Insight's actionable flag
        this.actionable = in.readInt() == 1;

        // Read Insight's inspirational flag
        this.inspirational = in.readInt() == 1;

        // Read Insight's view by user flag
        this.isInsightViewedByUser = in.readInt() == 1;

        // The gallery flag sits after the viewed-by-user flag and before the template lists, the
        // same as on the write side.
        this.isThumbnailGalleryPicked = in.readInt() == 1;

        // readStringList also needs a non-null target list, so a fresh one is created first.
        this.mTemplateFilePathList = new ArrayList<String>();
        in.readStringList(this.mTemplateFilePathList);

        this.mTemplateNameList = new ArrayList<String>();
        in.readStringList(this.mTemplateNameList);

        this.mTemplateDurationList = new ArrayList<Integer>();
        // Durations are written with writeList, so they are read back as boxed Integers with the
        // Integer class loader.
        in.readList(this.mTemplateDurationList, Integer.class.getClassLoader());

        // The template id follows the three template lists in both directions.
        this.mTemplateId = in.readInt();

        // isPersonal is the last flag before the fourteen Dynamics and Salesforce strings. Those
        // strings are read in the same order they are written.
        this.isPersonal = in.readInt() == 1; 

        // Read Insight's dynamics account id
        this.DynamicsAccountId = in.readString();

        // Read Insight's dynamics contact id
        this.DynamicsContactId = in.readString();

        // Read Insight's dynamics opportunity id
        this.DynamicsOpportunityId = in.readString();

        // Read Insight's dynamics account name
        this.DynamicsAccountName = in.readString();

        // Read Insight's dynamics contact name
        this.DynamicsConatctName = in.readString();

        // Read Insight's dynamics opportunity name
        this.DynamicsOpportunityName = in.readString();

        // Read Insight's salesforce account id
        this.SalesforceAccountId = in.readString();

        // Read Insight's salesforce contact id
        this.SalesforceContactId = in.readString();

        // Read Insight's salesforce opportunity id
        this.SalesforceOpportunityId = in.readString();

        // Read Insight's salesforce account name
        this.SalesforceAccountName = in.readString();

        // Read Insight's salesforce contact name
        this.SalesforceConatctName = in.readString();

        // Read Insight's salesforce opportunity name
        this.SalesforceOpportunityName = in.readString();

        // Read Insight's salesforce chatter group id
        this.SalesforceChatterGroupId = in.readString();

        // Read Insight's salesforce chatter group name
        this.SalesforceChatterGroupName = in.readString();



    }

    /**
     * The write order here must match readFromParcel field by field, because a Parcel carries no
     * field names. Adding, dropping or swapping one write without the matching read shifts every
     * later value. The author must be a ConcreteUser or null; any other User implementation fails
     * the cast. Position, the bookmarked flag, the two SigV4 URIs, thumbnailFields and videoFields
     * are not written, so after a round trip they come back as 0, false or null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Write Insight's author
        dest.writeParcelable((ConcreteUser) this.author, flags);

        // Write Insight's title
        dest.writeString(this.title);

        // Write Insight's original version's creation date
        dest.writeSerializable(this.originalVersionDate);

        // Write Insight's type
        InsightType insightType = this.getInsightType();
        // The type goes out before the content so the reader knows which concrete class to load.
        // If the content is null or neither text nor video, the type is null and no content is
        // written. The reader then reads no content either, so the stream stays aligned.
        dest.writeParcelable(insightType, flags);

        // Write Insight's content according to the type
        if (insightType == InsightType.TEXT) {

            // getInsightType only checks the TextInsightContent interface, but this cast needs
            // ConcreteTextInsightContent. Any other implementation passes the type check and then
            // fails here with ClassCastException.
            dest.writeParcelable((ConcreteTextInsightContent) this.content, flags);
        }
        else if (insightType == InsightType.VIDEO) {

            // The same rule applies to video: only ConcreteVideoInsightContent gets past this
            // cast.
            dest.writeParcelable((ConcreteVideoInsightContent) this.content, flags);
        }

        // Write Insight's mood
        dest.writeParcelable(this.mood, flags);

        // Write Insight's id
        dest.writeInt(this.id);

        // Write Insight's views number
        dest.writeInt(this.numOfViews);

        // Write Insight's actionable votes number
        dest.writeInt(this.numOfActionableVotes);

        // Write Insight's inspirational votes number
        dest.writeInt(this.numOfInspirationalVotes);

        // Write Insight's badge
        dest.writeParcelable(this.badge, flags);

        // Write Insight's latest version creation date
        dest.writeSerializable(this.latestVersionDate);

        // Write Insight's description
        dest.writeString(this.description);

        // Write Insight's thumbnail URI
        dest.writeString(this.thumbnailUri);

        // Write Insight's link
        dest.writeString(this.link);

        // Write Insight's inappropriate flag
        dest.writeInt((this.inappropriate) ? 1 : 0);

        // Write Insight's draft flag
        dest.writeInt((this.draft) ? 1 : 0);

        // Write Insight's builds
        dest.writeTypedList((List) this.builds);

        // Write Insight's tags
        dest.writeTypedList((List) this.tags);

        // Write Insight's circles
        dest.writeTypedList((List) this.circles);

        // Write Insight's timestamp
        dest.writeSerializable(this.timestamp);

        // Write Insight's publish state
        dest.writeInt(this.publishState);

        // Write Insight's categories
        dest.writeTypedList((List) this.categoriesList);

        // Collections follow categories directly, and pending follows them. readFromParcel keeps
        // this order.
        dest.writeTypedList((List) this.collectionsList);

        dest.writeInt(this.pending ? 1 : 0);

        // Write Insight's remote URI
        dest.writeString(this.remoteUri);

        // Write Insight's remote thumbnail URI
        dest.writeString(this.remoteThumbnailUri);

        // Write Insight's remote merged video URI
        dest.writeString(this.remoteMergedVideoUri);

        // Write Insight's SAF timestamp
        dest.writeSerializable(this.safTimestamp);

        // Write Insight's actionable flag
        dest.writeInt(this.actionable ? 1 : 0);

        // Write Insight's inspirational flag
        dest.writeInt(this.inspirational ? 1 : 0);

        // The viewed-by-user flag has to stay between the inspirational flag and the gallery flag
        // so the reader stays aligned.
        dest.writeInt(this.isInsightViewedByUser ? 1 : 0);

        dest.writeInt(this.isThumbnailGalleryPicked ? 1 : 0);

        dest.writeStringList(this.mTemplateFilePathList);

        dest.writeStringList(this.mTemplateNameList);

        // Durations use writeList rather than a typed list because Integer is not Parcelable.
        dest.writeList(this.mTemplateDurationList);

        dest.writeInt(this.mTemplateId);

        dest.writeInt(this.isPersonal ? 1 : 0);

        // Write Insight's dynamics account id
        dest.writeString(this.DynamicsAccountId);

        // Write Insight's dynamics contact id
        dest.writeString(this.DynamicsContactId);

        // Write Insight's dynamics opportunity id
        dest.writeString(this.DynamicsOpportunityId);

        // Write Insight's dynamics account name
        dest.writeString(this.DynamicsAccountName);

        // Write Insight's dynamics contact name
        dest.writeString(this.DynamicsConatctName);

        // Write Insight's dynamics opportunity name
        dest.writeString(this.DynamicsOpportunityName);

        // Write Insight's salesforce account id
        dest.writeString(this.SalesforceAccountId);

        // Write Insight's salesforce contact id
        dest.writeString(this.SalesforceContactId);

        // Write Insight's salesforce opportunity id
        dest.writeString(this.SalesforceOpportunityId);

        // Write Insight's salesforce account name
        dest.writeString(this.SalesforceAccountName);

        // Write Insight's salesforce contact name
        dest.writeString(this.SalesforceConatctName);

        // Write Insight's salesforce opportunity name
        dest.writeString(this.SalesforceOpportunityName);

        // Write Insight's salesforce chatter group id
        dest.writeString(this.SalesforceChatterGroupId);

        // Write Insight's salesforce chatter group name
        dest.writeString(this.SalesforceChatterGroupName);
    }

    /**
     * Parcelable creator used by the system in order to deserialize
     */
    public static final Parcelable.Creator<ConcreteInsight> CREATOR = new Parcelable.Creator<ConcreteInsight>() {

                                                                        /** {@inheritDoc} */
                                                                        @Override
                                                                        public ConcreteInsight createFromParcel(Parcel in) {

                                                                            // The framework finds this through the public static
                                                                            // CREATOR field and builds the insight from the
                                                                            // parcel's remaining data.
                                                                            return new ConcreteInsight(in);
                                                                        }

                                                                        /** {@inheritDoc} */
                                                                        @Override
                                                                        public ConcreteInsight[] newArray(int size) {

                                                                            return new ConcreteInsight[size];
                                                                        }
                                                                    };

    /** {@inheritDoc} */
    @Override
    public int describeContents() {

        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * This is a live, unmodifiable view of the categories list.
     */
    @Override
    public List<Categories> getCategories() {

        // Return a non-modifiable collection
        return java.util.Collections.unmodifiableList(categoriesList);
    }

    /**
     * There is no null check here, so a null category can be added once. Only
     * InsightBuilder.addCategory rejects null. Duplicates by equals are ignored.
     */
    @Override
    public void addCategories(Categories categories) {

        // Make sure there is no such category
        if (!categoriesList.contains(categories)) {

            categoriesList.add(categories);
        }
    }

    /**
     * At most one equal entry exists, so removing the first match clears it.
     */
    @Override
    public void removeCategories(Categories categories) {

        // Make sure there is a such category
        if (categoriesList.contains(categories)) {

            categoriesList.remove(categories);
        }
    }

    @Override
    public void setPosition(int position) {

        this.position = position;
    }

    @Override
    public int getPosition() {

        return this.position;
    }

    /**
     * This is a live, unmodifiable view of the collections list.
     */
    @Override
    public List<Collections> getCollections() {

        // Return a non-modifiable collection
        return java.util.Collections.unmodifiableList(collectionsList);
    }

    /**
     * This adds one collection, skipping duplicates by equals; it does not replace the list. A
     * null argument is accepted.
     */
    @Override
    public void setCollections(com.belrelix.domain.Collections collections) {

        // Make sure there is no such collection
        if (!collectionsList.contains(collections)) {

            collectionsList.add(collections);
        }
    }

    @Override
    public boolean isBookmarked() {

        return isBookmarked;
    }

    @Override
    public void setBookmarked(boolean isBookmarked) {

        this.isBookmarked = isBookmarked;
    }

    @Override
    public Date getSafTimestamp() {

        return this.safTimestamp;
    }

    @Override
    public void setSafTimestamp(Date saf_timestamp) {

        this.safTimestamp = saf_timestamp;
    }

    @Override
    public boolean isThumbnailGalleryPicked() {

        return isThumbnailGalleryPicked;
    }

    @Override
    public void setIsThumbnailGalleryPicked(boolean isThumbnailGalleryPicked) {

        this.isThumbnailGalleryPicked = isThumbnailGalleryPicked;
    }

    /**
     * The caller's list is stored as is, so later changes to it show through here and in the next
     * writeToParcel.
     */
    @Override
    public void setTemplateFilePathList(List<String> filePathList) {

        this.mTemplateFilePathList = filePathList;
    }

    /**
     * This returns the internal list itself, not an unmodifiable view as getCircles does, so
     * caller changes alter this insight.
     */
    @Override
    public List<String> getTemplateFilePathList() {

        return this.mTemplateFilePathList;
    }

    @Override
    public void setTemplateNameList(List<String> nameList) {

        this.mTemplateNameList = nameList;
    }

    @Override
    public List<String> getTemplateNameList() {

        return this.mTemplateNameList;
    }

    @Override
    public void setTemplateDurationList(List<Integer> durationList) {

        this.mTemplateDurationList = durationList;
    }

    /**
     * Like the other template lists, this returns the stored list directly. It may be null.
     */
    @Override
    public List<Integer> getTemplateDurationList() {

        return this.mTemplateDurationList;
    }

    @Override
    public void setTemplateId(int templateId) {

        this.mTemplateId = templateId;
    }

    @Override
    public int getTemplateId() {

        return this.mTemplateId;
    }

    @Override
    public boolean isPersonal() {

        return this.isPersonal;
    }

    @Override
    public void setPersonal(boolean isPersonal) {

        this.isPersonal = isPersonal;
    }

    /**
     * 
     * This class allows the creation of {@link ConcreteInsight} entities using the Builder Pattern
     * 
     */
    static public class InsightBuilder {

        // The insight to be built
        private Insight insight = null;

        /**
         * Class constructor
         */
        public InsightBuilder(User author, String title, Circle circle, InsightContent content) {

            // Validate parameters
            if (author == null) {
                // A null author, title or content throws IllegalStateException, not
                // IllegalArgumentException. The circle may be null.
                throw new IllegalStateException("Author cannot be null");
            }
            if (title == null) {
                throw new IllegalStateException("Title cannot be null");
            }
            if (content == null) {
                throw new IllegalStateException("Insight's content cannot be null");
            }

            // Instantiate insight to be built
            insight = new ConcreteInsight(author, title, null, content, null, -1, 0, 0, 0, Badge.NO_BADGE, null, null,
                    null, null, false, false, new ArrayList<Build>(), new ArrayList<Tag>(), new ArrayList<Circle>(),
                    null, false, false, false, -1, null, null, null, null, null, null, null,
                    new ArrayList<Categories>(),new ArrayList<com.belrelix.domain.Collections>(), false,false,null,null,null,
                    null,null,null,null,null,null,null,null,null,null,null,null);

            // Set circle to be added
            if (circle != null) {

                // The circle goes through addCircle, so the null and duplicate rules of that
                // method apply.
                insight.addCircle(circle);
            }

            // The constructor call above sets author and circle-free defaults: id -1, publish
            // state -1, Badge.NO_BADGE, all counters 0 and all flags false. The author is assigned
            // directly, not through setAuthor, so author.addInsight is not called for builder-made
            // insights. The gallery flag is already false at this point.
            this.insight.setIsThumbnailGalleryPicked(false);
        }

        /**
         * The builder starts with id -1 until this is called.
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withId(int id) {

            this.insight.setId(id);

            return this;
        }

        /**
         * The arguments are positional: account id, contact id, opportunity id, account name,
         * contact name, opportunity name. All may be null, and swapped strings still compile.
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withDynamics(String DynamicsAccountId,
                String DynamicsContactId, String DynamicsOpportunityId,String DynamicsAccountName,String DynamicsContactName,String DynamicsOpportunityName) {

            this.insight.setDynamicsAccountId(DynamicsAccountId);
            this.insight.setDynamicsContactId(DynamicsContactId);
            this.insight.setDynamicsOpportnunityId(DynamicsOpportunityId);
            this.insight.setDynamicsAccountName(DynamicsAccountName);
            this.insight.setDynamicsContactName(DynamicsContactName);
            this.insight.setDynamicsOpportnunityName(DynamicsOpportunityName);

            return this;
        }

        /**
         * This uses the same positional order as withDynamics, for the Salesforce fields.
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withSalesforce(String SalesforceAccountId,
                String SalesforceContactId, String SalesforceOpportunityId,String SalesforceAccountName,String SalesforceContactName,String SalesforceOpportunityName) {

            this.insight.setSalesforceAccountId(SalesforceAccountId);
            this.insight.setSalesforceContactId(SalesforceContactId);
            this.insight.setSalesforceOpportnunityId(SalesforceOpportunityId);
            this.insight.setSalesforceAccountName(SalesforceAccountName);
            this.insight.setSalesforceContactName(SalesforceContactName);
            this.insight.setSalesforceOpportnunityName(SalesforceOpportunityName);

            return this;
        }

        public com.belrelix.domain.ConcreteInsight.InsightBuilder withSalesforceChatterGroup(String salesforceChatterGroupId,
                                                                                                  String salesforceChatterGroupName) {

            // The two setters are independent, so setting the name before the id has no effect on
            // the result.
            this.insight.setSalesforceChatterGroupName(salesforceChatterGroupName);
            this.insight.setSalesforceChatterGroupId(salesforceChatterGroupId);

            return this;
        }

        /**
         * Allows to set the number of times the insight was opened
         * 
         * @param numOfViews
         *            {@link int}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withNumOfViews(int numOfViews) {

            // A negative value throws right here, inside the chain, before build() is reached.
            this.insight.setNumOfViews(numOfViews);

            return this;
        }

        /**
         * Allows to set the number of actionable votes of the insight
         * 
         * @param numOfActionableVotes
         *            {@link int}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withNumOfActionableVotes(int numOfActionableVotes) {

            this.insight.setNumOfActionableVotes(numOfActionableVotes);

            return this;
        }

        /**
         * Allows to set the number of inspirational votes of the insight
         * 
         * @param numOfInspirationalVotes
         *            {@link int}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withNumOfInspirationalVotes(int numOfInspirationalVotes) {

            this.insight.setNumOfInspirationalVotes(numOfInspirationalVotes);

            return this;
        }

        public com.belrelix.domain.ConcreteInsight.InsightBuilder withActionable(boolean actionable) {

            this.insight.setActionable(actionable);

            return this;
        }

        public com.belrelix.domain.ConcreteInsight.InsightBuilder withInspirational(boolean inspirational) {

            this.insight.setInspirational(inspirational);

            return this;
        }

        public com.belrelix.domain.ConcreteInsight.InsightBuilder withViewedByUser(boolean isViewdByUser) {

            this.insight.setInsightViewedByUser(isViewdByUser);

            return this;
        }

        /**
         * Allows to set the inappropriate flag of the insight
         * 
         * @param inappropriate
         *            {@link boolean}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withInappropriateFlag(boolean inappropriate) {

            this.insight.setInappropriate(inappropriate);

            return this;
        }

        /**
         * Allows to set the draft flag of the insight
         * 
         * @param draft
         *            {@link boolean}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withDraftFlag(boolean draft) {

            this.insight.setDraft(draft);

            return this;
        }

        /**
         * Allows to set the pending flag of the insight
         * 
         * @param pending
         *            {@link boolean}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withPendingFlag(boolean pending)
        {

            this.insight.setPending(pending);

            return this;
        }

        /**
         * Allows to set the insight's badge
         * 
         * @param badge
         *            {@link Badge}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withBadge(Badge badge) {

            this.insight.setBadge(badge);

            return this;
        }

        /**
         * Allows to set the original version date
         * 
         * @param originalVersionDate
         *            {@link Date}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withOriginalVersionDate(Date originalVersionDate) {

            this.insight.setOriginalVersionDate(originalVersionDate);

            return this;
        }

        public com.belrelix.domain.ConcreteInsight.InsightBuilder withTimestamp(Date timestamp) {

            this.insight.setTimestamp(timestamp);

            return this;
        }

        public com.belrelix.domain.ConcreteInsight.InsightBuilder withSafTimestamp(Date safTimestamp) {

            this.insight.setSafTimestamp(safTimestamp);

            return this;
        }

        /**
         * Allows to set the latest version date
         * 
         * @param latestVersionDate
         *            {@link Date}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withLatestVersionDate(Date latestVersionDate) {

            this.insight.setLatestVersionDate(latestVersionDate);

            return this;
        }

        /**
         * Allows to set the description
         * 
         * @param description
         *            {@link String}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withDescription(String description) {

            this.insight.setDescription(description);

            return this;
        }

        /**
         * Allows to set the thumbnail URI
         * 
         * @param thumbnailUri
         *            {@link String}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withThumbnailUri(String thumbnailUri) {

            this.insight.setThumbnailUri(thumbnailUri);

            return this;
        }

        /**
         * Allows to set the mood
         * 
         * @param mood
         *            {@link Mood}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withMood(Mood mood) {

            this.insight.setMood(mood);

            return this;
        }

        /**
         * Allows to set the insight's link
         * 
         * @param link
         *            {@link String}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withLink(String link) {

            this.insight.setLink(link);

            return this;
        }

        /**
         * Allows to set the insight's publish state
         * 
         * @param publishState
         *            {@link int}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withPublishState(int publishState) {

            // The builder starts with publish state -1 until this is called.
            this.insight.setPublishState(publishState);

            return this;
        }

        /**
         * Allows to set the insight's remote URI
         * 
         * @param remoteUri
         *            {@link String}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withRemoteUri(String remoteUri) {

            this.insight.setRemoteUri(remoteUri);

            return this;
        }

        /**
         * Allows to set the insight's remote thumbnail URI
         * 
         * @param remoteThumbnailUri
         *            {@link String}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withRemoteThumbnailUri(String remoteThumbnailUri) {

            this.insight.setRemoteThumbnailUri(remoteThumbnailUri);

            return this;
        }

        /**
         * Allows to set the insight's remote merged video URI
         * 
         * @param remoteMergedVideoUri
         *            {@link String}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withRemoteMergedVideoUri(String remoteMergedVideoUri) {

            this.insight.setRemoteMergedVideoUri(remoteMergedVideoUri);

            return this;
        }

        /**
         * Is used to add the given tag to the insight that will be built
         * 
         * @param tag
         *            the {@link Tag} to add
         * @return the {@link InsightBuilder} to build the {@link ConcreteInsight}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder addTag(Tag tag) {

            // Validate tag to be added
            if (tag == null) {
                // The builder rejects null before delegating. insight.addTag would reject it too
                // with the same exception type.
                throw new IllegalArgumentException("Tag added cannot be null");
            }

            // Add tag to insight
            this.insight.addTag(tag);

            // Chain the building
            return this;
        }

        /**
         * Is used to add the given circle to the insight that will be built
         * 
         * @param circle
         *            the {@link Circle} to add
         * @return the {@link InsightBuilder} to build the {@link ConcreteInsight}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder addCircle(Circle circle) {

            // Validate circle to be added
            if (circle == null) {
                // A duplicate circle passes this check and is then dropped by addCircle.
                throw new IllegalArgumentException("Circle added cannot be null");
            }

            // Add circle to insight
            this.insight.addCircle(circle);

            // Chain the building
            return this;
        }

        /**
         * Is used to add the given build to the insight that will be built
         * 
         * @param build
         *            the {@link Build} to add
         * @return the {@link InsightBuilder} to build the {@link ConcreteInsight}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder addBuild(Build build) {

            // Validate build to be added
            if (build == null) {
                // A build passed here has its back-reference set to the insight under
                // construction.
                throw new IllegalArgumentException("Build added cannot be null");
            }

            // Add build to insight
            this.insight.addBuild(build);

            // Chain the building
            return this;
        }

        /**
         * Is used to add the given category to the insight that will be built
         * 
         * @param category
         *            the {@link Categories} to add
         * @return the {@link InsightBuilder} to build the {@link ConcreteInsight}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder addCategory(Categories category) {

            // Validate category to be added
            if (category == null) {
                // This is the only null guard for categories, since addCategories itself accepts
                // null.
                throw new IllegalArgumentException("Category added cannot be null");
            }

            // Add category to insight.
            this.insight.addCategories(category);

            // Chain the building
            return this;
        }

        /**
         * Allows to set the bookmarked flag of the insight
         *
         * @param isBookmarked
         *            {@link boolean}
         * @return {@link InsightBuilder}
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withBookmarkedFlag(boolean isBookmarked) {

            this.insight.setBookmarked(isBookmarked);

            return this;
        }

        /**
         * This overrides the false set by the builder constructor.
         */
        public com.belrelix.domain.ConcreteInsight.InsightBuilder withIsThumbnailGalleryPicked(boolean isThumbnailGalleryPicked) {

            this.insight.setIsThumbnailGalleryPicked(isThumbnailGalleryPicked);

            return this;
        }

        /**
         * Builds the {@link ConcreteInsight} and returns it
         * 
         * @return the newly created {@link ConcreteInsight}
         */
        public Insight build() {

            // Validate
            if (this.insight.getNumOfViews() < 0) {
                // The setters already throw on negative counts, so values set through this builder
                // never reach these checks with a negative number.
                throw new IllegalStateException("Number of views out of range");
            }
            if (this.insight.getNumOfInspirationalVotes() < 0) {
                throw new IllegalStateException("Number of inspirational votes out of range");
            }
            if (this.insight.getNumOfActionableVotes() < 0) {
                throw new IllegalStateException("Number of actionable votes out of range");
            }

            // Every call returns the same instance. Builder calls made after build() keep changing
            // an insight that has already been handed out.
            return this.insight;
        }
    }

}
