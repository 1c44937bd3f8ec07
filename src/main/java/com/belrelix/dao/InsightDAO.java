/*
 * Declares the data-access contract for insights: list and page fetches, single-insight lookup,
 * state updates, tag, circle and category edits, uploads and request cancellation. Callbacks go to
 * listeners registered through the setters; most listener types are nested in HlApiInsightDAO, and
 * the two user-page listeners are nested here. Most fetches are keyed by a Criteria constant, and
 * they take an ignoreCache flag plus either a requestTag or a page and size pair.
 */
package com.belrelix.dao;

import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightFilter;
import com.belrelix.domain.Page;
import com.belrelix.domain.Tag;
import com.belrelix.domain.UserPreview;

import java.util.List;

public interface InsightDAO {

    /**
     * This enumeration indicates the criteria to fetch the list (or page)
     * of insights.
     */
    public enum Criteria {
        /**
         * Each constant's number equals its ordinal, running 0 to 21 in declaration order; a
         * constant inserted anywhere but the end would break that match unless every later number
         * were shifted.
         */
        TODAYS(0),

        CIRCLES_TODAYS(1), CIRCLES_MOST_RECENT(2), CIRCLES_MOST_VALUABLE(3), CIRCLES_MOST_BUILDS(4), CIRCLES_MOST_POPULAR(
                5),
        TODAYS_TRENDING(6),

        PENDING(7), DRAFT(8), USER_MOST_VALUABLE(9), USER_MOST_VIEWED(10), CURRENT_USER_VALUABLE_LIST(
                11), CURRENT_USER_RECENT_LIST(12), CURRENT_USER_BUILD_LIST(13), ALL_CIRCLE_CHANNEL(14), USER_CIRCLE_CHANNEL(15),USER_RECENT_LIST(16),
        CATEGORY_RECENT_LIST(17), CATEGORY_VALUABLE_LIST(18), CATEGORY_BUILD_LIST(19), SAF(20),
        CURRENT_USER_CIRCLES_PERSONAL(21)

        ;

        Criteria(int value) {
            this.value = value;
        }

        /**
         * Private and set only by the constructor, one number per constant.
         */
        private int value;
    }

    /**
     * This is the listener whose methods are called when the DAO has finished
     * one of its various transactions.
     */
    public interface GetInspiringUsersPageDAOListener {

        /**
         * Besides the page, the callback receives an isLocalData flag and the InsightDAO that did
         * the work, so one listener object can be shared by several DAO instances and still tell
         * which one answered.
         */
        public void onGetInspiringUsersPagePageResponseSuccess(Page<UserPreview> page,boolean isLocalData, InsightDAO dao);

        public void onGetInspiringUsersPagePageResponseError(String message, InsightDAO dao);
    }

    /**
     * This is the listener whose methods are called when the DAO has finished
     * one of its various transactions.
     */
    public interface GetActionableUsersPageDAOListener {

        /**
         * Same shape as the inspiring-users listener but with its own method names, so one class
         * can implement both and keep the two results apart.
         */
        public void onGetActionableUsersPagePageResponseSuccess(Page<UserPreview> page,boolean isLocalData, InsightDAO dao);

        public void onGetActionableUsersPagePageResponseError(String message, InsightDAO dao);
    }


    /**
     * Every setter except the two user-page ones takes a listener type nested in HlApiInsightDAO,
     * so this interface compiles only alongside that class.
     */
    public void setGetInsightDAOListener(HlApiInsightDAO.GetInsightDAOListener listener);

    public void setGetInsightListDAOListener(HlApiInsightDAO.GetInsightListDAOListener listener);

    public void setGetInsightPageDAOListener(HlApiInsightDAO.GetInsightPageDAOListener listener);

    public void setGetInsightsListener(HlApiInsightDAO.GetInsightsDAOListener listener);

    public void setInspiringUsersPageDAOListener(GetInspiringUsersPageDAOListener listener);

    public void setActionableUsersPageDAOListener(GetActionableUsersPageDAOListener listener);

    public void setCreateInsightListener(HlApiInsightDAO.CreateInsightDAOListener listener);

    public void setDeleteTagLisetner(HlApiInsightDAO.DeleteTagDAOListener listener);

    public void setAddTagsLisetner(HlApiInsightDAO.AddTagsDAOListener listener);

    public void setAddCircleLisetner(HlApiInsightDAO.AddCircleDAOListener listener);

    public void setAddCategoriesLisetner(HlApiInsightDAO.AddCategoriesDAOListener listener);

    public void setAddInsightToCollectionLisetner(HlApiInsightDAO.AddInsightToCollectionDAOListener listener);

    public void setFlagAsInappropriateListener(HlApiInsightDAO.FlagAsInappropriateDAOListener listener);

    public void setInspirationalListener(HlApiInsightDAO.InspirationalDAOListener listener);

    public void setActionableListener(HlApiInsightDAO.ActionalbleDAOListener listener);

    public void setPutInsightViewListener(HlApiInsightDAO.PutInsightViewDAOListener listener);


    public void setMarkInsightThumbnailListener(HlApiInsightDAO.MarkInsightThumbnailDAOListener listener);

    public void setShareInsightThroughMailListener(HlApiInsightDAO.ShareInsightThroughMailDAOListener listener);

