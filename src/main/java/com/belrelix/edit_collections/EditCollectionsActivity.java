/*
 * Hosts the edit-collection screen. It inflates the layout, configures the header and hands the
 * screen's behaviour to an EditCollectionsView. Header clicks, activity results and resume events
 * are forwarded to that view. Analytics logging starts on resume and ends on pause.
 */
package com.belrelix.edit_collections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.Constants;
import com.belrelix.winsight.R;

public class EditCollectionsActivity extends BaseViewActivity implements View.OnClickListener{

	
	private Activity mContext;
	private EditCollectionsView mEditCollectionsView;
	private boolean isNewCollection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_collection);
		
		// Binding has to follow setContentView, because ButterKnife looks up views in the inflated
		// layout.
		ButterKnife.bind(this);
		
		mContext = EditCollectionsActivity.this;
		// Runs before the view is created and reads intent extras. The activity must be started
		// with an extras bundle, or getExtras() returns null and the flag lookup fails. A missing
		// flag key reads as false.
		setHeaderView();
		mEditCollectionsView = new EditCollectionsView(mContext);
		
		mEditCollectionsView.init();
	}
	
	private void setHeaderView() {
		setTitle(getResources().getString(R.string.edit_ll));
    	setSubtitle(null);
    	setRightTextWithIcon(getResources().getString(R.string.done), getResources().getDrawable(R.drawable.ic_next_selector), R.drawable.ic_next_selector);
    	isNewCollection = getIntent().getExtras().getBoolean(Constants.PARAM_NEW_COLLECTON);
    	if(isNewCollection){
    		// This method only ever sets the shared flag to true. A false flag in the intent
    		// leaves whatever value the singleton already holds.
    		EditCollectionModel.getInstance().setNewCollection(true);
    		toggleViewVisibility(true, false, false);
    	}
    	
	}

	/**
	 * Method to set background theme based on value from SystemConfig
	 */
	@Override
	public void applyBackgroundTheme() {
		ThemeDetails themeDetails = SystemConfig.getTheme(this);	
		int skinColor;
		
		// Without a stored theme, the default skin colour resource is used.
		if(themeDetails == null){
			skinColor = getResources().getColor(R.color.default_skin_color);
		}else{				
			skinColor = themeDetails.getTheme().getSkinColor();			
		}	
		
		mEditCollectionsView.applyBackgroundTheme(skinColor);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left header text backs out of the screen. The right "done" text hands completion to
		// the view.
		case R.id.tv_leftText:
			mContext.onBackPressed();
			break;
		case R.id.tv_rightText:
			mEditCollectionsView.onDoneButtonClicked();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on after the superclass handles them, so the view sees every request
		// code.
		mEditCollectionsView.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the end call in onPause, so each visible period of the screen is logged.
		AnalyticsUtils.logStartLearningList(mContext);
		mEditCollectionsView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.logEndLearningList(mContext);
	}
}
