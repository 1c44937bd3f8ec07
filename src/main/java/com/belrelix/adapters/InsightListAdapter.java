package com.belrelix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * InsightAdapter over a list whose insights hold only their URI and id (user insights, search
 * results). A row fetches its insight when first shown (not while the list flings), and the result
 * takes the stub's place in the caller's list.
 */
public class InsightListAdapter extends InsightAdapter implements AbsListView.OnScrollListener,
        HlApiInsightDAO.GetInsightDAOListener {

    private static final String REQUEST_TAG = "InsightList";

    private List<Insight> mInsights;
    private final InsightDAO mInsightDao;
    private final Set<Integer> mRequested = new HashSet<>();
    private boolean mFlinging;

    public InsightListAdapter(Context context, List<Insight> data) {
        super(context, data);
        mInsights = data;
        mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getInsightDAO();
        mInsightDao.setGetInsightDAOListener(this);
    }

    @Override
    public int getCount() {
        return mInsights == null ? 0 : mInsights.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Insight insight = getItem(position);
        if (insight.getRemoteUri() != null && !mFlinging && mRequested.add(insight.getId())) {
            mInsightDao.getInsight(insight.getRemoteUri(), REQUEST_TAG);
        }
        return row;
    }

    @Override
    public void onGetInsightResponseSuccess(Insight insight, InsightDAO dao) {
        // Replies are matched to rows by id; a cached copy may come before the server's.
        if (insight == null) {
            return;
        }
        for (int i = 0; i < mInsights.size(); i++) {
            if (mInsights.get(i).getId() == insight.getId()) {
                mInsights.set(i, insight);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onGetInsightResponseError(String errorMessage, InsightDAO dao) {
        Logger.e(Logger.LogFor.HL_DAO, "InsightListAdapter", "%s", "Insight fetch failed: " + errorMessage);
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
