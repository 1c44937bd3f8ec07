/*
 * Declares paged fetching of an account's opportunities, with lists or error messages sent to a
 * registered listener along with an isAppend flag. It also declares adding an opportunity and
 * attaching an insight to a contact, each returning a boolean.
 */
package com.belrelix.dao.share;

import com.belrelix.domain.CRMContact;
import com.belrelix.domain.CRMOpportunity;
import com.belrelix.domain.Insight;

import java.util.List;

public interface OpportunityShareDAO {
	void getOpportunity(String accountId, int offset);

	public interface OpportunityShareDAOListener {
		void onOpportunityShareDAOFetchSuccess(
				List<CRMOpportunity> opportunityList, boolean isAppend);

		void onOpportunityShareDAOFetchError(String errorMessage);
	}

	void setOpportunityShareDAOListener(
			OpportunityShareDAOListener opportunityShareDAOListener);

	boolean addOpportunity(CRMOpportunity opportunity);

	public boolean attachToContact(CRMContact contact, Insight insight,
			int insightId);
}
