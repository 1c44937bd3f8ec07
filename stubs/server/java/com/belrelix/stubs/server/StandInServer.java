/*
 * Stand-in for the app's own backend, which can't be had, and for the sign-in service that the
 * Auth0 library calls: a small HTTP server on this machine (JDK HttpServer, org.json) that serves
 * every call the app makes from an in-memory store seeded from stubs/server/seed.json.
 */
package com.belrelix.stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts, stops and resets the stand-in server. Tests call {@link #start(int)} (or {@link #start()})
 * and {@link #stop()}, and {@link #reset()} to bring the store back to the seed; the README's start
 * command runs {@link #main}. The port comes from the system property winsight.server.port
 * (default 18080); the app's auth0_domain names the same address. All addresses the server hands
 * out are built from http://localhost:PORT.
 */
public class StandInServer {

    static final String JSON_TYPE = "application/json; charset=utf-8";
    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static Store sStore;
    private static Router sRouter;

    /** The port setting: system property winsight.server.port, default 18080. */
    public static int configuredPort() {
        return Integer.getInteger("winsight.server.port", 18080);
    }

    /** Starts on the configured port. */
    public static synchronized void start() throws IOException {
        start(configuredPort());
    }

    /** Starts on the given port (0: any free port) with a freshly seeded store; returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (sServer != null) throw new IllegalStateException("The stand-in server already runs on " + baseUrl());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        sServer = server;
        reset();
        server.createContext("/", StandInServer::handle);
        com.belrelix.stubs.crm.DynamicsCrm.mount(server);
        com.belrelix.stubs.crm.SalesforceStandIn.mount(server);
        sExecutor = Executors.newCachedThreadPool();
        server.setExecutor(sExecutor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
        }
    }

    /** Puts the store back to the seed (and drops every issued token). */
    public static synchronized void reset() {
        Store store = Store.load();
        Router router = new Router();
        new Api(store, baseUrl()).routes(router);
        sStore = store;
        sRouter = router;
    }

    /** The running server's store; tests put into it what no call of the app can (synchronise on it). */
    static synchronized Store store() {
        return sStore;
    }

    /** http://localhost:PORT of the running server. */
    public static synchronized String baseUrl() {
        return "http://localhost:" + (sServer != null ? sServer.getAddress().getPort() : configuredPort());
    }

    /** Runs the server until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = start(configuredPort());
        System.out.println("Stand-in server on http://localhost:" + port + " (seed "
                + System.getProperty("winsight.server.seed", "stubs/server/seed.json") + ")");
    }

    private static void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            Store store;
            Router router;
            synchronized (StandInServer.class) {
                store = sStore;
                router = sRouter;
            }
            synchronized (store) {
                res = router.dispatch(req, store);
            }
        } catch (Exception e) {
            res = Api.error(400, "Bad request: " + e);
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", res.type);
        res.headers.forEach(h::set);
        boolean head = ex.getRequestMethod().equals("HEAD");
        // -1: no body; 0 would mean a chunked body
        ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(res.body);
        }
    }

    /** One request: method, decoded path segments, query (repeatable keys), body, signed-in user. */
    static final class Req {
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] raw;
        final JSONObject json;
        final Headers headers;
        /** the values of the route's "#", "*" and "**" segments, in order */
        final List<String> args = new ArrayList<>();
        Store.User user;

        Req(HttpExchange ex) throws IOException, JSONException {
            method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            for (String p : ex.getRequestURI().getRawPath().split("/")) {
                if (!p.isEmpty()) path.add(decode(p));
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    query.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        }

        /** Percent-decoding that leaves "+" alone (the app encodes only spaces, as %20). */
        private static String decode(String s) {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null ? null : v.get(0);
        }

        List<String> all(String key) {
            return query.getOrDefault(key, List.of());
        }

        /** The query value as a number, or null when absent or not a number. */
        Integer qi(String key) {
            try {
                return q(key) == null ? null : Integer.valueOf(q(key).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        String arg(int i) {
            return args.get(i);
        }

        int num(int i) {
            return Integer.parseInt(args.get(i));
        }

        String rest() {
            return args.get(args.size() - 1);
        }

        String header(String name) {
            return headers.getFirst(name);
        }
    }

    /** One reply: status, content type, body and any extra headers. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Res handle(Req r) throws Exception;
    }

    /** The route table: method, path pattern, whether a Bearer token is needed, handler. */
    static final class Router {
        private record Route(String method, String[] pattern, boolean auth, Handler handler) { }

        private final List<Route> routes = new ArrayList<>();

        void add(String method, String pattern, boolean auth, Handler handler) {
            routes.add(new Route(method, Arrays.stream(pattern.split("/")).filter(p -> !p.isEmpty())
                    .toArray(String[]::new), auth, handler));
        }

        Res dispatch(Req req, Store store) throws Exception {
            boolean pathKnown = false;
            for (Route r : routes) {
                List<String> args = match(r.pattern, req.path);
                if (args == null) continue;
                pathKnown = true;
                if (!r.method.equals(req.method)) continue;
                req.args.addAll(args);
                if (r.auth) {
                    String auth = req.header("Authorization");
                    Integer id = auth != null && auth.startsWith("Bearer ") ? store.tokens.get(auth.substring(7).trim()) : null;
                    if (id == null) return Api.error(401, "Sign in first: no valid Bearer token");
                    req.user = store.users.get(id);
                }
                return r.handler.handle(req);
            }
            return pathKnown ? Api.error(405, "Method not allowed") : Api.notFound();
        }

        /** The values of the pattern's wildcards, or null when the path doesn't fit. */
        private static List<String> match(String[] pattern, List<String> path) {
            List<String> args = new ArrayList<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].equals("**")) {
                    if (i >= path.size()) return null;
                    args.add(String.join("/", path.subList(i, path.size())));
                    return args;
                }
                if (i >= path.size()) return null;
                String seg = path.get(i);
                if (pattern[i].equals("#")) {
                    if (!seg.matches("-?\\d{1,9}")) return null;
                    args.add(seg);
                } else if (pattern[i].equals("*")) {
                    args.add(seg);
                } else if (!pattern[i].equals(seg)) {
                    return null;
                }
            }
            return pattern.length == path.size() ? args : null;
        }
    }
}
