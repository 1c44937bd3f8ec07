/*
 * Declares fetching a circle's competition results, with cancellation by tag. The listener
 * receives the results together with the controller that delivered them, so one listener can serve
 * several controllers.
 */
package com.belrelix.service;

import com.belrelix.domain.ConcreteCompetition;

public interface CompetitionResultsController {
	public void retrieveCompetitionResults(boolean ignoreCache, int circleId, String requestTag);
	public void setCompetitionResultsListener(CompetitionResultsListener listener);
	public void cancelRequest(String requestTag) ;
	interface CompetitionResultsListener {
		public void onCompetitionResultsFetchCompleted(ConcreteCompetition concreteCompetition, CompetitionResultsController controller);
		public void onCachedCompetitionResultsFetchCompleted(ConcreteCompetition concreteCompetition, CompetitionResultsController controller);
	}
}
