/*
 * Contract for a named circle with an id, public, promoted, channel and selection flags, linked
 * communities, and user memberships from which members and moderators are listed.
 */
package com.belrelix.domain;

import java.util.List;

public interface Circle {

	int getId();

	void setId(int id);

	String getName();

	void setName(String name);

	boolean isPublicFlag();

	void setPublicFlag(boolean publicFlag);

	boolean isPromotedFlag();

	void setPromotedFlag(boolean promotedFlag);

	boolean isChannel();

	void setChannelFlag(boolean channelFlag);

	List<Community> getCommunities();

	void addCommunity(Community community);

	/**
	 * ConcreteCircle returns false here when the user is already a member.
	 */
	boolean addUser(User user, UserCircleMembership.Level userLevel, boolean homeCircle, boolean moderator, boolean writeAccess);

	List<User> getAllUsers();

	List<User> getModerators();

	boolean isSelection();

	void setSelectionFlag(boolean selectionFlag);

}
