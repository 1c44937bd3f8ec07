/*
 * Implements the builds contract against the HTTP API with Volley. Each operation builds a uri
 * through UriCreator, attaches the user's authentication token, queues the request on the
 * application's shared queue and forwards the answer to the listener stored by the matching
 * setter. A list fetch that may use cache first runs an AsyncTask for the cache check, reports
 * that result, and only then queues the network request. The three listener fields are read inside
 * Volley and AsyncTask callbacks, so each must be set before its operation starts.
 */
package com.belrelix.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Build;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.CacheUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.WinSightApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HlApiBuildsDAO implements BuildsDAO {
    /**
     * Written by getBuildsList and read later in CheckCacheOperation.onPostExecute, so a second
     * fetch started before the first cache check finishes replaces it and both network requests
     * carry the newer tag.
     */
    private String requestTag;
    private Context mContext;
    private BuildsListDAOListener mListener;
    private AddBuildsDAOListener mAddBuildsDAOListener;
    private LikeBuildsDAOListener mLikeBuildsDAOListener;

    public HlApiBuildsDAO(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getBuildsList(boolean ignoreCache, int insightId, String requestTag) {
        this.requestTag = requestTag;
        String uri = UriCreator.getInsightBuildsUri(HlApiDAOFactory.apiUri, insightId);
        // ignoreCache true skips the cached callbacks entirely, while false fires one cached
        // callback and then makes the same network request.
        if (ignoreCache) {
            startBuildsUrisRequest(uri, requestTag);
        } else {
            new CheckCacheOperation().execute(uri);
        }
    }

    @Override
    public void setBuildsListDAOListener(BuildsListDAOListener buildsListDAOListener) {
        this.mListener = buildsListDAOListener;
    }

    /**
     * doInBackground runs on a worker thread and leaves its result in builds, which onPostExecute
     * reads on the main thread, so the listener is called on the main thread.
     */
    private class CheckCacheOperation extends AsyncTask<String, Void, String> {
        private List<Build> builds;

        @Override
        protected String doInBackground(String... params) {
            String uri = params[0];
            builds = fetchFromCache(uri);
            return uri;
        }

        @Override
        protected void onPostExecute(String uri) {
            // A null result maps to the cached-error callback, and either way the network request
            // follows, so the listener later gets a second answer.
            if (builds != null) {
                mListener.onGetCachedBuildsListStatusResponseSuccess(builds);
            } else {
                mListener.onGetCachedBuildsListStatusResponseError();
            }
            // Queuing only after the cached callback keeps the cached answer ahead of the live
            // one.
            startBuildsUrisRequest(uri, requestTag);
        }
    }

    // Cached builds are never parsed, so this always yields null.
    private List<Build> fetchFromCache(String uri) {
        // The cache read here only decides whether the not-cached message is logged.
        JSONObject jsonBuilds = CacheUtils.getJSON(mContext, uri);
        if (jsonBuilds == null) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiBuildsListDAO", "fetchFromCache() builds uri list not cached.");
        }
        return null;
    }

    /**
     * The tag is given to both the request and the queue, and it is the same value that
     * cancelRequest passes to cancelAll.
     */
    private void startBuildsUrisRequest(String uri, String requestTag) {
        Logger.d(Logger.LogFor.HL_DAO, "HlApiBuildsListDAO", "Fetch Builds list from server using uri %s", uri);
        JsonObjectRequest jsonObjectRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), requestTag).create(buildsListSuccessListener, buildsListErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(jsonObjectRequest, requestTag);
    }

    private Response.Listener<JSONObject> buildsListSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiBuildsListDAO", "Inside sucess for buildsList fetch %s", response.toString());
            // A null parse result is treated as failure, so onGetBuildsListResponseError covers
            // both unparseable bodies and HTTP errors.
            List<Build> buildsList = JSONMarshal.JSONtoBuildsList(response);
            if (buildsList != null) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiBuildsListDAO", " buildList %s", buildsList);
                mListener.onGetBuildsListResponseSuccess(buildsList);
            } else {
                mListener.onGetBuildsListResponseError();
            }
        }
    };
    private Response.ErrorListener buildsListErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiBuildsListDAO", "Inside buildsList Error handler");
            error.printStackTrace();
            mListener.onGetBuildsListResponseError();
        }
    };
    /*put the like*/
    private Response.Listener<JSONObject> onSuccesslikeABuildListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // The response JSON is forwarded unparsed.
            mLikeBuildsDAOListener.onLikeBuildResponseSuccess(jsonObject);
        }
    };
    private Response.ErrorListener OnErrorlikeABuildListnr = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mLikeBuildsDAOListener.onLikeBuildResponseError(volleyError);
        }
    };

    @Override
    public void putLikeABuild(int insightId,int buildId) {
        // The body is always {"like": true}, so this call has no way to send false.
        JSONObject object = JSONMarshal.keyValueToJson("like", true);
        // For insightId 7 and buildId 3 the path is "/insights/7/builds/3", which is handed to
        // UriCreator together with the API base.
        String insightBuildUrl=UriCreator.getUpdateConsumedInsightDataUri(HlApiDAOFactory.apiUri,"/insights/"+insightId+"/"+"builds"+"/"+buildId);

        JsonObjectRequest jsonObjectRequest=new HlHttpRequest.PutRequest(insightBuildUrl,object,UserConfig.getAuthenticationToken(mContext)).create(onSuccesslikeABuildListener,OnErrorlikeABuildListnr);
        WinSightApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    @Override
    public void setBuildsLikeDAOListener(BuildsDAO.LikeBuildsDAOListener likeBuildDAOListener) {
        this.mLikeBuildsDAOListener = likeBuildDAOListener;
    }
    /*post build*/

    private Response.Listener<JSONObject> successBuildPostListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            mAddBuildsDAOListener.onAddBuildResponseSuccess(jsonObject);
        }
    };
    private Response.ErrorListener errorBuildPostListnr = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mAddBuildsDAOListener.onAddBuildResponseError(volleyError);
        }
    };

    @Override
    public void addBuild(int insightId, String[] fields) {
        String insighBuildPostUri=UriCreator.getAddBuildUri(HlApiDAOFactory.apiUri,insightId);
        // The body comes from buildJson, so fields must hold at least two entries.
        JSONObject buildJson=buildJson(fields);

        JsonObjectRequest postBuildRequest=new HlHttpRequest.PostRequest(insighBuildPostUri,buildJson,UserConfig.getAuthenticationToken(mContext)).create(successBuildPostListener,errorBuildPostListnr);
        WinSightApplication.getInstance().addToRequestQueue(postBuildRequest);
    }

    @Override
    public void setAddBuildDAOListener(AddBuildsDAOListener addBuildDAOListener) {
        this.mAddBuildsDAOListener = addBuildDAOListener;
    }
    /**
     * fields[0] is put as "url" only when non-empty and fields[1] is always put as "text", so {"",
     * "Nice"} gives {"text":"Nice"}. Fewer than two entries throws ArrayIndexOutOfBoundsException
     * and a null fields[0] throws NullPointerException. A JSONException is only printed, and the
     * object built so far is returned.
     */
    public JSONObject buildJson(String[] fields) {
        JSONObject jsonRequest = new JSONObject();
        try {
            if (!fields[0].equalsIgnoreCase("")){
                jsonRequest.put("url", fields[0]);
            }
            jsonRequest.put("text", fields[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    @Override
    public void cancelRequest(String requestTag) {
        // Cancellation works by tag on the shared application queue, so requests queued elsewhere
        // with the same tag are dropped too.
        WinSightApplication.getInstance().getRequestQueue().cancelAll(requestTag);
    }

}
