package com.belrelix.today;

import android.content.Context;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.domain.CollectionFilter;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Page;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageCollectionPaginationModel;
import com.belrelix.winsight.WinSightApplication;

/**
 *  Trending topic collection model in Today's Trending section
 */
public class TodayCollectionSwimLaneModel extends BaseMultiPageCollectionPaginationModel {

    //Number of items per page in the swim lane
    public static final int SWIM_LANE_PER_PAGE_ITEM_NUMBER = 8;

    //Max number of thumbnails requested per collection in this particular view
    private final int MAX_THUMBNAILS_PER_COLLECTIONS = 1;

    /**
     * Page requests need a Context to reach the DAO factory.
     */
    private Context mContext;

    private CollectionFilter mFilter;

    public TodayCollectionSwimLaneModel(Context context, CollectionFilter filter) {
        mContext = context;
        mFilter = filter;
    }

    /**
     * Cancel the request
     */
    @Override
    public void cancel() {
        // Cancels by a tag built from the filter's hash. Before the first getPage there is no DAO,
        // and this does nothing.
        if (mCollectionsDao != null)
            mCollectionsDao.cancelRequest("Collections" + mFilter.hashCode());
    }

    @Override
    protected void initPagination() {
        // Page size 8 matches the fragment's per-page count.
        mPagination = new Pagination(SWIM_LANE_PER_PAGE_ITEM_NUMBER);
    }

    @Override
    public void getPage(int pageIndex, boolean fromCache) {
        // A DAO is fetched on every call and this model is set as its listener, so cancel targets
        // the latest request.
        mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getCollectionsDAO();
        mCollectionsDao.setUserCollectionPreviewPageDAOListener(this);
        // One thumbnail per collection is requested, and fromCache is passed inverted.
        mCollectionsDao.getTrendingCollectionPreviewPage(mFilter, MAX_THUMBNAILS_PER_COLLECTIONS,
                !fromCache, pageIndex, getPerPageItemCount());
    }

    @Override
    public void onGetUserCollectionPreviewPageResponseSuccess(Page<Collections> collectionsPage, boolean returnedFromCache, CollectionsDAO dao) {
        super.onGetUserCollectionPreviewPageResponseSuccess(collectionsPage, returnedFromCache, dao);

        // The event is posted only for a first page from the network. Cached results and later
        // pages post nothing.
        if (!returnedFromCache) {
            if (getCurrentPageIndex() == 1) {
                //Post an event here for UI customization general purpose
                WinSightApplication.getInstance().getBus().post(new EnvelopeToday());
            }
        }
    }

    @Override
    public void onGetUserCollectionPreviewResponseError(String error, CollectionsDAO dao) {
        super.onGetUserCollectionPreviewResponseError(error, dao);

        //Post an event here for UI customization general purpose on error fetching.
        EnvelopeToday envelope = new EnvelopeToday();
        // The error flag tells listeners this is a failure. It is posted for an error on any page,
        // not just the first.
        envelope.error = true;
        WinSightApplication.getInstance().getBus().post(envelope);
    }
}
