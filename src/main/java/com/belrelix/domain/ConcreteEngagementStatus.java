/*
 * Holds three Status values, for insights, views and builds, all fixed by the constructor because
 * there are no setters; null arguments are stored as given.
 */
package com.belrelix.domain;

public class ConcreteEngagementStatus implements EngagementStatus {

	private Status insightsStatus;
	private Status viewsStatus;
	private Status buildsStatus;
	
	public ConcreteEngagementStatus(Status insightsStatus, 
			                         Status viewsStatus, Status buildsStatus) {
		this.insightsStatus = insightsStatus;
		this.viewsStatus = viewsStatus;
		this.buildsStatus = buildsStatus;
	}
	
	@Override
	public Status getInsightsStatus() {
		return insightsStatus;
	}

	@Override
	public Status getViewsStatus() {
		return viewsStatus;
	}

	@Override
	public Status getBuildsStatus() {
		return buildsStatus;
	}

}
