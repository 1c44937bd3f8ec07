/*
 * Fetches community and circle leaderboards from the server and reports them to one listener. Each
 * get method builds a URI and, if override is set, deletes the cached response for it. It then
 * queues a GET on the app-wide Volley queue with the stored auth token and the caller's tag, and
 * returns null at once. The success handlers turn the JSON into a Leaderboard, or report an error
 * when that gives null. The handlers call mListener without a null check, so
 * setLeaderboardsDAOListener must run before any response arrives.
 */
package com.belrelix.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Leaderboard;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.CacheUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.WinSightApplication;

import org.json.JSONObject;

public class HlApiLeaderboardsDAO implements LeaderboardsDAO {

	private Context context;

	public HlApiLeaderboardsDAO(Context context) {
		this.context = context;
	}

	/**
	 * Single receiver for both leaderboard kinds; every handler below calls it directly.
	 */
	private LeaderboardsDAOListener mListener;

	@Override
	public Leaderboard getCommunityLeaderboard(int communityId, String tag, boolean override) {
		String uri = UriCreator.getCommunityLeaderboardUri(HlApiDAOFactory.apiUri);
		// With override set, the cached response stored under this URI is deleted before the
		// request is queued.
		if (override)
			CacheUtils.deleteUri(uri);
		startCommunityLeaderboardRequest(uri, tag);
		// Always null; the leaderboard arrives later through mListener.
		return null;
	}

	private void startCommunityLeaderboardRequest(String uri, String tag) {
		Logger.d(	Logger.LogFor.HL_DAO, "HlApiLeaderboardsDAO", 
					"Fetch community leaderboard using uri %s", uri);
		JsonObjectRequest getRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), tag)
                                .create(communityLeaderbordSuccessListener, communityLeaderbordErrorListener);
		// Queued under the caller's tag so cancelRequest(tag) can drop it while pending.
		WinSightApplication.getInstance().addToRequestQueue(getRequest, tag);
	}

	private Response.Listener<JSONObject> communityLeaderbordSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(	Logger.LogFor.HL_DAO, "HlApiLeaderboardsDAO", 
						"Inside success for community leaderboard fetch %s", response.toString());
			// A null result from the marshaller goes to the error callback, not the success one.
			Leaderboard lb = JSONMarshal.JSONtoLeaderboard(response);
			if (lb != null)
				mListener.onGetCommunityLeaderboardResponseSuccess(lb);
			else
				mListener.onGetCommunityLeaderboardResponseError();
		}
	};

	private Response.ErrorListener communityLeaderbordErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiLeaderboardsDAO", "Inside community leaderboard Error handler");
			error.printStackTrace();
			// Network failures and an unparsable body both end in this same callback, so the
			// listener cannot tell them apart.
			mListener.onGetCommunityLeaderboardResponseError();
		}
	};

	@Override
	public Leaderboard getCircleLeaderboard(int circleId, String tag, boolean override) {
		String uri = UriCreator.getCircleLeaderboardUri(circleId, HlApiDAOFactory.apiUri);
		if (override)
			CacheUtils.deleteUri(uri);
		startCircleLeaderboardRequest(uri, tag);
		return null;
	}

	private void startCircleLeaderboardRequest(String uri, String tag) {
		JsonObjectRequest getRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), tag)
                                .create(circleLeaderbordSuccessListener, circleLeaderbordErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(getRequest, tag);
	}

	private Response.Listener<JSONObject> circleLeaderbordSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(	Logger.LogFor.HL_DAO, "HlApiLeaderboardsDAO", 
						"Inside success for circle leaderboard fetch %s", response.toString());
			Leaderboard lb = JSONMarshal.JSONtoLeaderboard(response);
			if (lb != null)
				mListener.onGetCircleLeaderboardResponseSuccess(lb);
			else
				mListener.onGetCircleLeaderboardResponseError();
		}
	};

	private Response.ErrorListener circleLeaderbordErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiLeaderboardsDAO", "Inside circle leaderboard Error handler");
			error.printStackTrace();
			mListener.onGetCircleLeaderboardResponseError();
		}
	};

	@Override
	public void cancelRequest(String tag) {
		// Cancels every request in the shared queue carrying this tag, including any queued by
		// other DAOs under the same tag.
		WinSightApplication.getInstance().getRequestQueue().cancelAll(tag);
	}

	@Override
	public void setLeaderboardsDAOListener(LeaderboardsDAOListener listener) {
		mListener = listener;
	}
}
