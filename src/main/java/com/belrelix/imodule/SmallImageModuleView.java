/*
 * Shows an insight as a compact card with a title, author and circles metadata, a network
 * thumbnail with a play icon for videos, and one badge chosen by badgeType. After inflation
 * setupView finds the image views, sets the title font and registers this view to receive the meta
 * view's taps. setInsight then fills everything from the insight.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.domain.Insight;
import com.belrelix.utils.FontLoader;
import com.belrelix.winsight.R;

public class SmallImageModuleView extends BaseModuleView {

    private NetworkImageView mThumbnail;
    private ImageView mPlay;
    private Context mContext;

    /**
     * The context is kept only outside the layout editor; setupView uses it just for the font,
     * which is also skipped there.
     */
    public SmallImageModuleView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SmallImageModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SmallImageModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModuleClickListener(ModuleClickListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupView();
    }

    @Override
    protected void setupView() {
        super.setupView();
        mThumbnail = (NetworkImageView) findViewById(R.id.thumbnail);
        mPlay = (ImageView) findViewById(R.id.play);

        if (!isInEditMode()) {
            FontLoader.setTypeface(mTitle, mContext, "Font/Nunito-Regular.ttf");
        }

        // Passing this requires the view to be a ModuleMetaClickListener, so taps on the author or
        // on a circle in the meta rows reach this module.
        mMeta.setModuleMetaClickListener(this);
    }

    @Override
    public void setInsight(Insight insight, int badgeType) {

        super.setInsight(insight, badgeType);
        mTitle.setText(insight.getTitle());
        mMeta.setMetaData(insight.getAuthor(),
                insight.getCircles());

        if (ModuleUtils.isVideoInsight(insight)) {
            mPlay.setVisibility(VISIBLE);
        } else {
            mPlay.setVisibility(GONE);
        }

        ModuleUtils.setThumbnail(mContext, mThumbnail, insight.getThumbnailUri());
        ModuleUtils.showSingleBadge(mBadgeOverlay,insight,badgeType);
    }
}
