/*
 * Contract for fetching CRM accounts asynchronously: getAccounts starts a request, and the account
 * list or an error string reaches the listener set through setAccountsShareDAOListener.
 */
package com.belrelix.dao.share;

import com.belrelix.domain.CRMAccount;

import java.util.List;

public interface AccountShareDAO {

    void getAccounts(int offset);

    void setAccountsShareDAOListener(AccountsShareDAOListener accountsShareDAOListener);

    interface AccountsShareDAOListener {
        void onAccountsShareDAOFetchSuccess(List<CRMAccount> data, boolean isFinished);

        void onAccountsShareDAOFetchError(String error);
    }
}
