/*
 * Supplies the Dynamics CRM versions of the share DAOs, building a new instance on every call and
 * passing each one the context given to the constructor. The chatter, chatter-group and stage
 * getters return null here, so callers of this factory must check for null before using what they
 * get back.
 */
package com.belrelix.dao.share;

import android.content.Context;

public class MSDynamicsShareDAOFactory extends ShareDAOFactory {
	public static final int SHARE_TYPE_POST = 0;
	public static final int SHARE_TYPE_ACTIVITY = 1;
	public static final int SHARE_TYPE_NOTE = 2;
	/**
	 * Kept for the factory's whole lifetime and shared by every DAO it creates.
	 */
	private Context context;
	
	public MSDynamicsShareDAOFactory(Context context) {
		this.context= context;
	}

	@Override
	public AuthenticationDAO authenticate() {
		return new MSDynamicsAuthentication(context);
	}

	@Override
	public AccountShareDAO getAccountShareDAO() {
		return new MSDynamicsAccountShareDAO(context);
	}

	@Override
	public OpportunityShareDAO getOpportunityShareDao() {
		return new MSDynamicsOpportunityShareDAO(context);
	}

	@Override
	public ContactShareDAO getContactShareDAO() {
		return new MSDynamicsContactShareDAO(context);
	}

	@Override
	public ChatterShareDAO getChatterGroup() {
		return null;
	}

	@Override
	public ShareToCrmDAO shareToCrmDAO() {
		return new MSDynamicsShareToCrmDAO(context);
	}

	@Override
	public ShareToChatterGroupDAO shareToChatterGroupDAO() {
		return null;
	}

	@Override
	public NewContactDAO addNewContactDAO() {
		return new MSDynamicsAddNewContactDAO(context);
	}

	@Override
	public NewChatterGroupDAO addNewChatterGroup() {
		return null;
	}

	@Override
	public NewOpportunityDAO addNewOpportunityDAO() {
		return new MSDynamicsAddNewOpportunityDAO(context);
	}

	@Override
	public SalesforceStageDAO getStages() {
		return null;
	}
}
