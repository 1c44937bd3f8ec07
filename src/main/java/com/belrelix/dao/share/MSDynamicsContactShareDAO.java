/*
 * Loads the contacts of one account from the CRM organization service and hands them to a
 * listener. getContacts pushes the stored session token to the interceptor, builds a filtered
 * FetchXML query and sends it through a new proxy, with this object as the Retrofit callback.
 * success maps each entity to a CRMContact with its id and full name and reports the list with
 * isFinished set to false, while failure forwards the error text. The listener must be set before
 * the reply arrives, since both callbacks call it directly.
 */
package com.belrelix.dao.share;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.crm.dynamics.DynamicsInterceptor;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CRMContact;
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

public class MSDynamicsContactShareDAO implements ContactShareDAO, Callback<EntityCollection> {

    public ContactShareDAOListener mContactShareDAOListener;
    /**
     * Replaced by a new list on each success, so a list already passed to the listener is left as
     * it was.
     */
    private List<CRMContact> list;
    private Context context;
    private OrganizationServiceProxy mOrgService;

    public MSDynamicsContactShareDAO(Context context) {
        this.context = context;
    }


    @Override
    public boolean addContact(CRMContact CRMContact) {
        //Todo:- code for add contact


        return false;
    }

    @Override
    public void getContacts(String AccountId, int offset) {

        // The token stored under tokenId is set on the interceptor before the proxy is built, so
        // this query carries the latest token saved by the sign-in flow's onSuccess.
        DynamicsInterceptor.setCurrentSessionToken(context, UserConfig.getDynamicsToken("tokenId", context));

        mOrgService = new OrganizationServiceProxy(UserConfig.getDynamicsCrmUrl("Crm_URL", context),
                DynamicsInterceptor.getRequestInterceptor());

        // Contacts whose parent customer is the given account; the id is escaped for the XML attribute
        FetchExpression fetchExpression = new FetchExpression(
                String.format("<fetch mapping='logical'>" +
                        "<entity name='contact'>" +
                        "<attribute name='contactid'/><attribute name='fullname'/><filter>" +
                        "<condition attribute='parentcustomerid' operator='eq' value='" + TextUtils.htmlEncode(String.valueOf(AccountId)) +
                        "' />" +
                        "</filter>" +
                        "</entity>" +
                        "</fetch>"));

        // The filter value was escaped before sending, so an id a'b goes out as a&#39;b and cannot
        // close the attribute early, and a null id becomes the text null.
        mOrgService.RetrieveMultiple(fetchExpression, this);
    }


    @Override
    public CRMContact getContact(int contactId) {
        return null;
    }

    @Override
    public boolean attachToContact(CRMContact contact, Insight insight, int destroyLocalFileOnFinish) {

        //Todo:- code for attach to contact by using insights

        return false;
    }

    @Override
    public void setContactShareDAOListener(ContactShareDAOListener contactShareDAOListener) {
        mContactShareDAOListener = contactShareDAOListener;
    }

    @Override
    public void success(EntityCollection entityCollection, Response response) {
        list = new ArrayList<CRMContact>();
        if (entityCollection != null) {
            // entityCollection represents the results of the RetrieveMultiple method.
            // Process the entity collection containing the results of the query.
            for (int i = 0; i < entityCollection.getEntities().size(); i++) {
                CRMContact crmContact = new CRMContact();
                // Extract the entity from the collection.
                Entity thisItem = entityCollection.getEntities().get(i);
                // An empty-string value leaves a field unset, but every entity still adds one
                // CRMContact in result order, so a contact without fullname appears with its id
                // only.
                if (thisItem.contains("fullname")) {
                    if (!thisItem.get("fullname").equals("")) {
                        crmContact.setContactname(thisItem.get("fullname").toString());
                    }
                }

                if (thisItem.contains("contactid")) {
                    if (!thisItem.get("contactid").equals("")) {

                        crmContact.setContactid(thisItem.get("contactid").toString());
                    }
                }


                list.add(crmContact);
            }
        }
        if (!list.equals(null)) {
            mContactShareDAOListener.onContactShareDAOFetchSuccess(list, false);

        } else {
            mContactShareDAOListener.onContactShareDAOFetchError("");
        }
    }

    @Override
    public void failure(RetrofitError error) {
        mContactShareDAOListener.onContactShareDAOFetchError(error.toString());
    }


}
