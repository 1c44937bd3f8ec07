/*
 * Stand-in for the app's own backend (which can't be had) and for the sign-in service the Auth0
 * library talks to: the request handlers of the stand-in server. Every reply is computed from the
 * Store and from what the request sends, in the shapes the app's JSONMarshal reads.
 */
package com.belrelix.stubs.server;

import com.belrelix.stubs.server.StandInServer.Req;
import com.belrelix.stubs.server.StandInServer.Res;
import com.belrelix.stubs.server.Store.Build;
import com.belrelix.stubs.server.Store.Insight;
import com.belrelix.stubs.server.Store.LearningList;
import com.belrelix.stubs.server.Store.Named;
import com.belrelix.stubs.server.Store.Notification;
import com.belrelix.stubs.server.Store.Segment;
import com.belrelix.stubs.server.Store.Template;
import com.belrelix.stubs.server.Store.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The routes of the stand-in server and their handlers. Paths are matched segment by segment:
 * "#" is a number, "*" any one segment, "**" the rest of the path. Trailing slashes don't matter.
 */
class Api {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The swim-lane query keys of the insight URI lists, in the order they are looked for. */
    private static final String[] LANES = {"todays", "most-recent", "most-valuable", "most-builds", "most-popular"};

    final Store s;
    final String base;

    Api(Store store, String base) {
        this.s = store;
        this.base = base;
    }

    /** Registers every route; the boolean says whether it needs a signed-in user. */
    void routes(StandInServer.Router r) {
        // sign-in service, as the Auth0 library calls it
        r.add("POST", "/oauth/ro", false, this::signIn);
        r.add("POST", "/tokeninfo", false, this::tokenInfo);
        r.add("POST", "/dbconnections/change_password", false, this::changePassword);
        r.add("POST", "/delegation", false, this::delegation);
        // pages, uploads and media without a token
        r.add("GET", "/privacy-policy", false, this::privacyPage);
        r.add("PUT", "/uploads/thumbnails/#", false, q -> upload(q, false));
        r.add("PUT", "/uploads/videos/#", false, q -> upload(q, true));
        r.add("GET", "/media/**", false, this::media);
        // system and community
        r.add("GET", "/tags", true, q -> ok(o("tag_objects", named(s.tags.values()))));
        r.add("GET", "/categories", true, q -> ok(o("categories", named(s.categories.values()))));
        r.add("GET", "/themes/user", true, this::theme);
        r.add("GET", "/communities/#", true, this::community);
        r.add("GET", "/communities/#/features", true, this::features);
        // users
        r.add("GET", "/users/current", true, this::currentUser);
        r.add("PUT", "/users/current", true, this::updateUser);
        r.add("GET", "/users/#", true, q -> profileOf(q, q.num(0)));
        r.add("PUT", "/users/current/profile-picture", true, this::putPicture);
        r.add("DELETE", "/users/current/profile-picture", true, this::deletePicture);
        r.add("GET", "/users/current/news_trends", true, this::news);
        // insights
        r.add("POST", "/insights", true, this::createInsight);
        r.add("GET", "/insights/#", true, this::getInsight);
        r.add("PUT", "/insights/#", true, this::updateInsight);
        r.add("POST", "/insights/#/tags", true, this::addTags);
        r.add("DELETE", "/insights/#/tags/*", true, this::deleteTag);
        r.add("GET", "/insights/#/actionable-users", true, q -> voters(q, true));
        r.add("GET", "/insights/#/inspiring-users", true, q -> voters(q, false));
        r.add("GET", "/users/current/trending-insights", true, this::trendingInsights);
        r.add("GET", "/users/me/insights", true, this::myInsights);
        r.add("GET", "/users/current/insights", true, this::currentUserInsights);
        r.add("GET", "/users/current/personal-insights", true, this::personalInsights);
        r.add("GET", "/users/#/insights", true, q -> uriList(q, i -> i.authorId == q.num(0)));
        r.add("GET", "/circles/#/insights", true, q -> uriList(q, i -> i.circles.contains(q.num(0))));
        r.add("GET", "/categories/#/insights/*", true, q -> laneOf(q, i -> i.categories.contains(q.num(0))));
        r.add("GET", "/tags/#/insights/*", true, q -> laneOf(q, i -> i.tags.contains(q.num(0))));
        // builds
        r.add("GET", "/insights/#/builds", true, this::getBuilds);
        r.add("POST", "/insights/#/builds", true, this::addBuild);
        r.add("PUT", "/insights/#/builds/#", true, this::likeBuild);
        // learning lists
        r.add("GET", "/learning-lists/#", true, this::getList);
        r.add("POST", "/learning-lists", true, this::createList);
        r.add("PUT", "/learning-lists/#", true, this::updateList);
        r.add("GET", "/users/current/collections", true, q -> listPage(q, l -> l.ownerId == q.user.id, false));
        r.add("GET", "/users/#/collections", true, q -> listPage(q, l -> l.ownerId == q.num(0), false));
        r.add("GET", "/users/current/trending-collections", true, this::trendingLists);
        r.add("GET", "/users/#/learning-lists", true, this::learningListUris);
        r.add("GET", "/users/current/learning_lists_trending", true,
                q -> ok(o("uris", uris(sortedLists(q.user, l -> true), l -> uri("/learning-lists/" + l.id)))));
        r.add("POST", "/communities/#/collections", true, q -> shareList(q, false));
        r.add("PUT", "/communities/#/collections/#", true, q -> markSelection(q, false));
        r.add("DELETE", "/communities/#/collections/#", true, q -> unshareList(q, false));
        r.add("POST", "/circles/#/collections", true, q -> shareList(q, true));
        r.add("PUT", "/circles/#/collections/#", true, q -> markSelection(q, true));
        r.add("DELETE", "/circles/#/collections/#", true, q -> unshareList(q, true));
        // circles and leaderboards
        r.add("GET", "/circles/#", true, this::circle);
        r.add("GET", "/circles/#/users", true, this::circleMembers);
        r.add("GET", "/users/current/community", true, q -> ok(leaderboard(q.user, null)));
        r.add("GET", "/users/current/circles/#", true, this::circleLeaderboard);
        // notifications
        r.add("GET", "/users/current/notifications", true, this::notifications);
        r.add("GET", "/notifications/#", true, this::getNotification);
        r.add("PUT", "/notifications/#", true, this::readNotification);
        // templates
        r.add("GET", "/templates", true, this::listTemplates);
        r.add("POST", "/users/current/templates", true, q -> createTemplate(q, "personal", null));
        r.add("POST", "/communities/#/templates", true, q -> createTemplate(q, "community", q.num(0)));
        r.add("POST", "/circles/#/templates", true, q -> createTemplate(q, "circle", q.num(0)));
        r.add("PUT", "/templates/#", true, this::editTemplate);
        r.add("DELETE", "/templates/#", true, q -> deleteTemplate(q, null, null, q.num(0)));
        r.add("DELETE", "/users/current/templates/#", true, q -> deleteTemplate(q, "personal", null, q.num(0)));
        r.add("DELETE", "/communities/#/templates/#", true, q -> deleteTemplate(q, "community", q.num(0), q.num(1)));
        r.add("DELETE", "/circles/#/templates/#", true, q -> deleteTemplate(q, "circle", q.num(0), q.num(1)));
    }

    // ---------------------------------------------------------------- sign-in service

    /** Resource-owner login: username and password in, id/access/refresh tokens out. */
    private Res signIn(Req q) {
        // Only username and password are read; the client_id, connection, grant_type and scope
        // that Auth0's /oauth/ro requires are ignored, so a request without them still signs in
        // here.
        JSONObject b = q.json;
        User u = s.userByEmail(b.optString("username"));
        if (u == null || !u.password.equals(b.optString("password"))) {
            // the app recognises exactly this error and description (FullLoginService.onFail)
            return auth0Error(401, "invalid_user_password", "Wrong email or password.");
        }
        // The tokens are random 32-character hex strings, not the signed JWTs Auth0 returns as id
        // tokens, so they carry no claims to decode.
        String id = token(), refresh = token();
        s.tokens.put(id, u.id);
        s.refreshTokens.put(refresh, u.id);
        return ok(o("id_token", id, "access_token", token(), "token_type", "bearer", "refresh_token", refresh));
    }

