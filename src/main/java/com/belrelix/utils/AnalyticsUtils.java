/*
 * Sends named analytics events with string-to-string parameter maps through the FlurryAgent SDK.
 * Each reporting method builds a fresh map, either directly or through a logEvent/endTimedEvent
 * overload. It stamps the map via addCommonParams with the user ID, server address and app version
 * (each only when not null) and a local timestamp, adds the event's own fields, then passes the
 * map to FlurryAgent. Timed events come in start/end pairs: the start logs the event with the
 * timed flag, and the end passes the same name to endTimedEvent. startFlurrySession builds the
 * agent with FLURRY_APP_ID, and the log calls go through that agent.
 */
package com.belrelix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the only fields are final constants, so the class keeps no state
 * between calls; every method takes what it needs from its arguments and the Context.
 */
public class AnalyticsUtils {
	
	/**
	 * Application key passed to FlurryAgent's builder. Events are reported under whatever app this
	 * identifies.
	 */
	public static final String FLURRY_APP_ID = "YOUR_FLURRY_APP_ID";

	/**
	 * The string values, not the constant names, reach FlurryAgent, so changing a value reports
	 * under a different event name; these four are one-shot reports for logout, low memory,
	 * network type and server latency.
	 */
	public static final String EVENT_LOGOUT = "Logout";
	public static final String EVENT_LOW_MEM_WARNING = "LowMemory";
	public static final String EVENT_NETWORK_TYPE = "NetworkType";
	public static final String EVENT_SERVER_LATENCY = "ServerLatency";
	
	/**
	 * PublishText and PublishVideo are timed events: logStartPublishText/Video open them and
	 * logEndPublishText/Video close them by the same name.
	 */
	public static final String EVENT_PUBLISH_TEXT = "PublishText";
	public static final String EVENT_PUBLISH_VIDEO = "PublishVideo";
	
	/**
	 * Every event in this group except Search is logged with the insight's author, circles and
	 * tags through addInsightDetails; none of them is timed.
	 */
	public static final String EVENT_CONSUME_SEARCH_INSIGHT = "ConsumeSearchInsight";
	public static final String EVENT_CONSUME_TODAY = "ConsumeTodayInsight";
	public static final String EVENT_CONSUME_CHANNEL_INSIGHT = "ConsumeChannelInsight";
	public static final String EVENT_CONSUME_CIRCLE_INSIGHT = "ConsumeCircleInsights";
	public static final String EVENT_BOOKMARK_INSIGHT = "BookmarkInsight";
	public static final String EVENT_CONSUME_BOOKMARKED_INSIGHT = "ConsumeBookmarkedInsight";
	public static final String EVENT_CONSUME_PUSH_NOTIFICATION = "ConsumePushNotification";
	public static final String EVENT_SEARCH = "Search";
	
	/**
	 * RateInsight is a single event for both ratings; the rating_type parameter carries actionable
	 * or inspirational so the two can be told apart.
	 */
	public static final String EVENT_RATE_INSIGHT = "RateInsight";
	public static final String EVENT_UPVOTE_BUILD = "UpvoteBuild";
	public static final String EVENT_ADD_TAGS = "AddTags";
	public static final String EVENT_ADD_BUILD = "AddBuild";
	
	/**
	 * logStartApp opens the PIN name as a timed event, logEndApp closes the
	 * foreground-to-background name and logBackgroundToForgroundAccessTime closes the
	 * background-to-foreground name.
	 */
	public static final String EVENT_APP_ACCESS_TIME_PIN = "AccessTime - PIN";
	public static final String EVENT_APP_ACCESS_TIME_FROM_FG2BG = "AccessTime - Foreground to Background";
	public static final String EVENT_APP_ACCESS_TIME_FROMBG2FG = "AccessTime - Background to Foreground";
		
	/**
	 * Each name here except StoryboardConfig is a timed screen event, opened by a logStart...
	 * method and closed by the matching logEnd... method; StoryboardConfig is a one-shot event
	 * carrying the segmented flag.
	 */
	public static final String EVENT_CONSUME_VIDEO = "ConsumeVideo";
	public static final String EVENT_CONSUME_TEXT = "ConsumeText";
	public static final String EVENT_CONSUME_BUILD = "ConsumeBuild";
	public static final String EVENT_CONSUME_ABOUT = "ConsumeAbout";
	public static final String EVENT_MY_INSIGHTS = "ViewMyInsights";
	public static final String EVENT_LEARNING_LIST = "ViewLearningList";
	public static final String EVENT_LEADERBOARD = "ViewLeaderboard";
	public static final String EVENT_CATEGORY_INSIGHTS = "ViewCategoryInsights";
	public static final String EVENT_TAG_INSIGHTS = "ViewTagInsights";
	public static final String EVENT_STORYBOARD_CONFIG = "StoryboardConfig";
	
