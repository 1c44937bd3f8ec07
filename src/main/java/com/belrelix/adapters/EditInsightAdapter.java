package com.belrelix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.imodule.EditCollectionModuleView;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The insights of a learning list being edited, as drag-sortable EditCollectionModuleView rows
 * (item_edit_insight, with its drag_handle). The adapter works on the caller's list itself, so
 * drops (remove, insert) reorder that list. A learning list names its insights only by id, URI,
 * title and position: a row fetches its insight when first shown (not while the list flings), and
 * the result takes the stub's place, keeping the stub's position in the learning list.
 */
public class EditInsightAdapter extends ArrayAdapter<Insight> implements AbsListView.OnScrollListener,
        HlApiInsightDAO.GetInsightDAOListener {

    private static final String REQUEST_TAG = "EditInsightList";

    private List<Insight> mInsights;
    private LayoutInflater mLayoutInflater;
    private EditCollectionModuleView.EditModuleClickListener mListener;
    private final InsightDAO mInsightDao;
    private final Set<Integer> mRequested = new HashSet<>();
    private boolean mFlinging;

    public EditInsightAdapter(Activity context, List<Insight> insights,
                              EditCollectionModuleView.EditModuleClickListener listener) {
        super(context, R.layout.item_edit_insight, insights);
        mInsights = insights;
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;
        mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getInsightDAO();
        mInsightDao.setGetInsightDAOListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Insight insight = getItem(position);
        EditCollectionModuleView row = (EditCollectionModuleView) convertView;
        // A row that showed a stub has its controls hidden, and showing an insight does not bring
        // them back, so such a row is not reused.
        if (row == null || row.getTag() == null) {
            row = (EditCollectionModuleView) mLayoutInflater.inflate(R.layout.item_edit_insight, parent, false);
            row.setEditModuleClickListener(mListener);
        }
        row.setInsight(insight, 0);
        // Only insights with a badge are shown in full; stubs have none.
        row.setTag(insight.getBadge() == null ? null : Boolean.TRUE);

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
            Insight shown = mInsights.get(i);
            if (shown.getId() == insight.getId()) {
                insight.setPosition(shown.getPosition());
                mInsights.set(i, insight);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onGetInsightResponseError(String errorMessage, InsightDAO dao) {
        Logger.e(Logger.LogFor.HL_DAO, "EditInsightAdapter", "%s", "Insight fetch failed: " + errorMessage);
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
