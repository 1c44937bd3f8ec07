/*
 * Salesforce version of the share DAO factory. Each getter builds a new Salesforce-backed DAO on
 * every call, and nothing is cached, so two calls give two separate DAOs with their own listeners
 * and state.
 */
package com.belrelix.dao.share;

import android.content.Context;

public class SalesforceShareDAOFactory extends ShareDAOFactory {
    public static final int SHARE_TYPE_FEED = 0;

    /**
     * Kept for the factory's life and handed to each DAO constructor that takes a context.
     */
    private Context context;

    public SalesforceShareDAOFactory(Context context) {
        this.context = context;
    }

    @Override
    public AuthenticationDAO authenticate() {
        return new SalesforceAuthentication(context);
    }

    @Override
    public AccountShareDAO getAccountShareDAO() {
        return new SalesforceAccountShareDAO(context);
    }

    @Override
    public OpportunityShareDAO getOpportunityShareDao() {
        return new SalesforceOpportunityShareDAO(context);
    }

    @Override
    public ContactShareDAO getContactShareDAO() {
        return new SalesforceContactShareDAO(context);
    }

    @Override
    public ShareToCrmDAO shareToCrmDAO() {
        return new SalesforceShareToCrmDAO(context);
    }

    @Override
    public NewContactDAO addNewContactDAO() {

        return new SalesforceAddNewContactDAO(context);
    }

    @Override
    public NewOpportunityDAO addNewOpportunityDAO() {
        return new SalesforceAddNewOpportunityDAO(context);
    }

    @Override
    public ChatterShareDAO getChatterGroup() {
        // Built without the context, unlike most of the other DAOs here.
        return new SalesforceChatterGroupsShareDAO();
    }

    @Override
    public ShareToChatterGroupDAO shareToChatterGroupDAO() {
        return new SalesforceShareToChatterGroupDAO();
    }

    @Override
    public NewChatterGroupDAO addNewChatterGroup() {
        return new SalesforceAddNewChatterGroup(context);
    }

    @Override
    public SalesforceStageDAO getStages() {
        return new SalesforceOppStagesDAO(context);
    }

}
