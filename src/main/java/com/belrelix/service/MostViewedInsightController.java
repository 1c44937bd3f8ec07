/*
 * Declares the contract for fetching the user's most viewed insights. Callers register one
 * listener, start a fetch under a request tag (optionally limited to cached data), and may cancel
 * by that tag; results come back through separate network and cached callbacks, each with an op
 * code.
 */
package com.belrelix.service;

import com.belrelix.domain.Insight;

import java.util.List;

public interface MostViewedInsightController {
    enum MostViewedInsightsOpCode
    {
        SUCCESS(0),
        SERVER_ERROR(1),
        CACHE_ERROR(2);

        private int value;

        private MostViewedInsightsOpCode(int value)
        {
            this.value = value;
        }
    }

    public interface MostViewedInsightsListener {
        void onMostViewedInsightsFetchCompleted(MostViewedInsightsOpCode opCode, List<Insight> mostViewedInsights);
        void onCachedMostViewedInsightsFetchCompleted(MostViewedInsightsOpCode opCode, List<Insight> mostViewedInsights);
    }
    void setMostViewedInsightsListener(MostViewedInsightsListener mostViewedInsightsListener);
    void retrieveMostViewedInsights(boolean cacheFetchOnly, String requestTag);
    void cancelRequest(String requestTag);
    /**
     * The service passes this as the number of insights to request, so each fetch asks for one.
     */
    static final int NUM_MOST_VIEWED_INSIGHTS = 1;
}
