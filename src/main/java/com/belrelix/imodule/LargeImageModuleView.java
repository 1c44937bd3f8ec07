/*
 * Large-thumbnail card for one insight, built on the profile-picture module. After inflation,
 * setupView looks up the thumbnail, the play icon and the watched label and applies fonts outside
 * edit mode. setInsight then fills the title, meta row, play icon, thumbnail and both badge
 * overlays each time an insight is bound.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.domain.Insight;
import com.belrelix.utils.FontLoader;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

public class LargeImageModuleView extends ProfilePictureModuleView {

    private NetworkImageView mThumbnail;
    private ImageView mInsightType;
    private View mWatchedOverlay;
    private TextView mWatchedLabel;
    private ImageView mPlay;

    /**
     * Set by init, which every constructor skips in edit mode, so it is null in layout previews.
     */
    private Context mContext;




    public LargeImageModuleView(Context context) {
        super(context);
        if(!isInEditMode()) {
            init(context);
        }
    }

    public LargeImageModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            init(context);
        }
    }

    public LargeImageModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModuleClickListener(ModuleClickListener listener) {
        this.mListener = listener;
    }

    private void init(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups need the inflated children, so setupView runs here rather than in a
        // constructor.
        setupView();
    }

    @Override
    protected void setupView() {
        super.setupView();

        mWatchedOverlay = findViewById(R.id.thumbnail_watched_overlay);
        mWatchedLabel = (TextView) findViewById(R.id.tv_thumbnail_watched);
        mInsightType = (ImageView) findViewById(R.id.iv_insight_type);
        mThumbnail = (NetworkImageView) findViewById(R.id.thumbnail);
        mPlay = (ImageView) findViewById(R.id.play);
        if(!isInEditMode()) {
            FontLoader.setTypeface(mTitle, mContext, "Font/Nunito-Regular.ttf");
            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, mWatchedLabel);
        }

    }

    @Override
    public void setInsight(Insight insight, int badgeType) {
        super.setInsight(insight, badgeType);

        mTitle.setText(insight.getTitle());
        // Meta is always set here, even when the author or the date is null, unlike the edit card.
        mMeta.setMetaData(insight.getAuthor(), insight.getLatestVersionDate(), insight.getCircles());

        // Play icon visibility is reset on every bind, so a video card's icon does not linger on
        // the next insight.
        if(ModuleUtils.isVideoInsight(insight)) {
            mPlay.setVisibility(View.VISIBLE);
        } else {
            mPlay.setVisibility(View.GONE);
        }

        // A null thumbnail URI clears the image view's previous content.
        if(insight.getThumbnailUri() != null ) {
            ModuleUtils.setThumbnail(mContext, mThumbnail, insight.getThumbnailUri());
        } else {
            mThumbnail.setImageUrl(null, null);
        }

        // The upper overlay gets this insight's single badge and the lower one gets its build and
        // view badges.
        ModuleUtils.showSingleBadge(mBadgeOverlay, insight, 0);
        ModuleUtils.setBuildAndViewBadges(mBadgeOverlayLower, insight, false);

    }


}
