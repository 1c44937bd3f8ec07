/*
 * Runs the video capture screen. The activity listens for events from its inflated
 * HlVideoCaptureView, keeps recording state in HlVideoCaptureModel, and shares the draft insight
 * with the MetaScreenModel, DynamicsModel and SalesforceModel singletons. A model status drives
 * every camera action: 0 is preview, 1 is a recording that has just started, 2 is a recording that
 * may be stopped, and 3 is playback; start handlers act only at 0 and stop handlers only at their
 * own status. Segment ids choose the model slot for file path, rotation and flip: 0 is the single
 * shot, 1 to 3 the three-segment group, 4 and 5 the two-segment group, and 6 to 9 the four-segment
 * group. Next opens MetaScreenActivity for a result, while back either finishes or asks whether to
 * store the capture as a draft in the local insight database.
 */
package com.belrelix.videocapture;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.crm.dynamics.DynamicsModel;
import com.belrelix.crm.salesforce.SalesforceModel;
import com.belrelix.custom_template.FetchTemplateController;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteTag;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.domain.User;
import com.belrelix.domain.VideoData;
import com.belrelix.io.FileIO;
import com.belrelix.meta.MetaScreenActivity;
import com.belrelix.meta.MetaScreenModel;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.Constants;
import com.belrelix.utils.FileUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.Logger.LogFor;
import com.belrelix.utils.TemplateUtils;
import com.belrelix.winsight.R;
import com.joshdholtz.sentry.Sentry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Trigger 1 in the model marks a session opened from a stored draft and 0 a new capture. Many
 * branches below use this value to choose between the draft's own template lists and durations and
 * those of the last used template.
 */
public class HlVideoCaptureActivity extends BaseViewActivity implements View.OnClickListener, HlVideoCaptureView.EventListener {
	
	private static final String TAG = "HlVideoCapture";
	
	public HlVideoCaptureModel mModel;
	public HlVideoCaptureView mView;
	
	private LayoutInflater mInflater;
	private MetaScreenModel mMetaModel;
	
	/**
	 * Shared singletons. On every exit through the save dialog or a meta screen result of 100, the
	 * meta and Dynamics models are cleared. The Salesforce model is cleared only on that meta
	 * screen result.
	 */
	private DynamicsModel mDynamicsModel;
	private SalesforceModel mSalesforceModel;
	
	/**
	 * Set at the end of onCreate and read by dialogs, toasts, the template thread and UserConfig
	 * lookups, all of which run after onCreate has returned.
	 */
	private Context mContext;
	
	/**
	 * Template ids as populateTempalteDetails compares them: 0 selects the built-in three-segment
	 * template and 1 the built-in single one. Any other id is looked up among the custom
	 * templates.
	 */
	public static final int HL_3_SEG_TEMPLATE_ID = 0;
	public static final int HL_1_SEG_TEMPLATE_ID = 1;
	public static final int HL_2_SEG_TEMPLATE_ID = 2;
	public static final int HL_4_SEG_TEMPLATE_ID = 4;
	
	/**
	 * Keeps a second tap on Next from launching MetaScreenActivity twice. onResume clears it when
	 * the user comes back to this screen.
	 */
	private boolean nextClicked = false;
	
	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The full display size in pixels is read here and handed to the view before any camera
		// work starts.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mView = (HlVideoCaptureView) mInflater.inflate(R.layout.activity_capture_video, null);
		mView.setEventListener(this);
		
		mView.setScreenSize(dm.widthPixels, dm.heightPixels);
		
		mMetaModel = MetaScreenModel.getInstance();
		mDynamicsModel = DynamicsModel.getInstance();
		mSalesforceModel = SalesforceModel.getInstance();
		
		// A parcelled insight under "draft" means a saved draft is being reopened. The meta,
		// Dynamics and Salesforce models are filled from it, so they start from the draft's values
		// rather than empty ones.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			ConcreteInsight draftInsight = extras.getParcelable("draft");
			
			mModel = new HlVideoCaptureModel(draftInsight);

