/*
 * Holds the client id, CRM URL and custom-activity setting for a community's CRM connection as
 * plain mutable strings, set by the constructor or the setters.
 */
package com.belrelix.domain;

public class ConcreteDynamicsConfiguration implements DynamicsConfiguration {
	
	private String clientId;
	private String CrmUrl;
	private String Custom_activity;
	
	
	public ConcreteDynamicsConfiguration (String clientid, String CrmUrl, String Custom_activity)
	{
		this.clientId = clientid;
		this.CrmUrl =CrmUrl;
		this.Custom_activity = Custom_activity;
	}

	@Override
	public String getclientid() {
		return clientId;
	}

	@Override
	public void setclientid(String clientId) {
		this.clientId = clientId;

	}
	
	@Override
	public String getCrmUrl() {
		return CrmUrl;

	}
	
	@Override
	public void setCrmUrl(String CrmUrl) {
		this.CrmUrl =CrmUrl;

	}
	
	@Override
	public String getCustom_activity_enabled() {
		return Custom_activity;

	}
	@Override
	public void setCustom_activity_enabled(String Custom_activity) {
		this.Custom_activity =Custom_activity;
	}
	
}
