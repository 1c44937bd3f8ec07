/*
 * Declares a user's statistics: integer counts of views, inspirational and actionable marks,
 * insight types, badge tiers and builds, two double averages, and two tag lists for top used and
 * top viewed. Each list has both a whole-list setter and a single-tag add method that returns a
 * boolean.
 */
package com.belrelix.domain;

import java.util.List;

/**
 * An interface for an object that can manage a user's statistics.
 * 
 */
public interface UserStatistics {

    public int getNumOfInspirational();

    public void setNumOfInspirational(int inspirational);

    public int getNumOfActionable();

    public void setNumOfActionable(int numOfActionable);

    /**
     * Applicable and inspired values are kept as double averages, unlike the int counters around
     * them.
     */
    public double getApplicableAverage();

    public void setApplicableAverage(double applicableAverage);

    public int getNumOfViews();

    public void setNumOfViews(int numOfViews);

    public double getInspiredAverage();

    public void setInspiredAverage(double inspiredAverage);

    public int getNumOfVideoInsights();

    public void setNumOfVideoInsights(int numOfVideoInsights);

    public int getNumOfTextInsights();

    public void setNumOfTextInsights(int numOfTextInsights);

    public int getNumOfGoldBadges();

    public void setNumOfGoldBadges(int numOfGoldBadges);

    public int getNumOfSilverBadges();

    public void setNumOfSilverBadges(int numOfSilverBadges);

    public int getNumOfBronzeBadges();

    public void setNumOfBronzeBadges(int numOfBronzeBadges);

    public int getNumOfBuilds();

    public void setNumOfBuilds(int numOfBuilds);

    public List<Tag> getUserTopTags();

    public void setUserTopTags(List<Tag> userTopTags);

    public List<Tag> getUserTopViewedTags();

    public void setUserTopViewedTags(List<Tag> userTopTags);

    public boolean addTopViewedTag(Tag tag);

    public boolean addTopUsedTag(Tag tag);
}
