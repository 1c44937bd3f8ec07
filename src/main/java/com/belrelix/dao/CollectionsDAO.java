/*
 * Declares the collections data-access contract: reading collection preview pages and lists chosen
 * by criteria, and editing a collection's insights, name and type. It also covers marking a
 * collection as a circle or community selection, sharing it with a circle, and recording views.
 * Many calls are paired with a setter whose listener type is nested in HlApiCollectionsDAO. Most
 * take a requestTag of the kind cancelRequest(String) accepts.
 */
package com.belrelix.dao;

import com.belrelix.domain.CollectionFilter;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Page;
import com.belrelix.edit_collections.ReorderInsightModel;

import java.util.ArrayList;
import java.util.List;

public interface CollectionsDAO {
    /**
     * Each criterion carries a fixed int code, and the codes skip 2, so they differ from ordinal
     * positions: MY_SELECTION has code 3 but ordinal 2.
     */
    public enum CollectionCriteria {
        TODAYS_TRENDING(0), MY_CIRCLE(1), MY_SELECTION(3), MY_COMMUNITY(4), USER_COLLECTION_LIST(5);
        private int value;

        CollectionCriteria(int value) {
            this.value = value;
        }

    }

    /**
     * The outcome goes to the listener set with setAddInsightToExistingCollectionListener, and the
     * insight and collection are passed as whole domain objects rather than ids.
     */
    void addInsightToExistingCollection(Insight insight, Collections collection, String requestTag);
    /**
     * The new collection is known only by name here, and its outcome goes to the listener set with
     * setAddInsightToNewCollectionListener.
     */
    void addInsightToNewCollection(Insight insight, String name, String requestTag);
    /**
     * A single call carries both the removals (deletedList) and the new order (reorderList) for
     * collectionId, answered through the listener from setRemoveAndReorderInsightDAOListener.
     */
    void setRemoveAndReorderInsight(int collectionId, ArrayList<Integer> deletedList, ArrayList<ReorderInsightModel> reorderList, String requestTag);
    void setCollectionName(String newName, Collections collection, String requestTag);
    void cancelRequest(String requestTag);

    void setCollectionAsCircleSelectionDAOListener(HlApiCollectionsDAO.Selection_CircleDAOListener selection_circleDAOListener);
    /**
     * isSelection gives the state to set for collectionId within circleId, and the community
     * variant below has the same shape with a communityId.
     */
    void markCollectionAsCircleSelection(boolean isSelection, int collectionId,int circleId,String requestTag);

    void setCollectionAsCommunitySelectionDAOListener(HlApiCollectionsDAO.Selection_CommunityDAOListener selection_communityDAOListener);
    void markCollectionAsCommunitySelection(boolean isSelection, int collectionId, int communityId, String requestTag);

    /**
     * Unlike cancelRequest(String) above, this overload takes no tag, so it cannot say which
     * requests to drop.
     */
    void cancelRequest();

    /**
     * Paged by pageNum and itemsPerPage, with thumbnailsPerCollection passed alongside, and the
     * list comes back as the return value rather than through a listener.
     */
    List<Collections> getMyCollectionPreviewPage(int thumbnailsPerCollection, boolean ignoreCache, int pageNum, int itemsPerPage);

    /**
     * This uses the same paging as the own-collections call, but for userId, and
     * GetUserCollectionPreviewPageDAOListener receives a Page with a fromCache flag.
     */
    List<Collections> getUserCollectionPreviewPage(int userId, int thumbnailsPerCollection, boolean ignoreCache, int pageNum, int itemsPerPage);

    void setUserCollectionPreviewPageDAOListener(GetUserCollectionPreviewPageDAOListener listener);

    void setCollectionNameDAOListener(HlApiCollectionsDAO.CollectionNameDAOListener collectionNameDAOListener);

    void setGetCollectionsDAOListener(HlApiCollectionsDAO.GetCollectionsDAOListener collectionsDAOListener);

    /**
     * The collection is named by its uri here, not by an id.
     */
    Collections getParticularCollection(String requestUri,String requestTag);

    void setAddInsightToExistingCollectionListener(HlApiCollectionsDAO.AddInsightToExistingCollectionDAOListener insightInCollectionDAOListener);

    void setAddInsightToNewCollectionListener(HlApiCollectionsDAO.AddInsightToNewCollectionDAOListener insightToNewCollectionDAOListener);

    void setRemoveAndReorderInsightDAOListener(HlApiCollectionsDAO.RemoveReorderInsightDAOListener removeReorderInsightDAOListener);

    void setGetCollectionsListDAOListener(HlApiCollectionsDAO.GetCollectionsListDAOListener getCollectionsListDAOListener);

    /**
     * criteria picks which list is requested for userId, with count and ignoreCache passed
     * alongside.
     */
    List<Collections> getParticularUserCollections(CollectionCriteria criteria,int count,int userId,boolean ignoreCache,String requestTag);


    List<Collections> getTrendingCollectionPreviewPage(CollectionFilter filter, int thumbnailsPerCollection, boolean ignoreCache, int pageNum, int itemsPerPage);

    List<Collections> getTrendingCollections(CollectionCriteria criteria,int count,boolean ignoreCache,String requestTag);

    /**
     * Only the collection is passed, with no tag and no listener of its own.
     */
    void markCollectionViewed(Collections collection);

    void shareCollectionWithCircle(int collectionId, int circleId, String requestTag);

    void removeCollectionFromCircle(int collectionId, int circleId, String requestTag);

    /**
     * collectionType is a free String, while the community and personal variants below are
     * separate calls with their own listeners.
     */
    void setCollectionType(int collectionId, String collectionType, String requestTag);

    void setCollectionTypeDAOListener(HlApiCollectionsDAO.CollectionTypeDAOListener listener);

    void setCollectionType_Community(int collectionId,int communityId,String requestTag);

    void setCollectionTypeCommunityDAOListener(HlApiCollectionsDAO.CollectionType_CommunityDAOListener listener);

    void setDeleteCollectionTypeCommunityDAOListener(HlApiCollectionsDAO.CollectionType_DeleteCommunityDAOListener listener);

    void deleteCommunityCollectionType(int collectionId, int communityId, String requestTag);

    void setCollectionType_Personal(int collectionId,String requestTag);

    void setCollectionTypePersonalDAOListener(HlApiCollectionsDAO.CollectionType_PersonalDAOListener listener);

    void setCollectionTypeMyCircleDAOListener(HlApiCollectionsDAO.CollectionType_MyCircleDAOListener listener);

    /**
     * Mirrors CircleDAO's page listener: success carries the page, whether it came from cache and
     * the DAO that produced it, while an error carries only a message.
     */
    interface GetUserCollectionPreviewPageDAOListener {
        void onGetUserCollectionPreviewPageResponseSuccess(Page<Collections> collectionsPage, boolean fromCache, CollectionsDAO collectionsDAO);

        void onGetUserCollectionPreviewResponseError(String message, CollectionsDAO collectionsDAO);
    }


}
