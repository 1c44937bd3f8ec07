/*
 * Offers the same profile screen and picture flow as MyProfileActivity inside a fragment: the view
 * is built after the layout is inflated, results arrive through the fragment's own
 * onActivityResult, and the dialog uses the child fragment manager. One shared instance is kept in
 * mInstance and cleared when that instance detaches. Changing or removing the picture goes dialog,
 * gallery, square crop, upload, with the cropped image passed through the static
 * CropImageActivity.mImage and the model's picture URL updated after each successful upload or
 * delete.
 */
package com.belrelix.my_profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiDAOFactory;
import com.belrelix.dao.UserDAO;
import com.belrelix.dialog.UpdateProfilePictureDialog;
import com.belrelix.edit_image.CropImageActivity;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.R;

public class MyProfileFragment extends Fragment implements
		MyProfileController.ProfilePictureEditorLauncher,
		UserDAO.PutUserProfilePictureDAOListener,
		UpdateProfilePictureDialog.UpdateProfilePictureDialogListener,
		UserDAO.DeleteUserProfilePictureDAOListener {

	private MyProfileView mMyProfileView;
	/**
	 * Package-visible static holding the instance getInstance hands out; reset to null only by
	 * that same instance's onDetach.
	 */
	static MyProfileFragment mInstance;

	/**
	 * Returns one shared instance, created on the first call and again after it is detached.
	 */
	public static MyProfileFragment getInstance() {
		if (mInstance == null)
			mInstance = new MyProfileFragment();
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment machinery.
		View mainView = inflater.inflate(R.layout.activity_profile, null);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// MyProfileView is given the host activity, and init runs here, after onCreateView has
		// already inflated the layout.
		mMyProfileView = new MyProfileView(getActivity());
		mMyProfileView.setEditProfilePictureLauncher(this);

		// init all the view instances
		mMyProfileView.init();
		mMyProfileView.getUserProfileFromServer();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The view is paused on detach, not on each fragment pause.
		mMyProfileView.onPause();
		// Only the current shared instance clears the field, so detaching an older instance leaves
		// a newer one in place.
		if (mInstance == this)
			mInstance = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged on every resume, including returns from the gallery or crop screen.
		AnalyticsUtils.logConsumeMyProfile(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult in Fragment");
		// Request code 0 with an OK result and data: the picked Uri becomes a file path, and the
		// crop screen opens only when a path comes back.
		if (requestCode == MyProfileController.ProfilePictureEditorLauncher.RESULT_PICK_IMAGE && resultCode == getActivity().RESULT_OK && data != null){
			Uri selectedImage = data.getData();
			String imagePath = TextFormatUtils.uriToRealPathOrNull(getActivity(), selectedImage);
			if (imagePath != null)
				launchEditProfilePictureActivty(imagePath);
		} else if (requestCode == MyProfileController.ProfilePictureEditorLauncher.RESULT_EDIT_IMAGE && resultCode == getActivity().RESULT_OK) {
			UserDAO userDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, getActivity())
					.getUserDAO();
			userDao.setPutUserProfilePictureDAOListener(this);
			if (CropImageActivity.mImage != null) {
				userDao.updateUserProfilePicture(CropImageActivity.mImage);
			}
		}
	}

	@Override
	public void onPutUserProfilePictureResponseSuccess(UserDAO dao) {
		if (CropImageActivity.mImage != null) {
			// The view gets a mutable copy because the shared bitmap is recycled just below,
			// freeing its pixels; clearing the field stops a stale image from being uploaded
			// again.
			Bitmap bitmap = CropImageActivity.mImage.copy(CropImageActivity.mImage.getConfig(), true);
			mMyProfileView.updateUserProfilePicture(bitmap);
			// A non-null URL makes the next dialog open with default_picture false.
			MyProfileModel.getInstance().setUserProfilePictureUrl(UriCreator.getProfileUpdateUri(HlApiDAOFactory.apiUri));
			CropImageActivity.mImage.recycle();
			CropImageActivity.mImage = null;
		}
	}

	@Override
	public void onPutUserProfilePictureResponseError() {
		Toast.makeText(getActivity(), "Your profile picture could not be updated. Check your network connection", Toast.LENGTH_LONG).show();
	}

	@Override
	public void launchGalleryPickerActivity() {
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Started from the fragment, so the result returns to this fragment's onActivityResult
		// with request code 0.
		startActivityForResult(i, MyProfileController.ProfilePictureEditorLauncher.RESULT_PICK_IMAGE);
	}
	
	@Override
	public void launchEditProfilePictureActivty(String imagePath) {
		System.out.println(imagePath);
		Intent intent = new Intent(getActivity(), CropImageActivity.class);
		intent.putExtra(CropImageActivity.EDIT_IMAGE_PATH, imagePath);
		intent.putExtra(CropImageActivity.EDIT_IMAGE_ASPECT_RATIO_X, 1);
		intent.putExtra(CropImageActivity.EDIT_IMAGE_ASPECT_RATIO_Y, 1);
		// A 1 by 1 ratio asks for a square crop; the result comes back with request code 1.
		startActivityForResult(intent, MyProfileController.ProfilePictureEditorLauncher.RESULT_EDIT_IMAGE);
	}

	@Override
	public void onDeleteUserProfilePictureResponseSuccess(UserDAO dao) {
		Bitmap defaultPicture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_pic_default);
		mMyProfileView.updateUserProfilePicture(defaultPicture);
		// A null URL marks the default picture for the next dialog.
		MyProfileModel.getInstance().setUserProfilePictureUrl(null);
	}

	@Override
	public void onDeleteUserProfilePictureResponseError() {
		Toast.makeText(getActivity(), "Your profile picture could not be removed. Check your network connection", Toast.LENGTH_LONG).show();
		
	}
	
	@Override
	public void launchUpdateProfilePictureDialog() {
		// The child fragment manager ties the dialog to this fragment rather than to the host
		// activity.
		FragmentManager fm = getChildFragmentManager();
		UpdateProfilePictureDialog dialog = new UpdateProfilePictureDialog();
		Bundle args = new Bundle();
		args.putBoolean("default_picture", MyProfileModel.getInstance().getUserProfilePictureUrl() == null);
		dialog.setArguments(args);
		dialog.setListener(this);
		dialog.show(fm, "dialog_update_profile_picture");
	}

	@Override
	public void onImportFromGallerySelected() {
		launchGalleryPickerActivity();
	}

	@Override
	public void onRemoveExistingSelected() {
		// A DAO is fetched per removal, with its listener set before the delete call.
		UserDAO userDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, getActivity()).getUserDAO();
		userDao.setDeleteUserProfilePictureDAOListener(this);
		userDao.deleteUserProfilePicture();
	}
	
}
