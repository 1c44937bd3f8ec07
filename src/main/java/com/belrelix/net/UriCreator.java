/*
 * Builds the request uri strings for the app's REST endpoints. The helpers are static and
 * stateless, share no fields, and need no particular call order. Each method picks a path, often
 * with an id or caller text spliced in, and may fill a HashMap of query values. It then hands the
 * base uri, path and map to TextFormatUtils.createUri and returns that string. Many methods return
 * null at once when apiUri is null, while the rest pass apiUri through unchecked. Some write a
 * fixed query straight into the path with a null map, and the trending-insight builder appends
 * repeated keys to createUri's result by hand.
 */
package com.belrelix.net;

import android.net.Uri;

import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.CollectionFilter;
import com.belrelix.domain.InsightFilter;
import com.belrelix.utils.Logger;
import com.belrelix.utils.TextFormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static methods and no fields, so callers use it without creating an instance and each
 * result depends only on the arguments passed in.
 */
public class UriCreator {

    /**
     * Asks for today's insights: todays carries the count and channels is fixed to 0. With
     * numberOfInsights 5 the map holds todays=5 and channels=0 for /users/current/insights.
     */
    public static String getTodaysInsightUri(String apiUri, int numberOfInsights) {

        // A null base uri short-circuits to null before any map is built or anything is logged, so
        // callers of the checking builders must be ready for a null result.
        if (apiUri == null) {
            return null;
        }

        // HashMap keeps no defined iteration order, so the order of the entries handed to
        // createUri is not fixed and nothing should depend on it.
        Map<String, String> params = new HashMap<>();

        params.put("todays", Integer.toString(numberOfInsights));
        params.put("channels", "0");

        String path = "/users/current/insights"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        // The '=' is concatenated into the format argument, so the logged message is the word uri
        // followed by the equals sign and the built string.
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);

