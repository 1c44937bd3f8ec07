/*
 * Card for an insight inside a collection being edited, adding move, delete and reorder controls
 * to the profile-picture module layout. setupView runs after inflation and wires the move and
 * delete buttons to an EditModuleClickListener. It also makes only the main layout area, not the
 * whole card, report insight taps to the module listener. setInsight either hides every part of
 * the card when the insight has no badge, or fills the title, meta, thumbnail, play icon and
 * badge. The insight passed to these handlers is this class's own mInsight, which is stored only
 * in the badge branch.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.domain.Insight;
import com.belrelix.utils.FontLoader;
import com.belrelix.widget.BadgeOverlayView;
import com.belrelix.winsight.R;

public class EditCollectionModuleView extends ProfilePictureModuleView {

    private ImageView mPlay;
    private RelativeLayout mThumbnailVG;
    private NetworkImageView mThumbnail;
    private ImageButton mBtnMoveInsight;
    private ImageButton mBtnDeleteInsight;
    private ImageView mBtnReorderInsight;

    protected EditModuleClickListener mEditListener;
    private View mClickableArea;
    /**
     * Set only when a badged insight is shown, so after a badge-less insight it still holds the
     * previous one.
     */
    private Insight mInsight;

    private Context mContext;

    /**
     * This class's own overlay field, filled in setupView from badge_overlay and used by
     * setInsight.
     */
    protected BadgeOverlayView mBadgeOverlay;


    public interface EditModuleClickListener {
        public void onMoveInsightClicked(Insight insight);
        public void onDeleteInsightClicked(Insight insight);
        public void onReorderClicked(Insight insight);
    }

    public EditCollectionModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public EditCollectionModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EditCollectionModuleView(Context context) {
        super(context);
        mContext = context;
    }

    public void setEditModuleClickListener(EditModuleClickListener listener) {
        this.mEditListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setupView runs here because the child views only exist once inflation finishes.
        setupView();
    }

    @Override
    protected void setupView() {
        super.setupView();

        mThumbnail = (NetworkImageView) findViewById(R.id.thumbnail);
        mPlay = (ImageView) findViewById(R.id.play);
        mThumbnailVG = (RelativeLayout) findViewById(R.id.vg_thumbnail);
        mBtnMoveInsight = (ImageButton) findViewById(R.id.btn_move_insight);
        mBtnDeleteInsight = (ImageButton) findViewById(R.id.btn_delete_insight);
        mBtnReorderInsight = (ImageView) findViewById(R.id.drag_handle);
        mBadgeOverlay = (BadgeOverlayView) findViewById(R.id.badge_overlay);
        if(!isInEditMode()) {
            FontLoader.setTypeface(mTitle, mContext, "Font/Nunito-Light.ttf");
        }

        // Both button handlers call mEditListener without a null check, so
        // setEditModuleClickListener must be called before these buttons can be tapped.
        mBtnDeleteInsight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditListener.onDeleteInsightClicked(mInsight);
            }
        });

        mBtnMoveInsight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditListener.onMoveInsightClicked(mInsight);
            }
        });

        // The card itself no longer takes clicks; insight taps come only from main_layout, and
        // only when a listener and an insight are both set.
        setClickable(false);

        mClickableArea = findViewById(R.id.main_layout);
        mClickableArea.setClickable(true);
        mClickableArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null && mInsight != null) {
                    mListener.onInsightClicked(EditCollectionModuleView.this, mInsight);
                }
            }
        });
    }

    @Override
    public void setInsight(Insight insight, int badgeType) {
        // Without a badge the card is hidden piece by piece, and neither the parent setInsight nor
        // mInsight receives the insight.
        if(insight.getBadge() == null) {
            mThumbnailVG.setVisibility(View.GONE);
            mBtnMoveInsight.setVisibility(View.GONE);
            mBtnDeleteInsight.setVisibility(View.GONE);
            mBtnReorderInsight.setVisibility(View.GONE);
            mBadgeOverlay.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mMeta.setVisibility(View.GONE);

        } else {
            super.setInsight(insight, badgeType);
            mInsight = insight;
            mBtnMoveInsight.setVisibility(View.VISIBLE);
            mBtnDeleteInsight.setVisibility(View.VISIBLE);
            mBtnReorderInsight.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(insight.getTitle());
            // Meta is shown only when both the author and the version date exist; otherwise its
            // visibility is left as it was.
            if(insight.getAuthor() != null && insight.getLatestVersionDate() != null) {
                mMeta.setVisibility(View.VISIBLE);
                mMeta.setMetaData(insight.getAuthor(), insight.getLatestVersionDate(), insight.getCircles());
            }

            if(insight.getThumbnailUri() != null ) {
                ModuleUtils.setThumbnail(mContext, mThumbnail, insight.getThumbnailUri());
                // The play icon only appears over a thumbnail and marks video insights.
                if(ModuleUtils.isVideoInsight(insight)) {
                    mPlay.setVisibility(View.VISIBLE);
                } else {
                    mPlay.setVisibility(View.GONE);
                }
                mThumbnailVG.setVisibility(View.VISIBLE);
            } else {
                // Without a thumbnail URI the group is hidden.
                mPlay.setVisibility(View.GONE);
                mThumbnailVG.setVisibility(View.GONE);
            }

            if(insight.getBadge() != null) {
                mBadgeOverlay.setVisibility(View.VISIBLE);
                ModuleUtils.showSingleBadge(mBadgeOverlay, insight, 0);
            } else {
                mBadgeOverlay.setVisibility(View.GONE);
            }
        }

    }




}
