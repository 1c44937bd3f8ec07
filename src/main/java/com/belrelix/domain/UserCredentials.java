/*
 * Exposes a PIN string and a shared PIN length constant of 4.
 */
package com.belrelix.domain;

public interface UserCredentials {

    public static final int PIN_LENGTH = 4;

    public String getPin();
}