			mModel.setTrigger(1);
			mMetaModel.populateModel(draftInsight);
			mDynamicsModel.populateDynamics(draftInsight);
			mSalesforceModel.populateSalesforce(draftInsight);
		} else {
			// A new capture starts with a fresh model, and its segment files are created only when
			// the first recording starts.
			mModel = new HlVideoCaptureModel();
			mModel.setTrigger(0);
		}
		
		setContentView(mView);
		setTitleBarProperties();

		// For a draft, the storyboard layout is rebuilt from the draft's stored template names and
		// durations. The first argument picks the layout: 0 for three segments, 2 for two, 4 for
		// four and 1 for single. Unused name slots get empty strings and unused durations 0. Each
		// list must hold at least as many entries as the chosen layout reads, or get throws.
		if (extras != null) {
			if(mModel.getInsight().isSegmented()) {
				if(mModel.getTrigger() == 1) {
				mView.toggleStoryboardSettingsLayout(0, mModel.getInsight().getTemplateNameList().get(0),
						mModel.getInsight().getTemplateNameList().get(1), mModel.getInsight().getTemplateNameList().get(2), "", 
						mModel.getInsight().getTemplateDurationList().get(0), mModel.getInsight().getTemplateDurationList().get(1), 
						mModel.getInsight().getTemplateDurationList().get(2), 0);
				} else {
					mView.toggleStoryboardSettingsLayout(0, getResources().getString(R.string.record_context), getResources().getString(R.string.record_key_points), 
							getResources().getString(R.string.record_next_steps), "", mModel.getInsight().getTemplateDurationList().get(0), 
							mModel.getInsight().getTemplateDurationList().get(1), mModel.getInsight().getTemplateDurationList().get(2), 0);
				}
			} else if(mModel.getInsight().isDualSegmented()) {
				if(mModel.getTrigger() == 1) {
					mView.toggleStoryboardSettingsLayout(2, mModel.getInsight().getTemplateNameList().get(0),
						mModel.getInsight().getTemplateNameList().get(1), "", "", mModel.getInsight().getTemplateDurationList().get(0), 
						mModel.getInsight().getTemplateDurationList().get(1), 0, 0);
				}
			} else if(mModel.getInsight().isFourSegmented()) {
				if(mModel.getTrigger() == 1) {
					mView.toggleStoryboardSettingsLayout(4, mModel.getInsight().getTemplateNameList().get(0),
						mModel.getInsight().getTemplateNameList().get(1), mModel.getInsight().getTemplateNameList().get(2),
						mModel.getInsight().getTemplateNameList().get(3), mModel.getInsight().getTemplateDurationList().get(0), 
						mModel.getInsight().getTemplateDurationList().get(1), mModel.getInsight().getTemplateDurationList().get(2), 
						mModel.getInsight().getTemplateDurationList().get(3));
				}
			} else {
				if(mModel.getTrigger() == 1) {
					mView.toggleStoryboardSettingsLayout(1, mModel.getInsight().getTemplateNameList().get(0),
						"", "", "",	mModel.getInsight().getTemplateDurationList().get(0), 0, 0, 0);
				} else {
					mView.toggleStoryboardSettingsLayout(1, getResources().getString(R.string.record_insight), 
							"", "", "", mModel.getInsight().getTemplateDurationList().get(0), 0, 0, 0);
					mView.renderSecondStagePreviewView();
				}
			} 
	
			
			// Controls are drawn from the model's segment states. The status is then reset to
			// preview so the start handlers accept input.
			mView.initControls(mModel.getVideoSegments());
			
			updateTitlebarContent();
			
			mModel.setStatus(0);
			toggleStoryboardSelectionButtonVisibility(true);
		} else {
			// A new capture has no stored template lists, so the view computes its segment layout
			// on its own.
			mView.computeSegmentsView();
		}
		
		mContext = this;
	}
	
	/**
	 * Sets the title, the Next action with its icon and the starting visibility of the title bar
	 * views. The draft path in onCreate later calls the storyboard selection toggle again with
	 * true.
	 */
	private void setTitleBarProperties() {
		setTitle(getResources().getString(R.string.capture_title));
		setSubtitle(null);
		setRightTextWithIcon(getResources().getString(R.string.next), 
				getResources().getDrawable(R.drawable.ic_next_selector), R.drawable.ic_next_selector);
		toggleViewVisibility(false, true, false);
		
		toggleStoryboardSelectionButtonVisibility(false);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		try {

			// A camera left open from earlier is stopped and closed first, so openCamera always
			// starts from a released device.
			if (mView.isCameraOpen()) {
				mView.stopPreview();
				mView.closeCamera();
			}
			
			mView.openCamera();
			mView.startPreview();
			
			// Returning from the meta screen: Next is re-armed and the title bar views are reset.
			if (nextClicked) {
				nextClicked = false;
				toggleViewVisibility(false, false, false);
			}
			
			Logger.d(LogFor.HL_CAPTURE, TAG, "%s", "HlVideoCaptureActivity : onResume()");
			AnalyticsUtils.logStartPublishVideo(this, UserConfig.getStoryBoardTemplate(this));
			
			// Refreshes the custom templates on a background thread each time the screen resumes.
			// Nothing here waits for the refresh to finish.
			updateTemplateDetails();

		} catch (Exception e) {
			// Any failure while opening the camera or starting the preview is reported to Sentry.
			// It is then shown in a dialog whose OK button runs the normal back handling.
			e.printStackTrace();
			Sentry.captureException(new Throwable(mContext.getResources().getString(R.string.camera_not_supported), e));
			alert(mContext,
					mContext.getResources().getString(R.string.camera_not_supported), 
					mContext.getResources().getString(R.string.title_dummy));
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		try {
			
			Logger.d(LogFor.HL_CAPTURE, TAG, "%s", "HlVideoCaptureActivity : onPause()");

			// A recording in progress is stopped before the camera closes. Status 1 is raised to 2
			// first because onStopRecorder ignores status 1, and -1 stands for the last used
			// segment. Stopping playback reopens the camera, and the lines after this block close
			// it again.
			int status = mModel.getStatus();
			
			if (status == 1 || status == 2) {
				mModel.setStatus(2);
				onStopRecorder(-1);
			} else if (status == 3) {
				onStopPlayback(-1);
			} else if (status == 0) {
				Logger.d(LogFor.HL_CAPTURE, TAG, "%s", "HlVideoCaptureActivity : status PREVIEW");
			}
			
			mView.stopPreview();
			mView.closeCamera();
		} catch (Exception e) {
			//Swallow the exception
		}
	}
	
	@Override
	public void onDestroy() {
		Logger.d(LogFor.HL_CAPTURE, TAG, "%s", "HlVideoCaptureActivity : onDestroy()");
		// The view's recorder is released before the activity itself is torn down.
		mView.releaseRecorder();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.tv_leftText:
			onBackButtonpressed();
			break;

		case R.id.tv_rightText:
			if (!nextClicked) {
				nextClicked = true;
				toggleViewVisibility(false, true, false);
				Intent i = new Intent(this, MetaScreenActivity.class);
				
				// The last used template is read from UserConfig. A new capture adopts its id, and
				// the template's id also travels to the meta screen as an extra.
				CustomTemplates mLastUsedTemplate = UserConfig.getLastUsedTemplate(mContext);
				// A new capture takes the last used template's id and segment list. A draft keeps
				// its own.
				if (mModel.getTrigger() != 1) {
					mModel.getInsight().setTemplateId(mLastUsedTemplate.getId());
				}

				// Rebuilds the insight's template path, name and duration lists. A draft (trigger
				// 1) copies its own lists, and a new capture takes them from the last used
				// template's segments.
				populateLastUsedTempalteDetails(mModel.getInsight(), mLastUsedTemplate);
				
				// Only the first segment's file, its flip mode and its rotation go to the meta
				// screen. The four-segment check comes before the three-segment check
				// here and in saveDraftInsight.
				if (mModel.getInsight().isFourSegmented()) {
					i.putExtra("filePath",
							mModel.getFourFirstSegVideoFilePath());
					i.putExtra("flip",
							mModel.getSegmentFlipMode(6));
					i.putExtra("rotation",
							mModel.getSegmentRotation(6));
				} else if (mModel.getInsight().isSegmented()) {
					i.putExtra("filePath",
							mModel.getContextVideoFilePath());
					i.putExtra("flip",
							mModel.getSegmentFlipMode(1));
					i.putExtra("rotation",
							mModel.getSegmentRotation(1));
				} else if(mModel.getInsight().isDualSegmented()){
					i.putExtra("filePath",
							mModel.getFirstSegVideoFilePath());
					i.putExtra("flip",
							mModel.getSegmentFlipMode(4));
					i.putExtra("rotation",
							mModel.getSegmentRotation(4));
				} else {
					i.putExtra("filePath",
							mModel.getFullContentVideoFilePath());
					i.putExtra("flip",
							mModel.getSegmentFlipMode(0));
					i.putExtra("rotation",
							mModel.getSegmentRotation(0));
				}
				
				// The whole insight goes to the meta screen as a Parcelable. The screen is started
				// with request code 100, and onActivityResult finishes this screen when the result
				// code is 100.
				i.putExtra(Constants.HL_INSIGHT_OBJECT, (Parcelable) mModel.getInsight());
				i.putExtra("metaScreen", "VIDEO");
				i.putExtra("templateId", mLastUsedTemplate.getId());

				if(mView.isCameraOpen()) {
					Logger.d(LogFor.HL_CAPTURE, TAG, "%s", "HlVideoCaptureActivity Proceeding to next screen : camera is open");
				}
				
				startActivityForResult(i, 100);
			}
			
			break;
			
		case R.id.story_board_settings_selection_btn:
			// The storyboard settings popup is anchored to the button that was tapped.
			mView.showPopUpWindow(findViewById(R.id.story_board_settings_selection_btn));
			break;
		}

	}

	@Override
	public void onBackPressed() {
		onBackButtonpressed();
	}
	
	/**
	 * Leaving with no captured video ends the analytics session as a discard and finishes.
	 * Otherwise the save-or-discard dialog decides what happens.
	 */
	private void onBackButtonpressed() {
		if(mModel.isAtLeastOneVideoCaptured()) {
			Logger.d(LogFor.HL_CAPTURE, TAG, "%s", "HlVideoCaptureActivity Cancel : Showing dialog");
			showAlertToSaveToDraft();
		} else {
			AnalyticsUtils.logEndPublishVideo(mContext, UserConfig.getStoryBoardTemplate(mContext), true, false);
			finish();
		}
	}
	
	/**
	 * Replaces the insight's template file paths, names and durations (in seconds) according to
	 * its template id. Ids 0 and 1 write the built-in asset images to files through TemplateUtils
	 * and use fixed durations divided by 1000, so 45000 ms becomes 45. Other ids copy the draft's
	 * own lists when trigger is 1, or otherwise take the first custom template with a matching id.
	 * If no custom template matches, all three lists end up empty.
	 */
	private void populateTempalteDetails(Insight draftInsight) {
		int draftInsightId = draftInsight.getTemplateId();
		ArrayList<String> mTemplateFilePathList = new ArrayList<String>();
		ArrayList<String> mTemplateNameList = new ArrayList<String>();
		ArrayList<Integer> mTemplateDurationList = new ArrayList<Integer>();
		
		try {
			if (draftInsightId == 0) {
				mTemplateFilePathList.add(TemplateUtils.saveTemplateBitmapToFile(mContext, 
						FileIO.getBitmapFromAsset(mContext, "images/video_tx_watermark_img.png"), 0, 0));	
				mTemplateFilePathList.add(TemplateUtils.saveTemplateBitmapToFile(mContext, 
						FileIO.getBitmapFromAsset(mContext, "images/video_tx_keypoints_img.png"), 0, 1));
				mTemplateFilePathList.add(TemplateUtils.saveTemplateBitmapToFile(mContext, 
						FileIO.getBitmapFromAsset(mContext, "images/video_tx_nextsteps_img.png"), 0, 2));
				
				mTemplateDurationList.add(Constants.MULTI_SHOOT_CONTEXT_VIDEO_DURATION_IN_MILLIS/1000);
				mTemplateDurationList.add(Constants.MULTI_SHOOT_KEY_POINTS_VIDEO_DURATION_IN_MILLIS/1000);
				mTemplateDurationList.add(Constants.MULTI_SHOOT_NEXT_STEPS_VIDEO_DURATION_IN_MILLIS/1000);
				
				mTemplateNameList.add("Context");
				mTemplateNameList.add("Key Points");
				mTemplateNameList.add("Next Steps");
				
			} else if (draftInsightId == 1) {
				mTemplateFilePathList.add(TemplateUtils.saveTemplateBitmapToFile(mContext, 
						FileIO.getBitmapFromAsset(mContext, "images/video_tx_watermark_img.png"), 0, 0));
				mTemplateDurationList.add(Constants.SINGLE_SHOOT_VIDEO_DURATION_IN_MILLIS/1000);
				mTemplateNameList.add("Insight");
				
			} else {
				
				if(mModel.getTrigger() == 1) {
					mTemplateFilePathList.addAll(draftInsight.getTemplateFilePathList());
					mTemplateNameList.addAll(draftInsight.getTemplateNameList());
					mTemplateDurationList.addAll(draftInsight.getTemplateDurationList());
				} else {
				List<CustomTemplates> mCustomTemplatesList = UserConfig.getCustomTemplates(mContext);
				
					for (int i = 0; i < mCustomTemplatesList.size(); i++) {
						if (draftInsightId == mCustomTemplatesList.get(i).getId()) {
							CustomTemplates mPreSelectedTemplates = mCustomTemplatesList.get(i);
							
							for (int j = 0; j < mPreSelectedTemplates.getTemplateSegmentList().size(); j++) {
								String templateName = (mPreSelectedTemplates.getTemplateSegmentList().get(j).getTemplateTitle());
								mTemplateNameList.add(templateName);
								int templateDuration = (mPreSelectedTemplates.getTemplateSegmentList().get(j).getTemplateDuration());
								mTemplateDurationList.add(templateDuration);
								
								int templateSegId = (mPreSelectedTemplates.getTemplateSegmentList().get(j).getTemplateId());
								String templateFilePath = (TemplateUtils.getTemplateFilePath(mContext, templateSegId, j));
								mTemplateFilePathList.add(templateFilePath);
							}
							
							break;
						}	
					}
				}

			}
		} catch (IOException e) {
			// An asset that fails to load stops the build. The entries added before it still
			// replace the insight's lists below, so the lists can be shorter than the template.
			e.printStackTrace();
		}
		
		draftInsight.setTemplateFilePathList(mTemplateFilePathList);
		draftInsight.setTemplateNameList(mTemplateNameList);
		draftInsight.setTemplateDurationList(mTemplateDurationList);
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must choose discard or save. Both buttons clear
	 * the meta and Dynamics models and then finish.
	 */
	private void showAlertToSaveToDraft() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.video_capture));
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(R.string.alert_msg_cnf_capture_cancel));
		
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() { 
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Discarding a new capture only logs analytics. Discarding a reopened draft also
			// deletes the stored draft, passing true for its resources.
			switch(mModel.getTrigger()) {
			case 0:
				AnalyticsUtils.logEndPublishVideo(mContext, UserConfig.getStoryBoardTemplate(mContext), true, false);
				break;
			case 1:	
				deleteDraftInsight(true);
				AnalyticsUtils.logEndPublishVideo(mContext, UserConfig.getStoryBoardTemplate(mContext), true, false);
				break;
			default:
				break;
			}
			
			mDynamicsModel.clearDynamicsModel();
			clearMetaModel();
			finish();
		} });
		
		builder.setPositiveButton(getResources().getString(R.string.save_draft), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saving a new capture stores it once. A reopened draft is first deleted with
				// false for its resources and then stored again, which replaces the record while
				// keeping its resources.
				switch(mModel.getTrigger()) {
				case 0:
					saveDraftInsight();
					AnalyticsUtils.logEndPublishVideo(mContext, UserConfig.getStoryBoardTemplate(mContext), false, true);
					break;
				case 1:	
					deleteDraftInsight(false);
					saveDraftInsight();
					AnalyticsUtils.logEndPublishVideo(mContext, UserConfig.getStoryBoardTemplate(mContext), false, true);
					break;
				default:
					break;
				}
				
				mDynamicsModel.clearDynamicsModel();
				clearMetaModel();
				finish();
			} });
		
		builder.show();
	}
	
	/**
	 * Deletes the meta model's insight when there is one, and otherwise the capture model's
	 * insight, from the local database. deleteResources is passed to the DAO unchanged.
	 */
	private void deleteDraftInsight(boolean deleteResources) {
		Insight draftInsight = null;
		
		if (mMetaModel != null) {
			draftInsight = mMetaModel.getInsight();
		}
		if (draftInsight == null) {
			draftInsight = mModel.getInsight();
		}
		InsightDAO insightDao = DAOFactory
				.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, this)
				.getInsightDAO();
		insightDao.deleteInsight(draftInsight, deleteResources);
	}
	/**
	 * Builds and stores the draft. It picks the insight the same way deleteDraftInsight does,
	 * strips circles, categories and tags, and sets the template and Dynamics fields. It then
	 * copies each segment's record, rotation and flip state, re-adds the meta screen values and
	 * the author, and calls createInsight.
	 */
	private void saveDraftInsight() {
		
		Insight draftInsight = null;
		
		if (mMetaModel != null) {
			draftInsight = mMetaModel.getInsight();
		}
		if (draftInsight == null) {
			draftInsight = mModel.getInsight();
		}

		if (draftInsight == null) {
			Logger.d(LogFor.HL_CAPTURE, TAG, "%s", "The draft insight is null");
		} else {


		// Each count is taken before its loop, and index 0 is removed each time because every
		// removal shrinks the list; three tags mean get(0) is removed three times.
		// populateInsightFromModel then appends the meta model's values, so clearing first keeps
		// entries from doubling up.
		int circleCount = draftInsight.getCircles().size();
		for (int i = 0; i < circleCount; i ++) {
			draftInsight.removeCircle(draftInsight.getCircles().get(0));
		}
		int categoriesCount = draftInsight.getCategories().size();
		for (int i = 0; i < categoriesCount; i ++) {
			draftInsight.removeCategories(draftInsight.getCategories().get(0));
		}

		int tagCount = draftInsight.getTags().size();
		for (int i = 0; i < tagCount; i ++) {
			draftInsight.removeTag(draftInsight.getTags().get(0));
		}
		

		draftInsight.setDraft(true);	
		
		// A new capture records the last used template id before populateTempalteDetails rebuilds
		// the lists from that id. A draft keeps the id it was saved with.
		if(mModel.getTrigger() != 1) {
			draftInsight.setTemplateId(UserConfig.getLastUsedTemplate(mContext).getId());
		}

		populateTempalteDetails(draftInsight);
		
		// The Dynamics account, contact and opportunity ids and names selected in the shared model
		// are copied onto the draft.
		if(mDynamicsModel.getSelectedAccountId() != "") {
			draftInsight.setDynamicsAccountId(mDynamicsModel.getSelectedAccountId());
		}
		
		if(mDynamicsModel.getSelectedContactId() != "") {
			draftInsight.setDynamicsContactId(mDynamicsModel.getSelectedContactId());			
		}
		
		if(mDynamicsModel.getSelectedOpportunityId() != "") {
			draftInsight.setDynamicsOpportnunityId(mDynamicsModel.getSelectedOpportunityId());
		}
		
		if(mDynamicsModel.getSelectedAccountName() != "") {
			draftInsight.setDynamicsAccountName(mDynamicsModel.getSelectedAccountName());
		}
		
		if(mDynamicsModel.getSelectedContactName() != "") {
			draftInsight.setDynamicsContactName(mDynamicsModel.getSelectedContactName());			
		}
		
		if(mDynamicsModel.getSelectedOpportunityName() != "") {
			draftInsight.setDynamicsOpportnunityName(mDynamicsModel.getSelectedOpportunityName());
		}
		
		// The group is checked with the four-segment case first, matching the Next button. The
		// slot numbers used here must match those set in onStartRecorder: 6 to 9 for four
		// segments, 1 to 3 for three, 4 and 5 for two, and 0 for single.
		if(draftInsight.isFourSegmented()) {
			VideoData fourFirstVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getFourFirstSegVideoData();
			fourFirstVideoData.setRecorded(mModel.getSegmentRecordState(6));
			// Each segment keeps the rotation the model stored for it when it was recorded.
			fourFirstVideoData.setRotation(mModel.getSegmentRotation(6));
			fourFirstVideoData.setFlip(mModel.getSegmentFlipMode(6));
			
			VideoData fourSecondVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getFourSecondSegVideoData();
			fourSecondVideoData.setRecorded(mModel.getSegmentRecordState(7));
			fourSecondVideoData.setRotation(mModel.getSegmentRotation(7));
			fourSecondVideoData.setFlip(mModel.getSegmentFlipMode(7));
			
			VideoData fourThirdVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getFourThirdSegVideoData();
			fourThirdVideoData.setRecorded(mModel.getSegmentRecordState(8));
			fourThirdVideoData.setRotation(mModel.getSegmentRotation(8));
			fourThirdVideoData.setFlip(mModel.getSegmentFlipMode(8));
			
			VideoData fourFourthVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getFourFourthSegVideoData();
			fourFourthVideoData.setRecorded(mModel.getSegmentRecordState(9));
			fourFourthVideoData.setRotation(mModel.getSegmentRotation(9));
			fourFourthVideoData.setFlip(mModel.getSegmentFlipMode(9));
			
		} else if(draftInsight.isSegmented()) {
			VideoData contextVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getContextVideoData();
			contextVideoData.setRecorded(mModel.getSegmentRecordState(1));
			contextVideoData.setRotation(mModel.getSegmentRotation(1));
			contextVideoData.setFlip(mModel.getSegmentFlipMode(1));
			
			VideoData keyPointsVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getKeyPointsVideoData();
			keyPointsVideoData.setRecorded(mModel.getSegmentRecordState(2));
			keyPointsVideoData.setRotation(mModel.getSegmentRotation(2));
			keyPointsVideoData.setFlip(mModel.getSegmentFlipMode(2));
			
			VideoData nextStepsVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getNextStepsVideoData();
			nextStepsVideoData.setRecorded(mModel.getSegmentRecordState(3));
			nextStepsVideoData.setRotation(mModel.getSegmentRotation(3));
			nextStepsVideoData.setFlip(mModel.getSegmentFlipMode(3));
			
		} else if(draftInsight.isDualSegmented()) {
			VideoData firstSegVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getFirstSegVideoData();
			firstSegVideoData.setRecorded(mModel.getSegmentRecordState(4));
			firstSegVideoData.setRotation(mModel.getSegmentRotation(4));
			firstSegVideoData.setFlip(mModel.getSegmentFlipMode(4));
			
			VideoData secondSegVideoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getSecondSegVideoData();
			secondSegVideoData.setRecorded(mModel.getSegmentRecordState(5));
			secondSegVideoData.setRotation(mModel.getSegmentRotation(5));
			secondSegVideoData.setFlip(mModel.getSegmentFlipMode(5));
			
		} else {
			VideoData videoData = ((ConcreteVideoInsightContent)draftInsight.getContent()).getFullContentVideoData();
			// The single video is marked recorded without asking the model. This method is reached
			// only from the save dialog, which appears only after at least one capture.
			videoData.setRecorded(true);
			videoData.setRotation(mModel.getSegmentRotation(0));
			videoData.setFlip(mModel.getSegmentFlipMode(0));
		}
		
		draftInsight = populateInsightFromModel(draftInsight);

		// The stored numeric user id becomes the author. With no stored id, the draft keeps
		// whatever author it already had.
		String currentUserId = UserConfig.getUserNumID(this);
		
		if (currentUserId != null) {
			int currentUserIdInt = Integer.parseInt(currentUserId);
			User author = new ConcreteUser.UserBuilder("").withId(currentUserIdInt).build();
			draftInsight.setAuthor(author);
		}
		
		
		InsightDAO insightDao = DAOFactory
				.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, this)
				.getInsightDAO();
		
		insightDao.createInsight(draftInsight);
	}
	}

	/**
	 * Copies each non-null meta screen value onto the insight. Circles, tags and categories are
	 * appended rather than replaced, which is why saveDraftInsight empties them first. Tags are
	 * rebuilt as ConcreteTag from each tag's id and text, and the gallery-picked flag is always
	 * copied.
	 */
	private Insight populateInsightFromModel(Insight insight) {

		if (mMetaModel.getInsightTitle() != null) {
			insight.setTitle(mMetaModel.getInsightTitle());
		}

		if (mMetaModel.getExpectedDescription() != null) {
			insight.setDescription(mMetaModel.getExpectedDescription());
		}

		if (mMetaModel.getExpectedLink() != null) {
			insight.setLink(mMetaModel.getExpectedLink());
		}

		if (mMetaModel.getSelectedMood() != null) {
			insight.setMood(mMetaModel.getSelectedMood());
		}

		if (mMetaModel.getThumbnailUri() != null) {
			insight.setThumbnailUri(mMetaModel.getThumbnailUri());
		}

		if (mMetaModel.getCircles() != null) {

			for (int i = 0; i < mMetaModel.getCircles().size(); i++) {
				insight.addCircle(mMetaModel.getCircles().get(i));
			}

		}

		if (mMetaModel.getTags() != null) {

			for (int i = 0; i < mMetaModel.getTags().size(); i++) {

				Tag tag = new ConcreteTag(mMetaModel.getTags().get(i).getId(),
						mMetaModel.getTags().get(i).getText().toString());
				insight.addTag(tag);
			}

		}
		if (mMetaModel.getCategoriesList() != null) {

			for (int i = 0; i < mMetaModel.getCategoriesList().size(); i++) {
				insight.addCategories(mMetaModel.getCategoriesList().get(i));
			}

		}
		insight.setIsThumbnailGalleryPicked(mMetaModel.isGalleryPicked());

		return insight;
	}
	

	
	/**
	 * Starts recording segment what, but only from preview status 0. For a draft, the record bar
	 * length is the template duration in seconds times 1000, read by the segment's position within
	 * its group: segment 8 reads index 2, so a duration of 30 gives 30000 ms. A new capture uses
	 * the duration the view passed in.
	 */
	@Override
	public void onStartRecorder(int what, int duration) {
		if (mModel.getStatus() == 0) {
			
			mModel.setStatus(1);
			
			// Paths for the whole group of what are created only on the first capture of a
			// session. Later segments reuse them, so re-recording a segment targets the same file
			// path.
			if (!mModel.isAtLeastOneVideoCaptured()) {
				initInsightVideoFilePaths(what);
			}
			
			hideTitlebarContent();
			String videoFilePath = selectVideoPath(what);
			
			mView.configureRecorder(videoFilePath);
			try {
				mView.startRecording(what);
			} catch (RuntimeException e) {
				// The recorder did not start, so the screen goes back to preview.
				mModel.setStatus(0);
				updateTitlebarContent();
				Toast.makeText(mContext, 
						mContext.getResources().getString(R.string.camera_not_supported), 
						Toast.LENGTH_LONG).show();
				return;
			}
			
			switch (what) {
			
			case 0:
				updateModelRecordState(0);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(0, mModel.getInsight().getTemplateDurationList().get(0)*1000);
				} else {
					updateViewRecordState(0, duration);
				}
				
				break;
				
			case 1:
				updateModelRecordState(1);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(1, mModel.getInsight().getTemplateDurationList().get(0)*1000);
				} else {
					updateViewRecordState(1, duration);
				}
				break;
				
			case 2:
				updateModelRecordState(2);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(2, mModel.getInsight().getTemplateDurationList().get(1)*1000);
				} else {
					updateViewRecordState(2, duration);
				}
				break;
				
			case 3:
				updateModelRecordState(3);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(3, mModel.getInsight().getTemplateDurationList().get(2)*1000);
				} else {
					updateViewRecordState(3, duration);
				}
				break;
				
			case 4:
				updateModelRecordState(4);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(4, mModel.getInsight().getTemplateDurationList().get(0)*1000);
				} else {
					updateViewRecordState(4, duration);
				}
				break;
				
			case 5:
				updateModelRecordState(5);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(5, mModel.getInsight().getTemplateDurationList().get(1)*1000);
				} else {
					updateViewRecordState(5, duration);
				}
				break;
				
			case 6:
				updateModelRecordState(6);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(6, mModel.getInsight().getTemplateDurationList().get(0)*1000);
				} else {
					updateViewRecordState(6, duration);
				}
				break;
				
			case 7:
				updateModelRecordState(7);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(7, mModel.getInsight().getTemplateDurationList().get(1)*1000);
				} else {
					updateViewRecordState(7, duration);
				}
				break;
				
			case 8:
				updateModelRecordState(8);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(8, mModel.getInsight().getTemplateDurationList().get(2)*1000);
				} else {
					updateViewRecordState(8, duration);
				}
				break;
				
			case 9:
				updateModelRecordState(9);
				if(mModel.getTrigger() == 1) {
					updateViewRecordState(9, mModel.getInsight().getTemplateDurationList().get(3)*1000);
				} else {
					updateViewRecordState(9, duration);
				}
				break;
			}
			
			// One second after the start, status moves from 1 to 2, and only from that point does
			// onStopRecorder accept a stop. If a failure or another handler has already changed
			// the status, the callback leaves it alone.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (mModel.getStatus() == 1) {
						mModel.setStatus(2);
					}
				}
			}, 1000L);
		}
	}
	
	private void updateViewRecordState(int what, int recordDuration) {
		mView.renderControls(mModel.getVideoSegments(), mModel.getLastUsedSegment());
		mView.renderRecordView(what);
		mView.startRecordMovingBar(recordDuration);
	}

	/**
	 * Marks the segment recorded at stage 1 and stores the front-camera flag as its flip mode and
	 * the camera orientation as its rotation. It also makes the segment the last used one.
	 * saveDraftInsight, the Next button and playback later read these slots.
	 */
	private void updateModelRecordState(int segmentId) {
		Logger.d(LogFor.HL_CAPTURE, TAG, "%s", "HlVideoCaptureActivity segmentId:" + segmentId);
		mModel.setSegmentRecordState(segmentId, true);
		mModel.setSegmentFlipMode(segmentId, mModel.isUsingFrontCamera());
		mModel.setSegmentStage(segmentId, 1);
		mModel.setSegmentRotation(segmentId, mView.getCameraOrientation());
		mModel.setLastUsedSegment(segmentId);
	}

	@Override
	public void onStopRecorder(int what) {
		// Recording can only be stopped at status 2, which onStartRecorder sets one second after
		// the start. A stop request at status 1 does nothing, so onPause moves status to 2 first.
		// Passing -1 for what means the last used segment.
		if(mModel.getStatus() == 2) {
			
			if (what == -1) {
				what = mModel.getLastUsedSegmentId();
			}
			
			mView.stopRecording();

			// Stage 2 marks a segment as recorded and idle, and the preview switches to its
			// second-stage view.
			mModel.setSegmentStage(what, 2);
			mModel.setLastUsedSegment(what);
			mView.renderControls(mModel.getVideoSegments(), mModel.getLastUsedSegment());
			mView.renderSecondStagePreviewView();
			updateTitlebarContent();
			mModel.setStatus(0);
		}
	}

	/**
	 * Plays a segment, but only from preview status 0. The camera is released first, and the
	 * chosen segment becomes the last used one, which configurePlayerAndStartPlayback reads. An id
	 * outside 0 to 9 changes no stage, so the previously last used segment plays.
	 */
	@Override
	public void onStartPlayback(int what) {
		if(mModel.getStatus() == 0) {
			
			mModel.setStatus(3);
			
			hideTitlebarContent();
			mView.stopPreview();
			mView.closeCamera();
			
			switch (what) {
			case 0:
				updateModelPlaybackState(0);
				break;
			case 1:
				updateModelPlaybackState(1);
				break;
			case 2:
				updateModelPlaybackState(2);
				break;
			case 3:
				updateModelPlaybackState(3);
				break;
			case 4:
				updateModelPlaybackState(4);
				break;
			case 5:
				updateModelPlaybackState(5);
				break;
			case 6:
				updateModelPlaybackState(6);
				break;
			case 7:
				updateModelPlaybackState(7);
				break;
			case 8:
				updateModelPlaybackState(8);
				break;
			case 9:
				updateModelPlaybackState(9);
				break;
			}
			
			updateViewPlaybackState(what);
			
			// If the texture is not ready yet, onPlaybackTextureViewAvailable starts playback once
			// it becomes available.
			if (mView.isPlayerSurfaceAvailable()) {
				configurePlayerAndStartPlayback();
			}
		}
	}

	@Override
	public void onPlaybackTextureViewAvailable() {
		configurePlayerAndStartPlayback();
	}
	
	/**
	 * Plays the last used segment's file, passing along the flip mode that was stored when the
	 * segment was recorded.
	 */
	private void configurePlayerAndStartPlayback() {
		int what = mModel.getLastUsedSegmentId();
		String videoFilePath = selectVideoPath(what);
		mView.configurePlayer(videoFilePath, mModel.getSegmentFlipMode(what));
		mView.startPlayback();
		mView.enablePlaybackProgressBar();
	}

	private void updateModelPlaybackState(int segmentId) {
		mModel.setSegmentStage(segmentId, 3);
		mModel.setLastUsedSegment(segmentId);
	}

	private void updateViewPlaybackState(int what) {
		mView.renderControls(mModel.getVideoSegments(), mModel.getLastUsedSegment());
		mView.renderPlaybackView(what);
	}

	/**
	 * Acts only at status 3, and -1 means the last used segment. The camera and preview are
	 * reopened, playback stops, and the segment returns to stage 2 with the status back at
	 * preview.
	 */
	@Override
	public void onStopPlayback(int what) {
		if(mModel.getStatus() == 3) {
			
			if (what == -1) {
				what = mModel.getLastUsedSegmentId();
			}
			
			mView.openCamera();
			mView.startPreview();
			
			mView.stopPlayback();
			mModel.setSegmentStage(what, 2);
			mModel.setLastUsedSegment(what);
			mView.renderControls(mModel.getVideoSegments(), mModel.getLastUsedSegment());
			mView.renderSecondStagePreviewView();
			updateTitlebarContent();
			mModel.setStatus(0);
			
		}
	}

	/**
	 * The model's camera flag is flipped first, the view switches to the matching camera, and then
	 * the preview restarts.
	 */
	@Override
	public void onSwitchCamera() {
		mModel.setUsingFrontCamera(!mModel.isUsingFrontCamera());
		if (mModel.isUsingFrontCamera()) {
			mView.useFrontCamera();
		} else {
			mView.useBackCamera();
		}
		mView.startPreview();
	}
	
	/**
	 * Creates file paths through FileUtils.initFile with fixed names for every segment in the
	 * group of what. Id 0 gets one file, 6 to 9 get four, 1 to 3 get three, and 4 and 5 get two.
	 * Any other id creates nothing.
	 */
	private void initInsightVideoFilePaths(int what) {
		if(what == 0) {
			String fullContentVideoFilePath = FileUtils.initFile(this, Constants.HL_MERGED_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			mModel.setInsightVideoContent(fullContentVideoFilePath);
		} else if(what == 6 || 
				what == 7 ||
				what == 8 || 
				what == 9) {
			String fourFirstVideoFilePath = FileUtils.initFile(this, Constants.HL_FOUR_FIRST_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			String fourSecondVideoFilePath = FileUtils.initFile(this, Constants.HL_FOUR_SECOND_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			String fourThirdVideoFilePath = FileUtils.initFile(this, Constants.HL_FOUR_THIRD_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			String fourFourthVideoFilePath = FileUtils.initFile(this, Constants.HL_FOUR_FOURTH_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			mModel.setInsightVideoContent(fourFirstVideoFilePath, fourSecondVideoFilePath, fourThirdVideoFilePath, fourFourthVideoFilePath);
		} else if(what == 1 ||
				what == 2 ||
				what == 3) {
			String contextVideoFilePath = FileUtils.initFile(this, Constants.HL_CONTEXT_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			String keyPointsVideoFilePath = FileUtils.initFile(this, Constants.HL_KEY_POINTS_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			String nextStepsFilePath = FileUtils.initFile(this, Constants.HL_NEXT_STEPS_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			mModel.setInsightVideoContent(contextVideoFilePath, keyPointsVideoFilePath, nextStepsFilePath);
		} else if(what == 4 ||
				what == 5) {
			String firstSegVideoFilePath = FileUtils.initFile(this, Constants.HL_FIRST_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			String secondSegVideoFilePath = FileUtils.initFile(this, Constants.HL_SECOND_VIDEO_FILE_NAME, Constants.HL_VIDEO_FILE_EXTENSION).getAbsolutePath();
			mModel.setInsightVideoContent(firstSegVideoFilePath, secondSegVideoFilePath);
		}
	}
	
	/**
	 * Maps a segment id to its file path in the model. An id outside 0 to 9 returns null.
	 */
	private String selectVideoPath(Integer whatIsRecorded) {
		
		String videoFilePath = null;
		
		if (whatIsRecorded == 0) {
			videoFilePath = mModel.getFullContentVideoFilePath();
		} else if (whatIsRecorded == 1) {
			videoFilePath = mModel.getContextVideoFilePath();
		} else if (whatIsRecorded == 2) {
			videoFilePath = mModel.getKeyPointsVideoFilePath();
		} else if (whatIsRecorded == 3) {
			videoFilePath = mModel.getNextStepsVideoFilePath();
		} else if (whatIsRecorded == 4) {
			videoFilePath = mModel.getFirstSegVideoFilePath();
		} else if (whatIsRecorded == 5) {
			videoFilePath = mModel.getSecondSegVideoFilePath();
		} else if (whatIsRecorded == 6) {
			videoFilePath = mModel.getFourFirstSegVideoFilePath();
		} else if (whatIsRecorded == 7) {
			videoFilePath = mModel.getFourSecondSegVideoFilePath();
		} else if (whatIsRecorded == 8) {
			videoFilePath = mModel.getFourThirdSegVideoFilePath();
		} else if (whatIsRecorded == 9) {
			videoFilePath = mModel.getFourFourthSegVideoFilePath();
		}
			
		return videoFilePath;
	}
	
	/**
	 * Used while recording or playback is running, before the stop handlers restore the bar
	 * through updateTitlebarContent.
	 */
	private void hideTitlebarContent() {
		toggleStoryboardSelectionButtonVisibility(true);
		toggleViewVisibility(true,true, false);
	}
	
	/**
	 * Sets the title bar state from whether the model reports the capture as ready. It runs after
	 * each stop, so the bar follows the segments recorded so far.
	 */
	private void updateTitlebarContent() {
		if (mModel.isInsightCaptureReady()) {
			toggleViewVisibility(false, false, false);
		} else {
			toggleViewVisibility(false, true, false);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 100 from the meta screen clears all three shared models and closes this
		// screen. Any other result leaves the capture open.
		switch (resultCode) {
		
			case 100:
				clearMetaModel();
				mDynamicsModel.clearDynamicsModel();
				mSalesforceModel.clearSalesforceModel();
				finish();
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void clearMetaModel() {
		mMetaModel.clearMetaModel();
	}

	protected View getActivityView() {
		return null;
	}

	/**
	 * Falls back to the default skin color from resources when no theme is stored in SystemConfig.
	 */
	@Override
	public void applyBackgroundTheme() {
		ThemeDetails themeDetails = SystemConfig.getTheme(this);
		int skinColor;
		if (themeDetails == null) {
			skinColor = getResources().getColor(R.color.default_skin_color);
		} else {
			skinColor = themeDetails.getTheme().getSkinColor();
		}
		mView.applyBackgroundTheme(skinColor);
	}
	
	/**
	 * Shows a dialog that cannot be cancelled. Its OK button dismisses it and then runs the back
	 * handling, which either finishes or offers to save a draft.
	 */
	public void alert(Context context, String message, String title) {

		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		
		bld.setTitle(title);
		bld.setMessage(message);
		bld.setNeutralButton(context.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onBackPressed();
					}
				});
		
		bld.setCancelable(false);
		bld.create().show();
	}
	
	/**
	 * The front camera failed, so the model falls back to the back camera flag and a toast tells
	 * the user.
	 */
	@Override
	public void onFrontCameraFailed() {
		mModel.setUsingFrontCamera(false);
		Toast.makeText(mContext, 
				mContext.getResources().getString(R.string.camera_not_supported), 
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The back camera failed, so the model switches to the front camera flag and a toast tells the
	 * user.
	 */
	@Override
	public void onBackCameraFailed() {
		mModel.setUsingFrontCamera(true);
		Toast.makeText(mContext, 
				mContext.getResources().getString(R.string.camera_not_supported), 
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The view reports which camera it is actually using, and the model's flag is set to match.
	 */
	@Override
	public void onUpdateModel(boolean flag) {
		mModel.setUsingFrontCamera(flag);
	}
	
	/**
	 * Each call starts a new thread that fetches the custom templates. Nothing joins the thread or
	 * checks its result.
	 */
	private void updateTemplateDetails() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				FetchTemplateController mFetchTemplatesController = new FetchTemplateController(mContext);
				mFetchTemplatesController.fetchCustomTemplates();
			}
		});
		t.start();
	}
	
	/**
	 * Writes fresh template path, name and duration lists onto the capture model's insight. A
	 * draft copies its own lists. A new capture takes each segment of the last used template in
	 * order, using the segment's image URL as the file path entry.
	 */
	private void populateLastUsedTempalteDetails(Insight draftInsight, CustomTemplates mLastUsedTemplate) {
		ArrayList<String> mTemplateFilePathList = new ArrayList<String>();
		ArrayList<String> mTemplateNameList = new ArrayList<String>();
		ArrayList<Integer> mTemplateDurationList = new ArrayList<Integer>();
		
		if(mModel.getTrigger() == 1) {
			mTemplateFilePathList.addAll(draftInsight.getTemplateFilePathList());
			mTemplateNameList.addAll(draftInsight.getTemplateNameList());
			mTemplateDurationList.addAll(draftInsight.getTemplateDurationList());
		} else {		
				for ( int i = 0; i < mLastUsedTemplate.getTemplateSegmentList().size(); i++) {
					mTemplateFilePathList.add(mLastUsedTemplate.getTemplateSegmentList().get(i).getTemplateImageUrl());
					mTemplateDurationList.add(mLastUsedTemplate.getTemplateSegmentList().get(i).getTemplateDuration());
					mTemplateNameList.add(mLastUsedTemplate.getTemplateSegmentList().get(i).getTemplateTitle());
				}				
		}
		
		mModel.getInsight().setTemplateFilePathList(mTemplateFilePathList);
		mModel.getInsight().setTemplateNameList(mTemplateNameList);
		mModel.getInsight().setTemplateDurationList(mTemplateDurationList);
	
	}
	
}
