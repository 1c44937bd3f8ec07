/*
 * Converts between org.json objects and the app's domain types. Most of the static methods read a
 * server response into Insight, Build, User, Collections, Community, template, theme and paging
 * objects, and a smaller set builds request bodies or stored strings in the other direction.
 * Parsing relies on the opt getters with per-field defaults, many parsers log and return null when
 * a field they treat as required is missing, and malformed array entries are usually skipped
 * rather than failing the whole parse. Larger parsers reuse smaller ones: insight parsing calls
 * the string-list, tag-list and build parsers, page parsers call the preview and pagination
 * parsers, and the community and search parsers call the privacy-policy, tag and category parsers.
 * The class keeps no fields, so every call works only on its arguments.
 */
package com.belrelix.net;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.domain.Build;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.CircleMembersPreview;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Community;
import com.belrelix.domain.CommunityFeatures;
import com.belrelix.domain.ConcreteBuild;
import com.belrelix.domain.ConcreteCategories;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.ConcreteCollections;
import com.belrelix.domain.ConcreteCommunity;
import com.belrelix.domain.ConcreteCommunityFeatures;
import com.belrelix.domain.ConcreteCompetition;
import com.belrelix.domain.ConcreteDynamicsConfiguration;
import com.belrelix.domain.ConcreteEngagementStatus;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteLeaderboard;
import com.belrelix.domain.ConcretePrivacyPolicy;
import com.belrelix.domain.ConcreteSalesforceConfigration;
import com.belrelix.domain.ConcreteTag;
import com.belrelix.domain.ConcreteTextInsightContent;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.domain.ConcreteUserStatistics;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.DynamicsConfiguration;
import com.belrelix.domain.EngagementStatus;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightContent;
import com.belrelix.domain.Leaderboard;
import com.belrelix.domain.News;
import com.belrelix.domain.Notification;
import com.belrelix.domain.Page;
import com.belrelix.domain.Pagination;
import com.belrelix.domain.PrivacyPolicy;
import com.belrelix.domain.SalesforceConfiguration;
import com.belrelix.domain.SearchResults;
import com.belrelix.domain.Tag;
import com.belrelix.domain.TemplateSegment;
import com.belrelix.domain.Theme;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.domain.User;
import com.belrelix.domain.UserCircleMembership;
import com.belrelix.domain.UserPreview;
import com.belrelix.domain.UserStatistics;
import com.belrelix.edit_collections.ReorderInsightModel;
import com.belrelix.utils.ConcreteDatetimeUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.TextFormatUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONMarshal is a utility class for parsing JSON responses to
 * SDK domain class instances.
 */
public class JSONMarshal {


