/*
 * Stores insights as draft rows in a local InsightDatabase and implements the InsightDAO contract
 * on top of it. Each operation that touches storage builds a new InsightDatabase from the held
 * Context, opens it, runs its calls and closes it, so no connection outlives a call. createInsight
 * makes a row first and then fills it column by column, keyed by the returned row id, which it
 * finally writes back into the Insight; later update and delete calls find the row again through
 * insight.getId(). getInsights reads a list of row ids for a criterion and loads one Insight per
 * id. The network-oriented members, such as uploads, listener setters and remote pages, are empty
 * or return null here.
 */
package com.belrelix.dao;

import android.content.Context;

import com.belrelix.db.InsightDatabase;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightContent;
import com.belrelix.domain.InsightFilter;
import com.belrelix.domain.Tag;
import com.belrelix.domain.UserPreview;
import com.belrelix.io.FileIO;
import com.belrelix.net.JSONMarshal;
import com.belrelix.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Insight Data Access Object backed by the local database.
 * Currently it is able to perform retrieve and local operations only.
 */
public class HlLocalDatabaseInsightDAO implements InsightDAO {

    /**
     * Shared by every method: it builds each InsightDatabase and is passed to FileIO when asset
     * files are deleted.
     */
    private Context context;

    /**
     * Instantiates a new Hl local database insight dao.
     */
    public HlLocalDatabaseInsightDAO(Context context) {
        // Stored as given, without a null check; a null context only shows up later, when a
        // database or file call uses it.
        this.context = context;
    }

