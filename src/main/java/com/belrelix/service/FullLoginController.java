/*
 * Contract for email/password login: callers register a FullLoginServiceListener, then call
 * fullLogin or checkCorrectServerAddressAndStoreNotificationToken, and get the outcome as a
 * FullLoginOpCode; FullLoginService passes a privacy policy only with SUCCESS and null otherwise.
 */
package com.belrelix.service;

import com.belrelix.domain.PrivacyPolicy;

public interface FullLoginController {

	public enum FullLoginOpCode {
		SUCCESS(0),
		ERROR_EMAIL_PASSWORD_INVALID(1),
		ERROR_EMAIL_TYPE_INVALID(2),
		ERROR_NO_NETWORK_FORPIN(3),
		ERROR_NO_INTERNET_CONNECTION(4),
		ERROR_INVALID_EMAIL(5);




		private int value;
		FullLoginOpCode(int value){
			this.value=value;
		}
	}

	public interface FullLoginServiceListener{
		public void onFullLoginCompleted(FullLoginOpCode errorCode, FullLoginService service, PrivacyPolicy privacyPolicy);
	}
	public void setFullLoginListener(FullLoginServiceListener fullLoginListener);


	public void fullLogin(String email, String password);
	public void checkCorrectServerAddressAndStoreNotificationToken();

	public boolean isPinSaved();
}
