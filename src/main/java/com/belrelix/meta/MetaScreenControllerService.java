/*
 * Drives the metadata screen shown before an insight is published. It builds mood, tag, circle,
 * channel and category buttons and keeps public lists in step with what sits in the static layouts
 * of MetaScreenView. Tag, circle and category buttons change state through click listeners made
 * here, and the restore methods replay those listeners with performClick so restored selections go
 * the same way as user clicks. The create*Insight methods then combine the selected circles, the
 * added tag and category buttons, the mood stored in mMetaModel and the selections of the two CRM
 * models into an Insight. The publish methods mark it non-draft, update its local state when its
 * id is not -1, and pass it to PublishInsightService.
 */
package com.belrelix.meta;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrelix.crm.dynamics.DynamicsModel;
import com.belrelix.crm.salesforce.SalesforceModel;
import com.belrelix.dao.DAOFactory;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteCategories;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteTag;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightContent;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;
import com.belrelix.domain.VideoData;
import com.belrelix.service.PublishInsightController;
import com.belrelix.service.PublishInsightService;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ShowAlertsUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.winsight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists are instance fields, but the layouts that views are added to are static fields of
 * MetaScreenView, so those must exist before any add, restore or click method runs.
 */
public class MetaScreenControllerService {

	/**
	 * Must be a MetaScreenActivity, because createTagsBtn, addPublishCirclesLay,
	 * addPublishChannelsLay and createCategoriesBtn cast it to get a layout inflater; any other
	 * Context fails there with ClassCastException.
	 */
	public Context mContext;

	/* ArrayList to keep track of added tag buttons */
	public List<Button> addedTagsButtonList = new ArrayList<Button>();
	/* ArrayList to keep track of available tags tag buttons */
	public List<Button> availableTagsButtonList = new ArrayList<Button>();
	/* ArrayList to keep track of selected Circles */
	public List<String> selectedCirclesList = new ArrayList<String>();
	/* ArrayList to keep track of selected Circle Ids */
	public List<Integer> selectedCirclesListId= new ArrayList<Integer>();
	/* List of user Circles */
	public List<Circle> userCirclesList = new ArrayList<Circle>();

	/**
	 * Holds the selected mood and the insight being edited; the text and single-video paths take
	 * their content or id from its insight, so getInsight() must not be null when they run.
	 */
	private MetaScreenModel mMetaModel;
	/* Keeps track of the user profile */
	public User userProfile;
	/* List of system tags for the user */
	public List<Tag> systemTagsList = new ArrayList<Tag>();
	/* List of user categories */
	public List<Categories> userCategoriesList = new ArrayList<Categories>();
	/* ArrayList to keep track of available categories tag buttons */
	public List<Button> availableCategoriesButtonList = new ArrayList<Button>();
    /* ArrayList to keep track of added categories tag buttons */
	public List<Button> addedCategoriesButtonList = new ArrayList<Button>();

    /**
     * The selections of these two models are copied into every insight built here through
     * withDynamics, withSalesforce and withSalesforceChatterGroup.
     */
    DynamicsModel mDynamicsModel;
	SalesforceModel mSalesforceModel;

	public MetaScreenControllerService(Context c) {
		mContext = c;
		// Emptying the lists first gives a known starting state; the models are fetched afterwards
		// and are not touched by clearAll.
		clearAll();
		mMetaModel = MetaScreenModel.getInstance();
		mDynamicsModel = DynamicsModel.getInstance();
		mSalesforceModel = SalesforceModel.getInstance();
	}

	/** *********************** Clear all ******************** **/
	public void clearAll() {
		// Resets tag, circle and profile state only: the three category lists and the mood stored
		// in mMetaModel are kept, and no views are removed from the layouts.
		addedTagsButtonList.clear();
		availableTagsButtonList.clear();
		selectedCirclesList.clear();
		selectedCirclesListId.clear();
		userCirclesList.clear();
		systemTagsList.clear();
		// addPublishCirclesLay dereferences userProfile, so a profile must be assigned after this
		// call before circles are laid out.
		userProfile = null;
	}

	/** *********************** Mood button handling ******************* **/

	public void selectMetaBtnOptimistic(Button metaBtnOptimistic, Button metaBtnUncertain,
                                        Button metaBtnAnxious) {
        // The three mood buttons act as a radio group, so exactly one is left selected and the
        // stored mood matches it.
        metaBtnOptimistic.setSelected(true);
        metaBtnUncertain.setSelected(false);
        metaBtnAnxious.setSelected(false);

		// The mood goes into the shared model rather than this object; each create*Insight method
		// adds it with withMood only when it is not null.
		mMetaModel.setSelectedMood(Insight.Mood.OPTIMISTIC);
	}

	public void selectMetaBtnUncertain(Button metaBtnOptimistic, Button metaBtnUncertain,
                                       Button metaBtnAnxious) {
        metaBtnOptimistic.setSelected(false);
        metaBtnUncertain.setSelected(true);
        metaBtnAnxious.setSelected(false);

		mMetaModel.setSelectedMood(Insight.Mood.UNCERTAIN);
	}

	public void selectMetaBtnAnxious(Button metaBtnOptimistic, Button metaBtnUncertain,
                                     Button metaBtnAnxious) {
        metaBtnOptimistic.setSelected(false);
        metaBtnUncertain.setSelected(false);
        metaBtnAnxious.setSelected(true);

		mMetaModel.setSelectedMood(Insight.Mood.ANXIOUS);
	}

