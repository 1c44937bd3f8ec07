/*
 * Fetches one user's insights from the API-backed storage in one request, picked by the criteria
 * given at construction. Only the recent-list criteria starts a load. The page index and cache
 * flag passed to getPage are not used.
 */
package com.belrelix.user_data;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.model.BaseUniPageInsightPaginationModel;

public class UserInsightsModel extends BaseUniPageInsightPaginationModel {

	private Context mContext;

	private InsightDAO.Criteria mCriteria;

	private int mUserID;

	public UserInsightsModel(Context context, int userId, InsightDAO.Criteria criteria) {
		mContext = context;
		mCriteria = criteria;
		mUserID = userId;
	}

	@Override
	public void getPage(int pageIndex, boolean fromCache) {
		// For any criteria other than USER_RECENT_LIST, getPage returns without making a request.
		switch (mCriteria) {
		case USER_RECENT_LIST:
			getParticularUserInsights(mUserID);
			break;
		default:
			break;
		}
	}

	private void getParticularUserInsights(int mUserId) {
		// A DAO is obtained on every call. It then receives the recent-list criteria, the fixed
		// value 10000, the refresh flag true and a request tag, and this model becomes its
		// listener.
		mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getInsightDAO();
		mInsightDao.getParticularUserInsights(InsightDAO.Criteria.USER_RECENT_LIST, 10000, mUserId, true,
				"UserRecentList");
		mInsightDao.setGetInsightListDAOListener(this);
	}

}
