/*
 * Contract for a feature's numeric id, name and integer type code.
 */
package com.belrelix.domain;

public interface CommunityFeatures {

    int getFeatureId();

    void setFeatureId(int Id);

    String getFeatureName();

    void setFeatureName(String Name);

    int getFeatureType();

    void setFeatureType(int type);
}
