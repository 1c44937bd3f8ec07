/*
 * Mutable holder for one community feature: the constructor fills all three fields and each setter
 * overwrites one in place without checks, so every holder of a shared instance sees the change.
 */
package com.belrelix.domain;

/**
 * One community feature as listed by the server: id, name and numeric type.
 */
public class ConcreteCommunityFeatures implements CommunityFeatures {

    private int featureId;
    private String featureName;
    /**
     * Kept as a raw int; nothing here maps it to named feature kinds.
     */
    private int featureType;

    public ConcreteCommunityFeatures(int featureId, String featureName, int featureType) {
        this.featureId = featureId;
        this.featureName = featureName;
        this.featureType = featureType;
    }

    @Override
    public int getFeatureId() {
        return featureId;
    }

    @Override
    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    @Override
    public int getFeatureType() {
        return featureType;
    }

    @Override
    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }
}
