/*
 * Implements the circle contract over the HTTP API with Volley. The members preview is always
 * fetched from the network, while a member page comes either from the network or, synchronously,
 * from the cache. Requests carry the user's authentication token and go on the application's
 * shared queue. Answers are parsed by JSONMarshal and passed to the listener stored by the
 * matching setter, so both listeners must be set before the calls that use them.
 */
package com.belrelix.dao;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CircleMembersPreview;
import com.belrelix.domain.Page;
import com.belrelix.domain.UserPreview;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.CacheUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.WinSightApplication;

import java.util.List;

import org.json.JSONObject;

public class HlApiCircleDAO implements CircleDAO {
    private Context context;
    private GetCircleMembersPreviewDAOListener getCircleMembersPreviewDAOListener;
    private GetCircleMembersPageDAOListener getCircleMembersPageDAOListener;
    /**
     * Set only by getCircleMembersPreview.
     */
    private String requestTag;

    public HlApiCircleDAO(Context context) {
        this.context = context;
    }

    @Override
    public void getCircleMembersPreview(boolean ignoreCache, int circleId, String requestTag) {
        this.requestTag = requestTag;
        // ignoreCache is never read here, so every call goes to the network.
        String uri = UriCreator.getCircleMemberPreviewUri(HlApiDAOFactory.apiUri, circleId);
        JsonObjectRequest jsonObjectRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag).create(getCircleMembersPreviewSuccessListener, getCircleMembersPreviewErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(jsonObjectRequest, requestTag);
    }

    private Response.Listener<JSONObject> getCircleMembersPreviewSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.e("WINSIGHT", response.toString());
            Logger.d(Logger.LogFor.HL_DAO, "HlApiCircleDAO", "Inside sucess for buildsList fetch %s", response.toString());
            // Whatever JSONtoCircleMembersPreview returns is passed on as a success, since there
            // is no error path for a bad body.
            CircleMembersPreview circleMembersPreview = JSONMarshal.JSONtoCircleMembersPreview(response);
            getCircleMembersPreviewDAOListener.onGetCircleMembersPreviewSuccess(circleMembersPreview);
        }
    };

    private Response.ErrorListener getCircleMembersPreviewErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiBuildsListDAO", "Inside buildsList Error handler");
            error.printStackTrace();
            // The VolleyError itself is forwarded, unlike the page error listener, which passes
            // only its message.
            getCircleMembersPreviewDAOListener.onGetCircleMembersPreviewError(error);
        }
    };

    @Override
    public void setCircleMembersPreviewDAOListener(GetCircleMembersPreviewDAOListener listener) {
        this.getCircleMembersPreviewDAOListener = listener;
    }

    @Override
    public void setCircleMembersPageDAOListener(GetCircleMembersPageDAOListener listener) {
        this.getCircleMembersPageDAOListener = listener;
    }

    @Override
    public void cancelRequest(String requestTag) {
        // The page request is queued under the fixed tag "CircleMemberPage", not under a caller's
        // tag.
        WinSightApplication.getInstance().getRequestQueue().cancelAll(requestTag);
    }

    @Override
    public List<UserPreview> getCircleMembersPreviewPage(int circleId, boolean ignoreCache, int max, int count) {

        String uri = UriCreator.getCircleMemberPreviewPageUri(HlApiDAOFactory.apiUri, circleId, max, count);
        System.out.println(uri);
        // With true the fetch is asynchronous, and it is answered later through the Volley
        // listeners with fromCache false.
        if (ignoreCache) {
            // The request is built and queued with the tag "CircleMemberPage".
            JsonObjectRequest jsonObjectRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), "CircleMemberPage", true).create(circleMemberPageSuccessListener, circleMemberPageErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(jsonObjectRequest, "CircleMemberPage");
        } else {
            // On the cache path the read and the parse run on the calling thread, and the listener
            // fires with fromCache true before this method returns. Whatever JSONtoUserPreviewPage
            // makes of a missing entry is reported as success.
            JSONObject jsonObject = CacheUtils.getJSON(context, uri);
            Page<UserPreview> userPreviewPage = JSONMarshal.JSONtoUserPreviewPage(jsonObject);
            getCircleMembersPageDAOListener.onGetCircleMembersPageResponseSuccess(userPreviewPage, true, this);

        }
        // The return is null on both paths, so the page reaches the caller only through the page
        // listener.
        return null;
    }

    private Response.Listener<JSONObject> circleMemberPageSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Page<UserPreview> circleMembers = JSONMarshal.JSONtoUserPreviewPage(response);
            // HlApiCircleDAO.this is needed because a bare this here would be the anonymous
            // listener, not the DAO.
            getCircleMembersPageDAOListener.onGetCircleMembersPageResponseSuccess(circleMembers, false, HlApiCircleDAO.this);
        }
    };
    private Response.ErrorListener circleMemberPageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // VolleyError.getMessage() can be null, so listeners have to accept a null message.
            getCircleMembersPageDAOListener.onGetCircleMembersPageResponseError(error.getMessage(), HlApiCircleDAO.this);
        }
    };
}
