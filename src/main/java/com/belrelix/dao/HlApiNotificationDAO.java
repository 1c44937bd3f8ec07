/*
 * Loads the user's notification list, single notifications and an unread count, and marks a
 * notification read, answering first from the local cache where it can and then from the network.
 * With override false, getNotifications reads the cached URI list on an AsyncTask and builds up to
 * eight cached notifications. It reports them, or an error, and then always queues a network
 * fetch. With override true it deletes the cached list and goes straight to the network. Each kind
 * of result has its own listener with its own setter, and results come only through these, since
 * the get methods return null or 0.
 */
package com.belrelix.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Notification;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.CacheUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.WinSightApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * DAO for retrieving notifications
 * from the server and the local cache
 */
public class HlApiNotificationDAO implements NotificationDAO {
	/**
	 * CheckListCacheOperation replaces this list from a background thread, and fetchFromCache
	 * builds a new list for each read.
	 */
	public List<Notification> cachedNotificationList = new ArrayList<Notification>();
	private String listCachedUri;
	private Cache.Entry listCachedEntry;
	/**
	 * Saved by getNotifications so that CheckListCacheOperation can tag the network request it
	 * starts afterwards.
	 */
	private String requestTag;
	/**
	 * JSON key holding the notification URI list; it is set only in getNotifications, which must
	 * run before fetchFromCache or the list success handler read it.
	 */
	private String uriListTag;
	private NotificationDAOListener mListener;
	private Context mContext;
	private GetSingleNotificationDAOListener getSingleNotificationDAOListener;
	private PutNotificationViewDAOListener putNotificationViewListner;

	public HlApiNotificationDAO(Context context) {
		mContext = context;
	}

	public interface PutNotificationViewDAOListener {
		void onNotificationViewResponseSuccess(JSONObject response);
		void onNotificationViewResponseError(VolleyError error);
	} 
	
	public interface GetSingleNotificationDAOListener {
		void onGetSingleNotificationResponseSuccess(Notification notification);

		void onGetSingleNotificationResponseError();
	}

	@Override
	public void getNotifications(boolean override, String tag) {
		requestTag = tag;
		uriListTag = "uris";
		String uri = UriCreator.getMyNotificationUri(HlApiDAOFactory.apiUri);
		if (override) {
			listCachedUri = uri;
			listCachedEntry = CacheUtils.getEntry(uri);
			// The cached list is deleted before the network request, so the fresh response is the
			// only result for an override call.
			CacheUtils.deleteUri(uri);
			startNotificationUrisRequest(uri, tag);
		} else {
			// The cache read runs off the main thread; the network fetch follows from
			// onPostExecute.
			new CheckListCacheOperation().execute(uri);
		}
	}

