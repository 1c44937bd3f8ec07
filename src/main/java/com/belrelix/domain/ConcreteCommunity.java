/*
 * Models a community with a name and id, its circles, user memberships with moderator flags, a
 * privacy policy and two CRM configuration objects, and is normally created through
 * CommunityBuilder. Adding a circle links both sides by also calling the circle's addCommunity.
 * Users are added by wrapping them in ConcreteUserCommunityMembership records, from which
 * getAllUsers and getModerators build fresh read-only lists. Only the id, name, circles and
 * selection flag go through the Parcel, so an unparcelled community has no memberships, no policy
 * and no configurations.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ConcreteCommunity implements Community, Parcelable {

	private String name;
	private int id;
	private List<Circle> circles = new ArrayList<>();
	private DynamicsConfiguration dynamicsConfiguration;
	private PrivacyPolicy privacyPolicy;
	private List<UserCommunityMembership> userMemberships = new ArrayList<>();
	private boolean is_selection;

	/**
	 * Unlike the other fields this one is package-private, so code in the same package can read or
	 * set it directly.
	 */
	SalesforceConfiguration salesforceConfiguration;
	
	/**
	 * Called only by CommunityBuilder. The lists passed in replace the initialised ones and are
	 * kept by reference.
	 */
	private ConcreteCommunity(int id, String name, List<Circle> circle, List<UserCommunityMembership> userMemberships) {
		this.name = name;
		this.id = id;
		this.circles = circle;
		this.userMemberships = userMemberships;
	}
	
	/**
	 * Field initialisers run before readFromParcel, so userMemberships starts as an empty list
	 * while the parcel supplies the circles.
	 */
	public ConcreteCommunity(Parcel source) {
		readFromParcel(source);	
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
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
	public List<Circle> getCircles() {
		// Returns a read-only view rather than a copy. Callers cannot add through it, but they
		// still see circles added later through addCircle.
		return java.util.Collections.unmodifiableList(circles);
	}

	@Override
	public void addCircle(Circle circle) {
		if (circle == null) 
			throw new IllegalArgumentException("Circle cannot be null");
		
		// The contains check, which relies on Circle.equals, turns a repeat add into a no-op. As a
		// result, this method calls addCommunity at most once for each distinct circle.
		if (!circles.contains(circle)){
			circles.add(circle);
			circle.addCommunity(this);
		}
		
			
	}
	
	@Override
	public boolean addUser(User user, boolean atHome, boolean isModerator) {
		// Returns false when a membership for an equal user already exists, so each user is kept
		// only once. A null user goes through while the list is empty, but throws
		// NullPointerException on user.equals once any membership exists.
		for (UserCommunityMembership ucm : userMemberships)
			if (user.equals(ucm.getSubscribedUser()))
				return false;
		
		UserCommunityMembership userCommMembership =
			new ConcreteUserCommunityMembership(user, this, atHome, isModerator);
		
		userMemberships.add(userCommMembership);
		return true;
	}
	
	@Override
	public List<User> getAllUsers() {
		// Copies the users into a new list on each call, in membership order. The result is
		// therefore a snapshot that does not follow later addUser calls.
		List<User> isSubscribedUsers = new ArrayList<>();
		for(UserCommunityMembership userCommMembership : userMemberships){
			isSubscribedUsers.add(userCommMembership.getSubscribedUser());
		}
		
		return java.util.Collections.unmodifiableList(isSubscribedUsers);
	}
	
	@Override
	public List<User> getModerators(){
		List<User> moderators = new ArrayList<>();
		for (UserCommunityMembership userCommMembership : userMemberships) {
			if (userCommMembership.isModerator())
				moderators.add(userCommMembership.getSubscribedUser());
		}
		
		return java.util.Collections.unmodifiableList(moderators);
	}

	@Override
	public PrivacyPolicy getPrivacyPolicy() {
		return privacyPolicy;

	}

	
	public DynamicsConfiguration getDynamicsConfiguration() {
		return dynamicsConfiguration;
	}

	@Override
	public void setDynamicsConfiguration(DynamicsConfiguration dynamicsConfig) {
		this.dynamicsConfiguration = dynamicsConfig;

	}
	
	public SalesforceConfiguration getSalesforceConfiguration() {
		return salesforceConfiguration;
	}

	@Override
	public void setSalesforceConfiguration(SalesforceConfiguration salesforceConfig) {
		this.salesforceConfiguration = salesforceConfig;

	}

	@Override
	public void setPrivacyPolicy(PrivacyPolicy privacyPolicy) {
		this.privacyPolicy = privacyPolicy;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
		destination.writeInt(id);
		destination.writeString(name);
		// The circles must be Parcelable implementations, and they come back as ConcreteCircle
		// through its CREATOR. readFromParcel reads these four values in this same order.
		destination.writeTypedList((List) circles);
		destination.writeInt(is_selection ? 1 : 0);
	}

	
	public static final Parcelable.Creator<ConcreteCommunity> CREATOR =
	        new Parcelable.Creator<ConcreteCommunity>() {
	            public ConcreteCommunity createFromParcel(Parcel in) {
	                return new ConcreteCommunity(in);
	            }
	 
	            public ConcreteCommunity[] newArray(int size) {
	                return new ConcreteCommunity[size];
	            }
	        };


	 private void readFromParcel(Parcel in) {	 
	    	this.id = in.readInt();
	        this.name = in.readString(); 
	        this.circles = new ArrayList<Circle>();
	        in.readTypedList((List) this.circles, ConcreteCircle.CREATOR);
	        this.is_selection = (in.readInt() == 1);
	 }
	 
	 
	@Override
	public boolean isSelection() {
		return this.is_selection;
	}

	@Override
	public void setSelectionFlag(boolean is_selection) {
		this.is_selection = is_selection;
	}


	public static class CommunityBuilder {
		private Community community;
	
		public CommunityBuilder(String name){
			if (name == null)
				throw new IllegalStateException("Name cannot be null");
			
			// The id is -1 until withId sets it. Each with method changes this single instance and
			// returns the builder, and build returns that same instance.
			this.community = new ConcreteCommunity(-1, name, new ArrayList<Circle>(),new ArrayList<UserCommunityMembership>());
		}
			
		public CommunityBuilder withDynamics(DynamicsConfiguration dynamicsConfig){
				community.setDynamicsConfiguration(dynamicsConfig);
				return this;
			}
			
		public CommunityBuilder withSalesforce(SalesforceConfiguration salesforceConfig){
				community.setSalesforceConfiguration(salesforceConfig);
				return this;
			}
	
		public CommunityBuilder withId(int id){
				community.setId(id);
				return this;
			}
		
		public CommunityBuilder withPrivacyPolicy(PrivacyPolicy privacyPolicy){
				community.setPrivacyPolicy(privacyPolicy);
				return this;
			}
		
		public Community build(){
				return this.community;
			}

} // end of CommunityBuilder class
} // end of ConcreteCommunity class
