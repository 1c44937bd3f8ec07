/*
 * Fetches collections from a REST API through the shared Volley queue and reports every result
 * through listener callbacks, never through return values. List reads run in two stages. A request
 * for a list of collection URIs either returns bare id-and-uri stubs or fans out into one request
 * per collection, answered from the cache where possible. A cache pre-check on a background task
 * can report cached data first and still start the network request. Updates (add insight, rename,
 * type, sharing, selection, reorder) are one-shot PUT, POST or DELETE calls that first drop the
 * cached copy of their URI. Each operation needs its listener set beforehand, and the list fields
 * assume one list request at a time.
 */
package com.belrelix.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CollectionFilter;
import com.belrelix.domain.Collections;
import com.belrelix.domain.ConcreteCollections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Page;
import com.belrelix.edit_collections.ReorderInsightModel;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.SynchronizedArrayList;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.CacheUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.WinSightApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-request progress in instance fields (counters, id order, cache snapshot, last tag), so
 * a new list request started on the same instance before the previous one finishes overwrites the
 * state the earlier callbacks still read. Callers that need overlapping list loads should use
 * separate instances.
 */
public class HlApiCollectionsDAO implements CollectionsDAO {

	/**
	 * Receives both list flows (trending and per-user). It is read without a null check in every
	 * list callback, so setGetCollectionsListDAOListener must be called before
	 * getTrendingCollections or getParticularUserCollections.
	 */
	private GetCollectionsListDAOListener getCollectionsListDAOListener;	
	private GetCollectionsDAOListener getCollectionsDAOListener;
	private Context context;
	/**
	 * Upper bound on how many collection URIs the trending flow fetches individually;
	 * createUriSublist trims the server's URI list to this size.
	 */
	private int count;
	/**
	 * Number of individual collection requests expected for the current list; set from the trimmed
	 * URI list size and compared against currentApiCallCount to detect completion.
	 */
	protected int maxApiCallCount;
	/**
	 * Counts finished individual collection loads, whether answered from the cache, parsed from
	 * the network or failed; when it reaches maxApiCallCount the list listener is called once.
	 */
	protected int currentApiCallCount = 0;
	/**
	 * JSON key under which the URI-list response holds its array of collection URIs; both list
	 * flows reset it before each request.
	 */
	private String uriListTag;
	protected String collectionUri;
	/**
	 * URI of the list response removed from the cache for this request, kept with listCachedEntry
	 * so the error listeners can put the entry back if the network request fails.
	 */
	private String listCachedUri;
	/**
	 * Cache entry snapshot taken before deletion; it is restored only when both it and
	 * listCachedUri are non-null.
	 */
	private Cache.Entry listCachedEntry;
	/**
	 * Collections read from the cache by the background check task and reported to the listener
	 * before network results arrive. removeAlreadyCachedCollections later shrinks it to the
	 * entries that the server result changed.
	 */
	public List<Collections> cachedCollections;
	/**
	 * Network result for the trending flow, ordered to match collectionsIdsFromServer. It is
	 * replaced for each URI list and set to null when the URI-list request fails.
	 */
	protected List<Collections> collectionsFromServer;
	/**
	 * Ids extracted from the trimmed URI list in server order; addToCollectionList uses the index
	 * of a collection's id here as its slot in collectionsFromServer, so responses arriving out of
	 * order still land in server order.
	 */
	private List<String> collectionsIdsFromServer = new ArrayList<String>();
	/**
	 * Tag of the most recent list or single-collection request; cancelRequest() cancels by it, and
	 * markCollectionViewed and the preview-page fetches queue under it, so it can be null until
	 * one of those fetches has run.
	 */
	private String requestTag;
	private AddInsightToNewCollectionDAOListener mAddToNewCollectionListener;
	private AddInsightToExistingCollectionDAOListener mAddToExistingCollectionListener;
	private CollectionTypeDAOListener mCollectionTypeDAOListener;
	private RemoveReorderInsightDAOListener mRemoveAndReorderInsightListener;
	private CollectionNameDAOListener mCollectionNameDAOListener;
	private CollectionType_PersonalDAOListener mCollectionTypePersonalListner;
	private CollectionType_CommunityDAOListener mCollectionTypeCommunityListner;
	private CollectionType_MyCircleDAOListener mCollectionTypeMyCircleListner;
	private CollectionType_DeleteCommunityDAOListener mDeleteCollectionTypeCommunityListner;
	private Selection_CommunityDAOListener mSelectionCommunityListener;
	private Selection_CircleDAOListener mSelectionCircleListener;
	/**
	 * Name from the last addInsightToNewCollection call, read when the POST succeeds to fill the
	 * returned collection, because the success handler builds the collection locally instead of
	 * reading the name from the response.
	 */
	private String mNewCollectionName;
    /**
     * One listener field serves all three preview-page methods, so their results are told apart
     * only by which method the caller last invoked.
     */
    private CollectionsDAO.GetUserCollectionPreviewPageDAOListener mGetUserCollectionPreviewPageDAOListener;
	
	/**
	 * In the cache-first paths this listener can be called twice for one request: first with
	 * cached data or null from the background check, then with the network result. A null list in
	 * a success call means nothing usable was cached.
	 */
	public interface GetCollectionsListDAOListener {

        void onGetCollectionsListResponseSuccess(List<Collections> collections, CollectionsDAO collectionsDao);

        void onGetCollectionsListResponseError(String errorMessage, CollectionsDAO collectionsDao);
    }
	
	/**
	 * Callback for getParticularCollection; the success value is whatever the parser returns for
	 * the response and is not checked for null here.
	 */
	public interface GetCollectionsDAOListener {
		
		void onGetCollectionsResponseSuccess(Collections collection, CollectionsDAO dao);
		
		void onGetCollectionsResponseError(String error_msg, CollectionsDAO dao);		 
		
	}
	
	/**
	 * Success is reported only when the PUT returns a non-null JSON body; errors pass on the
	 * Volley error message, which may be null.
	 */
	public interface AddInsightToExistingCollectionDAOListener {
		void onAddInsightToExistingCollectionDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onAddInsightToExistingCollectionDAOError(String errorMessage);
	}
	
	/**
	 * Success delivers a collection assembled from the response's uri and type fields plus the
	 * name the caller supplied.
	 */
	public interface AddInsightToNewCollectionDAOListener {
		void onAddInsightToNewCollectionDAOSuccess(Collections collection, CollectionsDAO collectionsDAO);
		
		void onAddInsightToNewCollectionDAOError(String errorMessage);
	}
	
	/**
	 * Reports the result of the PUT that sets a collection's type string.
	 */
	public interface CollectionTypeDAOListener {
		
		void onCollectionTypeDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onCollectionTypeDAOError(String errorMessage);
		
	}
	
	/**
	 * Reports the result of the single PUT that both removes and reorders insights in one
	 * collection.
	 */
	public interface RemoveReorderInsightDAOListener {
		
		void onRemoveReorderInsightDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onRemoveReorderInsightDAOError(String errorMessage);
		
	}
	
	public interface CollectionNameDAOListener {
		
		void onCollectionNameDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onCollectionNameDAOError(String errorMessage);
		
	}
	
	public interface CollectionType_PersonalDAOListener {
		
		void onCollectionTypePersonalDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onCollectionTypePersonalDAOError(String errorMessage);
		
	}
	
	public interface CollectionType_CommunityDAOListener {
		
		void onCollectionType_CommunityDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onCollectionType_CommunityDAOError(String errorMessage);
		
	}
	
	/**
	 * Shared by sharing with a circle and removing from a circle, so a callback alone does not say
	 * which of the two calls finished.
	 */
	public interface CollectionType_MyCircleDAOListener {
		
		void onCollectionType_MyCircleDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onCollectionType_MyCircleDAOError(String errorMessage);
		
	}
	
