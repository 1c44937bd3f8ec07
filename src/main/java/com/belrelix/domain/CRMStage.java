/*
 * Mutable holder of one stage name, kept in a package-visible field.
 */
package com.belrelix.domain;

public class CRMStage {
    String stageName;

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }
}
