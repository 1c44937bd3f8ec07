package com.belrelix.dao.share;

/**
 * Adds a contact in Salesforce or in Dynamics. Each backend reports through its own listener, with
 * the new record's id and name on success. Only the Salesforce variant takes a title.
 */
public interface NewContactDAO {

	void SalesforceAddNewContact(String FirstName, String LastName,
			String Email, String Phone, String MailingCountry,
			String AccountId, String title);

	public interface SalesforceNewContactDAOListener {

		void onSalesforceNewContactDAOFetchSuccess(String id, String name);

		void onSalesforceNewContactDAOFetchError(String errorMessage);

	}

	void setSalesforceNewContactDAOListener(
			SalesforceNewContactDAOListener salesforceNewContactDAOListener);

	void DynamicsAddNewContact(String FirstName, String LastName,
			String Email, String Phone, String MailingCountry, String AccountId);

	public interface DynamicsNewContactDAOListener {
		void onDynamicsNewContactDAOFetchSuccess(String id, String name);

		void onDynamicsNewContactDAOFetchError(String errorMessage);
	}

	void setDynamicsNewContactDAOListener(
			DynamicsNewContactDAOListener dynamicsNewContactDAOListner);
}
