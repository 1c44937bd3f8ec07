/*
 * Connects insight page callbacks to the paging flow of BasePaginationModel. Successes and errors
 * are forwarded unchanged without the DAO argument, and cancel stops the request of whatever DAO a
 * subclass stored in mInsightDao; it does nothing while that field is null.
 */
package com.belrelix.model;

import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Page;

public abstract class BaseMultiPageInsightPaginationModel extends BasePaginationModel<Insight> implements HlApiInsightDAO.GetInsightPageDAOListener {

	protected InsightDAO mInsightDao;

	@Override
	public void cancel() {
		if (mInsightDao != null) {
			mInsightDao.cancelRequest();
		}
	}

	@Override
	public void onGetInsightPageResponseSuccess(Page<Insight> insightPage, boolean fromCache,
												InsightDAO insightDAO){
		onGetPageResponseSuccess(insightPage,fromCache);
	}

	@Override
	public void onGetInsightPageResponseError(String error,
											  InsightDAO insightDAO) {
		onGetPageResponseError(error);
	}
	
}
