/*
 * Holds one user's aggregate statistics: two averages, bronze, silver and gold badge counts,
 * builds, text and video insights, views, inspirational and actionable counts, plus a list of top
 * used tags and a list of top viewed tags. Instances come only from the nested
 * UserStatisticsBuilder, because the constructor is private. The builder starts from an all-zero
 * instance with empty lists, routes each with-call through the matching setter, and build() hands
 * back that same instance. The setters for the two averages and the six badge, build and insight
 * counts reject negatives with IllegalStateException, so values set through them stay at zero or
 * above.
 */
package com.belrelix.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ConcreteUserStatistics represents the user statistics
 * <p/>
 * It preforms validation according to the UserStatisticsBuilder
 */
public class ConcreteUserStatistics implements UserStatistics {

    /**
     * Both averages are doubles and may be fractional when set through the public setters.
     */
    private double applicableAverage;
    private double inspiredAverage;
    private int numOfBronzeBadges;
    private int numOfSilverBadges;
    private int numOfGoldBadges;
    private int numOfBuilds;
    private int numOfTextInsights;
    private int numOfVideoInsights;
    /**
     * The constructor replaces this initial list with its argument; the builder passes a fresh
     * empty ArrayList, so a built instance starts with no tags.
     */
    private List<Tag> userTopUsedTags = new ArrayList<Tag>();
    private List<Tag> userTopViewedTags = new ArrayList<Tag>();


    /**
     * These three are not constructor parameters and no builder method sets them, so they start at
     * 0 and change only through their public setters.
     */
    private int numOfViews;
    private int numOfInspirational;
    private int numofActionable;

    /**
     * Stores both tag list references as given, without copying, so whoever passes the lists keeps
     * sharing them with this object.
     */
    private ConcreteUserStatistics(double applicableAverage,
                                   double inspiredAverage, int numOfBronzeBadges,
                                   int numOfSilverBadges, int numOfGoldBadges, int numOfBuilds,
                                   int numOfTextInsights, int numOfVideoInsights, List<Tag> usedTags, List<Tag> viewedTags) {
        this.applicableAverage = applicableAverage;
        this.inspiredAverage = inspiredAverage;
        this.numOfBronzeBadges = numOfBronzeBadges;
        this.numOfSilverBadges = numOfSilverBadges;
        this.numOfGoldBadges = numOfGoldBadges;
        this.numOfBuilds = numOfBuilds;
        this.numOfTextInsights = numOfTextInsights;
        this.numOfVideoInsights = numOfVideoInsights;
        this.userTopUsedTags = usedTags;
        this.userTopViewedTags = viewedTags;
    }

    public double getApplicableAverage() {
        return applicableAverage;
    }

    /**
     * Zero is allowed and only values below it throw, so 0.0 and 3.7 are stored while -0.5 is
     * rejected and the old value stays.
     */
    public void setApplicableAverage(double applicableAverage) {
        if (applicableAverage < 0) {
            throw new IllegalStateException("Applicable average out of range");
        }
        this.applicableAverage = applicableAverage;
    }

    public double getInspiredAverage() {
        return inspiredAverage;
    }

    public void setInspiredAverage(double inspiredAverage) {
        if (inspiredAverage < 0) {
            throw new IllegalStateException("Inspired average out of range");
        }
        this.inspiredAverage = inspiredAverage;
    }

    public int getNumOfBronzeBadges() {
        return numOfBronzeBadges;
    }

    /**
     * The same rule applies to each count setter below: 0 is kept, while -1 throws and leaves the
     * field unchanged.
     */
    public void setNumOfBronzeBadges(int numOfBronzeBadges) {
        if (numOfBronzeBadges < 0) {
            throw new IllegalStateException("Number of bronze badges out of range");
        }
        this.numOfBronzeBadges = numOfBronzeBadges;
    }

    public int getNumOfSilverBadges() {
        return numOfSilverBadges;
    }

    public void setNumOfSilverBadges(int numOfSilverBadges) {
        if (numOfSilverBadges < 0) {
            throw new IllegalStateException("Number of silver badges out of range");
        }
        this.numOfSilverBadges = numOfSilverBadges;
    }

    public int getNumOfGoldBadges() {
        return numOfGoldBadges;
    }

    public void setNumOfGoldBadges(int numOfGoldBadges) {
        if (numOfGoldBadges < 0) {
            throw new IllegalStateException("Number of gold badges out of range");
        }
        this.numOfGoldBadges = numOfGoldBadges;
    }

    public int getNumOfBuilds() {
        return numOfBuilds;
    }

    public void setNumOfBuilds(int numOfBuilds) {
        if (numOfBuilds < 0) {
            throw new IllegalStateException("Number of builds out of range");
        }
        this.numOfBuilds = numOfBuilds;
    }

    public int getNumOfTextInsights() {
        return numOfTextInsights;
    }

    public void setNumOfTextInsights(int numOfTextInsights) {
        if (numOfTextInsights < 0) {
            throw new IllegalStateException("Number of text insights out of range");
        }
        this.numOfTextInsights = numOfTextInsights;
    }

    public int getNumOfVideoInsights() {
        return numOfVideoInsights;
    }

    public void setNumOfVideoInsights(int numOfVideoInsights) {
        if (numOfVideoInsights < 0) {
            throw new IllegalStateException("Number of video insights out of range");
        }
        this.numOfVideoInsights = numOfVideoInsights;
    }

