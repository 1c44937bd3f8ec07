/*
 * Creates a contact through the Salesforce REST API in two asynchronous steps and reports the
 * result to a registered listener. SalesforceAddNewContact builds a JSON body from the name,
 * title, department and email, and POSTs it to the Contact sobject path. On success, the new
 * record id is read from the reply, and assosiatetoaccount PATCHes that record with the given
 * account id. The listener hears of success only after the PATCH succeeds. A failure at either
 * step reaches it as an error with an empty message. The Dynamics methods have empty bodies.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.crm.dynamics.models.Contact;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.rest.RestRequest;
import com.salesforce.androidsdk.rest.RestResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesforceAddNewContactDAO implements NewContactDAO
{
    /**
     * Receives the final outcome. Every request callback calls it directly, so it must be set
     * through setSalesforceNewContactDAOListener before SalesforceAddNewContact runs.
     */
    SalesforceNewContactDAOListener salesforceNewContactDAOListener ;
    String AccountId;
    Contact contact;
    Context context;

    public SalesforceAddNewContactDAO(Context context)
    {
        this.context = context;
    }

    /**
     * Empty body: a call sends nothing and no listener is notified.
     */
    @Override
    public void DynamicsAddNewContact(String contactname, String position,String department,String mailid,String accountid, String accountname) {

    }

    @Override
    public void SalesforceAddNewContact(String first_name,String last_name, String title, String department,String email,
                                        final String accountId, final String accountName) {

        // Each argument is turned into text with String.valueOf and then quoted. The map therefore
        // holds five String values keyed FirstName, LastName, Title, Department and Email, and a
        // null title is sent as the text null.
        Map<String, Object> fields = parseFieldMap(first_name, last_name, title, department, email);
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
        // A POST to the Contact sobject path creates the record, and its reply carries the new id
        // that the second step needs.
        RestRequest rs = new RestRequest(RestRequest.RestMethod.POST, "/services/data/v32.0/sobjects/Contact/", fieldsData);
        final RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();


        client.sendAsync(rs, new RestClient.AsyncRequestCallback() {

            @Override
            public void onSuccess(RestRequest request, RestResponse response) {
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());

                    // The name is first_name and last_name joined with a space, e.g. "Ann" +
                    // "Lee" gives "Ann Lee". If "id" is missing, the JSONException is logged and
                    // reported to the listener as an error.
                    assosiatetoaccount(jsonObj.get("id").toString(),accountId,(first_name+" "+last_name));// this method performs a request to associate the contact to the account



                } catch (JSONException e) {
                    e.printStackTrace();
                    salesforceNewContactDAOListener.onSalesforceNewContactDAOFetchError("");
                }
            }

            @Override
            public void onError(Exception exception) {
                // A failed create ends here, so the account step never starts.
                salesforceNewContactDAOListener.onSalesforceNewContactDAOFetchError("");
            }

        });
    }

    @Override
    public void setDynamicsNewContactDAOListener(DynamicsNewContactDAOListener listener) {

    }

    @Override
    public void setSalesforceNewContactDAOListener(SalesforceNewContactDAOListener listener) {
        this.salesforceNewContactDAOListener = listener;
    }

    /*Parse Fields*/
    private Map<String, Object> parseFieldMap(String First_Name, String Last_Name,
                                              String Title, String Department,String Email)
    {
        // The text is built first and then parsed back. This yields a JSONObject whose values are
        // plain Strings, for example FirstName Ann, and they are copied name by name into a new
        // HashMap.
        String fieldsString = "" ;
        // Values are quoted so that user input cannot break out of the JSON strings
        fieldsString = "{\"FirstName\":" +JSONObject.quote(String.valueOf(First_Name))+", \"LastName\":" +JSONObject.quote(String.valueOf(Last_Name))+",\"Title\":"+JSONObject.quote(String.valueOf(Title))+
                ",\"Department\":"+JSONObject.quote(String.valueOf(Department))+",\"Email\":"+JSONObject.quote(String.valueOf(Email))+"}";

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
            // Any parse failure returns null instead of throwing.
            return null;
        }
        return map;
    }

    /**
     * Links the contact created by the first request to the account. A PATCH on the record path
     * updates only the fields in the body, here AccountId. On success, the listener gets the
     * contact id and the name passed in.
     */
    private void assosiatetoaccount(String ContactId,final String Accountid, final String Contact_name)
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
        final String finaId = ContactId;
        RestRequest rs = new RestRequest(RestRequest.RestMethod.PATCH, "/services/data/v32.0/sobjects/Contact/"+finaId, fieldsData);
        final RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();


        client.sendAsync(rs, new RestClient.AsyncRequestCallback() {

            @Override
            public void onSuccess(RestRequest request, RestResponse response) {

                // The id reported here comes from the create reply; this PATCH reply is not read.
                salesforceNewContactDAOListener.onSalesforceNewContactDAOFetchSuccess(finaId,Contact_name);


            }

            @Override
            public void onError(Exception exception) {
                // A failed link is reported as an error even though the contact itself was already
                // created.
                salesforceNewContactDAOListener.onSalesforceNewContactDAOFetchError("");

            }

        });
    }
    /**
     * Builds the one-entry map from AccountId to the quoted id, using the same text-then-parse
     * route as parseFieldMap. A null id therefore becomes the text null.
     */
    private Map<String, Object> parseFieldMapforAssosiate(String Accountid)
    {
        String fieldsString = "" ;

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

    /**
     * Serialises the field map back into JSON text and wraps it as a UTF-8 entity with content
     * type application/json. A null map gives a null entity rather than an exception.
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
