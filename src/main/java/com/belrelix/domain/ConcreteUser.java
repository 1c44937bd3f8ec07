/*
 * Holds a user's profile fields and their links to circles, communities and insights, and sends
 * part of that state across an Android Parcel. Instances come from UserBuilder or from CREATOR.
 * UserBuilder starts from a name and fills the other fields through the User setters. CREATOR
 * rebuilds a user from a parcel. Circle and community links are kept only as membership objects,
 * and the circle and community lists are rebuilt from them on every call. writeToParcel and
 * readFromParcel must keep the same field order, and after a read every circle membership is
 * pointed back at this user.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConcreteUser implements User, Parcelable {
    private int id;
    private String name;
    private String username;
    private String role;
    private String location;
    private String email;
    private int emailDigest;
    private UserStatus status;
    private UserStatistics statistics;
    /**
     * The membership lists start out empty. A user built from a parcel skips the main constructor,
     * so readTypedList still has a list to append to, and so do the add methods.
     */
    private List<UserCircleMembership> circleMemberships = new ArrayList<>();
    private List<UserCommunityMembership> communityMemberships = new ArrayList<>();
    private List<Insight> insights = new ArrayList<>();
    private String profilePictureUrl;
    private int ios_trending_winsight;
    private String mBookmarkUrl;
    private List<String> mCollectionsUriList = new ArrayList<>();

    /**
     * The lists are stored as given, not copied. UserBuilder passes fresh empty lists.
     */
    private ConcreteUser(int id,
                         String name,
                         String username,
                         String role,
                         String location,
                         String email,
                         int emailDigest,
                         UserStatus status,
                         UserStatistics statistics,
                         List<UserCircleMembership> circleMemberships,
                         List<UserCommunityMembership> communityMemberships,
                         List<Insight> insights,
                         String mBookmarkUrl,
                         String profilePictureUrl
                         ) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.role = role;
        this.location = location;
        this.email = email;
        this.emailDigest = emailDigest;
        this.status = status;
        this.statistics = statistics;
        this.circleMemberships = circleMemberships;
        this.communityMemberships = communityMemberships;
        this.insights = insights;
        this.mBookmarkUrl = mBookmarkUrl;
        this.profilePictureUrl = profilePictureUrl;
    }

    /**
     * CREATOR is the only caller. Fields start at their defaults and the empty lists, and then
     * readFromParcel fills the fields the parcel carries.
     */
    private ConcreteUser(Parcel parcel) {
        readFromParcel(parcel);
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
        this.name = name;
    }

    @Override
    public String getUsername() { return username; }

    @Override
    public void setUsername(String username) { this.username = username; }

    @Override
    public String getRole() { return role; }

    @Override
    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getEmail() { return email; }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int getEmailDigest() {
        return emailDigest;
    }

    @Override
    public void setEmailDigest(int emailDigest) {
        this.emailDigest = emailDigest;
    }

    @Override
    public UserStatus getStatus() { return status; }

    @Override
    public void setStatus(UserStatus status) {
        this.status = status;
    }

    @Override
    public UserStatistics getStatistics() {
        return statistics;
    }

    @Override
    public void setStatistics(UserStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public List<Insight> getInsights() {
        // The result is a read-only view over the live list. Later addInsight calls show through
        // it, but the caller cannot change the list.
        return Collections.unmodifiableList(insights);
    }

    @Override
    public void addInsight(Insight insight) {
        // Null throws. An insight already present by equals is ignored. Otherwise the insight is
        // appended and its author set to this user, so adding the same insight twice calls
        // setAuthor only once.
        if (insight != null) {
            if (!insights.contains(insight)) {
                insights.add(insight);
                insight.setAuthor(this);
            }
        } else {
            throw new IllegalArgumentException("Insight must not be null");
        }
    }

    @Override
    public void removeInsight(Insight insight) {
        // Null throws. An insight that is not present is ignored, and remove drops the first equal
        // element.
        if (insight != null) {
            if (insights.contains(insight)) {
                insights.remove(insight);
            }
        } else {
            throw new IllegalArgumentException("Insight must not be null");
        }
    }

    @Override
    public List<Circle> getCircles() {
        // A new list is built on each call. For every membership the circle receives addUser with
        // the membership's user, level and flags before it is collected, so every call repeats
        // those addUser calls. The returned list is read-only but holds the circle objects
        // themselves.
        List<Circle> circles = new ArrayList<>();

        for (UserCircleMembership membership : circleMemberships) {
            Circle mCircle = membership.getSubscribedCircle();
            mCircle.addUser(
                    membership.getSubscribedUser(),
                    membership.getLevel(),
                    membership.isHome(),
                    membership.isModerator(),
                    membership.canPublish()
                    );
            circles.add(mCircle);
        }

        return Collections.unmodifiableList(circles);
    }

    @Override
    public Circle getHomeCircle() {
        // Returns the circle of the first membership flagged home, in list order, or null if none
        // is flagged. Nothing stops two memberships from being flagged home, and in that case the
        // earlier one wins.
        for (UserCircleMembership membership : circleMemberships) {
            if (membership.isHome()) {
                return membership.getSubscribedCircle();
            }
        }
        return null;
    }

    @Override
    public void addCircle(Circle circle, UserCircleMembership.Level level, boolean homeFlag, boolean moderatorFlag, boolean publishFlag) {
        // An existing membership for an equal circle makes this a no-op, so there is at most one
        // membership per circle. A null circle fails either way: equals throws
        // NullPointerException once memberships exist, and otherwise the membership constructor
        // throws IllegalStateException. Unlike addCommunity, this never calls back into the
        // circle.
        for (UserCircleMembership membership : circleMemberships) {
            if (circle.equals(membership.getSubscribedCircle())) {
                return;
            }
        }

        UserCircleMembership newMembership = new ConcreteUserCircleMembership(this, circle, level, homeFlag, moderatorFlag, publishFlag);
        circleMemberships.add(newMembership);
    }

    @Override
    public UserCircleMembership.Level getExpertiseLevel(Circle circle) {
        // Gives the level of the first membership whose circle equals the argument, or null when
        // the user has no membership in that circle.
        for (UserCircleMembership membership : circleMemberships) {
            if (circle.equals(membership.getSubscribedCircle())) {
                return membership.getLevel();
            }
        }
        return null;
    }

    @Override
    public List<Community> getCommunities() {
        // Builds a read-only snapshot on each call. Unlike getCircles, it does not call into the
        // communities.
        List<Community> communities = new ArrayList<>();
        for (UserCommunityMembership membership : communityMemberships) {
            communities.add(membership.getSubscribedCommunity());
        }
        return Collections.unmodifiableList(communities);
    }

    @Override
    public void addCommunity(Community community, boolean homeFlag, boolean moderatorFlag) {
        // Uses the same duplicate check as addCircle, and a duplicate returns before either of the
        // steps below. Otherwise the membership is recorded here, and community.addUser is called
        // so the community side also holds this user.
        for (UserCommunityMembership membership : communityMemberships) {
            if (community.equals(membership.getSubscribedCommunity())) {
                return;
            }
        }

        UserCommunityMembership newMembership = new ConcreteUserCommunityMembership(this, community, homeFlag, moderatorFlag);
        communityMemberships.add(newMembership);
        community.addUser(this, homeFlag, moderatorFlag);
    }

    @Override
    public String getProfilePictureUrl() {
        return this.profilePictureUrl;
    }

    @Override
    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel parcel) {
        // Reads in the exact order writeToParcel writes: the id, five strings, the circle
        // membership list, then the picture URL. Every other field keeps the value it had before
        // the read.
        id = parcel.readInt();
        name = parcel.readString();
        username = parcel.readString();
        role = parcel.readString();
        location = parcel.readString();
        email = parcel.readString();
        // The raw cast lets a list typed by the interface receive ConcreteUserCircleMembership
        // items from their CREATOR. Items are appended to the list already present.
        parcel.readTypedList((List) circleMemberships, ConcreteUserCircleMembership.CREATOR);
        // A membership does not write its user, which is this one.
        for (UserCircleMembership membership : circleMemberships) {
            membership.setSubscribedUser(this);
        }
        this.profilePictureUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This field order is the wire format and must match readFromParcel one for one.
        // writeTypedList has each membership write itself.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(username);
        parcel.writeString(role);
        parcel.writeString(location);
        parcel.writeString(email);
        parcel.writeTypedList(circleMemberships);
        parcel.writeString(this.profilePictureUrl);
    }

    @Override
    public boolean getIsModerator(Circle circle){
        // Returns false both for a member without the moderator flag and when there is no
        // membership for that circle.
        for (UserCircleMembership membership : circleMemberships) {
            if (circle.equals(membership.getSubscribedCircle())) {
                return membership.isModerator();
            }
        }
        return false;
    }

    @Override
    public void setIosTrendingWinsight(int ios_trending_winsight) {
        this.ios_trending_winsight = ios_trending_winsight;
    }

    @Override
    public int getIosTrendingWinsight() {
        return this.ios_trending_winsight;
    }

    @Override
    public String getBookmarkUrl() {
        return this.mBookmarkUrl;
    }

    @Override
    public void setBookmarkUrl(String mBookmarkUrl) {
        this.mBookmarkUrl = mBookmarkUrl;
    }

    @Override
    public List<String> getCollectionsUri() {
        List<String> collectionsUri = new ArrayList<>();
        for (String uri : collectionsUri) {
            mCollectionsUriList.add(uri);
        }
        // The backing list itself is returned, so anything a caller adds lands in this user.
        return mCollectionsUriList;
    }

    @Override
    public void addCollectionsUri(String uri) {
        mCollectionsUriList.add(uri);
    }

    /**
     * Android finds this static field by name to rebuild users from a parcel. newArray supports
     * typed array reads.
     */
    public static final Creator<ConcreteUser> CREATOR = new Creator<ConcreteUser>() {
        @Override
        public ConcreteUser createFromParcel(Parcel parcel) {
            return new ConcreteUser(parcel);
        }

        @Override
        public ConcreteUser[] newArray(int i) {
            return new ConcreteUser[i];
        }
    };

    /**
     * Builder class
     */
    public static class UserBuilder {

        private User user;

        /**
         * The builder holds a single user from construction on. Each with call changes that user
         * at once, and build hands back the same object, so setting values after build still
         * changes the user already returned. A null name throws IllegalStateException, and the id
         * stays -1 until withId is called.
         */
        public UserBuilder(String name) {
            if (name == null) {
                throw new IllegalStateException("Name cannot be null");
            }
            user = new ConcreteUser(
                    -1,
                    name,
                    null,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    new ArrayList<UserCircleMembership>(),
                    new ArrayList<UserCommunityMembership>(),
                    new ArrayList<Insight>(),
                    null,
                    null
            );
        }

        public UserBuilder withId(int id) {
            user.setId(id);
            return this;
        }

        public UserBuilder withUsername(String username) {
            user.setUsername(username);
            return this;
        }

        public UserBuilder withRole(String role) {
            user.setRole(role);
            return this;
        }

        public UserBuilder withLocation(String location) {
            user.setLocation(location);
            return this;
        }

        public UserBuilder withEmail(String email) {
            user.setEmail(email);
            return this;
        }

        public UserBuilder withEmailDigest(int emailDigest) {
            user.setEmailDigest(emailDigest);
            return this;
        }

        public UserBuilder withStatus(UserStatus status) {
            user.setStatus(status);
            return this;
        }

        public UserBuilder withStatistics(UserStatistics statistics) {
            user.setStatistics(statistics);
            return this;
        }

        public UserBuilder withIosTrendingWinsight(int iosTrendingWinsght){
            user.setIosTrendingWinsight(iosTrendingWinsght);
            return this;
        }

        public UserBuilder withBookmarkUrl(String bookmarkUrl) {
            user.setBookmarkUrl(bookmarkUrl);;
            return this;
        }

        public UserBuilder withProfilePictureUrl(String profilePictureUrl) {
            user.setProfilePictureUrl(profilePictureUrl);
            return this;
        }

        public User build() {
            // No checks run here, so any field never set keeps the default given in the builder's
            // constructor.
            return user;
        }
    }

    public enum UserStatus {
        ACTIVATED(0),
        DEACTIVATED(1);

        private int value;

        UserStatus(int value) {
            this.value = value;
        }
    }
}
