/*
 * Holds a CRM client id plus two on/off flags, one for the CRM link and one for the chatter
 * feature, all set in the constructor and changeable through setters.
 */
package com.belrelix.domain;

public class ConcreteSalesforceConfigration implements SalesforceConfiguration {

	private String clientId;
	private boolean crmState;
	private boolean chatterState;

	/**
	 * The argument order is client id, then the CRM flag, then the chatter flag. Both flags are
	 * booleans, so swapping them still compiles.
	 */
	public ConcreteSalesforceConfigration(String clientid, boolean crmState,
			boolean chatter) {
		this.clientId = clientid;
		this.crmState = crmState;
		this.chatterState = chatter;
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
	public boolean getChatterState() {
		return chatterState;
	}

	@Override
	public void setChatterState(boolean chatterState) {
		this.chatterState = chatterState;
	}

	@Override
	public boolean getCrmState() {
		return crmState;
	}

	@Override
	public void setCrmState(boolean crmState) {
		this.crmState = crmState;
	}
}
