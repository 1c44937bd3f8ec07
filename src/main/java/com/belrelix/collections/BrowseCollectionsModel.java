/*
 * Fetches a user's collections for one criteria in a single request through the API-backed
 * collections DAO, passing 500 as the count. The three MY_ criteria load the signed-in user's
 * collections under a tag per criteria, while USER_COLLECTION_LIST loads the user given to the
 * three-argument constructor. Results return through the base class's listener callbacks.
 */
package com.belrelix.collections;

import android.content.Context;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.db.UserConfig;
import com.belrelix.model.BaseUniPageCollectionPaginationModel;

public class BrowseCollectionsModel extends BaseUniPageCollectionPaginationModel {
    private Context mContext;
    private CollectionsDAO.CollectionCriteria mCriteria;
    /**
     * Set only by the three-argument constructor; with the two-argument one it stays 0.
     */
    private int mUserId;

    public BrowseCollectionsModel(Context context, CollectionsDAO.CollectionCriteria criteria) {
        mContext = context;
        mCriteria = criteria;
    }

    public BrowseCollectionsModel(Context context, CollectionsDAO.CollectionCriteria criteria, int userId) {
        mContext = context;
        mCriteria = criteria;
        mUserId = userId;
    }

    @Override
    public void getPage(int pageNumber, boolean cacheForRetry) {
        // The page number and cacheForRetry are not used; a criteria without a case sends no
        // request, so no callback follows.
        switch (mCriteria) {
            case MY_CIRCLE:
                getCurrentUserCollectionsList("CollectionsMyCircle");
                break;
            case MY_SELECTION:
                getCurrentUserCollectionsList("CollectionsMySelection");
                break;
            case MY_COMMUNITY:
                getCurrentUserCollectionsList("CollectionsMyCommunity");
                break;
            case USER_COLLECTION_LIST:
                getParticularUserCollectionsList("OtherUserCollections", mUserId);
                break;
        }
    }

    private void getCurrentUserCollectionsList(String requestTag) {
        mCollectionDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getCollectionsDAO();
        // The stored id is text; parseInt throws NumberFormatException when it is not a plain
        // integer.
        int userId = Integer.parseInt(UserConfig.getUserNumID(mContext));
        mCollectionDao.getParticularUserCollections(mCriteria, 500, userId, true, requestTag);
        mCollectionDao.setGetCollectionsListDAOListener(this);
    }

    private void getParticularUserCollectionsList(String requestTag, int userId) {
        mCollectionDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getCollectionsDAO();
        mCollectionDao.getParticularUserCollections(mCriteria, 500, userId, true, requestTag);
        mCollectionDao.setGetCollectionsListDAOListener(this);
    }
}
