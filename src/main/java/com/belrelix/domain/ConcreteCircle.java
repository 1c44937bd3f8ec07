/*
 * Mutable Circle that groups communities and user memberships and can travel between Android
 * components as a Parcelable. CircleBuilder requires a name and starts from id -1, with the public
 * and promoted flags off and empty lists. addCommunity links both sides by calling back into the
 * community, and addUser wraps each user in a ConcreteUserCircleMembership, from which getAllUsers
 * and getModerators build read-only lists. Equality and the hash use only the id, and parceling
 * carries the id, name and four flags but not communities or memberships.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * A Circle refers to a group of Communities
 *
 */
public class ConcreteCircle implements Circle, Parcelable {

	/**
	 * CircleBuilder never sets this, so built circles start with it false; it is carried in the
	 * parcel.
	 */
	private boolean selectionFlag;

	@Override
	public int hashCode() {

		// Derived from the id alone to match equals: id 5 hashes to 36, and builder circles still
		// at id -1 all hash to 30 and are equal.
		return id + 31;

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConcreteCircle other = (ConcreteCircle) obj;
		// Circles with the same id are equal whatever their names, flags or members.
		return id == other.id;
	}

	public static class CircleBuilder {
		private Circle circle;

		public CircleBuilder(String name, boolean channelFlag) {
			if (name == null) {
				throw new IllegalStateException("Name cannot be null");
			}
			this.circle = new ConcreteCircle(-1, name, false, false, channelFlag, new ArrayList<Community>(), new ArrayList<UserCircleMembership>());
		}

		public CircleBuilder withId(int id) {
			circle.setId(id);
			return this;
		}

		public CircleBuilder withPublicFlag(boolean publicFlag) {
			circle.setPublicFlag(publicFlag);
			return this;
		}

		public CircleBuilder withPromotedFlag(boolean promotedFlag) {
			circle.setPromotedFlag(promotedFlag);
			return this;
		}

		public Circle build() {
			// Returns the same instance on every call, so later builder calls still change it.
			return circle;
		}

	}

	private int id;
	private String name;
	private boolean publicFlag;
	private boolean promotedFlag;
	private boolean channelFlag;
	/**
	 * The field initializers give the no-argument and Parcel constructors empty lists; the private
	 * constructor replaces them with the lists it is given.
	 */
	private List<Community> communities = new ArrayList<Community>();
	private List<UserCircleMembership> userMemberships = new ArrayList<UserCircleMembership>();

	public ConcreteCircle() {

	}

	private ConcreteCircle(int id, String name, boolean publicFlag, boolean promotedFlag, boolean channelFlag, List<Community> communities,
			List<UserCircleMembership> userMemberships) {
		this.id = id;
		this.name = name;
		this.publicFlag = publicFlag;
		this.promotedFlag = promotedFlag;
		this.channelFlag = channelFlag;
		this.communities = communities;
		this.userMemberships = userMemberships;
	}

	private ConcreteCircle(Parcel in) {
		this.readFromParcel(in);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Circle name cannot be null");
		}
		this.name = name;
	}

	@Override
	public boolean isPublicFlag() {
		return publicFlag;
	}

	@Override
	public void setPublicFlag(boolean publicFlag) {
		this.publicFlag = publicFlag;
	}

	@Override
	public boolean isPromotedFlag() {
		return promotedFlag;
	}

	@Override
	public void setPromotedFlag(boolean promotedFlag) {
		this.promotedFlag = promotedFlag;
	}

	@Override
	public boolean isChannel() {
		return channelFlag;
	}

	@Override
	public void setChannelFlag(boolean channelFlag) {
		this.channelFlag = channelFlag;
	}

	@Override
	public List<Community> getCommunities() {
		// Read-only view over the live list, so communities added later show through it.
		return java.util.Collections.unmodifiableList(communities);
	}

	@Override
	public void addCommunity(Community community) {
		if (community == null) {
			throw new IllegalArgumentException("Community cannot be null");
		}

		// contains relies on Community.equals; checking before the callback means a community that
		// calls addCommunity back finds itself already present and stops.
		if (!communities.contains(community)) {
			this.communities.add(community);
			community.addCircle(this);
		}
	}

	@Override
	public boolean addUser(User user, UserCircleMembership.Level userLevel, boolean homeCircle, boolean moderator, boolean writeAccess) {
		// Linear scan comparing user.equals against each membership's user; a null user throws
		// NullPointerException here.
		for (UserCircleMembership membership : userMemberships) {
			if (user.equals(membership.getSubscribedUser())) {
				// already containing this user
				return false;
			}
		}
		UserCircleMembership newMembership = new ConcreteUserCircleMembership(user, this, userLevel, homeCircle, moderator, writeAccess);
		return userMemberships.add(newMembership);
	}

	@Override
	public List<User> getAllUsers() {
		// Builds a fresh list on every call, so the result is a snapshot that does not track later
		// addUser calls.
		List<User> users = new ArrayList<User>();
		for (UserCircleMembership membership : userMemberships) {
			users.add(membership.getSubscribedUser());
		}
		return java.util.Collections.unmodifiableList(users);
	}

	@Override
	public List<User> getModerators() {
		List<User> moderators = new ArrayList<User>();
		for (UserCircleMembership membership : userMemberships) {
			if (membership.isModerator()) {
				moderators.add(membership.getSubscribedUser());
			}
		}
		return java.util.Collections.unmodifiableList(moderators);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * After unparceling, communities and memberships keep the empty lists from their field
	 * initializers.
	 */
	private void readFromParcel(Parcel in) {
		// Communities and memberships are not part of the parcel
		this.id = in.readInt();
		this.name = in.readString();
		// Each boolean is encoded as an int, 1 for true and 0 for false; any value other than 1
		// reads back as false.
		this.publicFlag = in.readInt() == 1;
		this.promotedFlag = in.readInt() == 1;
		this.channelFlag = in.readInt() == 1;
		this.selectionFlag = in.readInt() == 1;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel: the id, the name, then the public, promoted,
		// channel and selection flags.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.publicFlag ? 1 : 0);
		dest.writeInt(this.promotedFlag ? 1 : 0);
		dest.writeInt(this.channelFlag ? 1 : 0);
		dest.writeInt(this.selectionFlag ?1:0);
	}

	public static final Parcelable.Creator<ConcreteCircle> CREATOR = new Parcelable.Creator<ConcreteCircle>() {
		@Override
		public ConcreteCircle createFromParcel(Parcel in) {
			return new ConcreteCircle(in);
		}

		@Override
		public ConcreteCircle[] newArray(int size) {
			return new ConcreteCircle[size];
		}
	};

	@Override
	public boolean isSelection() {
		return this.selectionFlag;
	}

	@Override
	public void setSelectionFlag(boolean selectionFlag) {
		this.selectionFlag = selectionFlag;
	}
}
