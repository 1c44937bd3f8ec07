/*
 * Supplies the HTTP API implementation of each DAO interface and holds the server base address
 * those DAOs build their URIs from. Construction reads the address from SystemConfig into a static
 * field, and each getter returns a new DAO bound to this factory's context.
 */
package com.belrelix.dao;

import android.content.Context;

import com.belrelix.db.SystemConfig;

public class HlApiDAOFactory extends DAOFactory {
	
	private Context context;
	/**
	 * Static and overwritten by every construction, so every DAO reads the address of the most
	 * recently built factory; before any is built it is null.
	 */
	public static String apiUri;

	public HlApiDAOFactory(Context context) {
		this.context = context;
		apiUri = retrieveUri(context);
	}
	
	private String retrieveUri(Context context) {
		return SystemConfig.getServerAddress(context);
	}

	@Override
	public InsightDAO getInsightDAO() {
		return new HlApiInsightDAO(this.context);
	}
	
	@Override
	public UserDAO getUserDAO() {
		return new HlApiUserDAO(this.context);
	}

	@Override
	public BuildsDAO getBuildsDAO() {
		return new HlApiBuildsDAO(this.context);
	}

	/**
	 * The DAOs in this package call this when they build each request, not when they are created,
	 * so a newer factory changes the base for DAOs that already exist.
	 */
	public static String getAPIUri() {
		return apiUri;
	}

	@Override
	public SystemDAO getSystemDAO() {
		return new HlApiSystemDAO(this.context);
	}

	@Override
	public LeaderboardsDAO getLeaderboardsDAO() {
		return new HlApiLeaderboardsDAO(this.context);
	}

	@Override
	public NotificationDAO getNotificationDAO() {
		return new HlApiNotificationDAO(this.context);
	}
	
	@Override
	public CommunityDAO getCommunityDAO() {
		return new HlApiCommunityDAO(this.context);
	}
	
	@Override
	public CollectionsDAO getCollectionsDAO() {
		return new HlApiCollectionsDAO(this.context);
	}
	
	@Override
	public CompetitionDAO getCompetitionDAO() {
		return new HlApiCompetitionDAO(this.context);
	}
	
	@Override
	public SearchResultsDAO getSearchResultsDAO() {
		return new HlApiSearchResultsDAO(this.context);
	}
	
	@Override
	public CustomTemplateDAO getCustomTemplateDAO() {
		return new HlApiCustomTemplateDAO(this.context);
	}
	
	@Override
	public CircleDAO getCircleDAO() {
		return new HlApiCircleDAO(this.context);
	}
}
