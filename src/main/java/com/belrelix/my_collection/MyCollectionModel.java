/*
 * Fetches collection previews eight per page, with at most two thumbnails per collection, through
 * the collections DAO supplied by the DAO factory.
 */
package com.belrelix.my_collection;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageCollectionPaginationModel;

public class MyCollectionModel extends BaseMultiPageCollectionPaginationModel {

    private final int MAX_THUMBNAILS_PER_COLLECTIONS = 2;
    private Context mContext;
    public static final int PAGE_ITEM_NUMBER = 8;

    public MyCollectionModel(Context context) {
        mContext = context;
    }

    @Override
    protected void initPagination() {
        mPagination = new Pagination(PAGE_ITEM_NUMBER);
    }

    @Override
    public void getPage(int pageIndex, boolean fromCache) {
        // A new DAO is obtained for each page request and stored in mCollectionsDao, so cancel
        // targets the latest request. The fromCache flag is passed to the DAO inverted.
        mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getCollectionsDAO();
        mCollectionsDao.setUserCollectionPreviewPageDAOListener(this);
        mCollectionsDao.getMyCollectionPreviewPage(MAX_THUMBNAILS_PER_COLLECTIONS, !fromCache, pageIndex,getPerPageItemCount());
    }
}
