/*
 * Declares the circle-membership contract: a members preview for one circle and paged member
 * lists, each with its own listener setter. Page results reach GetCircleMembersPageDAOListener
 * together with the DAO that produced them and whether they came from cache.
 */
package com.belrelix.dao;

import com.android.volley.VolleyError;
import com.belrelix.domain.CircleMembersPreview;
import com.belrelix.domain.Page;
import com.belrelix.domain.UserPreview;

import java.util.List;

public interface CircleDAO {
    void getCircleMembersPreview(boolean ignoreCache, int circleId, String requestTag);

    void setCircleMembersPreviewDAOListener(GetCircleMembersPreviewDAOListener listener);

    void setCircleMembersPageDAOListener(GetCircleMembersPageDAOListener listner);

    void cancelRequest(String requestTag);

    /**
     * HlApiCircleDAO returns null here and delivers the page through the page listener,
     * synchronously when it reads the cache.
     */
    List<UserPreview> getCircleMembersPreviewPage(int circleId, boolean ignoreCache, int max, int count);

    interface GetCircleMembersPreviewDAOListener {
        void onGetCircleMembersPreviewSuccess(CircleMembersPreview preview);

        void onGetCircleMembersPreviewError(VolleyError error);
    }

    interface GetCircleMembersPageDAOListener {
        void onGetCircleMembersPageResponseError(String message, CircleDAO circleDAO);

        void onGetCircleMembersPageResponseSuccess(Page<UserPreview> memberPage, boolean fromCache, CircleDAO circleDAO);
    }

}
