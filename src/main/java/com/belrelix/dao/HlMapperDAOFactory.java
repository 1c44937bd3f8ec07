/*
 * Extends DAOFactory with a factory that keeps the Android Context given to its constructor and
 * answers each of its twelve DAO getters with null, so a caller that asks this factory for any DAO
 * gets no object and has to handle null before using the result.
 */
package com.belrelix.dao;

import android.content.Context;

public class HlMapperDAOFactory extends DAOFactory {

    private Context context;

    /**
     * The Context is stored exactly as passed, with no null check.
     */
    public HlMapperDAOFactory(Context context) {
        this.context = context;
    }

    @Override
    public InsightDAO getInsightDAO() {
        return null;
    }

    @Override
    public UserDAO getUserDAO() {
        return null;
    }

    @Override
    public BuildsDAO getBuildsDAO() {
        return null;
    }

    @Override
    public SystemDAO getSystemDAO() {
        return null;
    }

    @Override
    public LeaderboardsDAO getLeaderboardsDAO() {
        return null;
    }

    @Override
    public NotificationDAO getNotificationDAO() {
        return null;
    }

    @Override
    public CommunityDAO getCommunityDAO() {

        return null;
    }

    @Override
    public CollectionsDAO getCollectionsDAO() {

        return null;
    }

    @Override
    public CompetitionDAO getCompetitionDAO() {

        return null;
    }

    @Override
    public SearchResultsDAO getSearchResultsDAO() {
        return null;
    }

    @Override
    public CustomTemplateDAO getCustomTemplateDAO() {
        return null;
    }

    @Override
    public CircleDAO getCircleDAO() {
        return null;
    }
}
