/*
 * Stand-in for the Salesforce CRM that the Salesforce mobile SDK talks to (which can't be had here):
 * the REST API calls the app makes (SOQL queries, sObject creates and updates, the Opportunity
 * describe, Chatter groups and feed elements), served under /salesforce of the stand-in server from
 * records kept in memory and seeded from stubs/server/salesforce-seed.json.
 */
package com.belrelix.stubs.crm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Salesforce stand-in: {@link #mount} puts it on an HttpServer at /salesforce, the instance
 * address the SDK stand-in signs in to. Records are field maps by object type and id; ids are
 * 18 characters with the object's key prefix (001 Account, 003 Contact, 006 Opportunity,
 * 0F9 CollaborationGroup, 0D5 FeedItem).
 */
public class SalesforceStandIn {

    static final String CONTEXT = "/salesforce";

    /** An object type: its id prefix, its fields (Id first), the fields a create must give. */
    record Type(String name, String prefix, List<String> fields, List<String> required) { }

    static final Map<String, Type> TYPES = new LinkedHashMap<>();

    static {
        type("Account", "001", List.of("Id", "Name"), List.of("Name"));
        type("Contact", "003", List.of("Id", "AccountId", "FirstName", "LastName", "Name", "Title", "Department", "Email"),
                List.of("LastName"));
        type("Opportunity", "006", List.of("Id", "AccountId", "Name", "StageName", "CloseDate", "Amount", "Probability"),
                List.of("Name", "StageName", "CloseDate"));
        type("CollaborationGroup", "0F9", List.of("Id", "Name", "CollaborationType"), List.of("Name"));
        type("FeedItem", "0D5", List.of("Id", "ParentId", "Body", "Type"), List.of("ParentId", "Body"));
    }

    private static void type(String name, String prefix, List<String> fields, List<String> required) {
        TYPES.put(name, new Type(name, prefix, fields, required));
    }

    /** type name -> id -> record (field -> value), in creation order */
    private final Map<String, Map<String, Map<String, Object>>> mRecords = new LinkedHashMap<>();
    private final List<String> mStages = new ArrayList<>();
    private int mNextId = 1;
    private static SalesforceStandIn sMounted;

    SalesforceStandIn() {
        TYPES.keySet().forEach(t -> mRecords.put(t, new LinkedHashMap<>()));
    }

