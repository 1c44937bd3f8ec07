/*
 * Fetches one category's insights page by page through the API-backed insight DAO, ordered by the
 * given criteria, eight to a page. The model registers itself as the DAO's page listener, so
 * results come back through the callbacks of its base class.
 */
package com.belrelix.browse_categories;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageInsightPaginationModel;

public class BrowseCategoriesModel extends BaseMultiPageInsightPaginationModel {

    private Context mContext;
    private int mCategoryId;
    private InsightDAO.Criteria mCriteria;

    // Implementation specific members
    public static final int PAGE_ITEM_NUMBER = 8;

    @Override
    protected void initPagination() {
        // Pagination is sized with the same PAGE_ITEM_NUMBER that the list fragment reports.
        mPagination = new Pagination(PAGE_ITEM_NUMBER);
    }

    public BrowseCategoriesModel(Context context, int categoryId, InsightDAO.Criteria criteria) {
        this.mContext = context;
        this.mCategoryId = categoryId;
        this.mCriteria = criteria;
    }

    @Override
    public void getPage(int pageIndex, boolean fromCache) {
        // A DAO is obtained on every request, and this model is set as its listener again before
        // the call, so the response returns here.
        mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).
                getInsightDAO();
        mInsightDao.setGetInsightPageDAOListener(this);
        // The DAO's boolean is the inverse of fromCache. For example, getPage(2, false) asks for
        // page 2 of mCategoryId with true and the count from getPerPageItemCount.
        mInsightDao.getParticularCategoryInsightPage(
                mCriteria,
                mCategoryId,
                !fromCache,
                pageIndex,
                getPerPageItemCount());
    }
}
