package com.belrelix.domain;

/**
 * Lightweight user row of a user list page (circle members, inspiring or actionable users): id,
 * name, role, profile picture and the expertise level in the listed circle.
 */
public class UserPreview {

    private int id;
    private String name;
    private UserCircleMembership.Level expertiseLevel;
    private String profilePicUrl;
    private String role;

    public UserPreview(int id, String name, UserCircleMembership.Level expertiseLevel, String profilePicUrl, String role) {
        this.id = id;
        this.name = name;
        this.expertiseLevel = expertiseLevel;
        this.profilePicUrl = profilePicUrl;
        this.role = role;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UserCircleMembership.Level getExpertiseLevel() {
        return expertiseLevel;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getRole() {
        return role;
    }
}
