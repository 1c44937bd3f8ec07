// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the request that creates a
// record.
package com.microsoft.xrm.sdk.Messages;

import com.microsoft.xrm.sdk.Entity;

/** Creates its target record; OrganizationServiceProxy.Execute sends it. */
public class CreateRequest {

    private Entity mTarget;

    public Entity getTarget() {
        return mTarget;
    }

    public void setTarget(Entity target) {
        mTarget = target;
    }
}
