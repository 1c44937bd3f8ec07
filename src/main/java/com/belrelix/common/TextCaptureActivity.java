/*
 * Runs the text capture screen for an insight, either as one free-text field or as three segments
 * (context, key points, next steps) that share a single EditText. One CaptureTextWatcher enforces
 * a word limit for the active segment, copies the field into that segment's string and updates the
 * progress label, the storyboard toggle and the Next state. selectUserInputLayout switches
 * segments by reconfiguring the watcher and loading that segment's saved string into the field.
 * Next packs the strings into the insight and opens MetaScreenActivity. Back either closes at once
 * or offers to discard the text or save it as a local draft; afterwards the meta, Dynamics and
 * Salesforce models are cleared.
 */
package com.belrelix.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrelix.crm.dynamics.DynamicsModel;
import com.belrelix.crm.salesforce.SalesforceModel;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteTag;
import com.belrelix.domain.ConcreteTextInsightContent;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightContent;
import com.belrelix.domain.Tag;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.domain.User;
import com.belrelix.meta.MetaScreenActivity;
import com.belrelix.meta.MetaScreenModel;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.Constants;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.R;

/**
 * Expects its layout to contain the edit field, progress label, segment bar and storyboard toggle
 * looked up in initUIElements; clicks are dispatched by view id in onClick.
 */
