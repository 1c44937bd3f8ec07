/*
 * Links one user to one circle with a level and home, moderator and publish flags, and carries
 * that link through an Android Parcel. The regular constructor and the setters refuse a null user,
 * circle or level. The parcel, however, holds only the circle, level and flags, so a membership
 * read back has no user until its owner sets one, as ConcreteUser.readFromParcel does. The circle
 * must be a ConcreteCircle, because it is cast to that type to be written.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ConcreteUserCircleMembership implements UserCircleMembership, Parcelable {
    private User subscribedUser;
    private Circle subscribedCircle;
    private Level level;
    private boolean homeFlag;
    private boolean moderatorFlag;
    private boolean publishFlag;

    public ConcreteUserCircleMembership(User subscribedUser, Circle subscribedCircle, Level level, boolean homeFlag, boolean moderatorFlag, boolean publishFlag) {
        // Checks the user, then the circle, then the level, so when several are null the message
        // names the first one in that order. No field is assigned unless all three are present.
        if (subscribedUser != null) {
            if (subscribedCircle != null) {
                if (level != null) {
                    this.subscribedUser = subscribedUser;
                    this.subscribedCircle = subscribedCircle;
                    this.level = level;
                    this.homeFlag = homeFlag;
                    this.moderatorFlag = moderatorFlag;
                    this.publishFlag = publishFlag;
                } else {
                    throw new IllegalStateException("Level cannot be null");
                }
            } else {
                throw new IllegalStateException("Circle cannot be null");
            }
        } else {
            throw new IllegalStateException("User cannot be null");
        }
    }

    public ConcreteUserCircleMembership(Parcel parcel) {
        // Leaves subscribedUser null, so the owner must call setSubscribedUser before anything
        // reads the user.
        readFromParcel(parcel);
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
    public Circle getSubscribedCircle() {
        return subscribedCircle;
    }

    @Override
    public void setSubscribedCircle(Circle subscribedCircle) {
        if (subscribedCircle != null) {
            this.subscribedCircle = subscribedCircle;
        } else {
            throw new IllegalArgumentException("Circle cannot be null");
        }
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public void setLevel(Level level) {
        if (level != null) {
            this.level = level;
        } else {
            throw new IllegalArgumentException("Level cannot be null");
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

    @Override
    public boolean canPublish() {
        return publishFlag;
    }

    @Override
    public void setPublishFlag(boolean publishFlag) {
        this.publishFlag = publishFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel parcel) {
        // Reads in the order writeToParcel writes. Each flag travels as an int where only 1 means
        // true, so any other value reads as false. The class loaders come from the concrete types
        // so the parcel can resolve them.
        subscribedCircle = parcel.readParcelable(ConcreteCircle.class.getClassLoader());
        level = parcel.readParcelable(Level.class.getClassLoader());
        homeFlag = parcel.readInt() == 1 ? true : false;
        moderatorFlag = parcel.readInt() == 1 ? true : false;
        publishFlag = parcel.readInt() == 1 ? true : false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Throws ClassCastException for any Circle that is not a ConcreteCircle.
        parcel.writeParcelable((ConcreteCircle)subscribedCircle, i);
        parcel.writeParcelable(level, i);
        parcel.writeInt(homeFlag ? 1 : 0);
        parcel.writeInt(moderatorFlag ? 1 : 0);
        parcel.writeInt(publishFlag ? 1 : 0);
    }

    /**
     * ConcreteUser passes this to readTypedList to rebuild each membership in its list.
     */
    public static final Creator<ConcreteUserCircleMembership> CREATOR = new Creator<ConcreteUserCircleMembership>() {
        @Override
        public ConcreteUserCircleMembership createFromParcel(Parcel parcel) {
            return new ConcreteUserCircleMembership(parcel);
        }

        @Override
        public ConcreteUserCircleMembership[] newArray(int i) {
            return new ConcreteUserCircleMembership[i];
        }
    };
}
