/*
 * Keeps three lists of BoardEntry items, for most insights, most builds and most views, which are
 * filled through addEntry by a numeric category. The getters hand out the internal lists
 * themselves, so anything a caller adds through them also shows in the leaderboard.
 */
package com.belrelix.domain;

import java.util.ArrayList;
import java.util.List;

public class ConcreteLeaderboard implements Leaderboard {

	private List<BoardEntry> mostInsightful;
	private List<BoardEntry> mostBuilds;
	private List<BoardEntry> mostViews;

	public ConcreteLeaderboard() {
		mostInsightful = new ArrayList<>();
		mostBuilds = new ArrayList<>();
		mostViews = new ArrayList<>();
	}

	@Override
	public void addEntry(int leaderboardsCategory, BoardEntry boardEntry) {
		switch (leaderboardsCategory) {
		case 0:
			mostInsightful.add(boardEntry);
			break;
		case 1:
			mostBuilds.add(boardEntry);
			break;
		case 2:
			mostViews.add(boardEntry);
			break;
		}

	}

	@Override
	public List<BoardEntry> getMostInsightful() {
		return mostInsightful;
	}

	@Override
	public List<BoardEntry> getMostBuilds() {
		return mostBuilds;
	}

	@Override
	public List<BoardEntry> getMostViews() {
		return mostViews;
	}

	@Override
	public String toString() {
		return "ConcreteLeaderboard [mostInsightful=" + mostInsightful
				+ ", mostBuilds=" + mostBuilds + ", mostViews=" + mostViews
				+ "]";
	}

	/**
	 * Each item in a leaderboard represent a user and his score
	 * 
	 */
	public static class BoardEntry {
		
		private boolean isCurrentUser;
		private User user;
		private int score;

		public boolean isCurrentUser() {
			return isCurrentUser;
		}

		public void setCurrentUser(boolean isCurrentUser) {
			this.isCurrentUser = isCurrentUser;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		@Override
		public String toString() {
			return "BoardEntry [user=" + user + ", score=" + score
					+ ", isCurrentUser=" + isCurrentUser + "]";
		}

	}	

}
