/*
 * Value object pairing a member count with a list of profile picture URLs, comparing and hashing
 * on both.
 */
package com.belrelix.domain;

import java.util.ArrayList;
import java.util.List;

public class CircleMembersPreview {

    private int memberCount;
    private List<String> profilePicUrls;

    public CircleMembersPreview(int memberCount, List<String> profilePicUrls) {
        this.memberCount = memberCount;
        this.profilePicUrls = profilePicUrls;
    }


    //Getters and Setters
    public int getMemberCount() {
        return memberCount;
    }

    public List<String> getProfilePicUrls() {
        return profilePicUrls;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Accepts only an ArrayList, whereas the constructor takes any List.
     */
    public void setProfilePicUrls(ArrayList<String> profilePicUrls) {
        this.profilePicUrls = profilePicUrls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CircleMembersPreview that = (CircleMembersPreview) o;

        if (memberCount != that.memberCount) return false;
        // The list must be non-null, because it is dereferenced directly; a null list here throws
        // NullPointerException.
        return profilePicUrls.equals(that.profilePicUrls);

    }

    @Override
    public int hashCode() {
        int result = memberCount;
        // Combines both fields with the usual 31 multiplier: a count of 3 and a list hash of 10
        // give 31*3+10 = 103.
        result = 31 * result + profilePicUrls.hashCode();
        return result;
    }
}
