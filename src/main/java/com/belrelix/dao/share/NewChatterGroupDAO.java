/*
 * Declares how a new chatter group is requested by name and how the result, the new group's id and
 * name or an error message, comes back through a listener.
 */
package com.belrelix.dao.share;

public interface NewChatterGroupDAO {

	void SalesforceAddNewChatterGroup(String GroupName);

	public interface SalesforceNewChatterGroupDAOListener {

		void onSalesforceNewChatterGroupDAOFetchSuccess(String id, String name);

		void onSalesforceNewChatterGroupDAOFetchError(String errorMessage);
	}

	void setSalesforceNewChatterGroupDAOListener(
			SalesforceNewChatterGroupDAOListener salesforceNewChatterGroupDAOListener);

}
