/*
 * Contract for posting an insight onto CRM records. There is one method per CRM, each taking the
 * insight's fields plus account, contact and opportunity ids, and results reach the
 * ShareDAOListener as a status or an error string.
 */
package com.belrelix.dao.share;

import com.belrelix.domain.Categories;
import com.belrelix.domain.Tag;

import java.util.List;

public interface ShareToCrmDAO {

    void sharetoSalesforce(String InsightName, String Link, String Author, String Date, String Description, List<Categories> Categories, List<Tag> Tags, int InsightId, String AccountId, String ContactId, String OppurtinityId);

    void sharetoDynamics(String InsightName, String Link, String Author, String Date, String Description, List<Categories> Categories, List<Tag> Tags, int InsightId, String AccountId, String ContactId, String OppurtinityId);

    void setShareDAOListener(ShareDAOListener listener);

    /**
     * Receives the outcome of each request a share sends, so one share can call it more than once.
     */
    interface ShareDAOListener {
        void onShareDAOFetchSuccess(String Status);

        void onShareDAOFetchError(String Error);
    }

}
