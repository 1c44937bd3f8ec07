package com.belrelix.stubs.server;

/**
 * What the job tests do straight to the stand-in server's store, which no call of the app can: an
 * insight made days ago, sessions that have ended. (Stopping the server instead would free its
 * port for other runs on this machine.)
 */
public final class ServerStore {

    private ServerStore() {
    }

    /** Moves the insight's creation and last change this many days back. */
    public static void age(int insightId, int days) {
        Store store = StandInServer.store();
        synchronized (store) {
            Store.Insight insight = store.insights.get(insightId);
            insight.created = insight.created.minusDays(days);
            insight.modified = insight.created;
        }
    }

    /** Ends every session: from now on each call with a token is refused (401). */
    public static void endSessions() {
        Store store = StandInServer.store();
        synchronized (store) {
            store.tokens.clear();
            store.refreshTokens.clear();
        }
    }

    /** The push token that the user's device last registered with the server. */
    public static String apnToken(int userId) {
        Store store = StandInServer.store();
        synchronized (store) {
            return store.users.get(userId).apnToken;
        }
    }
}
