/*
 * Declares the accessors of a text post with an id, link, like count, timestamp, author and the
 * Insight it belongs to.
 */
package com.belrelix.domain;

import java.util.Date;

public interface Build {
	String getText();

	void setText(String text);

	Insight getInsight();

	void setInsight(Insight insight);

	User getAuthor();

	void setAuthor(User user);

	int getId();

	void setId(int id);

	String getLink();

	void setLink(String link);

	int getNumOfLikes();

	void setNumOfLikes(int NumOfLikes);

	Date getTimestamp();

	void setTimestamp(Date timestamp);

}