    /**
     * Returns a read-only view of the used-tag list, not a copy, so tags added later through
     * addTopUsedTag show up in an earlier view, and calling add on the view throws
     * UnsupportedOperationException.
     */
    public List<Tag> getUserTopTags() {
        return Collections.unmodifiableList(userTopUsedTags);
    }

    /**
     * Keeps the caller's list itself, so the caller's later edits show through getUserTopTags;
     * passing null makes the next getUserTopTags call throw NullPointerException from
     * Collections.unmodifiableList.
     */
    public void setUserTopTags(List<Tag> tags) {
        this.userTopUsedTags = tags;
    }

    public List<Tag> getUserTopViewedTags() {
        return Collections.unmodifiableList(userTopViewedTags);
    }

    public void setUserTopViewedTags(List<Tag> tags) {
        this.userTopViewedTags = tags;
    }

    /**
     * Null is refused with IllegalArgumentException before touching the list; otherwise the result
     * is whatever List.add reports, and the same tag can be added more than once.
     */
    public boolean addTopUsedTag(Tag tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Tag must not be null");
        }
        return userTopUsedTags.add(tag);
    }

    @Override
    public int getNumOfViews() {
        return numOfViews;
    }

    /**
     * Accepts any int, with no range check here or in build().
     */
    public void setNumOfViews(int numOfViews) {
        this.numOfViews = numOfViews;
    }

    public int getNumOfInspirational() {
        return numOfInspirational;
    }

    public void setNumOfInspirational(int numOfInspirational) {
        this.numOfInspirational = numOfInspirational;
    }

    public int getNumOfActionable() {
        return numofActionable;
    }

    public void setNumOfActionable(int numOfActionable) {
        this.numofActionable = numOfActionable;
    }

    @Override
    public boolean addTopViewedTag(Tag tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Tag must not be null");
        }
        return userTopViewedTags.add(tag);
    }


    /**
     * UserStatisticsBuilder builds UserStatistics and performs data validation
     */
    public static class UserStatisticsBuilder {

        /**
         * One instance per builder, created in the constructor, changed by every with-call and
         * returned by build().
         */
        UserStatistics userStatistics;

        /**
         * Starts every numeric value at zero with two new empty lists, so build() with no
         * with-calls gives zero statistics and no tags.
         */
        public UserStatisticsBuilder() {
            userStatistics = new ConcreteUserStatistics(0, 0, 0, 0, 0, 0,
                    0, 0, new ArrayList<Tag>(), new ArrayList<Tag>());
        }

        /**
         * The int argument is widened to double by the setter, so 4 is stored as 4.0; a negative
         * value throws here, before build() is reached.
         */
        public UserStatisticsBuilder withApplicableAverage(int applicableAverage) {
            userStatistics.setApplicableAverage(applicableAverage);
            return this;
        }

        public UserStatisticsBuilder withInspiredAverage(int inspiredAverage) {
            userStatistics.setInspiredAverage(inspiredAverage);
            return this;
        }

        public UserStatisticsBuilder withNumOfBronzeBadges(int numOfBronzeBadges) {
            userStatistics.setNumOfBronzeBadges(numOfBronzeBadges);
            return this;
        }

        public UserStatisticsBuilder withNumOfSilverBadges(int numOfSilverBadges) {
            userStatistics.setNumOfSilverBadges(numOfSilverBadges);
            return this;
        }

        public UserStatisticsBuilder withNumOfGoldBadges(int numOfGoldBadges) {
            userStatistics.setNumOfGoldBadges(numOfGoldBadges);
            return this;
        }

        public UserStatisticsBuilder withNumOfBuilds(int numOfBuilds) {
            userStatistics.setNumOfBuilds(numOfBuilds);
            return this;
        }

        public UserStatisticsBuilder withNumOfTextInsights(int numOfTextInsights) {
            userStatistics.setNumOfTextInsights(numOfTextInsights);
            return this;
        }

        public UserStatisticsBuilder withNumOfVideoInsights(int numOfVideoInsights) {
            userStatistics.setNumOfVideoInsights(numOfVideoInsights);
            return this;
        }

        /**
         * Checks each of the eight validated values against zero again and then returns the
         * builder's own instance, not a copy, so later with-calls on this builder still change the
         * object already returned.
         */
        public UserStatistics build() {
            if (userStatistics.getApplicableAverage() < 0) {
                throw new IllegalStateException("Applicable average out of range");
            }
            if (userStatistics.getInspiredAverage() < 0) {
                throw new IllegalStateException("Applicable average out of range");
            }
            if (userStatistics.getNumOfBronzeBadges() < 0) {
                throw new IllegalStateException("Number of bronze badges out of range");
            }
            if (userStatistics.getNumOfSilverBadges() < 0) {
                throw new IllegalStateException("Number of silver badges out of range");
            }
            if (userStatistics.getNumOfGoldBadges() < 0) {
                throw new IllegalStateException("Number of gold badges out of range");
            }
            if (userStatistics.getNumOfBuilds() < 0) {
                throw new IllegalStateException("Number of builds out of range");
            }
            if (userStatistics.getNumOfTextInsights() < 0) {
                throw new IllegalStateException("Number of text insights out of range");
            }
            if (userStatistics.getNumOfVideoInsights() < 0) {
                throw new IllegalStateException("Number of video insights out of range");
            }
            return userStatistics;
        }
    }
}
