/*
 * Fetches the chatter groups of the current user through the REST API and hands them to a listener
 * as CRMGroup objects holding name and id. getChatterGroups sends an asynchronous GET, and the
 * callback builds a fresh list from the reply's groups array. Parse failures and request errors
 * both reach the listener's error callback with an empty message.
 */
package com.belrelix.dao.share;

import com.belrelix.domain.CRMGroup;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.rest.RestRequest;
import com.salesforce.androidsdk.rest.RestResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SalesforceChatterGroupsShareDAO implements ChatterShareDAO
{
    private ChattersShareDAOListener chattersShareDAOListener;
    /**
     * Reassigned to a new list on each reply rather than cleared, so a list already handed to the
     * listener is not changed later.
     */
    private List<CRMGroup> list;

    /**
     * Get all the chatter Groups available under current user.
     */
    @Override
    public void getChatterGroups()
    {
        // GET on the chatter groups resource; each entry of the reply's groups array carries a
        // name and an id.
        RestRequest rs = new RestRequest(RestRequest.RestMethod.GET, "services/data/v36.0/chatter/groups", null);
        RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();

        // With no client, the method returns without sending anything, and the listener gets no
        // callback.
        if (client != null)
        {
            client.sendAsync(rs, new RestClient.AsyncRequestCallback() {

                @Override
                public void onSuccess(RestRequest request, RestResponse response)
                {
                    list = new ArrayList<>();
                    try
                    {
                        // A missing groups array, or a group without name or id, throws. The catch
                        // turns that into a single error callback, so a partial list is never
                        // reported.
                        JSONArray records = response.asJSONObject().getJSONArray("groups");
                        for (int i = 0; i < records.length(); i++)
                        {
                            CRMGroup crmGroup = new CRMGroup();
                            crmGroup.setgroupName(records.getJSONObject(i).getString("name"));
                            crmGroup.setgroupId(records.getJSONObject(i).getString("id"));
                            list.add(crmGroup);
                        }

                    } catch (Exception e)
                    {
                        // Calls this callback's own onError, so parse failures reach the listener
                        // the same way as request failures.
                        onError(e);
                        return;
                    }

                    if (!list.equals(null))
                    {
                        chattersShareDAOListener.onChatterShareDAOFetchSuccess(list);
                    } else
                    {
                        chattersShareDAOListener.onChatterShareDAOFetchError("");
                    }

                }

                @Override
                public void onError(Exception exception)
                {
                    chattersShareDAOListener.onChatterShareDAOFetchError("");
                }
            });
        }
    }

  /*
   * Sends the SOQL query asynchronously; the response is not handled.
   */
    private void sendRequest(final String soql) throws UnsupportedEncodingException
    {

        RestRequest restRequest = RestRequest.getRequestForQuery("v36.0", soql);

        RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();

        client.sendAsync(restRequest, new RestClient.AsyncRequestCallback() {

            @Override
            public void onSuccess(RestRequest request, final RestResponse result) {

            }

            @Override
            public void onError(Exception exception) {

            }

        });

    }

    /**
     * Set call back listener to be notified about response result.
     *
     * @param listener listener to notify
     */
    @Override
    public void setChattersShareDAOListener(ChattersShareDAOListener listener)
    {
        // Replaces any earlier listener; every callback uses it directly, so it must be set before
        // getChatterGroups.
        this.chattersShareDAOListener = listener;
    }

}