public class TextCaptureActivity extends BaseViewActivity
		implements View.OnClickListener {
	/**
	 * Set when the save-to-draft dialog opens, so a second back press does not stack another
	 * dialog; only the discard button resets it.
	 */
	private boolean isShowing = false;
	private EditText etAddText;
	/**
	 * Stops repeated Next taps from launching the meta screen twice; onResume clears it when this
	 * screen is shown again.
	 */
	private boolean nextClicked = false;

	/**
	 * Text for each segment, kept while the single EditText shows only one of them; they start as
	 * "" and null content maps to "", so the isEmpty checks need no null test.
	 */
	private String fullContentText = "";
	private String contextText = "";
	private String keyPointsText = "";
	private String nextStepsText = "";

	private TextView tvAddTextProgress;
	/**
	 * The insight being captured: the draft from the intent, or one built in onResume when none
	 * was passed. Next and the draft paths write into it.
	 */
	public Insight mInsight;
	public boolean isSegmentedSelected;
	/**
	 * Segment ids, passed as-is to setSegmentConfiguration and selectUserInputLayout.
	 */
	public static final int FULL_CONTENT_ID = 0;
	public static final int CONTEXT_ID = 1;
	public static final int KEY_POINTS_ID = 2;
	public static final int NEXT_STEPS_ID = 3;

	private View threeSegmentCategoryLayout;
	private Button contextBtn, keyPointsBtn, nextStepsBtn;
	/**
	 * One watcher instance serves every segment. Its segment id and limit are swapped by
	 * setSegmentConfiguration, so the watcher is never replaced. It starts on FULL_CONTENT_ID (0).
	 */
	private CaptureTextWatcher textWatcher = new CaptureTextWatcher(0);
	/**
	 * Word limits: 150 for full content, and 30 + 90 + 30 = 150 across the three segments.
	 */
	private final int MAXIMUM_WORD_COUNT = 150;
	private final int MAXIMUM_WORD_COUNT_CONTEXT = 30;
	private final int MAXIMUM_WORD_COUNT_KEY_POINTS = 90;
	private final int MAXIMUM_WORD_COUNT_NEXT_STEPS = 30;
	private MetaScreenModel mMetaModel;
	private DynamicsModel mDynamicsModel;
	private SalesforceModel mSalesforceModel;
	private Context mContext;
	/**
	 * Chooses what the dialog's discard and save buttons do; TRIGGER_DRAFT_PREVIEW also deletes
	 * the stored draft. It stays TRIGGER_CAPTURE (0, the int default) unless onCreate received
	 * extras.
	 */
	public static final int TRIGGER_CAPTURE = 0, TRIGGER_DRAFT_PREVIEW = 1;
	private int trigger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_text);
		mContext = this;
		initUIElements();
		setLstnrs();
		// Shared singletons that the draft methods read back. onCreate fills them from a draft,
		// and each path that calls finish clears them first.
		mMetaModel = MetaScreenModel.getInstance();
		mDynamicsModel = DynamicsModel.getInstance();
		mSalesforceModel = SalesforceModel.getInstance();

		// Any extras bundle is treated as an opened draft. The parcelable under "draft" is cast to
		// ConcreteInsight and loaded into the three models.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			mInsight = (ConcreteInsight)bundle.getParcelable("draft");
			trigger = TRIGGER_DRAFT_PREVIEW;
			mMetaModel.populateModel(mInsight);
			mDynamicsModel.populateDynamics(mInsight);
			mSalesforceModel.populateSalesforce(mInsight);
		}
		// Must run after initUIElements, because it toggles the segment bar and fills the
		// EditText.
		initState();
	}
	/**
	 * For a new capture, the mode comes from the stored user setting and the screen opens on
	 * Context when segmented. For a draft, the mode comes from the insight and its content is
	 * copied in, with null parts mapped to "".
	 */
	private void initState(){
		if(mInsight == null)
		{
			isSegmentedSelected = UserConfig.getStoryBoardTemplate(this);
			toggleStoryboardSettingsLayout(isSegmentedSelected);
			setTopBarProberties();
			if (isSegmentedSelected){
				//Default view is only Context
				selectUserInputLayout(CONTEXT_ID);
			}
		}else{
			isSegmentedSelected = mInsight.isSegmented();
			toggleStoryboardSettingsLayout(isSegmentedSelected);
			setTopBarProberties();

			InsightContent insightContent = mInsight.getContent();
			if (isSegmentedSelected) {

				contextText = insightContent.getContext() == null ? "" : insightContent.getContext();
				keyPointsText = insightContent.getKeyPoints() == null ? "" : insightContent.getKeyPoints();
				nextStepsText = insightContent.getNextSteps() == null ? "" : insightContent.getNextSteps();
				// Each segment is loaded in turn, so its text passes through the watcher under
				// that segment's limit and is stored back, trimmed if too long. Context goes last,
				// so it is the segment left on screen with its count in the progress label.
				selectUserInputLayout(NEXT_STEPS_ID);
				selectUserInputLayout(KEY_POINTS_ID);
				selectUserInputLayout(CONTEXT_ID);
			} else {
				fullContentText = insightContent.getFullContent() == null ? "" : insightContent.getFullContent();;
				selectUserInputLayout(FULL_CONTENT_ID);
			}
		}

	}

	/**
	 * Sets the title and a Next action on the right, and sets the storyboard toggle's checked
	 * state to match isSegmentedSelected.
	 */
	private void setTopBarProberties() {
		setTitle(getResources().getString(R.string.capture_title));
		setSubtitle(null);
		this.setRightTextWithIcon(getResources().getString(R.string.next),
				getResources().getDrawable(R.drawable.ic_next_selector), R.drawable.ic_next_selector);
		toggleViewVisibility(false, true, false);
		toggleStoryboardSelectionButtonVisibility(false);
		ToggleButton storyboardSelectionButton = (ToggleButton) findViewById(R.id.story_board_settings_selection_btn);
		storyboardSelectionButton.setChecked(isSegmentedSelected);
	}

	/**
	 * Called in onCreate before initState, so the watcher is attached and the field starts in
	 * full-content mode before any stored mode is applied.
	 */
	private void setLstnrs() {

		selectUserInputLayout(FULL_CONTENT_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.tv_leftText:
			onBackButtonpressed();
			break;


		// Next builds fresh content from the saved segment strings, not from the EditText. It then
		// launches MetaScreenActivity with request code 100. mInsight is set by this point,
		// because onResume creates one before the first tap.
		case R.id.tv_rightText:
			if (!nextClicked) {
				nextClicked = true;
				// Display next icon selector and disabled Send and Link
				// buttons.
				toggleViewVisibility(false, true, false);
				hideKeyboard();
				InsightContent insightContent;
				String addedText;
				if(isSegmentedSelected){
					insightContent = new ConcreteTextInsightContent(contextText, keyPointsText, nextStepsText);
					// In segmented mode the preview text is the three segments joined by
					// TextFormatUtils; in full mode it is the text as typed.
					addedText = TextFormatUtils.formatSegmentedText(this, contextText, keyPointsText, nextStepsText);
				}else{
					insightContent = new ConcreteTextInsightContent(fullContentText);
					addedText = fullContentText;
				}
				mInsight.setContent(insightContent);
				Intent launchMetaTextCaptureActivity = new Intent(this,
						MetaScreenActivity.class);
				launchMetaTextCaptureActivity.putExtra(
						Constants.HL_INSIGHT_OBJECT,
						mInsight);
				launchMetaTextCaptureActivity.putExtra(
						"metaScreen", "TEXT");
				launchMetaTextCaptureActivity.putExtra(
						"addedText", addedText);

				startActivityForResult(launchMetaTextCaptureActivity, 100);

			}

			break;
		// Switching mode stores the choice and reloads the field. In segmented mode the selected
		// segment button is kept, with Context as the fallback when none is selected. Reloading
		// runs the text through the watcher under the new limit, while text in the other mode's
		// strings is left as it is.
		case R.id.story_board_settings_selection_btn:
			isSegmentedSelected = ((ToggleButton) v).isChecked();
			toggleStoryboardSettingsLayout(isSegmentedSelected);
			UserConfig.storeStoryBoardTemplate(this,isSegmentedSelected);
			if (!isSegmentedSelected){
				selectUserInputLayout(FULL_CONTENT_ID);
			}
			else {
				if (isSegmentedSelected && !(contextBtn.isSelected() || keyPointsBtn.isSelected() || nextStepsBtn.isSelected())) {
					selectUserInputLayout(CONTEXT_ID);
				} else {
					if (contextBtn.isSelected()) {
						selectUserInputLayout(CONTEXT_ID);
					} else if (keyPointsBtn.isSelected()) {
						selectUserInputLayout(KEY_POINTS_ID);
					} else if (nextStepsBtn.isSelected()) {
						selectUserInputLayout(NEXT_STEPS_ID);
					}
				}
			}
			break;
		case R.id.btn_context_segment:
			selectUserInputLayout(CONTEXT_ID);
			break;
		case R.id.btn_key_points_segment:
			selectUserInputLayout(KEY_POINTS_ID);
			break;
		case R.id.btn_next_steps_segment:
			selectUserInputLayout(NEXT_STEPS_ID);
			break;
		default:
			break;

		}
	}

	private void onBackButtonpressed() {
		// In segmented mode all three segments are checked, otherwise the text in the field. When
		// it is empty, the screen closes without the save-to-draft dialog.
		if (isSegmentedSelected ? (contextText.isEmpty() && keyPointsText.isEmpty() && nextStepsText.isEmpty())
				: etAddText.getText().toString().equalsIgnoreCase("")){
			//Log event analytics
			AnalyticsUtils.logEndPublishText(mContext, isSegmentedSelected, true, false);
			hideKeyboard();
			// The models are singletons, so clearing them keeps this capture's metadata out of the
			// next one.
			clearMetaModel();
			mDynamicsModel.clearDynamicsModel();
			mSalesforceModel.clearSalesforceModel();
			finish();
		}
		else			
			if (!isShowing) {
				showAlertToSaveToDraft();

			}
	}

	/**
	 * The hardware back key takes the same path as the top bar's left text.
	 */
	@Override
	public void onBackPressed() {
		onBackButtonpressed();
	}


	/**
	 * Runs on every change to the shared field. It counts words, trims input past the active
	 * limit, stores the text in the active segment's string and updates the label, toggle and Next
	 * state.
	 */
	public class CaptureTextWatcher implements TextWatcher {

		private int wordLength = 0;
		private int maximumWordCount = 0;
		/**
		 * Segment the watcher writes to; -1 only until the constructor configures it.
		 */
		private int segmentId = -1;

		public CaptureTextWatcher(int s) {
			setSegmentConfiguration(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Runs of whitespace collapse to one space before splitting, so "a   b\n c" counts as
			// 3 words. A blank field still splits into one empty word (wordLength 1); the length
			// test further down handles that case.
			String inputText = s.toString();
			String singleWhitespacedInput = inputText.replaceAll("\\s+", " ").trim();
			String[] words = singleWhitespacedInput.split(" ");
			wordLength = words.length;
			// At exactly the limit, a trailing space is deleted so a further word cannot be
			// started. For example, with a limit of 30, a space typed after the 30th word is
			// removed. The deletion edits the Editable and re-enters this method.
			if (wordLength == maximumWordCount) {
				if (inputText.charAt(inputText.length()-1) == ' ') {
					etAddText.getText().delete(inputText.length()-1, inputText.length());
				}
			}else if(wordLength > maximumWordCount){
				StringBuffer newtext = new StringBuffer();
				for (int i = 0; i < maximumWordCount; i++) {
					newtext.append(words[i]);
					if (i<maximumWordCount)
						newtext.append(" ");
				}
				etAddText.setText(newtext);
				wordLength = maximumWordCount;
				tvAddTextProgress
						.setText(TextUtils.concat("" + wordLength, "/",
								Integer.toString(maximumWordCount) + " ", getResources().getString(
										R.string.recommended_words)));
				// Puts the cursor back at the end after the replacement.
				etAddText.setSelection(etAddText.getText().length());
			}
			// Reads the field back rather than using s, so the stored text is the trimmed result.
			saveText(etAddText.getText().toString());
			boolean shouldDisplay = false;
			// The storyboard toggle is shown once any segment or the full text holds something,
			// including strings from the mode not on screen.
			if (!fullContentText.isEmpty() || !contextText.isEmpty() || !keyPointsText.isEmpty() || !nextStepsText.isEmpty()){
				shouldDisplay = true;
			}
			toggleStoryboardSelectionButtonVisibility(shouldDisplay);

			// A blank field shows only the limit, for example "30 " plus the recommended-words
			// text; otherwise it shows count over limit, such as "12/30 ".
			if (singleWhitespacedInput.length() == 0) {
				tvAddTextProgress.setText(TextUtils
						.concat(Integer.toString(maximumWordCount)
								+ " ", getResources().getString(
										R.string.recommended_words)));
				toggleViewVisibility(false, true, false);
			} else {
				tvAddTextProgress.setText(TextUtils.concat("" + wordLength, "/",
						Integer.toString(maximumWordCount) + " ", getResources().getString(
								R.string.recommended_words)));
				// In segmented mode Next gets the same toggleViewVisibility arguments as a blank
				// field until all three segments have text. In full mode, non-blank text in this
				// field is enough.
				if (!isSegmentedSelected){
					toggleViewVisibility(false, false, false);
				} else if (contextText.isEmpty() || keyPointsText.isEmpty() || nextStepsText.isEmpty()) {
					toggleViewVisibility(false, true, false);
				} else if (!contextText.isEmpty() && !keyPointsText.isEmpty() && !nextStepsText.isEmpty()) {
					toggleViewVisibility(false, false, false);
				}
			}
		}

		/**
		 * Routes the text to the active segment's string; any other id stores nothing.
		 */
		private void saveText(String text) {
			if (segmentId == FULL_CONTENT_ID)
				fullContentText = text;
			else if (segmentId == CONTEXT_ID)
				contextText = text;
			else if (segmentId == KEY_POINTS_ID)
				keyPointsText = text;
			else if (segmentId == NEXT_STEPS_ID)
				nextStepsText = text;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		/**
		 * Sets the target segment and its word limit together. An id outside 0–3 changes the id
		 * but keeps the previous limit.
		 */
		public void setSegmentConfiguration(int s) {
			segmentId = s;
			if (s == FULL_CONTENT_ID) {
				maximumWordCount = MAXIMUM_WORD_COUNT;
			} else if (s == CONTEXT_ID) {
				maximumWordCount = MAXIMUM_WORD_COUNT_CONTEXT;
			} else if (s == KEY_POINTS_ID) {
				maximumWordCount = MAXIMUM_WORD_COUNT_KEY_POINTS;
			} else if (s == NEXT_STEPS_ID) {
				maximumWordCount = MAXIMUM_WORD_COUNT_NEXT_STEPS;
			}
		}
	}
	
	/**
	 * Switches the shared EditText to segment s: reconfigure the watcher, mark the matching
	 * button, then load that segment's saved string. The watcher is configured before setText, so
	 * the loaded text is counted and stored under the new segment rather than the old one. It ends
	 * with the cursor at the end.
	 */
	private void selectUserInputLayout(int s){
		textWatcher.setSegmentConfiguration(s);
		if (s == FULL_CONTENT_ID) {
			etAddText.addTextChangedListener(textWatcher);
			etAddText.setText(fullContentText);
		} else if (s == CONTEXT_ID) {
			selectOnlyContextBtn();
			etAddText.addTextChangedListener(textWatcher);
			etAddText.setText(contextText);
		} else if (s == KEY_POINTS_ID) {
			selectOnlyKeyPointsBtn();
			etAddText.addTextChangedListener(textWatcher);
			etAddText.setText(keyPointsText);
		} else if (s == NEXT_STEPS_ID) {
			selectOnlyNextStepsBtn();
			etAddText.addTextChangedListener(textWatcher);
			etAddText.setText(nextStepsText);
		}
		int pos = etAddText.getText().length();
		etAddText.setSelection(pos, pos);
	}

	

	/**
	 * Also logs the mode to analytics on every call, including the calls made from initState.
	 */
	private void toggleStoryboardSettingsLayout(boolean isSegmentedSelected) {
		//Log analytics
		AnalyticsUtils.logStoryboardOptionChanged(mContext, isSegmentedSelected);

		if (isSegmentedSelected) {
			threeSegmentCategoryLayout.setVisibility(View.VISIBLE);
		} else {
			threeSegmentCategoryLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Function to clear meta Screen Model 
	 */
	private void clearMetaModel() {
		this.mMetaModel.clearMetaModel();

	}

	/**
	 * Function to show Alert dialog while leaving current activity
	 */

	private void showAlertToSaveToDraft() {
		// The dialog cannot be cancelled, so the user must choose discard or save.
		isShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.text_capture_title));
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(
				R.string.alert_msg_cnf_capture_cancel));
		// Discard: a draft opened from storage is deleted together with its files (sweepFiles
		// true); a new capture is only logged and closed.
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (trigger) {
							case TRIGGER_CAPTURE:
								AnalyticsUtils.logEndPublishText(mContext, isSegmentedSelected, true, false);
								break;
							case TRIGGER_DRAFT_PREVIEW:
								deleteDraftInsight(true);
								AnalyticsUtils.logEndPublishText(mContext, isSegmentedSelected, true, false);
								break;
							default:
								break;
						}
						clearMetaModel();
						mDynamicsModel.clearDynamicsModel();
						mSalesforceModel.clearSalesforceModel();
						finish();
						isShowing = false;
					}

				});
		// Save: a draft preview deletes the stored record without its files, then saves the
		// current state; a new capture is only saved.
		builder.setPositiveButton(getResources().getString(R.string.save_draft),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (trigger){
							case TRIGGER_CAPTURE:
								saveDraftInsight();
								AnalyticsUtils.logEndPublishText(mContext, isSegmentedSelected, false, true);
								break;
							case TRIGGER_DRAFT_PREVIEW:
								deleteDraftInsight(false);
								saveDraftInsight();
								AnalyticsUtils.logEndPublishText(mContext, isSegmentedSelected, false, true);
								break;
							default:
								break;
						}
						mDynamicsModel.clearDynamicsModel();
						mSalesforceModel.clearSalesforceModel();
						clearMetaModel();
						finish();
					}
				});
		builder.show();

	}

	/**
	 * Prefers the insight held by the meta model and falls back to mInsight. It deletes that
	 * insight from the local database, passing sweepFiles straight to the DAO.
	 */
	private void deleteDraftInsight(boolean sweepFiles) {
		Insight draftInsight = null;
		if(mMetaModel != null){
			draftInsight = mMetaModel.getInsight();
		}
		if(draftInsight == null){
			draftInsight = mInsight;
		}
		DAOFactory dao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, this);
		InsightDAO dbInsightDAO = dao.getInsightDAO();
		dbInsightDAO.deleteInsight(draftInsight, sweepFiles);
	}

	/**
	 * Function to initialize UI elements
	 */
	private void initUIElements() {
		etAddText = (EditText) findViewById(R.id.et_add_text);
		tvAddTextProgress = (TextView) findViewById(R.id.tv_add_text_progress);
		threeSegmentCategoryLayout = findViewById(R.id.three_segment_category_layout);
		contextBtn = (Button) findViewById(R.id.btn_context_segment);
		keyPointsBtn = (Button) findViewById(R.id.btn_key_points_segment);
		nextStepsBtn = (Button) findViewById(R.id.btn_next_steps_segment);

		FontUtils.setButtonFont(this,FontUtils.FONT_ROBOTO_LIGHT,contextBtn,keyPointsBtn,nextStepsBtn);
		FontUtils.setTextViewFont(this,FontUtils.FONT_ROBOTO_LIGHT,tvAddTextProgress);

		// The starting label matches MAXIMUM_WORD_COUNT for the full-content start; the watcher
		// replaces it on the first text change.
		tvAddTextProgress.setText(TextUtils.concat("150 ", getResources()
				.getString(R.string.recommended_words)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on the result code, not the request code. A result of 100 from the meta
		// screen closes this screen as well and clears the meta, Dynamics and Salesforce models.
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

	/**
	 * Runs on first show and on return from the meta screen. After a Next round trip it resets the
	 * Next state, then logs the start of capture, focuses the field and opens the keyboard. An
	 * insight with an author built from "demo" and an empty circle is created only when mInsight
	 * is still null, so an opened draft is kept.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (nextClicked) {
			nextClicked = false;
			toggleViewVisibility(false, false, false);
		}
		//Log Analytics
		AnalyticsUtils.logStartPublishText(mContext, isSegmentedSelected);

		requestEditTextFocusAndShowKeyboard();

		InsightContent insightContent;
		if (isSegmentedSelected) {
			insightContent = new ConcreteTextInsightContent(contextText, keyPointsText, nextStepsText);
		}else{
			insightContent = new ConcreteTextInsightContent(fullContentText);
		}

		User author = new ConcreteUser.UserBuilder("demo").build();
		Circle circle = new ConcreteCircle.CircleBuilder("",false).build();

		if(mInsight == null){

			mInsight = new ConcreteInsight.InsightBuilder(
					author,
					"",
					circle,
					insightContent
			).build();
		}
	}

	/**
	 * Takes the meta model's insight or mInsight and empties its circles, tags and categories. It
	 * marks the insight as a draft and writes only the current mode's strings into its content. It
	 * then refills metadata from the meta model and the CRM selections and inserts the result
	 * through the local-database DAO.
	 */
	private void saveDraftInsight() {
		Insight draftInsight = null;
		if(mMetaModel != null){
			draftInsight = mMetaModel.getInsight();
		}
		if(draftInsight == null){
			draftInsight = mInsight;
		}

		if(draftInsight == null){
			Logger.e(Logger.LogFor.HL_CAPTURE, "TextCapture", "%s", "The draft insight is null");
			return;
		}else{
			// Removes index 0 once per original entry, because the list shrinks with each removal.
			int size = draftInsight.getCircles().size();
			for (int k = 0; k<size; k++){
				draftInsight.removeCircle(draftInsight.getCircles().get(0));
			}
			size = draftInsight.getTags().size();
			for (int k = 0; k<size; k++){
				draftInsight.removeTag(draftInsight.getTags().get(0));
			}
			size = draftInsight.getCategories().size();
			for (int k = 0; k<size; k++){
				draftInsight.removeCategories(draftInsight.getCategories().get(0));
			}

			draftInsight.setDraft(true);

			if (isSegmentedSelected){
				draftInsight.getContent().setContext(contextText);
				draftInsight.getContent().setKeyPoints(keyPointsText);
				draftInsight.getContent().setNextSteps(nextStepsText);
			}else {
				draftInsight.getContent().setFullContent(fullContentText);
			}

			draftInsight = populateInsightFromModel(draftInsight);

			// When a user id is stored, the author becomes a user with that numeric id; parseInt
			// throws if the stored value is not an integer.
			String currentUserId = UserConfig.getUserNumID(this);
			if (currentUserId != null) {
				int userId = Integer.parseInt(currentUserId);
				User author = new ConcreteUser.UserBuilder("").withId(userId).build();
				draftInsight.setAuthor(author);
			}
			// Dynamics, then Salesforce, account, contact and opportunity ids and names (plus the
			// Salesforce chatter group) are copied onto the draft, each behind its own != "" test.
			if (mDynamicsModel.getSelectedAccountId() != ""){
				draftInsight.setDynamicsAccountId(mDynamicsModel.getSelectedAccountId());
			}
			if(mDynamicsModel.getSelectedContactId() != ""){
				draftInsight.setDynamicsContactId(mDynamicsModel.getSelectedContactId());
			}
			if(mDynamicsModel.getSelectedOpportunityId() != ""){
				draftInsight.setDynamicsOpportnunityId(mDynamicsModel.getSelectedOpportunityId());
			}
			if(mDynamicsModel.getSelectedAccountName() != ""){
				draftInsight.setDynamicsAccountName(mDynamicsModel.getSelectedAccountName());
			}
			if(mDynamicsModel.getSelectedContactName() != ""){
				draftInsight.setDynamicsContactName(mDynamicsModel.getSelectedContactName());
			}
			if(mDynamicsModel.getSelectedOpportunityName() != ""){
				draftInsight.setDynamicsOpportnunityName(mDynamicsModel.getSelectedOpportunityName());
			}
			//Salesforce
			if (mSalesforceModel.getSelectedAccountId() != ""){
				draftInsight.setSalesforceAccountId(mSalesforceModel.getSelectedAccountId());
			}
			if(mSalesforceModel.getSelectedContactId() != ""){
				draftInsight.setSalesforceContactId(mSalesforceModel.getSelectedContactId());
			}
			if(mSalesforceModel.getSelectedOpportunityId() != ""){
				draftInsight.setSalesforceOpportnunityId(mSalesforceModel.getSelectedOpportunityId());
			}
			if(mSalesforceModel.getSelectedAccountName() != ""){
				draftInsight.setSalesforceAccountName(mSalesforceModel.getSelectedAccountName());
			}
			if(mSalesforceModel.getSelectedContactName() != ""){
				draftInsight.setSalesforceContactName(mSalesforceModel.getSelectedContactName());
			}
			if(mSalesforceModel.getSelectedOpportunityName() != ""){
				draftInsight.setSalesforceOpportnunityName(mSalesforceModel.getSelectedOpportunityName());
			}
			if(mSalesforceModel.getSelectedGroupId() != ""){
				draftInsight.setSalesforceChatterGroupId(mSalesforceModel.getSelectedGroupId());
			}
			if(mSalesforceModel.getSelectedGroupName() != ""){
				draftInsight.setSalesforceChatterGroupName(mSalesforceModel.getSelectedGroupName());
			}

			DAOFactory dao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, this);
			InsightDAO dbInsightDAO = dao.getInsightDAO();
			dbInsightDAO.createInsight(draftInsight);
		}
	}

	/**
	 * Copies title, description, link, mood and thumbnail from the meta model when they are not
	 * null, and appends its circles, tags and categories. The gallery flag is set in every case.
	 * Each tag is rebuilt as a ConcreteTag, with its id turned into a string and parsed back, so
	 * that string must parse as an int.
	 */
	private Insight populateInsightFromModel(Insight draftInsight) {
		if(mMetaModel.getInsightTitle() != null){
			draftInsight.setTitle(mMetaModel.getInsightTitle());
		}
		if(mMetaModel.getExpectedDescription() != null){
			draftInsight.setDescription(mMetaModel.getExpectedDescription());
		}
		if(mMetaModel.getExpectedLink() != null){
			draftInsight.setLink(mMetaModel.getExpectedLink());
		}
		if(mMetaModel.getSelectedMood() != null){
			draftInsight.setMood(mMetaModel.getSelectedMood());
		}
		if(mMetaModel.getThumbnailUri() != null){
			draftInsight.setThumbnailUri(mMetaModel.getThumbnailUri());
		}
		if(mMetaModel.getCircles() != null){
			for(int i=0; i< mMetaModel.getCircles().size(); i++){
				draftInsight.addCircle(mMetaModel.getCircles().get(i));
			}
		}
		if(mMetaModel.getTags() != null){
			for(int i=0; i< mMetaModel.getTags().size(); i++){
				Tag tag = new ConcreteTag(Integer.parseInt(""+mMetaModel.getTags().get(i).getId()), mMetaModel.getTags().get(i).getText().toString());
				draftInsight.addTag(tag);
			}
		}
		if(mMetaModel.getCategoriesList() != null){
			for(int i=0; i< mMetaModel.getCategoriesList().size(); i++){
				draftInsight.addCategories(mMetaModel.getCategoriesList().get(i));
			}
		}
		draftInsight.setIsThumbnailGalleryPicked(mMetaModel.isGalleryPicked());

		return draftInsight;
	}

	/**
	 * Focus is requested at once; the keyboard is shown 200 ms later through the field's message
	 * queue.
	 */
	private void requestEditTextFocusAndShowKeyboard(){
		etAddText.requestFocus();
		etAddText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(etAddText, 0);
			}
		}, 200);
	}

	/**
	 * Exactly one segment button is selected after each of these helpers. onClick reads these
	 * states to choose the segment to restore when segmented mode is switched back on.
	 */
	private void selectOnlyContextBtn(){
		contextBtn.setSelected(true);
		keyPointsBtn.setSelected(false);
		nextStepsBtn.setSelected(false);
	}

	private void selectOnlyKeyPointsBtn(){
		contextBtn.setSelected(false);
		keyPointsBtn.setSelected(true);
		nextStepsBtn.setSelected(false);
	}

	private void selectOnlyNextStepsBtn(){
		contextBtn.setSelected(false);
		keyPointsBtn.setSelected(false);
		nextStepsBtn.setSelected(true);
	}

	/**
	 * Colours the segment bar with the stored theme's skin colour, or with the default skin colour
	 * resource when no theme is stored.
	 */
	@Override
	public void applyBackgroundTheme() {
		View backgroundView = findViewById(R.id.three_segment_category_layout);
		ThemeDetails themeDetails = SystemConfig.getTheme(this);
		int skinColor;
		if (themeDetails == null) {
			skinColor = getResources().getColor(R.color.default_skin_color);
		}else{
			skinColor = themeDetails.getTheme().getSkinColor();;
		}

		backgroundView.setBackgroundColor(skinColor);
	}
}
