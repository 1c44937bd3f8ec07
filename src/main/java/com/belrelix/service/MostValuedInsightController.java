/*
 * Contract for fetching the user's most valued insights, with separate listener callbacks for
 * fresh and cached results, each carrying a MostValuedInsightsOpCode.
 */
package com.belrelix.service;

import com.belrelix.domain.Insight;

import java.util.List;

public interface MostValuedInsightController {
	
	/**
	 * Number of insights asked for per fetch; MostValuedInsightService passes it to the DAO as the
	 * count.
	 */
	public static final int NUM_MOST_VALUED_INSIGHTS = 1;
	
	public interface MostValuedInsightsListener{
		void onMostValuedInsightsFetchCompleted(MostValuedInsightsOpCode errorCode, List<Insight> listMostValuedInsights);
		void onCachedMostValuedInsightsFetchCompleted(MostValuedInsightsOpCode errorCode, List<Insight> listMostValuedInsights);
	}
	
	enum MostValuedInsightsOpCode {
		SUCCESS(0),
		SERVER_ERROR(1),
		CACHE_ERROR(2);
		
		private int value;
		MostValuedInsightsOpCode(int value){this.value=value;}
	}
	
	public void setMostValuedInsightsListener(MostValuedInsightsListener listener);
	public void retrieveMostValuedInsights(boolean shouldIgnoreCache, String requestTag);
	public void cancelRequest(String requestTag);
}
