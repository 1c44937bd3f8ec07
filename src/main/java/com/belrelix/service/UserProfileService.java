package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.UserDAO;
import com.belrelix.domain.User;

import org.json.JSONObject;

/**
 * Sends profile requests through UserDAO and passes each response on to one listener.
 */
public class UserProfileService implements UserProfileController,
		UserDAO.UserProfileDAOListener {

	private UserDAO userDAO;
	private UserProfileFetchListener userProfileFetchListener;
	private Context mContext;

	public UserProfileService(Context context){
		this.mContext = context;
		
		userDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getUserDAO();
		// Registered in the constructor, so every profile response for this DAO comes back to this
		// instance.
		userDAO.setUserProfileDAOListener(this);
	}
	@Override
	public void onGetUserProfileResponseSuccess(User userProfile, final JSONObject jsonObj) {

		// setUserProfileFetchListener must be called before any request, because both callbacks
		// use the listener without a null check.
		userProfileFetchListener.onUserProfileFetchCompleted(userProfile, jsonObj);
	}

	@Override
	public void onGetUserProfileResponseError() {
		
		userProfileFetchListener.onUserProfileFetchError();
	}

	/**
	 * This method is used to retrieve current user profile
	 * @param tag is used to cancel the current user profile request
	 * @param isRefreshRequired This ensures if we bypass caching of data 
	 */
	@Override
	public void retrieveUserProfile(String tag, boolean isRefreshRequired) {

		// Pass this same tag to cancelRequest to cancel the request.
		userDAO.getCurrentUserProfileInfo(tag, isRefreshRequired);
	}

	/**
	 * This method sets the UserProfileFetchListener to be notified of
	 * user profile fetch events.
	 * 
	 * @param userProfileFetchListener The UserProfileFetchListener to
	 *            be notified of user profile fetch events.
	 */
	@Override
	public void setUserProfileFetchListener(
			UserProfileFetchListener userProfileFetchListener) {

		this.userProfileFetchListener = userProfileFetchListener;
	}

	/**
	 * This method is used to retrieve other user profile
	 * @param otherUserID which user profile info is request
	 */
	@Override
	public void getOtherUserProfileInfo(int otherUserID, String tag) {
	
		userDAO.getOtherUserProfileInfo(otherUserID, tag);
	}
	
	/**
	 * This method cancels the retrieve user profile request.
	 */
	@Override
	public void cancelRequest (String tag) {

		// Cancels the requests made with this tag, whether from retrieveUserProfile or
		// getOtherUserProfileInfo.
		userDAO.cancelRequest(tag);
	}
}
