// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): a query written in FetchXML.
package com.microsoft.xrm.sdk.Query;

/** The FetchXML text of a query for OrganizationServiceProxy.RetrieveMultiple. */
public class FetchExpression {

    private final String mQuery;

    public FetchExpression(String query) {
        mQuery = query;
    }

    public String getQuery() {
        return mQuery;
    }
}
