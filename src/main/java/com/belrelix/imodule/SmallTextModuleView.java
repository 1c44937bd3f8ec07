/*
 * Shows an insight as a text-only compact card: a title in the light font, author and circles
 * metadata without a date, and one badge chosen by badgeType. setupView, run after inflation,
 * registers this view as the meta view's click listener. setInsight then fills the title, the
 * metadata and the badge.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.util.AttributeSet;

import com.belrelix.domain.Insight;
import com.belrelix.utils.FontLoader;

public class SmallTextModuleView extends BaseModuleView {

    private Context mContext;

    public SmallTextModuleView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SmallTextModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SmallTextModuleView(Context context, AttributeSet attrs, int defStyle) {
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
        if (!isInEditMode()) {
            FontLoader.setTypeface(mTitle, mContext, "Font/Nunito-Light.ttf");
        }

        // Registering this view here means author and circle taps in the meta rows reach this
        // module.
        mMeta.setModuleMetaClickListener(this);
    }

    @Override
    public void setInsight(Insight insight, int badgeType) {
        super.setInsight(insight, badgeType);
        mTitle.setText(insight.getTitle());
        mMeta.setMetaData(insight.getAuthor(),
                insight.getCircles());

        ModuleUtils.showSingleBadge(mBadgeOverlay, insight, badgeType);

    }
}
