/*
 * Declares a privacy policy as a content URI paired with a version string.
 */
package com.belrelix.domain;

public interface PrivacyPolicy {
    public void setContentUri(String contentUri);

    public String getContentUri();

    public void setVersion(String version);

    public String getVersion();
}
