/*
 * Loads account ids and names from the CRM organization service and hands them to a listener.
 * getAccounts builds a FetchXML query and sends it through a new OrganizationServiceProxy, with
 * this object as the Retrofit callback, so the reply arrives later in success or failure. success
 * maps each returned entity to a CRMAccount and passes the whole list on, while failure forwards
 * the error text. The listener must be set before the reply arrives, since both callbacks call it
 * directly.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.crm.dynamics.DynamicsInterceptor;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CRMAccount;
import com.microsoft.xrm.sdk.Client.OrganizationServiceProxy;
import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.EntityCollection;
import com.microsoft.xrm.sdk.Query.FetchExpression;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MSDynamicsAccountShareDAO implements AccountShareDAO, Callback<EntityCollection> {


    public AccountsShareDAOListener mAccountsShareDAOListener;
    /**
     * Replaced by a new list on each success, so a list already handed to the listener is not
     * changed by a later fetch.
     */
    private List<CRMAccount> list;
    private Context context;
    private OrganizationServiceProxy mOrgService;

    public MSDynamicsAccountShareDAO(Context context) {
        this.context = context;
    }

    @Override
    public void getAccounts(int offset) {

        // A new proxy is built on every call, so the URL stored under Crm_URL and the interceptor
        // are read fresh each time; unlike the contact and opportunity queries, no session token
        // is pushed to the interceptor here.
        mOrgService = new OrganizationServiceProxy(UserConfig.getDynamicsCrmUrl("Crm_URL", context),
                DynamicsInterceptor.getRequestInterceptor());

        // Requests only the accountid and name attributes of account records, with no filter
        // condition.
        FetchExpression fetchExpression = new FetchExpression(
                String.format("<fetch mapping='logical'>" +
                        " <entity name='account'> <attribute name='accountid'/><attribute name='name'/></entity>" +

                        "</fetch>"));

        mOrgService.RetrieveMultiple(fetchExpression, this);

    }

    @Override
    public void setAccountsShareDAOListener(AccountsShareDAOListener accountsShareDAOListener) {
        mAccountsShareDAOListener = accountsShareDAOListener;
    }

    @Override
    public void success(EntityCollection entityCollection, Response response) {

        list = new ArrayList<CRMAccount>();
        if (entityCollection != null) {
            // entityCollection represents the results of the RetrieveMultiple method.
            // Process the entity collection containing the results of the query.
            for (int i = 0; i < entityCollection.getEntities().size(); i++) {
                CRMAccount crmAccount = new CRMAccount();
                // Extract the entity from the collection.
                Entity thisItem = entityCollection.getEntities().get(i);
                // An empty-string value leaves the field unset, but every entity still adds one
                // CRMAccount in result order, so three entities with one nameless give three
                // accounts, one carrying only its id.
                if (thisItem.contains("name")) {
                    if (!thisItem.get("name").equals("")) {
                        crmAccount.setAccountname(thisItem.get("name").toString());
                    }
                }

                if (thisItem.contains("accountid")) {
                    if (!thisItem.get("accountid").equals("")) {

                        crmAccount.setAccountid(thisItem.get("accountid").toString());
                    }
                }

                list.add(crmAccount);
            }
        }
        if (!list.equals(null)) {
            mAccountsShareDAOListener.onAccountsShareDAOFetchSuccess(list, false);

        } else {
            mAccountsShareDAOListener.onAccountsShareDAOFetchError("");
        }
    }


    @Override
    public void failure(RetrofitError error) {
        mAccountsShareDAOListener.onAccountsShareDAOFetchError(error.toString());

    }
}
