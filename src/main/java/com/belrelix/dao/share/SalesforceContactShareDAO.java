/*
 * Pages through the contacts of one account with SOQL and delivers them to a listener as
 * CRMContact name and id pairs. getContacts builds a query for ten contacts ordered by name,
 * starting at offset lastCount. sendRequest runs it with the API version from the SDK resources
 * and turns the records array into a fresh list. The listener is also told whether the page is a
 * follow-on page. addContact, getContact and attachToContact return only false or null.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.domain.CRMContact;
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

public class SalesforceContactShareDAO implements ContactShareDAO
{
    private List<CRMContact> list;
    /**
     * Called from the request callbacks, so it must be set before getContacts.
     */
    public ContactShareDAOListener mContactShareDAOListener;
    private Context context;

    public SalesforceContactShareDAO(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean addContact(CRMContact contact)
    {
        return false;
    }

    @Override
    public void getContacts(String accountId, int lastCount)
    {
        // Contacts are fetched page by page: LIMIT 10 starting at OFFSET lastCount
        boolean forLazyLoading = false;
        // Only a lastCount above zero marks a follow-on page: lastCount 0 gives false, lastCount
        // 10 gives true.
        if (lastCount > 0)
        {
            forLazyLoading = true;
        }
        // Escape the id so it cannot break out of the SOQL string literal
        String escapedAccountId = accountId == null ? null : accountId.replace("\\", "\\\\").replace("'", "\\'");
        // With lastCount 20, the query returns the 21st to 30th contacts by name. A null accountId
        // becomes the text null inside the quotes.
        String SOQL_Query = "SELECT Name,Id FROM Contact WHERE AccountId = '" + escapedAccountId +
                "' ORDER BY Name ASC LIMIT 10" +
                " OFFSET " + lastCount;
        try
        {
            sendRequest(SOQL_Query, forLazyLoading);
        } catch (UnsupportedEncodingException e)
        {
            // An encoding failure is only printed, and the listener gets no callback.
            e.printStackTrace();
        }
    }
    @Override
    public CRMContact getContact(int id)
    {
        return null;
    }

    @Override
    public boolean attachToContact(CRMContact contact, Insight insight, int contactId)
    {
        return false;
    }

    /**
     * Set call back listener to be notified about response result.
     *
     * @param listener listener to notify
     */
    @Override
    public void setContactShareDAOListener(ContactShareDAOListener listener)
    {
        this.mContactShareDAOListener = listener;
    }

    /*
     * Uses SOQL to query for the required information from the CRM
     * server by opening a request string followed by the SOQL query
     */
    private void sendRequest(final String soql, final boolean isForReload) throws UnsupportedEncodingException
    {
        // The API version is read from the SDK string resource api_version, so context must be
        // non-null.
        RestRequest restRequest = RestRequest.getRequestForQuery(context.getString(R.string.api_version), soql);

        RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();

        client.sendAsync(restRequest, new RestClient.AsyncRequestCallback()
        {
            @Override
            public void onSuccess(RestRequest request, final RestResponse result)
            {
                list = new ArrayList<>();
                try
                {
                    // A record without Name or Id makes getString throw, and the whole page is
                    // then reported as an error.
                    JSONArray records = result.asJSONObject().getJSONArray("records");
                    for (int i = 0; i < records.length(); i++)
                    {
                        CRMContact crmContact = new CRMContact();
                        crmContact.setContactname(records.getJSONObject(i).getString("Name"));
                        crmContact.setContactid(records.getJSONObject(i).getString("Id"));
                        list.add(crmContact);
                    }

                } catch (Exception e)
                {
                    onError(e);
                    return;
                }

                if (!list.equals(null))
                {
                    // The lazy-loading flag from getContacts is passed straight through to the
                    // listener.
                    if (isForReload){
                        mContactShareDAOListener.onContactShareDAOFetchSuccess(list, true);
                    }else{
                        mContactShareDAOListener.onContactShareDAOFetchSuccess(list, false);
                    }

                } else
                {
                    mContactShareDAOListener.onContactShareDAOFetchError("");
                }
            }

            @Override
            public void onError(Exception exception)
            {
                mContactShareDAOListener.onContactShareDAOFetchError("");
            }

        });

    }
}
