/*
 * Declares fetching the Dynamics configuration, with a listener that receives either the
 * configuration or an error message, together with the controller that produced it.
 */
package com.belrelix.service;

import com.belrelix.domain.DynamicsConfiguration;

public interface DynamicsConfigrationController {
    public void setDynamicsServiceListener(DynamicsServiceListener listener);
    public DynamicsConfiguration retrieveDynamicsConfigration();
    interface DynamicsServiceListener{
        public void onDynamicsconfigFetchCompleted(DynamicsConfiguration dynamicsConfiguration, DynamicsConfigrationController controller);
        public void onDynamicsconfigFetchError(String error, DynamicsConfigrationController controller);
    }
}
