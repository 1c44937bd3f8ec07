package com.belrelix.dao.share;

/**
 * Adds a contact in Salesforce or in Dynamics. Each backend reports through its own listener, with
 * the new record's id and name on success. Only the Salesforce variant takes a department.
 */
public interface NewContactDAO {

	void SalesforceAddNewContact(String firstName, String lastName,
			String title, String department, String email,
			String accountId, String accountName);

	public interface SalesforceNewContactDAOListener {

		void onSalesforceNewContactDAOFetchSuccess(String id, String name);

		void onSalesforceNewContactDAOFetchError(String errorMessage);

	}

	void setSalesforceNewContactDAOListener(
			SalesforceNewContactDAOListener salesforceNewContactDAOListener);

	void DynamicsAddNewContact(String firstName, String lastName,
			String title, String email, String accountId, String accountName);

	public interface DynamicsNewContactDAOListener {
		void onDynamicsNewContactDAOFetchSuccess(String id, String name);

		void onDynamicsNewContactDAOFetchError(String errorMessage);
	}

	void setDynamicsNewContactDAOListener(
			DynamicsNewContactDAOListener dynamicsNewContactDAOListner);
}
