// Stand-in for ADAL (Azure Active Directory Authentication Library for Android): the callback
// that receives the outcome of a token request.
package com.microsoft.aad.adal;

/** Receives the result of AuthenticationContext.acquireToken. */
public interface AuthenticationCallback<T> {

    void onSuccess(T result);

    void onError(Exception exc);
}
