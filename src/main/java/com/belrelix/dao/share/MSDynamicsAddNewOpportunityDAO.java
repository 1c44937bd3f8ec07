/*
 * Creates an opportunity linked to an account through the CRM organization service.
 * DynamicsAddNewOpportunity builds the opportunity with its name, optional estimated value and
 * parent account, then executes a CreateRequest asynchronously with this object as callback.
 * success reports the new record id with the opportunity name, and failure reports the error text.
 * The opportunity is held in a field between the request and the reply, so a second call before
 * the first reply overwrites it.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.crm.dynamics.DynamicsInterceptor;
import com.belrelix.crm.dynamics.models.Opportunity;
import com.belrelix.db.UserConfig;
import com.microsoft.xrm.sdk.Client.OrganizationServiceProxy;
import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.Messages.CreateRequest;
import com.microsoft.xrm.sdk.Messages.CreateResponse;
import com.microsoft.xrm.sdk.Money;
import com.microsoft.xrm.sdk.OrganizationResponse;

import java.math.BigDecimal;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MSDynamicsAddNewOpportunityDAO implements NewOpportunityDAO, Callback<OrganizationResponse> {
    DynamicsNewOpportunityDAOListener dynamicsNewOpportunityDAOListener;
    OrganizationServiceProxy mOrganizationServiceProxy;
    Opportunity opportunity;
    Context context;

    public MSDynamicsAddNewOpportunityDAO(Context context) {

        this.context = context;
    }


    @Override
    public void DynamicsAddNewOpportunity(String name, BigDecimal estimatedValue, String AccountId, String AccountName) {

        Entity account = new Entity("account");
        // AccountId must be a UUID string: UUID.fromString throws before the try block otherwise,
        // so the exception reaches the caller and the listener hears nothing.
        account.setId(UUID.fromString(AccountId));
        opportunity = new Opportunity();
        opportunity.setName(name);
        // A null estimate means no estimated value is set on the record.
        if (estimatedValue != null) {
            opportunity.setEstimatedValue(new Money(estimatedValue));
        }
        opportunity.setParentAccountId(account.toEntityReference());
        CreateRequest createRequest = new CreateRequest();
        createRequest.setTarget(opportunity);

        mOrganizationServiceProxy = new OrganizationServiceProxy(UserConfig.getDynamicsCrmUrl("Crm_URL", context),
                DynamicsInterceptor.getRequestInterceptor());
        try {
            // An exception thrown synchronously by Execute is caught and dropped with no listener
            // call; service errors arrive asynchronously in failure.
            mOrganizationServiceProxy.Execute(createRequest, this);
        } catch (Exception ex) {

        }

    }

    @Override
    public void SalesforceAddNewOpportunity(String name, BigDecimal amount, String stage, String closeDate, String AccountId, String AccountName) {

    }

    @Override
    public void success(OrganizationResponse organizationResponse, Response response) {
        CreateResponse createResponse = (CreateResponse) organizationResponse;
        // The cast holds because a CreateRequest was sent; the name comes from the opportunity
        // field, so it is the latest request's name if calls overlap.
        dynamicsNewOpportunityDAOListener.onDynamicsNewOpportunityDAOFetchSuccess(createResponse.getId().toString(), opportunity.getName());


    }

    @Override
    public void failure(RetrofitError error) {
        dynamicsNewOpportunityDAOListener.onDynamicsNewOpportunityDAOFetchError(error.toString());

    }

    @Override
    public void setDynamicsNewOpportunityDAOListener(DynamicsNewOpportunityDAOListener dynamicsNewOpportunityDAOListener) {

        this.dynamicsNewOpportunityDAOListener = dynamicsNewOpportunityDAOListener;
    }

    @Override
    public void setSalesforceNewOpportunityDAOListener(SalesforceNewOpportunityDAOListener salesforceNewOpportunityDAOListener) {

    }
}
