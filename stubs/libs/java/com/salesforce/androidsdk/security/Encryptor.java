// Stand-in for the Salesforce mobile SDK's Encryptor (com.salesforce.androidsdk.security): the hash
// the app derives its encryption keys with.
package com.salesforce.androidsdk.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Hashing for the SDK's keys. */
public class Encryptor {

    /** HMAC-SHA256 of data under key, Base64 without line breaks; the same inputs give the same hash. */
    public static String hash(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
