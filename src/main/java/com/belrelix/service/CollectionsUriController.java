/*
 * Declares three asynchronous collection operations: fetching a collection by URI, adding an
 * insight to an existing collection, and adding an insight to a newly named collection. Each
 * operation reports through its own listener, which a matching setter installs before the request
 * is made. The request tag passed with each call lets cancelRequest stop that request.
 */
package com.belrelix.service;

import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;

public interface CollectionsUriController {
	public void setCollectionFromUriListener(GetCollectionFromUriListener listener);
	public void getCollectionFromUri(String uri, boolean ignoreCache, String requestTag);
	public void setAddToExistingCollectionListener(AddInsightToExistingCollectionListener listener);
	public void addInsightToExistingCollection(Insight mInsight, Collections mCollection, String requestTag);
	public void setAddToNewCollectionListener(AddInsightToNewCollectionListener listener);
	public void addInsightToNewCollection(Insight mInsight, String mNewCollectionName, String requestTag);
	public void cancelRequest(String requestTag);
	/**
	 * Receives the outcome of getCollectionFromUri: the fetched collections on success, or an
	 * error message on failure.
	 */
	interface GetCollectionFromUriListener {
		public void onGetCollectionFromUriSuccess(Collections mCollections);
		public void onGetCollectionFromUriError(String errorMsg);
	}
	interface AddInsightToExistingCollectionListener {
		public void onAddInsightToExistingCollectionSuccess();
		public void onAddInsightToExistingCollectionError(String errorMsg);
	}
	interface AddInsightToNewCollectionListener {
		public void onAddInsightToNewCollectionSuccess(Collections mCollection);
		public void onAddInsightToNewCollectionError(String errorMsg);
	}
}
