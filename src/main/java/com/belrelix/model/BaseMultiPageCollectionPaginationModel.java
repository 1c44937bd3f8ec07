/*
 * Connects collection preview page responses from the collections DAO to the paging flow of
 * BasePaginationModel. Success and error callbacks are forwarded to the shared page handlers
 * without the DAO argument, and cancel stops the request on the DAO that a subclass stored.
 */
package com.belrelix.model;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Page;

public abstract class BaseMultiPageCollectionPaginationModel extends BasePaginationModel<Collections> implements CollectionsDAO.GetUserCollectionPreviewPageDAOListener {

	/**
	 * Null until a subclass such as MyCollectionModel requests a page, so cancel does nothing
	 * before then.
	 */
	protected CollectionsDAO mCollectionsDao;

	@Override
	public void cancel() {
		if (mCollectionsDao != null) {
			mCollectionsDao.cancelRequest();
		}
	}
	
	@Override
	public void onGetUserCollectionPreviewPageResponseSuccess(Page<Collections> collectionPage, boolean fromCache, CollectionsDAO collectionDAO){
		onGetPageResponseSuccess(collectionPage,fromCache);
	}

	@Override
	public void onGetUserCollectionPreviewResponseError(String error, CollectionsDAO collectionDAO) {
		onGetPageResponseError(error);
	}
}
