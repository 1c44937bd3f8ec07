// Stand-in for the Salesforce mobile SDK's ClientManager (com.salesforce.androidsdk.rest): holds the
// REST client of the signed-in user.
package com.salesforce.androidsdk.rest;

/** Hands out the signed-in user's REST client. */
public class ClientManager {

    private volatile RestClient mClient;

    /** The signed-in user's client, or null when no one is signed in. */
    public RestClient peekRestClient() {
        return mClient;
    }

    /** Set by the sign-in; null signs out. */
    public void setRestClient(RestClient client) {
        mClient = client;
    }
}
