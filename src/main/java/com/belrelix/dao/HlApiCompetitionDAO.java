/*
 * Fetches the competition results of a circle from the HTTP API and hands them to a single
 * registered results listener. getCompetitionResults builds the circle's result URI from the
 * factory's static API base, sends an authenticated GET tagged with the caller's tag through the
 * application request queue, and returns at once. The two listener fields below then deliver the
 * outcome.
 */
package com.belrelix.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.ConcreteCompetition;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.WinSightApplication;

import org.json.JSONObject;

public class HlApiCompetitionDAO implements CompetitionDAO {
	
	private Context mContext;
	private CompetitionResultsDAOListener mCompetitionResultsListener;
	
	public HlApiCompetitionDAO(Context context) {
		mContext = context;
	}

	@Override
	public void getCompetitionResults(boolean ignoreCache, int circleId,
			String requestTag) {
		String uri = UriCreator.getCircleCompetitionResultUri(HlApiDAOFactory.getAPIUri(),circleId);
		JsonObjectRequest mRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), requestTag).create(fetchCircleCompetitionResultListener, fetchCircleCompetitionResultErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(mRequest, requestTag);
	}
	
	/**
	 * Unlike the community DAO, a listener is optional here: both handlers check for null and drop
	 * the outcome if none is registered.
	 */
	private Response.Listener<JSONObject> fetchCircleCompetitionResultListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlApiCompetitionDAO", "Inside success for competition result fetch %s", response.toString());
			// Upon success, marshal the JSON to CompetitionResults and return
			ConcreteCompetition mCompetitionResult = JSONMarshal.JSONtoCompetitionResult(response, mContext);
			
			// Whatever JSONtoCompetitionResult returns, including null, goes to the success
			// callback, since only the listener is checked.
			if(mCompetitionResultsListener != null) {
				mCompetitionResultsListener.onCompetitionResultsResponseSuccess(mCompetitionResult);
			}
			
		}
	};
	
	private Response.ErrorListener fetchCircleCompetitionResultErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiCompetitionDAO",
					"Inside competition result Error handler");
			error.printStackTrace();
			// Indicate a error to the listener
			if(mCompetitionResultsListener != null) {
				// The error callback takes no argument, so the VolleyError detail survives only in
				// the log line and the printed stack trace.
				mCompetitionResultsListener.onCompetitionResultsResponseError();
			}
		}

	};

	@Override
	public void setCompetitionResultsDAOListener(
			CompetitionResultsDAOListener listener) {
		this.mCompetitionResultsListener = listener;
	}

	@Override
	public void cancelRequest(String requestTag) {
		// The queue is shared by the application, so this cancels any request carrying the tag,
		// including ones other DAOs enqueued under the same tag.
		WinSightApplication.getInstance().getRequestQueue().cancelAll(requestTag);		
	}
}
