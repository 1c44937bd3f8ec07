/*
 * Shows a user's profile and lets the profile picture be replaced or removed. Once the activity
 * exists, the fragment builds a MyProfileView and asks UserProfileService for the profile under a
 * tag that onDetach cancels. The result fills the shared MyProfileModel singleton and refreshes
 * the view on the UI thread. Replacing the picture runs as a chain: a dialog, a gallery pick
 * (request 0), a crop (request 1), then an upload. On upload success, the cropped bitmap in
 * CropImageActivity's static field is shown and then cleared. Removal calls the DAO delete and
 * shows the default picture on success.
 */
package com.belrelix.user_data;

import android.app.Activity;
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
import com.belrelix.dao.UserDAO;
import com.belrelix.dialog.UpdateProfilePictureDialog;
import com.belrelix.domain.User;
import com.belrelix.edit_image.CropImageActivity;
import com.belrelix.my_profile.MyProfileController;
import com.belrelix.my_profile.MyProfileModel;
import com.belrelix.my_profile.MyProfileView;
import com.belrelix.service.UserProfileController;
import com.belrelix.service.UserProfileService;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.R;

import org.json.JSONObject;

public class UserProfileViewFragment extends Fragment implements UserProfileController.UserProfileFetchListener,
		MyProfileController.ProfilePictureEditorLauncher, UserDAO.PutUserProfilePictureDAOListener,
		UserDAO.DeleteUserProfilePictureDAOListener,
		UpdateProfilePictureDialog.UpdateProfilePictureDialogListener {

	/**
	 * Created in getDesiredData, so onDetach depends on onActivityCreated having run first.
	 */
	private UserProfileService mUserProfileController;
	private MyProfileView mProfileView;

	private View rootView;

	private int userId;

	public static Fragment newInstance(int mUserId, String mUserName) {
		final UserProfileViewFragment myFragment = new UserProfileViewFragment();

		Bundle args = new Bundle();
		args.putInt("USER_ID", mUserId);
		args.putString("USER_NAME", mUserName);

		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so layout params from the container are not
		// applied to the root view.
		rootView = inflater.inflate(R.layout.activity_profile, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view is built and given this fragment as its picture-editor launcher before init and
		// before the fetch, so it exists when the callbacks arrive.
		mProfileView = new MyProfileView(getActivity());

		mProfileView.setEditProfilePictureLauncher(this);
		mProfileView.init();
		getDesiredData();
	}

	private void getDesiredData() {
		userId = getArguments().getInt("USER_ID");
		mUserProfileController = new UserProfileService(getActivity());
		mUserProfileController.setUserProfileFetchListener(this);
		// The tag passed here is the one onDetach uses to cancel the request.
		mUserProfileController.getOtherUserProfileInfo(userId, "OtherUserProfile");
	}

	@Override
	public void onUserProfileFetchCompleted(final User userProfile, JSONObject jsonObj) {
		// The fetch callback is moved to the UI thread. The singleton model is filled before the
		// view reads it.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MyProfileModel.getInstance().populateMyProfileModel(userProfile);
				mProfileView.populateUserProfileonViews();
			}
		});
	}

	@Override
	public void onUserProfileFetchError() {
		AlertUtils.alertCroutonError(getActivity(), R.string.error_profile_fetch);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mUserProfileController.cancelRequest("OtherUserProfile");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult in Fragment");
		Activity c = getActivity();
		// request code 0: gallery pick, 1: crop/edit of the picked picture
		if (requestCode == 0 && resultCode == c.RESULT_OK && null != data) {
			// The picked content URI is converted to a file path. When no path can be resolved,
			// the flow stops without telling the user.
			Uri selectedImage = data.getData();
			String imagePath = TextFormatUtils.uriToRealPathOrNull(getActivity(), selectedImage);

			if (imagePath != null)
				launchEditProfilePictureActivty(imagePath);
		} else if (requestCode == 1 && resultCode == c.RESULT_OK) {

			// After a successful crop, this fragment is set as the upload listener. The bitmap is
			// then read from CropImageActivity's static field and uploaded only if present.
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
			// A mutable copy goes to the view before the shared bitmap is recycled and set to
			// null, because a recycled bitmap can no longer be drawn.
			Bitmap bitmap = CropImageActivity.mImage.copy(CropImageActivity.mImage.getConfig(), true);

			mProfileView.updateUserProfilePicture(bitmap);
			CropImageActivity.mImage.recycle();
			CropImageActivity.mImage = null;
		}
	}

	@Override
	public void onPutUserProfilePictureResponseError() {
		Toast.makeText(getActivity(),
				"Your profile picture could not be updated. Check your network connection",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void launchGalleryPickerActivity() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 0 sends the pick result to the gallery branch of onActivityResult.
		startActivityForResult(i, 0);
	}

	@Override
	public void launchEditProfilePictureActivty(String imagePath) {
		Intent intent = new Intent(getActivity(), CropImageActivity.class);
		intent.putExtra(CropImageActivity.EDIT_IMAGE_PATH, imagePath);
		// Passes 1 and 1 as the crop aspect-ratio extras. Request code 1 sends the result to the
		// upload branch.
		intent.putExtra(CropImageActivity.EDIT_IMAGE_ASPECT_RATIO_X, 1);
		intent.putExtra(CropImageActivity.EDIT_IMAGE_ASPECT_RATIO_Y, 1);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onDeleteUserProfilePictureResponseSuccess(UserDAO dao) {
		// After a successful delete, the bundled default picture is decoded from resources and
		// shown.
		Bitmap defaultPicture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_pic_default);
		mProfileView.updateUserProfilePicture(defaultPicture);
	}

	@Override
	public void onDeleteUserProfilePictureResponseError() {
		Toast.makeText(getActivity(),
				"Your profile picture could not be removed. Check your network connection", Toast.LENGTH_LONG).show();
	}

	@Override
	public void launchUpdateProfilePictureDialog() {
		// The dialog is attached through the child fragment manager. The user's choice comes back
		// through the listener methods below, because this fragment is set as the dialog's
		// listener.
		FragmentManager fm = getChildFragmentManager();
		UpdateProfilePictureDialog dialog = new UpdateProfilePictureDialog();
		dialog.setListener(this);
		dialog.show(fm, "dialog_update_profile_picture");
	}

	@Override
	public void onImportFromGallerySelected() {
		launchGalleryPickerActivity();
	}

	@Override
	public void onRemoveExistingSelected() {
		// A new DAO is obtained, and this fragment becomes its delete listener before the request
		// is sent.
		UserDAO userDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, getActivity()).getUserDAO();
		userDao.setDeleteUserProfilePictureDAOListener(this);

		userDao.deleteUserProfilePicture();
	}

}
