/*
 * Contract for requesting a password reset by email, with the outcome reported to a
 * ForgotPasswordListener as success or an error message.
 */
package com.belrelix.service;

public interface ForgotPasswordController {

	public interface ForgotPasswordListener
	{
		public void forgotPasswordSuccess();
		public void forgotPasswordError(String errorString);
	}

	public void resetPassword(String email);

	public void setForgotPasswordListener(ForgotPasswordListener forgotPasswordListener);

}
