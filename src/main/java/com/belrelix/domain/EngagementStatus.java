/*
 * Reports for views, insights and builds whether each is the same, less or more, as a Status
 * value.
 */
package com.belrelix.domain;

/**
 * Represents an engagement status
 */
public interface EngagementStatus {
    /**
     * SAME holds 0, LESS -1 and MORE 1, kept in a private field.
     */
    public static enum Status {
        SAME(0), LESS(-1), MORE(1);
        private int value;

        Status(int v) {
            this.value = v;
        }
    }

    public Status getViewsStatus();

    public Status getInsightsStatus();

    public Status getBuildsStatus();
}
