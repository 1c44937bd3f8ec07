/*
 * Shows one user's recent insights in a single-page list. newInstance packs the user id and name
 * into the arguments, and initModel reads the id back to build a UserInsightsModel with the
 * recent-list criteria.
 */
package com.belrelix.user_data;

import android.os.Bundle;

import com.belrelix.dao.InsightDAO;
import com.belrelix.fragments.BaseUniPageInsightListViewFragment;
import com.belrelix.model.BasePaginationModel;

public class UserInsightsListViewFragment extends BaseUniPageInsightListViewFragment implements
		BasePaginationModel.PaginationDataLoaderCallback {

	public static UserInsightsListViewFragment newInstance(int mUserId, String mUserName) {

		final UserInsightsListViewFragment myFragment = new UserInsightsListViewFragment();

		Bundle args = new Bundle();
		args.putInt("USER_ID", mUserId);
		args.putString("USER_NAME", mUserName);
		myFragment.setArguments(args);

		return myFragment;
	}

	
	@Override
	protected void initModel() {
		// getInt yields 0 if the arguments lack USER_ID.
		int userId = getArguments().getInt("USER_ID");
		mModel = new UserInsightsModel(getActivity(), userId, InsightDAO.Criteria.USER_RECENT_LIST);
	}

	@Override
	protected int getPerPageItemCount() {
		// Returns 0. UserInsightsModel never reads this count when it requests its list.
		return 0;
	}

}
