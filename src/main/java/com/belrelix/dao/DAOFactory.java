package com.belrelix.dao;

import android.content.Context;

/**
 * Abstract factory that chooses a concrete DAO family from a PersistentStorageType and exposes one
 * getter per data-access interface. Callers obtain a factory through getDAOFactory, then ask it
 * for the DAO they need.
 */
public abstract class DAOFactory {

    public enum PersistentStorageType {
        /**
         * The int codes here match the ordinals 0, 1 and 2.
         */
        HL_MAPPER(0), HL_API(1), HL_LOCAL_DB(2);
        private int value;

        PersistentStorageType(int value) {
            this.value = value;
        }
    }

    /**
     * Every constant has a case, so any non-null type yields a factory, while a null argument
     * makes the enum switch throw NullPointerException. Each call builds a new factory instance
     * that is handed the Context.
     */
    public static DAOFactory getDAOFactory(PersistentStorageType whichFactory, Context context) {
        DAOFactory daoFactory = null;
        switch (whichFactory) {
            case HL_MAPPER:
                daoFactory = new HlMapperDAOFactory(context);
                break;
            case HL_API:
                daoFactory = new HlApiDAOFactory(context);
                break;
            case HL_LOCAL_DB:
                daoFactory = new HlLocalDatabaseDAOFactory(context);
                break;
        }
        return daoFactory;
    }

    public abstract UserDAO getUserDAO();

    public abstract InsightDAO getInsightDAO();

    public abstract NotificationDAO getNotificationDAO();

    public abstract LeaderboardsDAO getLeaderboardsDAO();

    public abstract SearchResultsDAO getSearchResultsDAO();

    public abstract CollectionsDAO getCollectionsDAO();

    public abstract BuildsDAO getBuildsDAO();

    public abstract CompetitionDAO getCompetitionDAO();

    public abstract CircleDAO getCircleDAO();

    public abstract CustomTemplateDAO getCustomTemplateDAO();

    public abstract SystemDAO getSystemDAO();

    public abstract CommunityDAO getCommunityDAO();
}
