/*
 * Holds the edit screen's state in one process-wide instance shared by the activity, the view and
 * the controller. The state covers the insight ids queued for deletion, the reorder entries, the
 * moved insight, the collection, the requested type and two flags. The lists are package-visible,
 * so EditCollectionController can clear them directly instead of using the setters.
 */
package com.belrelix.edit_collections;

import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;

import java.util.ArrayList;

public class EditCollectionModel {

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process. Values
	 * therefore carry over between screen openings unless some code resets them.
	 */
	private static EditCollectionModel mInstance;
	private Insight mMovedInsight ;
	/**
	 * Package-private so classes in this package can modify the list directly.
	 */
	ArrayList<Integer> mDeleteInsightIdArray = new ArrayList<Integer>();
	ArrayList<ReorderInsightModel> mReorderedListArray = new ArrayList<ReorderInsightModel>();
	private Collections mCollection ;
	private String collectionType = null;
	private boolean isCollectionTypeChanged = false;
	private boolean isNewCollection = false;
	
	public static EditCollectionModel getInstance() {
		if (mInstance == null) {
			mInstance = new EditCollectionModel();
		}

		return mInstance;
	}
	
	/**
	 * Returns the live list rather than a copy, so callers' changes affect the model.
	 */
	public ArrayList<Integer> getDeleteInsightIdArray() {
		return mDeleteInsightIdArray;
	}

	/**
	 * Replaces the reference. A list obtained earlier from the getter keeps pointing at the old
	 * object.
	 */
	public void setDeleteInsightIdArray(ArrayList<Integer> mDeleteInsightIdArray) {
		this.mDeleteInsightIdArray = mDeleteInsightIdArray;
	}
	
	/**
	 * Skips ids already queued: adding 7 twice leaves the list as [7].
	 */
	public void addInsightIdToDelete(int mDeleteInsightId) {
		if (!mDeleteInsightIdArray.contains(mDeleteInsightId)) {
			mDeleteInsightIdArray.add(mDeleteInsightId);
		}
	}

	public ArrayList<ReorderInsightModel> getReorderedListArray() {
		return mReorderedListArray;
	}

	public void setReorderedListArray(
			ArrayList<ReorderInsightModel> mReorderedListArray) {
		this.mReorderedListArray = mReorderedListArray;
	}
		
	public Insight getMovedInsight() {
		return mMovedInsight;
	}

	public void setMovedInsight(Insight mInsight) {
		this.mMovedInsight = mInsight;
	}

	public String getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(String collectionType) {
		this.collectionType = collectionType;
	}

	public boolean isCollectionTypeChanged() {
		return isCollectionTypeChanged;
	}

	public void setCollectionTypeChanged(boolean isCollectionTypeChanged) {
		this.isCollectionTypeChanged = isCollectionTypeChanged;
	}
	
	public Collections getCollection() {
		return mCollection;
	}

	public void setCollection(Collections mCollection) {
		this.mCollection = mCollection;
	}

	public boolean isNewCollection() {
		return isNewCollection;
	}

	public void setNewCollection(boolean isNewCollection) {
		this.isNewCollection = isNewCollection;
	}
}
