/*
 * Declares a service that returns a configuration from retrieveSalesforceConfigration and reports
 * fetch results to a registered listener. The listener receives either the configuration or an
 * error message, together with the controller that produced it.
 */
package com.belrelix.domain;

/**
 * Controller interface for Salesforce Service Controller
 */
public interface SalesforceConfigurationController {



    public static interface SalesforceServiceListener {

        public void onSalesforceconfigFetchCompleted(
                SalesforceConfiguration config,
                SalesforceConfigurationController salesforceService);

        public void onSalesforceconfigFetchError(
                String errorMessage,
                SalesforceConfigurationController saleforceService);

    }

    public SalesforceConfiguration retrieveSalesforceConfigration();

    public void setSalesforceServiceListener(SalesforceConfigurationController.SalesforceServiceListener listener);

}
