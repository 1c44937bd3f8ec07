/*
 * Creates a contact linked to an account through the CRM organization service.
 * DynamicsAddNewContact builds the contact entity, wraps it in a CreateRequest and executes it
 * asynchronously with this object as callback. success reads the new record id and reports it with
 * the contact's full name, while failure reports the error text. The built contact is kept in a
 * field for success to read, so each instance should handle one request at a time.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.crm.dynamics.DynamicsInterceptor;
import com.belrelix.crm.dynamics.models.Contact;
import com.belrelix.db.UserConfig;
import com.microsoft.xrm.sdk.Client.OrganizationServiceProxy;
import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.Messages.CreateRequest;
import com.microsoft.xrm.sdk.Messages.CreateResponse;
import com.microsoft.xrm.sdk.OrganizationResponse;

import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MSDynamicsAddNewContactDAO implements NewContactDAO, Callback<OrganizationResponse> {

    DynamicsNewContactDAOListener dynamicsNewContactDAOListener;
    OrganizationServiceProxy mOrganizationServiceProxy;
    Context context;
    String AccountId;
    Contact contact;


    public MSDynamicsAddNewContactDAO(Context context) {
        this.context = context;
    }


    @Override
    public void DynamicsAddNewContact(String firstName, String lastName, String title, String email, String AccountId, String AccountName) {
        this.AccountId=AccountId;
        Entity account = new Entity("account");
        // AccountId must be a UUID string: UUID.fromString throws before the try block for
        // anything else, so that exception reaches the caller and no listener call is made.
        account.setId(UUID.fromString(AccountId));
        contact = Contact.build().setFirstName(firstName).setLastName(lastName)
                .setJobTitle(title).setEMailAddress1(email)
                .setParentCustomerId(account.toEntityReference());
        CreateRequest createRequest = new CreateRequest();
        createRequest.setTarget(contact);

        mOrganizationServiceProxy = new OrganizationServiceProxy(UserConfig.getDynamicsCrmUrl("Crm_URL", context),
                DynamicsInterceptor.getRequestInterceptor());
        try {
            // An exception thrown synchronously by Execute is caught and dropped, leaving the
            // listener uncalled; errors reported by the service arrive in failure instead.
            mOrganizationServiceProxy.Execute(createRequest, this);
        } catch (Exception ex) {

        }

    }

    @Override
    public void SalesforceAddNewContact(String firstName, String lastName, String title, String department, String email, String accountId, String accountName) {

    }

    @Override
    public void setDynamicsNewContactDAOListener(DynamicsNewContactDAOListener dynamicsNewContactDAOListener) {
        this.dynamicsNewContactDAOListener = dynamicsNewContactDAOListener;
    }

    @Override
    public void setSalesforceNewContactDAOListener(SalesforceNewContactDAOListener salesforceNewContactDAOListener) {

    }

    @Override
    public void success(OrganizationResponse organizationResponse, Response response) {

        CreateResponse createResponse = (CreateResponse) organizationResponse;
        // The cast holds because the request sent was a CreateRequest. The reported name is first
        // and last name joined by a space, so Ann and Lee give Ann Lee.
        dynamicsNewContactDAOListener.onDynamicsNewContactDAOFetchSuccess(createResponse.getId().toString(), contact.getFirstName()+" "+ contact.getLastName());


    }

    @Override
    public void failure(RetrofitError error) {
        dynamicsNewContactDAOListener.onDynamicsNewContactDAOFetchError(error.toString());
    }
}
