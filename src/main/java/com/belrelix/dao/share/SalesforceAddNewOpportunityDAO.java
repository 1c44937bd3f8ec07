/*
 * Creates an opportunity through the Salesforce REST API in two asynchronous steps and reports the
 * result to a registered listener. SalesforceAddNewOpportunity POSTs name, close date, stage, a
 * fixed probability and an optional amount to the Opportunity sobject path. When that succeeds,
 * assosiatetoaccount PATCHes the new record with the account id. The listener then receives the
 * new id and the name. Any request failure, or a reply without an id, reaches the listener's error
 * callback with an empty message. The Dynamics methods have empty bodies.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.rest.RestRequest;
import com.salesforce.androidsdk.rest.RestResponse;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesforceAddNewOpportunityDAO implements NewOpportunityDAO
{
    /**
     * Every request callback calls this listener directly, so it must be set before
     * SalesforceAddNewOpportunity runs.
     */
    SalesforceNewOpportunityDAOListener salesforceNewOpportunityDAOListener;
    Context context;

    public SalesforceAddNewOpportunityDAO(Context context)
    {
        this.context = context;
    }

    @Override
    public void DynamicsAddNewOpportunity(String name, BigDecimal revenue, String accountid, String closedate) {

    }

    /**
     * Returns once the create request is queued. The listener is told of the outcome only after
     * the account link request has also finished.
     */
    @Override
    public void SalesforceAddNewOpportunity(final String name, final BigDecimal revenue, String stage, String closedate,
                                            final String accountId, final String Accountname) {

        // The map holds Name, CloseDate and StageName as Strings, plus Probability and, when
        // revenue is given, Amount as numbers. The String-only copy below therefore leaves out the
        // numeric entries.
        Map<String, Object> fields = parseFieldMap(name, revenue, stage, closedate);
        Map<String, String> newMap=new HashMap<String, String>();
        for (Map.Entry<String, Object> entry: fields.entrySet())
        {
            if(entry.getValue() instanceof String)
                newMap.put(entry.getKey(),(String)entry.getValue());
        }
        // If encoding fails, the body stays null and the request is still sent.
        HttpEntity fieldsData = null;
        try {
            fieldsData = prepareFieldsData(fields);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A POST to the Opportunity sobject path creates the record, and its reply carries the id
        // used by the second step.
        RestRequest rs = new RestRequest(RestRequest.RestMethod.POST, "/services/data/v32.0/sobjects/Opportunity/", fieldsData);
        final RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();


        client.sendAsync(rs, new RestClient.AsyncRequestCallback() {

            @Override
            public void onSuccess(RestRequest request, RestResponse response) {
                try {

                    JSONObject jsonObj = new JSONObject(response.toString());

                    // If "id" is absent, the JSONException is logged and reported to the listener
                    // as an error.
                    assosiatetoaccount(jsonObj.get("id").toString(),accountId,name);// this method performs a request to associate the opportunity to the account

                } catch (JSONException e) {

                    e.printStackTrace();
                    salesforceNewOpportunityDAOListener.onSalesforceNewOpportunityDAOFetchError("");
                }
            }

            @Override
            public void onError(Exception exception) {
                // A failed create ends here, so the account step never starts.
                salesforceNewOpportunityDAOListener.onSalesforceNewOpportunityDAOFetchError("");

            }

        });
    }

    /**
     * Links the created opportunity to the account by PATCHing only AccountId on the record path.
     * On success, it reports the opportunity id and the name passed in.
     */
    private void assosiatetoaccount(String OppId,final String Accountid, final String OppName)
    {

        Map<String, Object> fields = parseFieldMapforAssosiate(Accountid);
        Map<String, String> newMap=new HashMap<String, String>();
        for (Map.Entry<String, Object> entry: fields.entrySet())
        {
            if(entry.getValue() instanceof String)
                newMap.put(entry.getKey(),(String)entry.getValue());
        }
        HttpEntity fieldsData = null;
        try {
            fieldsData = prepareFieldsData(fields);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String finaId = OppId;
        RestRequest rs = new RestRequest(RestRequest.RestMethod.PATCH, "/services/data/v32.0/sobjects/Opportunity/"+finaId, fieldsData);
        final RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();


        client.sendAsync(rs, new RestClient.AsyncRequestCallback() {

            @Override
            public void onSuccess(RestRequest request, RestResponse response) {

                // The reported id comes from the create reply; this PATCH reply is not read.
                salesforceNewOpportunityDAOListener.onSalesforceNewOpportunityDAOFetchSuccess(finaId,OppName);


            }

            @Override
            public void onError(Exception exception) {
                // A failed link is reported as an error even though the opportunity already
                // exists.
                salesforceNewOpportunityDAOListener.onSalesforceNewOpportunityDAOFetchError("");

            }

        });
    }
    /**
     * Builds the one-entry map from AccountId to the id by writing JSON text and parsing it back.
     * A null id becomes the text null.
     */
    private Map<String, Object> parseFieldMapforAssosiate(String Accountid)
    {
        String fieldsString = "" ;

        // Values are quoted so that user input cannot break out of the JSON strings
        fieldsString = "{\"AccountId\":" +JSONObject.quote(String.valueOf(Accountid))+"}";

        if (fieldsString.length() == 0) {
            return null;
        }
        Map<String, Object> map;
        JSONObject fieldsJson;
        try {
            fieldsJson = new JSONObject(fieldsString);
            map = new HashMap<String, Object>();
            JSONArray names = fieldsJson.names() ;
            for (int i = 0; i < names.length(); i++) {
                String name = (String) names.get(i) ;
                map.put(name, fieldsJson.get(name)) ;
            }
        } catch (Exception e) {
            return null;
        }
        return map;
    }


    @Override
    public void setDynamicsNewOpportunityDAOListener(DynamicsNewOpportunityDAOListener newdynamicsNewOpportunityDAOListener) {

    }

    @Override
    public void setSalesforceNewOpportunityDAOListener(SalesforceNewOpportunityDAOListener newsalesforceNewOpportunityDAOListener) {
        // Replaces any earlier listener; only the latest one receives callbacks.
        this.salesforceNewOpportunityDAOListener = newsalesforceNewOpportunityDAOListener;

    }

    /**
     * Builds the opportunity body. With revenue 1500.50, the text gets an unquoted Amount of
     * 1500.50, so it parses as a number. A null revenue leaves Amount out entirely. Any parse
     * failure returns null.
     */
    private Map<String, Object> parseFieldMap(String Name, BigDecimal revenue, String Stage, String closedate)
    {
        String rev = "";
        String fieldsString = "" ;
        if (revenue != null)
            rev = revenue.toString();
        // Probability is always sent as 20 whatever the inputs; a given revenue goes as Amount.
        // After parsing both are numbers in the map, not Strings.
        fieldsString = "{\"Name\":" +JSONObject.quote(String.valueOf(Name))+
                ", \"CloseDate\":" +JSONObject.quote(String.valueOf(closedate))+",\"StageName\":"+JSONObject.quote(String.valueOf(Stage))+",\"Probability\":20"
                + (revenue != null ? ",\"Amount\":" + rev : "") + "}";

        if (fieldsString.length() == 0) {
            return null;
        }
        Map<String, Object> map;
        JSONObject fieldsJson;
        try {
            fieldsJson = new JSONObject(fieldsString);
            map = new HashMap<String, Object>();
            JSONArray names = fieldsJson.names() ;
            for (int i = 0; i < names.length(); i++) {
                String name = (String) names.get(i) ;
                map.put(name, fieldsJson.get(name)) ;
            }
        } catch (Exception e) {
            return null;
        }


        return map;
    }

    /**
     * Serialises the field map back into JSON text as a UTF-8 entity with content type
     * application/json. A null map gives a null entity.
     */
    private static StringEntity prepareFieldsData(Map<String, Object> fields) throws UnsupportedEncodingException
    {
        if (fields == null) {
            return null ;
        }
        JSONObject fieldsJson = new JSONObject(fields) ;
        StringEntity fieldsData = new StringEntity(fieldsJson.toString(), "UTF-8") ;
        fieldsData.setContentType("application/json");
        return fieldsData;
    }
}
