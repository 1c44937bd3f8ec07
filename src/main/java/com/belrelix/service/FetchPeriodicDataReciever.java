/*
 * Runs a periodic background refresh when its broadcast arrives: it starts a custom-template
 * fetch, then fires separate requests for the user profile, system tags and system categories,
 * with this receiver as the listener for all three. A successful profile fetch stores the profile
 * JSON and numeric user id in UserConfig and then chains a community-features request. The
 * category callbacks record in UserConfig whether categories are available, while the tag
 * callbacks and the profile error only log. All steps and callbacks share mContext, which
 * onReceive sets first.
 */
package com.belrelix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrelix.custom_template.FetchTemplateController;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Community;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;
import com.belrelix.utils.Logger;

import java.util.List;

import org.json.JSONObject;

public class FetchPeriodicDataReciever extends BroadcastReceiver implements
		UserProfileController.UserProfileFetchListener, SystemTagsController.SystemTagsFetchListener,
		SystemCategoriesController.SystemCategoriesFetchListener {

	private UserProfileService mUserProfileController;
	private CommunityFeaturesListService mCommunityFeatureController;
	private SystemTagsService mSystemTagsController; 
	private SystemCategoriesService mSystemCategoriesController;
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every later step and callback uses this stored application context, so it must be set
		// before the fetch methods below run.
		mContext = context.getApplicationContext();
		FetchTemplateController mTemplateController = new FetchTemplateController(mContext);
		mTemplateController.fetchCustomTemplates();
		
		fetchUserProfile();
		fetchSystemTags();
		fetchCategories();
	}
	
	private void fetchUserProfile(){

		mUserProfileController = new UserProfileService(mContext);
		mUserProfileController.setUserProfileFetchListener(this);
		mUserProfileController.retrieveUserProfile("CurrentUserProfile", true);
	}

	@Override
	public void onUserProfileFetchCompleted(User userProfile, JSONObject jsonObj) {
		
		/* update stored user profile */
		UserConfig.setUserProfile(mContext, jsonObj);
		// The numeric id is stored as its decimal string, e.g. id 42 is stored as "42".
		UserConfig.storeUserNumId(mContext, Integer.toString(userProfile.getId()));
		Logger.d(Logger.LogFor.HL_SERVICE, "FetchPeriodicDataReciever", "user profile updated");
		
		/* fetch community features */
		int communityId = userProfile.getCommunities().get(0).getId();
		// The id comes from the first listed community only, so the profile must contain at least
		// one community or get(0) throws before this call.
		getCommunityFeatures(communityId);
		
	}

	@Override
	public void onUserProfileFetchError() {
		Logger.d(Logger.LogFor.HL_SERVICE, "FetchPeriodicDataReciever", "user profile error");
		
	}

	private void getCommunityFeatures(int communityId) {

		// A new service is made on each call and no listener is registered on it, so this receiver
		// gets no callback for community features.
		mCommunityFeatureController = new CommunityFeaturesListService(mContext);
		mCommunityFeatureController.getAvailableCommunityFeaturesList(communityId, 
				"CommunityFeatures");
	}
	
	private void fetchSystemTags(){
		/*fetch system tags again*/
		mSystemTagsController = new SystemTagsService(mContext);
		mSystemTagsController.setSystemTagsFetchListener(this);
		mSystemTagsController.reteriveSystemTags();
	}

	@Override
	public void onSystemTagsFetchSuccess(List<Tag> systemTagsList) {
		Logger.d(Logger.LogFor.HL_SERVICE, "FetchPeriodicDataReciever", "systemTag updated");
	}

	@Override
	public void onSystemTagsFetchError() {
		Logger.d(Logger.LogFor.HL_SERVICE, "FetchPeriodicDataReciever", "system tag error");
	}

	@Override
	public void onSystemCategoriesFetchSuccess(List<Categories> systemCategoriesList) {
		// The stored flag follows the latest attempt: true here, and set to false by the error
		// callback below.
		UserConfig.setAvaiablitySystemCategories(mContext, true);
		Logger.d(Logger.LogFor.HL_SERVICE, "FetchPeriodicDataReciever", "system categories updated");
	}

	@Override
	public void onSystemCategoriesFetchError() {
		UserConfig.setAvaiablitySystemCategories(mContext, false);
		Logger.d(Logger.LogFor.HL_SERVICE, "FetchPeriodicDataReciever", "system categories error");
	}
	
	private void fetchCategories(){
		mSystemCategoriesController = new SystemCategoriesService(mContext);
		mSystemCategoriesController.setSystemCategoriesFetchListener(this);
		mSystemCategoriesController.reteriveSystemCategories();
	}
	
	

}