        return uri;
    }

    /**
     * No query values are needed here, so params is null and only the news_trends path is joined
     * to apiUri.
     */
    public static String getTodaysNewsUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/users/current/news_trends"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * Targets the same /users/current path as getCurrentUserProfileUri but adds
     * only-fields=engagement-statuses to the query.
     */
    public static String getTodaysEngagementStatusUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("only-fields","engagement-statuses");

        String path = "/users/current"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * Same path as getTodaysInsightUri, but the count goes under most-valuable and last-days is
     * fixed at 30. With numberOfInsights 10 the map is most-valuable=10, channels=0, last-days=30.
     */
    public static String getTodaysTrendingInsightUri(String apiUri, int numberOfInsights) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("most-valuable", Integer.toString(numberOfInsights));
        params.put("channels", "0");
        params.put("last-days", Integer.toString(30));

        String path = "/users/current/insights"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }


    /**
     * The caller supplies the whole path, which is used exactly as given. This method adds no id,
     * no encoding and no query, so any escaping must already be done.
     */
    public static String getUpdateConsumedInsightDataUri(String apiUri, String pathToattach) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = pathToattach; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s","=" +uri);

        return uri;
    }

    /**
     * Splices the numeric insight id into the path: insightId 42 gives /insights/42/builds. A
     * negative id is concatenated as-is, minus sign included.
     */
    public static String getInsightBuildsUri(String apiUri, int insightId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/insights/"+insightId+"/builds"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * Builds the same string as getInsightBuildsUri for the same arguments, since the two share
     * one path.
     */
    public static String getAddBuildUri(String apiUri, int insightId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/insights/"+insightId+"/builds"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }


    /** today's insights for a circle */
    public static String getCirclesTodaysInsightUri(String apiUri, int circleID, boolean category, int timeDuration, int noOfInsights) {
        // Delegates with the key todays, so noOfInsights ends up under todays. circleID -1,
        // timeDuration -1 and category then behave as described in getCirclesInsightUri.
        return getCirclesInsightUri(apiUri, "todays", circleID, category, timeDuration, noOfInsights);
    }

    /** most recent insights for a circle */
    public static String getCirclesMostRecentInsightUri(String apiUri, int circleID, boolean category, int timeDuration, int noOfInsights) {
        return getCirclesInsightUri(apiUri, "most-recent", circleID, category, timeDuration, noOfInsights);
    }

    /** most valuable insights for a circle */
    public static String getCirclesMostValuableInsightUri(String apiUri, int circleID, boolean category, int timeDuration, int noOfInsights) {
        return getCirclesInsightUri(apiUri, "most-valuable", circleID, category, timeDuration, noOfInsights);
    }

    /** most builds on insights for a circle */
    public static String getCirclesMostBuildsInsightUri(String apiUri, int circleID, boolean category, int timeDuration, int noOfInsights) {
        return getCirclesInsightUri(apiUri, "most-builds", circleID, category, timeDuration, noOfInsights);
    }

    /** most popular insights for a circle */
    public static String getCirclesMostPopularInsightUri(String apiUri, int circleID, boolean category, int timeDuration, int noOfInsights) {
        return getCirclesInsightUri(apiUri, "most-popular", circleID, category, timeDuration, noOfInsights);
    }

    /**
     * Shared builder behind the five circle tab helpers above. insightTabType becomes a query key
     * holding noOfInsights, category chooses channels 1 or 0, and -1 works as a sentinel for both
     * timeDuration and circleID. Example: most-recent, circleID 12, category false, timeDuration 7
     * and noOfInsights 5 give /circles/12/insights with most-recent=5, channels=0 and last-days=7.
     */
    public static String getCirclesInsightUri(String apiUri, String insightTabType, int circleID, boolean category, int timeDuration, int noOfInsights) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        // A null tab type leaves the count out entirely instead of putting a null key into the
        // map, so noOfInsights is then ignored.
        if(insightTabType != null) {
            params.put(insightTabType, Integer.toString(noOfInsights)); // the swim lane given by insightTabType
        }

        if(category == true) {
            // When insightTabType is itself channels, this put replaces the count written just
            // above, because a HashMap keeps one value per key.
            params.put("channels", "1");
        }
        else
        {
            params.put("channels", "0");
        }

        // Only -1 drops the day limit; 0 or any other negative value is still sent as last-days.
        if ( timeDuration != -1) {
            params.put("last-days", Integer.toString(timeDuration));
        }

        String path;

        // -1 means the current user's insights instead of a single circle
        if(circleID == -1)
        {
            path = "/users/current/insights";
        }
        else
        {
            // %d writes the id in decimal, so circleID 12 gives /circles/12/insights; any negative
            // id other than -1 is formatted into the path unchanged.
            path = String.format("/circles/%d/insights", circleID);
        }

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }


    /**
     * Returns null for a null apiUri, then joins /users/current with no query.
     * getCurrentLoginUserUri and getPrivacyPolicyUpdateUri point at the same path.
     */
    public static String getCurrentUserProfileUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/users/current";
        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s","=" +uri);

        return uri;
    }

    /**
     * The caller's path is used unchanged, as in getUpdateConsumedInsightDataUri, so it must
     * already include any ids.
     */
    public static String getAddTagsUri(String apiUri, String pathToAttach) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = pathToAttach; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s","=" +uri);


        return uri;
    }

    public static String getDeleteTagUri(String apiUri, int nInsightId, String strName) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        // Uri.encode escapes the tag name so that spaces or slashes stay inside one path segment.
        // Example: insight 42 and name machine learning give /insights/42/tags/machine%20learning.
        String path = "/insights/"+nInsightId+"/tags/"+ Uri.encode(strName); // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s","=" +uri);


        return uri;
    }

    /**
     * Fixed /tags path with no query.
     */
    public static String getAllSystemTagsUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/tags"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s","=" +uri);


        return uri;
    }

    /**
     * Fixed /insights path with no id and no query.
     */
    public static String getCreateInsightUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/insights"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * Unlike most builders there is no null check, so a null apiUri goes straight into createUri
     * and the result depends on how that method handles it.
     */
    public static String getCurrentLoginUserUri(String apiUri) {

        Map<String, String> params = null; // no parameters

        String path = "/users/current";

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    public static String getCurrentUserMostPopularInsight(String apiUri, int numberOfInsights) {

        Map<String, String> params = null; // no parameters

        // The query is written straight into the path as fixed values users-own=1, last-days=7 and
        // most-valuable=1, so params stays null and createUri adds no query of its own.
        String path = "/users/current/insights?users-own=1&last-days=7&most-valuable=1";

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    public static String getCurrentUserMostViewedInsight(String apiUri, int numberOfInsights) {

        Map<String, String> params = null; // no parameters

        // Same pattern as getCurrentUserMostPopularInsight, but the embedded query filters on
        // last-days-activity=7 and most-popular=1.
        String path = "/users/current/insights?users-own=1&last-days-activity=7&most-popular=1";

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * Combines users-own=1 with most-recent carrying the count. With 20 the map holds users-own=1
     * and most-recent=20 for /users/current/insights.
     */
    public static String getMostRecentInsightListUri(String apiUri, int numberOfInsights ) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("users-own", "1");
        params.put("most-recent", Integer.toString(numberOfInsights));

        String path = "/users/current/insights"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        // Logs the uri directly, without the '=' prefix that most other builders add.
        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s", uri);

        return uri;
    }

    /**
     * Same as getMostRecentInsightListUri except that the count goes under most-valuable.
     */
    public static String getMostValuableInsightListUri(String apiUri, int numberOfInsights ) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("users-own", "1");
        params.put("most-valuable", Integer.toString(numberOfInsights));

        String path = "/users/current/insights";

        String uri = TextFormatUtils.createUri(apiUri, path, params);
        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s", uri);

        return uri;
    }

    /**
     * Same pattern again, with the count under most-builds.
     */
    public static String getMostBuildInsightListUri(String apiUri, int numberOfInsights ) {

        if (apiUri == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("users-own", "1");
        params.put("most-builds", Integer.toString(numberOfInsights));

        String path = "/users/current/insights";

        String uri = TextFormatUtils.createUri(apiUri, path, params);
        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s",  uri);

        return uri;
    }

    /**
     * swimLanetype is a caller-chosen key whose value is numberOfInsights, and the path is the
     * current user's insights. Here lastNumberOfDays 0 is the value that omits last-days, unlike
     * the -1 used by getCirclesInsightUri, so the two families use different sentinels.
     */
    public static String getAllCircleChannelListUri(String apiUri, int lastNumberOfDays, int userProfileId,  boolean category, String swimLanetype, int numberOfInsights ) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        if (lastNumberOfDays != 0) {
            params.put("last-days", Integer.toString(lastNumberOfDays));
        }
        if(category == true) {
            params.put("channels", "1");
        } else {
            params.put("channels", "0");
        }

        // Put last, so if swimLanetype equals channels or last-days the count overwrites the value
        // set above.
        params.put(swimLanetype, Integer.toString(numberOfInsights));

        String path = "/users/current/insights"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s", uri);

        return uri;
    }

    /**
     * Counterpart of getAllCircleChannelListUri that puts the id into /circles/{id}/insights.
     * Example: id 7, category true, 14 days, swim lane most-popular and count 5 give channels=1,
     * last-days=14 and most-popular=5.
     */
    public static String getUserCircleChannelListUri(String apiUri, int lastNumberOfDays, int userProfileId, boolean category, String swimLanetype, int numberOfInsights ) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        if(category == true) {
            params.put("channels", "1");
        }
        else
        {
            params.put("channels", "0");
        }

        if ( lastNumberOfDays != 0) {
            params.put("last-days", Integer.toString(lastNumberOfDays));
        }

         params.put(swimLanetype, Integer.toString(numberOfInsights));

        String path = "/circles/"+userProfileId+"/insights";

        String uri = TextFormatUtils.createUri(apiUri, path, params);
        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s", uri);

        return uri;
    }

    /**
     * Like getMostRecentInsightListUri but for the profile id given: profileId 9 gives
     * /users/9/insights with users-own=1 and most-recent set to the count.
     */
    public static String getParticularUsersMostRecentInsightListUri(String apiUri, int numberOfInsights , int profileId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("users-own", "1");
        params.put("most-recent", Integer.toString(numberOfInsights));

        String path = "/users/"+profileId+"/insights";
        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s", uri);

        return uri;
    }

    /**
     * userID 9 gives /users/9 with no query.
     */
    public static String getParticularUserProfileUri(String apiUri, int userID) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/users/" + userID;
        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s","=" +uri);

        return uri;
    }

    /**
     * Adds leaderboard=1 to /users/current/community.
     */
    public static String getCommunityLeaderboardUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("leaderboard","1");

        String path = "/users/current/community"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * Takes circleId first, the reverse of most builders. circleId 3 gives
     * /users/current/circles/3 with leaderboard=1.
     */
    public static String getCircleLeaderboardUri(int circleId, String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("leaderboard","1");

        String path = "/users/current/circles/" + Integer.toString(circleId); // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * Same path and empty query as getCurrentUserProfileUri, with the same null check.
     */
    public static String getPrivacyPolicyUpdateUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/users/current"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * The notification window is fixed at last-days=21 here, while getUnreadNotificationsCountUri
     * takes the day count from its caller.
     */
    public static  String getMyNotificationUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("last-days","21");

        String path = "/users/current/notifications";
        String uri = TextFormatUtils.createUri(apiUri,path,params);

        return uri;
    }

    /**
     * insightNumber 42 gives /insights/42, and getInsightUri builds the same string.
     */
    public static String getParticularInsightUriFromId(String apiUri, int insightNumber) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/insights/" + insightNumber; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * The caller-supplied path is used unchanged, with no query added.
     */
    public static String markNotificationViewed(String apiUri, String pathToattach) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null;

        String path = pathToattach;

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s","=" + uri);

        return uri;
    }

    /**
     * The caller-supplied path is used unchanged, with no query added.
     */
    public static String getAddCircleUri(String apiUri, String pathToAttach) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = pathToAttach; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s","=" + uri);

        return uri;
    }

    /**
     * nInsightId 42 gives /insights/42, the same string as getParticularInsightUriFromId.
     */
    public static String getInsightUri(String apiUri, int nInsightId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/insights/"+nInsightId;
        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * communityId 5 gives /communities/5 with no query.
     */
    public static String getCommunityUri(String apiUri, int communityId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/communities/"+ communityId;
        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * Fixed /themes/user path with no query.
     */
    public static String getUserThemeUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/themes/user";
        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    /**
     * The caller-supplied path is used unchanged, with no query added.
     */
    public static String getAddCategoriesUri(String apiUri, String pathToAttach) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = pathToAttach; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s","=" + uri);

        return uri;
    }

    /**
     * Fixed /categories path with no query.
     */
    public static String getAllSystemCategoriesUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/categories"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s","=" + uri);

        return uri;
    }

    public static String getParticularCategoriesInsightUri(String apiUri, int categoriesId, String swimLane) {
        // Has no null check and passes a null map. swimLane becomes a path segment with a trailing
        // slash, so categoriesId 4 and most-recent give /categories/4/insights/most-recent/.
        // swimLane is not encoded and must already be path-safe.
        String uri = TextFormatUtils.createUri(apiUri, "/categories/"+categoriesId + "/insights/"+ swimLane +"/", null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getParticularCategoriesInsightPageUri(String apiUri, int categoriesId, String swimLane, int page, int perPageLimit){

        // Paged form of getParticularCategoriesInsightUri: page and per_page go into the query,
        // for example page=2 and per_page=20 on the same path.
        Map<String,String> params = new HashMap<>();

        params.put("page",Integer.toString(page));
        params.put("per_page",Integer.toString(perPageLimit));

        String uri = TextFormatUtils.createUri(apiUri, "/categories/"+categoriesId + "/insights/"+ swimLane +"/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getTodaysTrendingCollectionsUri(String apiUri){
        // Has no null check and uses a fixed path with no query.
        String uri = TextFormatUtils.createUri(apiUri, "/users/current/learning_lists_trending", null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getMyCircleCollectionsUri(String apiUri, int userId){
        // The query is embedded in the path as archives=0 and sponsored=0, with the user id
        // spliced in: userId 9 gives /users/9/learning-lists?archives=0&sponsored=0.
        String uri = TextFormatUtils.createUri(apiUri, "/users/"+userId+"/learning-lists?archives=0&sponsored=0", null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getSelectionCollectionsUri(String apiUri, int userId){
        // Same path as getMyCircleCollectionsUri, with only archives=1 embedded.
        String uri = TextFormatUtils.createUri(apiUri, "/users/"+userId+"/learning-lists?archives=1", null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getCommunityCollectionsUri(String apiUri, int userId){
        // Same path, with only sponsored=1 embedded.
        String uri = TextFormatUtils.createUri(apiUri, "/users/"+userId+"/learning-lists?sponsored=1", null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getOtherUserCollectionsUri(String apiUri, int userId){
        // Same path, with only created=1 embedded.
        String uri = TextFormatUtils.createUri(apiUri, "/users/"+userId+"/learning-lists?created=1", null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getCollectionsUriFromId (String apiUri, int id) {
        // id 11 gives /learning-lists/11. Several collection builders below produce this same
        // string for the same id.
        String uri = TextFormatUtils.createUri(apiUri,"/learning-lists/"+id, null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getUnreadNotificationsCountUri(String apiUri, int numberOfDays) {


        if (apiUri == null) {
            return null;
        }

        // Combines count=1 with the caller's day window, so numberOfDays 7 gives count=1 and
        // last-days=7 on /users/current/notifications.
        Map<String, String> params = new HashMap<>();

        params.put("count","1");
        params.put("last-days",Integer.toString(numberOfDays));

        String path = "/users/current/notifications";
        String uri = TextFormatUtils.createUri(apiUri,path,params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s","=" + uri);

        return uri;
    }

    /**
     * Builds the same string as getCircleLeaderboardUri, but takes apiUri first.
     */
    public static String getCircleCompetitionResultUri(String apiUri, int circleId ) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("leaderboard","1");

        String path = "/users/current/circles/" + Integer.toString(circleId);

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        return uri;
    }

    public static  String getAddToExistingCollectionUri (String apiUri, int collectionId) {
        // Same /learning-lists/{id} string as getCollectionsUriFromId.
        String uri = TextFormatUtils.createUri(apiUri,"/learning-lists/"+collectionId, null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getAddToNewCollectionUri (String apiUri) {
        // Collection root with no id and no query.
        String uri = TextFormatUtils.createUri(apiUri, "/learning-lists",null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getCollectionTypeChangeUri (String apiUri,  int collectionId) {
        // Same /learning-lists/{id} string as getCollectionsUriFromId.
        String uri = TextFormatUtils.createUri(apiUri,"/learning-lists/"+collectionId, null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getReoveAndReorderInsightUri (String apiUri, int collectionId) {
        // Same /learning-lists/{id} string as getCollectionsUriFromId.
        String uri = TextFormatUtils.createUri(apiUri,"/learning-lists/"+collectionId, null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

        /**
         * communityId 5 gives /communities/5/features/, with a trailing slash.
         */
        public static String getCommunityFeatureUri (String apiUri, int communityId ) {

            if (apiUri == null) {
                return null;
            }
            Map<String, String> params = null; // no parameters

            String path = "/communities/"+ communityId+"/features/";
            String uri = TextFormatUtils.createUri(apiUri, path, params);
            return uri;

    }

    /**
     * searchString must not be null because trim() is called on it. It is escaped with Uri.encode,
     * so spaces become %20. The query is written straight into the path and params is null, so createUri adds no
     * query of its own.
     */
    public static  String getSearchResultUri (String apiUri, String searchString) {
        // Example: the search string '  big data ' trims to 'big data' and gives
        // /users/current/insights?search=big%20data.
        String uri = TextFormatUtils.createUri(apiUri, "/users/current/insights"+"?search="+Uri.encode(searchString.trim()),null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    /**
     * Same search as getSearchResultUri, but passed through params. The Uri.encode escaping is done
     * before the value goes into the map. searchString must not be null.
     */
    public static  String getSearchResultWithLimitUri (String apiUri, String searchString, int limitInDays) {
        String processedSearchString = Uri.encode(searchString.trim());
        Map<String, String> params = new HashMap<>();

        params.put("search", processedSearchString);

        // A zero or negative limit leaves last-days out, so the query then carries search alone.
        if(limitInDays>0) params.put("last-days",  Integer.toString(limitInDays));

        String uri = TextFormatUtils.createUri(apiUri, "/users/current/insights", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    /**
     * Tag counterpart of getParticularCategoriesInsightPageUri: tagId 6, swim lane most-recent,
     * page 1 and 10 per page give /tags/6/insights/most-recent/ with page=1 and per_page=10.
     */
    public static String getParticularTagsInsightPageUri(String apiUri, int tagId, String swimLane, int page, int perPageLimit) {
        Map<String,String> params = new HashMap<>();

        params.put("page",Integer.toString(page));
        params.put("per_page",Integer.toString(perPageLimit));

        String uri = TextFormatUtils.createUri(apiUri, "/tags/"+tagId + "/insights/"+ swimLane +"/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    /**
     * Fixed /templates/ path with a trailing slash. getCreateTemplatesUri builds the same string.
     */
    public static String getCustomTemplatesUri(String apiUri) {


        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/templates/"; // base uri + this path
        String uri = TextFormatUtils.createUri(apiUri, path, params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);

        return uri;
    }

    public static String getAuthenticationTokenUri(String apiUri) {


        if (apiUri == null) {
            return null;
        }

        // Unlike the other paths this one has no leading slash, so how it joins apiUri depends on
        // createUri.
        String path = "delegation"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, null);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getProfileUpdateUri(String apiUri) {

        if (apiUri == null) {
            return null;
        }

        // Fixed /users/current/profile-picture path with no query.
        String path = "/users/current/profile-picture"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path,null);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }


    //Trending insight api with pagination and filters

public static String getTrendingInsightPageUri(String apiUri, InsightFilter filter, int page, int perPageLimit){
    // filter must be non-null, and so must each getter result used below, because all of them are
    // dereferenced without checks. page, per_page, order-by and order are put unconditionally, so
    // the map handed to createUri is never empty.
    Map<String, String> params = new HashMap<>();

    params.put("page",Integer.toString(page));
    params.put("per_page",Integer.toString(perPageLimit));
    params.put("order-by", filter.getSelectedOrderBy().getValue());
    params.put("order", filter.getSortStatus().getValue());


        // The values are compared as strings with equals: watch status ALL adds no already-watched
        // key, while any other status sends its value.
        if (!filter.getWatchStatus().getValue().equals(InsightFilter.WatchStatus.ALL.getValue())) {
        params.put("already-watched", filter.getWatchStatus().getValue());
        }


        // Likewise, ALL_TIME omits last-days, and every other Time choice sends its value under
        // last-days.
        if(!filter.getTime().getValue().equals(InsightFilter.Time.ALL_TIME.getValue())) {
        params.put("last-days", filter.getTime().getValue());

        }


        // Built before the repeated keys are added, because the map holds each key once and could
        // not carry several circles or categories.
        String uri = TextFormatUtils.createUri(apiUri, "/users/current/trending-insights/", params);

        // circles and categories repeat the same key, so they are appended to the uri directly
        if (!filter.getSelectedCircles().isEmpty()) {
            // Example: circles with ids 3 and 8 append &circles=3&circles=8 to the end. Each
            // fragment starts with '&' and is concatenated as-is, with the ids not encoded.
            String filterData = "";
            for (Circle circle : filter.getSelectedCircles()) {
                filterData += "&circles=" + circle.getId();
            }

            uri = uri+filterData;

        }

        // Categories are appended after circles in the same way, so ids 2 and 5 add
        // &categories=2&categories=5.
        if (!filter.getSelectedCategories().isEmpty()) {
            String filterData = "";
            for (Categories categories : filter.getSelectedCategories()) {
                filterData += "&categories=" + categories.getId();
            }

            uri = uri+filterData;

        }


    Logger.d(Logger.LogFor.HL_GENERAL, "uri %s",  "=" + uri);

    return uri;
}

    /**
     * /templates/{id}. getEditTemplatesUri builds the same string for the same id.
     */
    public static String getDeleteTemplatesUri(String apiUri, int nTemplateId) {


        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/templates/"+ nTemplateId; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }
     public static String getEditTemplatesUri(String apiUri, int nTemplateId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        String path = "/templates/"+ nTemplateId; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s","=" + uri);
        return uri;
}
    /**
     * Same /templates/ string as getCustomTemplatesUri.
     */
    public static String getCreateTemplatesUri(String apiUri) {

         if (apiUri == null) {
             return null;
         }

         Map<String, String> params = null; // no parameters

         String path="/templates/"; // base uri + this path

         String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s","=" + uri);
         return uri;

     }

    /**
     * Same /learning-lists/{id} string as getCollectionsUriFromId.
     */
    public static String getCollectionNameChangeUri (String apiUri, int collectionId) {
        String uri = TextFormatUtils.createUri(apiUri,"/learning-lists/"+collectionId, null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    /**
     * Same /learning-lists/{id} string as getCollectionsUriFromId.
     */
    public static String getCollectionTypePersonalUri (String apiUri, int collectionId) {
        String uri = TextFormatUtils.createUri(apiUri,"/learning-lists/"+collectionId, null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }


    /**
     * communityId 5 gives /communities/5/collections/, with a trailing slash.
     */
    public static String getCollectionTypeCommunityUri (String apiUri, int communityId) {

        String uri = TextFormatUtils.createUri(apiUri,"/communities/"+communityId+"/collections/", null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;

    }

    /**
     * circleId 3 gives /circles/3/collections/, with a trailing slash.
     */
    public static  String getShareCollectionWithCircleUri (String apiUri, int circleId) {
        String uri = TextFormatUtils.createUri(apiUri, "/circles/"+circleId+"/collections/", null);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    /**
     * Circle 3 and collection 11 give /circles/3/collections/11, with no trailing slash.
     */
    public static String getRemoveCollectionFromCircleUri (String apiUri, int circleId, int collectionId) {
        String uri = TextFormatUtils.createUri(apiUri, "/circles/"+circleId+"/collections/"+collectionId, null);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    /**
     * Community 5 and collection 11 give /communities/5/collections/11.
     */
    public static String getDeleteCollectionTypeCommunityUri (String apiUri, int communityId, int collectionId) {

        String uri = TextFormatUtils.createUri(apiUri,"/communities/"+communityId+"/collections/"+collectionId, null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;

    }

    //personal insight list
    public static String getPersonalInsightUri(String apiUri, int numberOfInsights) {
    // The sort order-by=modified is fixed in the path, params stays null, and there is no null
    // check.
    String uri = TextFormatUtils.createUri(apiUri, "/users/current/personal-insights/?order-by=modified", null);
            Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
            return uri;

            }

        public static String getMarkCommunityAsSelectionUri (String apiUri, int collectionId, int communityId) {

            // collectionId comes before communityId in the parameters, while the path puts the
            // community first: collection 11 and community 5 give /communities/5/collections/11.
            String uri = TextFormatUtils.createUri(apiUri, "/communities/"+communityId+"/collections/"+collectionId, null);
            Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
            return uri;

        }

        public static String getMarkCircleAsSelectionUri (String apiUri, int collectionId, int circleId) {

            // As with the community variant, the parameters list the collection first and the path
            // lists the circle first: collection 11 and circle 3 give /circles/3/collections/11.
            String uri = TextFormatUtils.createUri(apiUri, "/circles/"+circleId+"/collections/"+collectionId, null);
            Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
            return uri;

        }

        //My insight insight sorting
        public static String getMyInsightsInsightPageUri(String apiUri, String swimLane, int page, int perPageLimit) {

            // swimLane goes in as the order-by value, not as a path segment, and this path uses
            // /users/me/ instead of /users/current.
            Map<String,String> params = new HashMap<>();

            params.put("page",Integer.toString(page));
            params.put("per_page",Integer.toString(perPageLimit));
            params.put("order-by", swimLane);


            String uri = TextFormatUtils.createUri(apiUri, "/users/me/insights/", params);


            Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
            return uri;

        }

    public static String getCreatePersonalTemplatesUri(String apiUri) {
        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        // Personal templates sit under the current user; the community and circle variants below
        // differ only in the path prefix.
        String path = "/users/current/templates/"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);


        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);

        return uri;

    }

    public static String getCreateCommunityTemplatesUri(String apiUri, int communityId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        // communityId 5 gives /communities/5/templates/.
        String path = "/communities/"+communityId+"/templates/"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);


        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);

        return uri;

    }

    public static String getCreateCircleTemplatesUri(String apiUri, int circleId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        // circleId 3 gives /circles/3/templates/.
        String path = "/circles/"+circleId+"/templates/"; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);


        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);

        return uri;

    }

    public static String getDeletePersonalTemplatesUri(String apiUri, int nTemplateId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        // Template 8 gives /users/current/templates/8.
        String path = "/users/current/templates/"+ nTemplateId; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);

        return uri;
    }

    public static String getDeleteCommunityTemplatesUri(String apiUri, int communityId, int nTemplateId) {

        if (apiUri == null) {
            return null;
        }

        Map<String, String> params = null; // no parameters

        // Community 5 and template 8 give /communities/5/templates/8.
        String path = "/communities/"+communityId+"/templates/"+ nTemplateId; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s","=" + uri);

        return uri;
    }

    public static String getDeleteCircleTemplatesUri(String apiUri, int circleId, int nTemplateId) {

        if (apiUri == null) {
            return null;
        }
        Map<String, String> params = null; // no parameters

        // Circle 3 and template 8 give /circles/3/templates/8.
        String path = "/circles/"+circleId+"/templates/"+ nTemplateId; // base uri + this path

        String uri = TextFormatUtils.createUri(apiUri, path, params);

        Logger.d(Logger.LogFor.HL_GENERAL,  "uri %s","=" + uri);

        return uri;
    }

    public static String markCollectionViewedUri(String apiUrl, int collectionId) {
        // Same /learning-lists/{id} string as getCollectionsUriFromId.
        String uri = TextFormatUtils.createUri(apiUrl,"/learning-lists/"+collectionId, null);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;

    }

    public static String getCircleMemberPreviewUri(String apiUri, int circleId) {
        // A fixed first page of three members in random order. getCircleMemberPreviewPageUri takes
        // the page and size from the caller and sends no order-by.
        Map<String, String> params = new HashMap<>();
        params.put("page",Integer.toString(1));
        params.put("per_page",Integer.toString(3));
        params.put("order-by","random");

        String uri = TextFormatUtils.createUri(apiUri, "/circles/"+circleId+"/users/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getCircleMemberPreviewPageUri(String apiUri, int circleId, int pageCounter, int limit){

        Map<String, String> params = new HashMap<>();
        params.put("page",Integer.toString(pageCounter));
        params.put("per_page",Integer.toString(limit));

        // circleId 3, page 2 and limit 20 give /circles/3/users/ with page=2 and per_page=20.
        String uri = TextFormatUtils.createUri(apiUri, "/circles/"+circleId+"/users/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getInsightActionableUsersPageUri(String apiUri, int insightId, int pageCounter, int limit){
        Map<String, String> params= new HashMap<>();
        params.put("page",Integer.toString(pageCounter));
        params.put("per_page",Integer.toString(limit));

        // Paged list of actionable users: insight 42, page 1 and limit 10 give
        // /insights/42/actionable-users/ with page=1 and per_page=10.
        String uri = TextFormatUtils.createUri(apiUri, "/insights/"+insightId+"/actionable-users/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getInsightInspiringUsersPageUri(String apiUri, int insightId, int pageCounter, int limit){
        Map<String, String> params= new HashMap<>();
        params.put("page",Integer.toString(pageCounter));
        params.put("per_page",Integer.toString(limit));

        // Same paging as the actionable-users builder, on the inspiring-users path.
        String uri = TextFormatUtils.createUri(apiUri, "/insights/"+insightId+"/inspiring-users/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getMyCollectionsCollectionPageUri(String apiUri, int maxInsightsCountInsideEachListRow, int pageCounter, int limit) {
        Map<String, String> params= new HashMap<>();
        params.put("page",Integer.toString(pageCounter));
        params.put("per_page",Integer.toString(limit));
        // insight_thumbnails carries maxInsightsCountInsideEachListRow next to the paging values,
        // for example insight_thumbnails=4, page=1 and per_page=10.
        params.put("insight_thumbnails",Integer.toString(maxInsightsCountInsideEachListRow));

        String uri = TextFormatUtils.createUri(apiUri, "/users/current/collections/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getUserCollectionsCollectionPageUri(String apiUri, int maxInsightsCountInsideEachListRow,int profileId, int pageCounter, int limit) {
        Map<String, String> params= new HashMap<>();
        params.put("page",Integer.toString(pageCounter));
        params.put("per_page",Integer.toString(limit));
        params.put("insight_thumbnails",Integer.toString(maxInsightsCountInsideEachListRow));

        // Same query as getMyCollectionsCollectionPageUri, with the profile id in the path:
        // profileId 9 gives /users/9/collections/.
        String uri = TextFormatUtils.createUri(apiUri, "/users/"+Integer.toString(profileId)+"/collections/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

    public static String getTrendingCollectionsCollectionPageUri(String apiUri, CollectionFilter filter, int maxInsightsCountInsideEachListRow, int pageCounter, int limit) {
        Map<String, String> params= new HashMap<>();
        // filter must be non-null. OrderStatus ALL omits the type key, and any other status sends
        // its value under type.
        if (filter.getOrderStatus()!= CollectionFilter.OrderStatus.ALL)
            params.put("type",filter.getOrderStatus().getValue());

        params.put("page",Integer.toString(pageCounter));
        params.put("per_page",Integer.toString(limit));
        params.put("insight_thumbnails",Integer.toString(maxInsightsCountInsideEachListRow));
        String uri = TextFormatUtils.createUri(apiUri, "/users/current/trending-collections/", params);
        Logger.d(Logger.LogFor.HL_GENERAL, "uri %s", "=" + uri);
        return uri;
    }

}
