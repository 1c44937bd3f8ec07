/*
 * Declares the contract for reading and deleting locally saved draft insights, with a listener
 * that reports fetch and delete outcomes as SUCCESS or ERROR op codes.
 */
package com.belrelix.service;

import com.belrelix.domain.Insight;

import java.util.List;

public interface DraftsInsightController {
	public void retrieveDraftInsights(boolean ignoreCache, String mRequestTag);
	public void deleteDraftInsight(Insight mInsight);
	public void setDraftInsightsListener(DraftInsightsListener listener);

	interface DraftInsightsListener{
		public void onDraftInsightsFetchCompleted(DraftsInsightControllerOpCode opCode, List<Insight> mDraftInsights);
		public void onDraftInsightsDeleted(DraftsInsightControllerOpCode opCode);
	}
	
	public enum DraftsInsightControllerOpCode{
		SUCCESS(0),
		ERROR(1);
		/**
		 * Each op code carries an int: 0 for SUCCESS and 1 for ERROR.
		 */
		private DraftsInsightControllerOpCode(int value){
			this.value = value;
		}
		private int value;
		
	}
}
