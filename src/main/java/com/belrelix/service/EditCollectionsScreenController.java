/*
 * Declares two collection edits: setting a collection's type, and removing plus reordering its
 * insights in one request. Each edit has its own success or error listener and takes a request
 * tag.
 */
package com.belrelix.service;

import com.belrelix.edit_collections.ReorderInsightModel;

import java.util.ArrayList;

public interface EditCollectionsScreenController {
	public void setRemoveReorderInsightListener(RemoveReorderInsightListener listener);
	public void setCollectionTypeListener(CollectionTypeListener listener);
	public void setCollectionType(int collectionId, String collectionType, String requestTag);
	/**
	 * Removals are given as insight ids and the new order as ReorderInsightModel entries, both for
	 * the single collection id.
	 */
	public void setRemoveAndReorderInsight(int collectionId, ArrayList<Integer> removeInsightIds, ArrayList<ReorderInsightModel> reorderedInsightIds, String requestTag);
	interface RemoveReorderInsightListener {
		public void onRemoveReorderInsightSuccess();
		public void onRemoveReorderInsightError(String errorMsg);
	}
	interface CollectionTypeListener {
		public void onSetCollectionTypeSuccess();
		public void onSetCollectionTypeError(String errorMsg);
	}
}
