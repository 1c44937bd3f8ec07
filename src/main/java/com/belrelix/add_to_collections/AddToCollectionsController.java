/*
 * Links the view to the collections DAO for a single insight. The constructor registers this
 * object as the DAO's listener for create-and-add requests. createAndAddToNewCollection forwards
 * each request, and the DAO's success or error callback is passed straight back to the view. It
 * also holds the insight the view reads for its dialog and analytics.
 */
package com.belrelix.add_to_collections;

import android.content.Context;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;

public class AddToCollectionsController implements HlApiCollectionsDAO.AddInsightToNewCollectionDAOListener {

    private AddToCollectionView mAddToCollectionView;
    private CollectionsDAO mCollectionsDao;
    private Insight mInsight;

    public AddToCollectionsController(Context context, AddToCollectionView addToCollectionView, Insight insight) {
        this.mInsight = insight;
        this.mAddToCollectionView = addToCollectionView;
        this.mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCollectionsDAO();
        // The listener is registered once here, so replies to every later
        // createAndAddToNewCollection call arrive through this object's callbacks.
        mCollectionsDao.setAddInsightToNewCollectionListener(this);
    }

    public void createAndAddToNewCollection(Insight insight, String collectionName, String requestTag) {
        mCollectionsDao.addInsightToNewCollection(insight, collectionName, requestTag);
    }

    @Override
    public void onAddInsightToNewCollectionDAOSuccess(Collections collection, CollectionsDAO dao) {
        mAddToCollectionView.onSuccessAddToNewCollections(collection);
    }

    @Override
    public void onAddInsightToNewCollectionDAOError(String error) {
        // The error text is not used; the view always shows the same generic failure dialog.
        mAddToCollectionView.onErrorAddToNewCollections();
    }

    public Insight getInsightToBeCollected() {
        return mInsight;
    }
}
