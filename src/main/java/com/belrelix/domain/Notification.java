/*
 * Holds one notification's data: an id, a key, a type, string arguments, a referenced id, a read
 * flag and a remote URI, with plain getters and setters. The argument list starts as an empty
 * ArrayList, and the paths that fill it behave differently. The full constructor and
 * setNotification_args append copies of the given elements, while the two-argument constructor
 * replaces the list with the caller's own reference.
 */
package com.belrelix.domain;

import java.util.ArrayList;

public class Notification {


    private ArrayList<String> notification_args = new ArrayList<>();
    private int notification_id;
    private String notification_key;
    private String type;
    private int ref_id;
    private boolean read_status;
    private String remoteUri;

    public Notification() {

    }

    public Notification(int notification_id, String notification_key,
                        String type,
                        ArrayList<String> notification_args,
                        int ref_id,
                        boolean read_status) {
        this.notification_id = notification_id;
        this.notification_key = notification_key;
        this.type = type;
        // addAll copies the elements into this object's list, so later changes to the caller's
        // list are not seen here. A null argument throws NullPointerException.
        this.notification_args.addAll(notification_args);
        this.ref_id = ref_id;
        this.read_status = read_status;


    }

    public Notification(String notification_key, ArrayList<String> notification_args) {

        this.notification_key = notification_key;
        // Keeps the caller's list itself, so both sides share it. A null argument leaves the field
        // null.
        this.notification_args=notification_args;
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }


    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getNotification_key() {
        return notification_key;
    }

    public void setNotification_key(String notification_key) {
        this.notification_key = notification_key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the internal list, so changes made by the caller alter this notification.
     */
    public ArrayList<String> getNotification_args() {
        return notification_args;
    }

    public void setNotification_args(ArrayList<String> notification_args) {
        // Appends instead of replacing: calling it twice with ["a"] leaves ["a", "a"].
        this.notification_args.addAll(notification_args);
    }

    public int getRef_id() {
        return ref_id;
    }

    public void setRef_id(int ref_id) {
        this.ref_id = ref_id;
    }

    public boolean isRead_status() {
        return read_status;
    }

    public void setRead_status(boolean read_status) {
        this.read_status = read_status;
    }


}
