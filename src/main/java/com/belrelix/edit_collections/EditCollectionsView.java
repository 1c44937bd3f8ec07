/*
 * Runs the screen for editing one collection. It binds the activity's views, asks
 * EditCollectionController to load the collection whose id is in the launch intent, and builds
 * type buttons, circle buttons, selection buttons and a drag-sortable insight list in
 * updateCollectionView once the controller hands the collection back. Type, sharing and selection
 * changes go to the controller as soon as a button is clicked. Deletions and reorderings are
 * staged in the EditCollectionModel singleton and sent only from onDoneButtonClicked. Success
 * callbacks clear the pending flags that onWorkDone checks before leaving the screen. init must
 * run first, because it creates the controller and binds every view field.
 */
package com.belrelix.edit_collections;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrelix.adapters.EditInsightAdapter;
import com.belrelix.add_to_collections.AddToCollectionActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Community;
import com.belrelix.domain.Insight;
import com.belrelix.domain.User;
import com.belrelix.imodule.EditCollectionModuleView;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.Constants;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.utils.Utils;
import com.belrelix.views.custom.dslv.DragObservableDSListView;
import com.belrelix.views.custom.dslv.LongPressCustomizableDragSortController;
import com.belrelix.winsight.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the swipe-refresh listener, the edit callback target passed as this to
 * EditInsightAdapter, and a spinner selection listener.
 */
