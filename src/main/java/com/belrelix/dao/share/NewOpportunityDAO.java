package com.belrelix.dao.share;

import java.math.BigDecimal;

/**
 * Adds an opportunity in either CRM. The Salesforce call also takes a close date and stage. The
 * Dynamics call takes only name, amount, account and description. Results go to the matching
 * listener.
 */
public interface NewOpportunityDAO {

	void SalesforceAddNewOpportunity(String Name, BigDecimal Amount,
			String CloseDate, String StageName, String AccountId,
			String Description);

	public interface SalesforceNewOpportunityDAOListener {

		void onSalesforceNewOpportunityDAOFetchSuccess(String id, String name);

		void onSalesforceNewOpportunityDAOFetchError(String errorMessage);
	}

	void setSalesforceNewOpportunityDAOListener(
			SalesforceNewOpportunityDAOListener salesforceNewOpportunityDAOListener);

	void DynamicsAddNewOpportunity(String Name, BigDecimal Amount,
			String AccountId, String Description);

	public interface DynamicsNewOpportunityDAOListener {
		void onDynamicsNewOpportunityDAOFetchSuccess(String id, String name);

		void onDynamicsNewOpportunityDAOFetchError(String errorMessage);
	}

	void setDynamicsNewOpportunityDAOListener(
			DynamicsNewOpportunityDAOListener dynamicsNewOpportunityDAOListener);
}
