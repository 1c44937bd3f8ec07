/*
 * Fetches the current user's profile through UserProfileService, stores it in the shared
 * MyProfileModel, then asks MyProfileView to fill its views; a fetch error shows a crouton alert
 * instead. It also declares the launcher interface whose two request codes tell gallery results
 * from crop results.
 */
package com.belrelix.my_profile;

import android.app.Activity;

import com.belrelix.domain.User;
import com.belrelix.service.UserProfileController;
import com.belrelix.service.UserProfileService;
import com.belrelix.utils.AlertUtils;
import com.belrelix.winsight.R;

import org.json.JSONObject;

/*******************************************************************************
 * Controller for the requesting user profile details. Calls UserProfileService
 * and fills the MyProfileModel Singleton class.
 *******************************************************************************/
public class MyProfileController implements UserProfileController.UserProfileFetchListener {

	private Activity mContext;
	private MyProfileView mMyProfileView;
	private UserProfileService mUserProfileController;
	private ProfilePictureEditorLauncher mLauncher;

	public MyProfileController(Activity context, MyProfileView myProfileView) {
		this.mContext = context;
		this.mMyProfileView = myProfileView;
	}

	public void getUserProfile(String requestTagCurrentUserProfile) {
		// Each call replaces the service with a new one and registers this controller as its fetch
		// listener before the request starts.
		mUserProfileController = new UserProfileService(mContext);
		mUserProfileController.setUserProfileFetchListener(this);
		mUserProfileController.retrieveUserProfile(
				requestTagCurrentUserProfile, true);
	}

	@Override
	public void onUserProfileFetchCompleted(User profile, JSONObject resObj) {

		MyProfileModel.getInstance().populateMyProfileModel(profile);

		// This method should be called only after the controller has finish
		// populating all the data(profile).
		mMyProfileView.populateUserProfileonViews();
	}

	@Override
	public void onUserProfileFetchError() {
		AlertUtils.alertCroutonError(mContext, R.string.error_profile_fetch);
	}

	public void cancelRequest(String requestTag) {
		// Cancels on the service made by the latest getUserProfile call, so it must not run before
		// the first such call.
		mUserProfileController.cancelRequest(requestTag);
	}

	/**
	 * RESULT_PICK_IMAGE 0 and RESULT_EDIT_IMAGE 1 serve as request codes for the gallery and crop
	 * activities.
	 */
	public interface ProfilePictureEditorLauncher {
		int RESULT_PICK_IMAGE = 0;
		int RESULT_EDIT_IMAGE = 1;
		void launchGalleryPickerActivity();
		void launchEditProfilePictureActivty(String uri);
		void launchUpdateProfilePictureDialog();
	}

	public ProfilePictureEditorLauncher getLauncher() {
		return mLauncher;
	}

	public void setLauncher(ProfilePictureEditorLauncher launcher) {
		this.mLauncher = launcher;
	}
}
