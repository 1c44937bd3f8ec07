/*
 * Declares the builds data-access contract for an insight: fetching its build list, liking a build
 * and posting a new one. Each operation answers through its own nested listener, which the caller
 * registers with the matching setter before starting the call.
 */
package com.belrelix.dao;

import com.android.volley.VolleyError;
import com.belrelix.domain.Build;

import java.util.List;

import org.json.JSONObject;

public interface BuildsDAO {
    interface BuildsListDAOListener {
        void onGetBuildsListResponseSuccess(List<Build> builds);
        void onGetCachedBuildsListStatusResponseSuccess(List<Build> builds);
        void onGetCachedBuildsListStatusResponseError();
        void onGetBuildsListResponseError();
    }
    /**
     * With ignoreCache false, HlApiBuildsDAO reports a cached-status callback first and still
     * queues the network request, so two callbacks arrive.
     */
    void getBuildsList(boolean ignoreCache,int insightId,String requestTag);
    void setBuildsListDAOListener(BuildsListDAOListener buildsListDAOListener);

    void cancelRequest(String requestTag);


    interface LikeBuildsDAOListener{
        void onLikeBuildResponseSuccess(JSONObject jsonObject);
        void onLikeBuildResponseError(VolleyError error);
    }
    void putLikeABuild (int insightId ,int buildId);
    void setBuildsLikeDAOListener(LikeBuildsDAOListener likeBuildsDAOListener);
    interface AddBuildsDAOListener{
        void onAddBuildResponseSuccess(JSONObject jsonObject);
        void onAddBuildResponseError(VolleyError error);
    }
    /**
     * HlApiBuildsDAO.buildJson reads fields[0] as "url", sent only when non-empty, and fields[1]
     * as "text".
     */
    void addBuild(int insightId,String[] fields);
    void setAddBuildDAOListener(AddBuildsDAOListener addBuildDAOListener);
}
