/*
 * Performs email/password login in stages: Auth0 authenticates the user, the communities in the
 * profile's app_metadata choose the backend server address, GCM registration yields a notification
 * token, and the user DAO then logs in to that server with it. Each stage starts the next from its
 * callback: a single community is stored directly, several show a selection dialog first, and
 * storing the address starts GCM registration whose completion calls the DAO. Outcomes reach the
 * caller as a FullLoginOpCode through fullLoginListener, which must be set before fullLogin.
 * listServerAddress and serverAddress are shared between the Auth0 callback and the dialog
 * handlers.
 */
package com.belrelix.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.auth0.api.ParameterBuilder;
import com.auth0.api.authentication.AuthenticationAPIClient;
import com.auth0.api.callback.AuthenticationCallback;
import com.auth0.core.Auth0;
import com.auth0.core.Token;
import com.auth0.core.UserProfile;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.UserDAO;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.PrivacyPolicy;
import com.belrelix.domain.ServerAndPortAddress;
import com.belrelix.domain.UserCredentials;
import com.belrelix.gcm.GCMManager;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullLoginService implements FullLoginController, UserDAO.LoginUserDAOListener,
		GCMManager.RegistrationListener {
	
	private FullLoginServiceListener fullLoginListener;
	private UserDAO userDao;
	private Context context;
	private UserCredentials userCredentials = null;
	private AuthenticationAPIClient client;
	private ArrayList<ServerAndPortAddress> listServerAddress;
	private String serverAddress;
	/**
	 * Sent in place of a notification token when GCM registration returns a null or empty id.
	 */
	private String DEFAULT_GCM_TOKEN = "FFFFFF";

	public FullLoginService(Context context) {
		this.context = context;
		
		// The DAO's login results come back to this object, which turns them into SUCCESS or
		// ERROR_EMAIL_PASSWORD_INVALID for the listener.
		DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API,context);
		userDao = daoFactory.getUserDAO();
		userDao.setLoginUserDAOListener(this);
	}

	@Override
	public void fullLogin(String email, String password){
		
		Auth0 auth0 =
				new Auth0(context.getString(R.string.auth0_client_id), context.getString(R.string.auth0_domain));
		client = auth0.newAuthenticationAPIClient();
		Map<String, Object> authenticationParameters = ParameterBuilder.newBuilder()
				.setConnection("Username-Password-Authentication").setScope("openid email , openid offline_access")
				.asDictionary();

		client.login(email,password).addParameters(authenticationParameters).start(new AuthenticationCallback() {

			@Override
			public void onSuccess(UserProfile userProfile, Token token) {

				/* save id token and refresh token */
				UserConfig.storeAuthenticationToken(context,token.getIdToken());
				UserConfig.storeAuth0RefreshToken(context,token.getRefreshToken());

				/* get server addresses of the user's communities */
				Map<String, Object> extraInfo = userProfile.getExtraInfo();
				// Expects the Auth0 profile to carry app_metadata holding a communities list of
				// maps, each of which may have url and name entries.
				Map<String,Object> dataMap = (Map<String,Object>)extraInfo.get("app_metadata");
				ArrayList<HashMap<String, Object>> communities = (ArrayList<HashMap<String, Object>>) dataMap.get("communities");
				listServerAddress = new ArrayList<ServerAndPortAddress>();
				// With no communities there is no server to log in to, so the login ends with
				// ERROR_INVALID_EMAIL via cancel().
				if (communities == null || communities.isEmpty()) {
					cancel();
					return;
				}

				for (int i = 0; i < communities.size(); i++) {

					ServerAndPortAddress serverAndPortAddress = new ServerAndPortAddress();

					Map<String, Object> data = communities.get(i);

					// A missing or empty url or name leaves that field unset, but the entry is
					// still added so list indexes stay aligned with the dialog choices.
					if(data.containsKey("url")){

						if(!data.get("url").equals("")){
							serverAndPortAddress.setServerAddress(data.get("url").toString());
						}

					}

					if(data.containsKey("name")){

						if(!data.get("name").equals("")){
							serverAndPortAddress.setServerName(data.get("name").toString());
						}
					}

					listServerAddress.add(serverAndPortAddress);
				}

				// Defaults to the first community; the dialog also preselects index 0, so pressing
				// Ok without tapping an item keeps this address.
				serverAddress = listServerAddress.get(0).getServerAddress();

				// A list of exactly one community skips the dialog and goes straight to storing
				// its url and GCM registration.
				if (listServerAddress.size()<=1) {

					/* store address server */
					storeServerAddress(serverAddress);

				}else {

					/* if there are more than one address/community show dialog to select */
					showSelectServerAddressDialog();
				}





			}

			@Override
			public void onFailure(Throwable throwable) {
				// On an Auth0 failure the stored server address and PIN are cleared before the
				// error is mapped to an op code.
				deleteServerAddress();
				UserConfig.storePin(context, null);
				String error = throwable.getMessage();
				onFail(error);
			}
		});
	}

	private void showSelectServerAddressDialog() {

		// Dialog items are the community names in list order, so the clicked index picks the
		// server address at the same position.
		List<String> list = new ArrayList<String>();

		for( int i = 0; i < listServerAddress.size(); i++)
		{
			list.add(listServerAddress.get(i).getServerName());
		}

		CharSequence[] cs = list.toArray(new CharSequence[list.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select Community")
				.setSingleChoiceItems(cs, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// A tap only updates serverAddress; nothing is stored until Ok is pressed.
						serverAddress = listServerAddress.get(which).getServerAddress();

					}
				})
				// Set the action buttons
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						/* store address server */
						storeServerAddress(serverAddress);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();
						// Both the Cancel button and cancelling the dialog by back or outside
						// touch end the login with ERROR_INVALID_EMAIL.
						cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});

		Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void cancel(){
		fullLoginListener.onFullLoginCompleted(FullLoginOpCode.ERROR_INVALID_EMAIL, this, null);
	}

	private void onFail(String error) {
		// Only this exact message text counts as wrong credentials; any other failure text is
		// reported as ERROR_NO_INTERNET_CONNECTION.
		if( "Request failed with response {error=invalid_user_password, error_description=Wrong email or password.}".equals(error)) {
			fullLoginListener.onFullLoginCompleted(FullLoginOpCode.ERROR_EMAIL_PASSWORD_INVALID, this, null);
		} else {
			fullLoginListener.onFullLoginCompleted(FullLoginOpCode.ERROR_NO_INTERNET_CONNECTION, this, null);
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * When online, this re-runs the GCM and DAO stages against the server address already in
	 * SystemConfig; offline, a logged-in user or one with PIN login available gets
	 * ERROR_NO_NETWORK_FORPIN, and everyone else gets ERROR_NO_INTERNET_CONNECTION.
	 */
	public void checkCorrectServerAddressAndStoreNotificationToken(){

		if (isNetworkAvailable()) {

			/*retrive notification token*/
			GCMManager gcm = new GCMManager(context);
			gcm.setGcmRegistrationListener(this);
			gcm.registerOnGCMServer();

		} else {

			if (UserConfig.getUserLoggedIn(context)) {
				fullLoginListener.onFullLoginCompleted(FullLoginOpCode.ERROR_NO_NETWORK_FORPIN, this, null);
			} else {

				/* check if pin is enabled for this user*/
				if (UserConfig.isPinLoginFeatureAvaiable(context))
					fullLoginListener.onFullLoginCompleted(FullLoginOpCode.ERROR_NO_NETWORK_FORPIN, this, null);
				else
				fullLoginListener.onFullLoginCompleted(FullLoginOpCode.ERROR_NO_INTERNET_CONNECTION, this, null);

			}

		}
	}


	private void storeCredentials(UserCredentials userCredentials) {

		String pin = userCredentials.getPin();
		if(pin != null){
			UserConfig.storePin(context, pin);
		}

	}

	/**
	 * The address is stored before GCM registration because onRegistrationCompleted reads it back
	 * from SystemConfig rather than from the field.
	 */
	private void storeServerAddress(String Address){
		SystemConfig.storeServerAddress(context, Address);
		GCMManager gcm = new GCMManager(context);
		gcm.setGcmRegistrationListener(this);
		gcm.registerOnGCMServer();
	}

	private void deleteServerAddress(){
		SystemConfig.storeServerAddress(context, null);
	}

	private boolean isPinConfirmed(String pin, String confirmPin) {
		boolean result;
		if(pin.equals(confirmPin))
			result = true;
		else
			result = false;
		return result;
	}

	@Override
	public void setFullLoginListener(FullLoginServiceListener fullLoginListener) {
		this.fullLoginListener = fullLoginListener;
	}

	@Override
	public boolean isPinSaved() {
		String pin = UserConfig.getPin(context);
		// Any non-null stored PIN counts as saved.
		if(pin != null){
			return true;
		}
		return false;
	}

	@Override
	public void onLoginUserResponseSuccess(PrivacyPolicy privacyPolicy, UserDAO userDao) {
		fullLoginListener.onFullLoginCompleted(FullLoginOpCode.SUCCESS, this, privacyPolicy);

	}

	@Override
	public void onLoginUserResponseError(VolleyError error, UserDAO userDao) {
		// Any DAO login error, whatever its cause, is reported as invalid email or password.
		fullLoginListener.onFullLoginCompleted(FullLoginOpCode.ERROR_EMAIL_PASSWORD_INVALID, this, null);
	}

	@Override
	public void onRegistrationCompleted(String registrationId) {

		String GCMToken;

		// A null or empty registration id falls back to DEFAULT_GCM_TOKEN, so the server login
		// still goes ahead.
		if (registrationId != null && !TextUtils.isEmpty(registrationId))
			GCMToken = registrationId;
		else
			GCMToken = DEFAULT_GCM_TOKEN;


		Logger.d(Logger.LogFor.HL_SERVICE, "FullLoginService", "GCM Token= %s", GCMToken);
		// Final stage: the server's answer arrives in onLoginUserResponseSuccess or
		// onLoginUserResponseError.
		userDao.loginUser(GCMToken,SystemConfig.getServerAddress(context));

	}
}
