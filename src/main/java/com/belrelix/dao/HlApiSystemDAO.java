/*
 * Requests system tags, categories and the user theme from the API and hands each result to the
 * listener registered for that kind. Each get method builds a URL from HlApiDAOFactory.apiUri,
 * wraps it in a GET carrying the token UserConfig returns for mContext, and adds it to the
 * application's shared request queue. The matching anonymous Volley listener below then parses the
 * JSON with JSONMarshal and calls the registered DAO listener. Listener fields are read when the
 * reply arrives, not when the request is sent, so the setter must have been called by then.
 */
package com.belrelix.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Tag;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.winsight.WinSightApplication;

import java.util.List;

import org.json.JSONObject;

/**
 * Fetches system tags, categories and the theme from the API.
 */
public class HlApiSystemDAO implements SystemDAO {

    /**
     * Read when a tags reply arrives; both tag callbacks call it without a null check, so it must
     * be set before any tags response comes back.
     */
    private SystemTagsDAOListener mSystemTagsDAOListener;
    private SystemCategoriesDAOListener mSystemCategoriesDAOListener;
    private SystemThemeDAOListener mSystemThemeDAOListener;
    /**
     * Used only to look up the authentication token attached to each request.
     */
    private Context mContext;

    public HlApiSystemDAO(Context context) {
        mContext=context;
    }

    @Override
    public void getSystemTags() {
        String urlLocation = UriCreator.getAllSystemTagsUri(HlApiDAOFactory.apiUri);
        // This GET carries no request tag, so cancelRequest cannot remove it from the queue.
        JsonObjectRequest httpRequest = new HlHttpRequest.GetRequest(urlLocation, UserConfig.getAuthenticationToken(mContext)).create(fetchSystemTagsSuccessListener, fetchSystemTagsErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    @Override
    public void setSystemTagsDAOListener(SystemTagsDAOListener mSystemTagsDAOListener) {
        this.mSystemTagsDAOListener = mSystemTagsDAOListener;
    }

    @Override
    public void getSystemCategories() {
        String urlLocation = UriCreator.getAllSystemCategoriesUri(HlApiDAOFactory.apiUri);
        JsonObjectRequest httpRequest = new HlHttpRequest.GetRequest(urlLocation, UserConfig.getAuthenticationToken(mContext)).create(fetchSystemCategoriesSuccessListener, fetchSystemCategoriesErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    @Override
    public void setSystemCategoriesDAOListener(SystemCategoriesDAOListener mSystemCategoriesDAOListener) {
        this.mSystemCategoriesDAOListener = mSystemCategoriesDAOListener;
    }

    @Override
    public void getSystemTheme(boolean refresh, String requestTag) {
        String urlLocation = UriCreator.getUserThemeUri(HlApiDAOFactory.apiUri);
        JsonObjectRequest httpRequest = new HlHttpRequest.GetRequest(urlLocation, UserConfig.getAuthenticationToken(mContext)).create(fetchSystemThemeSuccessListener, fetchSystemThemeErrorListener);
        // Tagging lets cancelRequest(requestTag) drop this theme request; the tags and categories
        // requests are queued untagged.
        httpRequest.setTag(requestTag);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    @Override
    public void setSystemThemeDAOListener(SystemThemeDAOListener mSystemThemeDAOListener) {
        this.mSystemThemeDAOListener = mSystemThemeDAOListener;
    }

    @Override
    public void cancelRequest(String requestTag) {
        // Volley cancels every request on the shared queue with this tag, including any sent by
        // other DAOs under the same tag.
        WinSightApplication.getInstance().getRequestQueue().cancelAll(requestTag);
    }

    private Response.Listener<JSONObject> fetchSystemTagsSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            //parse json
            List<Tag> tagList = JSONMarshal.JSONtoSystemTagsList(response);
            // A null list from JSONMarshal goes to the same error callback a network failure uses,
            // so the listener cannot tell unparseable data from a failed request.
            if(tagList!=null){
                //valid data
                mSystemTagsDAOListener.onGetSystemTagsResponseSuccess(tagList, response);
            }else{
                mSystemTagsDAOListener.onGetsystemTagsResponseError();
            }
        }
    };

    private Response.ErrorListener fetchSystemTagsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The VolleyError is dropped here; the listener gets no detail about what failed.
            mSystemTagsDAOListener.onGetsystemTagsResponseError();
        }
    };

    private Response.Listener<JSONObject> fetchSystemCategoriesSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            //parse json
            List<Categories> categoriesList = JSONMarshal.JSONtoSystemCategoriesList(response);
            // As with tags, a null parse is reported through the plain error callback.
            if(categoriesList!=null){
                //valid data
                mSystemCategoriesDAOListener.onGetSystemCategoriesResponseSuccess(categoriesList, response);
            }else{
                mSystemCategoriesDAOListener.onGetsystemCategoriesResponseError();
            }
        }
    };

    private Response.ErrorListener fetchSystemCategoriesErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // This callback calls the categories listener without a null check, so it must be
            // registered before the request fails.
            mSystemCategoriesDAOListener.onGetsystemCategoriesResponseError();
        }
    };

    private Response.Listener<JSONObject> fetchSystemThemeSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            //parse json
            ThemeDetails themeDetails = JSONMarshal.JSONtoThemeDetails(response);

            // Unlike tags and categories, theme callbacks are skipped when no listener is set, and
            // themeDetails is passed on without checking it for null.
            if(mSystemThemeDAOListener!=null){
                mSystemThemeDAOListener.onGetSystemThemeResponseSuccess(themeDetails);
            }
        }
    };

    private Response.ErrorListener fetchSystemThemeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(mSystemThemeDAOListener!=null){
                // The listener receives error.toString() as text rather than the VolleyError
                // itself.
                mSystemThemeDAOListener.onGetSystemThemeResponseError(error.toString());
            }
        }
    };
}
