/*
 * Supplies DAOs backed by the local database. Only getInsightDAO returns an object, a new
 * HlLocalDatabaseInsightDAO built on the stored context; every other getter returns null, so
 * callers must check for null or use another factory for those kinds.
 */
package com.belrelix.dao;

import android.content.Context;

/**
 * implements the DAOFactory for local database related DAOs
 *
 */
public class HlLocalDatabaseDAOFactory extends DAOFactory {
	private Context context;
	public HlLocalDatabaseDAOFactory(Context context) {
		this.context = context;
	}

	@Override
	public InsightDAO getInsightDAO() {
		// A new instance is built on each call; instances are not shared.
		return new HlLocalDatabaseInsightDAO(context);
	}

	@Override
	public UserDAO getUserDAO() {
		// Returns null here, as do every getter below.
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
    public CircleDAO getCircleDAO() { return null; }

}
