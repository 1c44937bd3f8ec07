/*
 * Reads the allowed stage names of opportunities from the Opportunity describe result and delivers
 * them as CRMStage objects, in the order the server lists them. getStage sends an asynchronous
 * GET, scans the fields array for StageName and copies each picklist value. Parse failures and
 * request errors both reach the listener's error callback with an empty message.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.domain.CRMStage;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.rest.RestRequest;
import com.salesforce.androidsdk.rest.RestResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesforceOppStagesDAO implements SalesforceStageDAO
{
  /**
   * Reassigned to a new list on each reply, so a list already given to the listener is not changed
   * later.
   */
  private List<CRMStage> list;
  StageShareDAOListener stageShareDAOListener;
  Context context;
  public SalesforceOppStagesDAO(Context context)
  {
    this.context= context;
  }

  @Override
  public void getStage()
  {
    // Picklist values are read from the Opportunity describe result
    RestRequest rs = new RestRequest(RestRequest.RestMethod.GET, "/services/data/v36.0/sobjects/Opportunity/describe", null);
    RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();
    // With no client, nothing is sent and the listener gets no callback.
    if (client != null)
    {
      client.sendAsync(rs, new RestClient.AsyncRequestCallback() {

        @Override
        public void onSuccess(RestRequest request, RestResponse response)
        {
          list = new ArrayList<>();
          try
          {
            JSONArray recordsOpp = response.asJSONObject()
                .getJSONArray("fields");
            // Every field of the describe result is visited. Only the picklistValues of the
            // StageName field are appended, in order.
            for (int i = 0; i < recordsOpp.length(); i++)
            {
              JSONObject recordsObject = recordsOpp.getJSONObject(i);
              // optString gives an empty string for a field without a name, so such fields are
              // skipped instead of throwing.
              if(recordsObject != null && "StageName".equals(recordsObject.optString("name")))
              {
                // A StageName field without picklistValues throws here, and the failure is
                // reported as an error.
                JSONArray records = recordsObject
                    .getJSONArray("picklistValues");
                if (records != null)
                {
                  for (int a = 0; a < records.length(); a++)
                  {
                    CRMStage crmStage = new CRMStage();
                    // Only the value of each picklist entry is kept.
                    crmStage.setStageName(records.getJSONObject(a).getString(
                        "value"));
                    list.add(crmStage);
                  }
                }
              }
            }
          } catch (Exception e)
          {
            onError(e);
            return;
          }

          // If no field is named StageName, the list stays empty and is still reported as a
          // success.
          if (!list.equals(null))
          {
            stageShareDAOListener.onStageShareDAOFetchSuccess(list);
          } else
          {
            stageShareDAOListener.onStageShareDAOFetchError("");
          }
        }

        @Override
        public void onError(Exception exception)
        {
          stageShareDAOListener.onStageShareDAOFetchError("");
        }


      });
    }

  }
  @Override
  public void setStageShareDAOListener(StageShareDAOListener stageShareDAOListener)
  {
    // Every callback calls this listener directly, so it must be set before getStage.
    this.stageShareDAOListener= stageShareDAOListener;
  }



  // Sends the SOQL query asynchronously; the response is not handled.
  private void sendRequest(final String soql) throws UnsupportedEncodingException {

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
}