	private void startNotificationUrisRequest(String uri, String tag) {
		Logger.d(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "Fetch notification from server using uri %s", uri);
		JsonObjectRequest getRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), tag)
                                .create(notificationSuccessListener, notificationErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(getRequest, tag);
	}

	/**
	 * doInBackground reads the cache in the background, and onPostExecute runs on the UI thread.
	 * There it reports the cached result and then starts the network request. The listener
	 * therefore gets two callbacks per call. For example, with nothing cached, fetchFromCache
	 * returns null, listIsValid fails and an error is reported, and the network response may still
	 * be reported as a success afterwards.
	 */
	private class CheckListCacheOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String uri = params[0];
			cachedNotificationList = fetchFromCache(uri);
			return uri;
		}

		@Override
		protected void onPostExecute(String uri) {
			if (listIsValid(cachedNotificationList)) {
				mListener.onGetNotificationResponseSuccess(cachedNotificationList);
			} else {
				mListener.onGetNotificationResponseError();
			}
			// Runs whether or not the cache gave a valid list, so a cache error can be followed by
			// a network success.
			startNotificationUrisRequest(uri, requestTag);
		}
	}
	

	
	
	/**
	 * refresh the content from mobile cache
	 */
	private List<Notification> fetchFromCache(String uri) {
		listCachedUri = uri;
		listCachedEntry = CacheUtils.getEntry(uri);
		JSONObject jsonUrisList = CacheUtils.getJSON(mContext, uri);
		// A missing list gives null, which listIsValid rejects.
		if (jsonUrisList == null) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "HlApiNotificationDAO.fetchFromCache() notification uri list not cached.");
			return null;
		}
		List<String> urisList = JSONMarshal.JSONtoStringList(jsonUrisList, uriListTag);
		// Keeps at most eight URIs: 20 cached URIs give the first 8, and 5 give all 5. The result
		// can be a subList view of the parsed list.
		List<String> subUrisList = createUriSublist(urisList, 8);
		List<Notification> notificationList = new ArrayList<Notification>();
		for (String notificationURI : subUrisList) {
			Logger.d(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "Notification uri %s", notificationURI);
			JSONObject jsonNotification = CacheUtils.getJSON(mContext, notificationURI);
			// The id is the number parsed from the URI's id part; a non-numeric id makes
			// Integer.parseInt throw NumberFormatException.
			int notification_id = Integer.parseInt(TextFormatUtils.getIdFromUri(notificationURI));
			Notification cachedNotification = JSONMarshal.JSONtoNotification(jsonNotification, notification_id);
			
			// A null notification is still added, so a single uncached entry makes listIsValid
			// reject the whole list.
			notificationList.add(cachedNotification);
		}
		// The cached list is deleted once read, so a later non-override call finds it only if the
		// cache is filled again.
		CacheUtils.deleteUri(uri);
		return notificationList;
	}

	private List<String> createUriSublist(List<String> urisList, int limit) {
		if (urisList.size() > limit)
			return urisList.subList(0, limit);
		else
			return urisList;
	}

	private Response.Listener<JSONObject> notificationSuccessListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "Inside sucess for notification fetch %s", 
									response.toString());
			// Unlike the cache path, the network path keeps every URI and yields stub
			// Notifications that hold only the remote URI and the id parsed from it.
			List<String> uriList = JSONMarshal.JSONtoStringList(response, uriListTag);
			List<Notification> NotificationList = new ArrayList<Notification>();
			for (String uri : uriList) {
				Notification mNoti = new Notification();
				mNoti.setRemoteUri(uri);
				mNoti.setNotification_id(Integer.parseInt(TextFormatUtils.getIdFromUri(uri)));
				NotificationList.add(mNoti);
			}
			mListener.onGetNotificationResponseSuccess(NotificationList);
		}
	};

	private Response.ErrorListener notificationErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "Inside notification Error handler");
			error.printStackTrace();
			mListener.onGetNotificationResponseError();
		}
	};

	@Override
	public void setNotificationDAOListener(NotificationDAOListener listener) {
		mListener = listener;
	}

	@Override
	public void cancelRequest(String tag) {
		WinSightApplication.getInstance().getRequestQueue().cancelAll(tag);
	}

	/**
	 * False for a null list or one holding any null element; an empty list counts as valid.
	 */
	private boolean listIsValid(List<Notification> list) {
		if (list == null) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "%s", "List is null");
			return false;
		}
		if (list.contains(null)) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "%s", "List contains null");
			return false;
		}
		return true;
	}

	/**
	 * A cache hit reports the notification at once and deletes its cache entry. The network
	 * request is queued in every case, so a hit gives two success callbacks, while a miss gives
	 * only the network one.
	 */
	@Override
	public Notification getSingleNotification(String uri, String tag) {
		JSONObject json = CacheUtils.getJSON(mContext, uri);
		// Each call's request keeps this call's id for when its response arrives.
		final int notification_id = Integer.parseInt(TextFormatUtils.getIdFromUri(uri));
		Notification cachedNotification = JSONMarshal.JSONtoNotification(json, notification_id);
		if (cachedNotification != null) {
			Logger.d(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "%s", "Notification in cache");
			getSingleNotificationDAOListener.onGetSingleNotificationResponseSuccess(cachedNotification);
			CacheUtils.deleteUri(uri);
		}
		JsonObjectRequest getRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), tag).create(
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Notification notification = JSONMarshal.JSONtoNotification(response, notification_id);
						// Unlike the cache branch, the parsed result is passed on without a null
						// check.
						getSingleNotificationDAOListener.onGetSingleNotificationResponseSuccess(notification);
					}
				}, singleNotificationtErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(getRequest, tag);
		return null;
	}
	private Response.ErrorListener singleNotificationtErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			getSingleNotificationDAOListener.onGetSingleNotificationResponseError();

		}
	};

	@Override
	public void setSingleNotificationDAOListener(GetSingleNotificationDAOListener listener) {
		getSingleNotificationDAOListener = listener;
	}

	@Override
	public void markNotificationViewed(int notificationId) {
		// The resource path is "/notifications/" plus the id, for example id 42 gives
		// "/notifications/42"; its cached copy is deleted before the update.
		String uri = UriCreator.markNotificationViewed(HlApiDAOFactory.apiUri, "/notifications/" + notificationId);
		CacheUtils.deleteUri(uri);
		// PUT body sets read_status to true; both outcomes go to putNotificationViewListner, which
		// must be set first.
		JsonObjectRequest putRequest = new HlHttpRequest.PutRequest(uri, JSONMarshal.keyValueToJson("read_status", true),
				UserConfig.getAuthenticationToken(mContext)).create(successViewCountUpdateListener,
				errorViewCountUpdateListnr);
		// Queued without a caller tag, so cancelRequest(tag) with a caller's tag does not match
		// it.
		WinSightApplication.getInstance().addToRequestQueue(putRequest);

	}

	private Response.Listener<JSONObject> successViewCountUpdateListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			putNotificationViewListner.onNotificationViewResponseSuccess(response);

		}
	};

	private Response.ErrorListener errorViewCountUpdateListnr = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			putNotificationViewListner.onNotificationViewResponseError(error);

		}
	};
	
	@Override
	public void setPutNotificationViewListener(PutNotificationViewDAOListener listener) {
		putNotificationViewListner = listener;
		
	}
	
	
	private UnreadNotificationDAOListener mUnreadNotificationListener;

	@Override
	public int getUnreadNotificationCount(int numOfDays, String tag) {
		String uri = UriCreator.getUnreadNotificationsCountUri(HlApiDAOFactory.apiUri, numOfDays);
		JsonObjectRequest getRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), tag).create(
				mUnreadNotificationsSuccessListener, mUnreadNotificationsErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(getRequest, tag);
		return 0;
	}
	
	
	private Response.Listener<JSONObject> mUnreadNotificationsSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "Inside success for notification count fetch %s",
					response.toString());
			int count = JSONMarshal.JSONtoUnreadNotificationCount(response);
			if (mUnreadNotificationListener != null)
				mUnreadNotificationListener.onGetUnreadNotificationCountResponseSuccess(count);
		}
	};

	private Response.ErrorListener mUnreadNotificationsErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlApiNotificationDAO", "Inside notification count Error handler");
			error.printStackTrace();
			if (mUnreadNotificationListener != null)
				mUnreadNotificationListener.onGetUnreadNotificationCountResponseError();
		}
	};
	

	@Override
	public void setUnreadNotificationDAOListener(UnreadNotificationDAOListener listener) {
		mUnreadNotificationListener = listener;
	}
	
}
