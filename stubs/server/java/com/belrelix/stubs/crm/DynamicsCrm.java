/*
 * Stand-in for a Dynamics CRM organization, which can't be had: JDK HttpServer handlers under
 * /dynamics that keep accounts, contacts and opportunities (seeded from stubs/server/dynamics.json)
 * and the records the app creates (call notes, posts, contacts, opportunities) in memory. They
 * speak the JSON form of the SDK stand-in's OrganizationServiceProxy
 * (stubs/libs/java/com/microsoft/xrm/sdk/Client) and refuse a request without a Bearer token
 * with the 401 challenge whose WWW-Authenticate header names the authority to sign in at.
 */
package com.belrelix.stubs.crm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One CRM organization. {@link #mount} serves it on a server's /dynamics context, so its URL is
 * http://localhost:PORT/dynamics; tests read what the app stored with {@link #records}.
 */
public class DynamicsCrm implements HttpHandler {

    public static final String CONTEXT = "/dynamics";
    private static final String SERVICE = CONTEXT + "/XRMServices/2011/Organization.svc/web/";
    /** Primary id attributes that are not the entity's logical name + "id" (activities). */
    private static final Map<String, String> PRIMARY_IDS = Map.of("new_winsightcallnote", "activityid");

    private static DynamicsCrm sMounted;

    /** entity logical name -> record id -> record, in the SDK stand-in's entity JSON */
    private final Map<String, Map<String, JSONObject>> mRecords = new LinkedHashMap<>();

    /** Serves a freshly seeded organization on the server's /dynamics context. */
    public static synchronized DynamicsCrm mount(HttpServer server) {
        String path = System.getProperty("winsight.dynamics.seed", "stubs/server/dynamics.json");
        DynamicsCrm crm = new DynamicsCrm();
        try {
            JSONArray seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).getJSONArray("records");
            for (int i = 0; i < seed.length(); i++) {
                crm.create(seed.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the Dynamics stand-in's seed " + path, e);
        }
        server.createContext(CONTEXT, crm);
        sMounted = crm;
        return crm;
    }

    /** The organization mounted last, or null. */
    public static synchronized DynamicsCrm mounted() {
        return sMounted;
    }

    /** The stored records of one entity, in the order they were created. */
    public synchronized List<JSONObject> records(String logicalName) {
        return new ArrayList<>(mRecords.getOrDefault(logicalName, Map.of()).values());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        String path = ex.getRequestURI().getPath();
        try {
            if (token.isEmpty() || token.equals("null")) {
                status = 401;
                reply = new JSONObject().put("error", "Sign in first: no Bearer token");
                // The authority is only a name here: the sign-in stand-in never calls it.
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer authorization_uri=https://"
                        + ex.getRequestHeaders().getFirst("Host") + CONTEXT + "/oauth2/authorize");
            } else if (ex.getRequestMethod().equals("POST") && path.equals(SERVICE + "RetrieveMultiple")) {
                reply = retrieveMultiple(body(ex).getString("fetchXml"));
            } else if (ex.getRequestMethod().equals("POST") && path.equals(SERVICE + "Execute")) {
                JSONObject request = body(ex);
                if (!request.getString("request").equals("Create")) {
                    throw new IllegalArgumentException("Only Create requests are served, not " + request.get("request"));
                }
                reply = new JSONObject().put("id", create(request.getJSONObject("target")));
            } else {
                status = 404;
                reply = new JSONObject().put("error", "No such service: " + ex.getRequestMethod() + " " + path);
            }
        } catch (Exception e) {
            status = 400;
            reply = new JSONObject();
            try {
                reply.put("error", e.toString());
            } catch (JSONException ignored) {
                // a string value always fits
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject body(HttpExchange ex) throws IOException, JSONException {
        return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Stores a new record and returns its id (the one it carries, else a new one). References to
     * kept entities must name a stored record. Like the CRM, it fills a contact's fullname and an
     * opportunity's accountid (its parent account).
     */
    private synchronized String create(JSONObject target) throws JSONException {
        String entity = target.getString("logicalName");
        String id = target.isNull("id") ? UUID.randomUUID().toString() : target.getString("id");
        JSONObject attributes = target.getJSONObject("attributes");
        for (Iterator<String> names = attributes.keys(); names.hasNext(); ) {
            JSONObject ref = reference(attributes.opt(names.next()));
            if (ref != null && mRecords.containsKey(ref.getString("logicalName"))
                    && find(ref.getString("logicalName"), ref.getString("id")) == null) {
                throw new IllegalArgumentException("No " + ref.getString("logicalName") + " with id " + ref.getString("id"));
            }
        }
        attributes.put(PRIMARY_IDS.getOrDefault(entity, entity + "id"), new JSONObject().put("guid", id));
        if (entity.equals("contact")) {
            attributes.put("fullname", (attributes.optString("firstname") + " " + attributes.optString("lastname")).trim());
        } else if (entity.equals("opportunity") && attributes.has("parentaccountid")) {
            attributes.put("accountid", attributes.get("parentaccountid"));
        }
        target.put("id", id);
        mRecords.computeIfAbsent(entity, e -> new LinkedHashMap<>()).put(id.toLowerCase(), target);
        return id;
    }

    private JSONObject find(String entity, String id) {
        return mRecords.getOrDefault(entity, Map.of()).get(id.toLowerCase());
    }

    private static JSONObject reference(Object value) {
        return value instanceof JSONObject ? ((JSONObject) value).optJSONObject("reference") : null;
    }

    /**
     * Answers the FetchXML the app builds: one entity, its attributes (or all-attributes) and an
     * "and" filter of "eq" conditions. A record's primary id always comes back.
     */
    private synchronized JSONObject retrieveMultiple(String fetchXml) throws Exception {
        Element fetch = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(fetchXml))).getDocumentElement();
        Element entity = only(fetch, "entity");
        String name = entity.getAttribute("name");
        List<String> asked = new ArrayList<>();
        boolean all = false;
        List<Element> conditions = new ArrayList<>();
        for (Node n = entity.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            switch (e.getTagName()) {
                case "attribute": asked.add(e.getAttribute("name")); break;
                case "all-attributes": all = true; break;
                case "filter":
                    if (!e.getAttribute("type").isEmpty() && !e.getAttribute("type").equals("and")) {
                        throw new IllegalArgumentException("Only 'and' filters are served");
                    }
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (c instanceof Element) conditions.add((Element) c);
                    }
                    break;
                default: throw new IllegalArgumentException("Unsupported FetchXML element " + e.getTagName());
            }
        }
        String primaryId = PRIMARY_IDS.getOrDefault(name, name + "id");
        JSONArray result = new JSONArray();
        for (JSONObject record : mRecords.getOrDefault(name, Map.of()).values()) {
            JSONObject attributes = record.getJSONObject("attributes");
            if (!matches(attributes, conditions)) continue;
            JSONObject picked = new JSONObject();
            for (Iterator<String> names = attributes.keys(); names.hasNext(); ) {
                String a = names.next();
                if (all || a.equals(primaryId) || asked.contains(a)) picked.put(a, attributes.get(a));
            }
            result.put(new JSONObject().put("logicalName", name).put("id", record.getString("id"))
                    .put("attributes", picked));
        }
        return new JSONObject().put("entities", result);
    }

    private static Element only(Element parent, String tag) {
        if (!parent.getTagName().equals("fetch") || parent.getElementsByTagName(tag).getLength() != 1) {
            throw new IllegalArgumentException("A fetch with one " + tag + " is served");
        }
        return (Element) parent.getElementsByTagName(tag).item(0);
    }

    /** Whether the record meets every condition; values compare as the CRM does, ignoring case. */
    private static boolean matches(JSONObject attributes, List<Element> conditions) {
        for (Element c : conditions) {
            if (!c.getTagName().equals("condition") || !c.getAttribute("operator").equals("eq")) {
                throw new IllegalArgumentException("Only 'eq' conditions are served");
            }
            Object value = attributes.opt(c.getAttribute("attribute"));
            if (value == null || value == JSONObject.NULL || !plain(value).equalsIgnoreCase(c.getAttribute("value"))) {
                return false;
            }
        }
        return true;
    }

    /** A value as FetchXML writes it: a lookup by the id it names, a tagged value by its content. */
    private static String plain(Object value) {
        if (!(value instanceof JSONObject)) return value.toString();
        JSONObject tagged = (JSONObject) value;
        JSONObject ref = tagged.optJSONObject("reference");
        return ref != null ? ref.optString("id") : String.valueOf(tagged.opt(tagged.keys().next()));
    }
}
