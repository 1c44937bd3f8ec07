/*
 * Creates a Salesforce Chatter group from a name by POSTing a JSON body to the Chatter groups REST
 * endpoint through the SDK's REST client. parseFieldMap turns the name into a field map with
 * public visibility, and prepareFieldsData serializes that map into a UTF-8 JSON entity. The async
 * callback reads the new group's id and name from the response and passes them to the listener.
 * The listener must be set before the call, because both callbacks use it without a null check.
 */
package com.belrelix.dao.share;

import android.content.Context;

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

public class SalesforceAddNewChatterGroup implements NewChatterGroupDAO {
	Context mContext;
	SalesforceNewChatterGroupDAOListener salesforceNewChatterGroupDAOListener;

	public SalesforceAddNewChatterGroup(Context context) {
		this.mContext = context;
	}

	@Override
	public void SalesforceAddNewChatterGroup(String GroupName) {
		// For a name such as "Team A", the map holds name = "Team A" and visibility =
		// "PublicAccess".
		Map<String, Object> fields = parseFieldMap(GroupName);

		Map<String, String> filteredFields = new HashMap<String, String>();

		for (Map.Entry<String, Object> entry : fields.entrySet()) {
			if (entry.getValue() instanceof String) {
				filteredFields.put(entry.getKey(), (String) entry.getValue());
			}
		}

		HttpEntity fieldsData = null;
		try {
			// A null map gives a null entity, which is passed on to the RestRequest as it is.
			fieldsData = prepareFieldsData(fields);
		} catch (UnsupportedEncodingException e2) {
			// An encoding failure leaves fieldsData null and is only printed.
			e2.printStackTrace();
		}

		RestRequest rs = new RestRequest(RestRequest.RestMethod.POST,
				"/services/data/v32.0/chatter/groups/", fieldsData);

		RestClient client = SalesforceSDKManager.getInstance()
				.getClientManager().peekRestClient();

		client.sendAsync(rs, new RestClient.AsyncRequestCallback() {

			@Override
			public void onSuccess(RestRequest request, RestResponse response) {
				try {
					// The name and id are read from the response JSON. A JSONException is printed
					// and reported to the listener as an error.
					JSONObject jsonObj = new JSONObject(response.toString());
					String name = jsonObj.get("name").toString();
					String id = jsonObj.get("id").toString();

					salesforceNewChatterGroupDAOListener.onSalesforceNewChatterGroupDAOFetchSuccess(id, name);
				} catch (JSONException e) {
					e.printStackTrace();
					salesforceNewChatterGroupDAOListener.onSalesforceNewChatterGroupDAOFetchError("");
				}
			}

			@Override
			public void onError(Exception exception) {
				// Network or HTTP errors reach the listener with an empty message.
				salesforceNewChatterGroupDAOListener.onSalesforceNewChatterGroupDAOFetchError("");
			}
		});
	}

	private Map<String, Object> parseFieldMap(String GroupName) {
		// JSONObject.quote adds the surrounding quotes and escapes any quotes and backslashes in
		// the name, so the text stays valid JSON.
		String s = "{\"name\":" + JSONObject.quote(GroupName) + ", \"visibility\":\"PublicAccess\"}";

		Map<String, Object> result = null;

		if (s.length() == 0) {
			result = null;
		} else {
			try {
				JSONObject json = new JSONObject(s);
				result = new HashMap<String, Object>();
				// names() lists the keys, two here. Any parse failure makes the whole result null.
				JSONArray names = json.names();
				for (int i = 0; i < names.length(); i++) {
					String fieldName = (String) names.get(i);
					result.put(fieldName, json.get(fieldName));
				}
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	private static StringEntity prepareFieldsData(Map<String, Object> fields)
			throws UnsupportedEncodingException {
		StringEntity result = null;
		if (fields == null) {
			result = null;
		} else {
			// The map is serialized as a JSON object and marked as application/json so that the
			// server reads the body as JSON.
			JSONObject json = new JSONObject(fields);
			result = new StringEntity(json.toString(), "UTF-8");
			result.setContentType("application/json");
		}
		return result;
	}

	@Override
	public void setSalesforceNewChatterGroupDAOListener(
			SalesforceNewChatterGroupDAOListener salesforceNewChatterGroupDAOListener) {
		this.salesforceNewChatterGroupDAOListener = salesforceNewChatterGroupDAOListener;
	}

}
