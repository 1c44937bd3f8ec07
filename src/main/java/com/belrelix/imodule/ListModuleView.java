/*
 * Shows an insight as a list row with a title, a profile picture from the parent class, author
 * metadata, an optional thumbnail with a play icon for videos, and badges. After inflation
 * setupView finds the thumbnail views and sets the title font. setInsight then shows or hides each
 * part according to which fields of the Insight are present.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.domain.Insight;
import com.belrelix.utils.FontLoader;
import com.belrelix.winsight.R;

public class ListModuleView extends ProfilePictureModuleView {

    private NetworkImageView mThumbnail;
    private ImageView mPlay;
    private Context mContext;
    private ViewGroup mThumbnailVG;

    public ListModuleView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ListModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ListModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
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
        mThumbnailVG = (ViewGroup) findViewById(R.id.vg_thumbnail);

        if (!isInEditMode()) {
            FontLoader.setTypeface(mTitle, mContext, "Font/Nunito-Light.ttf");
        }
    }

    @Override
    public void setInsight(Insight insight, int badgeType) {
        super.setInsight(insight, badgeType);
        mTitle.setText(insight.getTitle());

        // Metadata is set only when author, date and circles are all non-null, because that
        // overload formats the date and reads the author's name; otherwise the meta view keeps
        // what it showed before.
        if (insight.getAuthor() != null) {
            if (insight.getLatestVersionDate() != null && insight.getCircles() != null) {
                mMeta.setMetaData(insight.getAuthor(),
                        insight.getLatestVersionDate(),
                        insight.getCircles());
            }
        }

        // Without a thumbnail URI the whole thumbnail group, play icon included, is hidden.
        if (insight.getThumbnailUri() != null) {
            ModuleUtils.setThumbnail(mContext, mThumbnail, insight.getThumbnailUri());

            if (ModuleUtils.isVideoInsight(insight)) {
                mPlay.setVisibility(VISIBLE);
            } else {
                mPlay.setVisibility(GONE);
            }

            mThumbnailVG.setVisibility(VISIBLE);
        } else {
            mThumbnailVG.setVisibility(GONE);
        }

        // With no badge the overlay is hidden; with one, the status, build count and view count
        // are all set.
        if (insight.getBadge() != null) {
            mBadgeOverlay.setVisibility(VISIBLE);
            ModuleUtils.setAllBadges(mBadgeOverlay, insight);
        } else {
            mBadgeOverlay.setVisibility(GONE);
        }
    }

}
