/*
 * Declares one asynchronous GET against an organization data endpoint, delivering the raw Response
 * to a Retrofit callback.
 */
package com.belrelix.crm.dynamics.CrmDynamicsServices;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Headers;

interface IServices {
    @Headers({"Accept: application/x-www-form-urlencoded", "Authorization: Bearer"})
    @GET("/XRMServices/2011/OrganizationData.svc/web?SdkClientVersion=6.1.0.533")
    void getAuthority(Callback<Response> cb);
}
