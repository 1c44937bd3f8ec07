package com.belrelix.domain;

/**
 * An interface for an object that can manage user community memberships.
 * 
 */
public interface UserCommunityMembership {

    /**
     * Links one user to one community; the home and moderator flags describe the user's role in
     * that community.
     */
    public Community getSubscribedCommunity();

    public void setSubscribedCommunity(Community community);

    public User getSubscribedUser();

    public void setSubscribedUser(User subscribedUser);

    public boolean isHome();

    public boolean isModerator();

    public void setModeratorFlag(boolean isModerator);

    public void setHomeFlag(boolean isHome);
}
