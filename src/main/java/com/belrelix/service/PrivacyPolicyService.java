/*
 * Handles privacy-policy actions for the app and keeps a count of declined attempts. Updates go
 * out through the API user DAO, and fetches go out through the community DAO. Both answer later
 * through the DAO callbacks in this class, which pass results to the one
 * PrivacyPolicyServiceListener. The decline count lives in SystemConfig, and reset clears it along
 * with other stored settings.
 */
package com.belrelix.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belrelix.dao.CommunityDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.UserDAO;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Community;
import com.belrelix.domain.PrivacyPolicy;
import com.belrelix.utils.Logger;

public class PrivacyPolicyService implements PrivacyPolicyController, UserDAO.UserPrivacyPolicyDAOListener,
		CommunityDAO.CommunityDAOListener {
	
	
	private UserDAO userDao;
	private CommunityDAO communityDao;
	
	private Context context;
	private PrivacyPolicyServiceListener listener;

	/**
	 * Limit for isMaximumDeclineAttemptsReached. The count itself is kept in SystemConfig, so it
	 * carries over between instances of this service.
	 */
	private final int MAX_DECLINE_ATTEMPT_COUNTER = 3;

	public PrivacyPolicyService (Context context) {
		
		this.context = context;
	}


	@Override
	public void updatePolicy(String privacyPolicy) {
		// Each call gets a DAO and registers this instance on it, so the update callbacks below
		// come back here.
		userDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getUserDAO();
		userDao.setUserPrivacyPolicyDAOListener(this);
		userDao.updatePrivacyPolicy(privacyPolicy);		
	}

	@Override
	public void reset () {
		
		// The counter is reset first. Then the stored pin, server address and theme are each
		// written as null.
		resetDeclineAttemptCounter();
		UserConfig.storePin(context, null);
		SystemConfig.storeServerAddress(context, null);
		SystemConfig.storeTheme(context, null);
	}

	@Override
	public void increaseDeclineAttemptCounter() {
		
		// Read, add one, write back on the stored value. For example, a stored 1 becomes 2.
		int currentCounter = SystemConfig.getPrivacyPolicyDeclineCurrentAttemptCounter(context);
		currentCounter++;
		SystemConfig.storePrivacyPolicyDeclineCurrentAttemptCounter(context, currentCounter);
	}


	@Override
	public boolean isMaximumDeclineAttemptsReached() {
		
		int currentCounter = SystemConfig.getPrivacyPolicyDeclineCurrentAttemptCounter(context);
		// With a limit of 3, a stored 2 gives false, and 3 or more gives true.
		return (currentCounter >= MAX_DECLINE_ATTEMPT_COUNTER) ? true : false;
	}

	@Override
	public void onPrivacyPolicyUpdateResponseSuccess(UserDAO dao) {
	
		// If no listener is set, the update result is dropped without notice.
		if (listener != null) {
			
			listener.onPrivacyPolicyUpdateSuccess(this);
		}
	}

	@Override
	public void onPrivacyPolicyUpdateResponseError(VolleyError error, UserDAO dao) {

		// The error is logged before it is forwarded, and the listener receives only the message
		// text, not the VolleyError.
		Logger.e(Logger.LogFor.HL_SERVICE, "PrivacyPolicyService", "%s", error.getMessage());
		
		if (listener != null) {
			
			listener.onPrivacyPolicyUpdateError(error.getMessage());
		}
	}

	@Override
	public void setPrivacyPolicyServiceListener(PrivacyPolicyServiceListener listener) {

		this.listener = listener;
	}
	
	/**
	 * This method sets the counter to 0.
	 */
	@Override
	public void resetDeclineAttemptCounter() {
		
		SystemConfig.storePrivacyPolicyDeclineCurrentAttemptCounter(context, 0);
	}


	@Override
	public PrivacyPolicy retrievePrivacyPolicy() {

		communityDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCommunityDAO();
		communityDao.setCommunityDAOListener(this);
		// Fetch the community with id 1; the policy is delivered through the listener
		communityDao.getCommunity(1, "Community");
		
		// The value is always null, so callers must wait for the fetch callbacks.
		return null;
	}


	@Override
	public void onGetCommunityResponseSuccess(Community community) {

		PrivacyPolicy policy = community.getPrivacyPolicy();
		// The listener is called here without a null check, so setPrivacyPolicyServiceListener
		// must be called before retrievePrivacyPolicy.
		listener.onPrivacyPolicyFetchCompleted(policy, this);
	}


	@Override
	public void onGetCommunityResponseError(String error) {

		listener.onPrivacyPolicyFetchError(error,this);
		
	}
}
