/*
 * Loads the opportunities of one account from the CRM organization service and hands them to a
 * listener. getOpportunity pushes the stored session token to the interceptor, builds a FetchXML
 * query filtered on accountid and sends it through a new proxy, with this object as the Retrofit
 * callback. The query asks for all attributes, but success reads only name and opportunityid into
 * each CRMOpportunity and reports the list with isFinished set to false. failure forwards the
 * error text, and the listener must be set before the reply arrives.
 */
package com.belrelix.dao.share;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.crm.dynamics.DynamicsInterceptor;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CRMContact;
import com.belrelix.domain.CRMOpportunity;
import com.belrelix.domain.Insight;
import com.microsoft.xrm.sdk.Client.OrganizationServiceProxy;
import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.EntityCollection;
import com.microsoft.xrm.sdk.Query.FetchExpression;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MSDynamicsOpportunityShareDAO implements OpportunityShareDAO, Callback<EntityCollection> {

    public OpportunityShareDAOListener mOpportunityShareDAOListener;
    /**
     * Replaced by a new list on each success, so earlier lists given to the listener stay
     * unchanged.
     */
    private List<CRMOpportunity> list;
    private Context context;
    private OrganizationServiceProxy mOrgService;


    public MSDynamicsOpportunityShareDAO(Context context) {
        this.context = context;
    }

    @Override
    public boolean addOpportunity(CRMOpportunity opportunity) {
        return false;
    }

    @Override
    public boolean attachToContact(CRMContact contact, Insight insight, int destroyLocalFileOnFinish) {
        return false;
    }

    @Override
    public void getOpportunity(String AccountId, int offset) {

        // The token saved under tokenId is pushed to the interceptor first, so the proxy built
        // next sends the latest stored token.
        DynamicsInterceptor.setCurrentSessionToken(context, UserConfig.getDynamicsToken("tokenId", context));

        mOrgService = new OrganizationServiceProxy(UserConfig.getDynamicsCrmUrl("Crm_URL", context),
                DynamicsInterceptor.getRequestInterceptor());

        // Opportunities of the given account; the id is escaped for the XML attribute
        FetchExpression fetchExpression = new FetchExpression(
                String.format("<fetch mapping='logical'>" +
                        "<entity name='opportunity'>" +
                        "<all-attributes />" +
                        "<filter>" +
                        "<condition attribute='accountid' operator='eq' value='" + TextUtils.htmlEncode(String.valueOf(AccountId)) +
                        "' />" +
                        "</filter>" +
                        "</entity>" +
                        "</fetch>"));

        // Sends the query asynchronously; the account id was escaped beforehand, so an id a'b is
        // sent as a&#39;b, and a null id becomes the text null.
        mOrgService.RetrieveMultiple(fetchExpression, this);
    }

    @Override
    public void setOpportunityShareDAOListener(OpportunityShareDAOListener opportunityShareDAOListener) {
        mOpportunityShareDAOListener = opportunityShareDAOListener;
    }

    @Override
    public void success(EntityCollection entityCollection, Response response) {
        list = new ArrayList<CRMOpportunity>();
        if (entityCollection != null) {
            // entityCollection represents the results of the RetrieveMultiple method.
            // Process the entity collection containing the results of the query.
            for (int i = 0; i < entityCollection.getEntities().size(); i++) {
                CRMOpportunity crmOpportunity = new CRMOpportunity();
                // Extract the entity from the collection.
                Entity thisItem = entityCollection.getEntities().get(i);
                // An empty-string value leaves a field unset, while each entity still adds one
                // CRMOpportunity in result order, so two returned opportunities always give a list
                // of two.
                if (thisItem.contains("name")) {
                    if (!thisItem.get("name").equals("")) {
                        crmOpportunity.setOpportunityname(thisItem.get("name").toString());
                    }
                }

                if (thisItem.contains("opportunityid")) {
                    if (!thisItem.get("opportunityid").equals("")) {

                        crmOpportunity.setOpportunityid(thisItem.get("opportunityid").toString());
                    }
                }

                list.add(crmOpportunity);
            }
        }
        if (!list.equals(null)) {
            mOpportunityShareDAOListener.onOpportunityShareDAOFetchSuccess(list, false);

        } else {
            mOpportunityShareDAOListener.onOpportunityShareDAOFetchError("");
        }
    }

    @Override
    public void failure(RetrofitError error) {
        mOpportunityShareDAOListener.onOpportunityShareDAOFetchError(error.toString());
    }

}
