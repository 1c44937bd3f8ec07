package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The app's own multipart/form-data request (not part of Volley, kept in its package): the text
 * fields of getParams() and the files of getByteData() make the body, and the listener gets the
 * raw reply. The body is cut with the boundary named in the content-type header of getHeaders(),
 * where the callers put one, else with BOUNDARY.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    public static final String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
    private static final String CRLF = "\r\n";

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /** The files to send, by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + getBoundary();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String boundary = getBoundary();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    write(body, "--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + CRLF + CRLF
                            + param.getValue() + CRLF);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> part : data.entrySet()) {
                    DataPart file = part.getValue();
                    write(body, "--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
                            + file.getFileName() + "\"" + CRLF
                            + "Content-Type: " + file.getType() + CRLF + CRLF);
                    body.write(file.getContent());
                    write(body, CRLF);
                }
            }
            write(body, "--" + boundary + "--" + CRLF);
        } catch (IOException e) {
            throw new AuthFailureError("Multipart body not written", e);
        }
        return body.toByteArray();
    }

    /** The boundary of the content-type header that getHeaders() gives, else BOUNDARY. */
    private String getBoundary() {
        try {
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                int at = header.getValue().indexOf("boundary=");
                if ("content-type".equalsIgnoreCase(header.getKey()) && at >= 0) {
                    return header.getValue().substring(at + "boundary=".length());
                }
            }
        } catch (AuthFailureError e) {
            // no headers to read: the default boundary
        }
        return BOUNDARY;
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** One file of the body: its file name, its bytes and its MIME type. */
    public static class DataPart {
        private final String mFileName;
        private final byte[] mContent;
        private final String mType;

        public DataPart(String fileName, byte[] content, String type) {
            mFileName = fileName;
            mContent = content;
            mType = type;
        }

        public String getFileName() {
            return mFileName;
        }

        public byte[] getContent() {
            return mContent;
        }

        public String getType() {
            return mType;
        }
    }
}
