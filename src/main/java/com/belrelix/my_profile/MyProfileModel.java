/*
 * Holds the profile fetched by MyProfileController in one process-wide instance, filled from a
 * User by populateMyProfileModel. Statistics are stored as decimal strings ready for display,
 * while the circle and tag fields store whatever lists the User and its statistics return. The
 * picture URL also acts as a flag: null means the default picture, and the profile activity and
 * fragment set it after uploads and deletes.
 */
package com.belrelix.my_profile;

import com.belrelix.domain.Circle;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;
import com.belrelix.domain.UserStatistics;

import java.util.List;

public class MyProfileModel {

	/**
	 * Created lazily by getInstance and never reset in this class, so values persist until
	 * overwritten.
	 */
	private static MyProfileModel mInstance;
	private String name;
	private String role;
	private String location;
	/**
	 * Counts are kept as strings, converted once in populateMyProfileModel.
	 */
	private String buildCount;
	private String viewCount;
	private String inspirationalCount;
	private String actionableCount;
	private String textCount;
	private String videoCount;
	private String goldCount;
	private String silverCount;
	private String bronzeCount;
	private int userId;
	/**
	 * Null means the default picture; set to the upload endpoint after a successful upload and
	 * back to null after a delete.
	 */
	private String userProfilePictureUrl;

	private List<Circle> listCircles;
	private List<Tag> freqAuthoredTagList;
	private List<Tag> freqViewedTag;

	public static MyProfileModel getInstance() {
		// Creates the instance on first use; every later call returns that same object.
		if (mInstance == null) {
			mInstance = new MyProfileModel();
		}
		return mInstance;
	}

	public void populateMyProfileModel(User userProfile) {
		// Writes through the static mInstance rather than this; callers reach it via getInstance,
		// so both name the same object.
		mInstance.setUserId(userProfile.getId());
		mInstance.setName(userProfile.getName());
		mInstance.setRole(userProfile.getRole());
		mInstance.setLocation(userProfile.getLocation());
		// A null picture URL from the server stays null, which the update dialog then treats as
		// the default picture.
		mInstance.setUserProfilePictureUrl(userProfile.getProfilePictureUrl());
		// The User must carry non-null statistics, since every count below is read from them.
		UserStatistics userStatistics = userProfile.getStatistics();
		
		// Each count is converted with Integer.toString, so for example 3 text insights are stored
		// as "3".
		mInstance.setTextCount(Integer.toString(userStatistics
				.getNumOfTextInsights()));
		mInstance.setVideoCount(Integer.toString(userStatistics
				.getNumOfVideoInsights()));
		mInstance.setGoldCount(Integer.toString(userStatistics
				.getNumOfGoldBadges()));
		mInstance.setSilverCount(Integer.toString(userStatistics
				.getNumOfSilverBadges()));
		mInstance.setBronzeCount(Integer.toString(userStatistics
				.getNumOfBronzeBadges()));
		mInstance.setBuildCount(Integer.toString(userStatistics.getNumOfBuilds()));
		mInstance.setViewCount(Integer.toString(userStatistics.getNumOfViews()));
		mInstance.setInspirationalCount(Integer.toString(userStatistics
				.getNumOfInspirational()));
		mInstance.setActionableCount(Integer.toString(userStatistics.getNumOfActionable()));
		// The setter stores the given list reference, so later changes to that list show through
		// this model.
		mInstance.setListCircles(userProfile.getCircles());
		mInstance.setFreqAuthoredTagList(userStatistics
				.getUserTopTags());
		mInstance.setFreqViewedTag(userStatistics.getUserTopViewedTags());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTextCount() {
		return textCount;
	}

	public void setTextCount(String textCount) {
		this.textCount = textCount;
	}

	public String getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
	}

	public String getSilverCount() {
		return silverCount;
	}

	public void setSilverCount(String silverCount) {
		this.silverCount = silverCount;
	}

	public String getBronzeCount() {
		return bronzeCount;
	}

	public void setBronzeCount(String bronzeCount) {
		this.bronzeCount = bronzeCount;
	}

	public String getBuildCount() {
		return buildCount;
	}

	public void setBuildCount(String buildCount) {
		this.buildCount = buildCount;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getInspirationalCount() {
		return inspirationalCount;
	}

	public void setInspirationalCount(String inspirationalCount) {
		this.inspirationalCount = inspirationalCount;
	}

	public String getActionableCount() {
		return actionableCount;
	}

	public void setActionableCount(String actionableCount) {
		this.actionableCount = actionableCount;
	}

	public List<Circle> getListCircles() {
		return listCircles;
	}

	public void setListCircles(List<Circle> listCircles) {
		this.listCircles = listCircles;
	}

	public List<Tag> getFreqAuthoredTagList() {
		return freqAuthoredTagList;
	}

	public void setFreqAuthoredTagList(List<Tag> freqAuthoredTagList) {
		this.freqAuthoredTagList = freqAuthoredTagList;
	}

	public List<Tag> getFreqViewedTag() {
		return freqViewedTag;
	}

	public void setFreqViewedTag(List<Tag> freqViewedTag) {
		this.freqViewedTag = freqViewedTag;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserProfilePictureUrl() {
		return userProfilePictureUrl;
	}

	public void setUserProfilePictureUrl(String userProfilePictureUrl) {
		this.userProfilePictureUrl = userProfilePictureUrl;
	}

}
