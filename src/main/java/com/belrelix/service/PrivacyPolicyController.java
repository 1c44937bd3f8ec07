package com.belrelix.service;

import com.belrelix.domain.PrivacyPolicy;

/**
 * Manages the privacy policy: retrieval, accepting a version, and a decline attempt counter with a
 * maximum.
 */
public interface PrivacyPolicyController {
    void setPrivacyPolicyServiceListener(PrivacyPolicyServiceListener policyListener);
    PrivacyPolicy retrievePrivacyPolicy();
    /**
     * Receives the version string of the current policy. Failure or success is reported through
     * onPrivacyPolicyUpdateError or onPrivacyPolicyUpdateSuccess.
     */
    void updatePolicy(String currentPrivacyPolicyVersion);
    void reset();
    /**
     * The three decline methods are used together: increase after each decline, check for the
     * maximum, and reset.
     */
    void increaseDeclineAttemptCounter();
    boolean isMaximumDeclineAttemptsReached();
    void resetDeclineAttemptCounter();

    /**
     * The fetch callbacks and update success pass the controller back, so the listener can act on
     * the controller that reported.
     */
    public interface PrivacyPolicyServiceListener {
        //Callback when the policy is fetched
        void onPrivacyPolicyFetchCompleted(PrivacyPolicy privacyPolicy, PrivacyPolicyController privacyPolicyController);
        //Callback on policy fetch failure
        void onPrivacyPolicyFetchError(String errorMsg, PrivacyPolicyController privacyPolicyController);
        //Callback to notify on the policy update failure
        void onPrivacyPolicyUpdateError(String errorMsg);
        //Callback to notify on the policy update successful
        void onPrivacyPolicyUpdateSuccess(PrivacyPolicyController privacyPolicyController);
    }

}