	/** *********************** Tag button handling ******************** **/

	/*
	 * For dealing with user added available tags
	 */

	public View.OnClickListener getTagBtnclickActionForUserAddedTagsFroEditText(final Button btn) {
		// Listener for tags the user typed. Such buttons are created already selected, so the
		// first click takes them out of addedTagsLay and addedTagsButtonList. They are never put
		// into the available layout, and once deselected, further clicks do nothing.
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (btn.isSelected()) {
					MetaScreenView.addedTagsLay.removeView(btn);
					addedTagsButtonList.remove(btn);
					btn.setSelected(false);
				}
			}
		};
	}

	/*
	 * When user clicks on tag button
	 */

	public View.OnClickListener getTagBtnclickAction(final Button btn) {
		// Toggle for system tag buttons: moves the view and its list entry between the available
		// and added sides. The selected flag is flipped last, so the branch taken depends on the
		// state before the click.
		return new View.OnClickListener() {

			public void onClick(View v) {
				if (!btn.isSelected()) {

					// The view is detached from its old parent before addView, because Android
					// refuses to add a view that still has a parent.
					MetaScreenView.availableTagsLay.removeView(btn);
					MetaScreenView.addedTagsLay.addView(btn, MetaScreenView.lpForBtns);

					addedTagsButtonList.add(btn);
					availableTagsButtonList.remove(btn);

					UIUtils.correctMetaButtonHeight(btn, mContext);

					btn.setSelected(true);
				} else {

					MetaScreenView.addedTagsLay.removeView(btn);
					MetaScreenView.availableTagsLay.addView(btn, MetaScreenView.lpForBtns);

					addedTagsButtonList.remove(btn);
					availableTagsButtonList.add(btn);

					UIUtils.correctMetaButtonHeight(btn, mContext);

					btn.setSelected(false);
				}
			}
		};
	}

	/*
	 * For handling circles
	 */

	public View.OnClickListener getCirclesBtnclickAction(final Button btn) {
		// Adds or removes name and id together, so selectedCirclesList and selectedCirclesListId
		// stay in the same order; the create*Insight methods pair them by index.
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (!btn.isSelected()) {
					btn.setSelected(true);
					selectedCirclesList.add(btn.getText().toString());
					selectedCirclesListId.add(btn.getId());

				} else {
					btn.setSelected(false);
					selectedCirclesList.remove(btn.getText().toString());
					// Boxing the id makes this call remove(Object), dropping the matching value;
					// with a plain int, List.remove would treat it as an index.
					selectedCirclesListId.remove(new Integer(btn.getId()));
				}
			}
		};
	}

	/*
	 * Creates a tag button carrying the tag id
	 */

	public Button createTagsBtn(int id, String btnText, boolean createdByUser) {
		// Inflated with a null parent, so the button can be attached to any layout later.
		Button b = (Button) ((MetaScreenActivity) mContext).getLayoutInflater()
				.inflate(R.layout.partial_meta_button, null);
		b.setText(btnText);
		// The view tag carries the tag id as an Integer. The create*Insight methods read it back
		// with Integer.parseInt(getTag().toString()), and tags typed by the user carry -1.
		b.setTag(id);

		/*
		 * For tags created by the user from the EditText
		 */
		if (createdByUser) {
			// User-typed buttons get the remove-only listener, and system tag buttons get the
			// two-way toggle.
			b.setOnClickListener(getTagBtnclickActionForUserAddedTagsFroEditText(b));
		} else {
			b.setOnClickListener(getTagBtnclickAction(b));
		}
		FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);
		return b;
	}

	/** ********************** Channel button handling ******************* **/

	public View.OnClickListener getChannelsBtnclickAction(final Button btn) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Only flips the selected state; unlike the tag, circle and category listeners it
				// updates no list.
				if (!btn.isSelected()) {
					btn.setSelected(true);
				} else {
					btn.setSelected(false);
				}
			}
		};
	}

	/**
	 * ******************** Listeners
	 * *******************************************
	 */

	public TextView.OnEditorActionListener getAddTagsLstnr(final EditText etEnterTags) {
		return new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Masking with IME_MASK_ACTION keeps only the action bits of actionId. Only DONE
				// adds tags and then empties the field, NEXT does nothing, and any other action
				// falls through. Returning false lets the editor's default handling run as well.
				int result = actionId & EditorInfo.IME_MASK_ACTION;
				switch (result) {
				case EditorInfo.IME_ACTION_DONE:
					handleTagEditing(etEnterTags.getText().toString().trim());
					etEnterTags.setText("");
					break;

				case EditorInfo.IME_ACTION_NEXT:
					break;
				}
				return false;
			}
		};
	}

	/*
	 * User writes a string of tags
	 */

	public void handleTagEditing(String btnText) {
		// Collects the tags rejected as duplicates so that one toast can report them all at the
		// end.
		List<String> alreadyAddedTagsList = new ArrayList<String>();
		String[] tagListUserEntered;

		/*
		 * Split the tags if user separates them by "," in edittext
		 */
		if (btnText.contains(",")) {
			tagListUserEntered = btnText.split(",");
		} else {
			/*
			 * User gave just one tag in EditText without any ",". Changing this
			 * single tag to a list of length 1.
			 */
			tagListUserEntered = new String[] { btnText };
		}

		// Example: "Sales, sales ,Q3," splits into "Sales", " sales " and "Q3", because split
		// drops trailing empty strings. After trimming, "Sales" is added first. "sales" then
		// matches it case-insensitively and is reported, "Q3" is added, and the toast reads
		// "Already present[sales]".
		for (int m = 0; m < tagListUserEntered.length; m++) {
			String tempTag = tagListUserEntered[m].trim();

			boolean isAlreadyPresent = false;
			for (int i = 0; i < addedTagsButtonList.size(); i++) {
				// Compares against the buttons already added, including any added earlier in this
				// same loop, so a tag repeated within one input is caught too.
				if (tempTag != null && tempTag.length() > 0
						&& tempTag.equalsIgnoreCase(addedTagsButtonList.get(i).getText().toString())) {
					isAlreadyPresent = true;
				}
			}
			if (!isAlreadyPresent) {
				// Empty pieces, such as the one between the commas in "a,,b", are skipped without
				// any message.
				if (tempTag != null && tempTag.length() > 0) {
					addTagCreatedByUserToUI(systemTagsList, addedTagsButtonList,
							availableTagsButtonList, tempTag);
				}
			} else {
				alreadyAddedTagsList.add(tempTag);
			}
		}
		if (alreadyAddedTagsList.size() > 0) {
			ShowAlertsUtils.toast(mContext, "Already present" + alreadyAddedTagsList.toString());
		}
	}

	/*
	 * User has given the tag name manually; it may or may not be one of the
	 * system tags
	 */

	public void addTagCreatedByUserToUI(List<Tag> systemTagsList,
			List<Button> addedTagsButtonList, List<Button> availableTagsButtonList, String btnText) {

		// The parameters shadow the fields of the same names; handleTagEditing passes the fields
		// themselves, so new buttons end up in the shared lists.
		boolean skipCreatingNewTagButton = false;
		int systemTagId = -1;
		/*
		 * We have to check if the manual tag matches one of the system tags
		 */
		for (int j = 0; j < systemTagsList.size(); j++) {
			// This match is exact and case-sensitive, unlike the duplicate check in
			// handleTagEditing: "sales" does not match a system tag "Sales" and becomes a new user
			// tag with id -1.
			if (systemTagsList.get(j).getText().toString().equals(btnText)) {
				skipCreatingNewTagButton = true;
				systemTagId = systemTagsList.get(j).getId();
				break;
			}
		}
		if (!skipCreatingNewTagButton) {
			/*
			 * Create a new user tag button and add it to the added tags layout
			 */

			Button b = createTagsBtn(-1, btnText, true);
			// Marked selected before it is shown so that its remove-only listener takes it out on
			// the first click.
			b.setSelected(true);
			addedTagsButtonList.add(b);
			MetaScreenView.addedTagsLay.addView(b, MetaScreenView.lpForBtns);
			UIUtils.correctMetaButtonHeight(b, mContext);
		} else {
			/*
			 * User gave the same tag as one of the system tags
			 */
			Button b = createTagsBtn(systemTagId, btnText, false);
			// performClick runs the listener synchronously. Since the new button is unselected, it
			// is moved into addedTagsLay and addedTagsButtonList with the matching system tag's id.
			b.performClick();
		}
	}

	/*
	 * When the topic which was edited was revisit for more editing Restores the
	 * tags to the tag Layout
	 */

	public void restoreTags(List<Tag> systemTagsList, List<Tag> addedTagsButtonList,
			List<Button> availableTagsButtonList) {

		// Here addedTagsButtonList is a list of saved Tag objects, shadowing the field of buttons.
		// A saved tag whose text equals a system tag is restored by clicking the matching
		// available buttons. Any other tag is replayed through handleTagEditing, which checks it
		// against the added buttons and may split it on commas.
		for (int i = 0; i < addedTagsButtonList.size(); i++) {

			boolean skipCreatingNewTagButton = false;

			for (int j = 0; j < systemTagsList.size(); j++) {
				if (systemTagsList.get(j).getText().toString()
						.equals(addedTagsButtonList.get(i).getText().toString())) {
					skipCreatingNewTagButton = true;
					break;
				}
			}

			/*
			 * If user creates entirely new tag not present in the availble tag
			 * layout
			 */
			if (!skipCreatingNewTagButton) {
				handleTagEditing(addedTagsButtonList.get(i).getText().toString().trim());
			} else {
				// Depends on availableTagsButtonList already being filled, for example by
				// addTagsLay; if no button has the same text, the saved system tag is not restored
				// and nothing is reported.
				for (int m = 0; m < availableTagsButtonList.size(); m++) {
					if (availableTagsButtonList.get(m).getText().toString()
							.equals(addedTagsButtonList.get(i).getText().toString())) {
						availableTagsButtonList.get(m).performClick();
					}
				}
			}
		}
	}

	/* For filtering tags shown in Layout */
	public TextWatcher getFilterTagsLstnr() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Filtering starts at two characters. With one or none, the available layout is
				// emptied instead.
				if (s.length() > 1) {

					// Rebuilds from scratch with new buttons for each system tag whose text
					// contains the typed text, case-insensitively; typing "le" keeps "Sales" and
					// "Leads" but not "Q3". removeAllViewsInLayout skips the layout request, and
					// each addView below requests one.
					MetaScreenView.availableTagsLay.removeAllViewsInLayout();
					availableTagsButtonList.clear();

					/*
					 * Filter system tags based on what user is typing in
					 * EditText
					 */
					for (int i = 0; i < systemTagsList.size(); i++) {
						if (!systemTagsList.get(i).getText().toString().toLowerCase()
								.contains(s.toString().toLowerCase())) {
							if ((availableTagsButtonList != null)
									&& (!availableTagsButtonList.isEmpty())
									&& (availableTagsButtonList.size() > i)) {
								MetaScreenView.availableTagsLay.removeView(availableTagsButtonList
										.get(i));
								availableTagsButtonList.remove(availableTagsButtonList.get(i));
							}

						} else {

							Button b = createTagsBtn(systemTagsList.get(i).getId(),
									systemTagsList.get(i).getText().toString().trim(), false);
							availableTagsButtonList.add(b);
							MetaScreenView.availableTagsLay.addView(b, MetaScreenView.lpForBtns);
							UIUtils.correctMetaButtonHeight(b, mContext);
						}
					}
				} else {
					/*
					 * If user doesn't enter anything or backspaces everything
					 */
					MetaScreenView.availableTagsLay.removeAllViews();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}

	/*
	 * Gets the correct tag button object from available tags layout
	 */

	public Button getButtonFromAvailableTagsLay(int position) {

		// findViewWithTag compares with equals on the Integer id, so it returns the first view in
		// availableTagsLay with that id, which need not be the list entry at position. It returns
		// null if none is attached and throws IndexOutOfBoundsException for a position outside the
		// list.
		Button b = (Button) MetaScreenView.availableTagsLay
				.findViewWithTag(availableTagsButtonList.get(position).getTag());
		return b;
	}

	/** ********************* Layouts added to UI ***************** **/

	/*
	 * For adding the system tags to our of possible user tags
	 */

	public void addTagsLay() {
		// Only creates the buttons and fills availableTagsButtonList; nothing in this method
		// attaches them to availableTagsLay. restoreTags relies on this list being filled.
		for (int i = 0; i < systemTagsList.size(); i++) {
			int id = systemTagsList.get(i).getId();
			String name = systemTagsList.get(i).getText().toString().trim();

			Button b = createTagsBtn(id, name, false);

			availableTagsButtonList.add(b);
		}
	}

	/*
	 * For adding the user circles
	 */

	public void addPublishCirclesLay() {
		// Each circle button uses the circle id as its view id, which the click listener records.
		// The home circle is preselected into both selection lists, so if they were empty it
		// becomes their first entry and therefore the main circle of the insight.
		for (int i = 0; i < userCirclesList.size(); i++) {
			Button b = (Button) ((MetaScreenActivity) mContext).getLayoutInflater().inflate(
					R.layout.partial_meta_button, null);

			b.setText(userCirclesList.get(i).getName().toString());
			MetaScreenView.publishToCirclesTagsLay.addView(b, MetaScreenView.lpForBtns);
			UIUtils.correctMetaButtonHeight(b, mContext);
			b.setId(userCirclesList.get(i).getId());

			b.setOnClickListener(getCirclesBtnclickAction(b));
			FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);
			// userProfile must be set here, and matching relies on Circle.equals between the home
			// circle and each listed circle.
			if (userProfile.getHomeCircle().equals(userCirclesList.get(i))) {
				b.setSelected(true);
				selectedCirclesList.add(b.getText().toString());
				selectedCirclesListId.add(b.getId());
			}
		}
	}

	/*
	 * For adding the channels created by user
	 */
	public void addPublishChannelsLay() {
		// Adds seven buttons labelled channel0 to channel6, each with the toggle-only channel
		// listener.
		for (int i = 0; i < 7; i++) {
			Button b = (Button) ((MetaScreenActivity) mContext).getLayoutInflater().inflate(
					R.layout.partial_meta_button, null);
			b.setText("channel" + i);
			MetaScreenView.publishToChannelsTagsLay.addView(b, MetaScreenView.lpForBtns);
			b.setOnClickListener(getChannelsBtnclickAction(b));
			FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);
		}
	}

	/** *************************** Publish to insight service ***************** **/

	/*
	 * Preparing to publish
	 */

	public void publishVideo(Insight mInsight, int mRotation, boolean mFlip, String mFilePath,
			String title, String expectedDescription, String expectedLink,
			String thumbnailUri) {

		int rotation = mRotation;

		if (mFlip == true) {
			// A flipped recording mirrors its rotation, using the same formula as
			// correctMirrowing: 90 becomes 270, 270 becomes 90, and 0 stays 0 because 360 % 360 is
			// 0.
			rotation = (360 - mRotation) % 360;
		}

		PublishInsightController publishCtr = new PublishInsightService(mContext);
		// The id is set inside createVideoInsight from mMetaModel's insight rather than from
		// mInsight.
		Insight insight = createVideoInsight(mFilePath, title, expectedDescription, expectedLink,
                thumbnailUri);
		// Draft is cleared before the state update, so changeDraftStateInLocalDatabase writes
		// state 2 for this insight.
		insight.setDraft(false);
		changeDraftStateInLocalDatabase(insight);
		insight.setTemplateFilePathList(mInsight.getTemplateFilePathList());
		// The video parameters are set on the controller before publishInsight; the rotation
		// passed is the mirrored value, together with the flip flag.
		publishCtr.setVideoParams(rotation, mFlip);
		publishCtr.publishInsight(insight);
	}

	public void publishSegmentedVideo(Insight mInsight,String title, String expectedDescription, String expectedLink, String thumbnailUri){

		PublishInsightController publishCtr = new PublishInsightService(mContext);

		// The cast requires mInsight's content to be a ConcreteVideoInsightContent. The rotations
		// of its VideoData are changed in place, so building twice from the same content mirrors
		// them back: 90 becomes 270, then 90 again.
		Insight insight = createSegmentedVideoInsight((ConcreteVideoInsightContent)mInsight.getContent(),title, expectedDescription, expectedLink,thumbnailUri);
		// The id is copied before changeDraftStateInLocalDatabase, which skips any insight whose
		// id is -1.
		insight.setId(mInsight.getId());
		insight.setDraft(false);
		insight.setTemplateFilePathList(mInsight.getTemplateFilePathList());
		changeDraftStateInLocalDatabase(insight);

		publishCtr.publishInsight(insight);
	}

	private Insight createSegmentedVideoInsight(ConcreteVideoInsightContent insightContent, String title, String expectedDescription, String expectedLink, String thumbnailUri) {

		// Correct the rotations of mirrored segments
		VideoData contextVideoData = insightContent.getContextVideoData();
		// Changes the segment's own VideoData, which stays inside insightContent and so reaches
		// the published insight.
		contextVideoData.setRotation(correctMirrowing(contextVideoData.isFlip(), contextVideoData.getRotation()));

		VideoData keyPointsVideoData = insightContent.getKeyPointsVideoData();
		keyPointsVideoData.setRotation(correctMirrowing(keyPointsVideoData.isFlip(), keyPointsVideoData.getRotation()));

		VideoData nextStepsVideoData = insightContent.getNextStepsVideoData();
		nextStepsVideoData.setRotation(correctMirrowing(nextStepsVideoData.isFlip(), nextStepsVideoData.getRotation()));

		User author = new ConcreteUser.UserBuilder("demo").build();
		List<Circle> selectedCircles = new ArrayList<Circle>();
		selectedCircles.clear();
		// Rebuilds Circle objects from the parallel name and id lists, all with isChannel false;
		// the id list must be at least as long as the name list, or get(i) throws.
		for (int i = 0; i < selectedCirclesList.size(); i++) {

			String circleName = selectedCirclesList.get(i).toString();
			boolean isChannel = false;
			int circleId = selectedCirclesListId.get(i);
			Circle circle = new ConcreteCircle.CircleBuilder(circleName, isChannel).withId(circleId).build();
			selectedCircles.add(circle);
		}

		Insight insight;

        if (mMetaModel.getSelectedMood()!=null) {
			// The first selected circle goes to the builder and the rest are added after build, so
			// with no circle selected get(0) throws IndexOutOfBoundsException. The two builder
			// chains differ only in withMood.
			insight = new ConcreteInsight.InsightBuilder(author, title, selectedCircles.get(0), insightContent)
					.withMood(mMetaModel.getSelectedMood())
					.withDescription(expectedDescription)
					.withLink(expectedLink)
					.withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
							mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
							mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
					.withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
							mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
							mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
					.withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
					.build();
		} else {

			insight = new ConcreteInsight.InsightBuilder(author, title, selectedCircles.get(0), insightContent)
					.withDescription(expectedDescription)
					.withLink(expectedLink)
					.withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
							mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
							mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
					.withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
							mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
							mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
					.withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
					.build();
		}

		for (int i = 1; i < selectedCircles.size(); i++) {

			insight.addCircle(selectedCircles.get(i));
		}

		if (thumbnailUri != null) {
			(insight).setThumbnailUri(thumbnailUri);
		}

		for (int i = 0; i < addedTagsButtonList.size(); i++) {

			String tagName = addedTagsButtonList.get(i).getText().toString();
			// The Integer view tag goes through toString and parseInt, so user-typed tags are
			// published with id -1.
			int id = Integer.parseInt(addedTagsButtonList.get(i).getTag().toString());
			Tag tag = new ConcreteTag(id, tagName);
			insight.addTag(tag);
		}

		for (int i = 0; i < addedCategoriesButtonList.size(); i++) {

			String name = addedCategoriesButtonList.get(i).getText().toString();
			// Casting the Object tag to int unboxes the Integer set by createCategoriesBtn; a tag
			// of another type would throw ClassCastException.
			int id = (int) addedCategoriesButtonList.get(i).getTag();
			Categories category = new ConcreteCategories(id, name);
			insight.addCategories(category);

		}

		return insight;
	}


	public void publishFourSegmentedVideo(Insight mInsight,String title, String expectedDescription, String expectedLink, String thumbnailUri){

		PublishInsightController publishCtr = new PublishInsightService(mContext);

		// Follows the same order as publishSegmentedVideo: build, copy the id, clear draft, copy
		// the template paths, update local state, publish.
		Insight insight = createFourSegmentedVideoInsight((ConcreteVideoInsightContent)mInsight.getContent(),title, expectedDescription, expectedLink,thumbnailUri);
		insight.setId(mInsight.getId());
		insight.setDraft(false);
		insight.setTemplateFilePathList(mInsight.getTemplateFilePathList());
		changeDraftStateInLocalDatabase(insight);
		publishCtr.publishInsight(insight);
	}

	public void publishDualSegmentedVideo(Insight mInsight,String title, String expectedDescription, String expectedLink, String thumbnailUri){

		PublishInsightController publishCtr = new PublishInsightService(mContext);

		// Same sequence as publishFourSegmentedVideo, building from the two segment VideoData
		// objects.
		Insight insight = createDualVideoInsight((ConcreteVideoInsightContent)mInsight.getContent(),title, expectedDescription, expectedLink,thumbnailUri);
		insight.setId(mInsight.getId());
		insight.setDraft(false);
		insight.setTemplateFilePathList(mInsight.getTemplateFilePathList());
		changeDraftStateInLocalDatabase(insight);
		publishCtr.publishInsight(insight);
	}

	private Insight createDualVideoInsight(ConcreteVideoInsightContent insightContent, String title, String expectedDescription, String expectedLink, String thumbnailUri){

		// Correct the rotations of mirrored segments
		VideoData firstSegData = insightContent.getFirstSegVideoData();
		// Same construction as createSegmentedVideoInsight, but the in-place mirroring covers two
		// segments.
		firstSegData.setRotation(correctMirrowing(firstSegData.isFlip(),firstSegData.getRotation()));

		VideoData secondSegVideoData = insightContent.getSecondSegVideoData();
		secondSegVideoData.setRotation(correctMirrowing(secondSegVideoData.isFlip(),secondSegVideoData.getRotation()));

		User author = new ConcreteUser.UserBuilder("demo").build();
		List<Circle> selectedCircles = new ArrayList<Circle>();
		selectedCircles.clear();
		for (int i = 0; i < selectedCirclesList.size(); i++) {

			String circleName = selectedCirclesList.get(i).toString();
			boolean isChannel = false;
			int circleId = selectedCirclesListId.get(i);
			Circle circle = new ConcreteCircle.CircleBuilder(circleName, isChannel)
                    .withId(circleId)
                    .build();
			selectedCircles.add(circle);
		}

		Insight insight;

		if(mMetaModel.getSelectedMood()!=null){
			insight = new ConcreteInsight.InsightBuilder(author, title, selectedCircles.get(0), insightContent)
					.withMood(mMetaModel.getSelectedMood())
					.withDescription(expectedDescription)
					.withLink(expectedLink)
					.withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
							mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
							mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
					.withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
							mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
							mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
					.withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
					.build();
		} else {

			insight = new ConcreteInsight.InsightBuilder(author, title, selectedCircles.get(0), insightContent)
					.withDescription(expectedDescription)
					.withLink(expectedLink)
					.withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
							mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
							mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
					.withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
							mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
							mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
					.withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
					.build();

		}

		for (int i = 1; i < selectedCircles.size(); i++) {

			insight.addCircle(selectedCircles.get(i));
		}

		if (thumbnailUri != null) {
			(insight).setThumbnailUri(thumbnailUri);
		}

		for (int i = 0; i < addedTagsButtonList.size(); i++) {

			String tagName = addedTagsButtonList.get(i).getText().toString();
			int id = Integer.parseInt(addedTagsButtonList.get(i).getTag().toString());
			Tag tag = new ConcreteTag(id, tagName);
			insight.addTag(tag);
		}

		for (int i = 0; i < addedCategoriesButtonList.size(); i++) {

			String name = addedCategoriesButtonList.get(i).getText().toString();
			int id = (int) addedCategoriesButtonList.get(i).getTag();
			Categories category = new ConcreteCategories(id, name);
			insight.addCategories(category);

		}
		return insight;

	}

	private Insight createFourSegmentedVideoInsight(ConcreteVideoInsightContent insightContent, String title, String expectedDescription, String expectedLink, String thumbnailUri){

		// Correct the rotations of mirrored segments
		VideoData fourFirstSegData = insightContent.getFourFirstSegVideoData();
		// Same construction as createSegmentedVideoInsight, but the in-place mirroring covers four
		// segments.
		fourFirstSegData.setRotation(correctMirrowing(fourFirstSegData.isFlip(),fourFirstSegData.getRotation()));
		
		VideoData fourSecondSegVideoData = insightContent.getFourSecondSegVideoData();
		fourSecondSegVideoData.setRotation(correctMirrowing(fourSecondSegVideoData.isFlip(),fourSecondSegVideoData.getRotation()));
		
		VideoData fourThirdSegVideoData = insightContent.getFourThirdSegVideoData();
		fourThirdSegVideoData.setRotation(correctMirrowing(fourThirdSegVideoData.isFlip(),fourThirdSegVideoData.getRotation()));

        VideoData fourFourthSegVideoData = insightContent.getFourFourthSegVideoData();
        fourFourthSegVideoData.setRotation(correctMirrowing(fourFourthSegVideoData.isFlip(),fourFourthSegVideoData.getRotation()));

        User author = new ConcreteUser.UserBuilder("demo").build();
		List<Circle> selectedCircles = new ArrayList<Circle>();
		selectedCircles.clear();
		for (int i = 0; i < selectedCirclesList.size(); i++) {

			String circleName = selectedCirclesList.get(i).toString();
			boolean isChannel = false;
            int circleId = selectedCirclesListId.get(i);
            Circle circle = new ConcreteCircle.CircleBuilder(circleName, isChannel)
                    .withId(circleId)
                    .build();
            selectedCircles.add(circle);
		}

        Insight insight;

        if(mMetaModel.getSelectedMood()!=null){
            // The first selected circle is required for the builder, exactly as in the other
            // create*Insight methods.
            insight = new ConcreteInsight.InsightBuilder(author, title, selectedCircles.get(0), insightContent)
                    .withMood(mMetaModel.getSelectedMood())
                    .withDescription(expectedDescription)
                    .withLink(expectedLink)
                    .withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
                            mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
                            mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
                    .withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
                            mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
                            mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
                    .withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
                    .build();
        } else {

            insight = new ConcreteInsight.InsightBuilder(author, title, selectedCircles.get(0), insightContent)
                    .withDescription(expectedDescription)
                    .withLink(expectedLink)
                    .withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
                            mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
                            mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
                    .withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
                            mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
                            mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
                    .withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
                    .build();

        }

		for (int i = 1; i < selectedCircles.size(); i++) {

			insight.addCircle(selectedCircles.get(i));
		}

		if (thumbnailUri != null) {
			(insight).setThumbnailUri(thumbnailUri);
		}

		for (int i = 0; i < addedTagsButtonList.size(); i++) {

			String tagName = addedTagsButtonList.get(i).getText().toString();
			int id = Integer.parseInt(addedTagsButtonList.get(i).getTag().toString());
			Tag tag = new ConcreteTag(id, tagName);
			insight.addTag(tag);
		}

        for (int i = 0; i < addedCategoriesButtonList.size(); i++) {

            String name = addedCategoriesButtonList.get(i).getText().toString();
            int id = (int) addedCategoriesButtonList.get(i).getTag();
            Categories category = new ConcreteCategories(id, name);
            insight.addCategories(category);

        }

		return insight;
	}

	public int correctMirrowing(boolean isFlip, int rotation) {

		// Without a flip the rotation passes through unchanged. With a flip, 90 gives (360-90)%360
		// = 270 and 0 gives 0. Inputs outside 0..360 are not normalised: -90 gives 450%360 = 90,
		// and 450 gives -90 because Java's % keeps the sign.
		int result = rotation;
		if (isFlip == true) {
			result = (360 - rotation) % 360;
		}

		return result;

	}

	private Insight createVideoInsight(String mFilePath, String title, String expectedDescription, String expectedLink, String thumbnailUri) {

		// Unlike the segmented paths, this builds new content from the file path instead of
		// reusing the content of the edited insight.
		InsightContent insightContent = new ConcreteVideoInsightContent(mFilePath);
		User author = new ConcreteUser.UserBuilder("demo").build();
		List<Circle> selectedCircles = new ArrayList<Circle>();
		selectedCircles.clear();
		for (int i = 0; i < selectedCirclesList.size(); i++) {

			String circleName = selectedCirclesList.get(i).toString();
			boolean isChannel = false;
            int circleId = selectedCirclesListId.get(i);
            Circle circle = new ConcreteCircle.CircleBuilder(circleName, isChannel)
                    .withId(circleId)
                    .build();
            selectedCircles.add(circle);
		}
        Insight insight;
		if(mMetaModel.getSelectedMood()!=null){
			insight = new ConcreteInsight.InsightBuilder(author, title, selectedCircles.get(0), insightContent)
					.withMood(mMetaModel.getSelectedMood())
					.withDescription(expectedDescription)
					.withLink(expectedLink)
					.withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
							mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
							mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
					.withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
							mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
							mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
					.withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
					.build();
		} else {

			insight = new ConcreteInsight.InsightBuilder(author, title, selectedCircles.get(0), insightContent)
					.withDescription(expectedDescription)
					.withLink(expectedLink)
					.withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
							mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
							mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
					.withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
							mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
							mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
					.withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
					.build();

		}

		for (int i = 1; i < selectedCircles.size(); i++) {

			insight.addCircle(selectedCircles.get(i));
		}

		if (thumbnailUri != null) {
			(insight).setThumbnailUri(thumbnailUri);
		}

		for (int i = 0; i < addedTagsButtonList.size(); i++) {

			String tagName = addedTagsButtonList.get(i).getText().toString();
			int id = Integer.parseInt(addedTagsButtonList.get(i).getTag().toString());
			Tag tag = new ConcreteTag(id, tagName);
			insight.addTag(tag);
		}

        for (int i = 0; i < addedCategoriesButtonList.size(); i++) {

            String name = addedCategoriesButtonList.get(i).getText().toString();
            int id = (int) addedCategoriesButtonList.get(i).getTag();
            Categories category = new ConcreteCategories(id, name);
            insight.addCategories(category);

        }
		// The id comes from the insight held by mMetaModel, so that insight must be set before
		// publishVideo is called.
		insight.setId(mMetaModel.getInsight().getId());
		return insight;

	}

    protected void publishText(String addedText, String title, String expectedDescription, String expectedLink, String thumbnailUri) {
        PublishInsightController publishCtr = new PublishInsightService(mContext);
        // Draft is cleared only after building and before the local update, as in the video paths.
        Insight insight = createTextInsight(addedText, title, expectedDescription, expectedLink, thumbnailUri);
        insight.setDraft(false);
        changeDraftStateInLocalDatabase(insight);
        publishCtr.publishInsight(insight);
    }

	private void changeDraftStateInLocalDatabase(Insight insight){
		// An id of -1 skips the local update. Every caller in this class sets draft to false
		// first, so these publish paths always write state 2.
		if(insight.getId()!=-1) {
			if (insight.isDraft()) {
				DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, mContext).getInsightDAO().updateInsightState(insight, 1);
			} else {
				DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, mContext).getInsightDAO().updateInsightState(insight, 2);
			}
		}
	}

    private Insight createTextInsight(String addedText, String title, String expectedDescription, String expectedLink, String thumbnailUri){
        // The content object of the insight in mMetaModel is reused as it is.
        InsightContent insightContent = mMetaModel.getInsight().getContent();
        User author = new ConcreteUser.UserBuilder("demo").build();
        List<Circle> selectedCircles = new ArrayList<Circle>();
        selectedCircles.clear();
        for (int i = 0; i < selectedCirclesList.size(); i++) {

            String circleName = selectedCirclesList.get(i).toString();
            boolean isChannel = false;
            int circleId = selectedCirclesListId.get(i);
            Circle circle = (new ConcreteCircle.CircleBuilder(circleName, isChannel))
                    .withId(circleId).build();
            selectedCircles.add(circle);
        }

        Insight insight;
        if(mMetaModel.getSelectedMood()!=null) {
            // Throws IndexOutOfBoundsException when no circle is selected; the same applies in the
            // other branch.
            Circle circle = selectedCircles.get(0);
            insight = new ConcreteInsight.InsightBuilder(author, title, circle, insightContent)
                    .withMood(mMetaModel.getSelectedMood())
                    .withDescription(expectedDescription)
                    .withLink(expectedLink)
                    .withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
                            mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
                            mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
                    .withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
                            mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
                            mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
                    .withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
                    .build();
        } else {
            Circle circle = selectedCircles.get(0);

            insight = new ConcreteInsight.InsightBuilder(author, title, circle, insightContent)
                    .withDescription(expectedDescription)
                    .withLink(expectedLink)
                    .withDynamics(mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedContactId(),
                            mDynamicsModel.getSelectedOpportunityId(), mDynamicsModel.getSelectedAccountName(),
                            mDynamicsModel.getSelectedContactName(), mDynamicsModel.getSelectedOpportunityName())
                    .withSalesforce(mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedContactId(),
                            mSalesforceModel.getSelectedOpportunityId(), mSalesforceModel.getSelectedAccountName(),
                            mSalesforceModel.getSelectedContactName(), mSalesforceModel.getSelectedOpportunityName())
                    .withSalesforceChatterGroup(mSalesforceModel.getSelectedGroupId(), mSalesforceModel.getSelectedGroupName())
                    .build();
        }

        for (int i = 1; i < selectedCircles.size(); i++) {
            insight.addCircle(selectedCircles.get(i));
        }

        if (thumbnailUri!=null) {
            (insight).setThumbnailUri(thumbnailUri);
        }

        for (int i = 0; i < addedTagsButtonList.size(); i++) {

            String tagName = addedTagsButtonList.get(i).getText().toString();
            int id = Integer.parseInt(addedTagsButtonList.get(i).getTag().toString());
            Tag tag = new ConcreteTag(id, tagName);
            insight.addTag(tag);
        }

        for (int i = 0; i < addedCategoriesButtonList.size(); i++) {

            String name = addedCategoriesButtonList.get(i).getText().toString();
            int id = (int) addedCategoriesButtonList.get(i).getTag();
            Categories category = new ConcreteCategories(id, name);
            insight.addCategories(category);

        }
        // The id is copied from the model's insight last, after tags and categories, so
        // changeDraftStateInLocalDatabase sees it in publishText.
        insight.setId(mMetaModel.getInsight().getId());
        return insight;
    }

	/* For adding Categories to the view */
	public void addPublishCategoriesLay() {

		// Unlike addTagsLay, this attaches each category button to publishToCategoriesLay at once;
		// selecting one later changes only its state and list membership.
		for (int i = 0; i < userCategoriesList.size(); i++) {
			Button b = createCategoriesBtn(userCategoriesList.get(i).getName().toString().trim(),
					userCategoriesList.get(i).getId());
			MetaScreenView.publishToCategoriesLay.addView(b, MetaScreenView.lpForBtns);
			UIUtils.correctMetaButtonHeight(b, mContext);
			availableCategoriesButtonList.add(b);
		}

	}

	/** *********************** create Categories button ******************** **/
	public Button createCategoriesBtn(String btnText, int btnId) {
		Button b = (Button) ((MetaScreenActivity) mContext).getLayoutInflater().inflate(
				R.layout.partial_meta_button, null);
		b.setText(btnText);
		// The category id is stored as an Integer tag; the (int) casts in create*Insight and the
		// equals check in restoreCategories read it back.
		b.setTag(btnId);
		b.setOnClickListener(getCategoriesBtnclickAction(b));
		FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);
		return b;
	}

   /* For handling categories clicks and button changing */
	public View.OnClickListener getCategoriesBtnclickAction(final Button btn) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Moves only the list entry, not the view: the button stays in
				// publishToCategoriesLay, and its selected state is the only visible change.
				if (!btn.isSelected()) {

					addedCategoriesButtonList.add(btn);
					availableCategoriesButtonList.remove(btn);
					btn.setSelected(true);

				} else {

					addedCategoriesButtonList.remove(btn);
					availableCategoriesButtonList.add(btn);
					btn.setSelected(false);

				}
			}
		};
	}

	/*
	 * When the topic which was edited was revisit for more editing Restores the
	 * Categories to the tag Layout
	 */
	public void restoreCategories(List<Categories> systemCategoryList,
			List<Categories> addedCategoryButtonList, List<Button> availableCategoryButtonList) {

		for (int i = 0; i < addedCategoryButtonList.size(); i++) {

			for (int m = 0; m < availableCategoryButtonList.size(); m++) {
				// Matches by id, not name. For saved ids [4, 7] and available buttons tagged 3, 4
				// and 7, the buttons for 4 and 7 are clicked into addedCategoriesButtonList.
				// addPublishCategoriesLay must have filled the available list first.
				if (availableCategoryButtonList.get(m).getTag()
						.equals(addedCategoryButtonList.get(i).getId())) {
					availableCategoryButtonList.get(m).performClick();
				}
			}
		}
	}

}