	/**
	 * Parameter keys; Flurry parameters are String to String, so numbers and flags are stored as
	 * decimal or "true"/"false" text by addIntegerParam and addBooleanParam.
	 */
	public static final String PARAM_CHANNEL = "channel";
	public static final String PARAM_TAG = "tag";
	public static final String PARAM_TAGS = "tags";
	public static final String PARAM_USER = "user";
	public static final String PARAM_CIRCLE = "circle";
	public static final String PARAM_CIRCLES = "circles";
	public static final String PARAM_TEXT_SIZE = "textsize";
	public static final String PARAM_TIME = "time";
	public static final String PARAM_AUTHOR = "author";
	public static final String PARAM_SEGMENTED = "segmented";
	public static final String PARAM_CANCELLED = "cancelled";
	public static final String PARAM_VIDEO_DURATION = "video_duration";
	public static final String PARAM_VIEW_DURATION = "view_duration";
	public static final String PARAM_NETWORK_TYPE = "network_type";
	public static final String PARAM_RATING_TYPE = "rating_type";
	/**
	 * appVersion, together with user, serverInstance and timestamp, is one of the keys
	 * addCommonParams writes into every event built here.
	 */
	public static final String PARAM_APP_VERSION = "appVersion";
	public static final String PARAM_INSIGHT_TYPE = "type";
	public static final String PARAM_URL = "url";
	public static final String PARAM_URL_INCLUDED = "url_included";
	public static final String PARAM_SERVER_INSTANCE = "serverInstance";
	public static final String PARAM_TIMESTAMP = "timestamp";
	public static final String PARAM_SAVED_AS_DRAFT = "SavedAsDraft";
	public static final String PARAM_SEARCH_KW = "search_kw";

	public static final String VALUE_TEXT_INSIGHT = "text";
	public static final String VALUE_VIDEO_INSIGHT = "video";
	
	public static final String VALUE_NETWORK_TYPE_4G = "4g";
	public static final String VALUE_NETWORK_TYPE_3G = "3g";
	public static final String VALUE_NETWORK_TYPE_WIfI = "wifi";
	
	/**
	 * Values written under rating_type by logInsightActionable and logInsightInspiring.
	 */
	public static final String VALUE_RATING_INSPIRATIONAL = "inspirational";
	public static final String VALUE_RATING_ACTIONABLE = "actionable";
	
	public static final String VALUE_COLLECTION_MOST_POPULAR = "most_popular";
	public static final String VALUE_COLLECTION_MOST_VALUABLE = "most_valuable";
	public static final String VALUE_COLLECTION_HEADLINE = "headline";
	public static final String VALUE_COLLECTION_VIEW_ALL = "view_all";
	public static final String VALUE_COLLECTION_MOST_RECENT = "most_recent";
	public static final String VALUE_COLLECTION_MOST_BUILDS = "most_builds";

	/**
	 * LOGOUT_TYPE is used as a parameter key, not an event name; the two constants after it are
	 * the values logLogoutEventForIdleTimeout chooses between.
	 */
	public static final String LOGOUT_TYPE = "LogoutType";
	public static final String LOGOUT_TYPE_EXPLICIT = "LogoutTypeExplicit";
	public static final String LOGOUT_TYPE_IDLE_TIMEOUT = "LogoutTypeIdleTimeout";
	
	/**
	 * The Old/New pair lets one UpdateCompetitionType event carry both sides of a change.
	 */
	public static final String PARAM_COMPETITION_TYPE = "CompetitionType";
	public static final String PARAM_NEW_COMPETITION_TYPE = "NewCompetitionType";
	public static final String PARAM_OLD_COMPETITION_TYPE = "OldCompetitionType";
	
	/**
	 * The plain key is written by logSelectionFrenquency and the Old/New pair by
	 * logUpdateSelectionFrenquencyFrom, both under the same CircleSelectionFrequency event, so the
	 * keys are what tell the two cases apart.
	 */
	public static final String PARAM_NEW_SELECTION_FRENQUENCY_VALUE = "NewSelectionFrenquencyValue";
	public static final String PARAM_OLD_SELECTION_FRENQUENCY_VALUE = "OldSelectionFrenquencyValue";
	public static final String PARAM_SELECTION_FRENQUENCY_VALUE = "SelectionFrenquencyValue";
	
	/**
	 * These keys hold a single value for one-insight events, or a comma-joined list in
	 * logDeleteInsights.
	 */
	public static final String PARAM_INSIGHT_ID = "InsightId";
	public static final String PARAM_INSIGHT_NAME = "InsightName";
	public static final String PARAM_COLLECTION_NAME = "CollectionName";
	public static final String PARAM_NEW_COLLECTION_TYPE = "NewCollectionType";
	public static final String PARAM_OLD_COLLECTION_TYPE = "OldCollectionType";

	/**
	 * collection_type is a separate key from CollectionName; the consume-circle and
	 * consume-channel events store the caller's collection string here.
	 */
	public static final String PARAM_COLLECTION_TYPE = "collection_type";
	/**
	 * In the circle-member events these keys hold comma-joined lists, with the nth id matching the
	 * nth name.
	 */
	public static final String PARAM_USER_ID = "UserId";
	public static final String PARAM_USER_NAME = "UserName";
	
