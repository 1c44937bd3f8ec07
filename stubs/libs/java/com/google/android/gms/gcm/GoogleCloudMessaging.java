// Stand-in for Google Cloud Messaging's client (play-services-gcm): a push service, so registration
// only hands out an id derived from the sender id, the app and this install, and no message arrives.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/** Registers the app for push messages. */
public class GoogleCloudMessaging {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_INSTALL_ID = "install_id";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The registration lives in the app's preferences, so every instance shares it. */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns the registration id for these sender ids: the same id each time for this install
     * until unregister() is called.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id given");
        }
        StringBuilder key = new StringBuilder(mContext.getPackageName()).append(':').append(installId());
        for (String senderId : senderIds) {
            key.append(':').append(senderId);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(key.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (byte b : digest) {
                id.append(String.format("%02x", b));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Drops this install's registration, so the next register() gives a new id. */
    public void unregister() throws IOException {
        prefs().edit().remove(KEY_INSTALL_ID).apply();
    }

    private String installId() {
        String id = prefs().getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