	public interface CollectionType_DeleteCommunityDAOListener {
		
		void onCollectionType_DeleteCommunityDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onCollectionType_DeleteCommunityDAOError(String errorMessage);
		
	}
	
	public interface Selection_CommunityDAOListener {
		
		void onSelection_CommunityDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onSelection_CommunityDAOError(String errorMessage);
		
	}
	public interface Selection_CircleDAOListener {
		
		void onSelection_CircleDAOSuccess(CollectionsDAO collectionsDAO);
		
		void onSelection_CircleDAOError(String errorMessage);
		
	}
	
	/**
	 * Only stores the context, used later to read the auth token and cached JSON; no listener is
	 * set here, so each operation's listener must be set separately before use.
	 */
	public HlApiCollectionsDAO(Context context) {
		super();
		this.context = context;
		uriListTag = "uris";		
	}

	/**
	 * Clears the cache snapshot from any earlier request so a failure in this request cannot
	 * restore an unrelated entry.
	 */
	private void initCall(){
	    listCachedUri = null;
	    listCachedEntry = null;
	}
	
	/**
	 * Rejects null lists and lists with a null element; a null element appears when a cached or
	 * fetched collection failed to parse, so either case is treated as unusable rather than partly
	 * shown.
	 */
	private boolean listIsValid(List<Collections> list) {
	    boolean valid = false;
	    if (list == null) {
	        Logger.e(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "List is null");
	    }
	    else if (list.contains(null)) {
	        Logger.e(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "List contains null");
	    }
	    else {
	        valid = true;
	    }
	    return valid;
	}
	
	/**
	 * Maps a criteria value to its endpoint; count is accepted but not used in building the URI.
	 * Criteria values not listed here leave the result null, and the caller passes that null on to
	 * the cache and request code unchanged.
	 */
	private String getRequestUri(CollectionCriteria criteria, int count, int userId) {
		String requestUri = null;
        
        // The trending case ignores userId, which is why getTrendingCollections can pass -1; every
        // other case puts userId into the URI.
        switch (criteria) {
        
        case TODAYS_TRENDING:
        	requestUri = UriCreator.getTodaysTrendingCollectionsUri(HlApiDAOFactory.apiUri);
        	break;
        	
        case MY_CIRCLE:
        	requestUri = UriCreator.getMyCircleCollectionsUri(HlApiDAOFactory.apiUri, userId);
        	break;
        	
        case MY_SELECTION:
        	requestUri = UriCreator.getSelectionCollectionsUri(HlApiDAOFactory.apiUri, userId);
        	break;
        	
        case MY_COMMUNITY:
        	requestUri = UriCreator.getCommunityCollectionsUri(HlApiDAOFactory.apiUri, userId);
        	break;
        	
        case USER_COLLECTION_LIST:
        	requestUri = UriCreator.getOtherUserCollectionsUri(HlApiDAOFactory.apiUri, userId);
    	break;
        	
        }
        return requestUri;
	}
	
	/**
	 * Always returns null; results arrive through getCollectionsListDAOListener. With force it
	 * skips the cache and goes to the network; otherwise a background task reads the cache,
	 * reports what it finds, and then starts the same network request.
	 */
	@Override
	public List<Collections> getTrendingCollections(CollectionCriteria criteria, int count, boolean force, String requestTag) {
		this.requestTag = requestTag;
		Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "criteria %s", criteria);
		
		initCall();
		// -1 is passed as userId because the trending URI does not use it; calling this method
		// with a per-user criteria would build a URI for user -1.
		String requestUri = getRequestUri(criteria, count, -1);
	        
	    this.count = count;
	    uriListTag = "uris";
	    // Forced refresh: the entry is captured before it is deleted so the request goes to the
	    // network, and collectionsUrisErrorListener can put it back if that request fails, leaving
	    // the old data available offline.
	    if (force) {
	    	listCachedUri = requestUri;
	        listCachedEntry = CacheUtils.getEntry(requestUri);
	    	CacheUtils.deleteUri(requestUri);
	    	startCollectionsUrisRequest(requestUri, requestTag);
	    } 
	    else {
	    	// The cache read runs off the main thread; CheckCacheOperation.onPostExecute then
	    	// calls the listener and starts the network request on the main thread.
	    	new CheckCacheOperation().execute(requestUri);
	    }