    /**
     * Mounts a freshly seeded stand-in at /salesforce of the server and returns it. The seed file is
     * the system property winsight.salesforce.seed (default stubs/server/salesforce-seed.json).
     */
    public static SalesforceStandIn mount(HttpServer server) {
        SalesforceStandIn crm = new SalesforceStandIn();
        try {
            crm.seed(new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty(
                    "winsight.salesforce.seed", "stubs/server/salesforce-seed.json"))), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException | SalesforceError e) {
            throw new IllegalStateException("Salesforce stand-in: unusable seed", e);
        }
        server.createContext(CONTEXT, crm::handle);
        sMounted = crm;
        return crm;
    }

    /** The stand-in mounted last, or null. */
    public static SalesforceStandIn mounted() {
        return sMounted;
    }

    void seed(JSONObject seed) throws JSONException, SalesforceError {
        JSONArray stages = seed.getJSONArray("stages");
        for (int i = 0; i < stages.length(); i++) mStages.add(stages.getString(i));
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            String accountId = create("Account", fields(a));
            for (String child : new String[]{"contacts", "opportunities"}) {
                JSONArray list = a.getJSONArray(child);
                for (int j = 0; j < list.length(); j++) {
                    Map<String, Object> f = fields(list.getJSONObject(j));
                    f.put("AccountId", accountId);
                    create(child.equals("contacts") ? "Contact" : "Opportunity", f);
                }
            }
        }
        JSONArray groups = seed.getJSONArray("chatter_groups");
        for (int i = 0; i < groups.length(); i++) {
            createGroup(groups.getJSONObject(i));
        }
    }

    /**
     * The records a SOQL query selects (each a field map with the selected fields), e.g.
     * SELECT Body FROM FeedItem WHERE ParentId = '...'.
     */
    public synchronized List<Map<String, Object>> query(String soql) throws SalesforceError {
        SoqlQuery q = SoqlQuery.parse(soql);
        Type type = TYPES.keySet().stream().filter(t -> t.equalsIgnoreCase(q.object)).map(TYPES::get).findFirst().orElse(null);
        if (type == null) throw new SalesforceError(400, "INVALID_TYPE", "sObject type '" + q.object + "' is not supported.");
        return q.run(type, mRecords.get(type.name()).values());
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String body;
        try {
            String path = ex.getRequestURI().getRawPath().substring(CONTEXT.length());
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            // A client without PATCH sends a POST naming the method in _HttpMethod.
            if (method.equals("POST") && query.containsKey("_HttpMethod")) method = query.get("_HttpMethod");
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Object reply;
            synchronized (this) {
                reply = route(method, Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toList(), query, text);
            }
            if (reply instanceof Created c) {
                status = 201;
                body = c.json.toString();
            } else if (reply == null) {
                status = 204;
                body = null;
            } else {
                status = 200;
                body = reply.toString();
            }
        } catch (SalesforceError e) {
            status = e.status;
            body = e.toJson();
        } catch (JSONException e) {
            status = 400;
            body = new SalesforceError(400, "JSON_PARSER_ERROR", String.valueOf(e.getMessage())).toJson();
        } catch (RuntimeException e) {
            status = 500;
            body = new SalesforceError(500, "UNKNOWN_EXCEPTION", String.valueOf(e)).toJson();
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 201 reply. */
    private record Created(JSONObject json) { }

    /** The reply to one call: a JSON value, a Created, or null for 204. Paths are /services/data/vNN.N/... */
    private Object route(String method, List<String> p, Map<String, String> query, String text)
            throws SalesforceError, JSONException {
        if (p.size() < 4 || !p.get(0).equals("services") || !p.get(1).equals("data")) throw notFound();
        // The version segment is never checked, so any value is served. Salesforce answers an
        // unsupported API version with an error.
        List<String> rest = p.subList(3, p.size());
        String call = method + " " + String.join("/", rest);
        if (call.equals("GET query")) {
            String soql = query.get("q");
            if (soql == null) throw new SalesforceError(400, "MALFORMED_QUERY", "A query string has to be specified");
            return queryReply(soql, p.get(2));
        }
        if (rest.get(0).equals("sobjects") && rest.size() >= 2) {
            Type type = TYPES.get(rest.get(1));
            if (type == null) throw new SalesforceError(404, "NOT_FOUND", "The requested resource does not exist");
            if (method.equals("POST") && rest.size() == 2) {
                String id = create(type.name(), fields(new JSONObject(text)));
                return new Created(new JSONObject().put("id", id).put("success", true).put("errors", new JSONArray()));
            }
            if (method.equals("PATCH") && rest.size() == 3) {
                update(type, rest.get(2), fields(new JSONObject(text)));
                return null;
            }
            if (method.equals("GET") && rest.size() == 3 && rest.get(2).equals("describe")) return describe(type);
        }
        if (call.equals("GET chatter/groups")) {
            JSONArray groups = new JSONArray();
            for (Map<String, Object> g : mRecords.get("CollaborationGroup").values()) groups.put(groupJson(g));
            return new JSONObject().put("groups", groups).put("total", groups.length());
        }
        if (call.equals("POST chatter/groups")) return new Created(groupJson(createGroup(new JSONObject(text))));
        if (call.equals("POST chatter/feed-elements")) return new Created(postFeedElement(new JSONObject(text)));
        throw notFound();
    }

    private JSONObject queryReply(String soql, String version) throws SalesforceError, JSONException {
        String object = SoqlQuery.parse(soql).object;
        JSONArray records = new JSONArray();
        for (Map<String, Object> row : query(soql)) {
            JSONObject r = new JSONObject().put("attributes", new JSONObject().put("type", object)
                    .put("url", "/services/data/" + version + "/sobjects/" + object + "/" + row.get("Id")));
            for (Map.Entry<String, Object> e : row.entrySet()) r.put(e.getKey(), json(e.getValue()));
            records.put(r);
        }
        // All matching records come back in one reply with done always true and no nextRecordsUrl.
        // Salesforce splits large results into batches that the client fetches page by page.
        return new JSONObject().put("totalSize", records.length()).put("done", true).put("records", records);
    }

    /** Every field, with its picklist values (the stages for Opportunity.StageName, else none). */
    private JSONObject describe(Type type) throws JSONException {
        JSONArray fields = new JSONArray();
        for (String f : type.fields()) {
            JSONArray values = new JSONArray();
            if (type.name().equals("Opportunity") && f.equals("StageName")) {
                for (String s : mStages) values.put(new JSONObject().put("value", s).put("label", s).put("active", true));
            }
            fields.put(new JSONObject().put("name", f).put("picklistValues", values));
        }
        // Only the object's name and its fields' names and picklist values are returned.
        // Salesforce's describe also carries each field's type, label and many other properties.
        return new JSONObject().put("name", type.name()).put("fields", fields);
    }

    // ---- records -------------------------------------------------------------------------------

    /** Stores a new record after checking its fields; returns its id. */
    String create(String typeName, Map<String, Object> fields) throws SalesforceError {
        Type type = TYPES.get(typeName);
        Map<String, Object> record = new LinkedHashMap<>();
        // Ids end in a fixed "AAA", unlike Salesforce, where the last three characters of an
        // 18-character id are derived from the letter case of the first fifteen.
        String id = type.prefix() + "Lc" + String.format("%010d", mNextId) + "AAA";
        record.put("Id", id);
        for (String f : type.fields()) if (!f.equals("Id")) record.put(f, null);
        set(type, record, fields);
        for (String f : type.required()) {
            if (blank(record.get(f))) {
                throw new SalesforceError(400, "REQUIRED_FIELD_MISSING", "Required fields are missing: [" + f + "]");
            }
        }
        mNextId++;
        mRecords.get(typeName).put(id, record);
        return id;
    }

    private void update(Type type, String id, Map<String, Object> fields) throws SalesforceError {
        // Only the exact 18-character id finds the record here, whereas Salesforce also accepts
        // the 15-character form of an id in the URL.
        Map<String, Object> record = mRecords.get(type.name()).get(id);
        if (record == null) throw notFound();
        Map<String, Object> changed = new LinkedHashMap<>(record);
        set(type, changed, fields);
        for (String f : type.required()) {
            if (blank(changed.get(f))) throw new SalesforceError(400, "REQUIRED_FIELD_MISSING", "Required fields are missing: [" + f + "]");
        }
        record.putAll(changed);
    }

    /** Copies the given fields into the record: known, writable fields only, references must exist. */
    private void set(Type type, Map<String, Object> record, Map<String, Object> fields) throws SalesforceError {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String f = e.getKey();
            if (!type.fields().contains(f) || f.equals("Id") || (type.name().equals("Contact") && f.equals("Name"))) {
                throw new SalesforceError(400, "INVALID_FIELD", "No such column '" + f + "' on sobject of type " + type.name());
            }
            Object value = e.getValue();
            // A null AccountId fails this check, because String.valueOf(null) gives "null", which
            // names no Account. Salesforce instead lets a contact or opportunity be saved without
            // an account.
            if (f.equals("AccountId") && !mRecords.get("Account").containsKey(String.valueOf(value))) {
                throw new SalesforceError(400, "INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id: " + value);
            }
            if (f.equals("CloseDate")) value = date(String.valueOf(value));
            record.put(f, value);
        }
        if (type.name().equals("Contact")) {
            String first = record.get("FirstName") == null ? "" : record.get("FirstName").toString();
            String last = record.get("LastName") == null ? "" : record.get("LastName").toString();
            record.put("Name", (first + " " + last).trim());
        }
    }

    /** A date as year-month-day (month and day with or without a leading zero), stored as yyyy-MM-dd. */
    private static String date(String text) throws SalesforceError {
        String[] parts = text.trim().split("-");
        try {
            if (parts.length == 3) {
                return java.time.LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2])).toString();
            }
        } catch (RuntimeException e) {
            // falls through to the error
        }
        throw new SalesforceError(400, "JSON_PARSER_ERROR", "Cannot deserialize instance of date from VALUE_STRING value " + text);
    }

    private Map<String, Object> createGroup(JSONObject body) throws SalesforceError, JSONException {
        String visibility = body.optString("visibility", "PublicAccess");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("Name", body.optString("name", "").trim());
        f.put("CollaborationType", visibility.equals("PrivateAccess") ? "Private" : "Public");
        return mRecords.get("CollaborationGroup").get(create("CollaborationGroup", f));
    }

    private static JSONObject groupJson(Map<String, Object> g) throws JSONException {
        return new JSONObject().put("id", g.get("Id")).put("name", g.get("Name"))
                .put("visibility", g.get("CollaborationType").equals("Private") ? "PrivateAccess" : "PublicAccess");
    }

    /** A FeedItem on the subject (any stored record) whose body is the text of its message segments. */
    private JSONObject postFeedElement(JSONObject body) throws SalesforceError, JSONException {
        if (!"FeedItem".equals(body.optString("feedElementType"))) {
            throw new SalesforceError(400, "INVALID_API_INPUT", "feedElementType must be FeedItem");
        }
        String subject = body.optString("subjectId", "");
        if (mRecords.values().stream().noneMatch(m -> m.containsKey(subject))) {
            throw new SalesforceError(404, "NOT_FOUND", "The subject " + subject + " does not exist");
        }
        StringBuilder text = new StringBuilder();
        JSONObject b = body.optJSONObject("body");
        JSONArray segments = b == null ? null : b.optJSONArray("messageSegments");
        for (int i = 0; segments != null && i < segments.length(); i++) {
            text.append(segments.getJSONObject(i).optString("text", ""));
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("ParentId", subject);
        f.put("Body", text.toString());
        f.put("Type", "TextPost");
        String id = create("FeedItem", f);
        return new JSONObject().put("id", id).put("feedElementType", "FeedItem").put("type", "TextPost")
                .put("body", new JSONObject().put("text", text.toString()))
                .put("parent", new JSONObject().put("id", subject));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The object's keys and values (JSON null as null), leaving out lists (the seed's nested records). */
    private static Map<String, Object> fields(JSONObject o) throws JSONException {
        Map<String, Object> f = new LinkedHashMap<>();
        JSONArray names = o.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String k = names.getString(i);
            if (!(o.get(k) instanceof JSONArray)) f.put(k, o.isNull(k) ? null : o.get(k));
        }
        return f;
    }

    private static boolean blank(Object v) {
        return v == null || v.toString().trim().isEmpty();
    }

    private static Object json(Object v) {
        return v == null ? JSONObject.NULL : v;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static SalesforceError notFound() {
        return new SalesforceError(404, "NOT_FOUND", "The requested resource does not exist");
    }

    /** An error reply: the status and Salesforce's error body [{"message", "errorCode"}]. */
    public static class SalesforceError extends Exception {
        final int status;
        final String code;

        SalesforceError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        String toJson() {
            try {
                return new JSONArray().put(new JSONObject().put("message", getMessage()).put("errorCode", code)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
