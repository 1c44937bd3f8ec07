/*
 * Links one user to one community with home and moderator flags, and refuses null for either end
 * both at construction and in the setters. ConcreteUser.addCommunity creates these and keeps them
 * in its community list. Unlike circle memberships, they carry no level and are not parcelable.
 */
package com.belrelix.domain;

public class ConcreteUserCommunityMembership implements UserCommunityMembership {
    private User subscribedUser;
    private Community subscribedCommunity;
    private boolean homeFlag;
    private boolean moderatorFlag;

    public ConcreteUserCommunityMembership(User subscribedUser, Community subscribedCommunity, boolean homeFlag, boolean moderatorFlag) {
        // The user is checked before the community, so when both are null the message names the
        // user. On failure no field is set.
        if (subscribedUser != null) {
            if (subscribedCommunity != null) {
                this.subscribedUser = subscribedUser;
                this.subscribedCommunity = subscribedCommunity;
                this.homeFlag = homeFlag;
                this.moderatorFlag = moderatorFlag;
            } else {
                throw new IllegalStateException("Community cannot be null");
            }
        } else {
            throw new IllegalStateException("User cannot be null");
        }
    }

    @Override
    public User getSubscribedUser() {
        return subscribedUser;
    }

    @Override
    public void setSubscribedUser(User subscribedUser) {
        if (subscribedUser != null) {
            this.subscribedUser = subscribedUser;
        } else {
            throw new IllegalArgumentException("User cannot be null");
        }
    }

    @Override
    public Community getSubscribedCommunity() {
        return subscribedCommunity;
    }

    @Override
    public void setSubscribedCommunity(Community subscribedCommunity) {
        if (subscribedCommunity != null) {
            this.subscribedCommunity = subscribedCommunity;
        } else {
            throw new IllegalArgumentException("Community cannot be null");
        }
    }

    @Override
    public boolean isHome() {
        return homeFlag;
    }

    @Override
    public void setHomeFlag(boolean homeFlag) {
        this.homeFlag = homeFlag;
    }

    @Override
    public boolean isModerator() {
        return moderatorFlag;
    }

    @Override
    public void setModeratorFlag(boolean moderatorFlag) {
        this.moderatorFlag = moderatorFlag;
    }
}
