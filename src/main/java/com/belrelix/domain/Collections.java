/*
 * Serializable contract for a collection of ordered insights, with an id, name, description, type,
 * remote URI, view count, thumbnail URIs, owner, personal flag, and circle and community sharing
 * lists.
 */
package com.belrelix.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares its simple name with java.util.Collections, which is why ConcreteCircle in this package
 * writes that class fully qualified.
 */
public interface Collections extends Serializable {

	int getId();

	void setId(int id);

	String getName();

	void setName(String Name);

	List<Insight> getOrderedInsights();

	void setOrderedInsights(List<Insight> orderedInsights);

	List<Circle> getCircleDetails();

	ArrayList<Community> getCommunitySharedDetailsList();

	void setCommunitySharedDetailsList(final ArrayList<Community> communitySharedDetailsList);

	void setCircleDetails(List<Circle> circleDetails);

	List<Circle> getCircleSharedDetailsList();

	void setCircleSharedDetailsList(List<Circle> circleSharedDetailsList);

	boolean isPersonal();

	void setPersonal(boolean isPersonal);

	String getDescription();

	void setDescription(String description);

	User getUserInfo();

	/**
	 * Unlike the other setters, this one returns a User.
	 */
	User setUserInfo(final User userinfo);

	int getViewCount();

	void setViewCount(final int viewCount);

	List<String> getThumnailUris();

	void setThumbnailUris(final List<String> thumnailUris);

	String getRemoteUri();

	void setRemoteUri(String remoteUri);

	String getType();

	void setType(String type);


}
