/*
 * Builds Volley requests for JSON endpoints and for file uploads. Each nested class takes a target
 * uri plus a token, a JSON body or a local file path in its constructor, and fixes its header map
 * there through initHeaders. Its create method then returns a configured Volley request for the
 * caller to queue. Construction must come before create, because the anonymous request subclasses
 * read the headers, body and path held by the enclosing object whenever Volley calls them. Every
 * type except AuthenticationRequest attaches one of the two static retry policies, so all requests
 * of a kind get the same policy instance.
 */
package com.belrelix.net;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.VolleyMultipartRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.io.FileIO;
import com.belrelix.utils.CacheUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HlHttpRequest {

    /**
     * Base socket timeout in milliseconds for ordinary JSON calls. Volley's DefaultRetryPolicy
     * adds timeout times BACKOFF_MULT on each retry, so the three attempts allowed by MAX_RETRIES
     * wait 8000, then 8000 + 12000 = 20000, then 20000 + 30000 = 50000 ms.
     */
    private static final int DEFAULT_REQUEST_RETRY_TIMEOUT = 8000;
    /**
     * Base timeout for uploads and template writes. The same backoff gives 300000, 750000 and
     * 1875000 ms for the three attempts.
     */
    private static final int ASSET_REQUEST_RETRY_TIMEOUT = 300000;
    private static final int MAX_RETRIES = 2;
    private static final float BACKOFF_MULT = 1.5f;
    static StringBuilder stringBuilder;
    /**
     * One instance is handed to every Delete, Post, Put and Get request built here.
     */
    private static DefaultRetryPolicy defaultRequestRetryPolicy = new DefaultRetryPolicy(
            DEFAULT_REQUEST_RETRY_TIMEOUT,
            MAX_RETRIES,
            BACKOFF_MULT
    );
    /**
     * One instance is shared by the template, video and thumbnail request builders.
     */
    private static DefaultRetryPolicy assetRequestRetryPolicy = new DefaultRetryPolicy(
            ASSET_REQUEST_RETRY_TIMEOUT,
            MAX_RETRIES,
            BACKOFF_MULT
    );

    /**
     * Builds a POST that sends a JSON object with a bearer token, waits under the long asset
     * timeout, and turns a server error body into a plain message.
     */
    public static class PostTemplateRequest{
        private HashMap<String,String> headers;
        private String uri;
        private String authenticationToken;
        private JSONObject jsonObject;

        public PostTemplateRequest(String uri, JSONObject jsonObject, String authenticationToken){
            this.uri = uri;
            this.jsonObject = jsonObject;
            this.authenticationToken = authenticationToken;
            initHeaders();
        }

        /**
         * Called from the constructor, so the map is fixed before create runs. With token "abc"
         * the one header sent is Authorization: Bearer abc.
         */
        public void initHeaders(){
            headers = new HashMap<String, String>();
            String credentials = authenticationToken + ":";
            String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", "Bearer " + authenticationToken);
        }

        /**
         * Each call builds a fresh request that shares this object's header map and JSON object.
         */
        public JsonObjectRequest create(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
            // The body argument is null because getBody below supplies the bytes. The stored
            // JSONObject reference is serialized each time Volley asks for the body, so its
            // contents at send time are what go out.
            JsonObjectRequest request = new JsonObjectRequest(
                    Method.POST,
                    uri,
                    null,
                    listener,
                    errorListener){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    return jsonObject.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    // Only an error that carries a response body is rewritten. A timeout or a
                    // no-connection error has no networkResponse and passes through unchanged.
                    if(volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        String jsonError = new String(volleyError.networkResponse.data);
                        String errormessage = null;
                        try {
                            JSONObject jObj = new JSONObject(jsonError);
                            // optString yields an empty string when error_message is absent. So
                            // {"error_message":" Bad id "} becomes "Bad id", and {} becomes "".
                            errormessage = jObj.optString("error_message").trim();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If parsing failed, errormessage is still null here. The new error is
                        // built from the message alone, so the error listener no longer sees the
                        // status code or the response data.
                        volleyError = new VolleyError(errormessage);
                    }
                    return volleyError;
                }

            };

            request.setRetryPolicy(assetRequestRetryPolicy);
            return request;
        }
    }

    /**
     * Same JSON flow and error rewriting as PostTemplateRequest, but sent as a PUT. It adds
     * explicit length and caching headers and calls CacheUtils.deleteUri before each build.
     */
    public static class PutTemplateRequest{
        private HashMap<String, String> headers;
        private String uri;
        private String authenticationToken;
        private JSONObject jsonObject;

        public PutTemplateRequest(String uri, JSONObject jsonObject, String authenticationToken){
            this.uri = uri;
            this.jsonObject = jsonObject;
            this.authenticationToken = authenticationToken;
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            // Logs the character count, which can differ from the byte count put in Content-Length
            // below. A body holding "é" is one character but two UTF-8 bytes.
            Logger.d(Logger.LogFor.HL_NET, "PutTemplateRequest", "JSON Body Bytes sent : " + Integer.toString(jsonObject.toString().length()));
            String credentials = authenticationToken + ":";
            String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", "Bearer " + authenticationToken);
            // The length is taken once, here. jsonObject must not change between construction and
            // sending, or this header will disagree with what getBody returns.
            headers.put("Content-Length", Integer.toString(jsonObject.toString().getBytes().length));
            // 172800 seconds is 48 hours.
            headers.put("Cache-Control", "private, max-age=172800");
        }

        public JsonObjectRequest create(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

            // Runs once per create call, before the request exists, with the same uri the PUT
            // targets. Volley's retries of the built request do not repeat it.
            CacheUtils.deleteUri(uri);

            JsonObjectRequest request = new JsonObjectRequest(
                    Method.PUT,
                    uri,
                    null,
                    listener,
                    errorListener){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return jsonObject.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    if(volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        String jsonError = new String(volleyError.networkResponse.data);
                        String errormessage = null;
                        try {
                            JSONObject jObj = new JSONObject(jsonError);
                            errormessage = jObj.optString("error_message").trim();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        volleyError = new VolleyError(errormessage);
                    }
                    return volleyError;
                }

            };

            request.setRetryPolicy(assetRequestRetryPolicy);
            return request;
        }
    }

    /**
     * Builds a bodiless DELETE with only the bearer header and the 8000 ms policy. Unlike the PUT
     * builders, it has no cache step.
     */
    public static class DeleteRequest{
        private HashMap<String,String> headers;
        private String uri;
        private String authenticationToken;

        public DeleteRequest(String uri, String authenticationToken){
            this.uri = uri;
            this.authenticationToken = authenticationToken;
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            String credentials = authenticationToken + ":";
            String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", "Bearer " + authenticationToken);
        }

        public JsonObjectRequest create(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
            JsonObjectRequest request = new JsonObjectRequest(
                    Method.DELETE,
                    uri,
                    null,
                    listener,
                    errorListener){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

            };

            request.setRetryPolicy(defaultRequestRetryPolicy);
            return request;
        }
    }

    /**
     * Plain JSON POST with the same body handling as PostTemplateRequest. Errors reach the
     * listener exactly as Volley produced them, and the short default policy applies.
     */
    public static class PostRequest{
        private HashMap<String,String> headers;
        private String uri;
        private String authenticationToken;
        private JSONObject jsonObject;

        public PostRequest(String uri, JSONObject jsonObject, String authenticationToken){
            this.uri = uri;
            this.jsonObject = jsonObject;
            this.authenticationToken = authenticationToken;
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            String credentials = authenticationToken + ":";
            String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", "Bearer " + authenticationToken);
        }

        public JsonObjectRequest create(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
            JsonObjectRequest request = new JsonObjectRequest(
                    Method.POST,
                    uri,
                    null,
                    listener,
                    errorListener){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return jsonObject.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

            };

            request.setRetryPolicy(defaultRequestRetryPolicy);
            return request;
        }
    }

    /**
     * JSON PUT under the short policy. Like PutTemplateRequest it calls CacheUtils.deleteUri on
     * its uri in create, but it adds no length or cache headers.
     */
    public static class PutRequest{
        private HashMap<String, String> headers;
        private String uri;
        private String authenticationToken;
        private JSONObject jsonObject;

        public PutRequest(String uri, JSONObject jsonObject, String authenticationToken){
            this.uri = uri;
            this.jsonObject = jsonObject;
            this.authenticationToken = authenticationToken;
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            String credentials = authenticationToken + ":";
            String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", "Bearer " + authenticationToken);
        }

        public JsonObjectRequest create(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

            CacheUtils.deleteUri(uri);

            JsonObjectRequest request = new JsonObjectRequest(
                    Method.PUT,
                    uri,
                    null,
                    listener,
                    errorListener){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return jsonObject.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

            };

            request.setRetryPolicy(defaultRequestRetryPolicy);
            return request;
        }
    }

    /**
     * Builds a cacheable GET and records, through Volley's markers, whether the latest response
     * came from the cache.
     */
    public static class GetRequest{
        private HashMap<String, String> headers;
        private String uri;
        private String authenticationToken;
        private String requestTag;
        /**
         * Defaults to true, so the two- and three-argument constructors always send Cache-Control:
         * no-cache. Only the four-argument constructor can turn it off.
         */
        private boolean ignoreCache = true;
        /**
         * Written on Volley's threads as markers arrive and read through getCacheHit. It stays
         * false until a marker sets it.
         */
        boolean cacheHit;

        public GetRequest(String uri, String authenticationToken){
            this.uri = uri;
            this.authenticationToken = authenticationToken;
            initHeaders();
        }

        public GetRequest(String uri, String authenticationToken, String requestTag){
            this.uri = uri;
            this.authenticationToken = authenticationToken;
            this.requestTag = requestTag;
            initHeaders();
        }

        public GetRequest(String uri, String authenticationToken, String requestTag, boolean ignoreCache){
            this.uri = uri;
            this.authenticationToken = authenticationToken;
            this.requestTag = requestTag;
            // Must be assigned before initHeaders, which reads it to decide on the no-cache
            // header.
            this.ignoreCache = ignoreCache;
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            String credentials = authenticationToken + ":";
            String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", "Bearer "+ authenticationToken);
            // This only adds a request header. Volley's own cache use is set separately by
            // setShouldCache in create.
            if(ignoreCache) {headers.put("Cache-Control", "no-cache");}
        }

        public JsonObjectRequest create(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            JsonObjectRequest request = new JsonObjectRequest(
                    Method.GET,
                    uri,
                    null,
                    listener,
                    errorListener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                // Volley markers tell whether the response was served from the cache
                @Override
                public void addMarker(String tag) {
                    super.addMarker(tag);
                    // When a soft-expired cache entry is served and then refreshed, both markers
                    // arrive. The later network-http-complete leaves cacheHit false.
                    if (tag.equals("network-http-complete")) {
                        cacheHit = false;
                    }
                    if (tag.equals("cache-hit")) {
                        cacheHit = true;
                    }
                }

            };
            // Explicitly enables Volley's response cache for this GET; the cache-hit marker can
            // only appear through that cache.
            request.setShouldCache(true);

            // The two-argument constructor leaves requestTag null. The tag lets the caller cancel
            // the request through the queue by tag.
            request.setTag(requestTag);
            request.setRetryPolicy(defaultRequestRetryPolicy);
            return request;
        }

        /**
         * Meaningful only after the listener fires. A GetRequest used for several create calls
         * shares this one flag across all of them.
         */
        public boolean getCacheHit() {
            return cacheHit;
        }
    }

    /**
     * Uploads a local video as the raw body of a PUT, with no authorization header. The bytes are
     * loaded at construction, not when the request is sent.
     */
    public static class PutVideoRequest{
        private HashMap<String,String> headers;
        private String uri;
        private byte[] data;

        public PutVideoRequest(String uri, String fileUri){
            this.uri = uri;
            this.data = FileIO.fileToByteArray(fileUri);
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            Logger.d(Logger.LogFor.HL_NET, "PutVideoRequest", "Video Bytes sent : " + Integer.toString(data.length));
            // Content-Length matches the body exactly because getBody returns this same array.
            headers.put("Content-Length", Integer.toString(data.length));
        }

        /**
         * StringRequest hands the response body to the listener as text.
         */
        public StringRequest create(Response.Listener<String> listener, Response.ErrorListener errorListener){
            StringRequest request = new StringRequest(
                    Method.PUT,
                    uri,
                    listener,
                    errorListener){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return data;
                }

                @Override
                public String getBodyContentType() {
                    return "video/mp4";
                }

            };

            request.setRetryPolicy(assetRequestRetryPolicy);
            return request;
        }
    }

    /**
     * Uploads a video as a multipart POST. Form fields come from a JSON string, and the file goes
     * in a part named file.
     */
    public static class PutSigV4VideoRequest{
        private HashMap<String,String> headers;
        private String uri;
        private byte[] data;
        private String videoFields;
        private String fileuri;

        public PutSigV4VideoRequest(String uri, String fileUri, String videoFields){
            this.fileuri = fileUri;
            this.uri = uri;
            // These bytes feed only the size log. getByteData loads the file again when the body
            // is built.
            this.data = FileIO.fileToByteArray(fileUri);
            this.videoFields = videoFields;
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            Logger.d(Logger.LogFor.HL_NET, "PutThumbnailRequest", "Thumbnail Bytes sent : " + Integer.toString(data.length));
            // Multipart form data headers
            headers.put("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            headers.put("cache-control", "no-cache");
        }


        /**
         * The listener receives the raw NetworkResponse rather than parsed text.
         */
        public VolleyMultipartRequest create(Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
            VolleyMultipartRequest request = new VolleyMultipartRequest(
                    Method.POST,
                    uri,
                    listener,
                    errorListener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Returns an empty map when videoFields is not valid JSON, so the upload still
                    // goes out with only the file part.
                    Map<String, String> params = new HashMap<String, String>();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(videoFields);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return params;
                    }
                    // Each top-level key becomes one form field, so
                    // {"key":"uploads/a.mp4","acl":"private"} yields two fields. The returned
                    // HashMap keeps no key order.
                    Iterator<String> iter = jsonObject.keys();
                    while(iter.hasNext()) {
                        String key1 = iter.next();
                        try {
                            // getString turns a number or boolean value into its text. A key whose
                            // read fails is logged and left out.
                            String value = jsonObject.getString(key1);
                            params.put(key1, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return params;
                }

                @Override
                protected Map<String, VolleyMultipartRequest.DataPart> getByteData() throws AuthFailureError {
                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<String, VolleyMultipartRequest.DataPart>();
                    // The part's filename is the last path segment, so "/storage/clips/run.mp4" is
                    // sent as "run.mp4".
                    params.put("file", new VolleyMultipartRequest.DataPart(new File(fileuri).getName(),
                            FileIO.fileToByteArray(fileuri), "video/mp4"));
                    return params;
                }
            };

            // Long asset schedule: a failed attempt is retried with 750000 ms and then 1875000 ms
            // timeouts.
            request.setRetryPolicy(assetRequestRetryPolicy);
            return request;
        }
    }

    /**
     * Same raw PUT upload as PutVideoRequest, sent with an image/jpeg content type.
     */
    public static class PutThumbnailRequest{
        private HashMap<String,String> headers;
        private String uri;
        private byte[] data;

        public PutThumbnailRequest(String uri, String fileUri){
            this.uri = uri;
            this.data = FileIO.fileToByteArray(fileUri);
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            Logger.d(Logger.LogFor.HL_NET, "PutThumbnailRequest", "Thumbnail Bytes sent : " + Integer.toString(data.length));
            headers.put("Content-Length", Integer.toString(data.length));
        }

        public StringRequest create(Response.Listener<String> listener, Response.ErrorListener errorListener){
            StringRequest request = new StringRequest(
                    Method.PUT,
                    uri,
                    listener,
                    errorListener){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return data;
                }

                @Override
                public String getBodyContentType() {
                    return "image/jpeg";
                }

            };

            request.setRetryPolicy(assetRequestRetryPolicy);
            return request;
        }
    }

    /**
     * Same multipart POST as PutSigV4VideoRequest. thumbnailFields supplies the form fields, and
     * the file part is sent as image/jpeg.
     */
    public static class PutThumbnailSigV4Request{
        private HashMap<String,String> headers;
        private String uri;
        private byte[] data;
        private String thumbfields;
        private String fileuri;

        public PutThumbnailSigV4Request(String uri, String fileUri, String thumbnailFields){
            this.fileuri = fileUri;
            this.uri = uri;
            this.data = FileIO.fileToByteArray(fileUri);
            this.thumbfields = thumbnailFields;
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            Logger.d(Logger.LogFor.HL_NET, "PutThumbnailRequest", "Thumbnail Bytes sent : " + Integer.toString(data.length));
            // Multipart form data headers
            headers.put("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            headers.put("cache-control", "no-cache");
        }


        public VolleyMultipartRequest create(Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
            VolleyMultipartRequest request = new VolleyMultipartRequest(
                    Method.POST,
                    uri,
                    listener,
                    errorListener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(thumbfields);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return params;
                    }
                    Iterator<String> iter = jsonObject.keys();
                    while(iter.hasNext()) {
                        String key1 = iter.next();
                        try {
                            String value = jsonObject.getString(key1);
                            params.put(key1, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return params;
                }

                @Override
                protected Map<String, VolleyMultipartRequest.DataPart> getByteData() throws AuthFailureError {
                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<String, VolleyMultipartRequest.DataPart>();
                    params.put("file", new VolleyMultipartRequest.DataPart(new File(fileuri).getName(),
                            FileIO.fileToByteArray(fileuri), "image/jpeg"));
                    return params;
                }
            };

            request.setRetryPolicy(assetRequestRetryPolicy);
            return request;
        }
    }

    /**
     * Builds the token refresh POST. Its uri comes from UriCreator, and its JSON body is assembled
     * from stored user settings whenever Volley asks for it.
     */
    public static class AuthenticationRequest{
        private HashMap<String,String> headers;
        Context context;
        String uri;

        public AuthenticationRequest(Context context, String auth0ServerAddress){
            uri = UriCreator.getAuthenticationTokenUri(auth0ServerAddress);
            this.context = context;
            initHeaders();
        }

        public void initHeaders(){
            headers = new HashMap<String, String>();
            // The token is read from UserConfig once, at construction.
            headers.put("Authorization", "Bearer " + UserConfig.getAuthenticationToken(context));
        }

        /**
         * Created with no retry policy, so Volley's default policy applies.
         */
        public JsonObjectRequest create(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
            JsonObjectRequest request = new JsonObjectRequest(
                    Method.POST,
                    uri,
                    null,
                    listener,
                    errorListener){


                @Override
                public byte[] getBody() {
                    // Built on every call, so the refresh token and client id are the values
                    // stored at the moment the body is requested.
                    JSONObject jobj = new JSONObject();

                    try {
                        jobj.put("refresh_token", UserConfig.getAuth0RefreshToken(context));
                        jobj.put("api_type", "app");
                        jobj.put("client_id", context.getResources().getString(R.string.auth0_client_id));
                        // Requests a token with the JWT bearer grant type and the openid, email
                        // and offline_access scopes.
                        jobj.put("grant_type", "urn:ietf:params:oauth:grant-type:jwt-bearer");
                        jobj.put("scope", "openid email offline_access");
                    } catch (JSONException e) {
                        // On a JSONException the fields put so far are still sent.
                        e.printStackTrace();
                    }

                    return jobj.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            return request;
        }
    }


}