	/**
	 * Collection and circle event names; they lack the EVENT_ prefix but reach
	 * FlurryAgent.logEvent the same way as the others.
	 */
	public static final String MANAGE_COMPETITION_FOR_CIRCLE = "ManageCompetitionForCircle";
	public static final String CREATE_NEW_COMPETITION_IN_CIRCLE = "CreateNewCompetitionInCircle";
	public static final String UPDATE_COMPETITION_TYPE = "UpdateCompetitionType";
	public static final String CONSUME_COLLECTION_FROM_MY_COLLECTION = "ConsumeCollectionFromMyCollection";
	public static final String EDIT_COLLECTION = "EditCollection";
	public static final String UPDATE_COLLECTION_TYPE = "UpdateCollectionTypeViaEditCollection";
	public static final String DELETE_INSIGHT_FROM_COLLECTION = "DeleteInsightFromCollectionViaEditCollection";
	public static final String MOVE_INSIGHT_TO_NEW_COLLECTION = "MoveInsightToNewCollectionViaEditCollection";
	public static final String ADD_INSIGHT_TO_COLLECTION = "AddInsightToCollection";
	public static final String CREATE_NEW_COLLECTION = "CreateNewCollection";
	public static final String ADD_INSIGHT_TO_EXISTING_COLLECTION = "AddInsightToExistingCollection";
	public static final String CONSUME_COLLECTION_FROM_CONSUME_ABOUT = "ConsumeCollectionFromConsume.About";
	public static final String CONSUME_BROWSE_COLLECTIONS_MY_CIRCLES = "ConsumeBrowseCollection-MyCircles";
	public static final String CONSUME_BROWSE_COLLECTIONS_SELECTIONS = "ConsumeBrowseCollection-Selections";
	public static final String CONSUME_BROWSE_COLLECTIONS_SPONSORED = "ConsumeBrowseCollection-Sponsored";
	public static final String CONSUME_BROWSE_COLLECTIONS = "ConsumeBrowseCollections";
	public static final String CONSUME_MY_COLLECTIONS = "ConsumeMyCollections";
	public static final String CONSUME_MY_PROFILE = "ConsumeMyProfile";
	public static final String CONSUME_MY_NOTIFICATIONS = "ConsumeMyNotifications";
	public static final String CONSUME_MY_INSIGHTS = "ConsumeMyInsights";
	public static final String CONSUME_MY_SETTINGS = "ConsumeMySettings";
	public static final String CONSUME_CIRCLE_COMPETITIONS = "ConsumeCirlceCompetitions";
	public static final String CONSUME_MANAGE_CIRCLES = "ConsumeManageCircles";
	public static final String ADD_NEW_CIRCLE = "AddNewCircle";
	public static final String ADD_NEW_USERS_TO_CIRCLE = "AddNewUserToCircle";
	public static final String ASSIGN_USER_AS_CIRCLE_MODERATOR = "AssignUserAsCircleModerator";
	public static final String SELECTION_FRENQUENCY = "CircleSelectionFrequency";
	public static final String EDIT_CIRCLE = "EditCircle";
    
	/**
	 * Builds the Flurry agent with the Context and FLURRY_APP_ID through FlurryAgent.Builder; the
	 * log methods below report through the agent this sets up.
	 */
	public static void startFlurrySession(Context context) {
		new FlurryAgent.Builder().build(context, FLURRY_APP_ID);
	}
	
	/**
	 * Ends the Flurry session for this Context, the counterpart of startFlurrySession.
	 */
	public static void stopFlurrySession(Context context) {
		FlurryAgent.onEndSession(context);
	}
	
	/**
	 * Stamps params in place. User, server instance and app version are each skipped when their
	 * lookup returns null, so no null value enters the map, while the timestamp is always set.
	 * Since it uses put, a caller key with one of these names is overwritten; fields callers add
	 * after this call overwrite instead.
	 */
	public static void addCommonParams(Context context, Map<String, String> params) {
		String user = UserConfig.getUserID(context);
		String serverAddress = SystemConfig.getServerAddress(context);
		String appVersion = OSVersionUtils.getAppVersion(context);
		
		if (user != null)
			params.put(PARAM_USER, user);
		
		if (serverAddress != null)
			params.put(PARAM_SERVER_INSTANCE, serverAddress);
		
		if (appVersion != null)
			params.put(PARAM_APP_VERSION, appVersion);
		
		// The timestamp is taken when the event is sent, so in an end-of-timed-event call it marks
		// the end, not the start.
		params.put(PARAM_TIMESTAMP, getNowDateTimeStr());
	}

	
	/**
	 * The insight must not be null because it is dereferenced first. A missing author, author
	 * name, circle list or tag list only leaves that key out, and an empty list counts as missing,
	 * so the key is absent rather than set to an empty string.
	 */
	public static void addInsightDetails(Map<String, String> params, Insight insight) {
		if (insight.getAuthor() != null && insight.getAuthor().getName() != null)
			params.put(PARAM_AUTHOR, insight.getAuthor().getName());
		
		List<Circle> circles = insight.getCircles();
		if (circles != null && circles.size() > 0) {
			ArrayList<String> circleNames = new ArrayList<String>(circles.size());
			for (Circle c: circles) 
				circleNames.add(c.getName());
			
			//separate the circle name by comma
			String circleNamesStr = TextUtils.join(",", circleNames);
			// Circle names are joined in list order, e.g. circles "Sales" and "Design" become
			// "Sales,Design"; a name that itself contains a comma reads the same as two names.
			params.put(PARAM_CIRCLES, circleNamesStr);
		}
		
		// Tags get the same treatment as circles: each tag's text, in list order, comma-joined
		// under "tags".
		List<Tag> tagList = insight.getTags();
		if (tagList != null && tagList.size() > 0) {
			//Fill in the tag strings
			List<String> tagStrList = new ArrayList<String>(tagList.size());
			for (Tag tag: tagList)
				tagStrList.add(tag.getText());
			
			//separate the tag by , comma
			String tags = TextUtils.join(",", tagStrList);
			params.put(PARAM_TAGS, tags);
		}
	}
	
