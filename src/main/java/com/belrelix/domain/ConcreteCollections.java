/*
 * Holds a named collection of insights together with its owner, thumbnails, view count, and the
 * circles and communities it is shared with. It can move between Android components as a
 * Parcelable and is also marked Serializable. writeToParcel and readFromParcel must visit the
 * fields in the same order, so any field added to one has to go in at the same position in the
 * other. getType works out its answer from the personal flag and the shared lists instead of only
 * returning the stored type. Instances come from the full constructor, from the Parcel
 * constructor, or from CollectionsBuilder, which sets only the id and name.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConcreteCollections implements Collections, Serializable, Parcelable {
   
	
	private int id;
	private List<String> thumbnailUris;
	private List<Insight> orderedInsightsList;
	private String name;
	private String type;
	private String description;
	private String remoteUri;
	private List<Circle> circleDetailsList;
	private User user;
	private int viewCount;
	private boolean isPersonal;
	private List <Circle> circleSharedDetailsList;
	private ArrayList <Community> communitySharedDetailsList;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
		destination.writeInt(id);
		destination.writeString(name);
		destination.writeString(type);
		destination.writeString(description);
		destination.writeString(remoteUri);
		destination.writeInt(viewCount);
		destination.writeStringList(thumbnailUris);
		// writeTypedList treats every element as a Parcelable, so each Insight, Circle and
		// Community placed in these lists has to implement Parcelable or writing fails with a
		// ClassCastException. The raw List casts only get past the generic type check.
		destination.writeTypedList((List) orderedInsightsList);
		destination.writeTypedList((List) circleDetailsList);
		// The user must be a ConcreteUser or null, because any other User implementation makes
		// this cast throw. readFromParcel reads it back with ConcreteUser's class loader.
		destination.writeParcelable((ConcreteUser)user, flags);
		// The boolean is written as 1 or 0, and readFromParcel treats only 1 as true.
		destination.writeInt(isPersonal ? 1 : 0);
		destination.writeTypedList((List) circleSharedDetailsList);
		destination.writeTypedList((List) communitySharedDetailsList);
	}
	
	/**
	 * Android finds this static field by name to rebuild instances. createFromParcel hands the
	 * Parcel to the Parcel constructor, which reads fields in the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<ConcreteCollections> CREATOR =
	        new Parcelable.Creator<ConcreteCollections>() {
	            public ConcreteCollections createFromParcel(Parcel in) {
	                return new ConcreteCollections(in);
	            }
	 
	            public ConcreteCollections[] newArray(int size) {
	                return new ConcreteCollections[size];
	            }
	        };
	        
	public ArrayList <Community> getCommunitySharedDetailsList() {
		return communitySharedDetailsList;
	}

	public void setCommunitySharedDetailsList(
			ArrayList <Community> communitySharedDetailsList) {
		this.communitySharedDetailsList = communitySharedDetailsList;
	}

	@Override
	public int getViewCount() {
		return viewCount;
	}

	@Override
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	@Override
	public User getUserInfo() {
		return this.user;
	}

	@Override
	public User setUserInfo(User user) {
		this.user = user;
		return user;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
	
		// Sharing state outranks the stored type: personal gives PRIVATE, then any community share
		// gives COMMUNITY, then any circle share gives MYCIRCLES. Otherwise the stored value is
		// returned. The result is also written back into type. A null shared list counts as
		// empty.
		if (isPersonal)
			type = "PRIVATE";
		else if (communitySharedDetailsList != null && !communitySharedDetailsList.isEmpty())
   		   	type = "COMMUNITY";
   		else if (!isPersonal && circleSharedDetailsList != null && !circleSharedDetailsList.isEmpty())
		    type = "MYCIRCLES";
		// Because the derived value is stored, it persists after the sharing changes unless
		// setType replaces it. For example, with isPersonal false, no communities and two shared
		// circles, getType gives MYCIRCLES. Clearing the circles afterwards still returns
		// MYCIRCLES.
		return type;
	}

	@Override
	public void setThumbnailUris(List<String> thumnailUris) {
		this.thumbnailUris = thumnailUris;
	}

	@Override
	public List<String> getThumnailUris() {
		return thumbnailUris;
	}

	@Override
	public void setOrderedInsights(List<Insight> orderedInsights) {
       this.orderedInsightsList = orderedInsights;

	}

	@Override
	public List<Insight> getOrderedInsights() {
		return orderedInsightsList;
	}

	@Override
	public void setName(String name) {
	this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setCircleDetails(List<Circle> UserCircleDetailsList) {
	 this.circleDetailsList = UserCircleDetailsList;
	}

	@Override
	public List<Circle> getCircleDetails() {
		return circleDetailsList;
	}

	/**
	 * Produces a collection with only the id and name set. Every other field keeps its default:
	 * null lists and user, zero views, and not personal. build returns the same instance on each
	 * call, so changes made through one result show in the others.
	 */
	public static class CollectionsBuilder {

		private Collections collections;
		
		/**
		 * A null name is rejected with IllegalStateException before any object is created.
		 */
		public CollectionsBuilder(int id, String name) {
			if (name == null)
				throw new IllegalStateException("Name cannot be null");
			
			collections = new ConcreteCollections(id,name);			
		}

		public Collections build() {
			return this.collections;
		}  
		
	}

	@Override
	public void setDescription(String description) {
		this.description = description;

	}

	@Override
	public String getDescription() {
		return description;
	}
	
	/**
	 * Each list argument is stored by reference, so later changes the caller makes to those lists
	 * show up in this collection. The stored type can still be overridden by getType's sharing
	 * rules.
	 */
	public ConcreteCollections(int id, User user, int viewCount, String type, String name, String description, 
	List<String> thumnailUris, List<Insight> insightsOrderedList, List<Circle> circlesDetailList, boolean isPersonal, ArrayList <Circle> circlesSharedInfoList, ArrayList <Community> commmunitySharedInfoList) {
		super();
		this.id = id;
		this.user = user;
		this.viewCount = viewCount;
		this.type = type;
		this.name = name;
		this.description = description;
		this.thumbnailUris = thumnailUris;
		this.orderedInsightsList = insightsOrderedList;
		this.circleDetailsList = circlesDetailList;
		this.isPersonal = isPersonal;
		this.circleSharedDetailsList= circlesSharedInfoList;
		this.communitySharedDetailsList = commmunitySharedInfoList;
	}
	
	public ConcreteCollections() {
	}

	@Override
	public void setRemoteUri(String remoteUri) {
		this.remoteUri = remoteUri;
	}

	@Override
	public String getRemoteUri() {
		return remoteUri;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}
	
	public ConcreteCollections (Parcel in) {
		readFromParcel(in);
	}
     
	public ConcreteCollections (int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	  /**
	   * Rebuilds the fields in exactly the order writeToParcel wrote them, since any mismatch
	   * shifts every later read onto the wrong value. Each list is a fresh ArrayList, so an
	   * unparcelled collection never has null lists. The elements are ConcreteInsight,
	   * ConcreteCircle and ConcreteCommunity objects made by those classes' CREATORs.
	   */
	  private void readFromParcel(Parcel in) {	 
	    	this.id = in.readInt();
	        this.name = in.readString();
	        this.type = in.readString();
	        this.description = in.readString();
	        this.remoteUri = in.readString();
	        this.viewCount = in.readInt();
	        this.thumbnailUris = new ArrayList<String>();
	        in.readStringList(this.thumbnailUris);
	        this.orderedInsightsList = new ArrayList<Insight>();
	        in.readTypedList((List) orderedInsightsList, ConcreteInsight.CREATOR);
	        this.circleDetailsList = new ArrayList<Circle>();
	        in.readTypedList((List) circleDetailsList, ConcreteCircle.CREATOR);
	        this.user = (User) in.readParcelable(ConcreteUser.class.getClassLoader());
	        this.isPersonal = (in.readInt() == 1)? true: false;
	        this.circleSharedDetailsList = new ArrayList<Circle>();
	        in.readTypedList((List) this.circleSharedDetailsList, ConcreteCircle.CREATOR);
	        this.communitySharedDetailsList = new ArrayList<Community>();
	        in.readTypedList((List) this.communitySharedDetailsList, ConcreteCommunity.CREATOR);
	}
	

	@Override
	public boolean isPersonal() {
		return this.isPersonal;
	}

	@Override
	public void setPersonal(boolean isPersonal) {
		this.isPersonal = isPersonal;
	}

	@Override
	public List <Circle> getCircleSharedDetailsList() {
		return circleSharedDetailsList;
	}

	@Override
	public void setCircleSharedDetailsList(List<Circle> circleSharedDetailsList) {
		this.circleSharedDetailsList = circleSharedDetailsList;
	}

		
}
