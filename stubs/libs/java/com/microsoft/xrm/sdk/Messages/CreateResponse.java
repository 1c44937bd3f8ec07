// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the reply to a CreateRequest.
package com.microsoft.xrm.sdk.Messages;

import com.microsoft.xrm.sdk.OrganizationResponse;

import java.util.UUID;

/** Carries the id the CRM gave the new record. */
public class CreateResponse extends OrganizationResponse {

    private final UUID mId;

    public CreateResponse(UUID id) {
        mId = id;
    }

    public UUID getId() {
        return mId;
    }
}
