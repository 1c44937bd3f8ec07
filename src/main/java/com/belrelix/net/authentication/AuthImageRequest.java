package com.belrelix.net.authentication;

import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley image request that applies its own retry policy, turns on caching and records the HTTP
 * status of the last response or error response.
 */
public class AuthImageRequest extends ImageRequest {

    //Retry policy: 4000 ms initial timeout, at most 2 retries, backoff multiplier 1.5
    private static final int MAX_RETRIES = 2;
    private static final int ASSET_REQUEST_RETRY_TIMEOUT = 4000;
    private static final float BACKOFF_MULT = 1.5f;
    /**
     * Holds 0 until a response or an error response with a network response arrives.
     */
    private int mStatusCode;

    HashMap<String, String> headers = new HashMap<String, String>();
    /**
     * DefaultRetryPolicy adds timeout × 1.5 on each retry, so the attempts wait about 4000, 10000
     * and 25000 ms.
     */
    private DefaultRetryPolicy assetRequestRetryPolicy = new DefaultRetryPolicy(ASSET_REQUEST_RETRY_TIMEOUT,
            MAX_RETRIES, BACKOFF_MULT);


    /**
     * Creates a new auth image request, with the given parameters.
     *
     * @param url           URL of the request to make
     * @param listener      Listener to receive the {@link Bitmap} response
     * @param maxWidth      Maximum width to decode this bitmap to, or zero for none
     * @param maxHeight     Maximum height to decode this bitmap to, or zero for
     *                      none
     * @param decodeConfig  Format to decode the bitmap to
     * @param errorListener Error listener, or null to ignore errors
     */
    public AuthImageRequest(java.lang.String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener, String clientIdSecretKey) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
        init(clientIdSecretKey);
    }

    /**
     * Creates a new auth image request, with the given parameters.
     *
     * @param url           URL of the request to make
     * @param listener      Listener to receive the {@link Bitmap} response
     * @param maxWidth      Maximum width to decode this bitmap to, or zero for none
     * @param maxHeight     Maximum height to decode this bitmap to, or zero for
     *                      none
     * @param scaleType     The ImageViews ScaleType used to calculate the needed image size.
     * @param decodeConfig  Format to decode the bitmap to
     * @param errorListener Error listener, or null to ignore errors
     */
    public AuthImageRequest(java.lang.String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener, String clientIdSecretKey) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
        init(clientIdSecretKey);
    }

    /**
     * Shared by both constructors and run after super, so this retry policy replaces the one
     * ImageRequest set.
     */
    private void init(String clientIdSecretKey){
        String creds = clientIdSecretKey;
        Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        headers.clear();
        setShouldCache(true);
        setRetryPolicy(assetRequestRetryPolicy);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The same map object is returned on every call, so callers see whatever it holds at that
        // time.
        return headers;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // A null response leaves the earlier status code in place, and super still gets called
        // with it.
        if(response != null) {
            mStatusCode = response.statusCode;
        }
        return super.parseNetworkResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Errors that carry no network response, such as timeouts, leave the status code
        // unchanged.
        if(volleyError != null && volleyError.networkResponse != null) {
            mStatusCode = volleyError.networkResponse.statusCode;
        }
        return super.parseNetworkError(volleyError);
    }
}