    /** The profile of an id token; app_metadata names this server as the user's one community. */
    private Res tokenInfo(Req q) throws JSONException {
        // The id token is looked up in the store's map rather than having its signature and expiry
        // checked, as Auth0's tokeninfo does for a JWT.
        Integer id = s.tokens.get(q.json.optString("id_token"));
        if (id == null) return auth0Error(401, "invalid_token", "The id token is not valid.");
        User u = s.users.get(id);
        JSONObject community = o("url", base, "name", s.communityName);
        return ok(o("user_id", "auth0|" + u.id, "name", u.name, "nickname", u.username, "email", u.email,
                "picture", pictureUrl(u), "identities", new JSONArray(),
                "app_metadata", o("communities", new JSONArray().put(community))));
    }

    /** Sets a new password when one is sent; with the e-mail alone it only confirms the request. */
    private Res changePassword(Req q) {
        // No e-mail is sent here, unlike Auth0, which mails a reset link; a non-empty password in
        // the body is set on the user at once instead.
        User u = s.userByEmail(q.json.optString("email"));
        String password = str(q.json, "password");
        if (u != null && password != null && !password.isEmpty()) u.password = password;
        return new Res(200, "text/plain; charset=utf-8",
                "We've just sent you an email to reset your password.".getBytes(StandardCharsets.UTF_8));
    }

    /** Swaps a refresh token (or a valid id token) for a new id token. */
    private Res delegation(Req q) {
        // Only the refresh or id token is read; the client_id, grant_type and target that Auth0's
        // delegation endpoint also requires are ignored.
        Integer id = s.refreshTokens.get(q.json.optString("refresh_token"));
        if (id == null) id = s.tokens.get(q.json.optString("id_token"));
        if (id == null) return auth0Error(401, "invalid_refresh_token", "The refresh token is not valid.");
        String t = token();
        s.tokens.put(t, id);
        return ok(o("id_token", t, "token_type", "Bearer", "expires_in", 36000));
    }