    public void setMarkInsightAssetsListener(HlApiInsightDAO.MarkInsightAssetsDAOListener listener);

    public void setUploadInsightThumbnailListener(HlApiInsightDAO.UploadInsightThumbnailDAOListener listener);

    public void setUploadInsightVideoContentListener(HlApiInsightDAO.UploadInsightVideoContentDAOListener listener);


    /**
     * Deletes the given insight.
     *
     * @param insight   The insight to delete.
     * @param deleteAssets True if the insight's files should be deleted too.
     */
    public void deleteInsight(Insight insight, boolean deleteAssets);

    /**
     * @param insight The insight to update remotely.
     */
    public void updateInsightRemoteData(Insight insight);


    /**
     * Takes only an id, unlike updateInsightRemoteData and updateInsightState, which take the
     * Insight itself.
     */
    public void updateInsightAsViewed(int id);


    public void updateInsightState(Insight insight, int newstate);


    public void updateAsActionable(int insightId, boolean newstate);


    public void updateAsInspirational(int insightId, boolean newstate);


    /**
     * Overloaded with getInsight(String uri, String tag) further down; this form looks up by int
     * id and takes no request tag.
     */
    public Insight getInsight(int id);


    public void updateInsightSafState(Insight insight);


    public void updateSafTimestamp(Insight insight);


    public void shareInsightThroughMail(Insight insight, int communityId, String tag);


    /**
     * ignoreCache skips the cache, and page with size selects which slice of users is returned.
     */
    public List<UserPreview> getInspiringUsersPage(int insightId, boolean ignoreCache, int page, int size);


    public List<UserPreview> getActionableUsersPage(int insightId, boolean ignoreCache, int page, int size);


    public void markInsightThumbnail(Insight insight);


    public void uploadInsightThumbnail(Insight insight);


    /**
     * Each upload has two forms, a plain one and a SigV4 one, for the thumbnail and for video
     * content; the caller picks which to call for a given Insight.
     */
    public void uploadInsightSigV4Thumbnail(Insight insight);


    public void uploadInsightVideoSigV4Content(Insight insight);


    public void uploadInsightVideoContent(Insight insight);


    public void markInsightAssets(Insight insight);


    /**
     * One form takes no argument and the other takes a tag, the same kind of string the fetch
     * methods take as requestTag.
     */
    public void cancelRequest();

    public void cancelRequest(String tag);

    public void addCircleToInsight(int insightId, Circle circle);


    public void addCategoriesToInsight(int insightId, Categories categories);


    public void addInsightToCollection(String collectionId, int insightId);


    /**
     * Tags are added as an array of Tag objects, but DeleteTagFromInsight removes a single tag
     * named by a String.
     */
    public void AddTagsToInsight(int insightId, Tag[] tags);


    public void DeleteTagFromInsight(int insightId, String tag);

    public void FlagAsInapropriate(int insightId, boolean flag);

    /**
     * Has exactly the same parameters as getInsights below (criteria, count, ignoreCache and
     * requestTag), so a call site can switch between the two without changing its arguments.
     */
    public List<Insight> getInsightUriList(InsightDAO.Criteria criteria, int count, boolean ignoreCache, String requestTag);

    public List<Insight> getInsights(InsightDAO.Criteria criteria, int count, boolean ignoreCache, String requestTag);

    /**
     * This method creates a new insight on the server.
     *
     * @param insight The insight to create.
     */
    public void createInsight(Insight insight);

    public Insight getInsight(String uri, String tag);

    /**
     * Scoped by channelId and numDays as well as count; getCircleInsights has the same shape with
     * a circleId in place of the channel.
     */
    public List<Insight> getChannelInsights(Criteria criteria,  int channelId,  int numDays,  int count, boolean ignoreCache, String requestTag);

                     public List<Insight> getCircleInsights(Criteria criteria, int circleId, int numDays,int count, boolean ignoreCache,String requestTag);

    /**
     * Unlike the channel and circle fetches, this takes no number of days.
     */
    List<Insight> getParticularUserInsights(Criteria criteria, int count, int userId, boolean ignoreCache, String requestTag);

     List<Insight> getParticularTagInsightPage(Criteria criteria,  int tagId, boolean ignoreCache, int page,  int size);

    public List<Insight> getMyInsightInsightPage(Criteria criteria, boolean ignoreCache, int page,  int size);

    /**
     * The only insight fetch that takes an InsightFilter in place of a Criteria.
     */
    public List<Insight> getTrendingInsightPage(InsightFilter filter, boolean ignoreCache, int page, int size);

    public List<Insight> retrieveParticularCategoryInsights(Criteria criteria, int count, int categoryId, String swimLaneName, boolean ignoreCache, String requestTag);

    public List<Insight> getViewAllCircleChannelList(Criteria criteria, int numDays, int circleId, boolean isChannel, String swimLaneName, int count, boolean ignoreCache, String requestTag);
    public List<Insight> getParticularCategoryInsightPage(Criteria criteria, int categoryId, boolean ignoreCache, int page, int size);
    public int isDraftExistWithTemplateId(int templateId);
    /**
     * Returns void, unlike getCircleInsights, which takes the same parameters and returns a list.
     */
    public void getUserPersonalInsights(Criteria criteria,  int circleId,  int numDays,  int count, boolean ignoreCache, String requestTag) ;

}
