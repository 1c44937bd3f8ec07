/*
 * Reads the target user's id and name from the launching intent, titles the top bar with the name,
 * and places a profile fragment in the frame container. init must run before setTopBarProperrties
 * and the fragment transaction, because both read the fields it fills. Clicks handle back
 * navigation and open the video or text capture screens. The background is tinted from the stored
 * theme, or from the default skin colour.
 */
package com.belrelix.user_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

/**
 * Activity for viewing another user's profile. It hosts a UserDataFragment
 * created for the user id and user name passed in the intent.
 */

public class UserDataActivity extends BaseViewActivity implements View.OnClickListener {

	/**
	 * Holds this same activity. onClick uses it to go back.
	 */
	private UserDataActivity mContext;
	private View backgroundView;
	private int userId;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);

		mContext = this;
		init();
		setTopBarProperrties();

		// Use the same UserDataFragment here with username and userId
		if (savedInstanceState == null) {
			// The fragment is added only on first creation. After a configuration change the
			// fragment manager restores the existing fragment, and adding it again would put a
			// second copy in the container.
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.frame_container, UserDataFragment.newInstance(userId, username))
					.commit();
		}
	}

	private void setTopBarProperrties() {
		setTitle(username);
		setSubtitle(getString(R.string.profile));
		setRightCaptureOptions();

	}

	private void init() {
		backgroundView = findViewById(R.id.frame_container);
		// userId becomes -1 when the intent has no USER_ID extra, and username is null when
		// USER_NAME is missing.
		userId = getIntent().getIntExtra("USER_ID", -1);
		username = getIntent().getStringExtra("USER_NAME");
	}
	

	@Override
	public void onClick(View v) {
		// The base class sees every click first. Ids that match none of the cases below are left
		// to it alone.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_leftText:
			mContext.onBackPressed();
			break;
		case R.id.iv_capture_video:
			Intent launchVideocapture = new Intent(this, HlVideoCaptureActivity.class);
			startActivity(launchVideocapture);
			break;
		case R.id.iv_capture_Text:
			Intent launchTextCapture = new Intent(this, TextCaptureActivity.class);
			startActivity(launchTextCapture);
			break;
		}

	}

	
	@Override
	public void applyBackgroundTheme() {

		ThemeDetails themeDetails = SystemConfig.getTheme(this);
		int skinColor;
		// With no stored theme, the default skin colour resource is used, so skinColor always has
		// a value.
		if (themeDetails == null) {
			skinColor = getResources().getColor(R.color.default_skin_color);
		} else {
			skinColor = themeDetails.getTheme().getSkinColor();
		}
		
		ThemeUtils.applyBackgroundTheme(UserDataActivity.this, skinColor, backgroundView);
	}

}
