/*
 * Connects the edit-collection screen's view to the network layer. Each public request method
 * passes its arguments to a URI service, a screen service or the collections DAO. The answer comes
 * back to this same object, because the constructor registers it as the listener on all three.
 * Successful results update the shared EditCollectionModel singleton and notify the
 * EditCollectionsView. Errors show an alert, most of them after logging, and the alert's OK button
 * backs out of the screen. The context must be an Activity, since those paths cast it to one.
 */
package com.belrelix.edit_collections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.dao.HlApiDAOFactory;
import com.belrelix.domain.Collections;
import com.belrelix.net.UriCreator;
import com.belrelix.service.CollectionsUriController;
import com.belrelix.service.CollectionsUriService;
import com.belrelix.service.EditCollectionsScreenController;
import com.belrelix.service.EditCollectionsScreenService;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.ArrayList;

/**
 * Implements ten listener interfaces so one instance receives every success and error callback for
 * the requests it starts.
 */
public class EditCollectionController implements CollectionsUriController.GetCollectionFromUriListener,
EditCollectionsScreenController.CollectionTypeListener,
EditCollectionsScreenController.RemoveReorderInsightListener, HlApiCollectionsDAO.CollectionNameDAOListener,
HlApiCollectionsDAO.CollectionType_PersonalDAOListener, HlApiCollectionsDAO.CollectionType_CommunityDAOListener,
HlApiCollectionsDAO.CollectionType_DeleteCommunityDAOListener,
HlApiCollectionsDAO.CollectionType_MyCircleDAOListener, HlApiCollectionsDAO.Selection_CommunityDAOListener,
HlApiCollectionsDAO.Selection_CircleDAOListener {

	private CollectionsUriService mCollectionsUriController;
	private EditCollectionsScreenService mEditCollectionScreenController;
	private CollectionsDAO mCollectionsDao;
	/**
	 * Also cast to Activity in onSetCollectionTypeSuccess and showAlert to call onBackPressed, so
	 * passing a non-Activity context would fail there.
	 */
	private Context mContext;
	private EditCollectionsView mEditCollectionsView;

	public EditCollectionController(Context context, EditCollectionsView collectionsView) {
		mContext = context;
		mEditCollectionsView = collectionsView;
		mCollectionsUriController = new CollectionsUriService(mContext);
		mCollectionsUriController.setCollectionFromUriListener(this);

		mEditCollectionScreenController = new EditCollectionsScreenService(mContext);
		mEditCollectionScreenController.setCollectionTypeListener(this);
		mEditCollectionScreenController.setRemoveReorderInsightListener(this);

		// The collections DAO comes from the factory for the HL_API storage type, so every
		// collection change below goes through that backend's DAO.
		mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
				.getCollectionsDAO();

		// All seven DAO listeners are set here, before any request method can run, so each DAO
		// response is routed to the matching callback in this class.
		mCollectionsDao.setCollectionNameDAOListener(this);
		mCollectionsDao.setCollectionTypePersonalDAOListener(this);
		mCollectionsDao.setCollectionTypeCommunityDAOListener(this);
		mCollectionsDao.setCollectionTypeMyCircleDAOListener(this);
		mCollectionsDao.setDeleteCollectionTypeCommunityDAOListener(this);
		mCollectionsDao.setCollectionAsCommunitySelectionDAOListener(this);
		mCollectionsDao.setCollectionAsCircleSelectionDAOListener(this);
	}

	/**
	 * Builds the collection URI from the API base and the id and asks the URI service to fetch it.
	 * The outcome arrives asynchronously in onGetCollectionFromUriSuccess or
	 * onGetCollectionFromUriError.
	 */
	public void getParticularCollectionOfId(int mCollectionId) {
		String uri = UriCreator.getCollectionsUriFromId(HlApiDAOFactory.apiUri, mCollectionId);
		mCollectionsUriController.getCollectionFromUri(uri, true, "Collections");

	}

	@Override
	public void onGetCollectionFromUriSuccess(Collections collection) {
		mEditCollectionsView.updateCollectionView(collection);
	}

	@Override
	public void onGetCollectionFromUriError(String error) {
		// A failed fetch leaves the screen without data. The alert's OK handler then closes the
		// screen through onBackPressed.
		showAlert(mContext.getResources().getString(R.string.error_ll_fetch));

	}

	/**
	 * Sends the pending deletions and reorders to the screen service in one call. The result
	 * returns through onRemoveReorderInsightSuccess or onRemoveReorderInsightError.
	 */
	public void removeAndReorderInsightFromCollection(int mCollectionId,
			ArrayList<Integer> mDeleteInsightIdArray,
			ArrayList<ReorderInsightModel> mReorderedListArray, String requestTag) {
		mEditCollectionScreenController.setRemoveAndReorderInsight(mCollectionId,
				mDeleteInsightIdArray, mReorderedListArray, requestTag);
	}

	@Override
	public void onRemoveReorderInsightSuccess() {
		// Empties both pending lists in place. The setters that follow store those same, now-empty
		// list objects back into the model.
		EditCollectionModel.getInstance().mDeleteInsightIdArray.clear();
		EditCollectionModel.getInstance().mReorderedListArray.clear();
		EditCollectionModel.getInstance().setDeleteInsightIdArray(
				EditCollectionModel.getInstance().mDeleteInsightIdArray);
		EditCollectionModel.getInstance().setReorderedListArray(
				EditCollectionModel.getInstance().mReorderedListArray);

		// The view is told about the completed remove/reorder first, then that work is done.
		mEditCollectionsView.onRemoveReorderSuccess();
		mEditCollectionsView.onWorkDone();
	}

	@Override
	public void onRemoveReorderInsightError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Remove Reorder Error");
		showAlert(mContext.getResources().getString(R.string.error_delete_insight));
	}


	/**
	 * Callback from the screen service's collection-type request. It clears the changed flag and
	 * the stored type, then leaves the screen only when no deletions are pending. For example,
	 * with pending ids [5] the screen stays open.
	 */
	@Override
	public void onSetCollectionTypeSuccess() {
		EditCollectionModel.getInstance().setCollectionTypeChanged(false);
		EditCollectionModel.getInstance().setCollectionType("");
		if (EditCollectionModel.getInstance().getDeleteInsightIdArray().size() <= 0 &&
				mContext != null) {
			((Activity)mContext).onBackPressed();
		} 
	}

	@Override
	public void onSetCollectionTypeError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Set Collection Type Error", error);
		showAlert(mContext.getResources().getString(R.string.alert_msg_ll_type_update_failed));
	}

	/**
	 * Builds a dialog titled with the edit string and one neutral OK button. Its handler dismisses
	 * the dialog and then calls onBackPressed, so every error routed here exits the screen once
	 * acknowledged.
	 */
	public void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.edit_ll));
		builder.setMessage(message);
		builder.setNeutralButton(mContext.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						((Activity)mContext).onBackPressed();
					}
				});
		builder.show();
	}

	/**
	 * Rename request. The DAO reports back through onCollectionNameDAOSuccess or
	 * onCollectionNameDAOError.
	 */
	public void setCollectionName(String name, Collections mCollection, String requestTagCollectionName) {
		mCollectionsDao.setCollectionName(name, mCollection, requestTagCollectionName);
		
	}

	@Override
	public void onCollectionNameDAOSuccess(CollectionsDAO dao) {
		// Same view sequence as remove/reorder: a specific success notice, then onWorkDone.
		mEditCollectionsView.onCollectionNameChangeSuccess();
		mEditCollectionsView.onWorkDone();
	}

	@Override
	public void onCollectionNameDAOError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Set Collection Type Error", error);
		showAlert(mContext.getResources().getString(R.string.alert_msg_ll_name_update_failed));
	}

	/**
	 * Result arrives in onCollectionTypePersonalDAOSuccess or onCollectionTypePersonalDAOError.
	 */
	public void setCollectionTypePersonal(int mCollectionId, String requestTag) {
		mCollectionsDao.setCollectionType_Personal(mCollectionId, requestTag);
	}

	@Override
	public void onCollectionTypePersonalDAOSuccess(CollectionsDAO dao) {
		EditCollectionModel.getInstance().setCollectionTypeChanged(false);
		// The three flags tell the view which type was applied. The first flag is set for
		// personal, the second for circle (and for community deletion), and the third for
		// community.
		mEditCollectionsView.onCollectionTypeSuccess(true, false, false);

	}

	@Override
	public void onCollectionTypePersonalDAOError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Set Collection Type Error", error);
		showAlert(mContext.getResources().getString(R.string.alert_msg_ll_type_update_failed));		
	}

	/**
	 * Assigns the collection to the given community. The answer comes back through the
	 * community-type callbacks.
	 */
	public void setCollectionTypeCommunity(int collectionId, int communityId,
			String requestTagCollectionType) {
		mCollectionsDao.setCollectionType_Community(collectionId, communityId, requestTagCollectionType);
		
	}

	@Override
	public void onCollectionType_CommunityDAOSuccess(CollectionsDAO dao) {
		EditCollectionModel.getInstance().setCollectionTypeChanged(false);
		mEditCollectionsView.onCollectionTypeSuccess(false, false, true);
	}

	@Override
	public void onCollectionType_CommunityDAOError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Set Collection Type Error", error);
		showAlert(mContext.getResources().getString(R.string.alert_msg_ll_type_update_failed));		
	}

	/**
	 * Both circle methods only forward their ids and tag to the DAO. The DAO decides which
	 * registered callback reports the result.
	 */
	public void shareCollectionWithCircle(int collectionId, int circleId,
			String requestTagCollectionType) {
		mCollectionsDao.shareCollectionWithCircle(collectionId, circleId, requestTagCollectionType);
	}
	
	public void removeCollectionFromCircle(int collectionId, int circleId,
			String requestTagCollectionType) {
		mCollectionsDao.removeCollectionFromCircle(collectionId, circleId, requestTagCollectionType);
	}

	@Override
	public void onCollectionType_MyCircleDAOSuccess(CollectionsDAO dao) {
		EditCollectionModel.getInstance().setCollectionTypeChanged(false);
		mEditCollectionsView.onCollectionTypeSuccess(false, true, false);
	}

	@Override
	public void onCollectionType_MyCircleDAOError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Set Collection Type Error", error);
		showAlert(mContext.getResources().getString(R.string.alert_msg_ll_type_update_failed));	
	}

	/**
	 * Removes the community assignment. Its success callback reports the same flags as the circle
	 * success.
	 */
	public void deleteCommunityCollectionType(int collectionId, int communityId,
			String requestTagCollectionType) {
		mCollectionsDao.deleteCommunityCollectionType(collectionId, communityId, requestTagCollectionType);
		
	}

	@Override
	public void onCollectionType_DeleteCommunityDAOSuccess(CollectionsDAO dao) {
		EditCollectionModel.getInstance().setCollectionTypeChanged(false);
		mEditCollectionsView.onCollectionTypeSuccess(false, true, false);
	}

	@Override
	public void onCollectionType_DeleteCommunityDAOError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Set Collection Type Error", error);
		showAlert(mContext.getResources().getString(R.string.alert_msg_ll_type_update_failed));	
	}

	/**
	 * Marks or unmarks the collection as a selection. Success triggers no view update, so only a
	 * failure becomes visible to the user.
	 */
	public void markCollectionAsCommunitySelection(boolean isSelection, int collectionId,
			int communityId, String requestTag) {
		mCollectionsDao.markCollectionAsCommunitySelection(isSelection, collectionId, communityId, requestTag);		
	}

	@Override
	public void onSelection_CommunityDAOSuccess(CollectionsDAO dao) {
		
	}

	@Override
	public void onSelection_CommunityDAOError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Set Community Selection Error", error);
		showAlert(mContext.getResources().getString(R.string.alert_msg_ll_type_update_failed));
		
	}

	/**
	 * Circle counterpart of the community selection request, with the same silent success and
	 * alert-on-error behaviour.
	 */
	public void markCollectionAsCircleSelection(boolean isSelection, int collectionId, int circleId,
			String requestTag) {
		mCollectionsDao.markCollectionAsCircleSelection(isSelection, collectionId, circleId, requestTag);		
	}

	@Override
	public void onSelection_CircleDAOSuccess(CollectionsDAO dao) {
		
	}

	@Override
	public void onSelection_CircleDAOError(String error) {
		Logger.e(Logger.LogFor.HL_COLLECTIONS, "EditCollections", "Set Circle Selection Error", error);
		showAlert(mContext.getResources().getString(R.string.alert_msg_ll_type_update_failed));
		
	}
}
