/*
 * Abstract base for list module cards that show either an insight or a collection and report taps
 * to one ModuleClickListener. Subclasses call setupView once their layout is inflated. It looks up
 * the shared meta row, the title and the two badge overlays, and registers this view as the meta
 * row's click listener so circle and author taps pass straight through. A tap on the card itself
 * is routed by whichever item is set, and the insight is checked first. Every callback does
 * nothing until a listener has been set.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrelix.domain.Circle;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.User;
import com.belrelix.widget.BadgeOverlayView;
import com.belrelix.winsight.R;

public abstract class BaseModuleView extends RelativeLayout implements ModuleMetaView.ModuleMetaClickListener {

    protected ModuleMetaView mMeta;
    protected ModuleClickListener mListener;
    protected TextView mTitle;

    protected BadgeOverlayView mBadgeOverlay;
    protected BadgeOverlayView mBadgeOverlayLower;

    /**
     * The item this card shows; when both this and mCollection are set, card taps report only the
     * insight.
     */
    protected Insight mInsight;
    protected Collections mCollection;


    public BaseModuleView(Context context) {
        super(context);
    }

    public BaseModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ModuleClickListener {
        public void onCircleClicked(Circle c);
        public void onAuthorClicked(User u);
        public void onInsightClicked(BaseModuleView source, Insight insight);
        public void onCollectionClicked(BaseModuleView source, Collections collection);
    }


    public void setModuleClickListener(ModuleClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Must run after the child views exist, since the lookups here return null before inflation
     * and the meta listener call would then throw.
     */
    protected void setupView() {
        mMeta = (ModuleMetaView) findViewById(R.id.meta);
        mTitle = (TextView) findViewById(com.auth0.lock.R.id.title);
        mBadgeOverlay = (BadgeOverlayView) findViewById(R.id.badge_overlay);
        mBadgeOverlayLower = (BadgeOverlayView) findViewById(R.id.badge_overlay_lower);
        mMeta.setModuleMetaClickListener(this);

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    if(mInsight != null ) {
                        mListener.onInsightClicked(BaseModuleView.this, mInsight);
                    } else if (mCollection != null ) {
                        mListener.onCollectionClicked(BaseModuleView.this, mCollection);
                    }
                }
            }
        });
    }

    public void setInsight(Insight insight) {
        // Delegates with a badge type of -1, so a subclass that overrides the two-argument form
        // handles both entry points.
        setInsight(insight, -1);
    }

    public void setInsight(Insight insight, int badgeType) {
        mInsight = insight;
    }

    @Override
    public void onCircleClicked(Circle circle) {
        if(mListener != null) {
            mListener.onCircleClicked(circle);
        }
    }

    @Override
    public void onAuthorClicked(User author) {
        if(mListener != null) {
            mListener.onAuthorClicked(author);
        }
    }

    public void setCollection(Collections collection) {
        this.mCollection = collection;
    }

}
