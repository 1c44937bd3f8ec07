/*
 * Runs text searches on the server and hands the parsed SearchResults to a listener. Both search
 * methods build a URI from the API base and the search text, one of them also adding a limit. Each
 * queues a GET with the stored auth token and the caller's tag. Both share one pair of success and
 * error handlers, so the listener cannot tell which call a result belongs to. Both handlers skip
 * the callback when no listener has been set.
 */
package com.belrelix.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.SearchResults;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.WinSightApplication;

import org.json.JSONObject;

public class HlApiSearchResultsDAO implements SearchResultsDAO {
	private SearchResultDAOListener mSearchResultsDAOListener;
	private Context mContext;

	public HlApiSearchResultsDAO(Context context) {
		mContext = context;
	}

	@Override
	public void setSearchResultsDAOListener(SearchResultDAOListener listener) {
		mSearchResultsDAOListener = listener;

	}

	@Override
	public void getSearchResults(boolean override, String searchText, String tag) {
		String uri = UriCreator.getSearchResultUri(HlApiDAOFactory.apiUri, searchText);
		JsonObjectRequest getRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), tag).create(
				fetchSearchResultSuccessListener, fetchSearchResultErrorListener);

		// Queued under the tag so cancelRequest(tag) can drop it while it is pending.
		WinSightApplication.getInstance().addToRequestQueue(getRequest, tag);
	}

	private Response.Listener<JSONObject> fetchSearchResultSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			Logger.d(Logger.LogFor.HL_DAO, "HlApiSearchResultsDAO", "Inside success for search result fetch %s",
					response.toString());

			System.out.println(response);
			// The context is passed to the marshaller along with the JSON.
			SearchResults searchResult = JSONMarshal.JSONtoSearchResult(response, mContext);
			if (mSearchResultsDAOListener != null) {
				mSearchResultsDAOListener.onSearchResultDAOResponseSuccess(searchResult);
			}

		}
	};

	private Response.ErrorListener fetchSearchResultErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiSearchResultsDAO", "Inside search result Error handler");
			error.printStackTrace();
			if (mSearchResultsDAOListener != null) {
				mSearchResultsDAOListener.onSearchResultDAOResponseError();
			}
		}
	};

	@Override
	public void cancelRequest(String tag) {
		// Cancels every queued request with this tag, including requests from other DAOs that
		// share the tag.
		WinSightApplication.getInstance().getRequestQueue().cancelAll(tag);
	}

	@Override
	public void getSearchResultsWithLimit(boolean override, String searchText, int limit, String tag) {
		String uri = UriCreator.getSearchResultWithLimitUri(HlApiDAOFactory.apiUri, searchText, limit);
		// Unlike getSearchResults, this request passes an extra true argument to GetRequest, and
		// the limit goes into the URI.
		JsonObjectRequest getRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), tag, true)
				.create(fetchSearchResultSuccessListener, fetchSearchResultErrorListener);

		WinSightApplication.getInstance().addToRequestQueue(getRequest, tag);

	}

}
