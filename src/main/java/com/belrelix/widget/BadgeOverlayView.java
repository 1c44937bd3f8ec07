/*
 * Lays out five BadgeView children in a row or column: status, builds, views, date and collection,
 * in that order. Setters forward values to each badge, and show methods pick which badges are
 * visible. init builds and adds the badges once, giving every badge after the first a leading
 * margin along the orientation. Each show method sets all five visibilities, so the result does
 * not depend on earlier calls. The show methods do not undo the background and colour changes made
 * in showBuildsAndView and showBadgeInConsumeScreen.
 */
package com.belrelix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belrelix.winsight.R;

import java.util.Date;

public class BadgeOverlayView extends LinearLayout {
    protected BadgeView mStatusBadge;
    protected BadgeView mBuildsBadge;
    protected BadgeView mViewsBadge;
    protected BadgeView mDateBadge;
    protected BadgeView mCollectionBadge;

    public BadgeOverlayView(Context context) {
        super(context);
        // In the layout editor init is skipped, which leaves every badge field null; the other two
        // constructors do the same.
        if (!isInEditMode()) {
            init(context, null, 0);
        }
    }

    public BadgeOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs, 0);
        }
    }
    public BadgeOverlayView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        if(!isInEditMode()){
            init(context,attrs,defStyle);
        }
    }
    protected void init(Context context, AttributeSet attrs, int defStyle){
        // Without XML attributes the row is forced horizontal; with them, the orientation is
        // whatever the LinearLayout constructor read from the attributes.
        if(attrs==null){
            setOrientation(HORIZONTAL);
        }
        mStatusBadge = new BadgeView(context, BadgeView.BADGE_TYPE_STATUS);
        mBuildsBadge = new BadgeView(context, BadgeView.BADGE_TYPE_BUILDS);
        mViewsBadge = new BadgeView(context, BadgeView.BADGE_TYPE_VIEWS);
        mDateBadge = new BadgeView(context, BadgeView.BADGE_TYPE_DATE);
        mCollectionBadge = new BadgeView(context, BadgeView.BADGE_TYPE_COLLECTION);

        Resources res = context.getResources();
        int hmargin = res.getDimensionPixelSize(R.dimen.horizontal_badge_overlay_margin);
        int vmargin = res.getDimensionPixelSize(R.dimen.vertical_badge_overlay_margin);
        LayoutParams lParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        LayoutParams lParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        // The margin goes on the side facing the previous badge: left when horizontal, top when
        // vertical. lParams2 is one object shared by the last four badges, so changing it later
        // changes all four.
        if(getOrientation()==HORIZONTAL){
            lParams2.setMargins(hmargin,0,0,0);
        }else{
            lParams2.setMargins(0,vmargin,0,0);
        }

        mStatusBadge.setLayoutParams(lParams1);
        mBuildsBadge.setLayoutParams(lParams2);
        mViewsBadge.setLayoutParams(lParams2);
        mDateBadge.setLayoutParams(lParams2);
        mCollectionBadge.setLayoutParams(lParams2);

        // Date and collection start hidden, which matches what showAll leaves.
        mDateBadge.setVisibility(View.GONE);
        mCollectionBadge.setVisibility(View.GONE);

        // The order of these calls fixes the display order, starting from the left or top.
        addView(mStatusBadge);
        addView(mBuildsBadge);
        addView(mViewsBadge);
        addView(mDateBadge);
        addView(mCollectionBadge);
    }

    public void setStatusImage(int res) {
        // BadgeView throws IllegalStateException if a badge has no status image; the status badge
        // gets one in init.
        mStatusBadge.setStatusImage(res);
    }

    public void setBuildCount(int count) {mBuildsBadge.setCount(count);}

    public void setViewCount(int count) {
        mViewsBadge.setCount(count);
    }

    public void setDate(Date date) { mDateBadge.setDate(date); }

    public void setCollectionCount(int count) { mCollectionBadge.setCount(count); }

    public void showAll() {
        mStatusBadge.setVisibility(View.VISIBLE);
        mBuildsBadge.setVisibility(View.VISIBLE);
        mViewsBadge.setVisibility(View.VISIBLE);
        mDateBadge.setVisibility(View.GONE);
        mCollectionBadge.setVisibility(View.GONE);
    }

    public void showOnlyStatus() {
        mStatusBadge.setVisibility(View.VISIBLE);
        mBuildsBadge.setVisibility(View.GONE);
        mViewsBadge.setVisibility(View.GONE);
        mDateBadge.setVisibility(View.GONE);
        mCollectionBadge.setVisibility(View.GONE);
    }

    public void showOnlyBuild() {
        mStatusBadge.setVisibility(View.GONE);
        mBuildsBadge.setVisibility(View.VISIBLE);
        mViewsBadge.setVisibility(View.GONE);
        mDateBadge.setVisibility(View.GONE);
        mCollectionBadge.setVisibility(View.GONE);
    }

    public void showOnlyView() {
        mStatusBadge.setVisibility(View.GONE);
        mBuildsBadge.setVisibility(View.GONE);
        mViewsBadge.setVisibility(View.VISIBLE);
        mDateBadge.setVisibility(View.GONE);
        mCollectionBadge.setVisibility(View.GONE);
    }

    public void showOnlyDate() {
        mStatusBadge.setVisibility(View.GONE);
        mBuildsBadge.setVisibility(View.GONE);
        mViewsBadge.setVisibility(View.GONE);
        mDateBadge.setVisibility(View.VISIBLE);
        mCollectionBadge.setVisibility(View.GONE);
    }

    public void showViewAndCollection() {
        mStatusBadge.setVisibility(View.GONE);
        mBuildsBadge.setVisibility(View.GONE);
        mViewsBadge.setVisibility(View.VISIBLE);
        mDateBadge.setVisibility(View.GONE);
        mCollectionBadge.setVisibility(View.VISIBLE);
    }

    /**
     * With false, the backgrounds of the builds and views badges are cleared, and a later call
     * with true does not restore them.
     */
    public void showBuildsAndView(boolean withBackgound) {
        mStatusBadge.setVisibility(View.GONE);
        mBuildsBadge.setVisibility(View.VISIBLE);
        mViewsBadge.setVisibility(View.VISIBLE);
        mDateBadge.setVisibility(View.GONE);
        mCollectionBadge.setVisibility(View.GONE);
        if (!withBackgound) {
            mBuildsBadge.setBackground(null);
            mViewsBadge.setBackground(null);
        }
    }

    /**
     * Shows status, builds and views, and restyles the builds and views badges: no background,
     * white count text and white icons. It sets BadgeView's protected fields directly, which works
     * because both classes share a package.
     */
    public void showBadgeInConsumeScreen() {
        mStatusBadge.setVisibility(View.VISIBLE);
        mBuildsBadge.setVisibility(View.VISIBLE);
        mViewsBadge.setVisibility(View.VISIBLE);
        mDateBadge.setVisibility(View.GONE);
        mCollectionBadge.setVisibility(View.GONE);

        mBuildsBadge.setBackground(null);
        mViewsBadge.setBackground(null);
        mBuildsBadge.mTvCount.setTextColor(Color.WHITE);
        mViewsBadge.mTvCount.setTextColor(Color.WHITE);
        mBuildsBadge.mIvTag.setImageResource(R.drawable.ic_badge_builds_white);
        mViewsBadge.mIvTag.setImageResource(R.drawable.ic_badge_views_white);
    }
}
