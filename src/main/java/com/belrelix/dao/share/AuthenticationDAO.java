/*
 * Contract for two sign-in flows. Each is started by its own authenticate method and answered
 * through its own listener, which receives only success or error and no payload.
 */
package com.belrelix.dao.share;

public interface AuthenticationDAO {

    void SalesforceAuthenticate();

    void setSalesforceAuthenticateDAOListener(SalesforceAuthenticateDAOListener listener);

    interface SalesforceAuthenticateDAOListener {

        void onSalesforceAuthenticateDAOFetchSuccess();

        void onSalesforceAuthenticateDAOFetchError();
    }

    void DynamicsAuthenticate();

    void setDynamicsAuthenticateDAOListener(DynamicsAuthenticateDAOListener listener);

    interface DynamicsAuthenticateDAOListener {

        void onDynamicsAuthenticateDAOFetchSuccess();

        void onDynamicsAuthenticateDAOFetchError();

    }
}
