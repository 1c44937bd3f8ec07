package com.belrelix.stubs.server;

/** What the job tests put straight into the stand-in server's store: an insight made days ago. */
public final class StoredInsights {

    private StoredInsights() {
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
}
