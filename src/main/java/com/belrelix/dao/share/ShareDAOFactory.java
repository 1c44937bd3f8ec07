/*
 * Abstract factory that picks a CRM back end by ShareType and declares a getter for each
 * share-related DAO, so a caller gets every DAO for one CRM from a single factory object.
 */
package com.belrelix.dao.share;

import android.content.Context;

public abstract class ShareDAOFactory {

    /**
     * SALESFORCE gives the Salesforce factory and MS_DYNAMICS gives MSDynamicsShareDAOFactory; a
     * null shareType throws a NullPointerException at the switch.
     */
    public static ShareDAOFactory getDAOFactory(ShareType shareType, Context context) {
        ShareDAOFactory shareDAOFactory = null;

        switch (shareType) {
            case SALESFORCE:
                shareDAOFactory = new SalesforceShareDAOFactory(context);
                break;
            case MS_DYNAMICS:
                shareDAOFactory = new MSDynamicsShareDAOFactory(context);
                break;
        }

        return shareDAOFactory;
    }

    interface AuthenticationCallback {
        void onAuthenticationSuccess();
        void onAuthenticationError();
    }

    public abstract AuthenticationDAO authenticate();

    public abstract AccountShareDAO getAccountShareDAO();

    public abstract OpportunityShareDAO getOpportunityShareDao();

    public abstract ContactShareDAO getContactShareDAO();

    public abstract ShareToCrmDAO shareToCrmDAO();

    public abstract NewContactDAO addNewContactDAO();

    public abstract NewOpportunityDAO addNewOpportunityDAO();

    public abstract ChatterShareDAO getChatterGroup();

    public abstract ShareToChatterGroupDAO shareToChatterGroupDAO();

    public abstract NewChatterGroupDAO addNewChatterGroup();

    public abstract SalesforceStageDAO getStages();



    public enum ShareType {
        SALESFORCE(1),
        MS_DYNAMICS(2);

        /**
         * Numeric code per constant: 1 for SALESFORCE, 2 for MS_DYNAMICS.
         */
        private int value;

        ShareType(int value) {
            this.value = value;
        }
    }
}
