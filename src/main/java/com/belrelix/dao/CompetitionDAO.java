/*
 * Declares the fetch of competition results for a circle, answered through
 * CompetitionResultsDAOListener and cancellable by requestTag.
 */
package com.belrelix.dao;

import com.belrelix.domain.ConcreteCompetition;

public interface CompetitionDAO {

    interface CompetitionResultsDAOListener {
        void onCompetitionResultsResponseSuccess(ConcreteCompetition concreteCompetition);

        /**
         * The failure callback carries no detail.
         */
        void onCompetitionResultsResponseError();
    }

    void getCompetitionResults(boolean ignoreCache, int circleId, String requestTag);
    void setCompetitionResultsDAOListener(CompetitionResultsDAOListener competitionResultsDAOListener);

    void cancelRequest(String requestTag);
}
