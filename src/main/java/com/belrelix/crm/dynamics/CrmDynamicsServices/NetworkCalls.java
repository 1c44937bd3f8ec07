package com.belrelix.crm.dynamics.CrmDynamicsServices;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;

/**
 * Retrofit calls to the Dynamics CRM address itself (not to its organization service).
 */
public class NetworkCalls {

    /**
     * Calls the CRM's data service at crmUrl without a token. The CRM refuses it with a 401 whose
     * WWW-Authenticate challenge names the authority to sign in at, so the answer that matters
     * arrives in cb's failure.
     */
    public static void getAuthority(String crmUrl, Callback<Response> cb) {
        new RestAdapter.Builder().setEndpoint(crmUrl).build().create(IServices.class).getAuthority(cb);
    }
}
