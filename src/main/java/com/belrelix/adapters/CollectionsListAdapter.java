package com.belrelix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.domain.Collections;
import com.belrelix.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * CollectionPaginationAdapter over a list whose learning lists hold only their URI and id (the
 * browse tabs). A row fetches its learning list when first shown (not while the list flings), and
 * the result takes the stub's place in the caller's list.
 */
public class CollectionsListAdapter extends CollectionPaginationAdapter implements AbsListView.OnScrollListener,
        HlApiCollectionsDAO.GetCollectionsDAOListener {

    private static final String REQUEST_TAG = "CollectionsList";

    private List<Collections> mCollections;
    private final CollectionsDAO mCollectionsDao;
    private final Set<Integer> mRequested = new HashSet<>();
    private boolean mFlinging;

    public CollectionsListAdapter(Context context, List<Collections> data) {
        super(context, data);
        mCollections = data;
        mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCollectionsDAO();
        mCollectionsDao.setGetCollectionsDAOListener(this);
    }

    @Override
    public int getCount() {
        return mCollections == null ? 0 : mCollections.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Collections collection = getItem(position);
        if (collection.getRemoteUri() != null && !mFlinging && mRequested.add(collection.getId())) {
            mCollectionsDao.getParticularCollection(collection.getRemoteUri(), REQUEST_TAG);
        }
        return row;
    }

    @Override
    public void onGetCollectionsResponseSuccess(Collections collection, CollectionsDAO dao) {
        // Replies are matched to rows by id.
        if (collection == null) {
            return;
        }
        for (int i = 0; i < mCollections.size(); i++) {
            if (mCollections.get(i).getId() == collection.getId()) {
                mCollections.set(i, collection);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onGetCollectionsResponseError(String error, CollectionsDAO dao) {
        Logger.e(Logger.LogFor.HL_DAO, "CollectionsListAdapter", "%s", "Learning list fetch failed: " + error);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mFlinging = scrollState == SCROLL_STATE_FLING;
        if (scrollState == SCROLL_STATE_IDLE) {
            // Rebinds the rows in sight, which fetches those skipped during the fling.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
