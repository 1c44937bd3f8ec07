/*
 * Paged source of the current user's collections for this screen, 8 per page, each preview asking
 * for up to 2 thumbnails. getPage looks up the collections DAO, registers this model as its page
 * listener and requests the page. The result reaches the model through that listener.
 */
package com.belrelix.add_to_collections;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageCollectionPaginationModel;

public class AddToCollectionModel extends BaseMultiPageCollectionPaginationModel {
    public static final int PAGE_ITEM_NUMBER = 8;
    private Context mContext;
    private Insight mInsight;
    private final int MAX_THUMBNAILS_PER_COLLECTIONS = 2;

    public AddToCollectionModel(Context context, Insight insight) {
        this.mContext = context;
        this.mInsight = insight;
    }

    @Override
    protected void initPagination() {
        mPagination = new Pagination(PAGE_ITEM_NUMBER);
    }

    public Insight getInsight() {
        return mInsight;
    }

    @Override
    public void getPage(int pageIndex, boolean fromCache) {
        // A new DAO lookup happens on every page request, and the listener is set again before
        // each call so the reply comes back here.
        mCollectionsDao = DAOFactory.getDAOFactory(
                DAOFactory.PersistentStorageType.HL_API, mContext).getCollectionsDAO();
        mCollectionsDao.setUserCollectionPreviewPageDAOListener(this);
        // The negation of fromCache is passed on, so a request not served from cache asks the DAO
        // for a fresh fetch.
        mCollectionsDao.getMyCollectionPreviewPage(MAX_THUMBNAILS_PER_COLLECTIONS, !fromCache, pageIndex, getPerPageItemCount());
    }
}
