/*
 * Contract for contact access: getContacts is asynchronous and reports results through the
 * listener with an isFinished flag, while addContact, getContact and attachToContact return their
 * result directly.
 */
package com.belrelix.dao.share;

import com.belrelix.domain.CRMContact;
import com.belrelix.domain.Insight;

import java.util.List;

public interface ContactShareDAO {

    boolean addContact(CRMContact contact);

    void getContacts(String accountId, int offset);

    CRMContact getContact(int contactId);

    boolean attachToContact(CRMContact contact, Insight insight, int destroyLocalFileOnFinish);

    void setContactShareDAOListener(ContactShareDAOListener contactShareDAOListener);

    interface ContactShareDAOListener {
        void onContactShareDAOFetchSuccess(List<CRMContact> data, boolean isFinished);

        void onContactShareDAOFetchError(String error);
    }
}
