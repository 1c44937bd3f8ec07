// Stand-in for Google Cloud Messaging's client (play-services-gcm): a push service, so registration
// only hands out an id derived from the sender id, the app and this install, and a message arrives
// only when deliver() hands one to the app's listener.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

/** Registers the app for push messages. */
public class GoogleCloudMessaging {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_INSTALL_ID = "install_id";
    /** The action under which the app declares its message listener. */
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /** The extra that names a message's sender. */
    static final String EXTRA_FROM = "from";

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

    /**
     * The push service's side: starts the app's listener (its service declared for
     * com.google.android.c2dm.intent.RECEIVE) with a message from the sender; false when the app
     * declares none.
     */
    public static boolean deliver(Context context, String from, Bundle data) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> listeners = context.getPackageManager().queryIntentServices(intent, 0);
        if (listeners.isEmpty()) {
            return false;
        }
        intent.setClassName(listeners.get(0).serviceInfo.packageName, listeners.get(0).serviceInfo.name);
        intent.putExtras(data).putExtra(EXTRA_FROM, from);
        return context.startService(intent) != null;
    }
}
