/*
 * Mutable pair of a privacy policy's version and content address; each getter returns exactly what
 * the constructor or the latest setter stored, unvalidated, so either can be null.
 */
package com.belrelix.domain;

/**
 * The community's privacy policy: its version text and the address of its content.
 */
public class ConcretePrivacyPolicy implements PrivacyPolicy {

    private String version;
    /**
     * Stored as given; it is not parsed or checked as a URI here.
     */
    private String contentUri;

    public ConcretePrivacyPolicy(String version, String contentUri) {
        this.version = version;
        this.contentUri = contentUri;
    }

    @Override
    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    @Override
    public String getContentUri() {
        return contentUri;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
