/*
 * Static helpers that the module views share to load thumbnails and profile pictures and to fill a
 * BadgeOverlayView from an insight or a collection, including choosing which single badge to show.
 */
package com.belrelix.imodule;

import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.service.ImageLoaderService;
import com.belrelix.widget.BadgeOverlayView;
import com.belrelix.winsight.R;

public class ModuleUtils {

    public static boolean isVideoInsight(Insight insight) {
        Insight.InsightType type = insight.getInsightType();
        return type == Insight.InsightType.VIDEO;
    }

    /**
     * The placeholder is set before the load starts, so the view shows it until the image arrives.
     */
    public static void setThumbnail(Context context, NetworkImageView iv, String url) {
        iv.setDefaultImageResId(R.drawable.thumbnail_loading_white_bg);
        ImageLoaderService.setImageUrl(context, iv, url);
    }

    public static void setProfilePicture(Context context, NetworkImageView iv, String url) {
        iv.setDefaultImageResId(R.drawable.ic_profile_pic_default);
        ImageLoaderService.setImageUrl(context, iv, url);
    }

    /**
     * Sets the status image, build count and view count, but unlike the other badge helpers it
     * calls no show method, so which badges are visible stays as it was.
     */
    public static void setAllBadges(BadgeOverlayView badgeOverlay, Insight insight) {
        int statusImage = getStatusImage(insight.getBadge());
        badgeOverlay.setStatusImage(statusImage);
        badgeOverlay.setBuildCount(insight.getNumOfBuilds());
        badgeOverlay.setViewCount(insight.getNumOfViews());
    }

    /**
     * badgeType picks one badge: 0 is status, 1 is build count, 2 is view count and 3 is the
     * latest version date. Any other value leaves the overlay unchanged.
     */
    public static void showSingleBadge(BadgeOverlayView badgeOverlay, Insight insight, int badgeType) {
        if (badgeType == 0) {
            int statusImage = getStatusImage(insight.getBadge());
            badgeOverlay.showOnlyStatus();
            badgeOverlay.setStatusImage(statusImage);
        } else if (badgeType == 1) {
            badgeOverlay.showOnlyBuild();
            badgeOverlay.setBuildCount(insight.getNumOfBuilds());
        } else if (badgeType == 2) {
            badgeOverlay.showOnlyView();
            badgeOverlay.setViewCount(insight.getNumOfViews());
        }else if(badgeType == 3){
            badgeOverlay.showOnlyDate();
            badgeOverlay.setDate(insight.getLatestVersionDate());
        }
    }

    /**
     * A null badge, or any value other than bronze, silver or gold, maps to the no-status image.
     */
    public static int getStatusImage(Insight.Badge badge) {
        return (badge == Insight.Badge.BRONZE) ? R.drawable.ic_badge_status_bronze
                : (badge == Insight.Badge.SILVER) ? R.drawable.ic_badge_status_silver : (badge == Insight.Badge.GOLD) ? R.drawable.ic_badge_status_gold : R.drawable.ic_badge_status_none;
    }

    /**
     * The collection count is set only when the ordered insight list is not null, so otherwise it
     * keeps its earlier value.
     */
    public static void setCollectionBadges(BadgeOverlayView badgeOverlay, Collections collection) {
        badgeOverlay.showViewAndCollection();
        badgeOverlay.setViewCount(collection.getViewCount());
        if (collection.getOrderedInsights() != null) {
            badgeOverlay.setCollectionCount(collection.getOrderedInsights().size());
        }
    }

    public static void setBuildAndViewBadges(BadgeOverlayView badgeOverlay, Insight insight, boolean withBackground) {
        badgeOverlay.showBuildsAndView(withBackground);
        badgeOverlay.setBuildCount(insight.getNumOfBuilds());
        badgeOverlay.setViewCount(insight.getNumOfViews());
    }

}
