/*
 * Forwards collection edit requests to the HL_API collections DAO and relays each DAO outcome to
 * the UI listener set for that operation. The constructor registers this object for both DAO
 * callbacks. One instance therefore handles every type change and every remove-and-reorder request
 * it sends, and all results of one kind go to one listener.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.edit_collections.ReorderInsightModel;

import java.util.ArrayList;

public class EditCollectionsScreenService implements EditCollectionsScreenController, HlApiCollectionsDAO.CollectionTypeDAOListener, HlApiCollectionsDAO.RemoveReorderInsightDAOListener {

    private CollectionTypeListener mCollectionTypeListener;
	private RemoveReorderInsightListener mRemoveReorderInsightListener;
	private CollectionsDAO mCollectionsDao;

    public EditCollectionsScreenService(Context context) {
    	mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCollectionsDAO();
        mCollectionsDao.setCollectionTypeDAOListener(this);
    	mCollectionsDao.setRemoveAndReorderInsightDAOListener(this);
    }

    @Override
    public void setCollectionTypeListener(CollectionTypeListener listener) {
        mCollectionTypeListener = listener;
    }

    @Override
    public void setRemoveReorderInsightListener(RemoveReorderInsightListener listener) {
        mRemoveReorderInsightListener = listener;
    }
    
	@Override
	public void setCollectionType(int collectionId, String collectionType, String requestTag) {
		mCollectionsDao.setCollectionType(collectionId, collectionType, requestTag);
	}
	
	@Override
	public void setRemoveAndReorderInsight(int collectionId, ArrayList<Integer> removeInsightIds, 
			ArrayList<ReorderInsightModel> reorderedInsightModelList, String requestTag) {
		// The removal ids and the reorder list reach the DAO unchanged in one call, so a removal
		// and a reorder for the collection travel together under one tag.
		mCollectionsDao.setRemoveAndReorderInsight(collectionId, removeInsightIds, reorderedInsightModelList, requestTag);
	}

	@Override
	public void onRemoveReorderInsightDAOSuccess(CollectionsDAO collectionDao) {
		// Success carries no data to the listener, and the DAO argument is dropped.
		mRemoveReorderInsightListener.onRemoveReorderInsightSuccess();
	}

	@Override
	public void onRemoveReorderInsightDAOError(String errorMsg) {
		mRemoveReorderInsightListener.onRemoveReorderInsightError(errorMsg);
	}

	@Override
	public void onCollectionTypeDAOSuccess(CollectionsDAO collectionDao) {
		mCollectionTypeListener.onSetCollectionTypeSuccess();
	}

	@Override
	public void onCollectionTypeDAOError(String errorMsg) {
		// Set the matching listener before making a request, because these relays call it without
		// a null check.
		mCollectionTypeListener.onSetCollectionTypeError(errorMsg);
	}
}
