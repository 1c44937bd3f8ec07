// Stand-in for the Salesforce mobile SDK's RestClient (com.salesforce.androidsdk.rest): sends REST API
// requests over HTTP to the signed-in user's instance and calls back on the main thread.
package com.salesforce.androidsdk.rest;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The REST client of one instance (e.g. http://localhost:18080/salesforce). */
public class RestClient {

    /** Told of the reply: onSuccess for a 2xx status, onError for any other or a failed connection. */
    public interface AsyncRequestCallback {
        void onSuccess(RestRequest request, RestResponse response);

        void onError(Exception exception);
    }

    private final String mInstanceUrl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RestClient(String instanceUrl) {
        mInstanceUrl = instanceUrl;
    }

    /** Sends the request on a background thread; the callback runs on the main thread. */
    public void sendAsync(final RestRequest request, final AsyncRequestCallback callback) {
        Thread thread = new Thread(() -> {
            try {
                RestResponse response = send(request);
                mMainHandler.post(() -> callback.onSuccess(request, response));
            } catch (Exception e) {
                mMainHandler.post(() -> callback.onError(e));
            }
        }, "RestClient " + request);
        thread.setDaemon(true);
        thread.start();
    }

    /** The request's path is taken relative to the instance address, with or without its leading "/". */
    private RestResponse send(RestRequest request) throws IOException {
        String path = request.getPath();
        String target = mInstanceUrl + (path.startsWith("/") ? "" : "/") + path;
        String method = request.getMethod().name();
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            // An HTTP stack without PATCH: the REST API takes a POST that names the method in _HttpMethod.
            connection = (HttpURLConnection) new URL(target + (target.contains("?") ? "&" : "?")
                    + "_HttpMethod=" + method).openConnection();
            connection.setRequestMethod("POST");
        }
        try {
            connection.setRequestProperty("Accept", "application/json");
            HttpEntity entity = request.getRequestEntity();
            if (entity != null) {
                connection.setDoOutput(true);
                if (entity.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int status = connection.getResponseCode();
            String body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + request + ": " + body);
            }
            return new RestResponse(body);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
