/*
 * Implements InsightDAO over HTTP with Volley. Most public calls build a request through
 * HlHttpRequest with the user's auth token, queue it on the application-wide request queue and
 * return at once, and the outcome reaches the client through the nested listener interfaces set by
 * the matching setters. List loads run in two stages. First a uri list is fetched, and the cached
 * list may be shown first by a background AsyncTask. Then each insight is read from cache or
 * fetched on its own and put back in server order, and counters decide when the list is done.
 * Paged loads, write calls and the create, upload and mark steps for a new insight each have their
 * own success and error listener pair, while initCall resets the state shared by list loads.
 */
package com.belrelix.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.VolleyMultipartRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightFilter;
import com.belrelix.domain.Page;
import com.belrelix.domain.Tag;
import com.belrelix.domain.UserPreview;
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
 * Concrete Hl API implementation of the InsightDAO.
 * Calls are posted to a queue on the RequestQueue singleton and the results are passed on to the client through an InsightDAO interface
 */
public class HlApiInsightDAO implements InsightDAO {

    /**
     * Used to read the auth token through UserConfig, to read cached JSON through CacheUtils, and
     * as the Toast context when an upload fails.
     */
    private Context context;
    private PutInsightViewDAOListener putInsightViewDAOListener;
    private ActionalbleDAOListener actionalbleDAOListener;
    private InspirationalDAOListener inspirationalDAOListener;
    private FlagAsInappropriateDAOListener flagAsInappropriateDAOListener;
    private CreateInsightDAOListener createInsightDAOListener;
    private UploadInsightThumbnailDAOListener uploadInsightThumbnailDAOListener;
    private MarkInsightThumbnailDAOListener markInsightThumbnailDAOListener;
    private UploadInsightVideoContentDAOListener uploadInsightVideoContentDAOListener;
    private MarkInsightAssetsDAOListener markInsightAssetsDAOListener;
    private AddTagsDAOListener addTagsDAOListener;
    private DeleteTagDAOListener deleteTagDAOListener;
    private GetInsightListDAOListener getInsightListDAOListener;
    private GetInsightDAOListener getInsightDAOListener;
    private AddCircleDAOListener addCircleDAOListener;
    private AddCategoriesDAOListener addCategoriesDAOListener;
    private AddInsightToCollectionDAOListener addBookmarkDAOListener;
    private GetInsightPageDAOListener getInsightPageDAOListener;
    private GetInspiringUsersPageDAOListener getInspiringUsersPageDAOListener;
    private GetActionableUsersPageDAOListener getActionableUsersPageDAOListener;
    private ShareInsightThroughMailDAOListener mShareInsightThroughMailListener;
    /**
     * Tag for queuing most requests and the one cancelRequest() cancels by. It keeps the value of
     * the last list or page call, so write calls made later are queued under that same tag.
     */
    private String requestTag;
    /**
     * Ids of the insights in the current full list load, in the order their uris came from the
     * server; addToInsightList looks up each insight's slot here.
     */
    private List<String> insightIdsFromServer;
    /**
     * One slot per expected insight, filled out of order as cache hits and network responses
     * arrive. insightUrisErrorListener sets it to null when the uri list request itself fails.
     */
    private List<Insight> insightsFromServer;
    /**
     * Insights read from the local cache by the background cache check.
     * removeAlreadyCachedInsights compares the fresh list against it index by index.
     */
    private List<Insight> cachedInsights;
    private GetInsightsDAOListener getInsightsDAOlistener;
    /**
     * JSON key under which a uri-list response holds its array of uris. Both list response
     * listeners and fetchFromCache read it, and initCall does not reset it.
     */
    private String uriListTag;
    /**
     * Number of insights the current full load waits for, equal to the size of the uri list after
     * trimming to count.
     */
    public int maxApiCallCount;
    /**
     * Number of insights already accounted for, whether by a cache hit, a parsed response or an
     * error. The load reports once this equals maxApiCallCount.
     */
    public volatile int currentApiCallCount;
    /**
     * Largest number of insights kept from a server uri list, copied from the count argument of
     * the last list call.
     */
    private int count;
    /**
     * Uri and cache entry of the uri list, saved before the entry is deleted, so that
     * insightUrisErrorListener can put the old list back when the network refresh fails.
     */
    private String listCachedUri;
    private Cache.Entry listCachedEntry;
    /**
     * Static, so every instance shares it. Holds the text of the cached trending page already
     * reported, until the matching network response arrives and is compared against it.
     */
    static String cachedPageString;

    /**
     * Constructor
     *
     * @param context A context
     */
    public HlApiInsightDAO(Context context) {
        // Counters start at zero and uriListTag at "insight_uris". Most list calls replace the key
        // with "uris", but getViewAllCircleChannelList leaves it as it is when circleId is -1.
        maxApiCallCount = 0;
        currentApiCallCount = 0;
        insightIdsFromServer = new ArrayList<String>();
        this.context = context;
        uriListTag = "insight_uris";
    }

    /**
     * Interface as listener between the api layer and the client
     */
    public interface GetInsightsDAOListener {
        /**
         * Callbacks for the full two-stage list load. The cached pair fires from
         * CheckCacheOperation.onPostExecute before the network request is queued, and the network
         * pair fires once every insight is accounted for. The error callbacks can get a null list,
         * and a success list can hold nulls where removeAlreadyCachedInsights blanked unchanged
         * entries.
         */
        public void onGetInsightsResponseSuccess(List<Insight> insights, InsightDAO insightDao);

        public void onGetInsightsResponseError(List<Insight> insights, InsightDAO insightDao);

        public void onGetCachedInsightsResponseSuccess(List<Insight> insights, InsightDAO insightDao);

        public void onGetCachedInsightsResponseError(List<Insight> insights, InsightDAO insightDao);

    }

    @Override
    public Insight getInsight(int id) {
        // Deletes any cached copy first so the response comes fresh from the server. The result
        // reaches getInsightDAOListener through the single-insight listeners, and the method
        // itself always returns null.
        String uri = UriCreator.getInsightUri(HlApiDAOFactory.apiUri, id);
        CacheUtils.deleteUri(uri);
        Log.e("DAO", uri);
        // Built with whatever requestTag the last list or page call left in the field.
        JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag).create(singleInsightSuccessListener, singleInsightErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(request);
        return null;
    }

