package com.belrelix.dao;

import com.belrelix.domain.CollectionFilter;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Page;
import com.belrelix.edit_collections.ReorderInsightModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Most calls answer through a listener registered beforehand with its setter. Many listener types
 * are nested in HlApiCollectionsDAO, so this interface depends on that class.
 */
public interface CollectionsDAO {
    /**
     * The codes are not contiguous: 2 is not assigned.
     */
    public enum CollectionCriteria {
        TODAYS_TRENDING(0), MY_CIRCLE(1), MY_SELECTION(3), MY_COMMUNITY(4), USER_COLLECTION_LIST(5);
        private int value;

        CollectionCriteria(int value) {
            this.value = value;
        }

    }

    void addInsightToExistingCollection(Insight insight, Collections collection, String requestTag);
    void addInsightToNewCollection(Insight insight, String name, String requestTag);
    /**
     * Removal and reordering for one collection are sent through a single call and answered by one
     * listener.
     */
    void setRemoveAndReorderInsight(int collectionId, ArrayList<Integer> deletedList, ArrayList<ReorderInsightModel> reorderList, String requestTag);
    void setCollectionName(String newName, Collections collection, String requestTag);
    /**
     * Cancels requests carrying this tag. The no-argument overload below takes no tag.
     */
    void cancelRequest(String requestTag);

    void setCollectionAsCircleSelectionDAOListener(HlApiCollectionsDAO.Selection_CircleDAOListener selection_circleDAOListener);
    /**
     * Register the listener with the setter above before calling this.
     */
    void markCollectionAsCircleSelection(boolean isInsightSelectedForBuild, int collectionId,int circleId,String requestTag);

    void setCollectionAsCommunitySelectionDAOListener(HlApiCollectionsDAO.Selection_CommunityDAOListener selection_communityDAOListener);
    void markCollectionAsCommunitySelection(boolean isInsightSelectedForBuild, int collectionId, int communityId, String requestTag);

    void cancelRequest();

    List<Collections> getMyCollectionPreviewPage(int pageNum, boolean ignoreCache, int max, int count);

    List<Collections> getUserCollectionPreviewPage(int userId, int pageNum, boolean ignoreCache, int max, int count);

    void setUserCollectionPreviewPageDAOListener(GetUserCollectionPreviewPageDAOListener listener);

    void setCollectionNameDAOListener(HlApiCollectionsDAO.CollectionNameDAOListener collectionNameDAOListener);

    void setGetCollectionsDAOListener(HlApiCollectionsDAO.GetCollectionsDAOListener collectionsDAOListener);

    /**
     * collectionId is a String here, unlike the int ids used elsewhere in this interface.
     */
    Collections getParticularCollection(String requestTag,String collectionId);

    void setAddInsightToExistingCollectionListener(HlApiCollectionsDAO.AddInsightToExistingCollectionDAOListener insightInCollectionDAOListener);

    void setAddInsightToNewCollectionListener(HlApiCollectionsDAO.AddInsightToNewCollectionDAOListener insightToNewCollectionDAOListener);

    void setRemoveAndReorderInsightDAOListener(HlApiCollectionsDAO.RemoveReorderInsightDAOListener removeReorderInsightDAOListener);

    void setGetCollectionsListDAOListener(HlApiCollectionsDAO.GetCollectionsListDAOListener getCollectionsListDAOListener);

    /**
     * filter is a plain int here. getTrendingCollectionPreviewPage takes a CollectionFilter
     * instead.
     */
    List<Collections> getParticularUserCollections(CollectionCriteria criteria,int userId,int filter,boolean ignoreCache,String requestTag);


    List<Collections> getTrendingCollectionPreviewPage(CollectionFilter filterId, int pageNum, boolean ignoreCache, int max, int count);

    List<Collections> getTrendingCollections(CollectionCriteria criteria,int filter,boolean ignoreCache,String requestTag);

    void markCollectionViewed(Collections collection);

    void shareCollectionWithCircle(int groupId, int collectionId, String requestTag);

    void removeCollectionFromCircle(int groupId, int collectionId, String requestTag);

    /**
     * insightId is a String here but an int in the community and personal variants below.
     */
    void setCollectionType(int collectionType, String insightId, String requestTag);

    void setCollectionTypeDAOListener(HlApiCollectionsDAO.CollectionTypeDAOListener listener);

    void setCollectionType_Community(int communityId,int insightId,String requestTag);

    void setCollectionTypeCommunityDAOListener(HlApiCollectionsDAO.CollectionType_CommunityDAOListener listener);

    void setDeleteCollectionTypeCommunityDAOListener(HlApiCollectionsDAO.CollectionType_DeleteCommunityDAOListener listener);

    void deleteCommunityCollectionType(int communityId, int insightId, String requestTag);

    void setCollectionType_Personal(int insightId,String requestTag);

    void setCollectionTypePersonalDAOListener(HlApiCollectionsDAO.CollectionType_PersonalDAOListener listener);

    void setCollectionTypeMyCircleDAOListener(HlApiCollectionsDAO.CollectionType_MyCircleDAOListener listener);

    /**
     * On success, callbacks receive the page, whether it came from the cache, and the DAO that
     * answered.
     */
    interface GetUserCollectionPreviewPageDAOListener {
        void onGetUserCollectionPreviewPageResponseSuccess(Page<Collections> collectionsPage, boolean fromCache, CollectionsDAO collectionsDAO);

        void onGetUserCollectionPreviewResponseError(String message, CollectionsDAO collectionsDAO);
    }


}
