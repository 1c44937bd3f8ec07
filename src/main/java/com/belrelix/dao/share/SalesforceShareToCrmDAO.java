/*
 * Posts an insight as a text feed item onto Salesforce account, opportunity or contact records.
 * sharetoSalesforce stores the insight's fields and flattens categories and tags into
 * comma-separated strings. onshare then picks targets from which of the account, contact and
 * opportunity ids are non-null. Each target goes through SendDataToCRM, which renders the text
 * with getdata via parseFieldMap, wraps it in a feed-element JSON body and POSTs it
 * asynchronously. Each request reports to the listener on its own, so a two-target share produces
 * two callbacks. sharetoDynamics has an empty body.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.crm.salesforce.SalesforceModel;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Tag;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.rest.RestRequest;
import com.salesforce.androidsdk.rest.RestResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalesforceShareToCrmDAO implements ShareToCrmDAO {

    public Context context;
    private ShareDAOListener mShareDAOListener;
    private String insightName;
    private String insightLink;
    private String insightAuthor;
    private String insightDate;
    private String insightDescription;
    private String insightCategories;
    private String insightTags;
    private String accountId;
    private String contactId;
    private String oppId;
    private int insightId;
    /**
     * Whether the share that runs now was given each id.
     */
    private Boolean isAccountSelected = true;
    private Boolean isOppurtinitySelected = true;
    private Boolean isContactSelected = true;
    /**
     * The last request built by SendDataToCRM; each target overwrites it.
     */
    RestRequest restRequest;
    private String data;
    private AuthenticationDAO salesforceAuthenticationDAO;
    private SalesforceModel mSalesforceModel;
    private String groupId;
    private String groupName;

    public SalesforceShareToCrmDAO(Context context) {
        this.context = context;

    }


    @Override
    public void sharetoSalesforce(String insightName, String insightLink, String insightAuthor, String insightDate, String insightDescription, List<Categories> insightCategories, List<Tag> insightTags, int insigtId, String accountId, String contactId, String oppId) {

        // Cleared first so empty category or tag lists don't reuse the previous share's text.
        this.insightCategories = "";
        this.insightTags = "";

        this.insightName = insightName;
        insightId = insigtId;

        // The insightLink argument is not used; the link is a fixed URL ending in the insight id,
        // e.g. id 7 gives a link ending in id2=7.
        this.insightLink = "https://portal.example/map/map.php?id1=insight&id2=" + insightId;
        this.insightAuthor = insightAuthor;
        this.insightDate = insightDate;
        this.insightDescription = insightDescription;
        // Joined through List.toString with the brackets stripped, e.g. names A and B become "A,
        // B"; an empty list leaves the field blank and getdata drops the line.
        if (insightCategories.size() != 0) {
            List<String> InsightCatagories = new ArrayList<>();
            for (int i = 0; i < insightCategories.size(); i++) {
                InsightCatagories.add(insightCategories.get(i).getName().toString());
            }
            this.insightCategories = InsightCatagories.toString().replace("[", "").replace("]", "");
        }
        // Tags are flattened the same way from each tag's text.
        if (insightTags.size() != 0) {
            List<String> InsightTags = new ArrayList<>();
            for (int i = 0; i < insightTags.size(); i++) {
                InsightTags.add(insightTags.get(i).getText().toString());
            }
            this.insightTags = InsightTags.toString().replace("[", "").replace("]", "");
        }
        this.accountId = accountId;
        this.contactId = contactId;
        this.oppId = oppId;
        mSalesforceModel = SalesforceModel.getInstance();
        // Every target's text comes from the fields just set.
        onshare(this.accountId, this.contactId, this.oppId);
    }

    /**
     * No request is sent and the listener is not called.
     */
    @Override
    public void sharetoDynamics(String insightName, String insightLink, String insightAuthor, String insightDate, String insightDescription, List<Categories> insightCatagories, List<Tag> insightTags, int insigtId, String accountId, String contactId, String oppId) {


    }

    @Override
    public void setShareDAOListener(ShareDAOListener listener) {
        this.mShareDAOListener = listener;
    }

    private Map<String, Object> parseFieldMap(String SelectedEntityID) {
        getdata();
        // The chosen record id becomes subjectId. data must already be JSON-escaped, which getdata
        // ensures, or the string won't parse and the map is null.
        String fieldsString = "{\"body\":{\"messageSegments\":[{\"type\":\"Text\",\"text\": \"" + data + "\"}]},\"feedElementType\" : \"FeedItem\",\"subjectId\" : " + SelectedEntityID + "}";

        Map<String, Object> map;
        if (fieldsString.length() == 0) {
            map = null;
        } else {
            try {
                JSONObject fieldsJson = new JSONObject(fieldsString);

                // Admittedly, this doesn't handle list field types or 2D array
                // field types
                map = new HashMap<String, Object>();
                // Only top-level keys are copied; the body stays a nested JSON object.
                JSONArray names = fieldsJson.names();
                for (int i = 0; i < names.length(); i++) {
                    String name = (String) names.get(i);
                    map.put(name, fieldsJson.get(name));
                }
            } catch (Exception e) {
                // A parse failure gives null instead of throwing.
                map = null;
            }
        }

        return map;

    }

    private static StringEntity prepareFieldsData(Map<String, Object> fields)
            throws UnsupportedEncodingException {
        StringEntity fieldsData = null;

        // A null map produces a null entity.
        if (fields != null) {

            fieldsData = new StringEntity(new JSONObject(fields).toString(), "UTF-8");
            fieldsData.setContentType("application/json");
        }

        return fieldsData;
    }


    private String escapeString(String input) {
        String output;
        // JSON-escapes quotes, backslashes and control characters so the text fits inside a string
        // literal.
        output = StringEscapeUtils.escapeJson(input);
        return output;
    }

    /**
     * Builds the post text from the stored fields: name, link, optional description, author and a
     * blank line, optional categories and tags, then the posted date after a blank line.
     */
    public void getdata() {

        String InsightName = "WinSight : " + escapeString(insightName) + "\n";
        String InsightLink = "Link : " + escapeString(insightLink) + "\n";
        String InsightDescription = "Description : " + escapeString(insightDescription) + "\n";
        String InsightAuthor = "Author : " + escapeString(insightAuthor) + "\n\n";
        String InsightTags = "Tags : " + escapeString(insightTags) + "\n";
        String InsightCatagories = "Categories : " + escapeString(insightCategories) + "\n";
        String InsightDate = "\nPosted date : " + escapeString(insightDate);
        StringBuffer sb = new StringBuffer();
        sb.append(InsightName);
        sb.append(InsightLink);

        // The description is left out when empty or equal to the literal text "null".
        if ((insightDescription.equals("")||insightDescription.isEmpty())||insightDescription.equals("null")) {
        } else {
            sb.append(InsightDescription);

        }

        sb.append(InsightAuthor);
        // Empty only when the share had no category text, so the line is left out.
        if (insightCategories.equals("")) {

        } else {
            sb.append(InsightCatagories);
        }

        if (insightTags.equals("")) {

        } else {
            sb.append(InsightTags);

        }
        sb.append(InsightDate);
        data = sb.toString();
    }

    private void onshare(String Accountid, String ContactId, String OpportunityId) {


        // Set on every share, so a retry on this DAO sees the ids it is given now.
        isAccountSelected = Accountid != null;
        isContactSelected = ContactId != null;
        isOppurtinitySelected = OpportunityId != null;


        // Boolean plus String concatenation gives keys such as "true-false-true", in account,
        // opportunity, contact order. For example, account and contact ids with a null opportunity
        // id post once, to the contact. Any key with a null account id matches no case, so nothing
        // is posted and the listener is never called.
        switch (isAccountSelected + "-" + isOppurtinitySelected + "-" + isContactSelected) {
            // Account and opportunity: the post goes to the opportunity only.
            case "true-true-false": {
                SendDataToCRM(OpportunityId);
                //         Send data to Transaction
                break;
            }
            // Account alone: the post goes to the account.
            case "true-false-false": {
                SendDataToCRM(Accountid);

                //         Send data to Account
                break;
            }
            // Account and contact: the post goes to the contact only.
            case "true-false-true": {
                SendDataToCRM(ContactId);
                //     Send Data to Contact Object
                break;
            }

            // All three ids: two independent posts, opportunity then contact, each with its own
            // callback; the account gets none.
            case "true-true-true": {
                SendDataToCRM(OpportunityId);
                SendDataToCRM(ContactId);
                //     Send Data to Transaction and Contact Object
                break;
            }
        }
    }

    private void SendDataToCRM(String SelectedEntityID) {
        // Rebuilds the body for each target, so only subjectId differs between the two posts of a
        // three-id share.
        Map<String, Object> fields = parseFieldMap(SelectedEntityID);
        restRequest = null;


        Map<String, String> newMap = new HashMap<String, String>();

        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (entry.getValue() instanceof String) {
                newMap.put(entry.getKey(), (String) entry.getValue());
            }
        }
        HttpEntity fieldsData = null;
        try {
            // An encoding failure is only printed and the body stays null.
            fieldsData = prepareFieldsData(fields);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Kept in the field as well as sent; with two targets the field ends up holding the second
        // request.
        restRequest = new RestRequest(RestRequest.RestMethod.POST, "/services/data/v36.0/chatter/feed-elements", fieldsData);

        RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();
        client.sendAsync(restRequest, new RestClient.AsyncRequestCallback() {

            @Override
            public void onSuccess(RestRequest request, RestResponse response) {
                if (mShareDAOListener != null) {
                    // Success reports an empty status, so with two targets the callbacks can't be
                    // told apart.
                    mShareDAOListener.onShareDAOFetchSuccess("");

                }

            }

            @Override
            public void onError(Exception exception) {

                if (mShareDAOListener != null) {
                    // Failure passes the exception's string form, unlike the group share, which
                    // sends an empty message.
                    mShareDAOListener.onShareDAOFetchError(exception.toString());
                }

            }
        });

    }
}
