/*
 * Declares a leaderboard of ConcreteLeaderboard.BoardEntry lists in three categories. addEntry
 * takes one of the CATEGORY_ constants 0 to 2, and each getter returns one category's list.
 */
package com.belrelix.domain;

import java.util.List;

public interface Leaderboard {

    public static final int CATEGORY_MOST_INSIGHTFUL = 0;
    public static final int CATEGORY_MOST_BUILDS = 1;
    public static final int CATEGORY_MOST_VIEWS = 2;

    public void addEntry(int category, ConcreteLeaderboard.BoardEntry entry);

    public List<ConcreteLeaderboard.BoardEntry> getMostInsightful();

    public List<ConcreteLeaderboard.BoardEntry> getMostBuilds();

    public List<ConcreteLeaderboard.BoardEntry> getMostViews();

}
