/*
 * Loads a user's collection previews page by page from the API-backed storage, eight collections
 * per page. The model registers itself as the DAO listener before each request so that the page
 * comes back to it.
 */
package com.belrelix.user_data;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageCollectionPaginationModel;

public class UserCollectionsModel extends BaseMultiPageCollectionPaginationModel {

	public static final int PAGE_ITEM_NUMBER = 8;
	/**
	 * Each collection in a page asks for at most two preview thumbnails.
	 */
	private final int MAX_THUMBNAILS_PER_COLLECTIONS = 2;

	private Context mContext;
	private int mUserID;

	public UserCollectionsModel(Context context, int userId) {
		super();

		mContext = context;
		mUserID = userId;
	}

	@Override
	protected void initPagination() {
		mPagination = new Pagination(PAGE_ITEM_NUMBER);
	}

	@Override
	public void getPage(int pageIndex, boolean fromCache) {

		// A DAO is obtained on every call, and this model is set as its listener before the
		// request goes out.
		mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getCollectionsDAO();
		mCollectionsDao.setUserCollectionPreviewPageDAOListener(this);
		// The DAO gets the negation of fromCache: fromCache=true passes false, and fromCache=false
		// passes true.
		mCollectionsDao.getUserCollectionPreviewPage(mUserID, MAX_THUMBNAILS_PER_COLLECTIONS, !fromCache, pageIndex,
				getPerPageItemCount());
	}
}