    /**
     * Persists a new insight as a draft row. createNewDraft picks the row's type, segment layout
     * and state code and returns its id. The content columns matching that layout are filled next,
     * then author, publish state, optional text fields, tag, circle and category lists, CRM links,
     * template info and remote data. It ends by closing the database and storing the row id on the
     * insight.
     */
    @Override
    public void createInsight(Insight insight) {
        // Validate
        if (insight == null) {
            // Checked before the database is opened, so a null argument leaves no open connection
            // behind.
            throw new IllegalArgumentException("Insight cannot be null");
        }
        // create instance of InsightDatabase
        InsightDatabase insightdatabase = new InsightDatabase(context);
        // open database
        insightdatabase.open();
        // get insight type (text or video)
        Insight.InsightType what = insight.getInsightType();
        // get seg (stream)
        int seg;
        // Order matters: four-segment is tested first, so an insight reporting both four-segmented
        // and segmented is stored with seg 4. Segmented maps to 1 and uses three parts (context,
        // key points, next steps), dual maps to 2 and anything else to 0.
        if (insight.isFourSegmented()) {
            seg = 4;
        } else if (insight.isSegmented()) {
            seg = 1;
        } else if (insight.isDualSegmented()) {
            seg = 2;
        } else {
            seg = 0;
        }
        // get insight content
        InsightContent content = insight.getContent();
        // With no author the row still gets an author value, -1, because updateDraftAuthor is
        // called unconditionally below.
        int authorId = -1;
        if (insight.getAuthor() != null) {
            authorId = insight.getAuthor().getId();
        }
        // Differentiate whether creating a  draft, saving a pending upload and saf
        int draftRowId = 0;
        // Only TEXT and VIDEO create a row; for any other type draftRowId stays 0, and every later
        // update plus setId use 0.
        switch (what) {
            // The third argument to createNewDraft is the state code: 1 when isDraft, 3 when
            // isPending, 2 otherwise. isDraft is tested first, so an insight that is both draft
            // and pending gets 1.
            case TEXT: {
                // check if the Insight is draft or saf or opendraft, default is saf
                if (insight.isDraft()) {
                    // Create new draft type, new draft
                    draftRowId = (int) insightdatabase.createNewDraft("text", seg, 1);
                } else if (insight.isPending()) {
                    draftRowId = (int) insightdatabase.createNewDraft("text", seg, 3);
                } else {
                    // create saf and insert after upload.
                    draftRowId = (int) insightdatabase.createNewDraft("text", seg, 2);
                }

                // Text content is written only for seg 1 (three text columns) and seg 0 (one
                // merged column); seg 2 and seg 4 text rows get no content text.
                if (seg == 1) {
                    insightdatabase.updateDraftContextText(draftRowId, content.getContext());
                    insightdatabase.updateDraftKeyPointsText(draftRowId, content.getKeyPoints());
                    insightdatabase.updateDraftNextStepsText(draftRowId, content.getNextSteps());
                } else if (seg == 0) {
                    insightdatabase.updateDraftMergedText(draftRowId, content.getFullContent());
                }

                break;
            }
            // Same state-code choice as the TEXT branch, but with the "video" type string.
            case VIDEO: {

                // check if the Insight is draft or saf or opendraft, default is saf
                if (insight.isDraft()) {
                    // Create new draft type, new draft
                    draftRowId = (int) insightdatabase.createNewDraft("video", seg, 1);
                } else if (insight.isPending()) {
                    draftRowId = (int) insightdatabase.createNewDraft("video", seg, 3);
                } else {
                    // create saf and insert after upload.
                    draftRowId = (int) insightdatabase.createNewDraft("video", seg, 2);
                }
                // Every video branch casts content to ConcreteVideoInsightContent to reach
                // per-segment video data, so any other InsightContent subtype throws
                // ClassCastException here while the database is still open. Each segment writes
                // its filename, then rotation, recorded and flip.
                if (seg == 4) {

                   insightdatabase.updateDraftFourFitstSegFilename(draftRowId, content.getFourFirstSeg());
                    insightdatabase.updateFourFirstFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getFourFirstSegVideoData().getRotation());
                    insightdatabase.updateFourFirstFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getFourFirstSegVideoData().isRecorded());
                    insightdatabase.updateFourFirstFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getFourFirstSegVideoData().isFlip());

                   insightdatabase.updateDraftFourSecondSegFilename(draftRowId, content.getFourSecondSeg());
                    insightdatabase.updateFourSecondFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getFourSecondSegVideoData().getRotation());
                    insightdatabase.updateFourSecondFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getFourSecondSegVideoData().isRecorded());
                    insightdatabase.updateFourSecondFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getFourSecondSegVideoData().isFlip());

                    insightdatabase.updateDraftFourThirdSegFilename(draftRowId, content.getFourThirdSeg());
                    insightdatabase.updateFourThirdFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getFourThirdSegVideoData().getRotation());
                    insightdatabase.updateFourThirdFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getFourThirdSegVideoData().isRecorded());
                    insightdatabase.updateFourThirdFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getFourThirdSegVideoData().isFlip());

                    insightdatabase.updateDraftFourFourthSegFilename(draftRowId, content.getFourFourthSeg());
                    insightdatabase.updateFourFourthFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getFourFourthSegVideoData().getRotation());
                    insightdatabase.updateFourFourthFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getFourFourthSegVideoData().isRecorded());
                    insightdatabase.updateFourFourthFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getFourFourthSegVideoData().isFlip());
                } else if (seg == 1) {
                    // Three-part videos use the context, key-points and next-steps columns, each
                    // with its own rotation, recorded and flip values.
                    insightdatabase.updateDraftContextFilename(draftRowId, content.getContext());
                    insightdatabase.updateContextFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getContextVideoData().getRotation());
                    insightdatabase.updateContextFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getContextVideoData().isRecorded());
                    insightdatabase.updateContextFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getContextVideoData().isFlip());

                     insightdatabase.updateDraftKeyPointsFilename(draftRowId, content.getKeyPoints());
                     insightdatabase.updateKeyPointsFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getKeyPointsVideoData().getRotation());
                     insightdatabase.updateKeyPointsFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getKeyPointsVideoData().isRecorded());
                     insightdatabase.updateKeyPointsFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getKeyPointsVideoData().isFlip());

                     insightdatabase.updateDraftNextStepsFilename(draftRowId, content.getNextSteps());
                     insightdatabase.updateNextStepsFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getNextStepsVideoData().getRotation());
                     insightdatabase.updateNextStepsFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getNextStepsVideoData().isRecorded());
                     insightdatabase.updateNextStepsFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getNextStepsVideoData().isFlip());

                } else if (seg == 2) {
                    // Two-part videos reuse the context and key-points columns for the first and
                    // second segments, so a dual row differs from a three-part row only by the seg
                    // value given to createNewDraft.
                    insightdatabase.updateDraftContextFilename(draftRowId, content.getFirstSeg());
                    insightdatabase.updateContextFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getFirstSegVideoData().getRotation());
                    insightdatabase.updateContextFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getFirstSegVideoData().isRecorded());
                    insightdatabase.updateContextFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getFirstSegVideoData().isFlip());

                    insightdatabase.updateDraftKeyPointsFilename(draftRowId, content.getSecondSeg());
                    insightdatabase.updateKeyPointsFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getSecondSegVideoData().getRotation());
                    insightdatabase.updateKeyPointsFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getSecondSegVideoData().isRecorded());
                    insightdatabase.updateKeyPointsFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getSecondSegVideoData().isFlip());

                } else if (seg == 0) {
                    // Single-cut videos keep their file and its rotation, recorded and flip in the
                    // merged columns.
                    insightdatabase.updateDraftMergedFilename(draftRowId, content.getFullContent());
                    insightdatabase.updateMergedFileRotation(draftRowId, ((ConcreteVideoInsightContent) content).getFullContentVideoData().getRotation());
                    insightdatabase.updateMergedFileRecorded(draftRowId, ((ConcreteVideoInsightContent) content).getFullContentVideoData().isRecorded());
                    insightdatabase.updateMergedFileFlip(draftRowId, ((ConcreteVideoInsightContent) content).getFullContentVideoData().isFlip());

                }
                break;
            }
            default:
                break;
        }

        // The returned flag is only logged; a failed author update does not stop the remaining
        // writes.
        boolean success = insightdatabase.updateDraftAuthor(draftRowId, authorId);

        Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "author updated = " + authorId + " " + success);

        // Publish state and the gallery-thumbnail flag are always written; each nullable field
        // below is written only when non-null, so a null leaves that column as createNewDraft set
        // it.
        insightdatabase.updateDraftSafState(draftRowId, insight.getPublishState());
        insightdatabase.updateThumbnailFromGallery(draftRowId, insight.isThumbnailGalleryPicked());
        String title = insight.getTitle();
        if(title != null)
            insightdatabase.updateDraftTitle(draftRowId, title);
        String description = insight.getDescription();
        if(description != null)
            insightdatabase.updateDraftDescription(draftRowId, description);
        String link = insight.getLink();
        if(link != null)
            insightdatabase.updateDraftUrl(draftRowId, link);
        Insight.Mood mood = insight.getMood();
        if(mood != null)
            insightdatabase.updateDraftMood(draftRowId, mood.toString());
        String thumbnail = insight.getThumbnailUri();
        if(thumbnail != null)
            insightdatabase.updateDraftThumbnailFilename(draftRowId, thumbnail);
        // Tags are stored by text. Circles and categories below are stored as decimal id strings,
        // e.g. a circle with id 42 becomes "42". An empty list is still passed on, as an empty
        // list.
        List<Tag> tagsList = insight.getTags();
        if(tagsList != null) {
            List<String> tags = new ArrayList<String>();
            for (Tag currentTag : tagsList) {
                tags.add(currentTag.getText());
            }
            insightdatabase.updateDraftTags(draftRowId, tags);
        }
        List<Circle> circleList = insight.getCircles();
        if(circleList != null) {
            List<String> circles = new ArrayList<String>();
            for (Circle circle : circleList)
                circles.add(Integer.toString(circle.getId()));
            insightdatabase.updateDraftCircles(draftRowId, circles);
        }
        List<Categories> categoryList = insight.getCategories();
        if(categoryList != null) {
            List<String> categories = new ArrayList<String>();
            for (Categories cat : categoryList)
                categories.add(Integer.toString(cat.getId()));
            insightdatabase.updateDraftCategories(draftRowId, categories);
        }
        // Each CRM account, contact and opportunity id or name is written only when present, one
        // column per value.
        String dynamicsaccountid = insight.getDynamicsAccountId();
        if(dynamicsaccountid != null)
            insightdatabase.updateDynamicsAccountId(draftRowId, dynamicsaccountid);

        String dynamicsconatctid = insight.getDynamicsContactId();
        if(dynamicsconatctid != null)
            insightdatabase.updateDynamicsContactId(draftRowId, dynamicsconatctid);

        String dynamicsopportunityid = insight.getDynamicsOpportnunityId();
        if(dynamicsopportunityid != null)
            insightdatabase.updateDynamicsOpportunityId(draftRowId, dynamicsopportunityid);

        String dynamicsaccountname = insight.getDynamicsAccountName();
        if(dynamicsaccountname != null)
            insightdatabase.updateDynamicsAccountName(draftRowId, dynamicsaccountname);

        String dynamicsconatctname = insight.getDynamicsContactName();
        if(dynamicsconatctname != null)
            insightdatabase.updateDynamicsContactName(draftRowId, dynamicsconatctname);

        String dynamicsopportunityname = insight.getDynamicsOpportnunityName();
        if(dynamicsopportunityname != null)
            insightdatabase.updateDynamicsOpportunityName(draftRowId, dynamicsopportunityname);
        // Salesforce fields follow the same rule: written only when non-null.
        String salesforceaccountid = insight.getSalesforceAccountId();
        if(salesforceaccountid != null)
            insightdatabase.updateSalesforceAccountId(draftRowId, salesforceaccountid);

        String salesforceconatctid = insight.getSalesforceContactId();
        if(salesforceconatctid != null)
            insightdatabase.updateSalesforceContactId(draftRowId, salesforceconatctid);

        String salesforceopportunityid = insight.getSalesforceOpportnunityId();
        if(salesforceopportunityid != null)
            insightdatabase.updateSalesforceOpportunityId(draftRowId, salesforceopportunityid);

        String salesforceaccountname = insight.getSalesforceAccountName();
        if(salesforceaccountname != null)
            insightdatabase.updateSalesforceAccountName(draftRowId, salesforceaccountname);

        String salesforceconatctname = insight.getSalesforceContactName();
        if(salesforceconatctname != null)
            insightdatabase.updateSalesforceContactName(draftRowId, salesforceconatctname);

        String salesforceopportunityname = insight.getSalesforceOpportnunityName();
        if(salesforceopportunityname != null)
            insightdatabase.updateSalesforceOpportunityName(draftRowId, salesforceopportunityname);

        String salesforcegroupchattername = insight.getSalesforceChatterGroupName();
        if(salesforcegroupchattername != null)
            insightdatabase.updateSalesforceChatterGroupName(draftRowId, salesforcegroupchattername);

        String salesforcegroupchatterid = insight.getSalesforceChatterGroupId();
        if(salesforcegroupchatterid != null)
            insightdatabase.updateSalesforceChatterGroupId(draftRowId, salesforcegroupchatterid);

        // The template id is written unconditionally. The three template lists are merged into a
        // single JSON object by JSONMarshal and stored as its string form.
        int templateId = insight.getTemplateId();
        insightdatabase.updateDraftTemplateId(draftRowId, templateId);
        List<String> templateFilePathList = insight.getTemplateFilePathList();
        List<String> templateNameList = insight.getTemplateNameList();
        List<Integer> templateDurationList = insight.getTemplateDurationList();
        JSONObject json = JSONMarshal.templateInfoArrayToJson(templateFilePathList, templateNameList, templateDurationList);
        insightdatabase.updateDraftTemplateInfo(draftRowId, json.toString());
        // Remote URLs, their SigV4 variants and the upload field maps are bundled into one
        // RemoteData and stored in a single call, the same set updateInsightRemoteData writes.
        InsightDatabase.RemoteData remoteData = new InsightDatabase.RemoteData();
        remoteData.mergedUrl = insight.getRemoteMergedVideoUri();
        remoteData.thumbnailUrl = insight.getRemoteThumbnailUri();
        remoteData.remoteUrl = insight.getRemoteUri();
        remoteData.thumbnailUrlSigV4 = insight.getSig4RemoteThumbnailUri();
        remoteData.mergedUrlSigV4 = insight.getSigV4RemoteMergedVideoUri();
        remoteData.thumbnailFields = insight.getThumbnailFields();
        remoteData.videoFields = insight.getVideoFields();

        insightdatabase.updateDraftRemoteData(draftRowId, remoteData);

        // The database is closed before setId. The long row id was narrowed to int earlier, e.g. a
        // returned 17L gives the insight id 17, which the update and delete methods later use to
        // find the row.
        insightdatabase.close();
        insight.setId(draftRowId);
    }

    /**
     * Upload and mark operations have no local meaning here and do nothing.
     */
    @Override
    public void uploadInsightThumbnail(Insight insight) {

    }
    @Override
    public void uploadInsightSigV4Thumbnail(Insight insight) {

    }
    @Override
    public void markInsightThumbnail(Insight insight) {

    }

    @Override
    public void uploadInsightVideoContent(Insight insight) {

    }

    @Override
    public void uploadInsightVideoSigV4Content(Insight insight) {

    }

    @Override
    public void markInsightAssets(Insight insight) {

    }

    /**
     * Listener setters ignore their argument; this DAO never calls back, so its results arrive
     * only as return values.
     */
    @Override
    public void setCreateInsightListener(HlApiInsightDAO.CreateInsightDAOListener listener) {

    }

    @Override
    public void setUploadInsightThumbnailListener(HlApiInsightDAO.UploadInsightThumbnailDAOListener listener) {

    }

    @Override
    public void setMarkInsightThumbnailListener(HlApiInsightDAO.MarkInsightThumbnailDAOListener listener) {

    }

    @Override
    public void setUploadInsightVideoContentListener(HlApiInsightDAO.UploadInsightVideoContentDAOListener listener) {

    }

    @Override
    public void setMarkInsightAssetsListener(HlApiInsightDAO.MarkInsightAssetsDAOListener listener) {

    }

    /**
     * Always returns null; callers reaching this DAO must handle the null.
     */
    @Override
    public Insight getInsight(int id) {
        return null;
    }

    /**
     * Viewed, actionable, inspirational, flag and tag updates are no-ops locally.
     */
    @Override
    public void updateInsightAsViewed(int id) {

    }

    @Override
    public void updateAsActionable(int id, boolean v) {

    }

    @Override
    public void updateAsInspirational(int id, boolean v) {

    }

    @Override
    public void FlagAsInapropriate(int id, boolean v) {

    }

    @Override
    public void DeleteTagFromInsight(int id, String tagName) {

    }

    /**
     * Only criteria selects rows; count, ignoreCache and requestTag are ignored. The result is
     * never null: an empty list comes back when no ids are found or the criterion is not handled.
     */
    @Override
    public List<Insight> getInsights(Criteria criteria, int count, boolean ignoreCache, String requestTag) {
        List<Insight> insights = new ArrayList<Insight>();
        List<Long> ids = null;
        // instantiate HlLocalDatabase
        InsightDatabase db = new InsightDatabase(context);
        // open Database
        db.open();
        // read db obj according to criteria
        switch (criteria) {
            // Draft ids are reversed in place before loading, e.g. [3, 5, 9] becomes [9, 5, 3];
            // the null check guards the reverse call.
            case DRAFT:
                ids = db.getDraftInsightIds();
                if (ids != null)
                    Collections.reverse(ids);
                break;
            // Pending and SAF ids keep the order returned by the database and are only logged.
            case PENDING:
                ids = db.getPendingInsightIds();
                Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s",ids);
                break;
            case SAF:
                ids = db.getSafInsightIds();
                Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s",ids);
                break;
            // Any other criterion leaves ids null, which yields an empty list.
            default:
                break;
        }
        if (ids != null) {
            for (long id : ids) {
                // One getDraftInsight call per id while the same connection stays open; it is
                // closed only after every row is loaded.
                insights.add(db.getDraftInsight(id));
            }
        }

        db.close();
        return insights;
    }

    /**
     * Circle, channel and other remote list queries return null here.
     */
    @Override
    public List<Insight> getCircleInsights(Criteria criteria, int circleID, int numDays,
                                           int insightListMaxSize, boolean ignoreCache, String requestTag) {
        return null;
    }

    @Override
    public List<Insight> getChannelInsights(Criteria criteria, int channelID, int numDays,
                                            int insightListMaxSize, boolean ignoreCache,
                                            String requestTag) {
        return null;
    }

    @Override
    public void setGetInsightsListener(HlApiInsightDAO.GetInsightsDAOListener listener) {

    }

    @Override
    public void setPutInsightViewListener(HlApiInsightDAO.PutInsightViewDAOListener listener) {

    }

    @Override
    public void setActionableListener(HlApiInsightDAO.ActionalbleDAOListener listener) {

    }

    @Override
    public void setInspirationalListener(HlApiInsightDAO.InspirationalDAOListener listener) {

    }

    @Override
    public void setFlagAsInappropriateListener(HlApiInsightDAO.FlagAsInappropriateDAOListener listener) {

    }

    @Override
    public void setAddTagsLisetner(HlApiInsightDAO.AddTagsDAOListener listener) {

    }

    @Override
    public void setDeleteTagLisetner(HlApiInsightDAO.DeleteTagDAOListener listener) {

    }

    /**
     * Rewrites only the publish state of the row whose id is the insight's id, as set by
     * createInsight.
     */
    @Override
    public void updateInsightSafState(Insight insight) {
        // Validate
        if (insight == null) {
            throw new IllegalArgumentException("Insight cannot be null");
        }
        // Create Instance of HL Local Database
        InsightDatabase db = new InsightDatabase(context);
        // Open Database
        db.open();
        db.updateDraftSafState(insight.getId(), insight.getPublishState());
        db.close();
    }

    /**
     * cloudState is stored as given, with no range check in this method.
     */
    @Override
    public void updateInsightState(Insight insight, int cloudState) {
        // Validate
        if (insight == null) {
            throw new IllegalArgumentException("Insight cannot be null");
        }
        // Create Instance of HL Local Database
        InsightDatabase db = new InsightDatabase(context);
        // Open Database
        db.open();
        db.updateDraftState(insight.getId(), cloudState);
        db.close();
    }

    /**
     * {@inheritDoc}
     * This method is a synchronous delete insight method, i.e. it is performed
     * on the current thread.
     *
     * @throws IllegalArgumentException Insight cannot be null
     */
    @Override
    public void deleteInsight(Insight insight, boolean deleteAssets) {
        // Validate
        if (insight == null) {
            throw new IllegalArgumentException("Insight cannot be null");
        }
        // Asset files go first, then the row. The row is removed even when some file deletions
        // fail, and with deleteAssets false the files stay on disk.
        if (deleteAssets)
            deleteInsightResources(context, insight);
        deleteInsightDataFromDb(context, insight);
    }

    /**
     * Delete insight resources.
     *
     * @param context the context
     * @param insight the insight
     */
    private void deleteInsightResources(Context context, Insight insight) {
        // Delete the thumbnail
        boolean thumbnailDeleted = FileIO.deleteFile(context, insight.getThumbnailUri());
        // FileIO's result is used only for logging; a false return is not treated as an error.
        if (thumbnailDeleted) {
            Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO thumbnail deleted");
        }
        // check media type (video or text)
        Insight.InsightType insightType = insight.getInsightType();
        // Text insights lose only their thumbnail; media files are deleted only for VIDEO.
        if (insightType == Insight.InsightType.VIDEO) {
            InsightContent content = insight.getContent();
            // check the stream (one-cut single, 2-seg, 3-seg or 4-seg)
            if (insight.isFourSegmented()) {
                // Removes the four segment files, each logged separately when FileIO reports
                // success.
                boolean deletedFourFirstPart = FileIO.deleteFile(context, content.getFourFirstSeg());
                if (deletedFourFirstPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video fourFirst part deleted");
                }

                boolean deletedFourSecondPart = FileIO.deleteFile(context, content.getFourSecondSeg());
                if (deletedFourSecondPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video fourSecond part deleted");
                }

                boolean deletedFourThirdPart = FileIO.deleteFile(context, content.getFourThirdSeg());
                if (deletedFourThirdPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video fourThird part deleted");
                }

                boolean deletedFourFourthPart = FileIO.deleteFile(context, content.getFourFourthSeg());
                if (deletedFourFourthPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video fourFourth part deleted");
                }


            }
            // This chain starts with a plain if rather than else-if, so a four-segmented insight
            // passes through it too and, unless it is also segmented or dual, reaches the else
            // branch and has its full-content file deleted as well.
            if (insight.isSegmented()) {
                // delete video context part
                boolean deletedContextPart = FileIO.deleteFile(context, content.getContext());
                if (deletedContextPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video context part deleted");
                }

                // delete video key points part
                boolean deletedKeyPointsPart = FileIO.deleteFile(
                        context, content.getKeyPoints());
                if (deletedKeyPointsPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video key points part deleted");
                }

                // delete video next steps part
                boolean deletedNextStepsPart = FileIO.deleteFile(
                        context, content.getNextSteps());
                if (deletedNextStepsPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video next steps part deleted");
                }

            }
            else if (insight.isDualSegmented()) {

                // delete video first seg part
                boolean deletedFirstSegPart = FileIO.deleteFile(
                        context, content.getFirstSeg());
                if (deletedFirstSegPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video first seg part deleted");
                }

                // delete video second part
                boolean deletedSecondSegPart = FileIO.deleteFile(
                        context, content.getSecondSeg());
                if (deletedSecondSegPart) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video second part deleted");
                }
            }
            else {
                // delete video full content
                boolean deletedFullContent = FileIO.deleteFile(
                        context, content.getFullContent());
                if (deletedFullContent) {
                    Logger.d(Logger.LogFor.HL_DAO, "HlLocalDatabaseInsightDAO", "%s", "HlLocalDatabaseInsightDAO video full content deleted");
                }
            }

        }
    }

    /**
     * Delete insight data from db.
     *
     * @param context the context
     * @param insight the insight
     */
    private void deleteInsightDataFromDb(Context context, Insight insight) {
        // Delete the insight from the database
        InsightDatabase insightdb = new InsightDatabase(context);
        // A fresh connection is opened just for the removal, keyed by insight.getId().
        insightdb.open();
        insightdb.removeDraft(insight.getId());
        insightdb.close();
    }

    /**
     * Overwrites the stored remote data with the insight's current remote URLs and field maps, the
     * same fields createInsight stores, so it suits refreshing a row after uploads.
     */
    @Override
    public void updateInsightRemoteData(Insight insight) {

        // Validate
        if (insight == null) {
            throw new IllegalArgumentException("Insight cannot be null");
        }
        // Create instance of HL Local Database
        InsightDatabase db = new InsightDatabase(context);
        // Open Database
        db.open();
        // Store insight remote uris in database
        InsightDatabase.RemoteData remoteData = new InsightDatabase.RemoteData();
        remoteData.mergedUrl = insight.getRemoteMergedVideoUri();
        remoteData.thumbnailUrl = insight.getRemoteThumbnailUri();
        remoteData.remoteUrl = insight.getRemoteUri();
        remoteData.thumbnailUrlSigV4 = insight.getSig4RemoteThumbnailUri();
        remoteData.mergedUrlSigV4 = insight.getSigV4RemoteMergedVideoUri();
        remoteData.videoFields = insight.getVideoFields();
        remoteData.thumbnailFields = insight.getThumbnailFields();
        db.updateDraftRemoteData(insight.getId(), remoteData);

        db.close();
    }
    /**
     * Tag, circle, category and collection additions do nothing locally.
     */
    @Override
    public void AddTagsToInsight(int insightId, com.belrelix.domain.Tag[] tagObjects) {

    }

    @Override
    public List<Insight> getViewAllCircleChannelList(Criteria criteria, int numDays, int circleOrChannelId, boolean isChannel, String swimLaneName, int count, boolean ignoreCache, String requestTag) {
        return null;
    }

    @Override
    public List<Insight> getParticularUserInsights(Criteria criteria, int count, int userId,
                                                   boolean ignoreCache, String requestTag) {
        return null;
    }


    /**
     * No requests are queued locally, so there is nothing to cancel.
     */
    @Override
    public void cancelRequest(String requestTag) {
    }

    /**
     * Remote URI lists and single remote insights are not available here and return null.
     */
    @Override
    public List<Insight> getInsightUriList(Criteria criteria, int insightListMaxSize, boolean ignoreCache, String requestTag) {

        return null;
    }

    @Override
    public Insight getInsight(String uri, String requestTag) {

        return null;
    }

    @Override
    public void setGetInsightListDAOListener(HlApiInsightDAO.GetInsightListDAOListener listener) {

    }
    @Override
    public void setGetInsightDAOListener(HlApiInsightDAO.GetInsightDAOListener listener){

    }

    @Override
    public void setAddCircleLisetner(HlApiInsightDAO.AddCircleDAOListener listener) {

    }

    @Override
    public void addCircleToInsight(int insightId, Circle circle) {

    }

    @Override
    public void setAddCategoriesLisetner(HlApiInsightDAO.AddCategoriesDAOListener listener) {

    }

    @Override
    public void addCategoriesToInsight(int insightId, Categories category) {

    }

    @Override
    public List<Insight> retrieveParticularCategoryInsights(Criteria criteria, int count, int circleId, String swimLaneName, boolean ignoreCache, String requestTag) {
        return null;
    }

    @Override
    public void setAddInsightToCollectionLisetner(HlApiInsightDAO.AddInsightToCollectionDAOListener listener) {

    }

    @Override
    public void addInsightToCollection(String bookmarkUrl, int insightId) {

    }

    /**
     * Passes only the row id; the database method sets the timestamp itself.
     */
    @Override
    public void updateSafTimestamp(Insight insight) {
        // Validate
        if (insight == null) {
            throw new IllegalArgumentException("Insight cannot be null");
        }
        // Create instance of HL Local Database
        InsightDatabase db = new InsightDatabase(context);
        // Open Database
        db.open();
        db.updateDraftSafCurrentTimestamp(insight.getId());
        db.close();
    }

    @Override
    public void setGetInsightPageDAOListener(HlApiInsightDAO.GetInsightPageDAOListener listener) {

    }

    /**
     * Paged remote queries return null.
     */
    @Override
    public List<Insight> getParticularCategoryInsightPage(Criteria criteria, int categoryId, boolean ignoreCache, int pageNum, int itemsPerPage) {
        return null;
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void setShareInsightThroughMailListener(HlApiInsightDAO.ShareInsightThroughMailDAOListener listener) {

    }

    @Override
    public void shareInsightThroughMail(Insight consumedInsight, int communityId, String requestTag) {
        // Sharing through mail is not supported by the local database.
    }

    @Override
    public List<Insight> getParticularTagInsightPage(Criteria criteria, int tagId, boolean ignoreCache, int pageNum, int itemsPerPage) {

        return null;
    }

    @Override
    public List<Insight> getTrendingInsightPage(InsightFilter insightFilter, boolean ignoreCache, int pageNum, int itemsPerPage) {
        return null;
    }

    /**
     * Returns the database result unchanged; the meaning of the returned int, including the value
     * for no match, is decided by InsightDatabase.
     */
    @Override
    public int isDraftExistWithTemplateId(int templateId) {
        InsightDatabase db = new InsightDatabase(context);
        db.open();
        int draftRowId = db.isDraftExistWithTemplateId(templateId);
        db.close();
        return draftRowId;
    }

    /**
     * Has no return value and does nothing here.
     */
    @Override
    public void getUserPersonalInsights(Criteria criteria, int circleID, int numDays, int insightListMaxSize, boolean ignoreCache, String requestTag) {

    }

    @Override
    public List<Insight> getMyInsightInsightPage(Criteria criteria, boolean ignoreCache, int pageNum, int itemsPerPage) {
        return null;
    }

    /**
     * Inspiring and actionable user pages are not held locally and return null.
     */
    @Override
    public List<UserPreview> getInspiringUsersPage(int insightId, boolean ignoreCache, int pageNum, int itemsPerPage) {
        return null;
    }

    @Override
    public void setInspiringUsersPageDAOListener(GetInspiringUsersPageDAOListener listener) {

    }

    @Override
    public List<UserPreview> getActionableUsersPage(int insightId, boolean ignoreCache, int pageNum, int itemsPerPage) {
        return null;
    }

    @Override
    public void setActionableUsersPageDAOListener(GetActionableUsersPageDAOListener listener) {

    }

}