    /**
     * Parses a jsonObject that contains the uri list of a given key.
     * In that case, the list will be a list of uris, * i.e. [ "/api/v1/tags/1", "/api/v1/tags/2" ]
     *
     * @param jsonObject The json object that must be parsed.
     * @param tag        The key of the tag for the list to be parsed.
     * @return The list of the string representation of the uris.
     */
    public static List<String> JSONtoStringList(JSONObject jsonObject, String tag) {

        // Returns null when the key is missing or its value is not an array, and an empty list for
        // an empty array. Several callers test for null before reading, so that difference matters
        // to them.
        List<String> list = new ArrayList<String>();
        String item;
        JSONArray jsonUriArray = jsonObject.optJSONArray(tag);
        if (jsonUriArray == null) {
            return null;
        }
        for (int i = 0; i < jsonUriArray.length(); i++) {
            /** get all the uris for a particular list */
            try {
                // A getString failure drops only that entry: the stack trace is printed and the
                // loop moves on, so the result can be shorter than the array.
                item = jsonUriArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            list.add(item);
        }

        return list;
    }

    /**
     * Parses a jsonObject that contains a Privacy Policy and converts it
     * to and object of PrivacyPolicy type.
     *
     * @param jsonObject The json object that must be parsed.
     * @return The parsed PrivacyPolicy.
     */
    public static PrivacyPolicy JSONtoPrivacyPolicy(JSONObject jsonObject) {

        PrivacyPolicy privacyPolicy;


        // Null input is logged and yields null. Otherwise both fields must be present, or the
        // result is null as well.
        if (jsonObject == null) {

            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshal JSONtoPrivacyPolicy json is null");
            privacyPolicy = null;
        } else {
            // With a null fallback, optString gives null only when the key is absent, so a present
            // but empty value still passes the check below.
            String privacyVersion = jsonObject.optString("privacy_version", null);
            String privacyUrl = jsonObject.optString("privacy_uri", null);

            if (privacyVersion != null && privacyUrl != null) {
                privacyPolicy = new ConcretePrivacyPolicy(privacyVersion, "http://" + privacyUrl);
            } else {
                privacyPolicy = null;
            }

        }

        return privacyPolicy;
    }

    /**
     * Parses a JSON object that represents a single Insight
     * object into an Insight instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return The Insight instance.
     */
    public static Insight JSONtoInsight(JSONObject jsonObject) {

        Insight insight;

        // Null input is logged and returns null. The required-field checks further down follow the
        // same pattern, each logging before it returns null.
        if (jsonObject == null) {

            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "JSONtoInsight() json is null");
            insight = null;
            return insight;
        }
        ArrayList<Categories> categoriesList = null;
        ArrayList<Collections> collectionsList = null;
        // The display name comes from "author_name". The id is whatever
        // TextFormatUtils.getIdFromUri extracts from "author_url", and that text must parse as an
        // int.
        String authorName = jsonObject.optString("author_name", null);
        String authorUri = jsonObject.optString("author_url", null);

        User author;

        try {

            // An IllegalStateException from the builder, which the catch treats as a missing
            // author, becomes a null insight instead of escaping to the caller.
            author = new ConcreteUser.UserBuilder(authorName).build();

        } catch (IllegalStateException e) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshal.JSONtoInsight() No author tag in the insight JSON response." +
                    " An insight should have an author. Returning null");
            return null;
        }

        String userId = TextFormatUtils.getIdFromUri(authorUri);
        // Integer.parseInt throws NumberFormatException when the extracted id is not a whole
        // number, and nothing here catches it.
        author.setId(Integer.parseInt(userId));

        // do we have profile picture url?
        JSONObject userJSON = jsonObject.optJSONObject("user");
        if (userJSON != null) {
            // The picture url sits in the nested "user" object, not at the top level; without that
            // object setProfilePictureUrl is simply not called.
            String profilePictureUrl = userJSON.optString("profile_picture_url", null);
            author.setProfilePictureUrl(profilePictureUrl);
        }

        // A missing "circle_objects" array makes the whole insight null. An empty array is
        // accepted and leads to an insight built with a null primary circle further down.
        JSONArray jsonCircles = jsonObject.optJSONArray("circle_objects");
        if (jsonCircles == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() No circle objects in the insight JSON response." +
                    " An insight should have at least one circle. Returning null");
            insight = null;
            return insight;
        } else {
            List<Circle> circles = new ArrayList<Circle>();

            // Each circle is both collected for the insight and registered on the author. The
            // user-profile parser puts its home-circle test and moderator flag in the same
            // argument positions that are false here.
            for (int i = 0; i < jsonCircles.length(); i++) {
                /** get all the circles for a particular insight */
                JSONObject jsonCircle = jsonCircles.optJSONObject(i);
                if (jsonCircle == null) {
                    Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() Circle object is null." +
                            " Continue to the next circle");
                    continue;
                }

                // Entries that are not objects are skipped above; a circle without "id" gets 0 and
                // one without "name" gets an empty name.
                int circleId = jsonCircle.optInt("id", 0);
                String circleName = jsonCircle.optString("name", "");
                boolean isChannel = jsonCircle.optBoolean("channel", false);
                String levelStr = jsonCircle.optString("author_level", "AUTHOR");

                Circle circle = new ConcreteCircle.CircleBuilder(circleName, isChannel).withId(circleId).build();
                circles.add(circle);
                // Level.valueOf needs the exact constant name, such as the default "AUTHOR". Any
                // other text throws IllegalArgumentException out of this method.
                author.addCircle(circle, UserCircleMembership.Level.valueOf(levelStr), false, false, false);
            }

            InsightContent content = null;

            // The type decides how content is built: "TEXT" and "VIDEO" are handled, and any other
            // type leaves content null while the insight is still built.
            String type = jsonObject.optString("type", null);
            if (type == null) {
                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() No type in the insight JSON response." +
                        " An insight should have a type. Returning null");
                insight = null;
                return insight;
            }

            if (type.equals("TEXT")) {
                // Segmented text arrives as "bodys". Three or more parts use the first three, two
                // parts get an empty third part, and a single part leaves content null. For
                // ["a","b"] the content is ("a","b","").
                List<String> parts = JSONtoStringList(jsonObject, "bodys");
                if (parts != null && !parts.isEmpty()) {
                    if (parts.size() >= 3) {
                        content = new ConcreteTextInsightContent(parts.get(0), parts.get(1), parts.get(2));
                    } else if (parts.size() == 2) {
                        content = new ConcreteTextInsightContent(parts.get(0), parts.get(1), "");
                    }
                }

                // A "body" other than the literal text "null" replaces any segmented content,
                // because it is checked second.
                String body = jsonObject.optString("body", null);
                if (body != null && !body.equals("null")) {
                    content = new ConcreteTextInsightContent(body);
                }

            } else if (type.equals("VIDEO")) {
                // Only the last entry of "video_urls" is used, so ["u1","u2"] gives content for
                // "u2". The array must be present and non-empty, because it is indexed by its
                // size.
                List<String> uris = JSONtoStringList(jsonObject, "video_urls");
                content = new ConcreteVideoInsightContent(uris.get(uris.size() - 1));
            }


            // Tags come back null when "tags" is absent, which the tag loop below tolerates
            // through its null test.
            List<Tag> tags = JSONtoTagsList(jsonObject, "tags");
            List<Build> builds = new ArrayList<Build>();
            // The "builds" array must be present, since its length is read directly. Each element
            // goes through JSONtoBuild, and an element rejected there is added as null.
            JSONArray jsonBuilds = jsonObject.optJSONArray("builds");
            for (int i = 0; i < jsonBuilds.length(); i++) {
                Build build = JSONtoBuild(jsonBuilds.optJSONObject(i));
                builds.add(build);
            }

            String thumbnailUri = null;
            // Only the first thumbnail url is kept; a missing or empty array leaves the thumbnail
            // null.
            List<String> thumbnailUris = JSONtoStringList(jsonObject, "thumbnail_urls");
            if (thumbnailUris != null && thumbnailUris.size() > 0) {
                thumbnailUri = thumbnailUris.get(0);
            }

            // Numbers default to 0 and texts to empty strings when absent, so a sparse response
            // still yields an insight.
            int id = jsonObject.optInt("id", 0);
            String title = jsonObject.optString("title", "");
            String description = jsonObject.optString("description", "");
            int actionableCount = jsonObject.optInt("actionable_count", 0);
            int inspirationalCount = jsonObject.optInt("inspiration_count", 0);
            int viewCount = jsonObject.optInt("view_count", 0);
            boolean isPersonal = jsonObject.optBoolean("is_personal", false);
            String link = jsonObject.optString("url", null);
            // The link is dropped when it is the text "null" in any letter case, so "NULL" clears
            // it too.
            if (link != null && link.toLowerCase().equals("null")) link = null;
            // The numeric "badge" field, which defaults to 0, is mapped through
            // Insight.Badge.fromValue.
            Insight.Badge badge = Insight.Badge.fromValue(jsonObject.optInt("badge", 0));
            // One parsed "time_stamp" fills the timestamp, the original-version date and the
            // latest-version date of the built insight.
            Date timestamp = ConcreteDatetimeUtils.datetimeStringToDateObject(jsonObject.optString("time_stamp", null));

            // optBoolean without a fallback gives false when a vote flag is missing or cannot be
            // read as a boolean.
            boolean isActionable = jsonObject.optBoolean("applicable_vote_by_user");
            boolean isInspirational = jsonObject.optBoolean("inspirational_vote_by_user");
            boolean isViewedByUser = jsonObject.optBoolean("viewed_by_user");
            Logger.d(Logger.LogFor.HL_JSON, "JSONMarshal", "is actionable=" + isActionable, "isinspirational" +
                    "" + isInspirational + " isviewd by user=" + isViewedByUser + "name:" + title);
            // get all the categories
            JSONArray jsonCategories = jsonObject.optJSONArray("categories");
            // A missing "categories" array is only logged: categoriesList stays null and parsing
            // continues to build the insight.
            if (jsonCategories == null) {
                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() No categories objects in the insight JSON response." +
                        " Returning null");
            } else {
                categoriesList = new ArrayList<Categories>();
                for (int i = 0; i < jsonCategories.length(); i++) {
                    /** get all the Category for a particular insight */
                    JSONObject jsonCategory = jsonCategories.optJSONObject(i);
                    if (jsonCategory == null) {
                        Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() Category object is null" +
                                ". Continue to the next Category");
                        continue;
                    }
                    // Category entries that are not objects are skipped; a missing id defaults to
                    // 0 and a missing name to an empty string.
                    int categoryid = jsonCategory.optInt("id", 0);
                    String categoryName = jsonCategory.optString("name", "");
                    Categories category = new ConcreteCategories.CategoryBuilder(categoryid, categoryName).build();
                    categoriesList.add(category);
                }
            }
            // get all the collection
            JSONArray jsonCollections = jsonObject.optJSONArray("learning_lists");
            // "learning_lists" holds collection objects here, and each is reduced to its id and
            // name. A missing array is logged and parsing carries on.
            if (jsonCollections != null) {
                collectionsList = new ArrayList<Collections>();
                for (int i = 0; i < jsonCollections.length(); i++) {
                    /** get all the Collections for a particular insight */
                    JSONObject jsonCollect = jsonCollections.optJSONObject(i);
                    if (jsonCollect == null) {
                        Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() Collections object is null" +
                                ". Continue to the next Category");
                        continue;
                    }
                    int collectionid = jsonCollect.optInt("id", 0);
                    String collectionName = jsonCollect.optString("name", "");
                    Collections collection = new ConcreteCollections.CollectionsBuilder(collectionid, collectionName).build();
                    collectionsList.add(collection);
                }
            } else {
                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() No " +
                        "collections objects in the insight JSON response. Returning null");
            }
            // The first parsed circle becomes the builder's primary circle; with no usable circles
            // the builder gets null. Apart from that, both branches set the same fields.
            if (circles.size() > 0) {
                insight = new ConcreteInsight.InsightBuilder(author, title, circles.get(0), content)
                        .withId(id)
                        .withDescription(description)
                        .withNumOfActionableVotes(actionableCount)
                        .withNumOfInspirationalVotes(inspirationalCount)
                        .withThumbnailUri(thumbnailUri)
                        .withNumOfViews(viewCount)
                        .withLink(link)
                        .withBadge(badge)
                        .withOriginalVersionDate(timestamp)
                        .withLatestVersionDate(timestamp)
                        .withTimestamp(timestamp)
                        .withActionable(isActionable)
                        .withInspirational(isInspirational)
                        .withViewedByUser(isViewedByUser)
                        .build();
            } else {
                insight = new ConcreteInsight.InsightBuilder(author, title, null, content)
                        .withId(id)
                        .withDescription(description)
                        .withNumOfActionableVotes(actionableCount)
                        .withNumOfInspirationalVotes(inspirationalCount)
                        .withThumbnailUri(thumbnailUri)
                        .withNumOfViews(viewCount)
                        .withLink(link)
                        .withBadge(badge)
                        .withOriginalVersionDate(timestamp)
                        .withLatestVersionDate(timestamp)
                        .withTimestamp(timestamp)
                        .withActionable(isActionable)
                        .withInspirational(isInspirational)
                        .withViewedByUser(isViewedByUser)
                        .build();
            }
            // add the extra circles if we have any
            for (int i = 1; i < circles.size(); i++) {
                // Circles after the first are attached one at a time in response order, because
                // the builder has already taken the first.
                insight.addCircle(circles.get(i));
            }

            // add the tags
            for (int i = 0; tags != null && i < tags.size(); i++) {
                insight.addTag(tags.get(i));
            }

            // add the builds
            for (int i = 0; i < builds.size(); i++) {
                insight.addBuild(builds.get(i));
            }

            // add the categories
            if (categoriesList != null && !categoriesList.isEmpty()) {
                for (int i = 0; i < categoriesList.size(); i++) {
                    insight.addCategories(categoriesList.get(i));
                }
            }
            // add the Collections
            if (collectionsList != null && !collectionsList.isEmpty()) {
                for (int i = 0; i < collectionsList.size(); i++) {
                    // setCollections is called once per parsed collection, in the order they
                    // appear in the response.
                    insight.setCollections(collectionsList.get(i));
                }
            }
            int current_user_bookmark = jsonObject.optInt("current_user_bookmark", 0);
            // Only the value 1 marks the insight as bookmarked. A value of 0, a missing key and
            // any other number, such as 2, all clear the flag.
            if (current_user_bookmark == 1) {
                insight.setBookmarked(true);
            } else {
                insight.setBookmarked(false);
            }
            insight.setPersonal(isPersonal);
        }
        return insight;
    }

    /**
     * Parses a JSON object that represents a single Build
     * object into a Build instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return The Build instance.
     */
    public static Build JSONtoBuild(JSONObject jsonObject) {

        Build build;

        // A null element returns null, and JSONtoBuildsList and JSONtoInsight add that null to
        // their lists as it is.
        if (jsonObject == null) {
            return null;
        }

        String authorName = jsonObject.optString("author_name", null);
        // Builds take the author id from "author_uri", whereas insights read "author_url". The
        // extracted text must parse as an int.
        String authorUri = jsonObject.optString("author_uri", null);

        User author;
        try {
            author = new ConcreteUser.UserBuilder(authorName).build();
        } catch (IllegalStateException e) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoBuild() No author in the build JSON response." +
                    " A build should have an author. Returning null");
            return null;
        }

        String userId = TextFormatUtils.getIdFromUri(authorUri);
        author.setId(Integer.parseInt(userId));

        // do we have profile picture url?
        JSONObject userJSON = jsonObject.optJSONObject("user");
        if (userJSON != null) {
            String profilePictureUrl = userJSON.optString("profile_picture_url", null);
            author.setProfilePictureUrl(profilePictureUrl);
        }

        // The author gets a home circle named from "author_home_circle_name", with no id set, at
        // AUTHOR level. It carries true in the argument position the user-profile parser uses for
        // its home-circle test.
        String authorHomeCircleName = jsonObject.optString(
                "author_home_circle_name", "");
        Circle homecircle = new ConcreteCircle.CircleBuilder(authorHomeCircleName, false).build();


        author.addCircle(homecircle, UserCircleMembership.Level.AUTHOR, true, false, false);

        int id = jsonObject.optInt("id", 0);
        // Builds parse "time_stamp" with dateStringToDateObject, while full insights use
        // datetimeStringToDateObject for a key of the same name.
        Date timestamp = ConcreteDatetimeUtils.dateStringToDateObject(
                jsonObject.optString("time_stamp", null));
        int numOfLikes = jsonObject.optInt("likes", 0);
        String text = jsonObject.optString("text", null);
        // After the author, text is the only required field: a missing "text" key returns null.
        // Likes and id default to 0.
        if (text == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoBuild() No text tag in the build JSON response." +
                    " A build should have a text body. Returning null");
            return null;
        }
        String link = jsonObject.optString("url", null);
        // Unlike the insight parser, only the exact lowercase text "null" clears the link here.
        if (link != null && link.equals("null")) link = null;

        build = new ConcreteBuild.BuildBuilder(text, author)
                .withId(id)
                .withNumOfLikes(numOfLikes)
                .withTimestamp(timestamp)
                .withLink(link)
                .build();

        return build;
    }

    /**
     * Parses a JSON object that contains News
     * into a News instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return The News instance.
     */
    public static News JSONtoNews(JSONObject jsonObject) {

        // Returns null when the input or its nested "news" object is missing. Otherwise a News is
        // always built, and each field is null when absent or JSON null.
        News news = null;
        String title = null;
        String headline = null;
        String body = null;

        if (jsonObject != null) {

            JSONObject newsJSON = jsonObject.optJSONObject("news");

            if (newsJSON != null) {

                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case keeps the field null.
                if (!newsJSON.isNull("title")) {
                    title = newsJSON.optString("title", null);
                }

                if (!newsJSON.isNull("headline")) {
                    headline = newsJSON.optString("headline", null);
                }

                if (!newsJSON.isNull("body")) {
                    body = newsJSON.optString("body", null);
                }

                news = new News(title, headline, body);
            }
        }


        return news;

    }

    /**
     * Maps three boolean flags to MORE or LESS, with false or an absent key meaning LESS, and
     * returns null for null input.
     */
    public static EngagementStatus JSONtoEngagementStatus(JSONObject jsonObject) {
        ConcreteEngagementStatus engagementStatus;
        if (jsonObject == null)
            engagementStatus = null;
        else {
            boolean more_views = jsonObject.optBoolean("more_views", false);
            boolean more_insights = jsonObject.optBoolean(
                    "more_insightful", false);
            boolean more_builds = jsonObject.optBoolean("more_builds", false);

            EngagementStatus.Status vs = more_views ? EngagementStatus.Status.MORE : EngagementStatus.Status.LESS;
            EngagementStatus.Status ivs = more_insights ? EngagementStatus.Status.MORE : EngagementStatus.Status.LESS;
            EngagementStatus.Status bs = more_builds ? EngagementStatus.Status.MORE : EngagementStatus.Status.LESS;

            // The constructor takes the insightful status first, then views, then builds, which is
            // not the order the flags are read in. With only "more_views" true, the arguments are
            // (LESS, MORE, LESS).
            engagementStatus = new ConcreteEngagementStatus(ivs, vs, bs);
        }
        return engagementStatus;
    }

    /**
     * Parses a JSON object that represents a list of Build
     * objects into a List of Build instances.
     *
     * @param jsonObject The JSON object to parse.
     * @return The list of the Build instances.
     */
    public static List<Build> JSONtoBuildsList(JSONObject jsonObject) {
        List<Build> buildsList;

        if (jsonObject == null) {
            buildsList = null;
            return buildsList;
        }

        // An empty "builds" array gives an empty list. The array must be present, because its
        // length is read without a null test.
        buildsList = new ArrayList<Build>();

        JSONArray jsonBuilds;

        jsonBuilds = jsonObject.optJSONArray("builds");

        for (int i = 0; i < jsonBuilds.length(); i++) {
            JSONObject jsonBuild = jsonBuilds.optJSONObject(i);
            // Elements rejected by JSONtoBuild stay in the list as null entries, so the list size
            // always matches the array length.
            Build build = JSONtoBuild(jsonBuild);
            buildsList.add(build);
        }
        return buildsList;
    }


    /**
     * Parses a JSON object that represents a user profile
     * into a User instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return The User instance.
     */
    public static User JSONtoUserProfile(JSONObject jsonObject) {

        User author;

        if (jsonObject == null) {
            author = null;
            return author;
        }

        // A missing id yields -1 on the built user.
        int authorId = jsonObject.optInt("id", -1);

        String authorName = jsonObject.optString("name", null);
        UserStatistics statistics;
        // Both the user and a fresh statistics holder are built inside the try, so an
        // IllegalStateException from either one returns null before any field is set.
        try {
            author = new ConcreteUser.UserBuilder(authorName).build();
            statistics = new ConcreteUserStatistics.UserStatisticsBuilder().build();
        } catch (IllegalStateException e) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshal.JSONtoUserProfile() No author tag in the User JSON response." +
                    "Returning null");
            return null;
        }

        author.setId(authorId);

        String profilePictureUrl = jsonObject.optString("profile_picture_url", null);
        author.setProfilePictureUrl(profilePictureUrl);


        // optString without a fallback gives an empty string rather than null when "bookmark_url"
        // is absent; role and location below behave the same way.
        String bookmarl_url = jsonObject.optString("bookmark_url");
        author.setBookmarkUrl(bookmarl_url);

        JSONObject homeCircle = jsonObject.optJSONObject("home_circle");

        // A missing "home_circle" object returns null, even though id and picture were already set
        // on the user that is then discarded.
        if (homeCircle == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshal.JSONtoUserProfile() No home circle in the User JSON response. Returning null");
            author = null;
            return author;
        }

        homeCircle.optString("name", "");
        // Only the home circle's id is used, to decide which entry of "circles" becomes the home
        // membership.
        int homeCircleId = homeCircle.optInt("id", 0);

        // "circles" must be present, since its length is read without a null test.
        JSONArray jsonCircles = jsonObject.optJSONArray("circles");
        List<Circle> circles = new ArrayList<Circle>();

        for (int i = 0; i < jsonCircles.length(); i++) {
            /** get all the circles the user belongs to */
            JSONObject jsonCircle = jsonCircles.optJSONObject(i);
            if (jsonCircle == null) {
                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoUserProfile Circle object is null." +
                        " Continue to the next circle");
                continue;
            }

            int circleId = jsonCircle.optInt("id", 0);
            String circleName = jsonCircle.optString("name", "");
            boolean isModerator = jsonCircle.optBoolean("moderator", false);
            // The level defaults to "AUTHOR". The text must match a Level constant exactly, or
            // valueOf throws IllegalArgumentException.
            String levelStr = jsonCircle.optString("level", "AUTHOR");

            Circle circle = new ConcreteCircle.CircleBuilder(circleName, false).withId(circleId).build();
            circles.add(circle);

            // The one argument that differs between the branches marks the home circle. With
            // home_circle id 12 and circles 12 and 30, circle 12 is added with true and circle 30
            // with false, each with its own moderator flag.
            if (circleId == homeCircleId) {
                author.addCircle(circle, UserCircleMembership.Level.valueOf(levelStr), true, isModerator, false);
            } else {
                author.addCircle(circle, UserCircleMembership.Level.valueOf(levelStr), false, isModerator, false);
            }

        }


        //Statistics: Frequently Used Tag
        JSONArray jsonFreqAuthoredTag = jsonObject.optJSONArray("user_top_tag_objects");

        if (jsonFreqAuthoredTag == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoUserProfile freqAuthoredTag object is null." +
                    " Continue to the next");

        } else {

            for (int i = 0; i < jsonFreqAuthoredTag.length(); i++) {
                try {

                    // getInt and getString throw JSONException when "id" or "name" is absent, and
                    // the catch then drops just that tag. Tags with an empty name are dropped as
                    // well.
                    JSONObject jObj = jsonFreqAuthoredTag.optJSONObject(i);
                    int tagId = jObj.getInt("id");
                    String tagName = jObj.getString("name");

                    if (tagName != null && !tagName.equalsIgnoreCase("")) {
                        Tag tags = new ConcreteTag(tagId, tagName);
                        statistics.addTopUsedTag(tags);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }


        //Statistics: Frequently Viewed Tag
        JSONArray jsonFreqViewedTag = jsonObject.optJSONArray("user_top_viewed_tag_objects");

        if (jsonFreqViewedTag == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoUserProfile freqViewedTag object is null." +
                    " Continue to the next");

        } else {

            for (int i = 0; i < jsonFreqViewedTag.length(); i++) {
                try {

                    // This loop follows the same rules as the authored-tag loop: entries without
                    // id or name are skipped through the catch, empty names are skipped, and the
                    // rest go to the top-viewed list.
                    JSONObject jObj = jsonFreqViewedTag.optJSONObject(i);

                    int tagId = jObj.getInt("id");
                    String tagName = jObj.getString("name");

                    if (tagName != null && !tagName.equalsIgnoreCase("")) {
                        Tag tags = new ConcreteTag(tagId, tagName);
                        statistics.addTopViewedTag(tags);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }

        //role
        String role = jsonObject.optString("role");
        author.setRole(role);

        //location
        String location = jsonObject.optString("location");
        author.setLocation(location);

        //Insights Count
        int text_insight_count = jsonObject.optInt("text_insight_count");
        // Counts default to 0 through optInt without a fallback.
        statistics.setNumOfTextInsights(text_insight_count);

        int video_insight_count = jsonObject.optInt("video_insight_count");
        statistics.setNumOfVideoInsights(video_insight_count);

        int num_of_gold_badges = jsonObject.optInt("gold_badges");
        statistics.setNumOfGoldBadges(num_of_gold_badges);

        int num_of_silver_badges = jsonObject.optInt("silver_badges");
        statistics.setNumOfSilverBadges(num_of_silver_badges);

        int num_of_bronze_badges = jsonObject.optInt("bronze_badges");
        statistics.setNumOfBronzeBadges(num_of_bronze_badges);

        int num_of_builds_count = jsonObject.optInt("builds_count");
        statistics.setNumOfBuilds(num_of_builds_count);

        int num_of_views = jsonObject.optInt("view_count");
        statistics.setNumOfViews(num_of_views);

        // The server sends averages, so totals are rebuilt by multiplying by the insight count and
        // truncating. With "inspired_average" 2.5 and 3 text plus 1 video insights, the total is
        // (int)(2.5 * 4) = 10. A missing average is NaN, and casting NaN to int gives 0.
        double inspiratonal_count = jsonObject.optDouble("inspired_average");
        int num_of_insiprational = (int) (inspiratonal_count * (Math.abs(text_insight_count + video_insight_count)));
        statistics.setNumOfInspirational(num_of_insiprational);

        // Actionable votes use the same derivation: "applicable_average" 0.4 with 4 insights gives
        // (int)1.6 = 1, because the cast truncates toward zero.
        double applicable_count = jsonObject.optDouble("applicable_average");
        int num_of_actionable = (int) (applicable_count * (Math.abs(text_insight_count + video_insight_count)));
        statistics.setNumOfActionable(num_of_actionable);
        // Statistics are attached only after every counter has been filled in.
        author.setStatistics(statistics);

            /*Getting Community Object*/
        JSONObject communityJSON = jsonObject.optJSONObject("community");
        // "community" must be present as an object. The user is added to it with true in the first
        // flag position and with the moderator flag read from that community object.
        String communityName = communityJSON.optString("name", "");
        int communityId = communityJSON.optInt("id", 0);
        Community community = new ConcreteCommunity.CommunityBuilder(communityName).withId(communityId).build();

        boolean isModerator = communityJSON.optBoolean("moderator", false);
        author.addCommunity(community, true, isModerator);

        /*Getting Collections for given User*/
        JSONArray learningListUri = jsonObject.optJSONArray("learning_lists");
        if (learningListUri == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoUserProfile freqViewedTag object is null." +
                    " Continue to the next");

        } else {
            // Collections are kept as uri strings rather than parsed objects; an entry that
            // getString cannot read is skipped.
            for (int i = 0; i < learningListUri.length(); i++) {
                try {
                    author.addCollectionsUri(learningListUri.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return author;
    }


    /**
     * Parses a JSON object that represents a list of
     * Reserved lesrning system tags
     * objects into a List of Tag instances.
     *
     * @param jsonObject The JSON object to parse.
     * @return The list of the system Tags
     */
    public static List<Tag> JSONtoSystemTagsList(JSONObject jsonObject) {
        List<Tag> systemTagsList;
        JSONArray jsonTagsArray;

        // Null input gives null; otherwise the "tag_objects" array must be present.
        if (jsonObject == null) {
            systemTagsList = null;
            return systemTagsList;
        }

        jsonTagsArray = jsonObject.optJSONArray("tag_objects");
        systemTagsList = new ArrayList<Tag>();


        for (int i = 0; i < jsonTagsArray.length(); i++) {
            JSONObject jObj = jsonTagsArray.optJSONObject(i);
            // Entries without an integer "id" or a "name" throw JSONException and are skipped, and
            // empty names are skipped too. For [{"id":3,"name":"x"},{"id":4}] the result holds
            // only tag 3.
            try {
                int systemId = jObj.getInt("id");
                String systemTag = jObj.getString("name");

                if (systemTag != null && !systemTag.equalsIgnoreCase("")) {
                    Tag tag = new ConcreteTag(systemId, systemTag);
                    systemTagsList.add(tag);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return systemTagsList;
    }

    /**
     * Builds a one-key object such as {"flag":true}. If put fails, the stack trace is printed and
     * the empty object is returned.
     */
    public static JSONObject keyValueToJson(String key, boolean boolVal) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(key, boolVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }

    //Serialize Array of Tags
    public static JSONObject keyValueWithArrayToJson(String key, Tag[] Tags) {
        // Each tag contributes only its text, in array order, under "tags"; tags "a" and "b" give
        // {"tags":["a","b"]}.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < Tags.length; i++) {
            jsonArray.put(Tags[i].getText());
        }
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("tags", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Builds the request body for saving an insight. Optional text fields are left out when null,
     * and on a JSONException whatever was written so far is returned.
     */
    public static JSONObject insightToJSON(Insight insight) {
        JSONObject jobj = new JSONObject();
        try {

            String description = insight.getDescription();
            String title = insight.getTitle();
            String link = insight.getLink();
            Insight.Mood mood = insight.getMood();

            jobj.put("title", title);
            if (description != null) {
                jobj.put("description", description);
            }
            if (link != null) {
                jobj.put("url", link);
            }

            // Moods map to capitalised words. A null mood, or any enum value not listed, writes no
            // "mood" key.
            if (mood != null) {
                switch (mood) {
                    case OPTIMISTIC:
                        jobj.put("mood", "Optimistic");
                        break;
                    case UNCERTAIN:
                        jobj.put("mood", "Uncertain");
                        break;
                    case ANXIOUS:
                        jobj.put("mood", "Anxious");
                        break;
                    default:
                        break;
                }
            }

            // user tags
            List<Tag> insightTags = insight.getTags();
            // "user_tags" is always written, as an empty array when the insight has no tags. Only
            // tag texts are sent, not ids.
            JSONArray tags = new JSONArray();
            if (insightTags != null) {
                for (Tag tag : insightTags) {
                    tags.put(tag.getText());
                }
            }
            jobj.put("user_tags", tags);

            // get the circles info
            List<Circle> insightCircles = insight.getCircles();
            JSONArray circleIDs = new JSONArray();
            if (insightCircles != null) {
                // A single circle with id -999 is sent as "is_personal":true with no "circles"
                // key. Otherwise the ids are listed, so circles 4 and 9 give "circles":[4,9].
                if (insightCircles.size() == 1 && insightCircles.get(0).getId() == -999) {
                    jobj.put("is_personal", true);

                } else {
                    for (Circle circle : insightCircles) {
                        circleIDs.put(circle.getId());
                    }
                    jobj.put("circles", circleIDs);
                }
            }

            // The type must be non-null, since a switch on a null enum throws
            // NullPointerException.
            Insight.InsightType type = insight.getInsightType();

            switch (type) {
                case TEXT:

                    jobj.put("type", "TEXT");
                    // Three-part content goes out as a "bodys" array in context, key points, next
                    // steps order. Four-part content goes out as a four-element "bodys", and
                    // anything else as a single "body" string. The three-part test runs first, so
                    // it wins if both report true.
                    if (insight.isSegmented()) {
                        JSONArray bodys = new JSONArray();
                        bodys.put(insight.getContent().getContext());
                        bodys.put(insight.getContent().getKeyPoints());
                        bodys.put(insight.getContent().getNextSteps());
                        jobj.put("bodys", bodys);
                    } else if (insight.isFourSegmented()) {
                        JSONArray bodys = new JSONArray();
                        bodys.put(insight.getContent().getFourFirstSeg());
                        bodys.put(insight.getContent().getFourSecondSeg());
                        bodys.put(insight.getContent().getFourThirdSeg());
                        bodys.put(insight.getContent().getFourFourthSeg());
                        jobj.put("bodys", bodys);
                    } else {
                        jobj.put("body", insight.getContent().getFullContent());
                    }

                    // Only whether a thumbnail uri exists is sent, as "include_thumbnail"; the uri
                    // itself is not part of the body.
                    String thumbnail = insight.getThumbnailUri();
                    if (thumbnail != null) {
                        jobj.put("include_thumbnail", true);
                    } else {
                        jobj.put("include_thumbnail", false);
                    }

                    break;
                case VIDEO:
                    // Video insights send only the type and a fixed video count of 1; no content
                    // or thumbnail fields are written for them.
                    jobj.put("type", "VIDEO");
                    jobj.put("number_of_videos", 1);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Reads the user name from "username", the id (default -1) and two notification settings. Null
     * input, or a builder IllegalStateException, gives null.
     */
    public static User getUserSettingsfromJson(JSONObject jsonObject) {

        User author;
        if (jsonObject == null) {

            author = null;
            return author;
        }

        int authorId = jsonObject.optInt("id", -1);

        String authorName = jsonObject.optString("username", null);

        try {
            author = new ConcreteUser.UserBuilder(authorName).build();
        } catch (IllegalStateException e) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshal.JSONtoUserSettings No author tag in the" +
                    " User JSON response.Returning null");
            return null;
        }

        author.setId(authorId);

        // Both settings default to 7 when their keys are absent or not numeric.
        int email_digest = jsonObject.optInt("email_digest", 7);
        author.setEmailDigest(email_digest);

        int ios_trending_winsight = jsonObject.optInt("ios_trending_notification", 7);
        author.setIosTrendingWinsight(ios_trending_winsight);
        return author;
    }

    /**
     * Parses a JSON object that represents a single LeaderBoard
     * object into an Leaderboard instance.
     *
     * @param o The JSON object to parse.
     * @return The Leaderboard instance.
     */
    public static Leaderboard JSONtoLeaderboard(JSONObject o) {
        // The three high-score sections go into board slots 0, 1 and 2, in the order insightful,
        // builds, views. All three sections and their "high_scores" arrays must be present, since
        // none is null-tested.
        Leaderboard leaderboard = new ConcreteLeaderboard();

        // most insightful
        JSONObject json_most_insightful = o.optJSONObject("most_insightful");
        JSONArray jsonMostInsightfulScores = json_most_insightful.optJSONArray("high_scores");
        // an array of scores
        for (int i = 0; i < jsonMostInsightfulScores.length(); i++) {
            // we have a single score assigned to a user
            JSONObject jsonEntry = jsonMostInsightfulScores.optJSONObject(i);
            // Each score entry becomes a user with only a name and an id, defaulting to "" and -1.
            // The entry also records the score, defaulting to 0, and whether it belongs to the
            // current user.
            String userName = jsonEntry.optString("name", "");
            int userId = jsonEntry.optInt("id", -1);
            User user = new ConcreteUser.UserBuilder(userName).withId(userId).build();

            // get the other user's info
            ConcreteLeaderboard.BoardEntry entry = new ConcreteLeaderboard.BoardEntry();
            entry.setUser(user);
            entry.setScore(jsonEntry.optInt("score", 0));
            entry.setCurrentUser(jsonEntry.optBoolean("current_user", false));

            // add it to the leaderboard
            leaderboard.addEntry(0, entry);
        }

        // most build
        JSONObject json_most_builds = o.optJSONObject("most_builds");
        JSONArray jsonMostBuildsScores = json_most_builds.optJSONArray("high_scores");
        // an array of scores
        for (int i = 0; i < jsonMostBuildsScores.length(); i++) {
            // we have a single score assigned to a user
            JSONObject jsonEntry = jsonMostBuildsScores.optJSONObject(i);
            String userName = jsonEntry.optString("name", "");
            int userId = jsonEntry.optInt("id", -1);
            User user = new ConcreteUser.UserBuilder(userName).withId(userId).build();

            // get the other user's info
            ConcreteLeaderboard.BoardEntry entry = new ConcreteLeaderboard.BoardEntry();
            entry.setUser(user);
            entry.setScore(jsonEntry.optInt("score", 0));
            entry.setCurrentUser(jsonEntry.optBoolean("current_user", false));

            // add it to the leaderboard
            leaderboard.addEntry(1, entry);
        }

        // most views
        JSONObject json_most_views = o.optJSONObject("most_views");
        // Views use the same entry shape as the two sections above and fill slot 2.
        JSONArray jsonMostViewsScores = json_most_views.optJSONArray("high_scores");
        // an array of scores
        for (int i = 0; i < jsonMostViewsScores.length(); i++) {
            // we have a single score assigned to a user
            JSONObject jsonEntry = jsonMostViewsScores.optJSONObject(i);
            String userName = jsonEntry.optString("name", "");
            int userId = jsonEntry.optInt("id", -1);
            User user = new ConcreteUser.UserBuilder(userName).withId(userId).build();

            // get the other user's info
            ConcreteLeaderboard.BoardEntry entry = new ConcreteLeaderboard.BoardEntry();
            entry.setUser(user);
            entry.setScore(jsonEntry.optInt("score", 0));
            entry.setCurrentUser(jsonEntry.optBoolean("current_user", false));

            // add it to the leaderboard
            leaderboard.addEntry(2, entry);
        }


        return leaderboard;
    }

    /**
     * Parses a JSONObject that contains a notification.
     *
     * @param jsonObject The json object that must be parsed.
     * @return The Notification.
     */
    public static Notification JSONtoNotification(JSONObject jsonObject, int notification_id) {
        // The id comes from the caller rather than from the JSON. Null input gives a null
        // notification; otherwise one is always built, with defaults for missing fields.
        Notification notification = null;
        String notification_key = null, type = null;
        ArrayList<String> notification_args = new ArrayList<String>();
        int ref_id = -1;
        boolean read_status = false;

        if (jsonObject != null) {

            if (!jsonObject.isNull("notification_key")) {

                notification_key = jsonObject.optString("notification_key", null);
            }

            // Arguments keep their array order, and each goes through optString, so a number such
            // as 5 becomes "5".
            JSONArray jsonNotification_args = jsonObject.optJSONArray("notification_key_args");
            if (jsonNotification_args != null) {
                for (int i = 0; i < jsonNotification_args.length(); i++) {
                    notification_args.add(jsonNotification_args.optString(i));
                }
            }

            if (!jsonObject.isNull("read_status")) {
                // read_status is compared as text: "0" gives false and "1" gives true. Any other
                // value keeps the default false.
                String readStatus = jsonObject.optString("read_status", "0");
                if (readStatus.equals("0")) {
                    read_status = false;
                } else if (readStatus.equals("1")) {
                    read_status = true;
                }
            }

            if (!jsonObject.isNull("ref_id")) {

                // ref_id stays -1 when absent or JSON null; a present but non-numeric value
                // becomes 0 through optInt's own default.
                ref_id = jsonObject.optInt("ref_id");
            }

            if (!jsonObject.isNull("type")) {

                type = jsonObject.optString("type", null);
            }
            notification = new Notification(notification_id, notification_key, type, notification_args, ref_id, read_status);
        }
        return notification;
    }

    /**
     * Reads a push payload, where the message key and its arguments sit in the nested "alert"
     * object under "loc-key" and "loc-args". Without "alert", the result has a null key and no
     * arguments; the outer object must be non-null.
     */
    public static Notification JsontoGCMNotification(JSONObject jsonObject) {
        String notification_key = null;
        ArrayList<String> notification_args = new ArrayList<String>();
        JSONObject jsonAlert = jsonObject.optJSONObject("alert");

        if (jsonAlert != null) {
            if (!jsonAlert.isNull("loc-key")) {

                notification_key = jsonAlert.optString("loc-key", null);
            }
            JSONArray jsonArgs = jsonAlert.optJSONArray("loc-args");
            if (jsonArgs != null) {
                for (int i = 0; i < jsonArgs.length(); i++) {
                    notification_args.add(jsonArgs.optString(i));
                }
            }
        }

        if (!jsonObject.isNull("sound")) {
            jsonObject.optString("sound", null);
        }
        if (!jsonObject.isNull("badge")) {
            jsonObject.optInt("badge", 0);
        }

        // This constructor takes only the key and the arguments; no id, type, reference or read
        // state is set from the payload.
        return new Notification(notification_key, notification_args);
    }

    /**
     * Unlike the boolean and string overloads, the number is wrapped in a one-element array, so
     * key "ids" and value 5 give {"ids":[5]}.
     */
    public static JSONObject keyValueToJson(String key, int integerVal) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(integerVal);

        JSONObject jobj = new JSONObject();
        try {
            jobj.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }

    /**
     * Reads the "categories" array of objects. Null input gives null; otherwise the array must be
     * present.
     */
    public static List<Categories> JSONtoSystemCategoriesList(JSONObject jsonObject) {
        List<Categories> systemCategoriesList;
        JSONArray jsonCategoriesArray;

        if (jsonObject == null) {
            systemCategoriesList = null;
            return systemCategoriesList;
        }

        jsonCategoriesArray = jsonObject.optJSONArray("categories");
        systemCategoriesList = new ArrayList<Categories>();


        for (int i = 0; i < jsonCategoriesArray.length(); i++) {
            try {
                // getJSONObject throws for an entry that is not an object, and the catch skips it.
                // Ids default to -1, and entries with an empty or missing name are left out.
                JSONObject categoryObj = jsonCategoriesArray.getJSONObject(i);
                int id = categoryObj.optInt("id", -1);
                String name = categoryObj.optString("name");
                if (!TextUtils.isEmpty(name)) {
                    Categories category = new ConcreteCategories(id, name);
                    systemCategoriesList.add(category);
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return systemCategoriesList;
    }

    /**
     * Parses a JSON object that represents a single Community
     * object into an Community instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return parsed Community Object.
     */
    public static Community JSONtoCommunity(JSONObject jsonObject, Context context) {

        // Name and id are read from the top level, with defaults null and -1; the object itself
        // must be non-null.
        int id = jsonObject.optInt("id", -1);
        String communityName = jsonObject.optString("name", null);
        String clientIdDynmaics = null;
        String dynamicsCrmServerUrl = null;
        String dynamicsCustomActivityEnabled = null;
        // isNull is true for an absent key as well as for JSON null, so the block is read only
        // when it is really there.
        if (!jsonObject.isNull("dynamics_configuration")) {
            JSONObject ms_dynamics = jsonObject.optJSONObject("dynamics_configuration");
            // optString without a fallback yields an empty string, never null. Once the block is
            // present as an object, the configuration below is therefore always built, even with
            // empty fields.
            clientIdDynmaics = ms_dynamics.optString("client_id");
            dynamicsCrmServerUrl = ms_dynamics.optString("crm_server_url");
            dynamicsCustomActivityEnabled = ms_dynamics.optString("custom_activity_enabled");
        }

        DynamicsConfiguration dynamicsConfiguration = null;


        if (clientIdDynmaics != null && dynamicsCrmServerUrl != null) {
            dynamicsConfiguration = new ConcreteDynamicsConfiguration(clientIdDynmaics, dynamicsCrmServerUrl, dynamicsCustomActivityEnabled);
        }


        String salesforceClientId = null;
        boolean salesforceCrmState = false;
        boolean salesforceChatterState = false;

        // The second block follows the same rule: when it is present as an object, the client id
        // is at least an empty string, so the configuration is built. Both flags default to false.
        if (!jsonObject.isNull("salesforce_configuration")) {
            JSONObject salesforceObject = jsonObject.optJSONObject("salesforce_configuration");
            salesforceChatterState = salesforceObject.optBoolean("chatter_enabled");
            salesforceClientId = salesforceObject.optString("client_id");
            salesforceCrmState = salesforceObject.optBoolean("crm_enabled");
        }
        SalesforceConfiguration salesforceConfiguration = null;

        if (salesforceClientId != null) {
            salesforceConfiguration = new ConcreteSalesforceConfigration(salesforceClientId, salesforceCrmState, salesforceChatterState);
        }

        // The privacy fields sit on the community object itself, so the same JSON goes to
        // JSONtoPrivacyPolicy; a null policy is passed on to the builder as it is.
        PrivacyPolicy privacyPolicy = JSONtoPrivacyPolicy(jsonObject);


        // The builder receives the id plus three optional parts, and each of those parts may be
        // null.
        Community community = new ConcreteCommunity.CommunityBuilder(communityName)
                .withId(id).withPrivacyPolicy(privacyPolicy).withDynamics(dynamicsConfiguration).withSalesforce(salesforceConfiguration).build();


        return community;
    }


    /**
     * Parses a JSON object that represents a single Collections
     * object into an Collections instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return The Collections instance.
     */
    public static Collections JSONtoCollections(JSONObject jsonObject) {

        Collections collections;
        ArrayList<Insight> orderedInsightList;
        ArrayList<Circle> circlesInfoList;
        ArrayList<String> thumbnailUrlList;
        ArrayList<Circle> circlesSharedInfoList;
        ArrayList<Community> commmunitySharedInfoList;

        // Returns null for null input and for each missing required part, checked in this order:
        // "user", "insight_circles_details", "ordered_insights", "thumbnail_urls", "circles",
        // "communities".
        if (jsonObject == null) {

            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "JSONtoInsight() json is null");
            collections = null;
            return collections;
        }
        String description = jsonObject.optString("description", null);
        String name = jsonObject.optString("name", null);
        // A missing id gives -1.
        int id = jsonObject.optInt("id", -1);
        User author = null;

        // the owner of the collection
        JSONObject jsonAuthor = jsonObject.optJSONObject("user");
        if (jsonAuthor == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() No author objects in the collection JSON response." +
                    " An collection should have at least one insight. Returning null");
            collections = null;
            return collections;
        } else {

            // An author is built only when "user" has a non-null name; otherwise the collection
            // gets a null author. The author id defaults to 0 through optInt.
            if (!jsonAuthor.isNull("name")) {
                try {
                    String authorName = jsonAuthor.optString("name", null);
                    int authorId = jsonAuthor.optInt("id");
                    author = new ConcreteUser.UserBuilder(authorName).build();
                    author.setId(authorId);

                } catch (IllegalStateException e) {
                    Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshal.JSONtoInsight() No author tag in the insight JSON response. An insight should have an author. Returning null");
                    return null;
                }
            }
            // do we have profile picture url?
            JSONObject userJSON = jsonObject.optJSONObject("user");
            // userJSON is the same "user" object read again. The picture is set only when an
            // author exists and the picture key is present and not JSON null.
            if (author != null && userJSON != null && !jsonAuthor.isNull("profile_picture_url")) {
                String profilePictureUrl = userJSON.optString("profile_picture_url", null);
                author.setProfilePictureUrl(profilePictureUrl);
            }

            JSONArray jsonCircles = jsonObject.optJSONArray("insight_circles_details");
            if (jsonCircles == null) {
                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() No circle objects in the collection JSON response." +
                        " An collection should have at least one insight. Returning null");
                collections = null;
                return collections;
            } else {
                circlesInfoList = new ArrayList<Circle>();
                for (int i = 0; i < jsonCircles.length(); i++) {
                    /** get all the circles info for a particular Collections */
                    JSONObject jsonCircle = jsonCircles.optJSONObject(i);
                    if (jsonCircle == null) {
                        Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() Circle object is null." +
                                " Continue to the next circle");
                        continue;
                    }

                    int circleId = jsonCircle.optInt("id", 0);
                    String circleName = jsonCircle.optString("name", "");

                    // These circles carry only an id and a name, set through setters on an empty
                    // ConcreteCircle rather than through the builder.
                    Circle circle = new ConcreteCircle();
                    circle.setId(circleId);
                    circle.setName(circleName);
                    circlesInfoList.add(circle);
                }
                JSONArray jsonOrderedInsights = jsonObject.optJSONArray("ordered_insights");
                if (jsonOrderedInsights == null) {
                    Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() No Ordered Insights objects in the collection JSON response." +
                            " An collection should have at least one insight. Returning null");
                    collections = null;
                    return collections;
                } else {
                    orderedInsightList = new ArrayList<Insight>();
                    for (int i = 0; i < jsonOrderedInsights.length(); i++) {
                        /** get all the Ordered Insights for a particular Collections */
                        JSONObject jsonInsight = jsonOrderedInsights.optJSONObject(i);
                        if (jsonInsight == null) {
                            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() Ordered Insights object is null." +
                                    " Continue to the next Ordered Insights");
                            continue;
                        }

                        // Ordered insights hold only id, position, title and uri, and id and
                        // position default to -1. The list follows array order, not the position
                        // values.
                        int insightId = jsonInsight.optInt("id", -1);
                        int insightPosition = jsonInsight.optInt("position", -1);
                        String insightTitle = jsonInsight.optString("title", null);
                        String insightRemoteUri = jsonInsight.optString("uri", null);
                        Insight insight = new ConcreteInsight();
                        insight.setRemoteUri(insightRemoteUri);
                        insight.setId(insightId);
                        insight.setTitle(insightTitle);
                        insight.setPosition(insightPosition);

                        orderedInsightList.add(insight);
                    }

                    JSONArray jsonThumbnailUri = jsonObject.optJSONArray("thumbnail_urls");
                    if (jsonThumbnailUri == null) {
                        Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() No thumbnail objects in the collection JSON response." +
                                " Returning null");
                        collections = null;
                        return collections;
                    } else {
                        thumbnailUrlList = new ArrayList<String>();
                        for (int i = 0; i < jsonThumbnailUri.length(); i++) {
                            /** get all the thumbnail urls for a particular Collections */
                            String thumbnailUri = jsonThumbnailUri.optString(i);
                            // TextUtils.isEmpty treats both null and "" as empty. Such urls are
                            // skipped, so the list can be shorter than the array.
                            if (TextUtils.isEmpty(thumbnailUri)) {

                                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() thumbnail url object is null." +
                                        " Continue to the next");
                                continue;

                            } else {
                                thumbnailUrlList.add(thumbnailUri);
                            }
                        }

                        String type = jsonObject.optString("type", null);
                        // Views default to -1 and is_personal to false; a missing "type" gives a
                        // null type.
                        int viewCount = jsonObject.optInt("views", -1);
                        boolean isPersonal = jsonObject.optBoolean("is_personal");

                        JSONArray jsonCirclesShared = jsonObject.optJSONArray("circles");
                        if (jsonCirclesShared == null) {
                            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() No shared circle objects in the collection JSON response.");
                            collections = null;
                            return collections;
                        } else {
                            circlesSharedInfoList = new ArrayList<Circle>();

                            for (int i = 0; i < jsonCirclesShared.length(); i++) {
                                /** get all the circles info for a particular Collections */
                                JSONObject jsonCircle = jsonCirclesShared.optJSONObject(i);
                                if (jsonCircle == null) {
                                    Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() Circle object is null." +
                                            " Continue to the next circle");
                                    continue;
                                }

                                int circleId = jsonCircle.optInt("id", 0);
                                String circleName = jsonCircle.optString("name", "");
                                // is_selection records whether this shared circle is selected, and
                                // an absent key means false. The communities below carry the same
                                // flag.
                                boolean isChecked = jsonCircle.optBoolean("is_selection");

                                Circle circle = new ConcreteCircle();
                                circle.setId(circleId);
                                circle.setName(circleName);
                                circle.setSelectionFlag(isChecked);
                                circlesSharedInfoList.add(circle);
                            }

                            JSONArray jsonCommunityShared = jsonObject.optJSONArray("communities");
                            if (jsonCommunityShared == null) {
                                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() No shared circle objects in the collection JSON response.");
                                collections = null;
                                return collections;
                            } else {
                                commmunitySharedInfoList = new ArrayList<Community>();

                                for (int i = 0; i < jsonCommunityShared.length(); i++) {
                                    /** get all the communities info for a particular Collections */
                                    JSONObject jsonCommunity = jsonCommunityShared.optJSONObject(i);
                                    if (jsonCommunity == null) {
                                        Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() Community object is null." +
                                                " Continue to the next community");
                                        continue;
                                    }

                                    int communityId = jsonCommunity.optInt("id", 0);
                                    String communityName = jsonCommunity.optString("name", "");
                                    boolean isChecked = jsonCommunity.optBoolean("is_selection");
                                    Community community = new ConcreteCommunity.CommunityBuilder(communityName).withId(communityId).build();

                                    community.setSelectionFlag(isChecked);
                                    commmunitySharedInfoList.add(community);
                                }

                                /*Finally Creating the Collections Object*/
                                collections = new ConcreteCollections(id, author, viewCount, type, name, description, thumbnailUrlList,
                                        orderedInsightList, circlesInfoList, isPersonal, circlesSharedInfoList, commmunitySharedInfoList);

                            }

                        }
                    }
                }
            }
        }
        // The collection is built only after all six parts are present; every earlier return
        // leaves it null.
        return collections;
    }


    /**
     * Parses a JSONObject that contains the number of unread notifications.
     *
     * @param jsonObject The json object that must be parsed.
     * @return The number of unread notifications
     */
    public static int JSONtoUnreadNotificationCount(JSONObject jsonObject) {
        // A missing "new_count" counts as 0 unread; the object must be non-null.
        int num = jsonObject.optInt("new_count", 0);
        return num;
    }

    /**
     * Parses a JSONObject that contains a positive or negative result
     * after the competition submission.
     *
     * @param jsonObject The json object that must be parsed.
     * @return The competition result
     */
    public static ConcreteCompetition JSONtoCompetitionResult(JSONObject jsonObject, Context context) {
        // The title and message arrive under "leader" as resource names. They are resolved against
        // the app's string resources by name through getIdentifier.
        JSONObject competitionResultJson = jsonObject.optJSONObject("leader");
        Resources res = context.getResources();
        String locTitle = competitionResultJson.optString("loc_key_title");
        String title = res.getString(res.getIdentifier(locTitle, "string", context.getPackageName()));
        String locMessage = competitionResultJson.optString("loc_key_msg");
        String message = res.getString(res.getIdentifier(locMessage, "string", context.getPackageName()));

        // When "loc_args_msg" is present, the message is used as a format string. The first
        // argument is passed as it is, the second is another string resource name to resolve, and
        // an optional third is an ISO date reformatted for display.
        List<String> args = JSONtoStringList(competitionResultJson,
                "loc_args_msg");
        if (args != null) {
            List<String> finalArgs = new ArrayList<>();
            // The list needs at least two entries, since entries 0 and 1 are read without a size
            // check.
            finalArgs.add(args.get(0));
            finalArgs.add(res.getString(res.getIdentifier(args.get(1), "string", context
                    .getPackageName())));
            // check if there is a date
            if (args.size() == 3) {
                // A third argument is used only when the list has exactly three entries; a list
                // with four or more entries gets no date.
                Date date = ConcreteDatetimeUtils.isoDateStringToDateObject(args.get(2));
                String formatedDate = ConcreteDatetimeUtils.isoDateObjectToDateString(date);
                finalArgs.add(formatedDate);
            }

            Object[] argsArray = finalArgs.toArray(new Object[finalArgs.size()]);
            // String.format fills the resolved message in argument order, so its placeholders must
            // match the two or three values built above.
            message = String.format(message, argsArray);
        }

        ConcreteCompetition results = new ConcreteCompetition(title, message);

        return results;
    }

    /**
     * Builds a one-key object with a string value, such as {"name":"x"}; if put fails, the object
     * comes back empty.
     */
    public static JSONObject keyValueToJson(String key, String stringVal) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(key, stringVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }

    /**
     * Builds the collection edit body. "delete_insights" is written only when there are ids to
     * delete, while "reordered_insights" is always written, possibly empty. Example: deleting 7
     * and moving insight 3 to the first place (positions count from 1) gives
     * {"delete_insights":[7],"reordered_insights":[{"id":3,"position":1}]}.
     */
    public static JSONObject removeAndReorderToJson(ArrayList<Integer> deleteInsightIdArray, ArrayList<ReorderInsightModel> reorderedListArray) {
        JSONObject finalJobj = new JSONObject();

        try {

            // The delete list must be non-null even when there is nothing to delete, because its
            // size is read first.
            if (deleteInsightIdArray.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (final int insightId : deleteInsightIdArray) {
                    jsonArray.put(insightId);
                }
                finalJobj.put("delete_insights", jsonArray);
            }


            JSONArray reorderJsonArray = new JSONArray();
            // Each model contributes its insight id and new position in list order; the reordered
            // list must also be non-null.
            for (ReorderInsightModel rim : reorderedListArray) {
                JSONObject jobj = new JSONObject();
                jobj.put("id", rim.getInsightId());
                jobj.put("position", rim.getNewPosition());
                reorderJsonArray.put(jobj);
            }
            finalJobj.put("reordered_insights", reorderJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalJobj;
    }

    /**
     * Parses a JSON object that represents a single Pagination
     * object into an Pagination instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return The Pagination instance.
     */
    public static Pagination JSONtoPagination(JSONObject jsonObject) {
        // Missing flags default to false and missing numbers to -1, so -1 marks an unknown value.
        // The object must be non-null, and callers pass in the nested "pagination" object
        // directly.
        Pagination pagination = new Pagination();
        pagination.setHasNext(jsonObject.optBoolean("has_next", false));
        pagination.setHasPrevious(jsonObject.optBoolean("has_prev", false));
        pagination.setNextNum(jsonObject.optInt("next_num", -1));
        pagination.setPage(jsonObject.optInt("page", -1));
        pagination.setPages(jsonObject.optInt("pages", -1));
        pagination.setPerPage(jsonObject.optInt("per_page", -1));
        pagination.setPreviousNum(jsonObject.optInt("prev_num", -1));
        pagination.setTotal(jsonObject.optInt("total", -1));

        return pagination;
    }

    /**
     * Builds a page from the "items" array, through JSONtoInsightPreview, plus the nested
     * "pagination" object. Null input gives null, and "items" must be present.
     */
    public static Page<Insight> JSONtoInsightPage(JSONObject jsonObject) {
        Page<Insight> insightPage;

        if (jsonObject == null) {
            return null;
        }

        List<Insight> insights = new ArrayList<Insight>();
        JSONArray jsonInsights = jsonObject.optJSONArray("items");
        for (int i = 0; i < jsonInsights.length(); i++) {
            JSONObject jsonInsight = jsonInsights.optJSONObject(i);
            // Items the preview parser rejects are added as null, keeping one slot per array
            // element.
            Insight insight = JSONtoInsightPreview(jsonInsight);
            insights.add(insight);
        }

        JSONObject paginationJSON = jsonObject.optJSONObject("pagination");
        Pagination pagination = JSONtoPagination(paginationJSON);

        insightPage = new Page<Insight>();
        insightPage.setPagination(pagination);
        insightPage.setList(insights);

        return insightPage;
    }

    /**
     * A lighter form of JSONtoInsight for list pages, with the same author, circle and content
     * rules. Videos get empty content, builds are known only by count, and fields are set through
     * setters on a bare ConcreteInsight.
     */
    private static Insight JSONtoInsightPreview(JSONObject jsonObject) {

        Insight insight;

        if (jsonObject == null) {

            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "JSONtoInsight() json is null");
            insight = null;
            return insight;
        }

        String authorName = jsonObject.optString("author_name", null);
        String authorUri = jsonObject.optString("author_url", null);

        User author;

        try {

            author = new ConcreteUser.UserBuilder(authorName).build();

        } catch (IllegalStateException e) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshal.JSONtoInsight() No author tag in the insight JSON response." +
                    " An insight should have an author. Returning null");
            return null;
        }

        // do we have profile picture url?
        JSONObject userJSON = jsonObject.optJSONObject("user");
        if (userJSON != null) {
            String profilePictureUrl = userJSON.optString("profile_picture_url", null);
            author.setProfilePictureUrl(profilePictureUrl);
        }

        String userId = TextFormatUtils.getIdFromUri(authorUri);
        // The extracted author id must parse as an int, or NumberFormatException leaves this
        // method.
        author.setId(Integer.parseInt(userId));

        JSONArray jsonCircles = jsonObject.optJSONArray("circle_objects");
        if (jsonCircles == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() No circle objects in the insight JSON response." +
                    " An insight should have at least one circle. Returning null");
            insight = null;
            return insight;
        } else {
            List<Circle> circles = new ArrayList<Circle>();

            for (int i = 0; i < jsonCircles.length(); i++) {
                /** get all the circles for a particular insight */
                JSONObject jsonCircle = jsonCircles.optJSONObject(i);
                if (jsonCircle == null) {
                    Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() Circle object is null." +
                            " Continue to the next circle");
                    continue;
                }

                int circleId = jsonCircle.optInt("id", 0);
                String circleName = jsonCircle.optString("name", "");
                boolean isChannel = jsonCircle.optBoolean("channel", false);
                String levelStr = jsonCircle.optString("author_level", "AUTHOR");

                Circle circle = new ConcreteCircle.CircleBuilder(circleName, isChannel).withId(circleId).build();
                circles.add(circle);
                author.addCircle(circle, UserCircleMembership.Level.valueOf(levelStr), false, false, false);
            }


            InsightContent content = null;

            String type = jsonObject.optString("type", null);
            if (type == null) {
                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoInsight() No type in the insight JSON response." +
                        " An insight should have a type. Returning null");
                insight = null;
                return insight;
            }

            if (type.equals("TEXT")) {
                Log.e("INSIGHT", jsonObject.toString());
                List<String> parts = JSONtoStringList(jsonObject, "bodys");
                if (parts != null && !parts.isEmpty()) {
                    if (parts.size() >= 3) {
                        content = new ConcreteTextInsightContent(parts.get(0), parts.get(1), parts.get(2));
                    } else if (parts.size() == 2) {
                        content = new ConcreteTextInsightContent(parts.get(0), parts.get(1), "");
                    }
                }

                String body = jsonObject.optString("body", null);
                if (body != null && !body.equals("null")) {
                    content = new ConcreteTextInsightContent(body);
                }

            } else if (type.equals("VIDEO")) {
                // Video previews carry empty content; "video_urls" is not read here.
                content = new ConcreteVideoInsightContent("");
            }

            String thumbnailUri = null;
            List<String> thumbnailUris = JSONtoStringList(jsonObject, "thumbnail_urls");
            if (thumbnailUris != null && thumbnailUris.size() > 0) {
                thumbnailUri = thumbnailUris.get(0);
            }

            int id = jsonObject.optInt("id", 0);
            String title = jsonObject.optString("title", "");
            String description = jsonObject.optString("description", "");
            // "url" becomes the remote uri here, while the full parser stores the same key as the
            // insight's link.
            String remoteUri = jsonObject.optString("url", null);
            // Preview responses read the view counter from "views_count", not "view_count".
            int viewCount = jsonObject.optInt("views_count", 0);
            int buildCount = jsonObject.optInt("builds_count", 0);
            Insight.Badge badge = Insight.Badge.fromValue(jsonObject.optInt("badge", 0));
            // Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...]. It
            // throws IllegalArgumentException for any other text, including a missing key.
            Date timestamp = Timestamp.valueOf(jsonObject.optString("time_stamp", null));

            boolean isPersonal = jsonObject.optBoolean("is_personal");

            insight = new ConcreteInsight();
            insight.setId(id);
            insight.setAuthor(author);
            insight.setTitle(title);
            insight.setBadge(badge);
            insight.setNumOfViews(viewCount);
            insight.setDescription(description);
            insight.setThumbnailUri(thumbnailUri);
            insight.setRemoteUri(remoteUri);
            insight.setTimestamp(timestamp);
            insight.setContent(content);
            insight.setOriginalVersionDate(timestamp);
            insight.setLatestVersionDate(timestamp);
            insight.setPersonal(isPersonal);

            // add the circles
            for (int i = 0; i < circles.size(); i++) {
                // Unlike the full parser, every circle, including the first, goes through
                // addCircle, since no builder takes a primary circle here.
                insight.addCircle(circles.get(i));
            }

            // placeholder builds, so that only the build count is known
            for (int i = 0; i < buildCount; i++) {
                insight.addBuild(new ConcreteBuild());
            }

            return insight;
        }
    }

    /**
     * Parses a JSONObject that contains a list of community features objects.
     *
     * @param jsonObject The json object that must be parsed.
     * @return The list of community features.
     */
    public static List<CommunityFeatures> JSONtoFeatures(JSONObject jsonObject) {
        // Null input gives null. A present object without a "features" array gives an empty list,
        // not null.
        List<CommunityFeatures> mCommunityFeaturesList;

        if (jsonObject == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshal JSONtoFeatures json is null");
            mCommunityFeaturesList = null;
        } else {
            mCommunityFeaturesList = new ArrayList<CommunityFeatures>();
            JSONArray jsonfeaturesArray = jsonObject.optJSONArray("features");

            if (jsonfeaturesArray == null) {
                Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoFeatures jsonfeaturesArray object is null.");
            } else {

                for (int i = 0; i < jsonfeaturesArray.length(); i++) {

                    JSONObject jsonFeature = jsonfeaturesArray.optJSONObject(i);

                    // id and type default to 0 and name to null. Every entry must be an object,
                    // because jsonFeature is used without a null test.
                    int featureId = jsonFeature.optInt("id");
                    String featureName = jsonFeature.optString("name", null);
                    int featureType = jsonFeature.optInt("type");

                    CommunityFeatures mFeature = new ConcreteCommunityFeatures(featureId,
                            featureName,
                            featureType);
                    mCommunityFeaturesList.add(mFeature);

                }
            }
        }

        return mCommunityFeaturesList;
    }

    /**
     * A tag with id -1 is sent by "name", any other tag by "id". Each tag is one object of the
     * "tags" array.
     */
    public static JSONObject keyValueWithTagArrayToJson(Tag[] Tags) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            for (int i = 0; i < Tags.length; i++) {
                JSONObject tag = new JSONObject();
                // A new tag with id -1 and text "x" plus an existing tag 4 give
                // {"tags":[{"name":"x"},{"id":4}]}. A failed put stops the loop, and the object
                // may then lack "tags".
                if (Tags[i].getId() == -1)
                    tag.put("name", Tags[i].getText());
                else
                    tag.put("id", Tags[i].getId());
                jsonArray.put(tag);
            }
            jobj.put("tags", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }


    /**
     * Parses a JSONObject that contains a result list of Insights, Circles, Authors etc.
     * object will be parsed into Search Result object.
     *
     * @param jsonObject
     * @return mSearchResult
     */
    public static SearchResults JSONtoSearchResult(JSONObject jsonObject,
                                                   Context mContext) {
        // Each of the five result kinds sets its list and an availability flag, which is true only
        // when the parsed list is non-empty. A missing or JSON null section just clears the flag.
        // "search_results" must be present.
        SearchResults mSearchResults = new SearchResults();
        JSONObject searchResultJson = jsonObject.optJSONObject("search_results");

        //tags
        if (!searchResultJson.isNull("tags")) {
            // The presence test is on "tags", while JSONtoSystemTagsList reads the "tag_objects"
            // array of the same object.
            List<Tag> tags = JSONtoSystemTagsList(searchResultJson);
            if (tags.isEmpty()) mSearchResults.setTagAvailable(false);
            else mSearchResults.setTagAvailable(true);
            mSearchResults.setmTagsList(tags);
        } else mSearchResults.setTagAvailable(false);

        //Insights
        if (!searchResultJson.isNull("insights")) {
            List<Insight> insightListArray = new ArrayList<Insight>();
            JSONArray jsonInsightsArray = searchResultJson
                    .optJSONArray("insights");
            for (int i = 0; i < jsonInsightsArray.length(); i++) {
                try {
                    // Insights hold only the uri and the id that TextFormatUtils.getIdFromUri
                    // takes from it; that id must parse as an int.
                    String insightUri = jsonInsightsArray.getString(i);
                    String insightId = TextFormatUtils.getIdFromUri(insightUri);

                    Insight insight = new ConcreteInsight();
                    insight.setRemoteUri(insightUri);
                    insight.setId(Integer.parseInt(insightId));
                    insightListArray.add(insight);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (insightListArray.isEmpty()) mSearchResults.setInsightsAvailable(false);
            else mSearchResults.setInsightsAvailable(true);
            mSearchResults.setmInsightList(insightListArray);
        } else mSearchResults.setInsightsAvailable(false);

        //circles
        if (!searchResultJson.isNull("circle_names")) {
            List<Circle> mCircleList = new ArrayList<Circle>();

            JSONArray jsonCircleNamesArray = searchResultJson
                    .optJSONArray("circle_names");
            JSONArray jsonCircleUriArray = searchResultJson
                    .optJSONArray("circles");
            // Circle names and uris are paired by index, so the name at position i gets the id
            // from the uri at position i. The "circles" array therefore needs at least as many
            // entries as "circle_names".
            for (int i = 0; i < jsonCircleNamesArray.length(); i++) {
                try {
                    String circleNames = jsonCircleNamesArray.getString(i);
                    String circleUri = jsonCircleUriArray.getString(i);
                    String circleId = TextFormatUtils.getIdFromUri(circleUri);
                    Circle mCircle = new ConcreteCircle();
                    mCircle.setName(circleNames);
                    mCircle.setId(Integer.parseInt(circleId));
                    mCircleList.add(mCircle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mCircleList.isEmpty()) mSearchResults.setCirclesAvailable(false);
            else mSearchResults.setCirclesAvailable(true);
            mSearchResults.setmCircleList(mCircleList);
        } else mSearchResults.setCirclesAvailable(false);


        //Authors
        if (!searchResultJson.isNull("author_names")) {
            List<User> mAuthorsList = new ArrayList<User>();

            JSONArray jsonAuthorNamesArray = searchResultJson
                    .optJSONArray("author_names");
            JSONArray jsonAuthorUriArray = searchResultJson
                    .optJSONArray("authors");
            // Authors use the same index pairing of "author_names" with "authors". The extracted
            // id must parse as an int, since NumberFormatException is not a JSONException and
            // escapes the catch.
            for (int i = 0; i < jsonAuthorNamesArray.length(); i++) {
                try {
                    String authorName = jsonAuthorNamesArray.getString(i);
                    String authorUri = jsonAuthorUriArray.getString(i);
                    String authorId = TextFormatUtils.getIdFromUri(authorUri);
                    User mAuthor = new ConcreteUser.UserBuilder(authorName).build();
                    mAuthor.setId(Integer.parseInt(authorId));
                    mAuthorsList.add(mAuthor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mAuthorsList.isEmpty()) mSearchResults.setAuthorAvailable(false);
            else mSearchResults.setAuthorAvailable(true);
            mSearchResults.setmAuthorList(mAuthorsList);
        } else mSearchResults.setAuthorAvailable(false);

        //Categories
        if (!searchResultJson.isNull("categories")) {
            List<Categories> categories;
            // Categories reuse JSONtoSystemCategoriesList, which reads the same "categories" key
            // that was just tested.
            categories = JSONtoSystemCategoriesList(searchResultJson);
            if (categories.isEmpty()) mSearchResults.setCategoriesAvailable(false);
            else mSearchResults.setCategoriesAvailable(true);
            mSearchResults.setmCategoriesList(categories);
        } else mSearchResults.setCategoriesAvailable(false);

        return mSearchResults;
    }


    /**
     * Parses a JSON object that represents a list of
     * Tags objects into a List of Tag instances.
     *
     * @param jsonObject The JSON object to parse.
     * @return The list of the Tags
     */
    public static List<Tag> JSONtoTagsList(JSONObject jsonObject, String tag) {
        List<Tag> tagList;
        JSONArray jsonTagsArray;
        // The object must be non-null. The array under the given key yields null when missing, and
        // otherwise a list of ConcreteTag built from each entry's "id" and "name".
        tagList = new ArrayList<Tag>();

        jsonTagsArray = jsonObject.optJSONArray(tag);
        if (jsonTagsArray == null) {
            tagList = null;
            return tagList;
        } else {
            for (int i = 0; i < jsonTagsArray.length(); i++) {
                JSONObject jObj = jsonTagsArray.optJSONObject(i);
                try {
                    // Entries lacking "id" or "name" are skipped through the JSONException catch,
                    // and empty names are skipped outright, so
                    // [{"id":1,"name":"a"},{"id":2,"name":""}] yields only tag 1.
                    int systemId = jObj.getInt("id");
                    String systemTag = jObj.getString("name");

                    if (systemTag != null && !systemTag.equalsIgnoreCase("")) {
                        Tag tags = new ConcreteTag(systemId, systemTag);
                        tagList.add(tags);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return tagList;
    }

    /**
     * Parses every object of "templates" into a CustomTemplates with its author, optional circle,
     * community and segments. The list keeps array order, and "templates" must be present.
     */
    public static List<CustomTemplates> JSONtoCustomTemplate(JSONObject jsonObject,
                                                             Context mContext) {
        List<CustomTemplates> mCustomTemplatesList = new ArrayList<CustomTemplates>();

        JSONArray customTemplateJson = jsonObject.optJSONArray("templates");
        for (int i = 0; i < customTemplateJson.length(); i++) {

            JSONObject jsonObj = customTemplateJson.optJSONObject(i);

            //parse the template
            int id = jsonObj.optInt("id", -1);
            // Missing ids and durations default to -1, and names and types to empty strings.
            int duration = jsonObj.optInt("duration", -1);

            String name = jsonObj.optString("name", "");
            String type = jsonObj.optString("type", "");

            String last_modified_date_string = jsonObj.optString("last_modified", "");
            // "last_modified" goes through newDatetimeStringToDateObject, a different date parser
            // from the ones used for insights and builds.
            Date last_modified = ConcreteDatetimeUtils.newDatetimeStringToDateObject(last_modified_date_string);

            jsonObj.optString("url", "");
            boolean user_can_edit = jsonObj.optBoolean("user_can_edit", false);

            //get the author
            JSONObject jsonAuthor = jsonObj.optJSONObject("author");
            // "author" must be present as an object; its text fields default to empty strings and
            // its id to -1.
            String authorName = jsonAuthor.optString("name", "");
            int authorId = jsonAuthor.optInt("id", -1);
            String authorHomeCircleName = jsonAuthor.optString("home_circle_name", "");
            jsonAuthor.optString("profile_picture_url", "");
            String userUrl = jsonAuthor.optString("url", "");
            String userName = jsonAuthor.optString("username", "");

            //create author object
            User author = new ConcreteUser.UserBuilder(authorName).build();
            author.setId(authorId);
            author.setUsername(userName);

            //create home circle into an author object
            Circle circle = new ConcreteCircle.CircleBuilder(authorHomeCircleName, false).build();
            // The author's home circle is named from "home_circle_name" and added at AUTHOR level
            // with true in the same position the build parser uses.
            author.addCircle(circle, UserCircleMembership.Level.AUTHOR, true, false, false);

            //Get the Circle
            Circle templateCircle = null;
            JSONObject jsonCircle = jsonObj.optJSONObject("circle");
            // The template circle is optional and is set on the template only when present; its id
            // defaults to -1.
            if (jsonCircle != null) {
                int circleId = jsonCircle.optInt("id", -1);
                String circleName = jsonCircle.optString("name", "");
                templateCircle = new ConcreteCircle.CircleBuilder(circleName, false).build();
                templateCircle.setId(circleId);
            }

            //get the Community
            JSONObject jsonCommunity = jsonObj.optJSONObject("community");
            int communityId = -1;
            String communityName = "";
            if (jsonCommunity != null) {
                communityId = jsonCommunity.optInt("id", -1);
                communityName = jsonCommunity.optString("name", "");
            }
            // A community is always built; without a "community" object it has id -1 and an empty
            // name.
            Community mCommunity = new ConcreteCommunity.CommunityBuilder(communityName).withId(communityId).build();

            List<TemplateSegment> mTemplateSegmentList = new ArrayList<>();
            JSONArray jsonSegments = jsonObj.optJSONArray("segments");
            for (int j = 0; j < jsonSegments.length(); j++) {
                try {
                    // Non-object segment entries make getJSONObject throw and are skipped;
                    // "segments" itself must be present.
                    JSONObject segJsonObj = jsonSegments.getJSONObject(j);
                    int segId = segJsonObj.optInt("id", -1);
                    int segDuration = segJsonObj.optInt("duration", -1);
                    String segTitle = segJsonObj.optString("title", "");
                    String imageUrl = segJsonObj.optString("image_url", "");
                    TemplateSegment mTemplateSegment = new TemplateSegment(segId, segDuration, segTitle, imageUrl);
                    mTemplateSegmentList.add(mTemplateSegment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            CustomTemplates mCustomTemplates = new CustomTemplates(id, duration, name, type, userUrl, last_modified,
                    user_can_edit, author, mCommunity, mTemplateSegmentList);
            if (templateCircle != null) mCustomTemplates.setCircle(templateCircle);
            mCustomTemplatesList.add(mCustomTemplates);
        }

        return mCustomTemplatesList;
    }


    /**
     * Copies three lists into three arrays under fixed keys. The lists are not checked against
     * each other, so differing lengths pass through unchanged. Paths ["p1","p2"], names
     * ["n1","n2"] and durations [5,8] give
     * {"template_file_path_list":["p1","p2"],"template_name_list":["n1","n2"],"template_duration_list":[5,8]}.
     */
    public static JSONObject templateInfoArrayToJson(List<String> mTemplateFilePathList,
                                                    List<String> mTemplateNameList, List<Integer> mTemplateDurationList) {

        JSONArray jsonTemplateFilePathArray = new JSONArray();
        for (int i = 0; i < mTemplateFilePathList.size(); i++) {
            jsonTemplateFilePathArray.put(mTemplateFilePathList.get(i));
        }

        JSONArray jsonTemplateNameArray = new JSONArray();
        for (int i = 0; i < mTemplateNameList.size(); i++) {
            jsonTemplateNameArray.put(mTemplateNameList.get(i));
        }

        JSONArray jsonTemplateDurationArray = new JSONArray();
        for (int i = 0; i < mTemplateDurationList.size(); i++) {
            jsonTemplateDurationArray.put(mTemplateDurationList.get(i));
        }

        JSONObject jobj = new JSONObject();
        try {

            jobj.put("template_file_path_list", jsonTemplateFilePathArray);
            jobj.put("template_name_list", jsonTemplateNameArray);
            jobj.put("template_duration_list", jsonTemplateDurationArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * The integer counterpart of JSONtoStringList: null when the key is missing or not an array,
     * otherwise the readable entries in order.
     */
    public static List<Integer> JSONtoIntegerList(JSONObject jsonObject, String tag) {

        List<Integer> list = new ArrayList<Integer>();
        int item;
        JSONArray jsonUriArray = jsonObject.optJSONArray(tag);
        if (jsonUriArray == null) {
            return null;
        }
        for (int i = 0; i < jsonUriArray.length(); i++) {
            /** get all the integers for a particular list */
            try {
                // getInt accepts numbers and numeric strings and throws for anything else, which
                // skips that entry. [1,"2","x"] gives [1,2], and a fractional 2.7 truncates to 2.
                item = jsonUriArray.getInt(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            list.add(item);
        }

        return list;
    }


    /**
     * Builds an upload body with one object per template segment. Each object is paired by index
     * with an encoded image string from mByteImageList, which must have at least as many entries
     * as there are segments.
     */
    public static JSONObject templateToJsonObject(CustomTemplates template, List<String> mByteImageList) {
        JSONObject jobj = new JSONObject();
        String template_name = template.getName();
        String template_type = template.getType();

        JSONArray jsonTemplateSegmentArray = new JSONArray();
        List<TemplateSegment> mTemplateList = template.getTemplateSegmentList();

        for (int i = 0; i < mTemplateList.size(); i++) {
            JSONObject mJsonSeg = new JSONObject();
            int duration = mTemplateList.get(i).getTemplateDuration();
            String title = mTemplateList.get(i).getTemplateTitle();
            String imgData = mByteImageList.get(i);

            try {
                // Every segment is labelled "image/jpeg" whatever the image data is. Only title,
                // duration and image string are sent, not segment ids or image urls.
                mJsonSeg.put("image_type", "image/jpeg");
                mJsonSeg.put("title", title);
                mJsonSeg.put("duration", duration);
                mJsonSeg.put("image_string", imgData);
                jsonTemplateSegmentArray.put(mJsonSeg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        try {
            // The top level holds only the template name, type and segments; the template id is
            // not included.
            jobj.put("name", template_name);
            jobj.put("segments", jsonTemplateSegmentArray);
            jobj.put("type", template_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }

    /**
     * Serialises a template into a string whose keys match what JSONtoLastUsedTemplate reads. The
     * pair round-trips id, name, duration, type, edit flag and each segment's id, title, duration
     * and image url. A null segment list is written as an empty array.
     */
    public static String LastUsedTemplateToJSON(CustomTemplates mLastUsedTemplate, Context context) {

        //parse the template
        int id = mLastUsedTemplate.getId();
        int duration = mLastUsedTemplate.getDuration();
        String name = mLastUsedTemplate.getName();
        String type = mLastUsedTemplate.getType();
        boolean canUserEdit = mLastUsedTemplate.canUserEdit();

        List<TemplateSegment> mTemplateSegmentList =
                mLastUsedTemplate.getTemplateSegmentList();

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("id", id);
            jobj.put("name", name);
            jobj.put("duration", duration);
            jobj.put("type", type);
            jobj.put("user_can_edit", canUserEdit);

            JSONArray jsonTemplateSegmentArray = new JSONArray();

            if (mTemplateSegmentList != null) {
                for (int i = 0; i < mTemplateSegmentList.size(); i++) {
                    JSONObject mJsonSeg = new JSONObject();
                    int segId = mTemplateSegmentList.get(i).getTemplateId();
                    int segDuration = mTemplateSegmentList.get(i).getTemplateDuration();
                    String segTitle = mTemplateSegmentList.get(i).getTemplateTitle();
                    String segImageUrl = mTemplateSegmentList.get(i).getTemplateImageUrl();
                    mJsonSeg.put("id", segId);
                    mJsonSeg.put("title", segTitle);
                    mJsonSeg.put("duration", segDuration);
                    mJsonSeg.put("image_url", segImageUrl);
                    jsonTemplateSegmentArray.put(mJsonSeg);
                }
            }

            jobj.put("segments", jsonTemplateSegmentArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }


    public static CustomTemplates JSONtoLastUsedTemplate(JSONObject jsonObject,
                                                         Context context) {

        // Reverses LastUsedTemplateToJSON. Top-level fields fall back to 0, empty text and false,
        // and segment fields to -1 and empty text; "segments" must be present.
        CustomTemplates mLastUsedTemplate = new CustomTemplates();
        //parse the template
        mLastUsedTemplate.setId(jsonObject.optInt("id"));
        mLastUsedTemplate.setName(jsonObject.optString("name"));
        mLastUsedTemplate.setDuration(jsonObject.optInt("duration"));
        mLastUsedTemplate.setType(jsonObject.optString("type"));
        mLastUsedTemplate.setCanUserEdit(jsonObject.optBoolean("user_can_edit"));

        List<TemplateSegment> mTemplateSegmentList = new ArrayList<>();
        JSONArray jsonSegments = jsonObject.optJSONArray("segments");
        for (int j = 0; j < jsonSegments.length(); j++) {
            try {
                JSONObject segJsonObj = jsonSegments.getJSONObject(j);
                int segId = segJsonObj.optInt("id", -1);
                int segDuration = segJsonObj.optInt("duration", -1);
                String segTitle = segJsonObj.optString("title", "");
                String imageUrl = segJsonObj.optString("image_url", "");
                TemplateSegment mTemplateSegment = new TemplateSegment(segId, segDuration, segTitle, imageUrl);
                mTemplateSegmentList.add(mTemplateSegment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The segment list is set once, after all entries are parsed, and holds only the entries
        // that were objects.
        mLastUsedTemplate.setTemplateSegmentList(mTemplateSegmentList);

        return mLastUsedTemplate;
    }

    /**
     * Parses a JSON object containing JSON objects that represent a list of
     * User objects into a CircleMembersPreview instance
     *
     * @param json The JSON object to parse.
     * @return The circle members preview instance
     */
    public static CircleMembersPreview JSONtoCircleMembersPreview(JSONObject json) {
        Log.e("WINSIGHT", json.toString());
        // The member count comes from the pagination total, not from the number of items, so a
        // page of 5 pictures can report 40 members. The response must hold both "pagination" and
        // "items".
        JSONObject paginationJSON = json.optJSONObject("pagination");
        Pagination pagination = JSONtoPagination(paginationJSON);

        List<String> profilePicUrls = new ArrayList<String>();
        JSONArray jsonInsights = json.optJSONArray("items");
        for (int i = 0; i < jsonInsights.length(); i++) {
            // Each item must be an object; a missing picture url is stored as an empty string.
            String url = jsonInsights.optJSONObject(i).optString("profile_picture_url");
            profilePicUrls.add(url);
        }

        CircleMembersPreview preview = new CircleMembersPreview(pagination.getTotal(), profilePicUrls);
        Log.e("WINSIGHT", String.valueOf(preview.getMemberCount()));
        Log.e("WINSIGHT", profilePicUrls.toString());
        return preview;
    }

    /**
     * Parses a JSON object that represents a Page<UserPreview>
     * object into an Page instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return The Page<UserPreview> instance.
     */
    public static Page<UserPreview> JSONtoUserPreviewPage(JSONObject jsonObject) {
        Page<UserPreview> userPage;

        // Uses the same page shape as the insight page: items go through JSONtoUserPreview, which
        // turns null items into null entries, plus the nested pagination.
        if (jsonObject == null) {
            return null;
        }

        List<UserPreview> users = new ArrayList<UserPreview>();
        JSONArray jsonUsers = jsonObject.optJSONArray("items");
        for (int i = 0; i < jsonUsers.length(); i++) {
            JSONObject jsonUser = jsonUsers.optJSONObject(i);
            UserPreview user = JSONtoUserPreview(jsonUser);
            users.add(user);
        }

        JSONObject paginationJSON = jsonObject.optJSONObject("pagination");
        Pagination pagination = JSONtoPagination(paginationJSON);

        userPage = new Page<UserPreview>();
        userPage.setPagination(pagination);
        userPage.setList(users);

        return userPage;
    }

    /**
     * Parses a JSON object that represents a UserPreview instance
     *
     * @param jsonObject The JSON object to parse.
     * @return The UserPreview instance.
     */
    public static UserPreview JSONtoUserPreview(JSONObject jsonObject) {
        UserPreview preview = null;

        if (jsonObject == null) {
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "JSONtoUserPreview() json is null");
            return null;
        }

        // A missing id gives 0 and missing texts give null; the circle level sits inside the
        // optional "circle" object.
        int id = jsonObject.optInt("id", 0);
        String name = jsonObject.optString("name", null);
        String role = jsonObject.optString("role", null);
        String profilePicUrl = jsonObject.optString("profile_picture_url", null);
        String circleExpertiseLevel = null;

        JSONObject circleJSON = jsonObject.optJSONObject("circle");
        if (circleJSON != null) {
            circleExpertiseLevel = circleJSON.optString("level", null);
        }

        // The level defaults to AUTHOR, and only the trimmed texts "STAR" and "EXPERT" change it.
        // " EXPERT " maps to EXPERT, while "expert" or any unknown value stays AUTHOR, without the
        // exception valueOf would throw.
        UserCircleMembership.Level level = UserCircleMembership.Level.AUTHOR;
        if (circleExpertiseLevel != null && circleExpertiseLevel.trim().equals("STAR")) {
            level = UserCircleMembership.Level.STAR;
        } else if (circleExpertiseLevel != null && circleExpertiseLevel.trim().equals("EXPERT")) {
            level = UserCircleMembership.Level.EXPERT;
        }

        preview = new UserPreview(id, name, level, profilePicUrl, role);

        return preview;
    }


    /**
     * Parses a JSONObject that contains a CollectionsPreview object.
     *
     * @param jsonObject The json object that must be parsed.
     * @return The Collections.
     */
    public static Collections JSONtoCollectionPreview(JSONObject jsonObject) {

        Collections collection;
        ArrayList<Insight> orderedInsightList;
        ArrayList<Circle> circlesSharedInfoList;
        ArrayList<Community> commmunitySharedInfoList;

        if (jsonObject == null) {

            // Null input is logged and gives null.
            Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "JSONtoCollectionPreview() json is null");
            collection = null;

        } else {

            circlesSharedInfoList = new ArrayList<>();
            commmunitySharedInfoList = new ArrayList<>();

            int id = jsonObject.optInt("id", -1);
            String description = jsonObject.optString("description", null);
            String name = jsonObject.optString("name", null);
            String remoteUri = jsonObject.optString("url", null);
            User author = null;

            JSONObject jsonAuthor = jsonObject.optJSONObject("user");
            // An author is built only when "user" exists with a non-null name. It carries the id,
            // defaulting to 0, and the picture url through the builder.
            if (jsonAuthor != null && !jsonAuthor.isNull("name")) {
                String authorName = jsonAuthor.optString("name", null);
                String authorProfilePic = jsonAuthor.optString("profile_picture_url", null);
                int authorId = jsonAuthor.optInt("id");
                author = new ConcreteUser.UserBuilder(authorName).withId(authorId)
                        .withProfilePictureUrl(authorProfilePic).build();
            }
            int communityId;
            boolean isPersonal = false;
            JSONObject communityCollection = jsonObject.optJSONObject("community_collection");
            System.out.println("Collection ID: " + id + " " + communityCollection);
            // A "community_collection" object takes precedence: it supplies is_personal and one
            // community with an empty name, and the circle list stays empty. Only without it is
            // "circles" required, and its absence returns null.
            if (communityCollection != null) {
                isPersonal = communityCollection.optBoolean("is_personal");
                communityId = communityCollection.optInt("id", 0);
                Community community = new ConcreteCommunity.CommunityBuilder("")
                        .withId(communityId).build();

                commmunitySharedInfoList.add(community);
            } else {
                JSONArray jsonCircles = jsonObject.optJSONArray("circles");
                System.out.println("Collection ID: " + id + " " + jsonCircles);
                if (jsonCircles == null) {
                    Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() No circle objects in the collection JSON response." +
                            " An collection should have at least one insight. Returning null");
                    collection = null;
                    return collection;
                }


                for (int i = 0; i < jsonCircles.length(); i++) {
                    /** get all the circles info for a particular Collections */
                    JSONObject jsonCircle = jsonCircles.optJSONObject(i);
                    if (jsonCircle == null) {
                        Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() Circle object is null." +
                                " Continue to the next circle");
                        continue;
                    }

                    int circleId = jsonCircle.optInt("id", 0);
                    String circleName = jsonCircle.optString("name", "");

                    Circle circle = new ConcreteCircle();
                    circle.setId(circleId);
                    circle.setName(circleName);
                    circlesSharedInfoList.add(circle);
                }

            }

            // No insight data is parsed here. The list is filled with empty ConcreteInsight
            // objects so that its size equals "insights_count": a count of 3 yields three blank
            // insights, and the default -1 or a count of 0 yields none.
            int insightCount = jsonObject.optInt("insights_count", -1);
            orderedInsightList = new ArrayList<Insight>();
            for (int insightIndex = 0; insightIndex < insightCount; insightIndex++) {
                Insight insight = new ConcreteInsight();
                orderedInsightList.add(insight);
            }


            // "insight_thumbnails" must be present. Null or empty entries are skipped, so the list
            // may be shorter than the array.
            JSONArray jsonThumbnailUri = jsonObject.optJSONArray("insight_thumbnails");
            ArrayList<String> thumbnailUrlList = new ArrayList<String>();
            for (int i = 0; i < jsonThumbnailUri.length(); i++) {
                /** get all the thumbnail urls for a particular Collections */
                String thumbnailUri = jsonThumbnailUri.optString(i);
                if (TextUtils.isEmpty(thumbnailUri)) {

                    Logger.e(Logger.LogFor.HL_JSON, "JSONMarshal", "%s", "JSONMarshall.JSONtoCollections() thumbnail url object is null." +
                            " Continue to the next");
                    continue;

                } else {
                    thumbnailUrlList.add(thumbnailUri);
                }
            }

            // The view count comes from "unique_views_count" with default -1. The type and the
            // insight-circle list are passed as null, and the remote uri is set afterwards from
            // "url".
            int viewCount = jsonObject.optInt("unique_views_count", -1);
            collection = new ConcreteCollections(id, author, viewCount, null, name, description, thumbnailUrlList,
                    orderedInsightList, null, isPersonal, circlesSharedInfoList, commmunitySharedInfoList);
            collection.setRemoteUri(remoteUri);
        }

        return collection;
    }


    /**
     * Parses a JSON object that represents a Page<Collections>
     * object into an Page instance.
     *
     * @param jsonObject The JSON object to parse.
     * @return The Page<Collections> instance.
     */
    public static Page<Collections> JSONtoCollectionPreviewPage(JSONObject jsonObject) {
        Page<Collections> collectionsPage;

        // Uses the same page shape as the other page parsers: items go through
        // JSONtoCollectionPreview, rejected items stay as null entries, and the nested pagination
        // is added.
        if (jsonObject == null) {
            return null;
        }

        List<Collections> collections = new ArrayList<Collections>();
        JSONArray jsonCollections = jsonObject.optJSONArray("items");
        for (int i = 0; i < jsonCollections.length(); i++) {
            JSONObject jsonCollection = jsonCollections.optJSONObject(i);
            Collections collection = JSONtoCollectionPreview(jsonCollection);
            collections.add(collection);
        }

        JSONObject paginationJSON = jsonObject.optJSONObject("pagination");
        Pagination pagination = JSONtoPagination(paginationJSON);

        collectionsPage = new Page<Collections>();
        collectionsPage.setPagination(pagination);
        collectionsPage.setList(collections);

        return collectionsPage;
    }

    /**
     * Parses a JSONObject that contains ThemeDetails.
     *
     * @param o The JSONObject.
     * @return The ThemeDetails.
     */
    public static ThemeDetails JSONtoThemeDetails(JSONObject o) {
        ThemeDetails themeDetails;
        // Null input gives null; otherwise "theme", its "skin_rgba" array and its "logo_urls"
        // object must all be present.
        if (o == null) {
            themeDetails = null;
        } else {
            JSONObject themeJson = o.optJSONObject("theme");
            int themeId = themeJson.optInt("id");
            JSONArray skinColorJsonArray = themeJson.optJSONArray("skin_rgba");
            // The colour array is as long as the JSON array, not fixed at four, so [0.2,0.4,0.6,1]
            // gives four floats. A non-numeric entry becomes NaN through optDouble.
            float[] rgba = new float[skinColorJsonArray.length()];
            for (int i = 0; i < skinColorJsonArray.length(); i++) {
                rgba[i] = (float) skinColorJsonArray.optDouble(i);
            }
            JSONObject logoUrlsJson = themeJson.optJSONObject("logo_urls");
            Theme.LogoUrls logoUrls = new Theme.LogoUrls();
            // Each of the four logo urls defaults to an empty string when missing.
            logoUrls.setSmallLowResolustionUrl(
                    logoUrlsJson.optString("small_low_resolution_url"));
            logoUrls.setSmallHighResolustionUrl(
                    logoUrlsJson.optString("small_high_resolution_url"));
            logoUrls.setLargeLowResolustionUrl(
                    logoUrlsJson.optString("large_low_resolution_url"));
            logoUrls.setLargeHighResolustionUrl(
                    logoUrlsJson.optString("large_high_resolution_url"));
            Theme theme = new Theme();
            theme.setId(themeId);
            theme.setSkinRGBA(rgba);
            theme.setLogoUrls(logoUrls);

            themeDetails = new ThemeDetails();
            // The success flag is read from the outer object, next to "theme", and defaults to
            // false.
            themeDetails.setSuccess(o.optBoolean("success"));
            themeDetails.setTheme(theme);
        }
        return themeDetails;
    }

    /**
     * Translates ThemeDetails instance to JSON object.
     *
     * @param themeDetails The ThemeDetails.
     * @return The JSONObject.
     */
    public static JSONObject themeDetailsToJSON(ThemeDetails themeDetails) {
        JSONObject themeDetailsJSON;
        // Writes the same nesting that JSONtoThemeDetails reads, so the two round-trip. Null input
        // gives null, and the theme and its logo urls must be non-null.
        if (themeDetails == null) {
            themeDetailsJSON = null;
        } else {
            themeDetailsJSON = new JSONObject();
            JSONObject themeJSON = new JSONObject();
            JSONObject logoUrlsJSON = new JSONObject();
            JSONArray skinColorJsonArray = new JSONArray();
            try {
                for (int i = 0; i < themeDetails.getTheme().getSkinRGBA().length; i++) {
                    // Each float widens to double on the way in, so 0.1f is written as
                    // 0.10000000149011612. A NaN or infinite component makes put(double) throw,
                    // and the catch then returns an object missing the later keys.
                    skinColorJsonArray.put(themeDetails.getTheme().getSkinRGBA()[i]);
                }
                logoUrlsJSON.put("small_low_resolution_url",
                        themeDetails.getTheme().getLogoUrls().getSmallLowResolustionUrl());
                logoUrlsJSON.put("small_high_resolution_url",
                        themeDetails.getTheme().getLogoUrls().getSmallHighResolustionUrl());
                logoUrlsJSON.put("large_low_resolution_url",
                        themeDetails.getTheme().getLogoUrls().getLargeLowResolustionUrl());
                logoUrlsJSON.put("large_high_resolution_url",
                        themeDetails.getTheme().getLogoUrls().getLargeHighResolustionUrl());

                themeJSON.put("skin_rgba", skinColorJsonArray);
                themeJSON.put("id", themeDetails.getTheme().getId());
                themeJSON.put("logo_urls", logoUrlsJSON);

                themeDetailsJSON.put("success", themeDetails.isSuccess());
                themeDetailsJSON.put("theme", themeJSON);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return themeDetailsJSON;
    }
}
