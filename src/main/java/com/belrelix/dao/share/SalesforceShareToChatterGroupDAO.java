/*
 * Posts an insight as a text feed item to a Chatter group. sharetoChatterGroup stores the
 * insight's fields on the instance and flattens categories and tags into comma-separated strings.
 * onshare then builds the request: parseFieldMap calls getdata to render the stored fields into
 * escaped text and wraps it in a feed-element JSON body whose subject is the group id.
 * prepareFieldsData turns that into a UTF-8 JSON entity that is posted asynchronously through the
 * SDK's REST client. The listener hears success with the response's string form, or failure with
 * an empty message.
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

public class SalesforceShareToChatterGroupDAO implements ShareToChatterGroupDAO {

    public Context context;

    private ShareToGroupDAOListener mShareToGroupDAOListener;
    private String insightName;
    private String insightLink;
    private String insightAuthor;
    private String insightDate;
    private String insightDescription;
    private String insightCategories;
    private String insightTags;
    private int insightid;
    /**
     * Post text rendered by getdata; parseFieldMap reads it right after setting it.
     */
    private String data;

    private String groupId;
    private String groupName;
    private SalesforceModel mSalesforceModel;

    @Override
    public void sharetoChatterGroup(String insightName, String insightLink, String insightAuthor, String insightDate, String insightDescription, List<Categories> insightCatagories, List<Tag> tags, int insigtId, String groupId, String groupName) {

        // Reset on each call so a share with no categories or tags doesn't carry over the previous
        // call's values.
        insightCategories = "";
        insightTags = "";

        this.insightName = insightName;
        insightid = insigtId;

        // The insightLink argument is not used; the stored link is a fixed URL ending in the
        // insight id, e.g. id 42 gives a link ending in id2=42.
        this.insightLink = "https://portal.example/map/map.php?id1=insight&id2=" + insightid;
        this.insightAuthor = insightAuthor;
        this.insightDate = insightDate;
        this.insightDescription = insightDescription;
        // List.toString output with the brackets stripped, e.g. names Sales and Q3 become "Sales,
        // Q3"; any bracket inside a name is removed too. An empty list leaves the field blank, so
        // getdata omits the line.
        if (insightCatagories.size() != 0) {
            List<String> InsightCatagories = new ArrayList<>();
            for (int i = 0; i < insightCatagories.size(); i++) {
                InsightCatagories.add(insightCatagories.get(i).getName().toString());
            }
            this.insightCategories = InsightCatagories.toString().replace("[", "").replace("]", "");
        }
        // Tags are flattened the same way, from each tag's text.
        if (tags.size() != 0) {
            List<String> InsightTags = new ArrayList<>();
            for (int i = 0; i < tags.size(); i++) {
                InsightTags.add(tags.get(i).getText().toString());
            }
            this.insightTags = InsightTags.toString().replace("[", "").replace("]", "");
        }

        this.groupName = groupName;
        this.groupId = groupId;
        mSalesforceModel = SalesforceModel.getInstance();
        // The group id becomes the feed item's subjectId.
        onshare(groupId);

    }

    @Override
    public void setShareToGroupDAOListener(ShareToGroupDAOListener listener) {
        this.mShareToGroupDAOListener = listener;
    }


    private void onshare(String GroupId) {
        // JSON body as a map, or null if the assembled string doesn't parse.
        Map<String, Object> fields = parseFieldMap(GroupId);


        Map<String, String> newMap = new HashMap<String, String>();

        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (entry.getValue() instanceof String) {
                newMap.put(entry.getKey(), (String) entry.getValue());
            }
        }
        HttpEntity fieldsData = null;
        try {
            // An encoding failure is only printed and leaves the entity null.
            fieldsData = prepareFieldsData(fields);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // POSTs to the Chatter feed-elements endpoint at a fixed API path, not the version from
        // resources.
        RestRequest rs = new RestRequest(RestRequest.RestMethod.POST, "/services/data/v36.0/chatter/feed-elements", fieldsData);

        RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();
        client.sendAsync(rs, new RestClient.AsyncRequestCallback() {

            @Override
            public void onSuccess(RestRequest request, RestResponse response) {

                if (mShareToGroupDAOListener != null) {
                    // Success passes the response's toString rather than a parsed body.
                    mShareToGroupDAOListener.onShareToGroupDAOFetchSuccess(response.toString());

                }


            }

            @Override
            public void onError(Exception exception) {

                if (mShareToGroupDAOListener != null) {
                    // The exception is dropped and an empty message is reported.
                    mShareToGroupDAOListener.onShareToGroupDAOFetchError("");
                }


            }
        });

    }


    private Map<String, Object> parseFieldMap(String SelectedEntityID) {
        getdata();
        // data must already be JSON-escaped, as getdata does; otherwise a quote or newline in the
        // insight text would break parsing here.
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
                // Copies only the top-level keys body, feedElementType and subjectId; nested
                // values stay as JSON objects.
                JSONArray names = fieldsJson.names();
                for (int i = 0; i < names.length(); i++) {
                    String name = (String) names.get(i);
                    map.put(name, fieldsJson.get(name));
                }
            } catch (Exception e) {
                // Any parse failure yields null instead of throwing.
                map = null;
            }
        }

        return map;

    }

    private static StringEntity prepareFieldsData(Map<String, Object> fields)
            throws UnsupportedEncodingException {
        StringEntity fieldsData = null;

        // A null map gives a null entity.
        if (fields != null) {

            fieldsData = new StringEntity(new JSONObject(fields).toString(), "UTF-8");
            fieldsData.setContentType("application/json");
        }

        return fieldsData;
    }


    private String escapeString(String input) {
        String output;
        // Escapes quotes, backslashes and control characters so the text can sit inside a JSON
        // string literal.
        output = StringEscapeUtils.escapeJson(input);
        return output;
    }

    /**
     * Renders the stored fields as labelled lines in a fixed order: name, link, optional
     * description, author followed by a blank line, optional categories, optional tags, then a
     * blank line and the posted date.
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

        // The description line is skipped when it is empty or the literal text "null".
        if ((insightDescription.equals("")||insightDescription.isEmpty())||insightDescription.equals("null")) {

        } else {
            sb.append(InsightDescription);

        }

        sb.append(InsightAuthor);
        // Blank only when no categories produced text, so the line appears only when there is
        // something to list.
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


}