    @Override
    public Insight getInsight(String uri, String requestTag) {
        // When the cache yields a parsed insight, it is reported at once and then removed from the
        // cache. The network request below is sent in every case, so the listener can get
        // onGetInsightResponseSuccess twice: first from cache, then from the server.
        JSONObject object = CacheUtils.getJSON(context, uri);
        Insight insight = JSONMarshal.JSONtoInsight(object);
        if (insight != null) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "Insight in cache");
            getInsightDAOListener.onGetInsightResponseSuccess(insight, this);
            CacheUtils.deleteUri(uri);
        }
        JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag).create(singleInsightSuccessListener, singleInsightErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        return null;
    }

    /**
     * Parses the server JSON into an Insight and hands it to getInsightDAOListener, which must
     * already be set.
     */
    private Response.Listener<JSONObject> singleInsightSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Insight insight = JSONMarshal.JSONtoInsight(response);
            getInsightDAOListener.onGetInsightResponseSuccess(insight, HlApiInsightDAO.this);
        }
    };

    /**
     * Passes on only the text of the error, which can be null when the VolleyError carries no
     * message.
     */
    private Response.ErrorListener singleInsightErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            getInsightDAOListener.onGetInsightResponseError(error.getMessage(), HlApiInsightDAO.this);
        }
    };


    /**
     * Full list load. The uri list is fetched and trimmed to count, then each insight is read from
     * cache or requested, ending in GetInsightsDAOListener callbacks; the return value is always
     * null.
     */
    @Override
    public List<Insight> getInsights(Criteria criteria, int count, boolean ignoreCache, String requestTag) {
        this.requestTag = requestTag;
        Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "criteria %s", criteria);
        initCall();
        String uri = getRequestUri(criteria, count);
        this.count = count;
        uriListTag = "uris";
        // With ignoreCache, the current cache entry is saved before deletion so a failed refresh
        // can restore it, and the uri list is requested straight away. Otherwise
        // CheckCacheOperation first reports the cached list from a background thread and then
        // starts the same request.
        if (ignoreCache) {
            listCachedUri = uri;
            listCachedEntry = CacheUtils.getEntry(uri);
            CacheUtils.deleteUri(uri);
            startInsightUrisRequest(uri, requestTag);
        } else {
            new CheckCacheOperation().execute(uri);
        }
        return null;
    }

    /**
     * Resets all per-load state so a new load starts from empty lists and zero counters. Responses
     * to an earlier load on this instance that arrive afterwards update these fresh counters.
     */
    private void initCall() {
        clearLists();
        maxApiCallCount = 0;
        currentApiCallCount = 0;
        listCachedUri = null;
        listCachedEntry = null;
    }

    /**
     * Lighter list load for one user's recent insights. The server list goes to
     * insightUriListSuccessListener, which returns stub insights holding only id and remote uri
     * instead of fetching each insight.
     */
    @Override
    public List<Insight> getParticularUserInsights(Criteria criteria, int count, int viewerId, boolean ignoreCache, String requestTag) {
        initCall();
        this.requestTag = requestTag;
        String uri = getRequestUri(criteria, count, viewerId);
        this.count = count;
        uriListTag = "uris";
        if (ignoreCache) {
            listCachedUri = uri;
            listCachedEntry = CacheUtils.getEntry(uri);
            CacheUtils.deleteUri(uri);
            // Same network step as the one CheckListCacheOperation.onPostExecute takes after its
            // cache report.
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(this.context), requestTag).create(insightUriListSuccessListener, insightUriListErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            new CheckListCacheOperation().execute(uri);
        }
        return null;
    }

    /**
     * Only USER_RECENT_LIST maps to a uri here; any other criteria returns null.
     */
    private String getRequestUri(Criteria criteria, int count, int viewerId) {
        String uri = null;
        switch (criteria) {
            case USER_RECENT_LIST:
                uri = UriCreator.getParticularUsersMostRecentInsightListUri(HlApiDAOFactory.apiUri, count, viewerId);
                break;
        }
        return uri;
    }


    /**
     * Maps a criteria to its list uri for count entries, and a criteria not listed returns null.
     * The last case needs no break because it ends the switch.
     */
    private String getRequestUri(Criteria criteria, int count) {
        String uri = null;
        switch (criteria) {
            case TODAYS:
                uri = UriCreator.getTodaysInsightUri(HlApiDAOFactory.apiUri, count);
                break;
            case TODAYS_TRENDING:
                uri = UriCreator.getTodaysTrendingInsightUri(HlApiDAOFactory.apiUri, count);
                break;
            case USER_MOST_VALUABLE:
                uri = UriCreator.getCurrentUserMostPopularInsight(HlApiDAOFactory.apiUri, count);
                break;
            case USER_MOST_VIEWED:
                uri = UriCreator.getCurrentUserMostViewedInsight(HlApiDAOFactory.apiUri, count);
                break;
            case CURRENT_USER_RECENT_LIST:
                uri = UriCreator.getMostRecentInsightListUri(HlApiDAOFactory.apiUri, count);
                break;
            case CURRENT_USER_VALUABLE_LIST:
                uri = UriCreator.getMostValuableInsightListUri(HlApiDAOFactory.apiUri, count);
                break;
            case CURRENT_USER_BUILD_LIST:
                uri = UriCreator.getMostBuildInsightListUri(HlApiDAOFactory.apiUri, count);
                break;
            case CURRENT_USER_CIRCLES_PERSONAL:
                uri = UriCreator.getPersonalInsightUri(HlApiDAOFactory.apiUri, count);
        }
        return uri;
    }


    /**
     * Lighter list load for a circle or channel list, chosen by days, circleId, isChannel and
     * swimLaneName. It reports stub insights through GetInsightListDAOListener, with cached full
     * insights first when the cache is used.
     */
    @Override
    public List<Insight> getViewAllCircleChannelList(Criteria criteria, int days, int circleId, boolean isChannel,
                                                     String swimLaneName, int count, boolean ignoreCache, String requestTag) {
        initCall();
        this.requestTag = requestTag;
        String uri = getRequestUri(criteria, days, circleId, isChannel, swimLaneName, count);
        this.count = count;
        // When circleId is -1, the uri-list key stays as set earlier. That is "insight_uris" from
        // the constructor if no list call has run yet, and otherwise the "uris" of the last call.
        if (circleId != -1) {
            uriListTag = "uris";
        }
        if (ignoreCache) {
            listCachedUri = uri;
            listCachedEntry = CacheUtils.getEntry(uri);
            CacheUtils.deleteUri(uri);
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(this.context), requestTag).create(insightUriListSuccessListener, insightUriListErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            new CheckListCacheOperation().execute(uri);
        }
        return null;
    }


    /**
     * Only ALL_CIRCLE_CHANNEL and USER_CIRCLE_CHANNEL give a uri; any other criteria returns null.
     */
    private String getRequestUri(Criteria criteria, int day, int circleId, boolean isChannel,
                                 String swimLaneName, int count) {
        String uri = null;
        switch (criteria) {
            case ALL_CIRCLE_CHANNEL:
                uri = UriCreator.getAllCircleChannelListUri(HlApiDAOFactory.apiUri, day, circleId, isChannel, swimLaneName, count);
                break;
            case USER_CIRCLE_CHANNEL:
                uri = UriCreator.getUserCircleChannelListUri(HlApiDAOFactory.apiUri, day, circleId, isChannel, swimLaneName, count);
                break;
        }
        return uri;
    }

    @Override
    public List<Insight> getCircleInsights(Criteria criteria,
                                           int circleID, int numDays, int count, boolean ignoreCache,
                                           String requestTag) {
        return null;
    }

    @Override
    public List<Insight> getChannelInsights(Criteria criteria,
                                            int channelID, int numDays, int count, boolean ignoreCache,
                                            String requestTag) {
        return null;
    }

    /**
     * A list passes only when it exists and holds no null entry, and each failure is logged with
     * its reason. Example: [a, null, c] fails, while an empty list passes.
     */
    private boolean listIsValid(List<Insight> insights) {
        boolean valid = false;
        if (insights == null) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "List is null");
        } else if (insights.contains(null)) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "List contains null");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Second stage of the full list load. It turns the uri list into per-insight work, filling
     * insightsFromServer from cache where it can and queuing one GET for each insight not cached.
     */
    private Response.Listener<JSONObject> insightUrisSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", " JsonResponse %s", response);
            // A response without the uriListTag key is handled as an empty list, which ends the
            // load below with an empty success.
            List<String> uris = JSONMarshal.JSONtoStringList(response, uriListTag);
            if (uris == null) {
                uris = new ArrayList<>();
            }
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", " uri %s", uris);
            // Trimmed before the ids are recorded, so ids, slots and counters all cover the same
            // uris. Example: 12 uris with count 5 keeps the first 5 and sets maxApiCallCount to 5.
            uris = createUriSublist(uris, count);
            for (String uri : uris) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "Id from uri list " + TextFormatUtils.getIdFromUri(uri));
                insightIdsFromServer.add(TextFormatUtils.getIdFromUri(uri));
            }
            maxApiCallCount = uris.size();
            // Sized to the number of expected insights; addToInsightList then sets each insight at
            // the index of its id.
            insightsFromServer = new SynchronizedArrayList<Insight>(maxApiCallCount);
            // With zero uris no insight can bring the counter up to the total, so success has to
            // be reported here.
            if (maxApiCallCount == 0) {
                getInsightsDAOlistener.onGetInsightsResponseSuccess(insightsFromServer, HlApiInsightDAO.this);
                return;
            }
            // Cache hits are counted inside this loop, so a fully cached list completes here
            // without any per-insight request. Insights not cached complete later in
            // insightSuccessListener or insightErrorListener. Example: with 3 uris of which the
            // first two are cached, the count reaches 2 here and the third response brings it to
            // 3.
            for (String uri : uris) {
                JSONObject jsonInsight = CacheUtils.getJSON(context, uri);
                Insight insight = JSONMarshal.JSONtoInsight(jsonInsight);
                if (insight != null) {
                    addToInsightList(insight);
                    currentApiCallCount++;
                    if (currentApiCallCount == maxApiCallCount) {
                        if (listIsValid(insightsFromServer)) {
                            // Entries the client already received from the cached list are blanked
                            // before the fresh list is reported.
                            removeAlreadyCachedInsights();
                            getInsightsDAOlistener.onGetInsightsResponseSuccess(insightsFromServer, HlApiInsightDAO.this);
                        } else {
                            getInsightsDAOlistener.onGetInsightsResponseError(insightsFromServer, HlApiInsightDAO.this);
                        }
                    }
                } else {
                    Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "Individual uri %s", uri);
                    JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag).create(insightSuccessListener, insightErrorListener);
                    WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
                }
            }
        }
    };

    /**
     * Restores the uri-list cache entry saved before deletion, so the earlier cached list is still
     * there for the next load. It then reports an error with a null list.
     */
    private Response.ErrorListener insightUrisErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            insightsFromServer = null;
            if (listCachedUri != null && listCachedEntry != null) {
                CacheUtils.addUri(listCachedUri, listCachedEntry);
            }
            getInsightsDAOlistener.onGetInsightsResponseError(insightsFromServer, HlApiInsightDAO.this);
        }
    };

    /**
     * Returns the first count uris, or the list itself when it is no longer than count; subList
     * gives a view backed by the original list. Example: 8 uris with count 3 gives indices 0 to 2.
     * count must not be negative, since subList then throws IndexOutOfBoundsException.
     */
    private List<String> createUriSublist(List<String> uricList, int count) {
        List<String> sublist = uricList;
        if (uricList.size() > count) {
            sublist = uricList.subList(0, count);
        }
        return sublist;
    }

    /**
     * Success for one insight GET. A body that does not parse is routed to insightErrorListener,
     * so it still counts toward maxApiCallCount and the load can finish.
     */
    private Response.Listener<JSONObject> insightSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Insight insight = JSONMarshal.JSONtoInsight(response);
            if (insight == null) {
                insightErrorListener.onErrorResponse(new VolleyError("Insight response could not be parsed"));
                return;
            }
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "insightSuccessListener() Success insight id " + insight.getId());
            addToInsightList(insight);
            currentApiCallCount++;
            // Only the response that brings the count up to maxApiCallCount reports, whatever
            // order the requests finish in.
            if (currentApiCallCount == maxApiCallCount) {
                if (listIsValid(insightsFromServer)) {
                    removeAlreadyCachedInsights();
                    getInsightsDAOlistener.onGetInsightsResponseSuccess(insightsFromServer, HlApiInsightDAO.this);
                } else {
                    getInsightsDAOlistener.onGetInsightsResponseError(insightsFromServer, HlApiInsightDAO.this);
                }
            }
        }
    };

    /**
     * Counts a failed insight just like a success so the load can still finish. If this failure is
     * the last to arrive, the whole load is reported as an error, along with the partly filled
     * list.
     */
    private Response.ErrorListener insightErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "Error");
            currentApiCallCount++;
            if (currentApiCallCount == maxApiCallCount) {
                getInsightsDAOlistener.onGetInsightsResponseError(insightsFromServer, HlApiInsightDAO.this);
            }
        }
    };

    /**
     * Runs on the AsyncTask worker thread. It reads the cached uri list and each cached insight,
     * at most 8 of them whatever count is. It returns null when the list is not cached; otherwise
     * each entry comes straight from JSONtoInsight, and listIsValid later decides whether any of
     * them is null.
     */
    private List<Insight> fetchFromCache(String uri) {
        // Saved before the entry is deleted at the end, so insightUrisErrorListener can restore it
        // if the network refresh that follows fails.
        listCachedUri = uri;
        listCachedEntry = CacheUtils.getEntry(uri);
        JSONObject jsonUriList = CacheUtils.getJSON(context, uri);
        List<Insight> cachedInsights = null;
        if (jsonUriList == null) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "fetchFromCache() Insight uri list not cached.");
        } else {
            List<String> uris = JSONMarshal.JSONtoStringList(jsonUriList, uriListTag);
            if (uris == null) {
                uris = new ArrayList<>();
            }
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "fetchFromCache() Fetched from cache the uri list : " + uris.toString());
            uris = createUriSublist(uris, 8);
            cachedInsights = new ArrayList<>();
            for (String insightUri : uris) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "Insight uri %s", insightUri);
                JSONObject jsonInsight = CacheUtils.getJSON(context, insightUri);
                Insight insight = JSONMarshal.JSONtoInsight(jsonInsight);
                cachedInsights.add(insight);
            }
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "HlApiInsightDAO.fetchFromCache() is uri in cache?" + CacheUtils.isCached(uri));
            // The cached uri list is removed after reading, so the next read of this uri does not
            // find the old list.
            CacheUtils.deleteUri(uri);
        }
        return cachedInsights;
    }

    /**
     * Queues the uri-list GET whose response drives insightUrisSuccessListener. Both the
     * ignoreCache path and CheckCacheOperation use it.
     */
    private void startInsightUrisRequest(String uri, String requestTag) {
        JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag).create(insightUrisSuccessListener, insightUrisErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Blanks each fresh insight that equals the cached insight at the same index, but only when
     * both lists have the same size; otherwise the fresh list is left whole. Example: cached [A,
     * B, C] and fresh [A, B2, C] become [null, B2, null].
     */
    private void removeAlreadyCachedInsights() {
        if (insightsFromServer != null && cachedInsights != null && insightsFromServer.size() == cachedInsights.size()) {
            for (int i = 0; i < insightsFromServer.size(); i++) {
                if (insightsFromServer.get(i).equals(cachedInsights.get(i))) {
                    insightsFromServer.set(i, null);
                }
            }
        }
    }

    /**
     * Puts an insight at the index its id has in insightIdsFromServer, so server order holds
     * whatever order the responses arrive in. Example: with ids [12, 7, 30], insight 7 arriving
     * first goes to index 1. An id not in the list is logged and dropped, though the caller still
     * counts it.
     */
    protected void addToInsightList(Insight insight) {
        String insightId = Integer.toString(insight.getId());
        int position = insightIdsFromServer.indexOf(insightId);
        Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "addToInsightList() Position  " + position + " for insight " + insight.getId());
        if (position == -1) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "addToInsightList() Position not found for insight with id : " + insightId);
        } else {
            insightsFromServer.set(position, insight);
        }
    }

    @Override
    public void setGetInsightsListener(GetInsightsDAOListener listener) {
        this.getInsightsDAOlistener = listener;
    }

    /**
     * Empties the three list fields in place rather than replacing them, and skips any field not
     * yet created. A list object already handed to a listener is therefore emptied as well.
     */
    private void clearLists() {
        if (cachedInsights != null) {
            cachedInsights.clear();
        }
        if (insightsFromServer != null) {
            insightsFromServer.clear();
        }
        if (insightIdsFromServer != null) {
            insightIdsFromServer.clear();
        }
    }

    /**
     * Cache-first step of the full list load. doInBackground reads the cache off the main thread;
     * onPostExecute then runs on the main thread, reports the cached result and starts the network
     * uri-list request.
     */
    private class CheckCacheOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String uri = params[0];
            cachedInsights = fetchFromCache(uri);
            return uri;
        }

        @Override
        protected void onPostExecute(String uri) {
            // The cached callbacks run before the network request is queued, so the client sees
            // cached data first. The request follows even when the cached list failed validation.
            GetInsightsDAOListener listener = getInsightsDAOlistener;
            if (listIsValid(cachedInsights)) {
                listener.onGetCachedInsightsResponseSuccess(cachedInsights, HlApiInsightDAO.this);
            } else {
                listener.onGetCachedInsightsResponseError(cachedInsights, HlApiInsightDAO.this);
            }
            startInsightUrisRequest(uri, requestTag);
        }
    }

    @Override
    public void updateInsightAsViewed(int insightId) {
        // PUT of {"view": true} to the insight's path. setPutInsightViewListener must be called
        // first, since both callbacks use that listener without a null check.
        JsonObjectRequest request = new HlHttpRequest.PutRequest(UriCreator.getUpdateConsumedInsightDataUri(HlApiDAOFactory.apiUri, "/insights/" + insightId), JSONMarshal.keyValueToJson("view", true), UserConfig.getAuthenticationToken(this.context))
                .create(successViewCountUpdateListener, errorViewCountUpdateListnr);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private Response.Listener<JSONObject> successViewCountUpdateListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "call to Hl api marinsight as viewed %s", response.toString());
            putInsightViewDAOListener.onInsightViewResponseSuccess(response, HlApiInsightDAO.this);
        }
    };

    private Response.ErrorListener errorViewCountUpdateListnr = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "call to Hl api marinsight as viewed %s", error.toString());
            error.printStackTrace();
            putInsightViewDAOListener.onInsightViewResponseError(error, HlApiInsightDAO.this);
        }
    };

    @Override
    public void setPutInsightViewListener(PutInsightViewDAOListener insightViewListener) {
        this.putInsightViewDAOListener = insightViewListener;
    }

    @Override
    public void updateAsActionable(int insightId, boolean isApplicable) {
        // Sends the negation of isApplicable as "applicable": passing true sends false and passing
        // false sends true. The response goes to actionalbleDAOListener, which must be set first.
        JsonObjectRequest request = new HlHttpRequest.PutRequest(UriCreator.getUpdateConsumedInsightDataUri(HlApiDAOFactory.apiUri, "/insights/" + insightId), JSONMarshal.keyValueToJson("applicable", !isApplicable), UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessMarkInsightAsActionableListener, OnErrorMarkInsightAsActionableListnr);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private Response.Listener<JSONObject> OnSuccessMarkInsightAsActionableListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            actionalbleDAOListener.onActionalbleResponseSuccess(response, HlApiInsightDAO.this);
        }
    };

    private Response.ErrorListener OnErrorMarkInsightAsActionableListnr = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            actionalbleDAOListener.onActionableResponseError(error, HlApiInsightDAO.this);
        }
    };


    @Override
    public void updateAsInspirational(int insightId, boolean isInspirational) {
        // Same negation as updateAsActionable, here for the "inspired" key: passing true sends
        // false. inspirationalDAOListener must be set before the response arrives.
        JsonObjectRequest request = new HlHttpRequest.PutRequest(UriCreator.getUpdateConsumedInsightDataUri(HlApiDAOFactory.apiUri, "/insights/" + insightId), JSONMarshal.keyValueToJson("inspired", !isInspirational), UserConfig.getAuthenticationToken(this.context))
                .create(onSuccessMarkInsightAsInspiringListener, OnErrorMarkInsightAsInspiringListnr);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);

    }

    private Response.Listener<JSONObject> onSuccessMarkInsightAsInspiringListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            inspirationalDAOListener.onInspirationalResponseSuccess(response, HlApiInsightDAO.this);
        }
    };

    private Response.ErrorListener OnErrorMarkInsightAsInspiringListnr = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            inspirationalDAOListener.onInspirationalResponseError(error, HlApiInsightDAO.this);
        }
    };

    @Override
    public void FlagAsInapropriate(int insightId, boolean isInAppropriate) {
        // Same negation for "inappropriate": passing true sends false.
        // flagAsInappropriateDAOListener must be set first.
        JsonObjectRequest request = new HlHttpRequest.PutRequest(UriCreator.getUpdateConsumedInsightDataUri(HlApiDAOFactory.apiUri, "/insights/" + insightId), JSONMarshal.keyValueToJson("inappropriate", !isInAppropriate), UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessflagInappropriateForInsightLstnr, OnErrorflagInappropriateForInsightLstnr);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private Response.Listener<JSONObject> OnSuccessflagInappropriateForInsightLstnr = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            flagAsInappropriateDAOListener.onFlagAsInappropriateResponseSuccess(response, HlApiInsightDAO.this);
        }
    };

    private Response.ErrorListener OnErrorflagInappropriateForInsightLstnr = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            flagAsInappropriateDAOListener.onFlagAsInappropriateResponseError(error, HlApiInsightDAO.this);
        }
    };

    @Override
    public void setActionableListener(ActionalbleDAOListener actionalbleListener) {
        this.actionalbleDAOListener = actionalbleListener;
    }

    @Override
    public void setInspirationalListener(InspirationalDAOListener inspirationalListener) {
        this.inspirationalDAOListener = inspirationalListener;
    }

    @Override
    public void setFlagAsInappropriateListener(FlagAsInappropriateDAOListener flagAsInappropriateListener) {
        this.flagAsInappropriateDAOListener = flagAsInappropriateListener;
    }

    @Override
    public void createInsight(Insight consumedInsight) {
        // First step in creating an insight. initCall also clears any list-load state on this
        // instance. The insight JSON is posted, and the response carries the upload targets that
        // the later upload and mark steps use.
        initCall();
        String uri = UriCreator.getCreateInsightUri(HlApiDAOFactory.apiUri);
        JsonObjectRequest request = new HlHttpRequest.PostRequest(uri, JSONMarshal.insightToJSON(consumedInsight), UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessCreateInsightListener, OnErrorCreateInsightListener);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Pulls out the insight uri, the plain upload urls and the SigV4 upload data, taking the first
     * element of each video array, and passes them all in one callback. The response must contain
     * sigv4_thumbnail_upload_urls and a non-empty sigv4_video_upload_urls, since both are read
     * directly.
     */
    private Response.Listener<JSONObject> OnSuccessCreateInsightListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            if (createInsightDAOListener != null) {
                final String uri = response.optString("uri", null);
                final String thumbnailUploadUri = response.optString("thumbnail_upload_urls", null);
                final JSONArray videoUploadUris = response.optJSONArray("video_upload_urls");
                final JSONObject thumbnailSigV4 = response.optJSONObject("sigv4_thumbnail_upload_urls");
                final String thumbnailUploadUriSigV4 = thumbnailSigV4.optString("url", null);
                // The thumbnail fields are read as a string, while the video fields below are an
                // object turned into a string; both reach the listener as strings.
                final String strThumbFields = thumbnailSigV4.optString("fields");

                final JSONArray videoUploadUriArray = response.optJSONArray("sigv4_video_upload_urls");
                final JSONObject videoUploadUriobj =videoUploadUriArray.optJSONObject(0);
                final String videoUploadUriSigV4 = videoUploadUriobj.optString("url", null);
                final JSONObject videoFieldsObject =videoUploadUriobj.optJSONObject("fields");
                final String strVideoFields = videoFieldsObject.toString();

                // The plain video upload url is optional and stays null when the response has no
                // video_upload_urls array.
                String videoUploadUri = null;
                if (videoUploadUris != null) {
                    videoUploadUri = videoUploadUris.optString(0);
                }
                createInsightDAOListener.onCreateInsightSuccess(uri, thumbnailUploadUri, videoUploadUri, HlApiInsightDAO.this,thumbnailUploadUriSigV4,videoUploadUriSigV4,strThumbFields,strVideoFields);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnSuccessCreateInsightListener DAO listener is null");
            }
        }
    };

    private Response.ErrorListener OnErrorCreateInsightListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            if (createInsightDAOListener != null) {
                createInsightDAOListener.onCreateInsightError(error, HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnErrorCreateInsightListener DAO listener is null");
            }
        }
    };

    /**
     * With no local thumbnail there is nothing to upload, so success is reported at once.
     * Otherwise the local file is sent by PUT to the remote thumbnail uri as a StringRequest.
     */
    @Override
    public void uploadInsightThumbnail(Insight consumedInsight) {
        initCall();
        final String insightThumbnailUri = consumedInsight.getThumbnailUri();
        if (insightThumbnailUri == null) {
            if (uploadInsightThumbnailDAOListener != null) {
                uploadInsightThumbnailDAOListener.onUploadInsightThumbnailSuccess(this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO uploadInsightThumbnailDAOListener DAO listener is null");
            }
        } else {
            String thumbnailRemoteUri = consumedInsight.getRemoteThumbnailUri();
            StringRequest request = new HlHttpRequest.PutThumbnailRequest
                    (thumbnailRemoteUri, insightThumbnailUri)
                            .create(OnSuccessUploadInsightThumbnailListener, OnErrorUploadInsightThumbnailtListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }
    /**
     * Same skip rule as uploadInsightThumbnail. The upload here is a multipart request that
     * carries the SigV4 form fields stored on the insight and answers through NetworkResponse
     * listeners.
     */
    @Override
    public void uploadInsightSigV4Thumbnail(Insight consumedInsight) {
        initCall();
        final String insightThumbnailUri = consumedInsight.getThumbnailUri();
        if (insightThumbnailUri == null) {
            if (uploadInsightThumbnailDAOListener != null) {
                uploadInsightThumbnailDAOListener.onUploadInsightThumbnailSuccess(this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO uploadInsightThumbnailDAOListener DAO listener is null");
            }
        } else {
            String thumbnailRemoteSigV4Uri = consumedInsight.getSig4RemoteThumbnailUri();

            VolleyMultipartRequest request = new HlHttpRequest.PutThumbnailSigV4Request
                    (thumbnailRemoteSigV4Uri, insightThumbnailUri,consumedInsight.getThumbnailFields())
                    .create(OnSuccessUploadInsightSig4ThumbnailListener, OnErrorUploadInsightSig4ThumbnailtListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }
    private Response.Listener<String> OnSuccessUploadInsightThumbnailListener = new Response.Listener<String>() {
        public void onResponse(String response) {
            if (uploadInsightThumbnailDAOListener != null) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "Upload Success %s", response);
                uploadInsightThumbnailDAOListener.onUploadInsightThumbnailSuccess(HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnSuccessUploadInsightThumbnailListener DAO listener is null");
            }
        }
    };

    private Response.ErrorListener OnErrorUploadInsightThumbnailtListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            if (uploadInsightThumbnailDAOListener != null) {
                // Errors without a server response (e.g. timeouts) carry no body
                VolleyError err = (error.networkResponse != null && error.networkResponse.data != null)
                        ? new VolleyError(new String(error.networkResponse.data)) : error;

                // The Toast shows the server body when there is one and the error's own text
                // otherwise. The listener below still gets the original VolleyError.
                Toast.makeText(context, err.toString(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
                uploadInsightThumbnailDAOListener.onUploadInsightThumbnailError(error, HlApiInsightDAO.this);
            } else {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnErrorUploadInsightThumbnailtListener DAO listener is null");
            }
        }
    };
    /**
     * Only the fact of success is passed on; the raw NetworkResponse is not read.
     */
    private Response.Listener<NetworkResponse> OnSuccessUploadInsightSig4ThumbnailListener = new Response.Listener<NetworkResponse>() {
        public void onResponse(NetworkResponse response) {
            if (uploadInsightThumbnailDAOListener != null) {
                uploadInsightThumbnailDAOListener.onUploadInsightThumbnailSuccess(HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnSuccessUploadInsightThumbnailListener DAO listener is null");
            }
        }
    };

    private Response.ErrorListener OnErrorUploadInsightSig4ThumbnailtListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            if (uploadInsightThumbnailDAOListener != null) {
                // Errors without a server response (e.g. timeouts) carry no body
                VolleyError err = (error.networkResponse != null && error.networkResponse.data != null)
                        ? new VolleyError(new String(error.networkResponse.data)) : error;
                // Same Toast and callback pattern as the plain thumbnail error listener.
                Toast.makeText(context, err.toString(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
                uploadInsightThumbnailDAOListener.onUploadInsightThumbnailError(error, HlApiInsightDAO.this);
            } else {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnErrorUploadInsightThumbnailtListener DAO listener is null");
            }
        }
    };

    /**
     * Tells the server the thumbnail upload is complete with a PUT to the insight's remote uri.
     * When the insight has no local thumbnail, it skips the request and reports success, silently
     * if no listener is set.
     */
    @Override
    public void markInsightThumbnail(Insight consumedInsight) {
        initCall();
        final String insightThumbnailUri = consumedInsight.getThumbnailUri();
        if (insightThumbnailUri == null) {
            if (markInsightThumbnailDAOListener != null) {
                markInsightThumbnailDAOListener.onMarkInsightThumbnailSuccess(this);
            }
        } else {
            final String insightRemoteUri = consumedInsight.getRemoteUri();
            JSONObject jobj = JSONMarshal.keyValueToJson("thumbnail_upload_complete", true);
            JsonObjectRequest request = new HlHttpRequest.PutRequest(insightRemoteUri, jobj,
                    UserConfig.getAuthenticationToken(this.context))
                    .create(OnSuccessMarkInsightThumbnailListener, OnErrorMarkInsightThumbnailListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);

        }
    }

    private Response.Listener<JSONObject> OnSuccessMarkInsightThumbnailListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            if (markInsightThumbnailDAOListener != null) {
                markInsightThumbnailDAOListener.onMarkInsightThumbnailSuccess(HlApiInsightDAO.this);
            } else {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnSuccessMarkInsightThumbnailListener DAO listener is null");
            }
        }
    };

    private Response.ErrorListener OnErrorMarkInsightThumbnailListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            if (markInsightThumbnailDAOListener != null) {
                markInsightThumbnailDAOListener.onMarkInsightThumbnailError(error, HlApiInsightDAO.this);
            } else {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnErrorMarkInsightThumbnailListener DAO listener is null");
            }
        }
    };

    /**
     * Plain PUT of the file at getContent().getFullContent() to the remote merged-video uri,
     * answered with a String body.
     */
    @Override
    public void uploadInsightVideoContent(Insight consumedInsight) {
        initCall();
        String videoRemoteUri = consumedInsight.getRemoteMergedVideoUri();
        String insightVideoUri = consumedInsight.getContent().getFullContent();
        StringRequest request = new HlHttpRequest.PutVideoRequest
                (videoRemoteUri, insightVideoUri)
                        .create(OnSuccessUploadInsightVideoContentListener, OnErrorUploadInsightVideoContentListener);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }
    /**
     * Multipart variant for the SigV4 upload target, sending the video form fields stored on the
     * insight along with the file.
     */
    @Override
    public void uploadInsightVideoSigV4Content(Insight consumedInsight) {
        initCall();
        String videoRemoteUri = consumedInsight.getSigV4RemoteMergedVideoUri();
        String insightVideoUri = consumedInsight.getContent().getFullContent();
        VolleyMultipartRequest request = new HlHttpRequest.PutSigV4VideoRequest
                (videoRemoteUri, insightVideoUri, consumedInsight.getVideoFields())
                .create(OnSuccessUploadInsightSig4VideoContentListener, OnErrorUploadInsightSig4VideoContentListener);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }
    private Response.Listener<String> OnSuccessUploadInsightVideoContentListener = new Response.Listener<String>() {
        public void onResponse(String response) {
            if (uploadInsightVideoContentDAOListener != null) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "VideoContent Upload Success %s", response);
                uploadInsightVideoContentDAOListener.onUploadInsightVideoContentSuccess(HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnSuccessUploadInsightVideoContentListener DAO listener is null");
            }
        }
    };
    private Response.ErrorListener OnErrorUploadInsightVideoContentListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            if (uploadInsightVideoContentDAOListener != null) {
                error.printStackTrace();
                uploadInsightVideoContentDAOListener.onUploadInsightVideoContentError(error, HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnErrorUploadInsightVideoContenttListener DAO listener is null");
            }
        }
    };
    private Response.Listener<NetworkResponse> OnSuccessUploadInsightSig4VideoContentListener = new Response.Listener<NetworkResponse>() {
        public void onResponse(NetworkResponse response) {
            if (uploadInsightVideoContentDAOListener != null) {
                uploadInsightVideoContentDAOListener.onUploadInsightVideoContentSuccess(HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnSuccessUploadInsightVideoContentListener DAO listener is null");
            }
        }
    };
    private Response.ErrorListener OnErrorUploadInsightSig4VideoContentListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            if (uploadInsightVideoContentDAOListener != null) {
                error.printStackTrace();
                uploadInsightVideoContentDAOListener.onUploadInsightVideoContentError(error, HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnErrorUploadInsightVideoContenttListener DAO listener is null");
            }
        }
    };
    /**
     * Last step of creation: one PUT that marks both the thumbnail and the video upload complete.
     * Each put has its own try, so an exception on the first still lets the second run, and the
     * request is sent in any case.
     */
    @Override
    public void markInsightAssets(Insight consumedInsight) {
        initCall();
        final String insightRemoteUri = consumedInsight.getRemoteUri();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("thumbnail_upload_complete", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jobj.put("video_upload_complete", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new HlHttpRequest.PutRequest(insightRemoteUri, jobj,
                UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessMarkInsightAssetsListener, OnErrorMarkInsightAssetsListener);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private Response.Listener<JSONObject> OnSuccessMarkInsightAssetsListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            if (markInsightAssetsDAOListener != null) {
                markInsightAssetsDAOListener.onMarkInsightAssetsSuccess(HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnSuccessMarkInsightAssetsListener DAO listener is null");
            }
        }
    };

    private Response.ErrorListener OnErrorMarkInsightAssetsListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            if (markInsightAssetsDAOListener != null) {
                markInsightAssetsDAOListener.onMarkInsightAssetsError(error, HlApiInsightDAO.this);
            } else {
                Logger.e(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "InsightDAO OnErrorMarkInsightAssetsListener DAO listener is null");
            }
        }
    };

    @Override
    public void setCreateInsightListener(CreateInsightDAOListener createInsightListener) {
        this.createInsightDAOListener = createInsightListener;
    }

    @Override
    public void setUploadInsightThumbnailListener(UploadInsightThumbnailDAOListener uploadThumnailListener) {
        this.uploadInsightThumbnailDAOListener = uploadThumnailListener;
    }

    @Override
    public void setMarkInsightThumbnailListener(MarkInsightThumbnailDAOListener markInsightThumbnailListener) {
        this.markInsightThumbnailDAOListener = markInsightThumbnailListener;
    }

    @Override
    public void setUploadInsightVideoContentListener(UploadInsightVideoContentDAOListener videoListener) {
        this.uploadInsightVideoContentDAOListener = videoListener;
    }

    @Override
    public void setMarkInsightAssetsListener(MarkInsightAssetsDAOListener markInsightAssetsListener) {
        this.markInsightAssetsDAOListener = markInsightAssetsListener;

    }

    /**
     * Gets both the plain and the SigV4 upload targets from the create response. The
     * consumedInsightImageUri argument carries the plain thumbnail upload url.
     */
    public interface CreateInsightDAOListener {
        public void onCreateInsightSuccess(String uri, String consumedInsightImageUri, String videoUri, InsightDAO dao,String thumbUploadSigV4,String videoUploadSigV4,String sigv4ThumbString,String sigv4VideoString);

        public void onCreateInsightError(VolleyError error, InsightDAO dao);
    }

    /**
     * Success also fires when there is no local thumbnail to upload.
     */
    public interface UploadInsightThumbnailDAOListener {
        public void onUploadInsightThumbnailSuccess(InsightDAO dao);

        public void onUploadInsightThumbnailError(VolleyError error, InsightDAO dao);
    }

    public interface MarkInsightThumbnailDAOListener {
        public void onMarkInsightThumbnailSuccess(InsightDAO dao);

        public void onMarkInsightThumbnailError(VolleyError error, InsightDAO dao);
    }

    public interface UploadInsightVideoContentDAOListener {
        public void onUploadInsightVideoContentSuccess(InsightDAO dao);

        public void onUploadInsightVideoContentError(VolleyError error, InsightDAO dao);
    }

    public interface MarkInsightAssetsDAOListener {
        public void onMarkInsightAssetsSuccess(InsightDAO dao);

        public void onMarkInsightAssetsError(VolleyError error,
                                             InsightDAO dao);

    }

    @Override
    public void updateInsightSafState(Insight insight) {

    }

    @Override
    public void deleteInsight(Insight insight, boolean deleteResources) {

    }

    @Override
    public void updateInsightRemoteData(Insight insight) {

    }

    /**
     * Cancels every queued request tagged with requestId, without regard to the requestTag field.
     */
    @Override
    public void cancelRequest(String requestId) {
        WinSightApplication.getInstance().getRequestQueue().cancelAll(requestId);
    }

    /**
     * Lighter list load for the criteria handled by getRequestUri(criteria, count). It gives stub
     * insights through GetInsightListDAOListener instead of full insights.
     */
    @Override
    public List<Insight> getInsightUriList(Criteria criteria, int count, boolean ignoreCache, String requestTag) {
        initCall();
        this.requestTag = requestTag;
        String uri = getRequestUri(criteria, count);
        this.count = count;
        uriListTag = "uris";
        if (ignoreCache) {
            listCachedUri = uri;
            listCachedEntry = CacheUtils.getEntry(uri);
            CacheUtils.deleteUri(uri);
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag).create(insightUriListSuccessListener, insightUriListErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            new CheckListCacheOperation().execute(uri);
        }
        return null;
    }

    /**
     * Same cache-first order as CheckCacheOperation, but the network request afterwards goes to
     * insightUriListSuccessListener. The cached full insights reach getInsightsDAOlistener and the
     * server stubs reach getInsightListDAOListener, so both listeners must be set.
     */
    private class CheckListCacheOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String uri = params[0];
            cachedInsights = fetchFromCache(uri);
            return uri;
        }

        @Override
        protected void onPostExecute(String uri) {
            GetInsightsDAOListener listener = getInsightsDAOlistener;
            if (listIsValid(cachedInsights)) {
                listener.onGetCachedInsightsResponseSuccess(cachedInsights, HlApiInsightDAO.this);
            } else {
                listener.onGetCachedInsightsResponseError(cachedInsights, HlApiInsightDAO.this);
            }
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag).create(insightUriListSuccessListener, insightUriListErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }

    @Override
    public void setGetInsightListDAOListener(
            GetInsightListDAOListener insightListListener) {
        this.getInsightListDAOListener = insightListListener;

    }

    @Override
    public void setGetInsightDAOListener(GetInsightDAOListener insightListener) {
        this.getInsightDAOListener = insightListener;
    }

    /**
     * Builds one stub ConcreteInsight per uri, holding only its remote uri and id. It fetches no
     * content and does not trim to count.
     */
    private Response.Listener<JSONObject> insightUriListSuccessListener = new Response.Listener<JSONObject>() {

        public void onResponse(JSONObject response) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "Success Json %s", response);
            List<String> uris = JSONMarshal.JSONtoStringList(response, uriListTag);
            if (uris == null) {
                uris = new ArrayList<>();
            }
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", " uris %s", uris);
            List<Insight> insights = new ArrayList<Insight>();
            for (String uri : uris) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "Id from uri list " + TextFormatUtils.getIdFromUri(uri));
                Insight insight = new ConcreteInsight();
                insight.setRemoteUri(uri);
                // The id taken by TextFormatUtils.getIdFromUri must be numeric, since
                // Integer.parseInt throws NumberFormatException on anything else.
                insight.setId(Integer.parseInt(TextFormatUtils.getIdFromUri(uri)));
                insights.add(insight);
            }
            getInsightListDAOListener.onGetInsightListResponseSuccess(insights, HlApiInsightDAO.this);
        }
    };

    /**
     * Passes on only the error text, which can be null; the saved cache entry is left as it is.
     */
    private Response.ErrorListener insightUriListErrorListener = new Response.ErrorListener() {

        public void onErrorResponse(VolleyError error) {
            getInsightListDAOListener.onGetInsightListResponseError(error.getMessage(), HlApiInsightDAO.this);
        }
    };


    @Override
    public void updateInsightState(Insight insight, int state) {

    }

    @Override
    public void setAddCircleLisetner(AddCircleDAOListener addCircleListener) {
        this.addCircleDAOListener = addCircleListener;

    }

    /**
     * PUT of {"add_circles": circle id} to the insight's circle uri. addCircleDAOListener must be
     * set first, because its callbacks are called without a null check.
     */
    @Override
    public void addCircleToInsight(int insightId, Circle circle) {
        String uri = UriCreator.getAddCircleUri(HlApiDAOFactory.apiUri, "/insights/" + insightId);
        JsonObjectRequest request = new HlHttpRequest.PutRequest(uri, JSONMarshal.keyValueToJson("add_circles", circle.getId()), UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessAddCircleToInsightLstnr, OnErrorAddCircleToInsightLstnr);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private Response.Listener<JSONObject> OnSuccessAddCircleToInsightLstnr = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            addCircleDAOListener.onAddCircleResponseSuccess(response);
        }
    };

    private Response.ErrorListener OnErrorAddCircleToInsightLstnr = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            addCircleDAOListener.onAddCircleResponseError(error);
        }
    };

    @Override
    public void setAddCategoriesLisetner(AddCategoriesDAOListener addCategoriesListener) {
        this.addCategoriesDAOListener = addCategoriesListener;

    }


    /**
     * PUT of {"categories": category id} to the insight's categories uri. addCategoriesDAOListener
     * must be set before the response arrives.
     */
    @Override
    public void addCategoriesToInsight(int insightId, Categories category) {
        Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "category uri=" + UriCreator.getAddCategoriesUri(HlApiDAOFactory.apiUri, "/insights/" + insightId));
        String uri = UriCreator.getAddCategoriesUri(HlApiDAOFactory.apiUri, "/insights/" + insightId);
        JsonObjectRequest request = new HlHttpRequest.PutRequest(uri, JSONMarshal.keyValueToJson("categories", category.getId()), UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessAddCategoryToInsightLstnr, OnErrorAddCategoryToInsightLstnr);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private Response.Listener<JSONObject> OnSuccessAddCategoryToInsightLstnr = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "OnSuccessAddCategoryToInsightLstnr = " + response.toString());
            addCategoriesDAOListener.onAddCategoriesResponseSuccess(response);
        }
    };

    private Response.ErrorListener OnErrorAddCategoryToInsightLstnr = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "%s", "OnErrorAddCategoryToInsightLstnr");
            addCategoriesDAOListener.onAddCategoriesResponseError(error);
        }
    };


    /**
     * Lighter list load for one category and swimlane. count is stored, but the uri here is built
     * without it.
     */
    @Override
    public List<Insight> retrieveParticularCategoryInsights(Criteria criteria,
                                                            int count, int categoryID, String swimlaneName, boolean ignoreCache,
                                                            String requestTag) {
        initCall();
        this.requestTag = requestTag;
        String uri = UriCreator.getParticularCategoriesInsightUri(HlApiDAOFactory.apiUri, categoryID, swimlaneName);
        this.count = count;
        uriListTag = "uris";
        if (ignoreCache) {
            listCachedUri = uri;
            listCachedEntry = CacheUtils.getEntry(uri);
            CacheUtils.deleteUri(uri);
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(this.context), requestTag).create(insightUriListSuccessListener, insightUriListErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            new CheckListCacheOperation().execute(uri);
        }
        return null;
    }


    @Override
    public void setAddInsightToCollectionLisetner(AddInsightToCollectionDAOListener addBookmarkListener) {
        this.addBookmarkDAOListener = addBookmarkListener;
    }

    /**
     * Adds the insight to a learning list with a PUT of {"insights": insightId} to the
     * learning-list path built from bookmarkId.
     */
    @Override
    public void addInsightToCollection(String bookmarkId, int insightId) {
        String uri = UriCreator.getUpdateConsumedInsightDataUri(HlApiDAOFactory.apiUri, "/learning-lists/" + bookmarkId);
        JsonObjectRequest request = new HlHttpRequest.PutRequest(uri, JSONMarshal.keyValueToJson("insights", insightId), UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessAddInsightToCollectionListener, OnErrorAddInsightToCollectionListener);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private Response.Listener<JSONObject> OnSuccessAddInsightToCollectionListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            addBookmarkDAOListener.onAddInsightToCollectionResponseSuccess(response);
        }
    };

    private Response.ErrorListener OnErrorAddInsightToCollectionListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            addBookmarkDAOListener.onAddInsightToCollectionResponseError(error);
        }
    };


    /**
     * POSTs the tags as JSON built by keyValueWithTagArrayToJson to the insight's tags path;
     * addTagsDAOListener must be set first.
     */
    @Override
    public void AddTagsToInsight(int insightId, Tag[] tags) {
        String uri = UriCreator.getAddTagsUri(HlApiDAOFactory.apiUri, "/insights/" + insightId + "/tags/");
        JsonObjectRequest request = new HlHttpRequest.PostRequest(uri, JSONMarshal.keyValueWithTagArrayToJson(tags), UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessAddTagsToInsightLstnr, OnErrorSuccessAddTagsToInsightLstnr);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }


    private Response.Listener<JSONObject> OnSuccessAddTagsToInsightLstnr = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            addTagsDAOListener.onAddTagsResponseSuccess(response);
        }
    };

    private Response.ErrorListener OnErrorSuccessAddTagsToInsightLstnr = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            addTagsDAOListener.onAddTagsResponseError(error);
        }
    };


    /**
     * DELETE of one tag by name. Its error callback is onDeleteResponseError, and
     * deleteTagDAOListener must be set first.
     */
    @Override
    public void DeleteTagFromInsight(int insightId, String TagName) {
        String uri = UriCreator.getDeleteTagUri(HlApiDAOFactory.apiUri, insightId, TagName);
        JsonObjectRequest request = new HlHttpRequest.DeleteRequest(uri, UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessDelteTagLstnr, OnErrorDelteTagLstnr);
        WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private Response.Listener<JSONObject> OnSuccessDelteTagLstnr = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            deleteTagDAOListener.onDeleteTagResponseSuccess(response);
        }
    };

    private Response.ErrorListener OnErrorDelteTagLstnr = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            deleteTagDAOListener.onDeleteResponseError(error);
        }
    };


    @Override
    public void setAddTagsLisetner(AddTagsDAOListener addTagsListener) {
        this.addTagsDAOListener = addTagsListener;

    }

    @Override
    public void setDeleteTagLisetner(DeleteTagDAOListener DeleteTagDAOListener) {
        this.deleteTagDAOListener = DeleteTagDAOListener;

    }


    public interface ActionalbleDAOListener {
        public void onActionalbleResponseSuccess(JSONObject response, InsightDAO dao);

        public void onActionableResponseError(VolleyError error, InsightDAO dao);
    }

    public interface InspirationalDAOListener {
        public void onInspirationalResponseSuccess(JSONObject response, InsightDAO dao);

        public void onInspirationalResponseError(VolleyError error, InsightDAO dao);
    }

    public interface FlagAsInappropriateDAOListener {
        public void onFlagAsInappropriateResponseSuccess(JSONObject response, InsightDAO dao);

        public void onFlagAsInappropriateResponseError(VolleyError error, InsightDAO dao);
    }

    public interface PutInsightViewDAOListener {
        public void onInsightViewResponseSuccess(JSONObject response, InsightDAO dao);

        public void onInsightViewResponseError(VolleyError error, InsightDAO dao);
    }

    /**
     * Success gets stub insights with only the id and remote uri set.
     */
    public interface GetInsightListDAOListener {
        public void onGetInsightListResponseSuccess(List<Insight> insights, InsightDAO dao);

        public void onGetInsightListResponseError(String errorMessage, InsightDAO dao);
    }


    /**
     * Success can fire twice for getInsight(String, String): once from the cache, then once from
     * the network.
     */
    public interface GetInsightDAOListener {
        public void onGetInsightResponseSuccess(Insight insight, InsightDAO dao);

        public void onGetInsightResponseError(String errorMessage, InsightDAO dao);
    }

    public interface AddTagsDAOListener {
        public void onAddTagsResponseSuccess(JSONObject response);

        public void onAddTagsResponseError(VolleyError error);
    }

    public interface DeleteTagDAOListener {
        public void onDeleteTagResponseSuccess(JSONObject response);

        public void onDeleteResponseError(VolleyError error);
    }

    public interface AddCircleDAOListener {
        public void onAddCircleResponseSuccess(JSONObject response);

        public void onAddCircleResponseError(VolleyError error);

    }

    public interface AddCategoriesDAOListener {
        public void onAddCategoriesResponseSuccess(JSONObject response);

        public void onAddCategoriesResponseError(VolleyError error);

    }


    public interface AddInsightToCollectionDAOListener {
        public void onAddInsightToCollectionResponseSuccess(JSONObject response);

        public void onAddInsightToCollectionResponseError(VolleyError error);
    }

    @Override
    public void updateSafTimestamp(Insight inProgressInsight) {
    }


    /**
     * Each criteria sets both the route and requestTag, so cancelRequest() can target this list; a
     * criteria outside the switch leaves route empty and requestTag unchanged. With ignoreCache
     * the page is fetched from the network. Otherwise the cached page is reported before the
     * method returns, with fromCache true and no request.
     */
    @Override
    public List<Insight> getParticularCategoryInsightPage(Criteria criteria, int categoryID, boolean ignoreCache, int page, int size) {
        String route = "";
        switch (criteria) {
            case CATEGORY_RECENT_LIST:
                route = "most-recent";
                requestTag = "CategoriesMostRecent";
                break;
            case CATEGORY_VALUABLE_LIST:
                route = "most-valuable";
                requestTag = "CategoriesMostValuable";
                break;
            case CATEGORY_BUILD_LIST:
                route = "most-built";
                requestTag = "CategoriesMostBuilds";
                break;
        }
        String uri = UriCreator.getParticularCategoriesInsightPageUri(HlApiDAOFactory.apiUri, categoryID, route, page, size);
        System.out.println(uri);
        if (ignoreCache) {
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag, true).create(insightPageSuccessListener, insightPageErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            JSONObject cachedPage = CacheUtils.getJSON(this.context, uri);
            Page<Insight> insights = JSONMarshal.JSONtoInsightPage(cachedPage);
            getInsightPageDAOListener.onGetInsightPageResponseSuccess(insights, true, this);
        }
        return null;
    }


    /**
     * Shared by the category, tag and my-insights page calls. Every response is reported with
     * fromCache false.
     */
    private Response.Listener<JSONObject> insightPageSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Page<Insight> insights = JSONMarshal.JSONtoInsightPage(response);
            getInsightPageDAOListener.onGetInsightPageResponseSuccess(insights, false, HlApiInsightDAO.this);
        }
    };

    private Response.ErrorListener insightPageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            getInsightPageDAOListener.onGetInsightPageResponseError(error.getMessage(), HlApiInsightDAO.this);
        }
    };


    @Override
    public void setGetInsightPageDAOListener(GetInsightPageDAOListener getInsightPageListener) {
        this.getInsightPageDAOListener = getInsightPageListener;
    }

    /**
     * fromCache is true for a page read from the local cache and false for one from the network.
     */
    public interface GetInsightPageDAOListener {
        public void onGetInsightPageResponseSuccess(Page<Insight> page, boolean fromCache, InsightDAO dao);

        public void onGetInsightPageResponseError(String errorMessage, InsightDAO dao);
    }

    /**
     * Cancels by the tag of the last list or page call, and does nothing before any call has set
     * one.
     */
    @Override
    public void cancelRequest() {
        if (requestTag != null) {
            WinSightApplication.getInstance().getRequestQueue().cancelAll(requestTag);
        }

    }

    @Override
    public void setShareInsightThroughMailListener(ShareInsightThroughMailDAOListener shareInsightThroughMailListener) {
        this.mShareInsightThroughMailListener = shareInsightThroughMailListener;

    }

    public interface ShareInsightThroughMailDAOListener {
        public void onShareInsightThroughMailDAOSuccess();

        public void onShareInsightThroughMailDAOError();
    }


    /**
     * Marks the insight for export with a PUT of {"export": true} to its uri, queued under the tag
     * passed in instead of the requestTag field.
     */
    @Override
    public void shareInsightThroughMail(Insight consumedInsight, int communityId, String tag) {
        String uri = UriCreator.getInsightUri(HlApiDAOFactory.apiUri, consumedInsight.getId());
        JSONObject jsonObj = JSONMarshal.keyValueToJson("export", true);
        JsonObjectRequest request = new HlHttpRequest.PutRequest(uri, jsonObj, UserConfig.getAuthenticationToken(this.context))
                .create(OnSuccessShareInsightThroughMailListener, OnErrorShareInsightThroughMailListener);
        WinSightApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * The callbacks carry no data, and setShareInsightThroughMailListener must be called first.
     */
    private Response.Listener<JSONObject> OnSuccessShareInsightThroughMailListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            mShareInsightThroughMailListener.onShareInsightThroughMailDAOSuccess();
        }
    };

    private Response.ErrorListener OnErrorShareInsightThroughMailListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            mShareInsightThroughMailListener.onShareInsightThroughMailDAOError();
        }
    };


    /**
     * Uses the same CATEGORY_* criteria as the category page, but with Tags-prefixed request tags
     * and the tag page uri. Caching follows the same rule as getParticularCategoryInsightPage.
     */
    @Override
    public List<Insight> getParticularTagInsightPage(Criteria criteria, int tagId, boolean ignoreCache, int page, int size) {
        String route = "";
        switch (criteria) {
            case CATEGORY_RECENT_LIST:
                route = "most-recent";
                requestTag = "TagsMostRecent";
                break;
            case CATEGORY_VALUABLE_LIST:
                route = "most-valuable";
                requestTag = "TagsMostValuable";
                break;
            case CATEGORY_BUILD_LIST:
                route = "most-built";
                requestTag = "TagsMostBuilds";
                break;
        }
        String uri = UriCreator.getParticularTagsInsightPageUri(HlApiDAOFactory.apiUri, tagId, route, page, size);
        if (ignoreCache) {
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag, true).create(insightPageSuccessListener, insightPageErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            JSONObject cachedPage = CacheUtils.getJSON(this.context, uri);
            Page<Insight> insights = JSONMarshal.JSONtoInsightPage(cachedPage);
            getInsightPageDAOListener.onGetInsightPageResponseSuccess(insights, true, this);
        }
        return null;
    }


    /**
     * requestTag includes filter.hashCode(), so filters with different hash codes get different
     * tags. The cache path also records the page text in cachedPageString so the next network
     * response can be checked against it.
     */
    @Override
    public List<Insight> getTrendingInsightPage(InsightFilter filter, boolean ignoreCache, int page, int size) {
        requestTag = "TodaysTrending" + filter.hashCode();
        String uri = UriCreator.getTrendingInsightPageUri(HlApiDAOFactory.apiUri, filter, page, size);
        if (ignoreCache) {
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag, true).create(insightTrendingPageSuccessListener, insightTrendingPageErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            JSONObject cachedPage = CacheUtils.getJSON(this.context, uri);
            // Kept as text because the network listener compares response strings, and a missing
            // cached page is stored as null.
            cachedPageString = (cachedPage == null) ? null : cachedPage.toString();
            Page<Insight> insights = JSONMarshal.JSONtoInsightPage(cachedPage);
            getInsightPageDAOListener.onGetInsightPageResponseSuccess(insights, true, this);
        }
        return null;
    }

    /**
     * Skips a network page whose JSON text matches the cached page already reported, so the client
     * is not told the same data twice. Example: the cache gave {"a":1} and the server returns the
     * same text, so no second callback fires. cachedPageString is cleared on both paths.
     */
    private Response.Listener<JSONObject> insightTrendingPageSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            if (cachedPageString != null && cachedPageString.equals(response.toString())) {
                cachedPageString = null;
            } else {
                Page<Insight> insights = JSONMarshal.JSONtoInsightPage(response);
                getInsightPageDAOListener.onGetInsightPageResponseSuccess(insights, false, HlApiInsightDAO.this);
                cachedPageString = null;
            }
        }
    };

    /**
     * Clears the remembered cached page so a later response is not compared against old text.
     */
    private Response.ErrorListener insightTrendingPageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            cachedPageString = null;
            getInsightPageDAOListener.onGetInsightPageResponseError(error.getMessage(), HlApiInsightDAO.this);
        }
    };

    @Override
    public int isDraftExistWithTemplateId(int consumedInsightTemplateId) {
        return -1;
    }

    /**
     * Runs the same full list load as getInsights, with insightListMaxSize as count, and reports
     * through GetInsightsDAOListener.
     */
    @Override
    public void getUserPersonalInsights(Criteria criteria, int circleID, int numDays, int insightListMaxSize,
                                        boolean ignoreCache, String requestTag) {

        this.requestTag = requestTag;
        Logger.d(Logger.LogFor.HL_DAO, "HlApiInsightDAO", "criteria %s", criteria);
        initCall();
        String uri = getRequestUri(criteria, insightListMaxSize);
        this.count = insightListMaxSize;
        uriListTag = "uris";
        if (ignoreCache) {
            listCachedUri = uri;
            listCachedEntry = CacheUtils.getEntry(uri);
            CacheUtils.deleteUri(uri);
            startInsightUrisRequest(uri, requestTag);
        } else {
            new CheckCacheOperation().execute(uri);
        }
    }

    /**
     * Maps the three CURRENT_USER_* criteria to a route and requestTag, then follows the same
     * network-or-cache rule as the category page.
     */
    @Override
    public List<Insight> getMyInsightInsightPage(Criteria criteria, boolean ignoreCache, int page, int size) {
        String route = "";
        switch (criteria) {
            case CURRENT_USER_RECENT_LIST:
                route = "created";
                requestTag = "CurrentUserRecentList";
                break;
            case CURRENT_USER_VALUABLE_LIST:
                route = "value";
                requestTag = "CurrentUserValuableList";
                break;
            case CURRENT_USER_BUILD_LIST:
                route = "builds";
                requestTag = "CurrentUserBuildList";
                break;
        }
        String uri = UriCreator.getMyInsightsInsightPageUri(HlApiDAOFactory.apiUri, route, page, size);
        if (ignoreCache) {
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), requestTag, true).create(insightPageSuccessListener, insightPageErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            JSONObject cachedPage = CacheUtils.getJSON(this.context, uri);
            Page<Insight> insights = JSONMarshal.JSONtoInsightPage(cachedPage);
            getInsightPageDAOListener.onGetInsightPageResponseSuccess(insights, true, this);
        }
        return null;

    }

    @Override
    public void setInspiringUsersPageDAOListener(GetInspiringUsersPageDAOListener getInspiringUsersPageListener) {
        this.getInspiringUsersPageDAOListener = getInspiringUsersPageListener;

    }

    /**
     * The request is built with "InspiringUsersPage" as its own tag but queued under the
     * requestTag field, which cancelRequest() uses. Without ignoreCache, the cached page is
     * reported before the method returns.
     */
    @Override
    public List<UserPreview> getInspiringUsersPage(int insightId, boolean ignoreCache, int page, int size) {
        String uri = UriCreator.getInsightInspiringUsersPageUri(HlApiDAOFactory.apiUri, insightId, page, size);
        System.out.println(uri);
        if (ignoreCache) {
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), "InspiringUsersPage", true).create(inspiringUsersPageSuccessListener, inspiringUsersPageErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            JSONObject cachedPage = CacheUtils.getJSON(this.context, uri);
            Page<UserPreview> insights = JSONMarshal.JSONtoUserPreviewPage(cachedPage);
            getInspiringUsersPageDAOListener.onGetInspiringUsersPagePageResponseSuccess(insights, true, this);
        }
        return null;

    }

    @Override
    public void setActionableUsersPageDAOListener(GetActionableUsersPageDAOListener getActionableUsersPageListener) {
        this.getActionableUsersPageDAOListener = getActionableUsersPageListener;

    }

    /**
     * Built with "ActionableUsersPage" as its own tag but queued under the requestTag field.
     * Without ignoreCache, the cached page is reported at once.
     */
    @Override
    public List<UserPreview> getActionableUsersPage(int insightId, boolean ignoreCache, int page, int size) {
        String uri = UriCreator.getInsightActionableUsersPageUri(HlApiDAOFactory.apiUri, insightId, page, size);
        System.out.println(uri);
        if (ignoreCache) {
            JsonObjectRequest request = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(context), "ActionableUsersPage", true).create(actionableUsersPageSuccessListener, actionableUsersPageErrorListener);
            WinSightApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            JSONObject cachedPage = CacheUtils.getJSON(this.context, uri);
            Page<UserPreview> insights = JSONMarshal.JSONtoUserPreviewPage(cachedPage);
            getActionableUsersPageDAOListener.onGetActionableUsersPagePageResponseSuccess(insights, true, this);
        }
        return null;
    }

    /**
     * Converts the network page into UserPreview entries and reports it with fromCache false.
     */
    private Response.Listener<JSONObject> inspiringUsersPageSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Page<UserPreview> insights = JSONMarshal.JSONtoUserPreviewPage(response);
            getInspiringUsersPageDAOListener.onGetInspiringUsersPagePageResponseSuccess(insights, false, HlApiInsightDAO.this);
        }
    };

    private Response.ErrorListener inspiringUsersPageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            getInspiringUsersPageDAOListener.onGetInspiringUsersPagePageResponseError(error.getMessage(), HlApiInsightDAO.this);
        }
    };

    private Response.Listener<JSONObject> actionableUsersPageSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Page<UserPreview> insights = JSONMarshal.JSONtoUserPreviewPage(response);
            getActionableUsersPageDAOListener.onGetActionableUsersPagePageResponseSuccess(insights, false, HlApiInsightDAO.this);
        }
    };

    private Response.ErrorListener actionableUsersPageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            getActionableUsersPageDAOListener.onGetActionableUsersPagePageResponseError(error.getMessage(), HlApiInsightDAO.this);
        }
    };
}
