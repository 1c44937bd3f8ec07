/*
 * Runs the insight metadata screen. onCreate first copies the launching intent's extras into the
 * shared MetaScreenModel singleton, then inflates MetaScreenView and has it set fonts and
 * listeners and fill tags, circles, channels and, when available, categories. The model's video
 * and text flags, set from those extras, decide whether the view prepares a video preview or shows
 * the entered text. Lifecycle, click and theme calls are passed on to the view. A gallery image
 * result becomes a saved thumbnail, and one other request code is handed to
 * MSDynamicsAuthentication.
 */
package com.belrelix.meta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.dao.share.MSDynamicsAuthentication;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Insight;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.io.FileIO;
import com.belrelix.utils.Constants;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.R;

import java.io.IOException;

public class MetaScreenActivity extends BaseViewActivity implements View.OnClickListener {

	/**
	 * Inflated root of the screen; pause, resume, click and theme handling all delegate to it.
	 */
	private MetaScreenView mMetaScreenView;
	private MetaScreenModel mMetaModel;
	
	private String metaParam;
	/**
	 * Points at this activity once onCreate assigns it, and serves as the Context for helper
	 * calls.
	 */
	private MetaScreenActivity mContext;
	MSDynamicsAuthentication msDynamicsAuthentication;

	LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras from intent
		getExtras();
		
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The layout root must be a MetaScreenView for this cast to succeed; it is inflated with
		// no parent and installed as the whole content view.
		mMetaScreenView = (MetaScreenView) mInflater.inflate(R.layout.activity_capture_meta, null);
		setContentView(mMetaScreenView);
		msDynamicsAuthentication = new MSDynamicsAuthentication(mContext);

		mContext = this;
		// Setting up header view
		setHeaderView();

		mMetaModel = MetaScreenModel.getInstance();

		// App default font
		mMetaScreenView.setFonts();

		// Set listeners to views
		mMetaScreenView.setLstnrs();

		// Populating system tags
		mMetaScreenView.populateSystemTags();

		// Populating circles and channels
		mMetaScreenView.populateUserProfileCircles();
		mMetaScreenView.populateUserProfileChannels();
		
		// Categories are filled only when the user configuration reports them as available;
		// otherwise that part of the view is left unpopulated.
		if(UserConfig.isSystemCategoriesAvaiable(mContext)){
			// Populating System categories
			mMetaScreenView.populateSystemCategories();
		}

		// When neither flag is true, neither a preview nor text is prepared.
		if (mMetaModel.getIsVideoInsight()) {
			// Sets up the video preview
			mMetaScreenView.prepareHLPreviewPlayer();
		}
		else if (mMetaModel.getIsTextInsight()) {
			// Populating text insight
			mMetaScreenView.populateInsightAddedText();
		}
	}

	public void setHeaderView() {

		setTitle(getResources().getString(R.string.insight));
		setSubtitle(null);
		Drawable publish = getResources().getDrawable(R.drawable.ic_publish_selector);
		String publishAccessibilityLabel = getResources().getString(R.string.publish);
		setRightTextWithIcon(publishAccessibilityLabel, publish, R.drawable.ic_publish_selector);

	}

	/**
	 * Reads "metaScreen" ("VIDEO" or "TEXT") and the fields that match it into the shared model.
	 * Any exception is printed and swallowed, including one from a missing bundle or key. In that
	 * case the model keeps whatever values it already held.
	 */
	public void getExtras() {
		mMetaModel = MetaScreenModel.getInstance();
		try {

			Bundle bundle = getIntent().getExtras();

			metaParam = bundle.getString("metaScreen");
			if(metaParam.equals("VIDEO")){
				mMetaModel.setIsVideoInsight(true);
				mMetaModel.setIsTextInsight(false);
			}
			else if(metaParam.equals("TEXT")){
				mMetaModel.setIsVideoInsight(false);
				mMetaModel.setIsTextInsight(true);
			}
			
			mMetaModel = MetaScreenModel.getInstance();

			String metaParam = bundle.getString("metaScreen");

			// bundle.get returns null when the insight extra is absent, so the model's insight may
			// then be null.
			Insight mInsight = (Insight) bundle.get(Constants.HL_INSIGHT_OBJECT);
			mMetaModel.setInsight(mInsight);

			// To know if the alert message popped up
			mMetaModel.setIsShowingAlert(false);

			if (metaParam.equals("VIDEO")) {
				mMetaModel.setIsVideoInsight(true);
				mMetaModel.setIsTextInsight(false);

				mMetaModel.setIsVideoPaused(false);

				// Missing keys fall back to Bundle defaults: null path, false flip, 0 rotation and
				// 0 template ID.
				mMetaModel.setmVideoFilePath(bundle.getString("filePath"));
				mMetaModel.setmFlip(bundle.getBoolean("flip"));
				mMetaModel.setmRotation(bundle.getInt("rotation"));
				mMetaModel.setTempalteID(bundle.getInt("templateId"));

			} else if (metaParam.equals("TEXT")) {
				mMetaModel.setIsVideoInsight(false);
				mMetaModel.setIsTextInsight(true);
				mMetaModel.setAddedInsightText(bundle.getString("addedText"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMetaScreenView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMetaScreenView.onResume();
	}

	@Override
	public void onClick(View v) {
		mMetaScreenView.onClick(v);
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);

		// Code 100 carries a picked gallery image. Code 1001 is handed to the authentication
		// helper. Other codes, and non-OK results for 100, are ignored.
		switch (request) {
		case 100:
			if (response == Activity.RESULT_OK) {

				Bitmap thumbnail;
				// The earlier flag is kept so that it can be put back if decoding the picked image
				// fails.
				boolean wasGalleryPicked = this.mMetaModel.isGalleryPicked();
				try {
					Uri selectedImage = data.getData();
					// Set before decoding, and put back as it was if an IOException skips the
					// thumbnail.
					this.mMetaModel.setIsGalleryPicked(true);
					String uriPath = TextFormatUtils.uriToRealPath(mContext, selectedImage);
					// The image is resolved to a file path, scaled to the thumbnail constants and
					// saved again as a new file; the saved path is what the view receives.
					thumbnail = FileIO.getScaledThumbnailFromFile(uriPath, Constants.HL_THUMBNAIL_WIDTH, Constants.HL_THUMBNAIL_HEIGHT);
					String filePath = FileIO.saveBitmapToFile(mContext, thumbnail);
					mMetaScreenView.populateThumbnail(filePath);
				} catch (IOException e) {
					e.printStackTrace();
					this.mMetaModel.setIsGalleryPicked(wasGalleryPicked);
					Toast.makeText(mContext, "Unable to load the selected image", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 1001:
			// A fresh helper is built with the current context before the result is forwarded to
			// it.
			msDynamicsAuthentication = new MSDynamicsAuthentication(mContext);
			msDynamicsAuthentication.startActivityForResult(request, response, data);
			break;
		}
	}

	@Override
	public void applyBackgroundTheme() {
		ThemeDetails theme = SystemConfig.getTheme(this);
		int skinColor;
		// A missing stored theme falls back to the default skin colour resource.
		if (theme == null) {
			skinColor = getResources().getColor(R.color.default_skin_color);
		} else {
			skinColor = theme.getTheme().getSkinColor();
		}

		mMetaScreenView.applyBackgroundTheme(skinColor);
	}
}
