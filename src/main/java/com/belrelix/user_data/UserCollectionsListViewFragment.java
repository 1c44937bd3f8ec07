/*
 * Shows one user's collections as a paged list. newInstance stores the user id and name in the
 * fragment arguments, and initModel later reads the id back to build the model.
 */
package com.belrelix.user_data;

import android.os.Bundle;

import com.belrelix.fragments.BaseMultiPageCollectionListViewFragment;
import com.belrelix.model.BasePaginationModel;

public class UserCollectionsListViewFragment extends BaseMultiPageCollectionListViewFragment implements
		BasePaginationModel.PaginationDataLoaderCallback {

	public static UserCollectionsListViewFragment newInstance(int mUserId, String mUserName) {

		final UserCollectionsListViewFragment myFragment = new UserCollectionsListViewFragment();

		Bundle args = new Bundle();
		args.putInt("USER_ID", mUserId);
		args.putString("USER_NAME", mUserName);

		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	protected void initModel() {
		// The id comes from the arguments set in newInstance. getInt yields 0 if the fragment was
		// created without them.
		int userId = getArguments().getInt("USER_ID");
		mModel = new UserCollectionsModel(getActivity(), userId);

	}

	@Override
	protected int getPerPageItemCount() {
		// The page size given to the base class matches the model's own page size, so both sides
		// count pages the same way.
		return UserCollectionsModel.PAGE_ITEM_NUMBER;
	}

}
