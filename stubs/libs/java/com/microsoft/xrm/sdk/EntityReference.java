// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): a reference to a record
// (the value of a lookup attribute).
package com.microsoft.xrm.sdk;

import java.util.UUID;

/** Names one record by its entity's logical name and its id. */
public class EntityReference {

    private final String mLogicalName;
    private final UUID mId;

    public EntityReference(String logicalName, UUID id) {
        mLogicalName = logicalName;
        mId = id;
    }

    public String getLogicalName() {
        return mLogicalName;
    }

    public UUID getId() {
        return mId;
    }

    @Override
    public String toString() {
        return mLogicalName + ":" + mId;
    }
}
