/*
 * Fetches a community and its feature list from the HTTP API through the application-wide Volley
 * queue, and reports each result to its own registered listener. Each get method builds a URI from
 * the factory's static API base and a community id, wraps it in a GET request carrying the stored
 * auth token and the caller's tag, and enqueues it. The success or error listener field bound to
 * that request then marshals the JSON and calls the matching listener. Both kinds of request share
 * one context and the application queue, so cancelRequest with a tag affects either kind.
 */
package com.belrelix.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Community;
import com.belrelix.domain.CommunityFeatures;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.WinSightApplication;

import java.util.List;

import org.json.JSONObject;

public class HlApiCommunityDAO implements CommunityDAO {

	/**
	 * Used to read the stored auth token when each request is built and passed to the marshaller
	 * for community parsing.
	 */
	private Context mContext;
	private CommunityDAOListener mListener;
	private CommunityFeaturesDAOListener mCommunityFeaturesDaoListener;
	
	public HlApiCommunityDAO(Context context) {
		mContext = context;
	}

	@Override
	public void setCommunityDAOListener(CommunityDAOListener listener) {
		this.mListener = listener;
	}

	@Override
	public void getCommunity(int communityId, String requestTag) {
		// The base comes from HlApiDAOFactory's static field, so it is only set once an
		// HlApiDAOFactory has been constructed.
		String uri = UriCreator.getCommunityUri(HlApiDAOFactory.getAPIUri(),communityId);
		JsonObjectRequest mRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), requestTag).create(fetchCommunitySuccessListener, fetchCommunityErrorListener);
		// Enqueuing returns at once; the outcome reaches mListener only later, through the two
		// listener fields below.
		WinSightApplication.getInstance().addToRequestQueue(mRequest, requestTag);
	}
	
	/**
	 * Initialised with the instance and reads mListener only when a response arrives, so
	 * setCommunityDAOListener must have been called before delivery, not necessarily before
	 * getCommunity.
	 */
	private Response.Listener<JSONObject> fetchCommunitySuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlApiCommunityDAO", "Inside sucess for community fetch %s", response.toString());
			// Upon success, marshal the JSON to Community and return
			Community community = JSONMarshal.JSONtoCommunity(response, mContext);
			
			// A null from the marshaller is reported as an error with an empty message, so the
			// listener sees a failure whether the HTTP call or the parsing failed.
			if(community != null) {
				mListener.onGetCommunityResponseSuccess(community);
			}
			else {
				// Invoke the error listener
				mListener.onGetCommunityResponseError("");
			}
		}
	};
	
	/**
	 * Volley calls this for network failures and error status codes; the message passed on comes
	 * from Throwable.getMessage and may be null.
	 */
	private Response.ErrorListener fetchCommunityErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiCommunityDAO",
					"Inside community Error handler");
			error.printStackTrace();
			// Indicate a error to the listener
			mListener.onGetCommunityResponseError(error.getMessage());
		}

	};

	@Override
	public void cancelRequest(String tag) {
		// Cancels every queued request with this tag, whether it came from getCommunity or
		// getCommunityFeatures, and Volley then delivers no callback for it.
		WinSightApplication.getInstance().getRequestQueue().cancelAll(tag);
	}

	@Override
	public void setCommunityFeaturesDAOListener(
			CommunityFeaturesDAOListener listener) {
		this.mCommunityFeaturesDaoListener = listener;
		
	}

	@Override
	public void getCommunityFeatures(int communityId, String requestTag) {
		String uri = UriCreator.getCommunityFeatureUri(HlApiDAOFactory.getAPIUri(),communityId);
		JsonObjectRequest mRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), requestTag).create(fetchCommunityFeatureSuccessListener, fetchCommunityFeatureErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(mRequest, requestTag);
	}
	
	/**
	 * Features report to a separate listener, so a caller can register for one kind of result
	 * without the other; as above, that listener is read only when the response arrives.
	 */
	private Response.Listener<JSONObject> fetchCommunityFeatureSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlApiCommunityDAO", "Inside sucess for community feature fetch %s", response.toString());
			// Upon success, marshal the JSON to CommunityFeatures and return
			List<CommunityFeatures> mFeatureList = JSONMarshal.JSONtoFeatures(response);
			
			// Only null counts as failure here; an empty list, if returned, is passed on as a
			// success.
			if(mFeatureList != null) {
				mCommunityFeaturesDaoListener.onCommunityFeaturesDAOFetchSuccess(mFeatureList);
			}
			else {
				// Invoke the error listener
				mCommunityFeaturesDaoListener.onCommunityFeaturesDAOFetchError("");
			}
		}
	};
	
	private Response.ErrorListener fetchCommunityFeatureErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiCommunityDAO",
					"Inside community feature Error handler");
			error.printStackTrace();
			// Indicate a error to the listener
			mCommunityFeaturesDaoListener.onCommunityFeaturesDAOFetchError(error.getMessage());
		}

	};
}
