package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's membership in one circle: the expertise level and the home, moderator and publish
 * flags. Parcelable so that a user's memberships travel with the user through a Parcel.
 */
public interface UserCircleMembership extends Parcelable {

    /**
     * Expertise level in a circle. The constant names are the server's level strings, parsed with
     * valueOf. A level travels through a Parcel as its ordinal.
     */
    public static enum Level implements Parcelable {
        AUTHOR,
        STAR,
        EXPERT;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        public static final Parcelable.Creator<Level> CREATOR = new Creator<Level>() {
            @Override
            public Level createFromParcel(Parcel source) {
                return Level.values()[source.readInt()];
            }

            @Override
            public Level[] newArray(int size) {
                return new Level[size];
            }
        };
    }

    User getSubscribedUser();

    void setSubscribedUser(User subscribedUser);

    Circle getSubscribedCircle();

    void setSubscribedCircle(Circle subscribedCircle);

    Level getLevel();

    void setLevel(Level level);

    boolean isHome();

    void setHomeFlag(boolean homeFlag);

    boolean isModerator();

    void setModeratorFlag(boolean moderatorFlag);

    boolean canPublish();

    void setPublishFlag(boolean publishFlag);
}