	/**
	 * Plain one-shot event with only the common parameters.
	 */
	public static void logEvent(Context context, String eventName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(eventName, params);
	}
	
	/**
	 * Copies params before stamping, so the caller's map is left unchanged and may be reused;
	 * params must not be null, as the HashMap copy constructor reads it. A caller entry under
	 * user, serverInstance or appVersion is replaced when that common value is set, and timestamp
	 * is always replaced.
	 */
	public static void logEvent(Context context, String eventName, Map<String, String> params) {
		Map<String, String> allParams = new HashMap<String, String>(params);
		addCommonParams(context, allParams);
		FlurryAgent.logEvent(eventName, allParams);
	}
	
	/**
	 * With timeEvent true Flurry starts a timed event that endTimedEvent with the same name ends;
	 * with false it logs an ordinary event.
	 */
	public static void logEvent(Context context, String eventName, boolean timeEvent) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(eventName, params, timeEvent);
	}
	
	/**
	 * Ends a timed event opened through logEvent(..., true) with the same name, sending fresh
	 * common parameters, including the end-time timestamp.
	 */
	public static void endTimedEvent(Context context, String eventName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.endTimedEvent(eventName, params);
	}
	
	/**
	 * Combines the copy-then-stamp handling of the map overload with the timed flag.
	 */
	public static void logEvent(Context context, String eventName, Map<String, String> params, boolean timeEvent) {
		Map<String, String> allParams = new HashMap<String, String>(params);
		addCommonParams(context, allParams);
		FlurryAgent.logEvent(eventName, allParams, timeEvent);
	}
	
	/**
	 * Map form of endTimedEvent; the copy keeps the caller's map untouched and lets common values
	 * overwrite same-named caller keys.
	 */
	public static void endTimedEvent(Context context, String eventName, Map<String, String> params) {
		Map<String, String> allParams = new HashMap<String, String>(params);
		addCommonParams(context, allParams);
		FlurryAgent.endTimedEvent(eventName, allParams);
	}
	
	/**
	 * Opens the PIN access-time name as a timed event.
	 */
	public static void logStartApp(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(EVENT_APP_ACCESS_TIME_PIN, params, true);
	}
	
	/**
	 * Closes the foreground-to-background access-time timed event by name.
	 */
	public static void logEndApp(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.endTimedEvent(EVENT_APP_ACCESS_TIME_FROM_FG2BG, params);
	}

	/**
	 * Starts the timed PublishText event with the segmented flag as "true" or "false";
	 * logEndPublishText closes it by the same name.
	 */
	public static void logStartPublishText(Context context, boolean segmented) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addBooleanParam(params, PARAM_SEGMENTED, segmented);
		FlurryAgent.logEvent(EVENT_PUBLISH_TEXT, params, true);
	}
	
	/**
	 * Log the time spent in publishing text
	 */
	public static void logEndPublishText(Context context, boolean segmented, boolean cancelled, boolean savedAsDraft)
	{
		// Sends segmented again plus cancelled and savedAsDraft as "true"/"false" text, so the end
		// record states how the publish finished.
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addBooleanParam(params, PARAM_SEGMENTED, segmented);
		addBooleanParam(params, PARAM_CANCELLED, cancelled);
		addBooleanParam(params, PARAM_SAVED_AS_DRAFT, savedAsDraft);

		FlurryAgent.endTimedEvent(EVENT_PUBLISH_TEXT, params);
	}
	
	public static void logStartPublishVideo(Context context, boolean segmented) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addBooleanParam(params, PARAM_SEGMENTED, segmented);
		FlurryAgent.logEvent(EVENT_PUBLISH_VIDEO, params, true);
	}
	
	/**
	 * Log the time spent in publishing video
	 */
	public static void logEndPublishVideo(Context context, boolean segmented, boolean cancelled, boolean savedAsDraft)
	{
		// Same parameters as the text version, but closes PublishVideo instead.
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addBooleanParam(params, PARAM_SEGMENTED, segmented);
		addBooleanParam(params, PARAM_CANCELLED, cancelled);
		addBooleanParam(params, PARAM_SAVED_AS_DRAFT, savedAsDraft);
		FlurryAgent.endTimedEvent(EVENT_PUBLISH_VIDEO, params);
	}
	
	/**
	 * One-shot StoryboardConfig event recording the chosen segmented setting.
	 */
	public static void logStoryboardOptionChanged(Context context, boolean segmented) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addBooleanParam(params, PARAM_SEGMENTED, segmented);
		FlurryAgent.logEvent(EVENT_STORYBOARD_CONFIG, params);
	}
	
	/**
	 * Log the time spent in viewing video
	 */	
	public static void logStartVideoConsume(Context context) {
		// Delegates to the timed logEvent overload; logEndVideoConsume closes this event.
		logEvent(context, AnalyticsUtils.EVENT_CONSUME_VIDEO, true);
	}
	
	/**
	 * Ends ConsumeVideo with both durations as decimal text, e.g. 42 and 120 become view_duration
	 * "42" and video_duration "120"; the unit is whatever the caller passes.
	 */
	public static void logEndVideoConsume(Context context, int viewDuration, int videoDuration)
	{
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		addIntegerParam(params, AnalyticsUtils.PARAM_VIEW_DURATION, viewDuration);
		addIntegerParam(params, AnalyticsUtils.PARAM_VIDEO_DURATION, videoDuration);
		FlurryAgent.endTimedEvent(AnalyticsUtils.EVENT_CONSUME_VIDEO, params);
	}
	
	public static void logStartTextConsume(Context context) {
		// The text, build and about pairs go through the generic overloads and carry only common
		// parameters.
		logEvent(context, AnalyticsUtils.EVENT_CONSUME_TEXT, true);
	}
	
	public static void logEndTextConsume(Context context) {
		endTimedEvent(context, AnalyticsUtils.EVENT_CONSUME_TEXT);
	}
	
	public static void logStartBuildConsume(Context context) {
		logEvent(context, AnalyticsUtils.EVENT_CONSUME_BUILD, true);
	}
	
	public static void logEndBuildConsume(Context context) {
		endTimedEvent(context, AnalyticsUtils.EVENT_CONSUME_BUILD);
	}
	
	public static void logStartAboutConsume(Context context) {
		logEvent(context, AnalyticsUtils.EVENT_CONSUME_ABOUT, true);
	}
	
	public static void logEndAboutConsume(Context context) {
		endTimedEvent(context, AnalyticsUtils.EVENT_CONSUME_ABOUT);
	}
	
	/**
	 * Actionable rating: the RateInsight event with rating_type set to actionable.
	 */
	public static void logInsightActionable(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		params.put(PARAM_RATING_TYPE, VALUE_RATING_ACTIONABLE);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_RATE_INSIGHT, params);
	}
	
	/**
	 * Inspirational rating: the same RateInsight event with rating_type set to inspirational.
	 */
	public static void logInsightInspiring(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		params.put(PARAM_RATING_TYPE, VALUE_RATING_INSPIRATIONAL);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_RATE_INSIGHT, params);
	}
	
	
	public static void logUpvoteBuild(Context context) {
		// Upvote carries only the common parameters.
		logEvent(context, AnalyticsUtils.EVENT_UPVOTE_BUILD);
	}
	
	
	/**
	 * size becomes textsize and includeURL becomes url_included, e.g. 250 and true give "250" and
	 * "true".
	 */
	public static void logAddBuild(Context context, int size, boolean includeURL) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		addIntegerParam(params, PARAM_TEXT_SIZE, size);
		addBooleanParam(params, PARAM_URL_INCLUDED, includeURL);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_ADD_BUILD, params);
	}

	/**
	 * Bookmark event with the insight's author, circles and tags; the insight must not be null.
	 */
	public static void logInsightBookmarked(Context context, Insight insight) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addInsightDetails(params, insight);
		
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_BOOKMARK_INSIGHT, params);
	}

	
	/**
	 * Tags are comma-joined in list order, e.g. "java" and "android" give "java,android"; an empty
	 * list stores an empty string, and tags must not be null because TextUtils.join iterates it.
	 */
	public static void logAddTags(Context context, List<String> tags) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		//Merge the tags
		String tagsStr = TextUtils.join(",", tags);
		params.put(PARAM_TAGS, tagsStr);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_ADD_TAGS, params);
	}
	
	public static void logStartLeaderboard(Context context) {
		// The leaderboard timed pair uses the generic start and end overloads.
		logEvent(context, AnalyticsUtils.EVENT_LEADERBOARD, true);
	}
	
	public static void logEndLeaderboard(Context context) {
		endTimedEvent(context, EVENT_LEADERBOARD);
	}

	/**
	 * Push-notification consumption with the insight's details; the insight must not be null.
	 */
	public static void logConsumePushNotitifcation(Context context, Insight insight) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addInsightDetails(params, insight);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_CONSUME_PUSH_NOTIFICATION, params);
	}
	
	public static void logConsumeTodayInsight(Context context, Insight insight) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addInsightDetails(params, insight);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_CONSUME_TODAY, params);
	}

	/**
	 * collection and circle are added after addInsightDetails and use keys it never writes, so
	 * nothing is overwritten.
	 */
	public static void logConsumeCircleInsight(Context context, String collection, String circle, Insight insight) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addInsightDetails(params, insight);
		params.put(PARAM_COLLECTION_TYPE, collection);
		params.put(PARAM_CIRCLE, circle);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_CONSUME_CIRCLE_INSIGHT, params);
	}
	
	/**
	 * Channel counterpart of logConsumeCircleInsight, storing channel in place of circle.
	 */
	public static void logConsumeChannelInsight(Context context, String collection, String channel, Insight insight) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addInsightDetails(params, insight);
		params.put(PARAM_COLLECTION_TYPE, collection);
		params.put(PARAM_CHANNEL, channel);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_CONSUME_CHANNEL_INSIGHT, params);
	}
	
	/**
	 * The search keyword is stored next to the insight details, so a consumed result can be tied
	 * to its query.
	 */
	public static void logConsumeSearchInsight(Context context, String searchKW, Insight insight) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addInsightDetails(params, insight);
		params.put(PARAM_SEARCH_KW, searchKW);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_CONSUME_SEARCH_INSIGHT, params);
	}
	
	public static void logConsumeBookmarkedInsight(Context context, Insight insight) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addInsightDetails(params, insight);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_CONSUME_BOOKMARKED_INSIGHT, params);
	}
	
	/**
	 * Search event with only the keyword beyond the common parameters.
	 */
	public static void logSearch(Context context, String searchKW) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		params.put(PARAM_SEARCH_KW, searchKW);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_SEARCH, params);
	}
	
	public static void logLowMemoryWarning(Context context) {
		// Low-memory report with only the common parameters.
		logEvent(context, AnalyticsUtils.EVENT_LOW_MEM_WARNING);
	}
	
	/**
	 * networkType is stored as passed, without checking it against any set of values.
	 */
	public static void logNetworkType(Context context, String networkType) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		params.put(PARAM_NETWORK_TYPE, networkType);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_NETWORK_TYPE, params);
	}

	/**
	 * tag names what was timed and time is stored as decimal text, e.g. "login" and 350 give
	 * tag=login and time=350; the unit is the caller's.
	 */
	public static void logServerLatency(Context context, String tag, int time) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		params.put(PARAM_TAG, tag);
		addIntegerParam(params, PARAM_TIME, time);
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_SERVER_LATENCY, params);
	}
	
	public static void logStartMyInsights(Context context) {
		// The My Insights and Learning List timed pairs use the generic start and end overloads.
		logEvent(context, AnalyticsUtils.EVENT_MY_INSIGHTS, true);
	}
	
	public static void logEndMyInsights(Context context) {
		endTimedEvent(context, EVENT_MY_INSIGHTS);
	}
	
	public static void logStartLearningList(Context context) {
		logEvent(context, AnalyticsUtils.EVENT_LEARNING_LIST, true);
	}
	
	public static void logEndLearningList(Context context) {
		endTimedEvent(context, EVENT_LEARNING_LIST);
	}
	
	/**
	 * The flag picks the LogoutType value: true gives LogoutTypeIdleTimeout and false gives
	 * LogoutTypeExplicit, both under the single Logout event.
	 */
	public static void logLogoutEventForIdleTimeout(Context context, boolean isForIdleTimeout) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);	
		if (isForIdleTimeout) {
			params.put(LOGOUT_TYPE, LOGOUT_TYPE_IDLE_TIMEOUT); 		
		} else {
			params.put(LOGOUT_TYPE, LOGOUT_TYPE_EXPLICIT);
		}
		FlurryAgent.logEvent(AnalyticsUtils.EVENT_LOGOUT, params);
	}
	
	/**
	 * Closes the background-to-foreground access-time timed event by name, with fresh common
	 * parameters.
	 */
	public static void logBackgroundToForgroundAccessTime(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.endTimedEvent(EVENT_APP_ACCESS_TIME_FROMBG2FG, params);
	}
	
	/**
	 * One-shot screen-visit event with only common parameters; the same pattern runs through the
	 * next five methods.
	 */
	public static void logConsumeMyInsights(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_MY_INSIGHTS, params);
	}
	
	public static void logConsumeMyCollections(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_MY_COLLECTIONS, params);
	}
	
	public static void logConsumeMyProfile(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_MY_PROFILE, params);
	}
	
	public static void logConsumeMyNotifications(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_MY_NOTIFICATIONS, params);
	}
	
	public static void logConsumeMySettings(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_MY_SETTINGS, params);
	}
	
	public static void logConsumeCircleCompetitions(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_CIRCLE_COMPETITIONS, params);
	}
	
	/**
	 * The circle name is stored under "circle".
	 */
	public static void logManageCompetitionForCircle(Context context, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		params.put(PARAM_CIRCLE, circleName);
		FlurryAgent.logEvent(AnalyticsUtils.MANAGE_COMPETITION_FOR_CIRCLE, params);
	}
	
	/**
	 * The competition type and circle name are stored together in one event.
	 */
	public static void logCreateNewCompetition(Context context, String competitionType, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		params.put(PARAM_COMPETITION_TYPE, competitionType);
		params.put(PARAM_CIRCLE, circleName);
		FlurryAgent.logEvent(AnalyticsUtils.CREATE_NEW_COMPETITION_IN_CIRCLE, params);
	}
	
	/**
	 * Old and new competition types go into one event, so a change shows both sides along with its
	 * circle.
	 */
	public static void logUpdateCompetitionTypeFrom(Context context, String oldType, String newType, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		params.put(PARAM_OLD_COMPETITION_TYPE, oldType);
		params.put(PARAM_NEW_COMPETITION_TYPE, newType);
		params.put(PARAM_CIRCLE, circleName);
		FlurryAgent.logEvent(AnalyticsUtils.UPDATE_COMPETITION_TYPE, params);
	}

	/**
	 * Browse-collection events, one name per tab, each with only common parameters.
	 */
	public static void logConsumeBrowseCollections(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_BROWSE_COLLECTIONS, params);
	}
	
	public static void logConsumeBrowseCollectionsMyCircles(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_BROWSE_COLLECTIONS_MY_CIRCLES, params);
	}
	
	public static void logConsumeBrowseCollectionsSelections(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_BROWSE_COLLECTIONS_SELECTIONS, params);
	}
	
	public static void logConsumeBrowseCollectionsSponsored(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_BROWSE_COLLECTIONS_SPONSORED, params);
	}
	
	/**
	 * The collection name is stored under CollectionName.
	 */
	public static void logConsumeCollectionFromMyCollection(Context context, String collectionName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		params.put(PARAM_COLLECTION_NAME, collectionName);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_COLLECTION_FROM_MY_COLLECTION, params);
	}
	
	public static void logEditCollection(Context context, String collectionName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		params.put(PARAM_COLLECTION_NAME, collectionName);
		FlurryAgent.logEvent(AnalyticsUtils.EDIT_COLLECTION, params);
	}
	
	/**
	 * Old and new types plus the collection name, so the change and its collection arrive
	 * together.
	 */
	public static void logUpdateCollectionTypeFrom(Context context, String oldType, String newType, String collectionName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		params.put(PARAM_OLD_COLLECTION_TYPE, oldType);
		params.put(PARAM_NEW_COLLECTION_TYPE, newType);
		params.put(PARAM_COLLECTION_NAME, collectionName);
		FlurryAgent.logEvent(AnalyticsUtils.UPDATE_COLLECTION_TYPE, params);
	}
	
	/**
	 * Builds two parallel comma-joined lists in insight order, so the nth id matches the nth
	 * title: ids 7 and 12 titled "A" and "B" give InsightId "7,12" and InsightName "A,B". insights
	 * must not be null, and an empty list gives two empty strings.
	 */
	public static void logDeleteInsights(Context context, List<Insight> insights, String collectionName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		//Get a list of insights' names and ids
		ArrayList<String> insightNames = new ArrayList<String>(insights.size());
		ArrayList<String> insightIds = new ArrayList<String>(insights.size());
		for (Insight insight: insights) {
			insightNames.add(insight.getTitle());
			insightIds.add(Integer.toString(insight.getId()));
		}
		
		String strInsightNames = TextUtils.join(",", insightNames);
		String strInsightIds = TextUtils.join(",", insightIds);
		params.put(PARAM_INSIGHT_ID, strInsightIds);
		params.put(PARAM_INSIGHT_NAME, strInsightNames);
		params.put(PARAM_COLLECTION_NAME, collectionName);
		
		FlurryAgent.logEvent(AnalyticsUtils.DELETE_INSIGHT_FROM_COLLECTION, params);
	}
	
	/**
	 * The id is stored as decimal text with the title, and the old and new collection names go
	 * under the Old/NewCollectionType keys.
	 */
	public static void logMoveInsight(Context context, Insight insight, String oldCollectionName, String newCollectionName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addIntegerParam(params, PARAM_INSIGHT_ID, insight.getId());
		params.put(PARAM_INSIGHT_NAME, insight.getTitle());
		params.put(PARAM_OLD_COLLECTION_TYPE, oldCollectionName);
		params.put(PARAM_NEW_COLLECTION_TYPE, newCollectionName);
		FlurryAgent.logEvent(AnalyticsUtils.MOVE_INSIGHT_TO_NEW_COLLECTION, params);
	}
	
	/**
	 * Only the common parameters.
	 */
	public static void logAddToCollection(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.ADD_INSIGHT_TO_COLLECTION, params);
	}
	
	/**
	 * The insight's id and title are stored with the new collection's name; the insight must not
	 * be null.
	 */
	public static void logCreateNewCollection(Context context, String collectionName, Insight insight) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addIntegerParam(params, PARAM_INSIGHT_ID, insight.getId());
		params.put(PARAM_INSIGHT_NAME, insight.getTitle());
		params.put(PARAM_COLLECTION_NAME, collectionName);
		FlurryAgent.logEvent(AnalyticsUtils.CREATE_NEW_COLLECTION, params);
	}
	
	/**
	 * Same keys as logCreateNewCollection, logged under the existing-collection event.
	 */
	public static void logAddInsight(Context context, Insight insight, String collectionName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		addIntegerParam(params, PARAM_INSIGHT_ID, insight.getId());
		params.put(PARAM_INSIGHT_NAME, insight.getTitle());
		params.put(PARAM_COLLECTION_NAME, collectionName);
		FlurryAgent.logEvent(AnalyticsUtils.ADD_INSIGHT_TO_EXISTING_COLLECTION, params);
	}
	
	/**
	 * One-shot events with only common parameters.
	 */
	public static void logConsumeCollectionFromConsumeAbout(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_COLLECTION_FROM_CONSUME_ABOUT, params);
	}
	
	public static void logConsumeManageCircles(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		FlurryAgent.logEvent(AnalyticsUtils.CONSUME_MANAGE_CIRCLES, params);
	}
	
	/**
	 * The new circle's name is stored under "circle".
	 */
	public static void logAddNewCircle(Context context, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		params.put(PARAM_CIRCLE, circleName);
		FlurryAgent.logEvent(AnalyticsUtils.ADD_NEW_CIRCLE, params);
	}
	
	/**
	 * The edited circle's name is stored under "circle".
	 */
	public static void logEditCircle(Context context, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		params.put(PARAM_CIRCLE, circleName);
		FlurryAgent.logEvent(AnalyticsUtils.EDIT_CIRCLE, params);
	}
	
	/**
	 * Uses the same parallel-list scheme as logDeleteInsights: users 3 and 9 named "A" and "B"
	 * give UserId "3,9" and UserName "A,B". users must not be null.
	 */
	public static void logAddNewUsers(Context context, List<User> users, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);

		//Get a list of users' names and ids
		ArrayList<String> userNames = new ArrayList<String>(users.size());
		ArrayList<String> userIds = new ArrayList<String>(users.size());
		for (User user: users) {
			userNames.add(user.getName());
			userIds.add(Integer.toString(user.getId()));
		}
		
		String strUserNames = TextUtils.join(",", userNames);
		String strUserIds = TextUtils.join(",", userIds);
		params.put(PARAM_USER_NAME, strUserNames);
		params.put(PARAM_USER_ID, strUserIds);
		params.put(PARAM_CIRCLE, circleName);
		FlurryAgent.logEvent(AnalyticsUtils.ADD_NEW_USERS_TO_CIRCLE, params);
		
	}
	
	/**
	 * Builds the same user lists as logAddNewUsers, logged under the moderator event.
	 */
	public static void logAssignUsersAsCircleModerator(Context context, List<User> users, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		//Get a list of users' names and ids
		ArrayList<String> userNames = new ArrayList<String>(users.size());
		ArrayList<String> userIds = new ArrayList<String>(users.size());
		for (User user: users) {
			userNames.add(user.getName());
			userIds.add(Integer.toString(user.getId()));
		}
		
		String strUserNames = TextUtils.join(",", userNames);
		String strUserIds = TextUtils.join(",", userIds);
		params.put(PARAM_USER_NAME, strUserNames);
		params.put(PARAM_USER_ID, strUserIds);
		params.put(PARAM_CIRCLE, circleName);
		FlurryAgent.logEvent(AnalyticsUtils.ASSIGN_USER_AS_CIRCLE_MODERATOR, params);
	}
	
	/**
	 * The frequency is stored as decimal text, e.g. 7 becomes "7".
	 */
	public static void logSelectionFrenquency(Context context, int frenquency, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		addIntegerParam(params, PARAM_SELECTION_FRENQUENCY_VALUE, frenquency);
		params.put(PARAM_CIRCLE, circleName);

		FlurryAgent.logEvent(AnalyticsUtils.SELECTION_FRENQUENCY, params);
	}

	/**
	 * Logged under the same event as logSelectionFrenquency; only the Old/New keys mark it as a
	 * change.
	 */
	public static void logUpdateSelectionFrenquencyFrom(Context context, int oldFrenquency, int newFrenquency, String circleName) {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(context, params);
		
		addIntegerParam(params, PARAM_OLD_SELECTION_FRENQUENCY_VALUE, oldFrenquency);
		addIntegerParam(params, PARAM_NEW_SELECTION_FRENQUENCY_VALUE, newFrenquency);
		params.put(PARAM_CIRCLE, circleName);
		FlurryAgent.logEvent(AnalyticsUtils.SELECTION_FRENQUENCY, params);
	}

	/**
	 * Formats the current local time as year-month-day with a 24-hour clock to the second, with no
	 * milliseconds or zone. A new SimpleDateFormat each call avoids sharing one, since
	 * SimpleDateFormat is not thread-safe.
	 */
	private static String getNowDateTimeStr() {
		String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Calendar c1 = Calendar.getInstance();
		String timeStr = sdf.format(c1.getTime());
		return timeStr;
	}
	
	/**
	 * Decimal text that keeps any minus sign, e.g. -5 becomes "-5".
	 */
	private static void addIntegerParam(Map<String, String> params, String name, int value) {
		params.put(name, Integer.toString(value));
	}
	
	/**
	 * Stores the flag as the text "true" or "false".
	 */
	private static void addBooleanParam(Map<String, String> params, String name, boolean value) {
		params.put(name, Boolean.toString(value));
	}
	
	public static void logStartBrowseCategories(Context context) {
		// The category and tag browse timed pairs use the generic start and end overloads.
		logEvent(context, AnalyticsUtils.EVENT_CATEGORY_INSIGHTS, true);	
	}
	
	public static void logEndBrowseCategories(Context context) {
		endTimedEvent(context, AnalyticsUtils.EVENT_CATEGORY_INSIGHTS);
	}
	
	public static void logStartBrowseTags(Context context) {
		logEvent(context, AnalyticsUtils.EVENT_TAG_INSIGHTS, true);	
	}
	
	public static void logEndBrowseTags(Context context) {
		endTimedEvent(context, AnalyticsUtils.EVENT_TAG_INSIGHTS);
	}
}
