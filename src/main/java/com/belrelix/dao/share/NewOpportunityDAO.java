package com.belrelix.dao.share;

import java.math.BigDecimal;

/**
 * Adds an opportunity in either CRM. The Salesforce call also takes a close date and stage. The
 * Dynamics call takes only name, amount, account id and account name. Results go to the matching
 * listener.
 */
public interface NewOpportunityDAO {

	void SalesforceAddNewOpportunity(String name, BigDecimal amount,
			String stage, String closeDate, String accountId,
			String accountName);

	public interface SalesforceNewOpportunityDAOListener {

		void onSalesforceNewOpportunityDAOFetchSuccess(String id, String name);

		void onSalesforceNewOpportunityDAOFetchError(String errorMessage);
	}

	void setSalesforceNewOpportunityDAOListener(
			SalesforceNewOpportunityDAOListener salesforceNewOpportunityDAOListener);

	void DynamicsAddNewOpportunity(String name, BigDecimal amount,
			String accountId, String accountName);

	public interface DynamicsNewOpportunityDAOListener {
		void onDynamicsNewOpportunityDAOFetchSuccess(String id, String name);

		void onDynamicsNewOpportunityDAOFetchError(String errorMessage);
	}

	void setDynamicsNewOpportunityDAOListener(
			DynamicsNewOpportunityDAOListener dynamicsNewOpportunityDAOListener);
}