    private static Res auth0Error(int status, String error, String description) {
        return new Res(status, StandInServer.JSON_TYPE,
                o("error", error, "error_description", description).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- system and community

    private Res theme(Req q) throws JSONException {
        JSONObject t = s.community.getJSONObject("theme");
        JSONObject logos = new JSONObject();
        for (String size : new String[]{"small_low", "small_high", "large_low", "large_high"}) {
            logos.put(size + "_resolution_url", uri("/media/logo/" + size + ".png"));
        }
        return ok(o("success", true, "theme", o("id", t.getInt("id"), "skin_rgba", t.getJSONArray("skin_rgba"),
                "logo_urls", logos)));
    }

    private Res community(Req q) throws JSONException {
        if (q.num(0) != s.communityId) return notFound();
        JSONObject c = s.community;
        JSONObject dynamics = new JSONObject(c.getJSONObject("dynamics_configuration").toString());
        if (dynamics.getString("crm_server_url").startsWith("/")) {
            dynamics.put("crm_server_url", base + dynamics.getString("crm_server_url"));
        }
        return ok(o("id", s.communityId, "name", c.getString("name"), "privacy_version", s.privacyVersion,
                "privacy_uri", privacyUri(), "dynamics_configuration", dynamics,
                "salesforce_configuration", c.getJSONObject("salesforce_configuration")));
    }

    private Res features(Req q) throws JSONException {
        if (q.num(0) != s.communityId) return notFound();
        return ok(o("features", s.community.getJSONArray("features")));
    }

    private boolean hasFeature(String name) throws JSONException {
        for (Object f : Store.iter(s.community.getJSONArray("features"))) {
            if (((JSONObject) f).getString("name").equals(name)) return true;
        }
        return false;
    }

    /** The privacy policy page is given without a scheme: the app prepends "http://". */
    private String privacyUri() {
        return base.substring(base.indexOf("://") + 3) + "/privacy-policy";
    }

    private Res privacyPage(Req q) throws JSONException {
        JSONObject texts = s.community.getJSONObject("privacy_policy");
        String lang = q.q("lang");
        JSONArray text = texts.optJSONArray(lang == null ? "en" : lang);
        if (text == null) text = texts.getJSONArray("en");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(text.getString(0))).append("</title></head><body><h1>").append(esc(text.getString(0)))
                .append("</h1><p>").append(esc(s.communityName)).append(", version ")
                .append(esc(s.privacyVersion)).append("</p>");
        for (int i = 1; i < text.length(); i++) html.append("<p>").append(esc(text.getString(i))).append("</p>");
        html.append("</body></html>");
        return new Res(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- users

    private Res currentUser(Req q) throws JSONException {
        if ("engagement-statuses".equals(q.q("only-fields"))) {
            // this week against the week before
            LocalDateTime now = now(), weekAgo = now.minusDays(7), twoWeeksAgo = now.minusDays(14);
            int[] views = new int[2], votes = new int[2], builds = new int[2];
            for (Insight i : s.insights.values()) {
                if (i.authorId != q.user.id) continue;
                count(i.views.values(), weekAgo, twoWeeksAgo, views);
                count(i.actionable.values(), weekAgo, twoWeeksAgo, votes);
                count(i.inspiring.values(), weekAgo, twoWeeksAgo, votes);
            }
            for (Build b : s.builds.values()) {
                if (b.authorId == q.user.id) count(List.of(b.created), weekAgo, twoWeeksAgo, builds);
            }
            return ok(o("more_views", views[0] > views[1], "more_insightful", votes[0] > votes[1],
                    "more_builds", builds[0] > builds[1]));
        }
        return profileOf(q, q.user.id);
    }

    private static void count(Collection<LocalDateTime> times, LocalDateTime from, LocalDateTime before, int[] into) {
        for (LocalDateTime t : times) {
            if (!t.isBefore(from)) into[0]++;
            else if (!t.isBefore(before)) into[1]++;
        }
    }

    /** One URL, four bodies: device registration, privacy acceptance, e-mail digest, trending push. */
    private Res updateUser(Req q) throws JSONException {
        User u = q.user;
        JSONObject b = q.json;
        if (b.has("device_class")) u.deviceClass = b.getString("device_class");
        if (b.has("apn_token")) u.apnToken = b.getString("apn_token");
        if (b.has("privacy_version")) u.privacyAccepted = b.getString("privacy_version");
        if (b.has("email_digest")) u.emailDigest = b.getInt("email_digest");
        if (b.has("ios_trending_notification")) u.trending = b.getInt("ios_trending_notification");
        JSONObject reply = o("id", u.id, "username", u.username, "email_digest", u.emailDigest,
                "ios_trending_notification", u.trending);
        // both keys only while the user has not accepted the current version
        if (!s.privacyVersion.equals(u.privacyAccepted)) {
            reply.put("privacy_version", s.privacyVersion);
            reply.put("privacy_uri", privacyUri());
        }
        return ok(reply);
    }

    private Res profileOf(Req q, int id) throws JSONException {
        User u = s.users.get(id);
        return u == null ? notFound() : ok(profile(u, q.user));
    }

    /** The profile with its statistics, counted from the store as the viewer may see it. */
    private JSONObject profile(User u, User viewer) throws JSONException {
        int text = 0, video = 0, views = 0, actionable = 0, inspired = 0;
        int[] badges = new int[4];
        Map<Integer, Integer> usedTags = new LinkedHashMap<>(), viewedTags = new LinkedHashMap<>();
        for (Insight i : s.insights.values()) {
            if (i.authorId == u.id && i.published && (!i.personal || viewer.id == u.id)) {
                if (i.type.equals("VIDEO")) video++; else text++;
                views += i.views.size();
                actionable += i.actionable.size();
                inspired += i.inspiring.size();
                badges[badge(i)]++;
                for (int t : i.tags) usedTags.merge(t, 1, Integer::sum);
            }
            if (i.views.containsKey(u.id)) {
                for (int t : i.tags) viewedTags.merge(t, 1, Integer::sum);
            }
        }
        int builds = 0;
        for (Build b : s.builds.values()) if (b.authorId == u.id) builds++;
        int n = text + video;
        JSONArray circles = new JSONArray();
        u.circles.forEach((cid, m) -> circles.put(o("id", cid, "name", s.circles.get(cid).name,
                "moderator", m.moderator(), "level", m.level())));
        List<String> lists = new ArrayList<>();
        for (LearningList l : s.lists.values()) {
            if (l.ownerId == u.id && readable(l, viewer)) lists.add(uri("/learning-lists/" + l.id));
        }
        return o("id", u.id, "name", u.name, "username", u.username, "email_digest", u.emailDigest,
                "ios_trending_notification", u.trending, "profile_picture_url", pictureUrl(u), "bookmark_url", "",
                "role", u.role, "location", u.location,
                "home_circle", o("id", u.homeCircle, "name", s.circles.get(u.homeCircle).name),
                "circles", circles,
                "community", o("id", s.communityId, "name", s.communityName, "moderator", u.communityModerator),
                "user_top_tag_objects", topTags(usedTags), "user_top_viewed_tag_objects", topTags(viewedTags),
                "text_insight_count", text, "video_insight_count", video,
                "gold_badges", badges[3], "silver_badges", badges[2], "bronze_badges", badges[1],
                "builds_count", builds, "view_count", views,
                // the app multiplies these by the insight count; the small excess keeps the
                // product from falling just short of the whole vote count
                "inspired_average", n == 0 ? 0.0 : (inspired + 0.001) / n,
                "applicable_average", n == 0 ? 0.0 : (actionable + 0.001) / n,
                "learning_lists", new JSONArray(lists));
    }

    private JSONArray topTags(Map<Integer, Integer> counts) {
        List<Map.Entry<Integer, Integer>> e = new ArrayList<>(counts.entrySet());
        e.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray a = new JSONArray();
        for (int k = 0; k < Math.min(3, e.size()); k++) {
            Named t = s.tags.get(e.get(k).getKey());
            a.put(o("id", t.id, "name", t.name));
        }
        return a;
    }

    private Res putPicture(Req q) {
        String picture = q.json.optString("picture_string", "");
        if (picture.isEmpty()) return error(400, "picture_string is missing");
        s.media.remove(q.user.picture);
        q.user.picture = store("users/" + q.user.id + "-" + s.nextId() + ".jpg",
                Base64.getMimeDecoder().decode(picture), q.json.optString("picture_type", "image/jpeg"));
        return ok(o("profile_picture_url", pictureUrl(q.user)));
    }

    private Res deletePicture(Req q) {
        if (q.user.picture == null) return error(404, "No profile picture");
        s.media.remove(q.user.picture);
        q.user.picture = null;
        return ok(new JSONObject());
    }

    /** The week's most valuable insight as the news of the day. */
    private Res news(Req q) {
        LocalDateTime weekAgo = now().minusDays(7);
        List<Insight> l = insights(q.user, i -> !i.created.isBefore(weekAgo), "value", false);
        Insight top = l.isEmpty() ? null : l.get(0);
        return ok(o("news", o("title", "Trending this week",
                "headline", top == null ? "No new insights this week" : top.title,
                "body", top == null ? "" : value(top) + " votes, " + buildsOf(top.id).size() + " builds, "
                        + top.views.size() + " views")));
    }

    // ---------------------------------------------------------------- insights

    private Res createInsight(Req q) throws JSONException {
        JSONObject b = q.json;
        String type = b.optString("type");
        String title = b.optString("title", "").trim();
        if (title.isEmpty()) return error(400, "An insight needs a title");
        if (!type.equals("TEXT") && !type.equals("VIDEO")) return error(400, "Unknown insight type " + type);
        Insight i = new Insight();
        i.id = s.nextId();
        i.authorId = q.user.id;
        i.type = type;
        i.title = title;
        i.description = str(b, "description");
        i.link = str(b, "url");
        i.mood = str(b, "mood");
        i.personal = b.optBoolean("is_personal");
        JSONArray circles = b.optJSONArray("circles");
        for (int k = 0; circles != null && k < circles.length(); k++) {
            if (!s.circles.containsKey(circles.getInt(k))) return error(400, "Unknown circle " + circles.get(k));
            i.circles.add(circles.getInt(k));
        }
        JSONArray tags = b.optJSONArray("user_tags");
        for (int k = 0; tags != null && k < tags.length(); k++) {
            if (!tags.getString(k).trim().isEmpty()) i.tags.add(s.tagNamed(tags.getString(k).trim()).id);
        }
        if (type.equals("TEXT")) {
            JSONArray bodys = b.optJSONArray("bodys");
            if (bodys != null) {
                i.bodys = new ArrayList<>();
                for (Object part : Store.iter(bodys)) i.bodys.add(String.valueOf(part));
            } else {
                i.body = b.optString("body", "");
            }
            i.includeThumbnail = b.optBoolean("include_thumbnail");
        }
        // a text insight without a thumbnail has nothing to upload, so it is out at once; the
        // others wait for the "upload complete" marks
        i.published = type.equals("TEXT") && !i.includeThumbnail;
        i.created = i.modified = now();
        s.insights.put(i.id, i);
        return ok(o("uri", uri("/insights/" + i.id),
                "thumbnail_upload_urls", uri("/uploads/thumbnails/" + i.id),
                "video_upload_urls", new JSONArray().put(uri("/uploads/videos/" + i.id)),
                // no "url" in the signed-upload objects: the app then uses the plain uploads above
                "sigv4_thumbnail_upload_urls", o("fields", new JSONObject()),
                "sigv4_video_upload_urls", new JSONArray().put(o("fields", new JSONObject()))));
    }

    private Res getInsight(Req q) throws JSONException {
        Insight i = s.insights.get(q.num(0));
        if (i == null || !readable(i, q.user)) return notFound();
        return ok(insightFull(i, q.user));
    }

    /** The PUT variants: view, votes, flag, circles, categories, e-mail export, upload marks. */
    private Res updateInsight(Req q) throws JSONException {
        Insight i = s.insights.get(q.num(0));
        User u = q.user;
        if (i == null || !readable(i, u)) return notFound();
        JSONObject b = q.json;
        LocalDateTime now = now();
        if (b.optBoolean("view")) i.views.put(u.id, now);
        if (b.has("applicable")) vote(i, i.actionable, u, b.getBoolean("applicable"), "notification_actionable_vote");
        if (b.has("inspired")) vote(i, i.inspiring, u, b.getBoolean("inspired"), "notification_inspiring_vote");
        if (b.has("inappropriate")) {
            if (b.getBoolean("inappropriate")) i.flags.add(u.id); else i.flags.remove(u.id);
        }
        JSONArray add = b.optJSONArray("add_circles");
        for (int k = 0; add != null && k < add.length(); k++) {
            if (!s.circles.containsKey(add.getInt(k))) return error(400, "Unknown circle " + add.get(k));
            i.circles.add(add.getInt(k));
            i.personal = false;
            i.modified = now;
        }
        JSONArray categories = b.optJSONArray("categories");
        for (int k = 0; categories != null && k < categories.length(); k++) {
            if (!s.categories.containsKey(categories.getInt(k))) return error(400, "Unknown category " + categories.get(k));
            i.categories.add(categories.getInt(k));
            i.modified = now;
        }
        if (b.optBoolean("export") && !hasFeature("Email Me")) {
            return error(403, "E-mail export is not enabled in this community");
        }
        if (b.has("thumbnail_upload_complete") || b.has("video_upload_complete")) {
            if (i.authorId != u.id) return error(403, "Only the author completes uploads");
            boolean thumbnailDone = !i.includeThumbnail || b.optBoolean("thumbnail_upload_complete") || i.thumbnail != null;
            boolean videoDone = !i.type.equals("VIDEO") || b.optBoolean("video_upload_complete");
            if (thumbnailDone && videoDone && !i.published) {
                i.published = true;
                i.created = i.modified = now;
            }
        }
        return ok(o("id", i.id, "actionable_count", i.actionable.size(), "inspiration_count", i.inspiring.size(),
                "view_count", i.views.size(), "published", i.published,
                "exported_to", b.optBoolean("export") ? u.email : null));
    }

    private void vote(Insight i, Map<Integer, LocalDateTime> votes, User u, boolean on, String key) {
        if (on && votes.put(u.id, now()) == null) {
            i.modified = now();
            notify(i.authorId, u, key, i.id, "INSIGHT", u.name, i.title);
        } else if (!on) {
            votes.remove(u.id);
        }
    }

    /** Adds the tag sent by name (created when new) and the one sent by id. */
    private Res addTags(Req q) throws JSONException {
        Insight i = s.insights.get(q.num(0));
        if (i == null || !readable(i, q.user)) return notFound();
        JSONArray tags = q.json.getJSONArray("tags");
        for (int t = 0; t < tags.length(); t++) {
            JSONObject tag = tags.getJSONObject(t);
            String name = tag.optString("name", "").trim();
            if (!name.isEmpty()) i.tags.add(s.tagNamed(name).id);
            if (tag.has("id")) {
                if (!s.tags.containsKey(tag.getInt("id"))) return error(400, "Unknown tag " + tag.get("id"));
                i.tags.add(tag.getInt("id"));
            }
        }
        i.modified = now();
        return ok(o("tags", tagsOf(i)));
    }

    private Res deleteTag(Req q) {
        Insight i = s.insights.get(q.num(0));
        if (i == null || !readable(i, q.user)) return notFound();
        for (int t : i.tags) {
            if (s.tags.get(t).name.equalsIgnoreCase(q.arg(1))) {
                i.tags.remove(t);
                return ok(o("tags", tagsOf(i)));
            }
        }
        return error(404, "The insight has no tag " + q.arg(1));
    }

    /** The users who marked the insight actionable (or inspiring), latest first. */
    private Res voters(Req q, boolean actionable) throws JSONException {
        Insight i = s.insights.get(q.num(0));
        if (i == null || !readable(i, q.user)) return notFound();
        List<Map.Entry<Integer, LocalDateTime>> votes = new ArrayList<>((actionable ? i.actionable : i.inspiring).entrySet());
        Collections.reverse(votes);
        return ok(page(votes, q, 20, e -> userPreview(s.users.get(e.getKey()), s.users.get(e.getKey()).homeCircle)));
    }

    /** INS-8: the paged, filtered trending insights. */
    private Res trendingInsights(Req q) throws JSONException {
        User u = q.user;
        List<String> circles = q.all("circles"), categories = q.all("categories");
        String watched = q.q("already-watched");
        Integer days = q.qi("last-days");
        LocalDateTime from = days == null ? null : now().minusDays(days);
        Predicate<Insight> filter = i -> (circles.isEmpty() || circles.stream().anyMatch(c -> i.circles.contains(Integer.valueOf(c))))
                && (categories.isEmpty() || categories.stream().anyMatch(c -> i.categories.contains(Integer.valueOf(c))))
                && (watched == null || i.views.containsKey(u.id) == Boolean.parseBoolean(watched))
                && (from == null || !i.created.isBefore(from));
        List<Insight> l = insights(u, filter, q.q("order-by"), "asc".equals(q.q("order")));
        return ok(page(l, q, 8, i -> insightPreview(i, u)));
    }

    /** INS-9: the user's own insights, personal ones too, as a page. */
    private Res myInsights(Req q) throws JSONException {
        List<Insight> l = insights(q.user, i -> i.authorId == q.user.id, q.q("order-by"), false);
        return ok(page(l, q, 8, i -> insightPreview(i, q.user)));
    }

    /** /users/current/insights: the search, or a URI list chosen by its query keys. */
    private Res currentUserInsights(Req q) {
        if (q.q("search") != null) return search(q);
        return uriList(q, i -> !"1".equals(q.q("users-own")) || i.authorId == q.user.id);
    }

    private Res personalInsights(Req q) {
        List<Insight> l = insights(q.user, i -> i.authorId == q.user.id && i.personal, q.q("order-by"), false);
        return ok(insightUris(l));
    }

    /**
     * An insight URI list: the swim-lane key (todays, most-recent, most-valuable, most-builds,
     * most-popular) gives the order and its value the count; channels=1 keeps channel circles,
     * last-days the recent insights, last-days-activity the recently viewed ones.
     */
    private Res uriList(Req q, Predicate<Insight> scope) {
        String lane = null;
        for (String l : LANES) if (q.q(l) != null && lane == null) lane = l;
        Integer count = lane == null ? null : q.qi(lane);
        int limit = count == null ? Integer.MAX_VALUE : count;
        Integer days = "todays".equals(lane) ? Integer.valueOf(1) : q.qi("last-days");
        Integer activityDays = q.qi("last-days-activity");
        LocalDateTime now = now();
        LocalDateTime from = days == null ? null : now.minusDays(days);
        LocalDateTime active = activityDays == null ? null : now.minusDays(activityDays);
        boolean channels = "1".equals(q.q("channels"));
        Predicate<Insight> filter = scope.and(i -> from == null || !i.created.isBefore(from))
                .and(i -> !channels || i.circles.stream().anyMatch(c -> s.circles.get(c).channel))
                .and(i -> active == null || i.views.values().stream().anyMatch(t -> !t.isBefore(active)));
        List<Insight> l = insights(q.user, filter, lane, false);
        return ok(insightUris(l.subList(0, Math.min(limit, l.size()))));
    }

    /** Category and tag swim lanes: a page when paged, else a URI list. */
    private Res laneOf(Req q, Predicate<Insight> scope) throws JSONException {
        List<Insight> l = insights(q.user, scope, q.arg(1), false);
        if (q.q("page") == null) return ok(insightUris(l));
        return ok(page(l, q, 8, i -> insightPreview(i, q.user)));
    }

    /** SRCH-1: insights, tags, circles, authors and categories whose text holds the search. */
    private Res search(Req q) {
        String text = q.q("search").trim().toLowerCase();
        Integer days = q.qi("last-days");
        LocalDateTime from = days == null ? null : now().minusDays(days);
        List<Insight> found = insights(q.user, i -> (from == null || !i.created.isBefore(from)) && matches(i, text), "most-recent", false);
        JSONArray tagNames = new JSONArray(), tagObjects = new JSONArray(), circleNames = new JSONArray(),
                circleUris = new JSONArray(), authorNames = new JSONArray(), authorUris = new JSONArray();
        for (Named t : s.tags.values()) {
            if (t.name.toLowerCase().contains(text)) {
                tagNames.put(t.name);
                tagObjects.put(o("id", t.id, "name", t.name));
            }
        }
        for (Store.Circle c : s.circles.values()) {
            if (c.name.toLowerCase().contains(text)) {
                circleNames.put(c.name);
                circleUris.put(uri("/circles/" + c.id));
            }
        }
        for (User u : s.users.values()) {
            if (u.name.toLowerCase().contains(text) || u.username.toLowerCase().contains(text)) {
                authorNames.put(u.name);
                authorUris.put(uri("/users/" + u.id));
            }
        }
        List<Named> categories = new ArrayList<>();
        for (Named c : s.categories.values()) if (c.name.toLowerCase().contains(text)) categories.add(c);
        return ok(o("search_results", o("tags", tagNames, "tag_objects", tagObjects,
                "insights", uris(found, i -> uri("/insights/" + i.id)),
                "circle_names", circleNames, "circles", circleUris, "author_names", authorNames, "authors", authorUris,
                "categories", named(categories))));
    }

    private boolean matches(Insight i, String text) {
        StringBuilder all = new StringBuilder(i.title).append(' ').append(i.description).append(' ').append(i.body);
        if (i.bodys != null) all.append(' ').append(String.join(" ", i.bodys));
        for (int t : i.tags) all.append(' ').append(s.tags.get(t).name);
        return all.toString().toLowerCase().contains(text);
    }

    // ---------------------------------------------------------------- builds

    private Res getBuilds(Req q) {
        Insight i = s.insights.get(q.num(0));
        if (i == null || !readable(i, q.user)) return notFound();
        JSONArray a = new JSONArray();
        for (Build b : buildsOf(i.id)) a.put(buildJson(b));
        return ok(o("builds", a));
    }

    private Res addBuild(Req q) {
        Insight i = s.insights.get(q.num(0));
        if (i == null || !readable(i, q.user)) return notFound();
        String text = q.json.optString("text", "").trim();
        if (text.isEmpty()) return error(400, "A build needs a text");
        Build b = new Build();
        b.id = s.nextId();
        b.insightId = i.id;
        b.authorId = q.user.id;
        b.text = text;
        b.link = str(q.json, "url");
        b.created = i.modified = now();
        s.builds.put(b.id, b);
        notify(i.authorId, q.user, "notification_build_added", i.id, "INSIGHT", q.user.name, i.title);
        return ok(buildJson(b));
    }

    private Res likeBuild(Req q) {
        Build b = s.builds.get(q.num(1));
        if (b == null || b.insightId != q.num(0) || !readable(s.insights.get(b.insightId), q.user)) return notFound();
        if (q.json.optBoolean("like", true)) {
            if (b.likes.add(q.user.id)) {
                notify(b.authorId, q.user, "notification_build_liked", b.insightId, "INSIGHT", q.user.name,
                        s.insights.get(b.insightId).title);
            }
        } else {
            b.likes.remove(q.user.id);
        }
        return ok(buildJson(b));
    }

    // ---------------------------------------------------------------- learning lists

    private Res getList(Req q) throws JSONException {
        LearningList l = s.lists.get(q.num(0));
        if (l == null || !readable(l, q.user)) return notFound();
        return ok(listFull(l, q.user));
    }

    private Res createList(Req q) throws JSONException {
        String name = q.json.optString("name", "").trim();
        if (name.isEmpty()) return error(400, "A learning list needs a name");
        LearningList l = new LearningList();
        l.id = s.nextId();
        l.ownerId = q.user.id;
        l.name = name;
        l.description = q.json.optString("description", "");
        l.created = now();
        Res added = addToList(l, q.json.optJSONArray("insights"), q.user);
        if (added != null) return added;
        s.lists.put(l.id, l);
        return ok(o("uri", uri("/learning-lists/" + l.id), "type", listType(l)));
    }

    private Res addToList(LearningList l, JSONArray ids, User u) throws JSONException {
        for (int k = 0; ids != null && k < ids.length(); k++) {
            Insight i = s.insights.get(ids.getInt(k));
            if (i == null || !readable(i, u)) return error(404, "No insight " + ids.get(k));
            if (!l.insights.contains(i.id)) {
                l.insights.add(i.id);
                notify(i.authorId, u, "notification_learning_list_added", i.id, "INSIGHT", u.name, i.title);
            }
        }
        return null;
    }

    /** COL-10: views by anyone; adding, renaming, making personal, removing and reordering by the owner. */
    private Res updateList(Req q) throws JSONException {
        LearningList l = s.lists.get(q.num(0));
        User u = q.user;
        if (l == null || !readable(l, u)) return notFound();
        JSONObject b = q.json;
        if (b.optBoolean("views")) l.views.add(u.id);
        boolean changes = b.has("insights") || b.has("name") || b.has("is_personal") || b.has("type")
                || b.has("delete_insights") || b.has("reordered_insights");
        if (changes && l.ownerId != u.id) return error(403, "Only the owner changes a learning list");
        Res added = addToList(l, b.optJSONArray("insights"), u);
        if (added != null) return added;
        if (b.has("name")) {
            if (b.getString("name").trim().isEmpty()) return error(400, "A learning list needs a name");
            l.name = b.getString("name").trim();
        }
        String type = b.optString("type", "");
        if (b.optBoolean("is_personal") || type.equalsIgnoreCase("personal") || type.equals("PRIVATE")) {
            l.personal = true;
            l.circles.clear();
            l.communities.clear();
        } else if (type.equalsIgnoreCase("community")) {
            l.communities.putIfAbsent(s.communityId, false);
            l.personal = false;
        }
        JSONArray delete = b.optJSONArray("delete_insights");
        for (int k = 0; delete != null && k < delete.length(); k++) l.insights.remove(Integer.valueOf(delete.getInt(k)));
        // moved insights take their 1-based positions; the others fill the free places in their order
        JSONArray reorder = b.optJSONArray("reordered_insights");
        if (reorder != null) {
            List<Integer> placed = new ArrayList<>(Collections.nCopies(l.insights.size(), (Integer) null));
            for (Object m : Store.iter(reorder)) {
                int id = ((JSONObject) m).getInt("id"), p = ((JSONObject) m).getInt("position") - 1;
                if (l.insights.contains(id) && !placed.contains(id) && p >= 0 && p < placed.size()) placed.set(p, id);
            }
            List<Integer> rest = new ArrayList<>(l.insights);
            rest.removeAll(placed);
            for (int k = 0, r = 0; k < placed.size(); k++) if (placed.get(k) == null) placed.set(k, rest.get(r++));
            l.insights = placed;
        }
        return ok(o("uri", uri("/learning-lists/" + l.id), "type", listType(l), "views", l.views.size()));
    }

    /** A page of list previews; shared lists of others only where the user may see them. */
    private Res listPage(Req q, Predicate<LearningList> filter, boolean byViews) throws JSONException {
        List<LearningList> l = byViews ? sortedLists(q.user, filter) : new ArrayList<>();
        if (!byViews) {
            for (LearningList x : s.lists.values()) if (filter.test(x) && readable(x, q.user)) l.add(x);
            Collections.reverse(l);
        }
        Integer thumbs = q.qi("insight_thumbnails");
        return ok(page(l, q, 8, x -> listPreview(x, q.user, thumbs == null ? 2 : thumbs)));
    }

    /** COL-3, filtered by type: personal, selection, my_circles, community (none: all). */
    private Res trendingLists(Req q) throws JSONException {
        User u = q.user;
        String type = q.q("type");
        Predicate<LearningList> filter = type == null ? l -> true : switch (type) {
            case "personal" -> l -> l.ownerId == u.id && l.personal;
            case "selection" -> l -> isSelection(l, u);
            case "my_circles" -> l -> l.circles.keySet().stream().anyMatch(u.circles::containsKey);
            case "community" -> l -> !l.communities.isEmpty();
            default -> l -> false;
        };
        return listPage(q, filter, true);
    }

    /** COL-4..7: the learning-list URIs of a user's tabs (circles, selections, community, created). */
    private Res learningListUris(Req q) {
        User x = s.users.get(q.num(0));
        if (x == null) return notFound();
        Predicate<LearningList> filter;
        if ("1".equals(q.q("archives"))) filter = l -> isSelection(l, x);
        else if ("1".equals(q.q("sponsored"))) filter = l -> !l.communities.isEmpty();
        else if ("0".equals(q.q("archives")) || "0".equals(q.q("sponsored")))
            filter = l -> l.circles.keySet().stream().anyMatch(x.circles::containsKey);
        else filter = l -> l.ownerId == x.id;
        return ok(o("uris", uris(sortedLists(q.user, filter), l -> uri("/learning-lists/" + l.id))));
    }

    private boolean isSelection(LearningList l, User u) {
        return l.communities.containsValue(true)
                || l.circles.entrySet().stream().anyMatch(e -> e.getValue() && u.circles.containsKey(e.getKey()));
    }

    /** COL-11/14: shares the list with the community or a circle. */
    private Res shareList(Req q, boolean circle) throws JSONException {
        int target = q.num(0);
        if (circle ? !s.circles.containsKey(target) : target != s.communityId) return notFound();
        if (circle && !q.user.circles.containsKey(target)) return error(403, "Not a member of circle " + target);
        JSONArray ids = q.json.optJSONArray("collection_id");
        for (int k = 0; ids != null && k < ids.length(); k++) {
            LearningList l = s.lists.get(ids.getInt(k));
            if (l == null) return error(404, "No learning list " + ids.get(k));
            if (l.ownerId != q.user.id) return error(403, "Only the owner shares a learning list");
            (circle ? l.circles : l.communities).putIfAbsent(target, false);
            l.personal = false;
        }
        return ok(new JSONObject());
    }

    /** COL-12/15: a moderator marks (or unmarks) a shared list as a selection. */
    private Res markSelection(Req q, boolean circle) {
        LearningList l = s.lists.get(q.num(1));
        Map<Integer, Boolean> shares = l == null ? null : circle ? l.circles : l.communities;
        if (shares == null || !shares.containsKey(q.num(0))) return notFound();
        if (!moderates(q.user, circle ? q.num(0) : null)) return error(403, "Only moderators mark selections");
        shares.put(q.num(0), q.json.optBoolean("is_selection"));
        return ok(new JSONObject());
    }

    /**
     * COL-13/16: ends the sharing, if any (the app ends the community's whenever circles are
     * picked); a list shared nowhere is personal again.
     */
    private Res unshareList(Req q, boolean circle) {
        LearningList l = s.lists.get(q.num(1));
        Map<Integer, Boolean> shares = l == null ? null : circle ? l.circles : l.communities;
        if (shares == null) return notFound();
        if (l.ownerId != q.user.id && !moderates(q.user, circle ? q.num(0) : null)) {
            return error(403, "Only the owner or a moderator ends the sharing");
        }
        shares.remove(q.num(0));
        l.personal = l.circles.isEmpty() && l.communities.isEmpty();
        return ok(new JSONObject());
    }

    private List<LearningList> sortedLists(User u, Predicate<LearningList> filter) {
        List<LearningList> l = new ArrayList<>();
        for (LearningList x : s.lists.values()) if (filter.test(x) && readable(x, u)) l.add(x);
        l.sort(Comparator.comparingInt((LearningList x) -> x.views.size()).thenComparing(x -> x.created).reversed());
        return l;
    }

    // ---------------------------------------------------------------- circles and leaderboards

    private Res circle(Req q) {
        Store.Circle c = s.circles.get(q.num(0));
        if (c == null) return notFound();
        return ok(o("id", c.id, "name", c.name, "channel", c.channel, "members_count", members(c.id).size()));
    }

    private Res circleMembers(Req q) throws JSONException {
        if (!s.circles.containsKey(q.num(0))) return notFound();
        List<User> m = members(q.num(0));
        if ("random".equals(q.q("order-by"))) Collections.shuffle(m);
        return ok(page(m, q, 20, u -> userPreview(u, q.num(0))));
    }

    private List<User> members(int circleId) {
        List<User> m = new ArrayList<>();
        for (User u : s.users.values()) if (u.circles.containsKey(circleId)) m.add(u);
        m.sort(Comparator.comparing(u -> u.name));
        return m;
    }

    /** LDB-2: the circle's boards plus its leader, named by string resources of the app. */
    private Res circleLeaderboard(Req q) throws JSONException {
        if (!s.circles.containsKey(q.num(0))) return notFound();
        JSONObject board = leaderboard(q.user, q.num(0));
        JSONObject top = board.getJSONObject("most_insightful").getJSONArray("high_scores").optJSONObject(0);
        board.put("leader", o("loc_key_title", "competition_leader_title", "loc_key_msg", "competition_leader_msg",
                "loc_args_msg", new JSONArray().put(top == null ? "" : top.getString("name")).put("competition_most_insightful")));
        return ok(board);
    }

    /**
     * Votes received, builds written and views received by the community's (or a circle's)
     * members, counting only that circle's insights for a circle. Four rows at most: the top four,
     * or the top three and the user last.
     */
    private JSONObject leaderboard(User me, Integer circleId) throws JSONException {
        List<User> people = circleId == null ? new ArrayList<>(s.users.values()) : members(circleId);
        Map<Integer, int[]> scores = new LinkedHashMap<>();
        for (User u : people) scores.put(u.id, new int[3]);
        for (Insight i : s.insights.values()) {
            if (!i.published || i.personal || (circleId != null && !i.circles.contains(circleId))) continue;
            int[] sc = scores.get(i.authorId);
            if (sc != null) {
                sc[0] += value(i);
                sc[2] += i.views.size();
            }
            for (Build b : buildsOf(i.id)) if (scores.containsKey(b.authorId)) scores.get(b.authorId)[1]++;
        }
        String[] boards = {"most_insightful", "most_builds", "most_views"};
        JSONObject result = new JSONObject();
        for (int k = 0; k < 3; k++) {
            final int board = k;
            List<User> ranked = new ArrayList<>(people);
            ranked.sort(Comparator.comparingInt((User u) -> -scores.get(u.id)[board]).thenComparing(u -> u.name));
            List<User> shown = new ArrayList<>(ranked.subList(0, Math.min(4, ranked.size())));
            if (scores.containsKey(me.id) && !shown.contains(me) && shown.size() == 4) shown.set(3, me);
            JSONArray high = new JSONArray();
            for (User u : shown) {
                high.put(o("id", u.id, "name", u.name, "score", scores.get(u.id)[board], "current_user", u.id == me.id));
            }
            result.put(boards[k], o("high_scores", high));
        }
        return result;
    }

    // ---------------------------------------------------------------- notifications

    private void notify(int userId, User actor, String key, int refId, String type, String... args) {
        if (userId == actor.id) return;
        Notification n = new Notification();
        n.id = s.nextId();
        n.userId = userId;
        n.key = key;
        n.args = List.of(args);
        n.refId = refId;
        n.type = type;
        n.created = now();
        s.notifications.put(n.id, n);
    }

    /** NOT-1 (URI list, latest first) and NOT-4 (count=1: unread count) over last-days. */
    private Res notifications(Req q) {
        Integer days = q.qi("last-days");
        LocalDateTime from = days == null ? null : now().minusDays(days);
        List<Notification> l = new ArrayList<>();
        for (Notification n : s.notifications.values()) {
            if (n.userId == q.user.id && (from == null || !n.created.isBefore(from))) l.add(0, n);
        }
        if ("1".equals(q.q("count"))) return ok(o("new_count", (int) l.stream().filter(n -> !n.read).count()));
        return ok(o("uris", uris(l, n -> uri("/notifications/" + n.id))));
    }

    private Res getNotification(Req q) {
        Notification n = s.notifications.get(q.num(0));
        if (n == null || n.userId != q.user.id) return notFound();
        return ok(o("notification_key", n.key, "notification_key_args", new JSONArray(n.args),
                "read_status", n.read ? "1" : "0", "ref_id", n.refId, "type", n.type, "time_stamp", fmt(n.created)));
    }

    private Res readNotification(Req q) {
        Notification n = s.notifications.get(q.num(0));
        if (n == null || n.userId != q.user.id) return notFound();
        n.read = q.json.optBoolean("read_status", true);
        return ok(o("read_status", n.read ? "1" : "0"));
    }

    // ---------------------------------------------------------------- templates

    private Res listTemplates(Req q) throws JSONException {
        JSONArray a = new JSONArray();
        for (Template t : s.templates.values()) if (visible(t, q.user)) a.put(templateJson(t, q.user));
        return ok(o("templates", a));
    }

    private Res createTemplate(Req q, String type, Integer scope) throws JSONException {
        if (!hasFeature("Custom Templates")) return error(403, "Custom templates are not enabled in this community");
        if (type.equals("community") && (scope != s.communityId)) return notFound();
        if (type.equals("circle") && !s.circles.containsKey(scope)) return notFound();
        if (type.equals("community") && !q.user.communityModerator) {
            return error(403, "Only community moderators create community templates");
        }
        if (type.equals("circle") && !q.user.circles.containsKey(scope)) return error(403, "Not a member of this circle");
        JSONObject body = q.json.optJSONObject("template");
        if (body == null) return error(400, "The template is missing");
        Template t = new Template();
        t.id = s.nextId();
        t.ownerId = q.user.id;
        t.type = type;
        if (type.equals("community")) t.communityId = scope;
        if (type.equals("circle")) t.circleId = scope;
        Res bad = fillTemplate(t, body);
        if (bad != null) return bad;
        s.templates.put(t.id, t);
        return ok(templateJson(t, q.user));
    }

    private Res editTemplate(Req q) throws JSONException {
        Template t = s.templates.get(q.num(0));
        if (t == null || !visible(t, q.user)) return notFound();
        if (!canEdit(t, q.user)) return error(403, "You may not edit this template");
        Res bad = fillTemplate(t, q.json);
        return bad != null ? bad : ok(templateJson(t, q.user));
    }

    /** Name and segments from the body; a segment sent without an image keeps the one it had. */
    private Res fillTemplate(Template t, JSONObject body) throws JSONException {
        String name = body.optString("name", "").trim();
        JSONArray segments = body.optJSONArray("segments");
        if (name.isEmpty()) return error(400, "A template needs a name");
        if (segments == null || segments.length() == 0) return error(400, "A template needs at least one segment");
        List<Segment> old = t.segments, fresh = new ArrayList<>();
        for (int k = 0; k < segments.length(); k++) {
            JSONObject j = segments.getJSONObject(k);
            Segment g = new Segment();
            g.id = k < old.size() ? old.get(k).id : s.nextId();
            g.title = j.optString("title", "");
            g.duration = j.optInt("duration", 0);
            String image = j.optString("image_string", "");
            g.image = !image.isEmpty() ? store("templates/" + g.id + "-" + s.nextId() + ".jpg",
                    Base64.getMimeDecoder().decode(image), j.optString("image_type", "image/jpeg"))
                    : k < old.size() ? old.get(k).image : null;
            fresh.add(g);
        }
        t.name = name;
        t.segments = fresh;
        t.modified = now();
        return null;
    }

    private Res deleteTemplate(Req q, String type, Integer scope, int id) {
        Template t = s.templates.get(id);
        boolean inScope = t != null && (type == null || t.type.equals(type))
                && (scope == null || scope.equals(t.type.equals("circle") ? t.circleId : t.communityId));
        if (!inScope || !visible(t, q.user)) return notFound();
        if (!canEdit(t, q.user)) return error(403, "You may not delete this template");
        s.templates.remove(id);
        for (Segment g : t.segments) s.media.remove(g.image);
        return ok(new JSONObject());
    }

    private boolean visible(Template t, User u) {
        return switch (t.type) {
            case "personal" -> t.ownerId == u.id;
            case "circle" -> u.circles.containsKey(t.circleId);
            default -> true;
        };
    }

    private boolean canEdit(Template t, User u) {
        return t.ownerId == u.id || (t.type.equals("community") && u.communityModerator)
                || (t.type.equals("circle") && moderates(u, t.circleId));
    }

    private JSONObject templateJson(Template t, User u) throws JSONException {
        User a = s.users.get(t.ownerId);
        JSONArray segments = new JSONArray();
        int duration = 0;
        for (Segment g : t.segments) {
            duration += g.duration;
            segments.put(o("id", g.id, "duration", g.duration, "title", g.title,
                    "image_url", g.image == null ? "" : uri("/media/" + g.image)));
        }
        return o("id", t.id, "name", t.name, "type", t.type, "duration", duration, "last_modified", fmt(t.modified),
                "url", uri("/templates/" + t.id), "user_can_edit", canEdit(t, u),
                "author", o("id", a.id, "name", a.name, "home_circle_name", s.circles.get(a.homeCircle).name,
                        "profile_picture_url", pictureUrl(a), "url", uri("/users/" + a.id), "username", a.username),
                "circle", t.circleId == null ? null : o("id", t.circleId, "name", s.circles.get(t.circleId).name),
                "community", t.communityId == null ? null : o("id", s.communityId, "name", s.communityName),
                "segments", segments);
    }

    // ---------------------------------------------------------------- uploads and media

    private Res upload(Req q, boolean video) {
        Insight i = s.insights.get(q.num(0));
        if (i == null) return notFound();
        if (q.raw.length == 0) return error(400, "Empty upload");
        String type = q.header("Content-Type");
        String key = (video ? "videos/" : "thumbnails/") + i.id + "-" + s.nextId() + (video ? ".mp4" : ".jpg");
        s.media.remove(video ? i.video : i.thumbnail);
        if (video) i.video = store(key, q.raw, type == null ? "video/mp4" : type);
        else i.thumbnail = store(key, q.raw, type == null ? "image/jpeg" : type);
        return ok(o("url", uri("/media/" + key)));
    }

    private String store(String key, byte[] bytes, String type) {
        s.media.put(key, new Store.Media(bytes, type));
        return key;
    }

    /** Stored uploads (with byte ranges, for video seeking) and the theme's generated logos. */
    private Res media(Req q) throws JSONException {
        String key = q.rest();
        Store.Media m = s.media.get(key);
        if (m == null && key.matches("logo/(small|large)_(low|high)\\.png")) {
            int size = (key.contains("small") ? 64 : 256) * (key.contains("high") ? 2 : 1);
            m = new Store.Media(logo(size), "image/png");
        }
        if (m == null) return notFound();
        String range = q.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] p = range.substring(6).split("-", -1);
            int n = m.bytes().length;
            int from = p[0].isEmpty() ? Math.max(0, n - Integer.parseInt(p[1])) : Integer.parseInt(p[0]);
            int to = p[0].isEmpty() || p[1].isEmpty() ? n - 1 : Math.min(n - 1, Integer.parseInt(p[1]));
            if (from >= n || from > to) return error(416, "Range not satisfiable");
            byte[] part = new byte[to - from + 1];
            System.arraycopy(m.bytes(), from, part, 0, part.length);
            Res r = new Res(206, m.type(), part);
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + n);
            r.headers.put("Accept-Ranges", "bytes");
            return r;
        }
        Res r = new Res(200, m.type(), m.bytes());
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    /** A square PNG in the theme's skin colour. */
    private byte[] logo(int size) throws JSONException {
        JSONArray rgba = s.community.getJSONObject("theme").getJSONArray("skin_rgba");
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) for (int c = 0; c < 3; c++) raw.write(rgba.getInt(c));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream(), idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---------------------------------------------------------------- shared rules and views

    /** The author sees an insight always; others once it is published, unless it is personal. */
    private boolean readable(Insight i, User u) {
        return i.authorId == u.id || (i.published && !i.personal);
    }

    /** Lists leave out unpublished insights and those the user flagged as inappropriate. */
    private boolean listed(Insight i, User u) {
        return i.published && readable(i, u) && !i.flags.contains(u.id);
    }

    private boolean readable(LearningList l, User u) {
        return l.ownerId == u.id || !l.communities.isEmpty() || l.circles.keySet().stream().anyMatch(u.circles::containsKey);
    }

    private boolean moderates(User u, Integer circleId) {
        if (circleId == null) return u.communityModerator;
        Store.Member m = u.circles.get(circleId);
        return m != null && m.moderator();
    }

    private int value(Insight i) {
        return i.actionable.size() + i.inspiring.size();
    }

    /** 0 none, 1 bronze, 2 silver, 3 gold, by the community's vote thresholds. */
    private int badge(Insight i) {
        int v = value(i), b = 0;
        for (int t : s.badgeThresholds) if (v >= t) b++;
        return b;
    }

    private List<Build> buildsOf(int insightId) {
        List<Build> l = new ArrayList<>();
        for (Build b : s.builds.values()) if (b.insightId == insightId) l.add(b);
        return l;
    }

    /** The listed insights that pass the filter, in the order a swim lane or order-by names. */
    private List<Insight> insights(User u, Predicate<Insight> filter, String order, boolean ascending) {
        List<Insight> l = new ArrayList<>();
        for (Insight i : s.insights.values()) if (listed(i, u) && filter.test(i)) l.add(i);
        Comparator<Insight> c = switch (order == null ? "" : order) {
            case "value", "most-valuable" -> Comparator.comparingInt(this::value);
            case "builds", "most-builds", "most-built" -> Comparator.comparingInt(i -> buildsOf(i.id).size());
            case "unique-views", "most-popular" -> Comparator.comparingInt(i -> i.views.size());
            case "modified" -> Comparator.comparing(i -> i.modified);
            default -> Comparator.comparing(i -> i.created);
        };
        c = c.thenComparingInt(i -> i.id);
        l.sort(ascending ? c : c.reversed());
        return l;
    }

    private JSONObject insightUris(List<Insight> l) {
        JSONArray a = uris(l, i -> uri("/insights/" + i.id));
        // "insight_uris" is the key HlApiInsightDAO reads until a call switches it to "uris"
        return o("uris", a, "insight_uris", a);
    }

    private JSONObject insightPreview(Insight i, User u) throws JSONException {
        JSONObject j = insightCommon(i);
        j.put("url", uri("/insights/" + i.id));
        j.put("views_count", i.views.size());
        j.put("builds_count", buildsOf(i.id).size());
        return j;
    }

    private JSONObject insightFull(Insight i, User u) throws JSONException {
        JSONObject j = insightCommon(i);
        j.put("url", i.link == null ? JSONObject.NULL : i.link);
        if (i.type.equals("VIDEO")) {
            j.put("video_urls", new JSONArray().put(uri("/media/" + (i.video != null ? i.video : "videos/" + i.id + ".mp4"))));
        }
        JSONArray builds = new JSONArray(), categories = new JSONArray(), lists = new JSONArray();
        for (Build b : buildsOf(i.id)) builds.put(buildJson(b));
        for (int c : i.categories) categories.put(o("id", c, "name", s.categories.get(c).name));
        boolean bookmarked = false;
        for (LearningList l : s.lists.values()) {
            if (l.insights.contains(i.id) && readable(l, u)) {
                lists.put(o("id", l.id, "name", l.name));
                bookmarked |= l.ownerId == u.id;
            }
        }
        j.put("tags", tagsOf(i));
        j.put("builds", builds);
        j.put("categories", categories);
        j.put("learning_lists", lists);
        j.put("mood", i.mood);
        j.put("actionable_count", i.actionable.size());
        j.put("inspiration_count", i.inspiring.size());
        j.put("view_count", i.views.size());
        j.put("applicable_vote_by_user", i.actionable.containsKey(u.id));
        j.put("inspirational_vote_by_user", i.inspiring.containsKey(u.id));
        j.put("viewed_by_user", i.views.containsKey(u.id));
        j.put("current_user_bookmark", bookmarked ? 1 : 0);
        return j;
    }

    /** The keys the full insight and its preview share. */
    private JSONObject insightCommon(Insight i) throws JSONException {
        User a = s.users.get(i.authorId);
        JSONArray circles = new JSONArray();
        for (int c : i.circles) {
            Store.Member m = a.circles.get(c);
            circles.put(o("id", c, "name", s.circles.get(c).name, "channel", s.circles.get(c).channel,
                    "author_level", m == null ? "AUTHOR" : m.level()));
        }
        JSONObject j = o("id", i.id, "type", i.type, "title", i.title, "description", i.description,
                "thumbnail_urls", i.thumbnail == null ? new JSONArray() : new JSONArray().put(uri("/media/" + i.thumbnail)),
                "author_name", a.name, "author_url", uri("/users/" + a.id),
                "user", o("id", a.id, "name", a.name, "profile_picture_url", pictureUrl(a)),
                "circle_objects", circles, "badge", badge(i), "time_stamp", fmt(i.created), "is_personal", i.personal);
        if (i.bodys != null) j.put("bodys", new JSONArray(i.bodys));
        else if (i.body != null) j.put("body", i.body);
        return j;
    }

    private JSONObject buildJson(Build b) {
        User a = s.users.get(b.authorId);
        return o("id", b.id, "text", b.text, "url", b.link == null ? JSONObject.NULL : b.link, "likes", b.likes.size(),
                "time_stamp", fmt(b.created), "author_name", a.name, "author_uri", uri("/users/" + a.id),
                "author_home_circle_name", s.circles.get(a.homeCircle).name,
                "user", o("id", a.id, "profile_picture_url", pictureUrl(a)));
    }

    private JSONObject userPreview(User u, int circleId) {
        Store.Member m = u.circles.get(circleId);
        return o("id", u.id, "name", u.name, "role", u.role, "profile_picture_url", pictureUrl(u),
                "circle", o("id", circleId, "level", m == null ? "AUTHOR" : m.level()));
    }

    private JSONArray tagsOf(Insight i) {
        JSONArray a = new JSONArray();
        for (int t : i.tags) a.put(o("id", t, "name", s.tags.get(t).name));
        return a;
    }

    private String listType(LearningList l) {
        return !l.communities.isEmpty() ? "COMMUNITY" : !l.circles.isEmpty() ? "MYCIRCLES" : "PRIVATE";
    }

    private List<String> thumbnails(LearningList l, User u, int max) {
        List<String> t = new ArrayList<>();
        for (int id : l.insights) {
            Insight i = s.insights.get(id);
            if (t.size() < max && i != null && readable(i, u) && i.thumbnail != null) t.add(uri("/media/" + i.thumbnail));
        }
        return t;
    }

    private JSONObject listOwner(LearningList l) {
        User a = s.users.get(l.ownerId);
        return o("id", a.id, "name", a.name, "profile_picture_url", pictureUrl(a));
    }

    private JSONObject listPreview(LearningList l, User u, int thumbs) throws JSONException {
        int count = 0;
        for (int id : l.insights) if (s.insights.containsKey(id) && readable(s.insights.get(id), u)) count++;
        JSONObject j = o("id", l.id, "name", l.name, "description", l.description, "url", uri("/learning-lists/" + l.id),
                "user", listOwner(l), "insights_count", count,
                "insight_thumbnails", new JSONArray(thumbnails(l, u, thumbs)), "unique_views_count", l.views.size());
        if (l.personal || !l.communities.isEmpty()) {
            j.put("community_collection", o("id", s.communityId, "is_personal", l.personal));
        } else {
            JSONArray circles = new JSONArray();
            for (int c : l.circles.keySet()) circles.put(o("id", c, "name", s.circles.get(c).name));
            j.put("circles", circles);
        }
        return j;
    }

    private JSONObject listFull(LearningList l, User u) throws JSONException {
        JSONArray ordered = new JSONArray(), insightCircles = new JSONArray(), circles = new JSONArray(),
                communities = new JSONArray();
        List<Integer> seen = new ArrayList<>();
        int position = 1;
        for (int id : l.insights) {
            Insight i = s.insights.get(id);
            if (i == null || !readable(i, u)) continue;
            ordered.put(o("id", i.id, "position", position++, "title", i.title, "uri", uri("/insights/" + i.id)));
            for (int c : i.circles) {
                if (!seen.contains(c)) {
                    seen.add(c);
                    insightCircles.put(o("id", c, "name", s.circles.get(c).name));
                }
            }
        }
        l.circles.forEach((c, sel) -> circles.put(o("id", c, "name", s.circles.get(c).name, "is_selection", sel)));
        l.communities.forEach((c, sel) -> communities.put(o("id", c, "name", s.communityName, "is_selection", sel)));
        return o("id", l.id, "name", l.name, "description", l.description, "type", listType(l), "views", l.views.size(),
                "is_personal", l.personal, "user", listOwner(l), "insight_circles_details", insightCircles,
                "ordered_insights", ordered, "thumbnail_urls", new JSONArray(thumbnails(l, u, Integer.MAX_VALUE)),
                "circles", circles, "communities", communities);
    }

    /** Turns one item of a page into its JSON view. */
    interface View<T> {
        JSONObject apply(T t) throws JSONException;
    }

    /** A page of items with the pagination block the app reads (pages count from 1). */
    private <T> JSONObject page(List<T> all, Req q, int defaultPerPage, View<T> view) throws JSONException {
        Integer pageNum = q.qi("page"), perPage = q.qi("per_page");
        int p = pageNum == null || pageNum < 1 ? 1 : pageNum;
        int per = perPage == null || perPage < 1 ? defaultPerPage : perPage;
        int total = all.size(), pages = Math.max(1, (total + per - 1) / per);
        JSONArray items = new JSONArray();
        for (int k = (p - 1) * per; k < Math.min(total, p * per); k++) items.put(view.apply(all.get(k)));
        return o("items", items, "pagination", o("has_next", p < pages, "has_prev", p > 1,
                "next_num", p < pages ? p + 1 : JSONObject.NULL, "page", p, "pages", pages, "per_page", per,
                "prev_num", p > 1 ? p - 1 : JSONObject.NULL, "total", total));
    }

    private String pictureUrl(User u) {
        return u.picture == null ? null : uri("/media/" + u.picture);
    }

    private String uri(String path) {
        return base + path;
    }

    private static <T> JSONArray uris(List<T> l, Function<T, String> f) {
        JSONArray a = new JSONArray();
        for (T t : l) a.put(f.apply(t));
        return a;
    }

    private static JSONArray named(Collection<Named> l) {
        JSONArray a = new JSONArray();
        for (Named n : l) a.put(o("id", n.id, "name", n.name));
        return a;
    }

    /** A string value; absent keys and JSON null give null. */
    private static String str(JSONObject j, String key) {
        return j.isNull(key) ? null : j.optString(key);
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    private static String fmt(LocalDateTime t) {
        return TIME.format(t);
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A JSON object from key/value pairs; a null value leaves its key out. */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int k = 0; k < kv.length; k += 2) j.put((String) kv[k], kv[k + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return j;
    }

    static Res ok(JSONObject o) {
        return new Res(200, StandInServer.JSON_TYPE, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Res error(int status, String message) {
        return new Res(status, StandInServer.JSON_TYPE,
                o("error_message", message).toString().getBytes(StandardCharsets.UTF_8));
    }

    static Res notFound() {
        return error(404, "Not found");
    }
}
