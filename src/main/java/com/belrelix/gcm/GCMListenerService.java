package com.belrelix.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.belrelix.domain.Notification;
import com.belrelix.net.JSONMarshal;
import com.belrelix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the messages pushed through GCM and hands them to GCMManager to show. The data carries
 * the payload's keys ("alert" as JSON text with "loc-key" and "loc-args", "sound", "badge") and,
 * as in the notification list, "type" (INSIGHT, USER or other) and "ref_id".
 */
public class GCMListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        JSONObject payload = new JSONObject();
        try {
            for (String key : data.keySet()) {
                payload.put(key, data.get(key));
            }
            if (data.getString("alert") != null) {
                payload.put("alert", new JSONObject(data.getString("alert")));
            }
        } catch (JSONException e) {
            Logger.e(Logger.LogFor.HL_SERVICE, "GCMListenerService", "%s", "Unreadable message: " + e.getMessage());
        }
        String message = textOf(JSONMarshal.JsontoGCMNotification(payload));
        String type = data.getString("type");
        GCMManager manager = new GCMManager(this);
        if ("INSIGHT".equals(type)) {
            manager.getInsightDetails(Integer.parseInt(data.getString("ref_id")), "Insight", message);
        } else if ("USER".equals(type)) {
            manager.getUserProfileDetails(Integer.parseInt(data.getString("ref_id")), "OtherUserProfile", message);
        } else {
            manager.sendNonTypeNotification(message);
        }
    }

    /**
     * The string resource named by the message's key, filled with its arguments; the key itself
     * when the app has no such string.
     */
    private String textOf(Notification notification) {
        String key = notification.getNotification_key();
        if (key == null) {
            return "";
        }
        int id = getResources().getIdentifier(key, "string", getPackageName());
        return id == 0 ? key : getString(id, notification.getNotification_args().toArray());
    }
}
