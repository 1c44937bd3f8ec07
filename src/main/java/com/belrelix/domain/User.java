/*
 * Declares the user contract the domain works against: profile fields, status, statistics, owned
 * insights, collection URIs and memberships. Memberships are added per circle or community
 * together with flags. The per-circle expertise level and moderator state are then looked up by
 * passing that circle back in. getStatus and setStatus use an enum nested in ConcreteUser, so this
 * interface depends on that class.
 */
package com.belrelix.domain;

import java.util.List;

/**
 * An interface for a user object.
 * 
 */
public interface User {

    /**
     * Records a circle membership together with the user's expertise level and the home, moderator
     * and publish flags for that circle.
     */
    public void addCircle(Circle circle, UserCircleMembership.Level expertiseLevel, boolean isHome, boolean isModerator,
            boolean publishFlag);

    public String getUsername();

    public void setUsername(String username);

    public void setEmail(String email);

    public String getEmail();

    public int getEmailDigest();

    public void setEmailDigest(int emailDigestNotification);

    public String getName();

    public void setName(String name);

    public String getLocation();

    public void setLocation(String location);

    public String getRole();

    public void setRole(String role);

    /**
     * Both lookups are keyed by a Circle, so they answer for one membership rather than for the
     * user as a whole.
     */
    public UserCircleMembership.Level getExpertiseLevel(Circle circle);

    public boolean getIsModerator(Circle circle);

    public int getId();

    public void setId(int id);

    public List<Circle> getCircles();

    public ConcreteUser.UserStatus getStatus();

    public void setStatus(ConcreteUser.UserStatus userStatus);

    public Circle getHomeCircle();

    public String getProfilePictureUrl();

    public void setProfilePictureUrl(String profilePictureUrl);

    public List<String> getCollectionsUri();

    public void addCollectionsUri(String collectionsUri);

    public void addInsight(Insight insight);

    public void removeInsight(Insight insight);

    public List<Insight> getInsights();

    public UserStatistics getStatistics();

    public void setStatistics(UserStatistics statistics);
    
    public int getIosTrendingWinsight();

	public void setIosTrendingWinsight(int iosTrendingWinsight);
	
	/**
	 * Unlike addCircle, this takes no expertise level and passes only the home and moderator
	 * flags.
	 */
	public void addCommunity(Community community, boolean isHome, boolean isModerator);
	
	public List<Community> getCommunities();
	
	public String getBookmarkUrl();

    public void setBookmarkUrl(String bookmarkUrl);

}