public class EditCollectionsView implements SwipeRefreshLayout.OnRefreshListener,
		EditCollectionModuleView.EditModuleClickListener, AdapterView.OnItemSelectedListener {

	private Activity mContext;
	private EditCollectionController mEditCollectionController;
	private SwipeRefreshLayout mRefreshView;
	private EditInsightAdapter mEditAdapter;
	/**
	 * Backing list for the insight adapter; it is cleared and refilled in place on each load, and
	 * removeInsightAndReorderPosition deletes from it before rebuilding the adapter.
	 */
	private List<Insight> mOrderedInsightList = new ArrayList<Insight>();
	/**
	 * Replaced with a fresh list on every getRevisedOrderedOfInsight call and then stored in the
	 * model, so only the latest comparison is ever sent.
	 */
	ArrayList<ReorderInsightModel> mReorderedListArray = new ArrayList<ReorderInsightModel>();
	/**
	 * Insights deleted during this visit, kept only so onRemoveReorderSuccess can log them;
	 * onResume empties it.
	 */
	private List<Insight> mInsightListToBeDeleted = new ArrayList<Insight>();
	private Spinner mSpnEditCollectionType;
	private DragObservableDSListView mInsightListView;
	private TextView mTxtCollectionType, mTxtCollectionName, mTxtSelection;
	private EditText mEdtCollectionName;
	private LinearLayout backgroundView, mCollectionTypeLayout,
			mCollectionSubTypeLayout, mSlectionTypeLayout, mScreenLayout;
	private RelativeLayout mFullSelectionLayout;
	/**
	 * Read from the "CollectionId" extra and used as the target of remove/reorder requests, while
	 * type, share and selection requests use the model's collection id.
	 */
	private int mCollectionId;
	/**
	 * When true, only a disabled personal button is built and the name field is locked to the
	 * bookmarks label.
	 */
	private boolean isBookmark;

	private Button btnPersonalType, btnMyCircleType, btnCommunityType;
	private Collections mCollection;
	private ArrayList<String> mCollectionTypeArrayList;
	/**
	 * Last type chosen by a button: "PERSONAL", "MY_CIRCLE" or "COMMUNITY", which differ from the
	 * "PRIVATE"/"MYCIRCLES"/"COMMUNITY" strings read in updateCollectionType; it stays null until
	 * a type button is clicked.
	 */
	private String type = null;
	/**
	 * Set by onDoneButtonClicked when a request is sent and cleared by the matching success
	 * callback; while either is true, onWorkDone stays on the screen.
	 */
	private boolean isCollectionNameChanged = false,
			isCollectionReordered = false;

	public EditCollectionsView(Activity context) {
		mContext = context;
	}

	public void init() {
		// The controller is created before any lookup because getDesiredData, called at the end,
		// sends the load request through it.
		mEditCollectionController = new EditCollectionController(mContext, this);
		backgroundView = (LinearLayout) mContext
				.findViewById(R.id.edit_collections_background);
		mRefreshView = (SwipeRefreshLayout) mContext
				.findViewById(R.id.swipeToRefreshNotifications);
		mSpnEditCollectionType = (Spinner) mContext
				.findViewById(R.id.spn_collection_type);

		mInsightListView = (DragObservableDSListView) mContext
				.findViewById(R.id.list_edit_insight);
		mTxtCollectionType = (TextView) mContext
				.findViewById(R.id.txt_collection_type);
		mTxtCollectionName = (TextView) mContext
				.findViewById(R.id.txt_collection_name);
		mTxtSelection = (TextView) mContext.findViewById(R.id.txt_selection);
		mEdtCollectionName = (EditText) mContext
				.findViewById(R.id.edt_collection_name);
		mCollectionTypeLayout = (LinearLayout) mContext
				.findViewById(R.id.ll_collection_type_tray);
		mCollectionSubTypeLayout = (LinearLayout) mContext
				.findViewById(R.id.ll_collection_sub_type_tray);
		mSlectionTypeLayout = (LinearLayout) mContext
				.findViewById(R.id.ll_selection_tray);
		mFullSelectionLayout = (RelativeLayout) mContext
				.findViewById(R.id.rl_mark_selection);
		// This id comes from another library's R class rather than the app's own; the layout stays
		// hidden until showViewToUser runs on load.
		mScreenLayout = (LinearLayout) mContext
				.findViewById(com.auth0.lock.R.id.screen);

		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
				mTxtCollectionType, mTxtCollectionName, mTxtSelection);
		FontUtils.setEditTextFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
				mEdtCollectionName);
		// Starts the load; the result arrives later through updateCollectionView, which builds the
		// rest of the UI.
		getDesiredData(mContext.getIntent());
	}

	/**
	 * Shared layout params for every meta button; created in populateCollectionTypeViews, which
	 * must therefore run before the circle and selection builders that add buttons with it.
	 */
	private LinearLayout.LayoutParams lpForBtns;;

	private void populateCollectionTypeViews() {
		mCollectionTypeLayout.removeAllViews();
		// Indices 0, 1 and 2 are taken as the personal, circle and community labels, so the array
		// needs at least three entries unless isBookmark limits it to one.
		String[] mCollectionType = mContext.getResources().getStringArray(
				R.array.android_collection_type);
		lpForBtns = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Utils.getYDP(mContext, 210));
		// Right margin depends on screen density: 640 gives 100, 480 gives 50, 240 gives 15
		// x-units, and any other density (for example 320) gives 10.
		if (UIUtils.getScreenDensity(mContext) == 640) {
			lpForBtns.setMargins(0, Utils.getYDP(mContext, 3),
					Utils.getXDP(mContext, 100), Utils.getYDP(mContext, 5));
		} else if (UIUtils.getScreenDensity(mContext) == 480) {
			lpForBtns.setMargins(0, Utils.getYDP(mContext, 3),
					Utils.getXDP(mContext, 50), Utils.getYDP(mContext, 5));
		} else if (UIUtils.getScreenDensity(mContext) == 240) {
			lpForBtns.setMargins(0, Utils.getYDP(mContext, 3),
					Utils.getXDP(mContext, 15), Utils.getYDP(mContext, 5));
		} else {
			lpForBtns.setMargins(0, Utils.getYDP(mContext, 3),
					Utils.getXDP(mContext, 10), Utils.getYDP(mContext, 5));
		}

		btnPersonalType = createMetaButton(mCollectionType[0]);
		btnPersonalType.setOnClickListener(onPersonalCollectionTypeClicked());
		mCollectionTypeLayout.addView(btnPersonalType, lpForBtns);
		UIUtils.correctMetaButtonHeight(btnPersonalType, mContext);
		FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
				btnPersonalType);
		// Only the non-bookmark path builds the circle and community buttons; otherwise those
		// fields can stay null, which is why toggleCollectionTypeViews checks each one.
		if (!isBookmark) {
			btnMyCircleType = createMetaButton(mCollectionType[1]);
			btnMyCircleType
					.setOnClickListener(onMyCircleCollectionTypeClicked());
			mCollectionTypeLayout.addView(btnMyCircleType, lpForBtns);
			btnCommunityType = createMetaButton(mCollectionType[2]);
			btnCommunityType
					.setOnClickListener(onCommunityCollectionTypeClicked());
			mCollectionTypeLayout.addView(btnCommunityType, lpForBtns);
			UIUtils.correctMetaButtonHeight(btnMyCircleType, mContext);
			UIUtils.correctMetaButtonHeight(btnCommunityType, mContext);
			FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
					btnPersonalType, btnMyCircleType, btnCommunityType);
		} else {
			btnPersonalType.setEnabled(false);
		}
		mCollectionTypeLayout.requestLayout();
	}

	/**
	 * Marks exactly the chosen type button selected, shows the circle sub-tray only when subList
	 * is true, and shows the selection tray for any non-personal type; for example (false, true,
	 * false, true) selects the circle button and shows both trays.
	 */
	private void toggleCollectionTypeViews(boolean personal, boolean myCircle,
			boolean community, boolean subList) {
		if (btnCommunityType != null)
			btnCommunityType.setSelected(community);
		if (btnMyCircleType != null)
			btnMyCircleType.setSelected(myCircle);
		if (btnPersonalType != null)
			btnPersonalType.setSelected(personal);
		if (mCollectionSubTypeLayout != null) {
			if (subList)
				mCollectionSubTypeLayout.setVisibility(View.VISIBLE);
			else
				mCollectionSubTypeLayout.setVisibility(View.GONE);
		}
		// Callers such as the community handler hide the selection tray again right after this
		// call, so the call order decides its final visibility.
		if (mFullSelectionLayout != null) {
			if (personal) {
				toggleSelectionViewVisibility(false);
			} else {
				toggleSelectionViewVisibility(true);
			}
		}
	}

	private View.OnClickListener onCommunityCollectionTypeClicked() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler runs this toggle first and then hides the selection tray, so
				// community mode ends with the tray hidden until onCollectionTypeSuccess rebuilds
				// it.
				toggleCollectionTypeViews(false, false, true, false);
				toggleSelectionViewVisibility(false);
				type = "COMMUNITY";
				EditCollectionModel.getInstance().setCollectionType("COMMUNITY");
				EditCollectionModel.getInstance().setCollectionTypeChanged(true);
				// Always uses the profile's first community; unlike deleteCommunityCollectionType
				// there is no empty check here, so the profile must hold at least one community.
				int communityId = UserConfig.getUserProfile(mContext)
						.getCommunities().get(0).getId();
				mEditCollectionController.setCollectionTypeCommunity(
						EditCollectionModel.getInstance().getCollection()
								.getId(), communityId, "CollectionType");
			}

		};
	}

	private View.OnClickListener onMyCircleCollectionTypeClicked() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleCollectionTypeViews(false, true, false, true);
				// The sub-tray is rebuilt from the user's circles, and the circles already shared
				// with the collection are then reselected.
				mCollectionSubTypeLayout.setVisibility(View.VISIBLE);
				type = "MY_CIRCLE";
				EditCollectionModel.getInstance().setCollectionType("MY_CIRCLE");
				EditCollectionModel.getInstance().setCollectionTypeChanged(true);
				mCollectionSubTypeLayout.removeAllViews();
				populateMyCircleSubListViews();
				if (EditCollectionModel.getInstance().getCollection() != null
						&& EditCollectionModel.getInstance().getCollection()
								.getCircleSharedDetailsList() != null) {
					if (!EditCollectionModel.getInstance().getCollection()
							.getCircleSharedDetailsList().isEmpty()) {
						updateCirclesShared(EditCollectionModel.getInstance()
								.getCollection().getCircleSharedDetailsList());
					} else {
						// A collection shared with no circle hides the selection tray, since there
						// is nothing to mark as a selection.
						toggleSelectionViewVisibility(false);
					}
				}
				// Switching to circles also withdraws community sharing; the call returns early
				// when the user has no community.
				deleteCommunityCollectionType();
			}

		};
	}

	/**
	 * Sends a request to remove the collection from the user's first community, doing nothing if
	 * the profile lists no communities.
	 */
	protected void deleteCommunityCollectionType() {
		if (UserConfig.getUserProfile(mContext).getCommunities().isEmpty()) {
			return;
		}
		int communityId = UserConfig.getUserProfile(mContext)
				.getCommunities().get(0).getId();
		mEditCollectionController.deleteCommunityCollectionType(
				EditCollectionModel.getInstance().getCollection().getId(),
				communityId, "CollectionType");
	}

	/**
	 * Builds one unselected button per user circle and uses the circle id as the view id, so
	 * updateCirclesShared can find a circle's button with findViewById.
	 */
	private void populateMyCircleSubListViews() {
		mCollectionSubTypeLayout.removeAllViews();
		List<Circle> userCirclesList = UserConfig.getUserProfile(mContext)
				.getCircles();
		for (int i = 0; i < userCirclesList.size(); i++) {
			Button b = createMetaButton(userCirclesList.get(i).getName()
					.toString());
			b.setId(userCirclesList.get(i).getId());
			mCollectionSubTypeLayout.addView(b, lpForBtns);
			UIUtils.correctMetaButtonHeight(b, mContext);
			b.setOnClickListener(getCirclesBtnclickAction(
					userCirclesList.get(i), b));
			FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);
			b.setSelected(false);

		}
	}

	/**
	 * Toggles sharing with one circle: it sends the share or unshare request and mirrors the
	 * change in mCollection's shared list, which populateMarkSelectionViews and
	 * onCollectionTypeSuccess read later.
	 */
	protected View.OnClickListener getCirclesBtnclickAction(final Circle circle,
			final Button btn) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!btn.isSelected()) {
					btn.setSelected(true);
					mEditCollectionController.shareCollectionWithCircle(
							EditCollectionModel.getInstance().getCollection()
									.getId(), circle.getId(), "CollectionType");
					// These buttons exist only after updateCollectionView, so mCollection is
					// already set when this runs.
					mCollection.getCircleSharedDetailsList().add(circle);
				} else {
					btn.setSelected(false);
					mEditCollectionController.removeCollectionFromCircle(
							EditCollectionModel.getInstance().getCollection()
									.getId(), circle.getId(), "CollectionType");
					mCollection.getCircleSharedDetailsList().remove(circle);
				}

			}
		};
	}

	private View.OnClickListener onPersonalCollectionTypeClicked() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleCollectionTypeViews(true, false, false, false);
				mCollectionSubTypeLayout.setVisibility(View.GONE);
				toggleSelectionViewVisibility(false);
				type = "PERSONAL";
				EditCollectionModel.getInstance().setCollectionType("PERSONAL");
				EditCollectionModel.getInstance().setCollectionTypeChanged(true);
				// The request goes out right away; the local collection is updated only once
				// onCollectionTypeSuccess reports success.
				mEditCollectionController.setCollectionTypePersonal(
						EditCollectionModel.getInstance().getCollection()
								.getId(), "CollectionType");
			}

		};
	}

	/**
	 * Inflates with a null parent, so the button gets its layout params from the later addView
	 * call; its compound drawables are removed.
	 */
	public Button createMetaButton(String btnText) {
		Button b = (Button) mContext.getLayoutInflater().inflate(
				R.layout.partial_meta_button, null);
		b.setText(btnText);
		b.setCompoundDrawables(null, null, null, null);
		return b;
	}

	private void getDesiredData(Intent intent) {
		// The extras must contain an integer "CollectionId", because the cast value is unboxed
		// into an int.
		mCollectionId = (Integer) (intent.getExtras()).get("CollectionId");
		isBookmark = intent.getExtras().getBoolean("EditBookmark");
		if (isBookmark) {
			mEdtCollectionName.setText(mContext.getResources().getString(
					R.string.my_bookmarks));
			mEdtCollectionName.setEnabled(false);
		}
		mEditCollectionController.getParticularCollectionOfId(mCollectionId);
	}

	public void applyBackgroundTheme(int skinColor) {
		ThemeUtils.applyBackgroundTheme(mContext, skinColor, backgroundView);
	}

	@Override
	public void onRefresh() {
		getDesiredData(mContext.getIntent());
	}

	/**
	 * Applies a loaded collection. The model is filled first so click handlers can read its id,
	 * and populateCollectionTypeViews runs before the other builders because it creates lpForBtns.
	 */
	public void updateCollectionView(Collections collection) {
		showViewToUser();
		mCollection = collection;
		AnalyticsUtils.logEditCollection(mContext, mCollection.getName());
		EditCollectionModel.getInstance().setCollection(collection);
		populateCollectionTypeViews();
		populateMyCircleSubListViews();
		updateCollectionType(collection);
		populateMarkSelectionViews();
		// Cleared and refilled rather than replaced, so the field keeps pointing at the same list
		// that removeInsightAndReorderPosition edits.
		mOrderedInsightList.clear();
		mOrderedInsightList.addAll(collection.getOrderedInsights());
		setInsightListAdapter(mOrderedInsightList);
		mRefreshView.setRefreshing(false);
		if (isBookmark) {
			mEdtCollectionName.setText(mContext.getResources().getString(
					R.string.my_bookmarks));
		} else {
			mEdtCollectionName.setText(mCollection.getName());
			;
		}
	}

	private void showViewToUser() {
		mScreenLayout.setVisibility(View.VISIBLE);
	}

	private void toggleSelectionViewVisibility(boolean isVisible) {
		if (isVisible) {
			mFullSelectionLayout.setVisibility(View.VISIBLE);
		} else {
			mFullSelectionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the server type string to button states; any other value leaves every button as it was.
	 */
	private void updateCollectionType(Collections collection) {
		String type = collection.getType();
		if (type.equals("PRIVATE")) {
			toggleCollectionTypeViews(true, false, false, false);
		} else if (type.equals("MYCIRCLES")) {
			toggleCollectionTypeViews(false, true, false, true);
			updateCirclesShared(collection.getCircleSharedDetailsList());
		} else if (type.equals("COMMUNITY")) {
			toggleCollectionTypeViews(false, false, true, false);
		}
	}

	/**
	 * For each shared circle it scans the user's circles, selects the matching sub-tray button and
	 * stops at the first match; shared circles the user does not belong to are skipped.
	 */
	private void updateCirclesShared(List<Circle> circleSharedDetailsList) {
		User userProfile = UserConfig.getUserProfile(mContext);
		for (int i = 0; i < circleSharedDetailsList.size(); i++) {
			for (int j = 0; j < userProfile.getCircles().size(); j++) {
				if (userProfile.getCircles().get(j).getId() == circleSharedDetailsList
						.get(i).getId()) {
					Button b = (Button) mCollectionSubTypeLayout
							.findViewById(userProfile.getCircles().get(j)
									.getId());
					if (b != null)
						b.setSelected(true);
					break;
				}
			}
		}

	}

	/**
	 * Creates a new adapter on each call and rewires the drop, drag-start, scroll and touch
	 * handling, so the list can be rebuilt from scratch after a removal.
	 */
	private void setInsightListAdapter(List<Insight> mOrderedInsightList) {
		mEditAdapter = new EditInsightAdapter(mContext,
				mOrderedInsightList, this);
		mInsightListView.setAdapter(mEditAdapter);
		mInsightListView.setDropListener(onDrop);
		mInsightListView.setStartDragListener(onStartDrag);
		mInsightListView.setOnScrollListener(mEditAdapter);
		mEditAdapter.notifyDataSetChanged();
		LongPressCustomizableDragSortController controller = new LongPressCustomizableDragSortController(
				mInsightListView);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		// Sorting by drag is on and drag-to-remove is off; dragging starts from the view with id
		// drag_handle.
		controller.setDragInitMode(2);
		mInsightListView.setFloatViewManager(controller);
		mInsightListView.setOnTouchListener(controller);
		mInsightListView.setDragEnabled(true);
	}

	// Pull-to-refresh is disabled while an item is being dragged
	private DragObservableDSListView.StartDragListener onStartDrag = new DragObservableDSListView.StartDragListener() {
		@Override
		public void onStartDrag() {
			mRefreshView.setEnabled(false);
		}
	};

	/**
	 * Moves a dragged item inside the adapter. For [A,B,C,D], dropping from 0 to 2 removes A to
	 * give [B,C,D] and inserts it at 2, giving [B,C,A,D]; new positions reach the server only
	 * through onDoneButtonClicked.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Refresh is turned back on on every drop, including a drop in place, to undo
			// onStartDrag.
			mRefreshView.setEnabled(true);
			if (from != to) {
				Insight item = mEditAdapter.getItem(from);
				mEditAdapter.remove(item);
				mEditAdapter.insert(item, to);
			}
		}

	};

	@Override
	public void onMoveInsightClicked(Insight mInsight) {
		// The moved insight is kept in the model so onActivityResult can remove it after the move
		// screen returns.
		EditCollectionModel.getInstance().setMovedInsight(mInsight);
		Intent mMoveIntent = new Intent(mContext, AddToCollectionActivity.class);
		mMoveIntent.putExtra("FromMoveCollection", true);
		mMoveIntent.putExtra("CollectionName", mCollection.getName());
		mMoveIntent.putExtra(Constants.HL_INSIGHT_OBJECT, mInsight);
		// The launch uses request code 200, and onActivityResult acts on a result code of 200.
		mContext.startActivityForResult(mMoveIntent, 200);
	}

	@Override
	public void onDeleteInsightClicked(Insight mInsight) {
		mInsightListToBeDeleted.add(mInsight);
		removeInsightAndReorderPosition(mInsight);
	}

	@Override
	public void onReorderClicked(Insight mInsight) {

	}

	/**
	 * Switches on resultCode rather than requestCode; a 200 result drops the moved insight from
	 * the list and runs the full Done flow.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 200:
			removeInsightAndReorderPosition(EditCollectionModel.getInstance()
					.getMovedInsight());
			onDoneButtonClicked();
			break;

		default:
			break;
		}
	}

	/**
	 * Removes only the first insight whose id matches, rebuilds the adapter and queues the id for
	 * deletion in the model; when no id matches nothing happens.
	 */
	private void removeInsightAndReorderPosition(Insight mInsight) {
		for (int i = 0; i < mOrderedInsightList.size(); i++) {
			if (mOrderedInsightList.get(i).getId() == mInsight.getId()) {
				mOrderedInsightList.remove(i);
				setInsightListAdapter(mOrderedInsightList);
				EditCollectionModel.getInstance().addInsightIdToDelete(
						mInsight.getId());
				break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Stores the last button-chosen type whatever position was picked, so the value can be
		// null if no type button was clicked.
		EditCollectionModel.getInstance().setCollectionType(type);
		EditCollectionModel.getInstance()
				.setCollectionTypeChanged(true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Sends staged deletions and reorderings, then a name change if the text differs, and leaves
	 * through onWorkDone when nothing is pending.
	 */
	public void onDoneButtonClicked() {
		if (EditCollectionModel.getInstance().getDeleteInsightIdArray().size() > 0) {
			// The reorder list is rebuilt in both branches so positions reflect the list after
			// deletions and drags.
			getRevisedOrderedOfInsight();
			mEditCollectionController
					.removeAndReorderInsightFromCollection(
							mCollectionId,
							EditCollectionModel.getInstance()
									.getDeleteInsightIdArray(),
							EditCollectionModel.getInstance()
									.getReorderedListArray(), "RemoveAndReorder");
		} else {
			getRevisedOrderedOfInsight();
			// With no deletions, a request is sent only when at least one insight moved, and only
			// this branch sets isCollectionReordered.
			if (EditCollectionModel.getInstance().getReorderedListArray().size() > 0) {
				isCollectionReordered = true;
				mEditCollectionController
				.removeAndReorderInsightFromCollection(
						mCollectionId,
						new ArrayList<>(),
						EditCollectionModel.getInstance()
								.getReorderedListArray(), "RemoveAndReorder");
			}
		}
		if (EditCollectionModel.getInstance().isNewCollection()) {
			// Result code 201 tells the caller that a newly created collection was edited.
			mContext.setResult(201);
		}
		// Compares the loaded name with the edit field; in bookmark mode the field holds the
		// bookmarks label.
		if (!mCollection.getName().equals(mEdtCollectionName.getText().toString())) {
			isCollectionNameChanged = true;
			mEditCollectionController.setCollectionName(mEdtCollectionName
					.getText().toString(), mCollection, "CollectionName");
		}
		onWorkDone();
	}

	public void onResume() {
		// Empties the list used only for delete analytics.
		mInsightListToBeDeleted.clear();
	}

	public void onRemoveReorderSuccess() {
		isCollectionReordered = false;
		AnalyticsUtils.logDeleteInsights(mContext, mInsightListToBeDeleted,
				mCollection.getName());
	}

	/**
	 * Applies a confirmed type change to the local collection. The log uses mCollection.getType(),
	 * which this method does not change, as the old type and the type field as the new one.
	 */
	public void onCollectionTypeSuccess(boolean personal, boolean circle,
			boolean community) {
		AnalyticsUtils.logUpdateCollectionTypeFrom(mContext,
				mCollection.getType(), type, mCollection.getName());
		if (personal) {
			mCollection.getCommunitySharedDetailsList().clear();
			mCollection.getCircleSharedDetailsList().clear();
			mCollection.setPersonal(true);
			toggleSelectionViewVisibility(false);
		} else if (circle) {
			mCollection.setPersonal(false);
			mCollection.getCommunitySharedDetailsList().clear();
			populateMarkSelectionViews();
			if (mCollection.getCircleSharedDetailsList().isEmpty()) {
				toggleSelectionViewVisibility(false);
			}
		} else if (community) {
			mCollection.setPersonal(false);
			// Community sharing always uses the user's first community, matching the id sent in
			// onCommunityCollectionTypeClicked.
			mCollection.getCommunitySharedDetailsList().add(
					UserConfig.getUserProfile(mContext).getCommunities().get(0));
			populateMarkSelectionViews();
		}
	}

	// Collects insights whose 1-based position differs from their place in the adapter
	private void getRevisedOrderedOfInsight() {
		// Example: adapter order [B,C,A,D] with stored positions B=2, C=3, A=1, D=4 records B 2→1,
		// C 3→2 and A 1→3, and skips D because it is already at 4.
		mReorderedListArray = new ArrayList<ReorderInsightModel>();
		mEditAdapter.getCount();
		for (int i = 0; i < mEditAdapter.getCount(); i++) {
			int insightId = mEditAdapter.getItem(i).getId();
			int oldPosition = mEditAdapter.getItem(i).getPosition();
			if (oldPosition != i + 1) {
				ReorderInsightModel mReorderInsight = new ReorderInsightModel();
				mReorderInsight.setInsightId(insightId);
				int newPosition = i + 1;
				mReorderInsight.setNewPosition(newPosition);
				mReorderInsight.setOldPosition(oldPosition);
				mReorderedListArray.add(mReorderInsight);
			}
		}
		EditCollectionModel.getInstance()
				.setReorderedListArray(mReorderedListArray);
	}

	/**
	 * True only when the first moderator of the user's first community is the current user; a null
	 * profile, no community or no moderator gives false.
	 */
	private boolean isCommunityModerator() {
		User mCurrentUser = UserConfig.getUserProfile(mContext);
		return (mCurrentUser != null
				&& !mCurrentUser.getCommunities().isEmpty()
				&& !mCurrentUser.getCommunities().get(0).getModerators()
						.isEmpty() && mCurrentUser.getCommunities().get(0)
				.getModerators().get(0).getId() == mCurrentUser.getId());
	}

	/**
	 * Builds the selection tray: a community button when the user moderates and the collection is
	 * shared with that community, plus one button per shared circle the user moderates.
	 */
	private void populateMarkSelectionViews() {
		mSlectionTypeLayout.removeAllViews();
		User mCurrentUser = UserConfig.getUserProfile(mContext);
		if (isCommunityModerator()) {
			if (!mCollection.getCommunitySharedDetailsList().isEmpty()) {
				Button b = createMetaButton("Community");

				// The community id is stored as an Integer tag so updateSelections can find this
				// button with findViewWithTag.
				b.setTag(Integer.valueOf(mCurrentUser.getCommunities().get(0)
						.getId()));

				mSlectionTypeLayout.addView(b, lpForBtns);
				UIUtils.correctMetaButtonHeight(b, mContext);
				b.setOnClickListener(getSelectionCommunityBtnclickAction(b));
				FontUtils.setButtonFont(mContext,
						FontUtils.FONT_ROBOTO_LIGHT, b);
				b.setSelected(false);
				toggleSelectionViewVisibility(true);
			} else {
				toggleSelectionViewVisibility(false);
			}
		} else {
			toggleSelectionViewVisibility(false);
		}
		List<Circle> userCirclesList = mCurrentUser.getCircles();
		List<Circle> sharedCirclesList = mCollection
				.getCircleSharedDetailsList();
		for (int j = 0; j < sharedCirclesList.size(); j++) {
			Circle sharedCircle = sharedCirclesList.get(j);
			for (int i = 0; i < userCirclesList.size(); i++) {
				if (sharedCircle.getId() == userCirclesList.get(i).getId()) {
					boolean isCircleModerator = mCurrentUser
							.getIsModerator(userCirclesList.get(i));
					if (isCircleModerator) {
						// A moderated circle shows the tray even if the community branch hid it
						// earlier.
						toggleSelectionViewVisibility(true);
						Button b = createMetaButton(userCirclesList.get(i)
								.getName().toString());
						// Circle ids serve as view ids here as well as in the circle sub-tray;
						// each lookup is scoped to its own layout, so the two do not clash.
						b.setId(userCirclesList.get(i).getId());
						mSlectionTypeLayout.addView(b, lpForBtns);
						UIUtils.correctMetaButtonHeight(b, mContext);
						b.setOnClickListener(getSelectionCirclesBtnclickAction(b));
						FontUtils.setButtonFont(mContext,
								FontUtils.FONT_ROBOTO_LIGHT, b);
						b.setSelected(false);
					}
					break;
				}

			}

		}
		// After the buttons exist, marks those already flagged as selections.
		updateSelections(mCollection);
	}

	/**
	 * Selects the buttons for shared communities and circles whose selection flag is set; entries
	 * without a button in the tray are skipped.
	 */
	private void updateSelections(Collections collection) {
		if (!collection.getCommunitySharedDetailsList().isEmpty()) {
			if (isCommunityModerator()) {
				for (Community community : collection
						.getCommunitySharedDetailsList()) {
					if (community.isSelection()) {
						Button b = (Button) mSlectionTypeLayout
								.findViewWithTag(community.getId());
						if (b != null)
							b.setSelected(true);
					}
				}
			}
		}
		if (!collection.getCircleSharedDetailsList().isEmpty()) {

			for (Circle circle : collection.getCircleSharedDetailsList()) {
				if (circle.isSelection()) {
					Button b = (Button) mSlectionTypeLayout.findViewById(circle
							.getId());
					if (b != null)
						b.setSelected(true);
				}
			}

		}
	}

	/**
	 * Toggles the community selection mark and sends the new state for the user's first community.
	 */
	private View.OnClickListener getSelectionCommunityBtnclickAction(
			final Button btn) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!btn.isSelected()) {
					btn.setSelected(true);
					int communityId = UserConfig.getUserProfile(mContext)
							.getCommunities().get(0).getId();
					mEditCollectionController.markCollectionAsCommunitySelection(
							true, EditCollectionModel.getInstance()
									.getCollection().getId(), communityId,
							"Community_Selection");
				} else {
					btn.setSelected(false);
					int communityId = UserConfig.getUserProfile(mContext)
							.getCommunities().get(0).getId();
					mEditCollectionController.markCollectionAsCommunitySelection(
							false, EditCollectionModel.getInstance()
									.getCollection().getId(), communityId,
							"Community_Selection");
				}
			}
		};
	}

	/**
	 * Toggles a circle's selection mark; the button's view id is sent as the circle id, as set in
	 * populateMarkSelectionViews.
	 */
	private View.OnClickListener getSelectionCirclesBtnclickAction(final Button btn) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!btn.isSelected()) {
					btn.setSelected(true);
					mEditCollectionController.markCollectionAsCircleSelection(
							true, EditCollectionModel.getInstance()
									.getCollection().getId(), btn.getId(),
							"Circle_Selection");
				} else {
					btn.setSelected(false);
					mEditCollectionController.markCollectionAsCircleSelection(
							false, EditCollectionModel.getInstance()
									.getCollection().getId(), btn.getId(),
							"Circle_Selection");
				}
			}
		};
	}

	/**
	 * Leaves the screen only when no deletion is queued and no name or reorder request is still
	 * waiting for its success callback.
	 */
	public void onWorkDone() {
		if ((EditCollectionModel.getInstance().getDeleteInsightIdArray().size() == 0)
				&& !isCollectionNameChanged && !isCollectionReordered) {
			mContext.onBackPressed();
		}
	}

	/**
	 * Clears the name flag so a later onWorkDone call can leave the screen.
	 */
	public void onCollectionNameChangeSuccess() {
		isCollectionNameChanged = false;
	}
}
