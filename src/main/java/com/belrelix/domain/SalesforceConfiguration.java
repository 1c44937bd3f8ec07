/*
 * Declares a client id and two boolean flags, a CRM state and a chatter state, each readable and
 * settable.
 */
package com.belrelix.domain;

public interface SalesforceConfiguration {

    public void setclientid(String clientid);

    public String getclientid();

    public void setCrmState(boolean status);

    public boolean getCrmState();

    public void setChatterState(boolean status);

    public boolean getChatterState();



}
