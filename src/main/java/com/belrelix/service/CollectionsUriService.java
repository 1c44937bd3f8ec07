/*
 * Bridges the collection UI contract to the HL_API collections DAO. Each request method forwards
 * its arguments to the DAO, and the DAO calls back into this object, which relays the result to
 * the UI listener set for that operation. One instance shares a single DAO and a single listener
 * per operation, so results of concurrent requests of the same kind all reach the same listener.
 * Each listener setter must run before its request, because the relay methods call the listener
 * without a null check.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;

public class CollectionsUriService implements CollectionsUriController, HlApiCollectionsDAO.GetCollectionsDAOListener, HlApiCollectionsDAO.AddInsightToExistingCollectionDAOListener, HlApiCollectionsDAO.AddInsightToNewCollectionDAOListener {

    private GetCollectionFromUriListener mGetCollectionsFromUriListener;
    private AddInsightToExistingCollectionListener mAddToExistingCollectionListener;
    private AddInsightToNewCollectionListener mAddToNewCollectionListener;
    private CollectionsDAO mCollectionsDao;

    public CollectionsUriService(Context context) {
        mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCollectionsDAO();
        // The service registers itself as the DAO's listener for all three operations right after
        // obtaining the DAO, so the relays are in place before any response can arrive.
        mCollectionsDao.setGetCollectionsDAOListener(this);
        mCollectionsDao.setAddInsightToExistingCollectionListener(this);
        mCollectionsDao.setAddInsightToNewCollectionListener(this);
    }

    @Override
    public void setCollectionFromUriListener(GetCollectionFromUriListener listener) {
        mGetCollectionsFromUriListener = listener;
    }

    @Override
    public void getCollectionFromUri(String uri, boolean ignoreCache, String requestTag) {
        mCollectionsDao.getParticularCollection(uri, requestTag);
    }

    @Override
    public void onGetCollectionsResponseSuccess(Collections mCollections, CollectionsDAO collectionDao) {
        // The DAO reference from the callback is not forwarded; the listener receives only the
        // collections.
        mGetCollectionsFromUriListener.onGetCollectionFromUriSuccess(mCollections);
    }

    @Override
    public void onGetCollectionsResponseError(String responseString, CollectionsDAO collectionDao) {
        mGetCollectionsFromUriListener.onGetCollectionFromUriError(responseString);
    }

    @Override
    public void cancelRequest(String requestTage) {
        // Cancels through the DAO using the same tag given to a request method, so a caller must
        // keep the tag it used.
        mCollectionsDao.cancelRequest(requestTage);
    }

    @Override
    public void addInsightToExistingCollection(Insight mInsight, Collections mCollection, String requestTag) {
        mCollectionsDao.addInsightToExistingCollection(mInsight, mCollection, requestTag);
    }

    @Override
    public void onAddInsightToExistingCollectionDAOSuccess(CollectionsDAO collectionDao) {
        mAddToExistingCollectionListener.onAddInsightToExistingCollectionSuccess();
    }

    @Override
    public void onAddInsightToExistingCollectionDAOError(String responseString) {
        // Error text from the DAO reaches the listener unchanged.
        mAddToExistingCollectionListener.onAddInsightToExistingCollectionError(responseString);
    }

    @Override
    public void setAddToExistingCollectionListener(AddInsightToExistingCollectionListener listener) {
        mAddToExistingCollectionListener = listener;
    }

    @Override
    public void addInsightToNewCollection(Insight mInsight, String mNewCollectionName, String requestTag) {
        mCollectionsDao.addInsightToNewCollection(mInsight, mNewCollectionName, requestTag);
    }

    @Override
    public void setAddToNewCollectionListener(AddInsightToNewCollectionListener listener) {
        mAddToNewCollectionListener = listener;
    }

    @Override
    public void onAddInsightToNewCollectionDAOSuccess(Collections mCollection, CollectionsDAO collectionDao) {
        mAddToNewCollectionListener.onAddInsightToNewCollectionSuccess(mCollection);
    }

    @Override
    public void onAddInsightToNewCollectionDAOError(String responseString) {
        mAddToNewCollectionListener.onAddInsightToNewCollectionError(responseString);
    }

}
