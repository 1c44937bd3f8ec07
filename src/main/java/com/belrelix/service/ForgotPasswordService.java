/*
 * Sends a password-change request for an email address through the Auth0 authentication client,
 * built from the client id and domain in string resources, and reports the result to the
 * registered listener.
 */
package com.belrelix.service;

import android.content.Context;

import com.auth0.api.ParameterBuilder;
import com.auth0.api.authentication.AuthenticationAPIClient;
import com.auth0.api.callback.BaseCallback;
import com.auth0.core.Auth0;
import com.belrelix.winsight.R;

import java.util.Map;

public class ForgotPasswordService implements ForgotPasswordController {

	private ForgotPasswordListener listener;
	private AuthenticationAPIClient client;
	private Context context;

	public ForgotPasswordService(Context context) {
		this.context = context;
	}
	@Override
	public void resetPassword(String email) {
		Auth0 auth0 =
				new Auth0(context.getString(R.string.auth0_client_id), context.getString(R.string.auth0_domain));
		client = auth0.newAuthenticationAPIClient();
		Map<String, Object> authenticationParameters = ParameterBuilder.newBuilder()
				.setConnection("Username-Password-Authentication").setScope("openid email , openid offline_access")
				.asDictionary();

		// Both callbacks call listener directly, so setForgotPasswordListener must be called
		// before the request completes; a failure passes the Throwable's toString() as the error
		// text.
		client.changePassword(email, null)
				.addParameters(authenticationParameters)
				.start(new BaseCallback<Void>() {

					@Override
					public void onSuccess(Void payload) {
						listener.forgotPasswordSuccess();
					}

					@Override
					public void onFailure(Throwable error) {
						listener.forgotPasswordError(error.toString());
					}
				});

	}

	@Override
	public void setForgotPasswordListener(ForgotPasswordListener forgotPasswordListener)
	{
		listener = forgotPasswordListener;
	}
}
