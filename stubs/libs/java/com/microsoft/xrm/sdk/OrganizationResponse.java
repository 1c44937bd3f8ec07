// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the reply to a request
// that OrganizationServiceProxy.Execute sends.
package com.microsoft.xrm.sdk;

/** Base of the replies; the request's kind decides the subclass (CreateResponse for a create). */
public class OrganizationResponse {
}
