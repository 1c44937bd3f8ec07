// Stand-in for the Salesforce mobile SDK's RestResponse (com.salesforce.androidsdk.rest): the body of
// a successful reply to a RestRequest.
package com.salesforce.androidsdk.rest;

import org.json.JSONException;
import org.json.JSONObject;

/** The body text of a REST API reply. */
public class RestResponse {

    private final String mBody;

    public RestResponse(String body) {
        mBody = body;
    }

    /** The body parsed as a JSON object. */
    public JSONObject asJSONObject() throws JSONException {
        return new JSONObject(mBody);
    }

    /** The body text ("" for a reply without one). */
    @Override
    public String toString() {
        return mBody;
    }
}
