/*
 * Hosts the user's own profile screen and drives changing or removing the profile picture.
 * onCreate builds a MyProfileView, hands it this activity as its picture-editing launcher and asks
 * it to load the profile from the server. Picking a new picture runs dialog, gallery pick, square
 * crop and upload in that order, each step started by the previous step's callback, with request
 * codes 0 and 1 telling the two activity results apart. The cropped image travels through the
 * static CropImageActivity.mImage, and MyProfileModel's picture URL is brought up to date after
 * each successful upload or delete.
 */
package com.belrelix.my_profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiDAOFactory;
import com.belrelix.dao.UserDAO;
import com.belrelix.db.SystemConfig;
import com.belrelix.dialog.UpdateProfilePictureDialog;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.edit_image.CropImageActivity;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

public class MyProfileActivity extends BaseViewActivity implements View.OnClickListener,
		MyProfileController.ProfilePictureEditorLauncher,
		UserDAO.PutUserProfilePictureDAOListener,
		UpdateProfilePictureDialog.UpdateProfilePictureDialogListener,
		UserDAO.DeleteUserProfilePictureDAOListener {
	/**
	 * Always this activity, set in onCreate and later passed to the analytics call in onResume.
	 */
	private MyProfileActivity mContext;
	private MyProfileView mMyProfileView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile);
		mContext = this;

		// Header setup does not depend on the profile view, so it can run before the view exists.
		setHeaderView();
		
		mMyProfileView = new MyProfileView(this);
		// The view gets this activity as its launcher, so any launcher calls it makes land in the
		// launcher methods below.
		mMyProfileView.setEditProfilePictureLauncher(this);

		// init all the view instances
		mMyProfileView.init();
		mMyProfileView.getUserProfileFromServer();
		
	}
	
	public void setHeaderView() {
		setTitle(getResources().getString(R.string.my_profile));
		setSubtitle(null);
		setRightCaptureOptions();
	}

	@Override
	public void onClick(View v) {
		// The base class handler runs first for every click; ids not matched below fall through to
		// default and do nothing more here.
		super.onClick(v);
		Intent launchTextCapture;
		Intent launchVideocapture;
		switch (v.getId()) {
		case R.id.tv_leftText:
			onBackPressed();
			break;
		case R.id.iv_capture_video:
			launchVideocapture = new Intent(this, HlVideoCaptureActivity.class);
			startActivity(launchVideocapture);
			break;
		case R.id.iv_capture_Text:
			launchTextCapture = new Intent(this, TextCaptureActivity.class);
			startActivity(launchTextCapture);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The profile view's onPause runs on every pause of this activity, after the base class
		// has handled the pause.
		mMyProfileView.onPause();
	}
	
	@Override
	public void applyBackgroundTheme() {
		ThemeDetails themeDetails = SystemConfig.getTheme(this);
		int skinColor;
		// With no stored theme the colour comes from the default_skin_color resource; otherwise it
		// comes from the stored theme's skin colour.
		if (themeDetails == null) {
			skinColor = getResources().getColor(R.color.default_skin_color);
		} else {
			skinColor = themeDetails.getTheme().getSkinColor();
		}
		
		mMyProfileView.applyBackgroundTheme(skinColor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, so coming back from the gallery or crop screen is logged again.
		AnalyticsUtils.logConsumeMyProfile(mContext);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult");
		// Request code 0 with an OK result and data: the picked content Uri is turned into a file
		// path, and if either the Uri or the path is null nothing follows and the flow ends
		// silently.
		if (requestCode == MyProfileController.ProfilePictureEditorLauncher.RESULT_PICK_IMAGE && resultCode == RESULT_OK && data != null){
			Uri selectedImage = data.getData();
			String imagePath = selectedImage == null ? null : TextFormatUtils.uriToRealPathOrNull(this, selectedImage);
			if (imagePath != null) {
				launchEditProfilePictureActivty(imagePath);
			}
		} else if (requestCode == MyProfileController.ProfilePictureEditorLauncher.RESULT_EDIT_IMAGE && resultCode == RESULT_OK) {
			UserDAO userDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, this)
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
			// The view receives a mutable copy because the shared crop bitmap is recycled just
			// below, which frees its pixels; clearing the field also means a later edit result
			// without a new crop uploads nothing.
			Bitmap bitmap = CropImageActivity.mImage.copy(CropImageActivity.mImage.getConfig(), true);
			mMyProfileView.updateUserProfilePicture(bitmap);
			// The model's URL now points at the upload endpoint built from apiUri, so it is
			// non-null and the next dialog opens with default_picture false.
			MyProfileModel.getInstance().setUserProfilePictureUrl(UriCreator.getProfileUpdateUri(HlApiDAOFactory.apiUri));
			CropImageActivity.mImage.recycle();
			CropImageActivity.mImage = null;
		}
	}

	@Override
	public void onPutUserProfilePictureResponseError() {
		Toast.makeText(this, "Your profile picture could not be updated. Check your network connection", Toast.LENGTH_LONG).show();
	}

	@Override
	public void launchGalleryPickerActivity() {
		// Opens the system picker over external images; the choice comes back to onActivityResult
		// with request code 0.
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, MyProfileController.ProfilePictureEditorLauncher.RESULT_PICK_IMAGE);
	}

	@Override
	public void launchEditProfilePictureActivty(String imagePath) {
		System.out.println(imagePath);
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra(CropImageActivity.EDIT_IMAGE_PATH, imagePath);
		// An aspect ratio of 1 by 1 asks the crop screen for a square picture; its result comes
		// back with request code 1.
		intent.putExtra(CropImageActivity.EDIT_IMAGE_ASPECT_RATIO_X, 1);
		intent.putExtra(CropImageActivity.EDIT_IMAGE_ASPECT_RATIO_Y, 1);
		startActivityForResult(intent, MyProfileController.ProfilePictureEditorLauncher.RESULT_EDIT_IMAGE);
	}

	@Override
	public void onDeleteUserProfilePictureResponseSuccess(UserDAO dao) {
		Bitmap defaultPicture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_pic_default);
		mMyProfileView.updateUserProfilePicture(defaultPicture);
		// A null URL marks the default picture, which launchUpdateProfilePictureDialog turns into
		// default_picture true.
		MyProfileModel.getInstance().setUserProfilePictureUrl(null);
	}

	@Override
	public void onDeleteUserProfilePictureResponseError() {
		Toast.makeText(this, "Your profile picture could not be removed. Check your network connection", Toast.LENGTH_LONG).show();
		
	}
	
	@Override
	public void launchUpdateProfilePictureDialog() {
		FragmentManager fm = getSupportFragmentManager();
		UpdateProfilePictureDialog dialog = new UpdateProfilePictureDialog();
		Bundle args = new Bundle();
		// The dialog is told whether the current picture is the default, derived from a null URL
		// in the shared model.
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
		// A DAO is fetched for each removal and its listener set before the delete call, so the
		// success or error callback reaches this activity.
		UserDAO userDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, this).getUserDAO();
		userDao.setDeleteUserProfilePictureDAOListener(this);
		userDao.deleteUserProfilePicture();
	}
	
}