	    return null;
	}
	
	/**
	 * The URI-list response goes to collectionsUriSuccessListener, which fetches each collection
	 * in turn; a failure goes to collectionsUrisErrorListener, which restores the cache snapshot.
	 */
	private void startCollectionsUrisRequest(String requestUri, String requestTag) {
		JsonObjectRequest collectionUriReq = new HlHttpRequest.GetRequest(requestUri, UserConfig.getAuthenticationToken(context),
				requestTag).create(collectionsUriSuccessListener, collectionsUrisErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(collectionUriReq, requestTag);
	}
	
	/**
	 * Turns the URI list into ordered collection loads. For each URI, a cached copy is used at
	 * once and counted; otherwise a GET is queued and counted by collectionSuccessListener or
	 * collectionErrorListener. The listener fires once the count reaches the number of URIs.
	 */
	private Response.Listener<JSONObject> collectionsUriSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject collectionUriListObj) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", " JsonResponse %s", collectionUriListObj);
            List<String> uri = JSONMarshal.JSONtoStringList(collectionUriListObj, uriListTag);
            Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", " uri %s", uri);
            // Trims to count, e.g. 20 URIs with count 8 keeps the first 8; this must happen before
            // ids are recorded so the slots and maxApiCallCount match.
            uri = createUriSublist(uri, count);            
           
            // Cleared before refilling so ids from a previous list cannot give a collection a
            // stale slot position.
            collectionsIdsFromServer.clear();
            for (String s : uri) {
            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "Id from uri list " + TextFormatUtils.getIdFromUri(s));
                collectionsIdsFromServer.add(TextFormatUtils.getIdFromUri(s));
            }

            // The counters are reset only here, after the URI list arrives, so per-collection
            // responses from an older list that is still in flight would be counted against this
            // one.
            maxApiCallCount = uri.size();
            currentApiCallCount = 0;
            // Sized from maxApiCallCount; addToCollectionList writes only into slots below the
            // list's current size, so a collection whose slot is not yet present is not stored.
            collectionsFromServer = new SynchronizedArrayList<Collections>(
            		maxApiCallCount);
            
            // With no URIs there is nothing to count, so success is reported immediately with the
            // empty list; without this branch the listener would never be called.
            if(maxApiCallCount == 0) {
            	getCollectionsListDAOListener.onGetCollectionsListResponseSuccess(collectionsFromServer, HlApiCollectionsDAO.this);
            }
            else {
            	
            	// The cached and network branches can mix within one list; the completion check
            	// appears in both cached and network paths because either may be the last to
            	// finish.
            	for (String individualUri : uri) {
            		JSONObject cachedCollectionJson = CacheUtils.getJSON(context, individualUri);
                    Collections cachedCollection = JSONMarshal.JSONtoCollections(cachedCollectionJson);
                    // A cached collection completes its slot synchronously, so if every URI is
                    // cached the listener is called inside this loop before any network request is
                    // queued.
                    if(cachedCollection != null) {
                    	addToCollectionList(cachedCollection);
                    	currentApiCallCount++;
                    	if (currentApiCallCount == maxApiCallCount) {
                    		if(listIsValid(collectionsFromServer)) {
        						// Before reporting, entries equal to what the cache check already
        						// showed are blanked, so the listener receives only the positions
        						// whose content changed since the cached report.
        						removeAlreadyCachedCollections();                		
                		        CacheUtils.deleteUri(individualUri);
        						getCollectionsListDAOListener.onGetCollectionsListResponseSuccess(collectionsFromServer, HlApiCollectionsDAO.this);
                		    }
        						else {
        							getCollectionsListDAOListener.onGetCollectionsListResponseError("error", HlApiCollectionsDAO.this);
                		    }
            	    	}
                    }
                    else {
               	
                    	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "Individual uri %s", individualUri);
                        // Cache miss: the GET goes through the same tag as the URI-list request,
                        // so cancelRequest() cancels both stages together.
                        JsonObjectRequest collectionReq = new HlHttpRequest.GetRequest(individualUri, 
                                UserConfig.getAuthenticationToken(context), requestTag).create(collectionSuccessListener, collectionErrorListener);
                        WinSightApplication.getInstance().addToRequestQueue(collectionReq, requestTag);
                    }
                }
            	
            }
        }
    };

    /**
     * A response that does not parse into a collection is handled as a failed call, so it still
     * raises the counter.
     */
    private Response.Listener<JSONObject> collectionSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject obj) {
            Collections collection = JSONMarshal.JSONtoCollections(obj);
            if (collection == null) {
                collectionErrorListener.onErrorResponse(new VolleyError("Collection response could not be parsed"));
            }
            if (collection != null) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s",
                        "insightSuccessListener() Success collection id " + collection.getId());
                addToCollectionList(collection);
                // Counting here as well as in the cached branch keeps one total across both
                // sources, e.g. 3 cached and 5 fetched still reach maxApiCallCount 8.
                currentApiCallCount++;
                if (currentApiCallCount == maxApiCallCount) {
                	if(listIsValid(collectionsFromServer)) {
        				removeAlreadyCachedCollections();
        				getCollectionsListDAOListener.onGetCollectionsListResponseSuccess(collectionsFromServer, HlApiCollectionsDAO.this);
        			}
        			else {
        				getCollectionsListDAOListener.onGetCollectionsListResponseError("error", HlApiCollectionsDAO.this);
        			}	    			
    			}
            }
        }
    };

    /**
     * A failed collection counts toward completion so the list still finishes. If the last call to
     * finish fails, the listener gets an error even when other collections loaded; if an earlier
     * one fails, the later completion check can still report success or reject the list through
     * listIsValid.
     */
    private Response.ErrorListener collectionErrorListener = new Response.ErrorListener() {

        public void onErrorResponse(VolleyError error) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "Error");
            currentApiCallCount++;
            // Only the call that completes the count reports, so several failures produce at most
            // one callback per list.
            if (currentApiCallCount == maxApiCallCount) {
                getCollectionsListDAOListener.onGetCollectionsListResponseError(error.getMessage(), HlApiCollectionsDAO.this);
            }
        }
    };
    
    /**
     * The URI list itself failed, so no per-collection requests were started; the network result
     * is discarded and the cached list entry deleted for this request is put back.
     */
    private Response.ErrorListener collectionsUrisErrorListener = new Response.ErrorListener() {

        public void onErrorResponse(VolleyError error) {
        	// Set to null so removeAlreadyCachedCollections and later reads see no network result
        	// from this failed request.
        	collectionsFromServer = null;
            /*
             * Re-insert the list entry that was removed from the cache before the request.
             */
            if (listCachedUri != null && listCachedEntry != null) {
                CacheUtils.addUri(listCachedUri, listCachedEntry);
            }
            getCollectionsListDAOListener.onGetCollectionsListResponseError(error.getMessage(), HlApiCollectionsDAO.this);
        }
        
    };
    
    /**
     * Cache check for the trending flow. doInBackground stores its result in the shared
     * cachedCollections field, which onPostExecute reads on the main thread; the network request
     * is always started afterwards, whatever the cache held.
     */
    private class CheckCacheOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String requestUri = params[0];
            // fetchFromCache also records listCachedUri and listCachedEntry and removes the list
            // entry, so a later network failure can restore it.
            cachedCollections = fetchFromCache(requestUri);
            return requestUri;
        }

        @Override
        protected void onPostExecute(String requestUri) {
            // The listener is read when the task finishes, so whichever listener is set at that
            // time receives the result, not necessarily the one set when the request started.
            GetCollectionsListDAOListener listener = getCollectionsListDAOListener;
            if (listIsValid(cachedCollections)) {
                listener.onGetCollectionsListResponseSuccess(cachedCollections, HlApiCollectionsDAO.this);
            }
            else {
                // Null signals "no cached data" rather than an error, so the caller can show a
                // loading state while the network request started next is pending.
                listener.onGetCollectionsListResponseSuccess(null, HlApiCollectionsDAO.this);
            }
          // Starting the network request after reporting the cache means the listener can be
          // called a second time with fresh data for the same request.
          startCollectionsUrisRequest(requestUri, requestTag);
        }

    }	

	/**
	 * Places a collection at the index of its id in collectionsIdsFromServer, e.g. ids
	 * ["7","3","9"] put collection 9 in slot 2. An id not in the list is only logged, and a slot
	 * beyond the list's current size is skipped, so in both cases the collection is not stored.
	 */
	protected void addToCollectionList(Collections collection) {
		String collectionId = Integer.toString(collection.getId());
        int pos = collectionsIdsFromServer.indexOf(collectionId);
        Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s",
                "addToCollectionList() Position  " + pos + " for collection " + collection.getId());
        // Ids are compared as strings, so the id from the parsed collection must have the same
        // text as the one cut from the URI.
        if (pos == -1) {
        	Logger.e(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s",
                    "addToInsightList() Position not found for collection with id : " + collectionId);
        }
        else if (pos < collectionsFromServer.size()) {
        	collectionsFromServer.set(pos, collection);
        }
		
	}
	
    /**
     * Runs only when both lists exist and have the same length, e.g. 8 cached and 8 fetched; with
     * different lengths nothing is removed and the listener receives the full network list.
     */
    private void removeAlreadyCachedCollections() {
        if (collectionsFromServer != null && cachedCollections != null
                && collectionsFromServer.size() == cachedCollections.size()) {

            // Walks backwards because removing from cachedCollections shifts the later elements;
            // going from the end keeps the index i aligned with collectionsFromServer for the
            // positions still to be checked.
            for (int i = collectionsFromServer.size() - 1; i >= 0; i--) {
                if (collectionsFromServer.get(i).equals(cachedCollections.get(i))) {
                								
                	cachedCollections.remove(i);
                    collectionsFromServer.set(i, null);
                }
            }
        }
    }
    
    
	/**
	 * Same cache-then-network pattern as the trending flow, but for one user's criteria and
	 * stopping at the URI list: the listener gets stub collections with only id and uri, and no
	 * per-collection requests are made here.
	 */
	@Override
	public List<Collections> getParticularUserCollections(CollectionCriteria criteria, int count, int userId, boolean force, String requestTag) {
		initCall();
		this.requestTag = requestTag;
		
		String requestUri = getRequestUri(criteria, count, userId);
	        
	    this.count = count;
	    uriListTag = "uris";
	    if (force) {
	    	listCachedUri = requestUri;
	        listCachedEntry = CacheUtils.getEntry(requestUri);
	        // Unlike the trending path, deletion only happens when there was an entry, so a miss
	        // leaves nothing to restore and the error listener's null check skips the restore.
	        if(listCachedEntry != null) {
	        	CacheUtils.deleteUri(requestUri);
	        }
	        JsonObjectRequest collectionUriReq = new HlHttpRequest.GetRequest(requestUri, UserConfig.getAuthenticationToken(context)
					, requestTag)
					.create(collectionsUriListSuccessListener, collectionsUriListErrorListener);
			WinSightApplication.getInstance().addToRequestQueue(collectionUriReq, requestTag);			
	    	
	    } 
	    else {
	    	// CheckListCacheOperation differs from CheckCacheOperation only in which listeners the
	    	// follow-up network request uses.
	    	new CheckListCacheOperation().execute(requestUri);
	    }

	    return null;
	}
	

    /**
     * Reports cached full collections through fetchFromCache, then requests the URI list again and
     * reports stubs; note that the cached report holds parsed collections while the network report
     * holds id-and-uri stubs.
     */
    private class CheckListCacheOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String requestUri = params[0];
            cachedCollections = fetchFromCache(requestUri);
            return requestUri;
        }

        @Override
        protected void onPostExecute(String requestUri) {
            GetCollectionsListDAOListener listener = getCollectionsListDAOListener;
            if (listIsValid(cachedCollections)) {
                listener.onGetCollectionsListResponseSuccess(cachedCollections, HlApiCollectionsDAO.this);
            }
            else {
                listener.onGetCollectionsListResponseSuccess(null, HlApiCollectionsDAO.this);
            }
            JsonObjectRequest collectionUriReq = new HlHttpRequest.GetRequest(requestUri, UserConfig.getAuthenticationToken(context)
					, requestTag)
					.create(collectionsUriListSuccessListener, collectionsUriListErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(collectionUriReq, requestTag);
        }

    }
    
    /**
     * Builds one stub per URI with only remoteUri and id set, in server order, and reports them
     * all at once; the caller loads details separately, for example through
     * getParticularCollection.
     */
    private Response.Listener<JSONObject> collectionsUriListSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject collectionUriListObj) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "Success Json %s", collectionUriListObj);
            List<String> uri = JSONMarshal.JSONtoStringList(collectionUriListObj, uriListTag);
            Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", " uris %s", uri);
            
            List<Collections> collectionsList = new ArrayList<Collections>();
           
            for (String s : uri) {
            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "Id from uri list " + TextFormatUtils.getIdFromUri(s));
            	Collections tempCollections = new ConcreteCollections();
            	tempCollections.setRemoteUri(s);
            	// parseInt throws NumberFormatException if the text cut from the URI is not a
            	// number, which ends this callback without calling the listener.
            	tempCollections.setId(Integer.parseInt(TextFormatUtils.getIdFromUri(s)));
            	collectionsList.add(tempCollections);
            }

            getCollectionsListDAOListener.onGetCollectionsListResponseSuccess(collectionsList, HlApiCollectionsDAO.this);
        }
    };
    
    /**
     * Same restore-then-report behaviour as collectionsUrisErrorListener, but it does not touch
     * collectionsFromServer, which this flow does not use.
     */
    private Response.ErrorListener collectionsUriListErrorListener = new Response.ErrorListener() {

        public void onErrorResponse(VolleyError error) {
            if (listCachedUri != null && listCachedEntry != null) {
                CacheUtils.addUri(listCachedUri, listCachedEntry);
            }
            getCollectionsListDAOListener.onGetCollectionsListResponseError(error.getMessage(), HlApiCollectionsDAO.this);
        }
        
    };
    
    /**
     * Rebuilds a collection list from cached JSON: reads the list entry, takes at most 8 URIs and
     * parses each cached collection. The result is null when the list itself is not cached.
     * Missing or unparsable members are added as whatever the parser returns, which listIsValid
     * then rejects if it is null.
     */
    private List<Collections> fetchFromCache(String requestUri) {
        listCachedUri = requestUri;
        // Snapshot taken before the entry is deleted below, so the network error listeners can
        // restore it.
        listCachedEntry = CacheUtils.getEntry(requestUri);
        List<Collections> cachedCollection;
        JSONObject collectionUriListObj = CacheUtils.getJSON(context, requestUri);
        if (collectionUriListObj == null) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s",
                    "fetchFromCache() Collections uri list not cached.");
            cachedCollection = null;
        }
        else {
            List<String> uriList = JSONMarshal.JSONtoStringList(collectionUriListObj, uriListTag);
            Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s",
                    "fetchFromCache() Fetched from cache the uri list : " + uriList.toString());
            // The cached read is capped at 8 regardless of the count passed to the list call, so
            // with count 5 up to 8 cached collections can still be reported first.
            uriList = createUriSublist(uriList, 8);
            cachedCollection = new ArrayList<Collections>();
            for (String uri : uriList) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "Collections uri %s", uri);
                JSONObject collectionObj = CacheUtils.getJSON(context, uri);
                Collections collection = JSONMarshal.JSONtoCollections(collectionObj);
                cachedCollection.add(collection);
            }
            /*
             * Remove the list entry from the cache after reading it.
             */
            Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s",
                    "HlApiCollectionsDAO.fetchFromCache() is uri in cache?" + CacheUtils.isCached(requestUri));
            // The list entry is removed only after it was read, so the following network request
            // is not answered from the cache and the caller receives a fresh result.
            CacheUtils.deleteUri(requestUri);
        }
        return cachedCollection;
    }
    
    /**
     * Returns a view of the same list, not a copy, when it trims: 12 URIs with count 8 gives the
     * first 8, 5 URIs gives the list itself. count must not be negative, since subList would then
     * throw.
     */
    private List<String> createUriSublist(List<String> uris, int count) {
        return (uris.size() > count) ? uris.subList(0, count) : uris;
    }
	
	/**
	 * Always returns null and always goes to the network. A cached copy is parsed only to decide
	 * whether to delete it; it is not reported, so the listener gets only the network result.
	 */
	@Override
	public Collections getParticularCollection(String requestUri, String tag) {
		JSONObject jObj = CacheUtils.getJSON(context, requestUri);		
		Collections c = JSONMarshal.JSONtoCollections(jObj);
		if(c != null) {
			Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "Collections in cache");			
			CacheUtils.deleteUri(requestUri);
		}
		// Stored so cancelRequest() without arguments can cancel this request, which also changes
		// the tag later used by markCollectionViewed and the preview pages.
		this.requestTag = tag;
		JsonObjectRequest collectionUriReq = new HlHttpRequest.GetRequest(requestUri, UserConfig.getAuthenticationToken(context)
				, tag).create(singleCollectionsSuccessListener, singleCollectionsErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(collectionUriReq, tag);
		return null;
	}
	
	/**
	 * Passes the parsed result straight on; a response that does not parse reaches the listener as
	 * the parser's return value instead of going through the error callback.
	 */
	private Response.Listener<JSONObject> singleCollectionsSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
        	Collections collection = JSONMarshal.JSONtoCollections(response);
        	getCollectionsDAOListener.onGetCollectionsResponseSuccess(collection, HlApiCollectionsDAO.this);
        }
   
	};
	
	private Response.ErrorListener singleCollectionsErrorListener = new Response.ErrorListener() {

        public void onErrorResponse(VolleyError error) {
            getCollectionsDAOListener.onGetCollectionsResponseError(error.getMessage(), HlApiCollectionsDAO.this);
        }
        
    };

	@Override
	public void setGetCollectionsListDAOListener(
			GetCollectionsListDAOListener listener) {
		getCollectionsListDAOListener = listener;
	}

	@Override
	public void setGetCollectionsDAOListener(
			GetCollectionsDAOListener listener) {
		getCollectionsDAOListener = listener;		
	}

	/**
	 * Cancels every queued request with this tag, including per-collection requests queued by the
	 * list flow under the same tag.
	 */
	@Override
	public void cancelRequest(String tag) {
        WinSightApplication.getInstance().getRequestQueue().cancelAll(tag);		
	}

	/**
	 * PUT to the collection's add endpoint with a body built from the key "insights" and the
	 * insight id; the cached response for that URI is deleted first so a later read of it does not
	 * return the old contents.
	 */
	@Override
	public void addInsightToExistingCollection(Insight mInsight, Collections mCollection, String requestTag) {
		String requestUri = UriCreator.getAddToExistingCollectionUri(HlApiDAOFactory.apiUri, mCollection.getId());
		CacheUtils.deleteUri(requestUri);
    	JSONObject jobj = JSONMarshal.keyValueToJson("insights", mInsight.getId());    	
    	JsonObjectRequest jsonRequest = new HlHttpRequest.PutRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessAddInsightToExistingCollectionListener, OnErrorAddInsightToExistingCollectionListener);
	
		WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTag);
	}

	@Override
	public void setAddInsightToExistingCollectionListener(AddInsightToExistingCollectionDAOListener addInsightToExistingCollectionListener) {
		mAddToExistingCollectionListener = addInsightToExistingCollectionListener;
	}
	
	/**
	 * Pattern shared by the mutation callbacks below: success is reported only for a non-null body
	 * and silently dropped otherwise, and a missing DAO listener is just logged, so nothing is
	 * thrown if the caller never set one.
	 */
	private Response.Listener<JSONObject> OnSuccessAddInsightToExistingCollectionListener  = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        	if(mAddToExistingCollectionListener != null) {
        		if(response != null) {
                    mAddToExistingCollectionListener.onAddInsightToExistingCollectionDAOSuccess(HlApiCollectionsDAO.this);
                }
        	} else {
            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO OnSuccessAddInsightToExistingCollectionListener DAO listener is null");
            }
        }
    };
    
    private Response.ErrorListener OnErrorAddInsightToExistingCollectionListener  = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
        	if(mAddToExistingCollectionListener != null) {        
        		mAddToExistingCollectionListener.onAddInsightToExistingCollectionDAOError(error.getMessage());
        	} else {
            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO OnErrorAddInsightToExistingCollectionListener DAO listener is null");
            }
        }
    };

	/**
	 * POSTs a new collection with the given name used as both name and description, and an
	 * insights array holding the single insight id. Unlike the updates, no cache entry is deleted,
	 * because the target is the create endpoint.
	 */
	@Override
	public void addInsightToNewCollection(Insight mInsight,
			String mNewCollectionName, String requestTag) {
		this.mNewCollectionName = mNewCollectionName;
		String requestUri = UriCreator.getAddToNewCollectionUri(HlApiDAOFactory.apiUri);
		JSONObject jobj = null;
		// On a JSONException the fields put so far stay in jobj and the request is still sent with
		// that partial body.
		try {
			jobj = new JSONObject();
	    	jobj.put("name", mNewCollectionName);
	    	jobj.put("description", mNewCollectionName);
	    	JSONArray jsonArray = new JSONArray();
			jsonArray.put(mInsight.getId());
	    	jobj.put("insights", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

    	JsonObjectRequest jsonRequest = new HlHttpRequest.PostRequest(requestUri,jobj, UserConfig.getAuthenticationToken(context)).create(OnSuccessAddInsightToNewCollectionListener, OnErrorAddInsightToNewCollectionListener);
	
		WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTag);
	}

	@Override
	public void setAddInsightToNewCollectionListener(AddInsightToNewCollectionDAOListener addInsightToNewCollectionListener) {
		mAddToNewCollectionListener = addInsightToNewCollectionListener;
	}
	
	/**
	 * Builds the new collection locally: uri and type come from the response, name and description
	 * from mNewCollectionName. The id is the numeric tail of the returned uri, e.g. a uri ending
	 * in 42 gives id 42.
	 */
	private Response.Listener<JSONObject> OnSuccessAddInsightToNewCollectionListener  = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        	if(mAddToNewCollectionListener != null) {
        		if(response != null) {
                    Collections mCollection = new  ConcreteCollections();
                    mCollection.setRemoteUri(response.optString("uri"));
                    mCollection.setName(mNewCollectionName);
                    mCollection.setDescription(mNewCollectionName);
                    mCollection.setType(response.optString("type"));
                    // If the response has no uri, optString returns an empty string and parseInt
                    // throws, so the listener is not called for that response.
                    mCollection.setId(Integer.parseInt(TextFormatUtils.getIdFromUri(response.optString("uri"))));
                    
                    mAddToNewCollectionListener.onAddInsightToNewCollectionDAOSuccess(mCollection, HlApiCollectionsDAO.this);
                }
        	} else {
            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO OnSuccessAddInsightToNewCollectionListener DAO listener is null");
            }
        }
    };
    
    private Response.ErrorListener OnErrorAddInsightToNewCollectionListener  = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
        	if(mAddToNewCollectionListener != null) {        
        		mAddToNewCollectionListener.onAddInsightToNewCollectionDAOError(error.getMessage());
        	} else {
            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO OnErrorAddInsightToNewCollectionListener DAO listener is null");
            }
        }
    };

	@Override
	public void setCollectionTypeDAOListener(CollectionTypeDAOListener collectionTypeDAOListener) {
		mCollectionTypeDAOListener = collectionTypeDAOListener;
	}
    
	/**
	 * PUT of the type string to the collection's type endpoint; success and error go to the single
	 * CollectionTypeDAOListener.
	 */
	@Override
	public void setCollectionType(int collectionId, String mCollectionType, String requestTag) {
		String requestUri = UriCreator.getCollectionTypeChangeUri(HlApiDAOFactory.apiUri, collectionId);
		CacheUtils.deleteUri(requestUri);
    	JSONObject jobj = JSONMarshal.keyValueToJson("type", mCollectionType);    	
    	JsonObjectRequest jsonRequest = new HlHttpRequest.PutRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessCollectionTypeListener, OnErrorCollectionTypeListener);
	
		WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTag);
	}
	
	 /**
	  * Prints the raw response to standard output before notifying, in addition to the log; the
	  * same print appears in the other mutation success handlers.
	  */
	 private Response.Listener<JSONObject> OnSuccessCollectionTypeListener  = new Response.Listener<JSONObject>() {
	        @Override
	        public void onResponse(JSONObject response) {
	        	if(mCollectionTypeDAOListener != null) {
	        		if(response != null) {
	        			System.out.println(response.toString());
	        			mCollectionTypeDAOListener.onCollectionTypeDAOSuccess(HlApiCollectionsDAO.this);
	                }
	        	} else {
	            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionTypeDAOListener DAO listener is null");
	            }
	        }
	    };
	    
	    private Response.ErrorListener OnErrorCollectionTypeListener  = new Response.ErrorListener() {
	        public void onErrorResponse(VolleyError error) {
	        	if(mCollectionTypeDAOListener != null) {        
	        		mCollectionTypeDAOListener.onCollectionTypeDAOError(error.getMessage());
	        	} else {
	            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionTypeDAOListener DAO listener is null");
	            }
	        }
	    };
	    
		@Override
		public void setRemoveAndReorderInsightDAOListener(RemoveReorderInsightDAOListener removeReorderInsightDAOListener) {
			mRemoveAndReorderInsightListener = removeReorderInsightDAOListener;
		}
	    
		/**
		 * Sends deletions and the new order together in one PUT, so the server receives both
		 * changes in a single request; either array's content shape is decided by
		 * removeAndReorderToJson.
		 */
		@Override
		public void setRemoveAndReorderInsight(int collectionId, ArrayList<Integer> deleteInsightIdArray, 
				ArrayList<ReorderInsightModel> reorderedListArray, String requestTagRemoveReorder) {
			String requestUri = UriCreator.getReoveAndReorderInsightUri(HlApiDAOFactory.apiUri, collectionId);
			CacheUtils.deleteUri(requestUri);
	    	JSONObject jobj = 	JSONMarshal.removeAndReorderToJson(deleteInsightIdArray, reorderedListArray);    	
	    	JsonObjectRequest jsonRequest = new HlHttpRequest.PutRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessRemoveAndReorderListener, OnErrorRemoveAndReorderListener);
		
			WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTagRemoveReorder);
		}
		
		 private Response.Listener<JSONObject> OnSuccessRemoveAndReorderListener  = new Response.Listener<JSONObject>() {
		        @Override
		        public void onResponse(JSONObject response) {
		        	if(mRemoveAndReorderInsightListener != null) {
		        		if(response != null) {
		        			System.out.println(response.toString());
		        			mRemoveAndReorderInsightListener.onRemoveReorderInsightDAOSuccess(HlApiCollectionsDAO.this);
		                }
		        	} else {
		            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mRemoveAndReorderInsightListener DAO listener is null");
		            }
		        }
		    };
		    
		    private Response.ErrorListener OnErrorRemoveAndReorderListener  = new Response.ErrorListener() {
		        public void onErrorResponse(VolleyError error) {
		        	if(mRemoveAndReorderInsightListener != null) {        
		        		mRemoveAndReorderInsightListener.onRemoveReorderInsightDAOError(error.getMessage());
		        	} else {
		            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mRemoveAndReorderInsightListener DAO listener is null");
		            }
		        }
		    };
		    
	    /**
	     * Cancels only the last tag stored by the list or single-collection fetches; mutations
	     * queued under their own tags are not affected. Does nothing before any such fetch has set
	     * a tag.
	     */
	    @Override
	    public void cancelRequest() {
			if(requestTag != null)  {
				WinSightApplication.getInstance().getRequestQueue().cancelAll(requestTag);
			}	
		}

	    @Override
		public void setCollectionNameDAOListener(CollectionNameDAOListener collectionNameDAOListener) {
			mCollectionNameDAOListener = collectionNameDAOListener;
		}

		/**
		 * PUT with the new name under key "name"; only the collection's id is read from
		 * mCollection, and the object itself is not updated here.
		 */
		@Override
		public void setCollectionName(String collectionName, Collections mCollection, String requestTagCollectionName) {
			String requestUri = UriCreator.getCollectionNameChangeUri(HlApiDAOFactory.apiUri, mCollection.getId());
			CacheUtils.deleteUri(requestUri);
	    	JSONObject jobj = JSONMarshal.keyValueToJson("name", collectionName);    	
	    	JsonObjectRequest jsonRequest = new HlHttpRequest.PutRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessCollectionNameListener, OnErrorCollectionNameListener);
		
			WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTagCollectionName);
		}
	    
	    private Response.Listener<JSONObject> OnSuccessCollectionNameListener  = new Response.Listener<JSONObject>() {
	        @Override
	        public void onResponse(JSONObject response) {
	        	if(mCollectionNameDAOListener != null) {
	        		if(response != null) {
	        			System.out.println(response.toString());
	        			mCollectionNameDAOListener.onCollectionNameDAOSuccess(HlApiCollectionsDAO.this);
	                }
	        	} else {
	            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionNameDAOListener DAO listener is null");
	            }
	        }
	    };
	    
	    private Response.ErrorListener OnErrorCollectionNameListener  = new Response.ErrorListener() {
	        public void onErrorResponse(VolleyError error) {
	        	if(mCollectionNameDAOListener != null) {        
	        		mCollectionNameDAOListener.onCollectionNameDAOError(error.getMessage());
	        	} else {
	            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionNameDAOListener DAO listener is null");
	            }
	        }
	    };
	    
	    /**
	     * Marks a collection personal by sending is_personal true; there is no variant here that
	     * sends false.
	     */
	    @Override
		public void setCollectionType_Personal(int collectionId, String requestTag) {
			String requestUri = UriCreator.getCollectionTypePersonalUri(HlApiDAOFactory.apiUri, collectionId);
			CacheUtils.deleteUri(requestUri);
	    	JSONObject jobj = JSONMarshal.keyValueToJson("is_personal", true);    	
	    	JsonObjectRequest jsonRequest = new HlHttpRequest.PutRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessCollectionTypePersonalListener, OnErrorCollectionTypePersonalListener);
		
			WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTag);
		}
	    
		@Override
		public void setCollectionTypePersonalDAOListener(
				CollectionType_PersonalDAOListener collectionTypePersonalDAOListener) {
			mCollectionTypePersonalListner = collectionTypePersonalDAOListener;
		}
		
		 private Response.Listener<JSONObject> OnSuccessCollectionTypePersonalListener  = new Response.Listener<JSONObject>() {
		        @Override
		        public void onResponse(JSONObject response) {
		        	if(mCollectionTypePersonalListner != null) {
		        		if(response != null) {
		        			System.out.println(response.toString());
		        			mCollectionTypePersonalListner.onCollectionTypePersonalDAOSuccess(HlApiCollectionsDAO.this);
		                }
		        	} else {
		            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionTypePersonalListner DAO listener is null");
		            }
		        }
		    };
		    
		    private Response.ErrorListener OnErrorCollectionTypePersonalListener  = new Response.ErrorListener() {
		        public void onErrorResponse(VolleyError error) {
		        	if(mCollectionTypePersonalListner != null) {        
		        		mCollectionTypePersonalListner.onCollectionTypePersonalDAOError(error.getMessage());
		        	} else {
		            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionTypePersonalListner DAO listener is null");
		            }
		        }
		    };
		    
		    /**
		     * The URI is built from the community id and the collection id goes in the POST body,
		     * so one community endpoint receives collections to add.
		     */
		    @Override
			public void setCollectionType_Community(int collectionId, int communityId, String requestTagCollectionType) {
				String requestUri = UriCreator.getCollectionTypeCommunityUri(HlApiDAOFactory.apiUri, communityId);
				CacheUtils.deleteUri(requestUri);
		    	JSONObject jobj = JSONMarshal.keyValueToJson("collection_id", collectionId);    	
		    	JsonObjectRequest jsonRequest = new HlHttpRequest.PostRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessCollectionTypeCommunityListener, OnErrorCollectionTypeCommunityListener);
			
				WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTagCollectionType);
			}
		    
			@Override
			public void setCollectionTypeCommunityDAOListener(
					CollectionType_CommunityDAOListener collectionTypeCommunityDAOListener) {
				mCollectionTypeCommunityListner = collectionTypeCommunityDAOListener;
			}
			
			 private Response.Listener<JSONObject> OnSuccessCollectionTypeCommunityListener  = new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
			        	if(mCollectionTypeCommunityListner != null) {
			        		if(response != null) {
			        			System.out.println(response.toString());
			        			mCollectionTypeCommunityListner.onCollectionType_CommunityDAOSuccess(HlApiCollectionsDAO.this);
			                }
			        	} else {
			            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionTypeCommunityListner DAO listener is null");
			            }
			        }
			    };
			    
			    private Response.ErrorListener OnErrorCollectionTypeCommunityListener  = new Response.ErrorListener() {
			        public void onErrorResponse(VolleyError error) {
			        	if(mCollectionTypeCommunityListner != null) {        
			        		mCollectionTypeCommunityListner.onCollectionType_CommunityDAOError(error.getMessage());
			        	} else {
			            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionTypeCommunityListner DAO listener is null");
			            }
			        }
			    };
			    
			 /**
			  * POST adding a collection to a circle, built like the community share: circle id in
			  * the URI, collection id in the body. Its results go to the MyCircle listener shared
			  * with removeCollectionFromCircle.
			  */
			 @Override
			public void shareCollectionWithCircle(int collectionId, int circleId, String requestTagCollectionType) {
			    String requestUri = UriCreator.getShareCollectionWithCircleUri(HlApiDAOFactory.apiUri, circleId);
				CacheUtils.deleteUri(requestUri);
				JSONObject jobj = JSONMarshal.keyValueToJson("collection_id", collectionId);    	
				JsonObjectRequest jsonRequest = new HlHttpRequest.PostRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessCollectionTypeMyCircleListener, OnErrorCollectionTypeMyCircleListener);			
			    WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTagCollectionType);    
			}
					   
				/**
				 * DELETE with both ids in the URI and no body; reported through the same MyCircle
				 * callbacks as sharing.
				 */
				@Override
				public void removeCollectionFromCircle(int collectionId, int circleId, String requestTagCollectionType) {
					String requestUri = UriCreator.getRemoveCollectionFromCircleUri(HlApiDAOFactory.apiUri, circleId, collectionId);
					CacheUtils.deleteUri(requestUri);		    	
					JsonObjectRequest jsonRequest = new HlHttpRequest.DeleteRequest(requestUri,UserConfig.getAuthenticationToken(context)).create(OnSuccessCollectionTypeMyCircleListener, OnErrorCollectionTypeMyCircleListener);
				
					WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTagCollectionType);
				}

				@Override
				public void setCollectionTypeMyCircleDAOListener(
						CollectionType_MyCircleDAOListener collectionTypeMyCircleDAOListener) {
					mCollectionTypeMyCircleListner = collectionTypeMyCircleDAOListener;
				}
				
				 private Response.Listener<JSONObject> OnSuccessCollectionTypeMyCircleListener  = new Response.Listener<JSONObject>() {
				        @Override
				        public void onResponse(JSONObject response) {
				        	if(mCollectionTypeMyCircleListner != null) {
				        		if(response != null) {
				        			System.out.println(response.toString());
				        			mCollectionTypeMyCircleListner.onCollectionType_MyCircleDAOSuccess(HlApiCollectionsDAO.this);
				                }
				        	} else {
				            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionTypeMyCircleListner DAO listener is null");
				            }
				        }
				    };
				    
				    private Response.ErrorListener OnErrorCollectionTypeMyCircleListener  = new Response.ErrorListener() {
				        public void onErrorResponse(VolleyError error) {
				        	if(mCollectionTypeMyCircleListner != null) {        
				        		mCollectionTypeMyCircleListner.onCollectionType_MyCircleDAOError(error.getMessage());
				        	} else {
				            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mCollectionTypeMyCircleListner DAO listener is null");
				            }
				        }
				    };
				    
				    /**
				     * DELETE removing a collection from a community, with both ids in the URI;
				     * results go to the DeleteCommunity listener.
				     */
				    @Override
					public void deleteCommunityCollectionType(int collectionId, int communityId, String requestTagCollectionType) {
						String requestUri = UriCreator.getDeleteCollectionTypeCommunityUri(HlApiDAOFactory.apiUri, communityId, collectionId);
						CacheUtils.deleteUri(requestUri);		    	
						JsonObjectRequest jsonRequest = new HlHttpRequest.DeleteRequest(requestUri,UserConfig.getAuthenticationToken(context)).create(OnSuccessDeleteCollectionTypeCommunityListener, OnErrorDeleteCollectionTypeCommunityListener);
					
						WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTagCollectionType);
					}

					@Override
					public void setDeleteCollectionTypeCommunityDAOListener(
							CollectionType_DeleteCommunityDAOListener deleteCollectionTypeCommunityDAOListener) {
						mDeleteCollectionTypeCommunityListner = deleteCollectionTypeCommunityDAOListener;
					}
					
					 private Response.Listener<JSONObject> OnSuccessDeleteCollectionTypeCommunityListener  = new Response.Listener<JSONObject>() {
					        @Override
					        public void onResponse(JSONObject response) {
					        	if(mDeleteCollectionTypeCommunityListner != null) {
					        		if(response != null) {
					        			System.out.println(response.toString());
					        			mDeleteCollectionTypeCommunityListner.onCollectionType_DeleteCommunityDAOSuccess(HlApiCollectionsDAO.this);
					                }
					        	} else {
					            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mDeleteCollectionTypeCommunityListner DAO listener is null");
					            }
					        }
					    };
					    
					    private Response.ErrorListener OnErrorDeleteCollectionTypeCommunityListener  = new Response.ErrorListener() {
					        public void onErrorResponse(VolleyError error) {
					        	if(mDeleteCollectionTypeCommunityListner != null) {        
					        		mDeleteCollectionTypeCommunityListner.onCollectionType_DeleteCommunityDAOError(error.getMessage());
					        	} else {
					            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mDeleteCollectionTypeCommunityListner DAO listener is null");
					            }
					        }
					    };
			    
			/**
			 * PUT with is_selection set to the given flag, so the same call both marks and unmarks
			 * a collection as a selection of a community.
			 */
			@Override
			public void markCollectionAsCommunitySelection(
					boolean isSelection, int collectionId, int communityId, String requestTag) {
				String requestUri = UriCreator.getMarkCommunityAsSelectionUri(HlApiDAOFactory.apiUri, collectionId, communityId);
				CacheUtils.deleteUri(requestUri);
		    	JSONObject jobj = JSONMarshal.keyValueToJson("is_selection", isSelection);    	
		    	JsonObjectRequest jsonRequest = new HlHttpRequest.PutRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessSelectionCommunityListener, OnErrorSelectionCommunityListener);
			
				WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTag);
			}
		    
			@Override
			public void setCollectionAsCommunitySelectionDAOListener(
					Selection_CommunityDAOListener collectionAsCommunitySelectionDAOListener) {
				mSelectionCommunityListener = collectionAsCommunitySelectionDAOListener;
			}
			
			 private Response.Listener<JSONObject> OnSuccessSelectionCommunityListener  = new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
			        	if(mSelectionCommunityListener != null) {
			        		if(response != null) {
			        			System.out.println(response.toString());
			        			mSelectionCommunityListener.onSelection_CommunityDAOSuccess(HlApiCollectionsDAO.this);
			                }
			        	} else {
			            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mSelectionCommunityListener DAO listener is null");
			            }
			        }
			    };
			    
			    private Response.ErrorListener OnErrorSelectionCommunityListener  = new Response.ErrorListener() {
			        public void onErrorResponse(VolleyError error) {
			        	if(mSelectionCommunityListener != null) {        
			        		mSelectionCommunityListener.onSelection_CommunityDAOError(error.getMessage());
			        	} else {
			            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mSelectionCommunityListener DAO listener is null");
			            }
			        }
			    };
			    
			    /**
			     * Circle counterpart of markCollectionAsCommunitySelection, with the same body and
			     * the circle id in the URI.
			     */
			    @Override
				public void markCollectionAsCircleSelection(
						boolean isSelection, int collectionId, int circleId, String requestTag) {
					String requestUri = UriCreator.getMarkCircleAsSelectionUri(HlApiDAOFactory.apiUri, collectionId, circleId);
					CacheUtils.deleteUri(requestUri);
			    	JSONObject jobj = JSONMarshal.keyValueToJson("is_selection", isSelection);    	
			    	JsonObjectRequest jsonRequest = new HlHttpRequest.PutRequest(requestUri,jobj,UserConfig.getAuthenticationToken(context)).create(OnSuccessSelectionCircleListener, OnErrorSelectionCircleListener);
				
					WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTag);
				}
			    
				@Override
				public void setCollectionAsCircleSelectionDAOListener(
						Selection_CircleDAOListener collectionAsCircleSelectionDAOListener) {
					mSelectionCircleListener = collectionAsCircleSelectionDAOListener;
				}
				
				 private Response.Listener<JSONObject> OnSuccessSelectionCircleListener  = new Response.Listener<JSONObject>() {
				        @Override
				        public void onResponse(JSONObject response) {
				        	if(mSelectionCircleListener != null) {
				        		if(response != null) {
				        			System.out.println(response.toString());
				        			mSelectionCircleListener.onSelection_CircleDAOSuccess(HlApiCollectionsDAO.this);
				                }
				        	} else {
				            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mSelectionCircleListener DAO listener is null");
				            }
				        }
				    };
				    
				    private Response.ErrorListener OnErrorSelectionCircleListener  = new Response.ErrorListener() {
				        public void onErrorResponse(VolleyError error) {
				        	if(mSelectionCircleListener != null) {        
				        		mSelectionCircleListener.onSelection_CircleDAOError(error.getMessage());
				        	} else {
				            	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO mSelectionCircleListener DAO listener is null");
				            }
				        }
				    };

			    /**
			     * Fire-and-forget PUT with views true; success and failure are only logged and no
			     * listener is called, so callers cannot observe the outcome.
			     */
			    @Override
				public void markCollectionViewed(Collections mCollection) {
					String requestUri = UriCreator.markCollectionViewedUri(HlApiDAOFactory.apiUri, mCollection.getId());
					CacheUtils.deleteUri(requestUri);
			    	JSONObject jobj = JSONMarshal.keyValueToJson("views", true);    	
			    	JsonObjectRequest jsonRequest = new HlHttpRequest.PutRequest(requestUri,jobj, UserConfig.getAuthenticationToken(context))
				    .create(new Response.Listener<JSONObject>() {
				        @Override
				        public void onResponse(JSONObject response) {
				        	Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO OnMarkCollectionSuccessListener");				        	
				        }
				    }, new Response.ErrorListener() {
				           public void onErrorResponse(VolleyError error) {
				        	   Logger.d(Logger.LogFor.HL_DAO, "HlApiCollectionsDAO", "%s", "HlApiCollectionsDAO OnMarkCollectionErrorListener");
				           }
				    });
					
					// Queued under the requestTag field, so it shares cancellation with the last
					// list or single-collection fetch, or is queued with a null tag if none has
					// run.
					WinSightApplication.getInstance().addToRequestQueue(jsonRequest, requestTag);
				}
				
				/**
				 * Always returns null and reports through the preview-page listener. With force it
				 * fetches over the network and reports false as the second argument; otherwise it
				 * reads the cache synchronously on the calling thread and reports true, before
				 * this method returns.
				 */
				@Override
				public List<Collections> getMyCollectionPreviewPage(int thumbnailsPerCollection, boolean force, 
						int pageNum, int itemsPerPage) {					
					String requestUri = UriCreator.getMyCollectionsCollectionPageUri(HlApiDAOFactory.apiUri, thumbnailsPerCollection, 
							pageNum, itemsPerPage);
					
					// The network branch does not clear or read the cache; the extra arguments
					// given to GetRequest are passed through unchanged.
					if (force) {
						JsonObjectRequest getPageRequest = new HlHttpRequest.GetRequest(requestUri, 
								UserConfig.getAuthenticationToken(context), "Collections", true).create(new Response.Listener<JSONObject>() {

										        @Override
										        public void onResponse(JSONObject response) {
										        	Page<Collections> page = JSONMarshal.JSONtoCollectionPreviewPage(response);
										        	if (mGetUserCollectionPreviewPageDAOListener != null) {
										        		mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewPageResponseSuccess(page, false, HlApiCollectionsDAO.this);
										        	}
										        }
										    }, new Response.ErrorListener() {
										           public void onErrorResponse(VolleyError error) {
										        	   if (mGetUserCollectionPreviewPageDAOListener != null) {
										        		   mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewResponseError(error.getMessage(), HlApiCollectionsDAO.this);
										        	   }
										           }
										    });
						WinSightApplication.getInstance().addToRequestQueue(getPageRequest, requestTag);
					}
					else {
						// No network fallback on a cache miss: getJSON's result, which may be
						// empty, goes straight to the parser and is reported as a cached success.
						JSONObject result = CacheUtils.getJSON(context, requestUri);
						Page<Collections> page = JSONMarshal.JSONtoCollectionPreviewPage(result);
						if (mGetUserCollectionPreviewPageDAOListener != null) {
			        		mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewPageResponseSuccess(page, true, HlApiCollectionsDAO.this);
			        	}
					}
					
					return null;
				}

                /**
                 * Same force-or-cache behaviour as getMyCollectionPreviewPage, for another user's
                 * collections; results go to the same shared listener.
                 */
                @Override
                public List<Collections> getUserCollectionPreviewPage(int userId, int thumbnailsPerCollection, boolean force,
                        int pageNum, int itemsPerPage) {
                    String requestUri = UriCreator.getUserCollectionsCollectionPageUri(HlApiDAOFactory.apiUri, thumbnailsPerCollection, 
                            userId, pageNum, itemsPerPage);
                    
                    if (force) {
                        JsonObjectRequest getPageRequest = new HlHttpRequest.GetRequest(requestUri, 
                                UserConfig.getAuthenticationToken(context), "Collections", true).create(new Response.Listener<JSONObject>() {

                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Page<Collections> page = JSONMarshal.JSONtoCollectionPreviewPage(response);
                                                    if (mGetUserCollectionPreviewPageDAOListener != null) {
                                                        mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewPageResponseSuccess(page, false, HlApiCollectionsDAO.this);
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                               public void onErrorResponse(VolleyError error) {
                                                   if (mGetUserCollectionPreviewPageDAOListener != null) {
                                                       mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewResponseError(error.getMessage(), HlApiCollectionsDAO.this);
                                                   }
                                               }
                                            });
                        WinSightApplication.getInstance().addToRequestQueue(getPageRequest, requestTag);
                    }
                    else {
                        JSONObject result = CacheUtils.getJSON(context, requestUri);
                        Page<Collections> page = JSONMarshal.JSONtoCollectionPreviewPage(result);
                        if (mGetUserCollectionPreviewPageDAOListener != null) {
                            mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewPageResponseSuccess(page, true, HlApiCollectionsDAO.this);
                        }
                    }
                    
                    return null;
                }
				
				/**
				 * Trending version of the preview-page fetch, with the filter passed into the URI;
				 * cached pages are reported with true, network pages with false, all through the
				 * one shared listener.
				 */
				@Override
                public List<Collections> getTrendingCollectionPreviewPage(CollectionFilter filter, int thumbnailsPerCollection, boolean force,
                        int pageNum, int itemsPerPage) {
				    String requestUri = UriCreator.getTrendingCollectionsCollectionPageUri(HlApiDAOFactory.apiUri, filter,
				            thumbnailsPerCollection, pageNum, itemsPerPage);
				    
				    if (force) {
                        JsonObjectRequest getPageRequest = new HlHttpRequest.GetRequest(requestUri, 
                                UserConfig.getAuthenticationToken(context), "Collections", true).create(new Response.Listener<JSONObject>() {

                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Page<Collections> page = JSONMarshal.JSONtoCollectionPreviewPage(response);
                                                    if (mGetUserCollectionPreviewPageDAOListener != null) {
                                                        mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewPageResponseSuccess(page, false, HlApiCollectionsDAO.this);
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                               public void onErrorResponse(VolleyError error) {
                                                   if (mGetUserCollectionPreviewPageDAOListener != null) {
                                                       mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewResponseError(error.getMessage(), HlApiCollectionsDAO.this);
                                                   }
                                               }
                                            });
                        WinSightApplication.getInstance().addToRequestQueue(getPageRequest, requestTag);
                    }
                    else {
                        JSONObject result = CacheUtils.getJSON(context, requestUri);
                        Page<Collections> page = JSONMarshal.JSONtoCollectionPreviewPage(result);
                        if (mGetUserCollectionPreviewPageDAOListener != null) {
                            mGetUserCollectionPreviewPageDAOListener.onGetUserCollectionPreviewPageResponseSuccess(page, true, HlApiCollectionsDAO.this);
                        }
                    }
                    
                    return null;
                }
		
		/**
		 * Used by all three preview-page methods; each checks it for null, so calling them without
		 * a listener only drops the result.
		 */
		@Override
		public void setUserCollectionPreviewPageDAOListener(GetUserCollectionPreviewPageDAOListener listener) {
			mGetUserCollectionPreviewPageDAOListener = listener;			
		}

}
