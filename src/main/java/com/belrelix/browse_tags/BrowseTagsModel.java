/*
 * Fetches one tag's insights page by page from the API-backed insight DAO, ordered by the given
 * criteria, eight per page. The model registers as the DAO's page listener, so results arrive
 * through its base class's callbacks.
 */
package com.belrelix.browse_tags;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageInsightPaginationModel;

public class BrowseTagsModel extends BaseMultiPageInsightPaginationModel {

    private Context mContext;
    private int mTagId;
    private InsightDAO.Criteria mCriteria;

    // Implementation specific members
    public static final int PAGE_ITEM_NUMBER = 8;

    public BrowseTagsModel(Context context, int tagId, InsightDAO.Criteria criteria) {
        this.mContext = context;
        this.mTagId = tagId;
        this.mCriteria = criteria;
    }

    @Override
    protected void initPagination() {
        // The page size matches the value getPerPageItemCount reports in the list fragment.
        mPagination = new Pagination(PAGE_ITEM_NUMBER);
    }

    @Override
    public void getPage(int pageIndex, boolean fromCache) {
        // A DAO is obtained on each request and the listener is set before the call, so the
        // response is delivered to this model.
        mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).
                getInsightDAO();
        mInsightDao.setGetInsightPageDAOListener(this);
        // The boolean passed is the negation of fromCache. For example, getPage(0, true) asks for
        // page 0 of mTagId with false.
        mInsightDao.getParticularTagInsightPage(
                mCriteria,
                mTagId,
                !fromCache,
                pageIndex,
                getPerPageItemCount());
    }
}
