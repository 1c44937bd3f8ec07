/*
 * Getter and setter pairs for a CRM URL, a client id and a custom-activity-enabled flag kept as a
 * String.
 */
package com.belrelix.domain;

public interface DynamicsConfiguration {

    String getCrmUrl();

    void setCrmUrl(String crmUrl);

    String getclientid();

    void setclientid(String clientId);

    String getCustom_activity_enabled();

    void setCustom_activity_enabled(String custom_activity_enabled);

}
