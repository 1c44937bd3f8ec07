package com.belrelix.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.consume.ConsumeView;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.imodule.BaseModuleView;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The strip of a learning list's insights over the consume screen: small cards (with a picture
 * when the insight has a thumbnail), the one being consumed fully opaque. A learning list names its
 * insights only by id, URI and title, so a card fetches its insight when first shown (not while
 * the strip settles from a fling) and the result takes the stub's place. A tap on a loaded card
 * selects it and hands it to the ClickListener; once the first insight has loaded, the consume
 * screen is shown with it.
 */
public class ConsumeInsightOverlayAdapter extends RecyclerView.Adapter<ConsumeInsightOverlayAdapter.ModuleViewHolder>
        implements HlApiInsightDAO.GetInsightDAOListener {

    public interface ClickListener {
        void onItemClicked(Insight insight, int position, View v);
    }

    private static final String REQUEST_TAG = "ConsumeInsightOverlay";
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;

    private List<Insight> mInsights;
    private LayoutInflater mLayoutInflater;
    private ClickListener mListener;
    private final InsightDAO mInsightDao;
    private final Set<Integer> mRequested = new HashSet<>();
    private boolean mSettling;
    private boolean mBinding;
    private int mSelectedId = -1;
    private int mSelectedPosition = -1;

    public ConsumeInsightOverlayAdapter(Activity context, List<Insight> insights, ClickListener listener) {
        mInsights = insights;
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;
        mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getInsightDAO();
        mInsightDao.setGetInsightDAOListener(this);
    }

    @Override
    public int getItemCount() {
        return mInsights == null ? 0 : mInsights.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mInsights.get(position).getThumbnailUri() != null ? TYPE_IMAGE : TYPE_TEXT;
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_IMAGE ? R.layout.item_viewpoint_image_small : R.layout.item_viewpoint_text_small;
        final ModuleViewHolder holder = new ModuleViewHolder(
                (BaseModuleView) mLayoutInflater.inflate(layout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Insight insight = mInsights.get(position);
                // An insight still loading has no badge and cannot be consumed yet.
                if (insight.getBadge() == null) {
                    return;
                }
                mSelectedId = insight.getId();
                iterateAllAndMaintainSelection();
                notifyDataSetChanged();
                mListener.onItemClicked(insight, position, v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        Insight insight = mInsights.get(position);
        if (insight.getRemoteUri() != null && !mSettling && mRequested.add(insight.getId())) {
            // A cached copy comes back at once, while this card is bound: it is shown right here.
            mBinding = true;
            mInsightDao.getInsight(insight.getRemoteUri(), REQUEST_TAG);
            mBinding = false;
        }
        holder.mModule.setInsight(mInsights.get(position), 0);
        holder.itemView.setAlpha(position == mSelectedPosition ? 1f : 0.6f);
    }

    /**
     * Finds the selected insight again after the list changed, so the right card stays marked.
     */
    public void iterateAllAndMaintainSelection() {
        mSelectedPosition = -1;
        for (int i = 0; i < mInsights.size(); i++) {
            if (mInsights.get(i).getId() == mSelectedId) {
                mSelectedPosition = i;
                break;
            }
        }
    }

    /**
     * Fetching follows the scroll state alone; the offsets need no work.
     */
    public void onScrolled(int dx, int dy) {
    }

    public void onScrollStateChanged(int newState) {
        mSettling = newState == RecyclerView.SCROLL_STATE_SETTLING;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Rebinds the cards in sight, which fetches those skipped while settling.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onGetInsightResponseSuccess(Insight insight, InsightDAO dao) {
        // Replies are matched to cards by id; a cached copy may come before the server's.
        if (insight == null) {
            return;
        }
        for (int i = 0; i < mInsights.size(); i++) {
            if (mInsights.get(i).getId() == insight.getId()) {
                mInsights.set(i, insight);
                if (!mBinding) {
                    notifyDataSetChanged();
                }
                if (i == 0 && mListener instanceof ConsumeView) {
                    // Posted, since a cached reply can come while the strip is still being laid
                    // out; the consume screen then opens on the first card.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((ConsumeView) mListener).showConsumeCollectionsView();
                        }
                    });
                }
                return;
            }
        }
    }

    @Override
    public void onGetInsightResponseError(String errorMessage, InsightDAO dao) {
        Logger.e(Logger.LogFor.HL_DAO, "ConsumeInsightOverlayAdapter", "%s", "Insight fetch failed: " + errorMessage);
    }

    public static class ModuleViewHolder extends RecyclerView.ViewHolder {
        private BaseModuleView mModule;

        public ModuleViewHolder(BaseModuleView module) {
            super(module);
            mModule = module;
        }
    }
}
