// Stand-in for the Salesforce mobile SDK's RestRequest (com.salesforce.androidsdk.rest): one call to
// the Salesforce REST API, a method, a path under the instance address and an optional body.
package com.salesforce.androidsdk.rest;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A REST API call, sent with RestClient.sendAsync. */
public class RestRequest {

    public enum RestMethod {
        GET, POST, PATCH
    }

    private final RestMethod mMethod;
    private final String mPath;
    private final HttpEntity mRequestEntity;

    /** path is relative to the instance address, e.g. /services/data/v36.0/sobjects/Contact/. */
    public RestRequest(RestMethod method, String path, HttpEntity requestEntity) {
        mMethod = method;
        mPath = path;
        mRequestEntity = requestEntity;
    }

    /** A SOQL query: GET /services/data/{apiVersion}/query?q={soql, URL-encoded}. */
    public static RestRequest getRequestForQuery(String apiVersion, String q) throws UnsupportedEncodingException {
        return new RestRequest(RestMethod.GET, "/services/data/" + apiVersion + "/query?q=" + URLEncoder.encode(q, "UTF-8"), null);
    }

    public RestMethod getMethod() {
        return mMethod;
    }

    public String getPath() {
        return mPath;
    }

    /** The body, or null. */
    public HttpEntity getRequestEntity() {
        return mRequestEntity;
    }

    @Override
    public String toString() {
        return mMethod + " " + mPath;
    }
}
