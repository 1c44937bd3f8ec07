/*
 * Stand-in for the app's own backend (which can't be had): the in-memory store of the stand-in
 * server, seeded from stubs/server/seed.json. Plain maps, no persistence.
 */
package com.belrelix.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server knows: the seeded community, users, circles, categories and tags,
 * and whatever the app creates (insights, builds, votes, views, flags, learning lists, templates,
 * notifications, uploads, sign-in tokens). All access is serialised by the server.
 */
class Store {

    static class User {
        int id; String email, password, name, username, role, location;
        boolean communityModerator; int homeCircle;
        /** circle id -> membership (level AUTHOR|STAR|EXPERT, moderator flag), in seed order */
        Map<Integer, Member> circles = new LinkedHashMap<>();
        int emailDigest = 7, trending = 7;
        String privacyAccepted, deviceClass, apnToken;
        /** media key of the profile picture, or null */
        String picture;
    }

    record Member(String level, boolean moderator) { }

    static class Circle { int id; String name; boolean channel; }

    static class Named { int id; String name; Named(int id, String name) { this.id = id; this.name = name; } }

    static class Insight {
        int id, authorId; String type, title, description, link, mood, body;
        List<String> bodys;
        boolean includeThumbnail, personal, published;
        Set<Integer> circles = new LinkedHashSet<>(), tags = new LinkedHashSet<>(), categories = new LinkedHashSet<>();
        LocalDateTime created, modified;
        /** media keys of the uploaded thumbnail and video, or null */
        String thumbnail, video;
        /** user id -> time of the user's latest view / vote */
        Map<Integer, LocalDateTime> views = new LinkedHashMap<>(), actionable = new LinkedHashMap<>(),
                inspiring = new LinkedHashMap<>();
        Set<Integer> flags = new LinkedHashSet<>();
    }

    static class Build {
        int id, insightId, authorId; String text, link; LocalDateTime created;
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class LearningList {
        int id, ownerId; String name, description; LocalDateTime created;
        List<Integer> insights = new ArrayList<>();
        boolean personal = true;
        Set<Integer> views = new LinkedHashSet<>();
        /** circle / community id -> is_selection */
        Map<Integer, Boolean> circles = new LinkedHashMap<>(), communities = new LinkedHashMap<>();
    }

    static class Notification {
        int id, userId, refId; String key, type; List<String> args; LocalDateTime created; boolean read;
    }

    static class Template {
        int id, ownerId; String name, type; Integer circleId, communityId; LocalDateTime modified;
        List<Segment> segments = new ArrayList<>();
    }

    static class Segment { int id, duration; String title, image; }

    record Media(byte[] bytes, String type) { }

    JSONObject community;
    int communityId;
    String communityName;
    String privacyVersion;
    int[] badgeThresholds;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Circle> circles = new LinkedHashMap<>();
    final Map<Integer, Named> categories = new LinkedHashMap<>(), tags = new LinkedHashMap<>();
    final Map<Integer, Insight> insights = new LinkedHashMap<>();
    final Map<Integer, Build> builds = new LinkedHashMap<>();
    final Map<Integer, LearningList> lists = new LinkedHashMap<>();
    final Map<Integer, Notification> notifications = new LinkedHashMap<>();
    final Map<Integer, Template> templates = new LinkedHashMap<>();
    final Map<String, Media> media = new HashMap<>();
    /** id token / refresh token -> user id */
    final Map<String, Integer> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private int nextId;

    /** Reads the seed file: system property winsight.server.seed, else stubs/server/seed.json. */
    static Store load() {
        String path = System.getProperty("winsight.server.seed", "stubs/server/seed.json");
        try {
            return new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the stand-in server's seed " + path, e);
        }
    }

    Store(JSONObject seed) throws JSONException {
        community = seed.getJSONObject("community");
        communityId = community.getInt("id");
        communityName = community.getString("name");
        privacyVersion = community.getString("privacy_version");
        JSONArray b = community.getJSONArray("badge_thresholds");
        badgeThresholds = new int[]{b.getInt(0), b.getInt(1), b.getInt(2)};
        int max = communityId;
        for (Object o : iter(seed.getJSONArray("circles"))) {
            JSONObject j = (JSONObject) o;
            Circle c = new Circle();
            c.id = j.getInt("id"); c.name = j.getString("name"); c.channel = j.optBoolean("channel");
            circles.put(c.id, c);
            max = Math.max(max, c.id);
        }
        for (Object o : iter(seed.getJSONArray("categories"))) {
            JSONObject j = (JSONObject) o;
            categories.put(j.getInt("id"), new Named(j.getInt("id"), j.getString("name")));
            max = Math.max(max, j.getInt("id"));
        }
        for (Object o : iter(seed.getJSONArray("tags"))) {
            JSONObject j = (JSONObject) o;
            tags.put(j.getInt("id"), new Named(j.getInt("id"), j.getString("name")));
            max = Math.max(max, j.getInt("id"));
        }
        for (Object o : iter(seed.getJSONArray("users"))) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.id = j.getInt("id"); u.email = j.getString("email"); u.password = j.getString("password");
            u.name = j.getString("name"); u.username = j.getString("username");
            u.role = j.optString("role"); u.location = j.optString("location");
            u.communityModerator = j.optBoolean("community_moderator");
            u.homeCircle = j.getInt("home_circle");
            u.privacyAccepted = j.optString("privacy_version_accepted", null);
            for (Object m : iter(j.getJSONArray("circles"))) {
                JSONObject mj = (JSONObject) m;
                u.circles.put(mj.getInt("id"), new Member(mj.optString("level", "AUTHOR"), mj.optBoolean("moderator")));
            }
            users.put(u.id, u);
            max = Math.max(max, u.id);
        }
        nextId = Math.max(100, max + 1);
    }

    int nextId() {
        return nextId++;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email) || u.username.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    /** Finds a tag by name (any case) or adds it to the community's tags. */
    Named tagNamed(String name) {
        for (Named t : tags.values()) {
            if (t.name.equalsIgnoreCase(name)) return t;
        }
        Named t = new Named(nextId(), name);
        tags.put(t.id, t);
        return t;
    }

    static Iterable<Object> iter(JSONArray a) throws JSONException {
        List<Object> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.get(i));
        return l;
    }
}
