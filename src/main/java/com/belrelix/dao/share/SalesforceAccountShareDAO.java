/*
 * Fetches Salesforce accounts ten at a time, sorted by name, and hands each page to a registered
 * listener as a list of name and id pairs. getAccounts builds the SOQL query for an offset, and
 * sendRequest runs it asynchronously through the SDK's REST client and parses the records in the
 * callback. The listener must be set before getAccounts, because the callbacks call it without a
 * null check.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.domain.CRMAccount;
import com.salesforce.androidsdk.R;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.rest.RestRequest;
import com.salesforce.androidsdk.rest.RestResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SalesforceAccountShareDAO implements AccountShareDAO {
	private Context context;
	/**
	 * Replaced by a fresh list on every successful response, so it holds only the latest page.
	 */
	private List<CRMAccount> list;
	public AccountsShareDAOListener mAccountsShareDAOListener;

	public SalesforceAccountShareDAO(Context context) {
		this.context = context;
	}

	@Override
	public void getAccounts(int offset) {
		// Offset 0 marks a first page that replaces earlier results. A positive offset such as 10
		// marks the next page, which is appended.
		boolean isAppend = false;
		if (offset > 0) {
			isAppend = true;
		}

		try {
			sendRequest("SELECT Name,Id FROM Account ORDER BY Name ASC LIMIT 10 OFFSET "
					+ offset, isAppend);

		} catch (UnsupportedEncodingException e) {
			// If the query cannot be encoded, the stack trace is printed and the listener is never
			// called.
			e.printStackTrace();
		}
	}

	private void sendRequest(String soql, final boolean isAppend)
			throws UnsupportedEncodingException {
		RestRequest restRequest = RestRequest.getRequestForQuery(
				context.getString(R.string.api_version), soql);

		RestClient client = SalesforceSDKManager.getInstance()
				.getClientManager().peekRestClient();

		client.sendAsync(restRequest, new RestClient.AsyncRequestCallback() {
			@Override
			public void onSuccess(RestRequest request, RestResponse result) {

				list = new ArrayList<CRMAccount>();
				try {
					// Each record must have Name and Id; a missing one throws, and the catch below
					// handles it.
					JSONArray records = result.asJSONObject().getJSONArray(
							"records");
					for (int i = 0; i < records.length(); i++) {
						CRMAccount accountClass = new CRMAccount();
						accountClass.setAccountname(records.getJSONObject(i)
								.getString("Name"));
						accountClass.setAccountid(records.getJSONObject(i)
								.getString("Id"));
						list.add(accountClass);
					}
				} catch (Exception e) {
					// After a parse error, the listener is told of the failure and nothing else.
					onError(e);
					return;
				}

				if (!list.equals(null)) {
					if (isAppend) {
						mAccountsShareDAOListener.onAccountsShareDAOFetchSuccess(list, true);
					} else {
						mAccountsShareDAOListener.onAccountsShareDAOFetchSuccess(list, false);
					}
				} else {
					mAccountsShareDAOListener.onAccountsShareDAOFetchError("");

				}
			}

			@Override
			public void onError(Exception exception) {
				// Errors reach the listener with an empty message, so the exception's details are
				// not passed on.
				mAccountsShareDAOListener.onAccountsShareDAOFetchError("");
			}
		});
	}

	@Override
	public void setAccountsShareDAOListener(
			AccountsShareDAOListener accountsShareDAOListener) {
		this.mAccountsShareDAOListener = accountsShareDAOListener;

	}

}
