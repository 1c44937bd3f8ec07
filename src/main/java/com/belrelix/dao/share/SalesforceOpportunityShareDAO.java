/*
 * Pages through an account's opportunities ten at a time with a SOQL query sent asynchronously
 * through the Salesforce SDK's REST client, and turns each returned record's Name and Id into a
 * CRMOpportunity. getOpportunity builds the query and hands it to sendRequest. Results come back
 * on the SDK callback, which passes the list and a reload flag to the listener set through
 * setOpportunityShareDAOListener, so that listener must be set before any fetch. addOpportunity
 * and attachToContact do no work and return false.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.domain.CRMContact;
import com.belrelix.domain.CRMOpportunity;
import com.belrelix.domain.Insight;
import com.salesforce.androidsdk.R;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.rest.RestRequest;
import com.salesforce.androidsdk.rest.RestResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SalesforceOpportunityShareDAO implements OpportunityShareDAO {
    private Context context;
    /**
     * Replaced by a new list on every successful response, so it only ever holds the last fetched
     * page.
     */
    private List<CRMOpportunity> list;
    public OpportunityShareDAOListener mOpportunityShareDAOListener;


    @Override
    public boolean addOpportunity(CRMOpportunity opportunity) {
        return false;
    }

    @Override
    public boolean attachToContact(CRMContact contact, Insight insight, int shareType) {
        return false;
    }


    public SalesforceOpportunityShareDAO(Context context) {

        this.context = context;
    }


    @Override
    public void getOpportunity(String AccountId, int PreviousTotal) {
        // A positive PreviousTotal marks the page as a reload. For example, 0 gives the first page
        // with false, and 10 gives OFFSET 10 with true.
        boolean isForReload = false;
        if (PreviousTotal > 0) {
            isForReload = true;
        }
        // Escape the account id so it cannot break out of the SOQL string literal
        String escapedAccountId = String.valueOf(AccountId).replace("\\", "\\\\").replace("'", "\\'");
        // Send request you are interested in
        try {
            // Ordering by Name keeps rows in a fixed order across OFFSET calls, and LIMIT 10 means
            // the caller advances PreviousTotal by ten per page.
            sendRequest("SELECT Name,Id FROM Opportunity WHERE AccountId = '" + escapedAccountId + "' ORDER BY Name ASC LIMIT 10" + " OFFSET " + String.valueOf(PreviousTotal), isForReload);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only printed, so the listener hears nothing for this call.
            e.printStackTrace();
        }

    }

    @Override
    public void setOpportunityShareDAOListener(OpportunityShareDAOListener listener) {
        this.mOpportunityShareDAOListener = listener;
    }

    /**
     * Sends a REST API call. Uses the RestClient provided by the
     * SalesforceSDKManager singleton.
     */
    private void sendRequest(String soql, boolean isForReload) throws UnsupportedEncodingException {
        // The API version comes from the SDK's string resources, not a constant.
        RestRequest restRequest = RestRequest.getRequestForQuery(context.getString(R.string.api_version), soql);

        // Takes the REST client held by the SDK's client manager.
        RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();
        client.sendAsync(restRequest, new RestClient.AsyncRequestCallback() {

            @Override
            public void onSuccess(RestRequest request, RestResponse result) {
                // A fresh list per response, so the listener gets only this page's rows.
                list = new ArrayList<>();
                try {

                    // Each record must carry Name and Id; a missing key or an unparsable body
                    // throws and is routed to onError.
                    JSONArray records = result.asJSONObject().getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        CRMOpportunity crmOpportunity = new CRMOpportunity();
                        crmOpportunity.setOpportunityname(records.getJSONObject(i).getString("Name"));
                        crmOpportunity.setOpportunityid(records.getJSONObject(i).getString("Id"));
                        list.add(crmOpportunity);
                    }

                } catch (Exception e) {
                    // Parse failures report the same empty error as network failures, and the
                    // return keeps the success path from also firing.
                    onError(e);
                    return;
                }

                if (!list.equals(null)) {
                    // The reload flag computed in getOpportunity is passed through unchanged, e.g.
                    // true for any page after the first.
                    if (isForReload) {
                        mOpportunityShareDAOListener.onOpportunityShareDAOFetchSuccess(list, true);
                    } else
                        mOpportunityShareDAOListener.onOpportunityShareDAOFetchSuccess(list, false);
                } else {
                    mOpportunityShareDAOListener.onOpportunityShareDAOFetchError("");
                }

            }

            @Override
            public void onError(Exception exception) {
                // Reports an empty message, so the listener can't tell a network error from a
                // parse error.
                mOpportunityShareDAOListener.onOpportunityShareDAOFetchError("");


            }
        });
    }

}
