package com.belrelix.service;

import com.belrelix.domain.User;

import org.json.JSONObject;

/**
 * Profile requests are asynchronous and report through UserProfileFetchListener. A request can be
 * cancelled by passing its tag to cancelRequest.
 */
public interface UserProfileController {
	
	/**
	 * Completion delivers both the User domain object and the raw JSON it came from. Errors carry
	 * no detail.
	 */
	public interface UserProfileFetchListener {
		
		/**
		 * This callback is returned on user profile fetch completion.
		 * @param userProfileObj The User profile domain object.
		 */
		void onUserProfileFetchCompleted(final User userProfileObj, JSONObject obj);
		
		
		/**
		 * This callback is returned on user profile fetch error.
		 */
		void onUserProfileFetchError();
	}
	
	/**
	 * This method sets the UserProfileFetchListener to be notified of
	 * user profile fetch events.
	 * 
	 * @param userProfileFetchListener The UserProfileFetchListener to
	 *            be notified of user profile fetch events.
	 */
	void setUserProfileFetchListener(
			UserProfileFetchListener userProfileFetchListener);
	
	/**
	 * This method is used to retrieve other user profile
	 * @param otherUserID which user profile info is request
	 */
	void getOtherUserProfileInfo(int otherUserID, String tag);

	/**
	 * This method is used to retrieve current user profile
	 * 
	 * @param tag is used to cancel the current user profile request
	 * @param isRefreshRequired This ensures if we bypass caching of data 
	 */
	void retrieveUserProfile(String tag, boolean isRefreshRequired);
	
	/**
	 * This method cancels the retrieve user profile request.
	 */
	void cancelRequest (String tag);
}
