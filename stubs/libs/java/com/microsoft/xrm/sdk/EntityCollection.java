// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the records a query returns.
package com.microsoft.xrm.sdk;

import java.util.List;

/** The result of OrganizationServiceProxy.RetrieveMultiple. */
public class EntityCollection {

    private final List<Entity> mEntities;

    public EntityCollection(List<Entity> entities) {
        mEntities = entities;
    }

    public List<Entity> getEntities() {
        return mEntities;
    }
}
