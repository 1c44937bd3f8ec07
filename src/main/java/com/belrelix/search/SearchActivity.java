package com.belrelix.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.SearchResultsDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.SearchResults;
import com.belrelix.fragments.BaseTabbedPagerFragment;
import com.belrelix.fragments.DummyFragment;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.winsight.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, SearchResultsDAO.SearchResultDAOListener,
		BaseTabbedPagerFragment.OnTabSelectedListener {

	private Spinner mSpnAdvanceOptions;
	private ImageView mSearchIcon, mSearchDummyIcon, mBtnClearSearch, mFilterIcon, mClearHistoryButton;
	private EditText mEditSearchBar;
	private View mSearchResultsContainer, mEditTextDivider, mHistoryHeaderLayout;
	/**
	 * Spinner labels loaded from a string-array resource; the adapter reads labels from this list
	 * by position.
	 */
	private ArrayList<String> mAdvacnedOptionsArrayList;
	private TextView mTitle, mHistoryHeaderTitle;
	private View mBackButton, mFilterButton;
	private View mBackgroundView;
	/**
	 * The search icon's current alpha animation, kept so a later text change can cancel it partway
	 * through.
	 */
	private ObjectAnimator mSearchIconAnim;
	private SearchResultsDAO mSearchResultsDao;

	/**
	 * Last submitted query, starting empty; it is passed to every results fragment, including the
	 * default one built when the field is cleared.
	 */
	private String mSearchText = "";

	private Interpolator mMaterialInterpolator = UIUtils.getMaterialInterpolator();

	private int mLeftDelta;
	private int mUsersLastTabIndex = 0;
	/**
	 * Set just before the spinner is reset from code, so onItemSelected ignores that one callback
	 * instead of running a search.
	 */
	private boolean mSkipNextSelection = false;

	private TextWatcher mSearchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text slides the clear button in from 200px to the right, brings the icon
			// to full alpha and resets the spinner. Empty text hides the button, dims the icon,
			// hides the filter and shows history.
			if (s.length() >= 1) {
				if (!mBtnClearSearch.isShown()) {
					mBtnClearSearch.setVisibility(View.VISIBLE);
					AnimatorSet asSearchClear = new AnimatorSet();
					asSearchClear.playSequentially(//
							ObjectAnimator.ofFloat(mBtnClearSearch, "translationX", 200.0F,
									1.0F).setDuration(250L));
					asSearchClear.start();
				}

				// A fade that is still running is cancelled and replaced by one that starts from
				// the icon's current alpha, so the icon does not jump.
				if (mSearchIconAnim != null && mSearchIconAnim.isRunning()) {
					if (mSearchIconAnim.isRunning()) {
						mSearchIconAnim.cancel();
						mSearchIconAnim = ObjectAnimator.ofFloat(mSearchIcon, "alpha", mSearchIcon.getAlpha(),
								1.0F);
						mSearchIconAnim.setDuration(200L);
						mSearchIconAnim.start();
					}
				}
				else {
					mSearchIconAnim = ObjectAnimator.ofFloat(mSearchIcon, "alpha", mSearchIcon.getAlpha(),
							1.0F);
					mSearchIconAnim.setDuration(200L);
					mSearchIconAnim.start();
				}

				// setSelection fires onItemSelected, so the flag must be set first or the reset
				// would start a search.
				if (mSpnAdvanceOptions.getSelectedItemPosition() != 0) {
					mSkipNextSelection = true;
					mSpnAdvanceOptions.setSelection(0);
				}
			}
			else {

				// The button stays unclickable until the zero-length slide ends and it is GONE, so
				// a tap while it is being hidden does nothing.
				mBtnClearSearch.setClickable(false);
				AnimatorSet asSearchClear = new AnimatorSet();
				asSearchClear.playSequentially(//
						ObjectAnimator.ofFloat(mBtnClearSearch, "translationX", 1.0F,
								200.0F).setDuration(0L));
				asSearchClear.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						mBtnClearSearch.setVisibility(View.GONE);
						mBtnClearSearch.setClickable(true);
					}
				});
				asSearchClear.start();

				if (mSearchIconAnim != null && mSearchIconAnim.isRunning()) {
					if (mSearchIconAnim.isRunning()) {

						mSearchIconAnim.cancel();
						mSearchIconAnim = ObjectAnimator.ofFloat(mSearchIcon, "alpha", 1.0F,
								0.5F);
						mSearchIconAnim.setDuration(300L);
						mSearchIconAnim.start();
					}
				}
				else {
					mSearchIconAnim = ObjectAnimator.ofFloat(mSearchIcon, "alpha", 1.0F,
							0.5F);
					mSearchIconAnim.setDuration(300L);
					mSearchIconAnim.start();
				}

				hideAdvancedOptions();

				// Only the animate flag differs between these calls; loadHistoryFragment hides the
				// results container in both cases.
				if (mSearchResultsContainer.isShown()) {
					loadHistoryFragment(true);
				}
				else {
					loadHistoryFragment(false);
				}

				// Puts back a results fragment built with null results and the last mSearchText.
				loadDefaultResultsFragment();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			boolean handled = false;
			// A null event is the usual case for soft-keyboard actions; for key events only
			// ACTION_DOWN is handled, so one key press does not search twice.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

				// Masking keeps only the action bits and drops any flags combined into actionId.
				int result = actionId & EditorInfo.IME_MASK_ACTION;
				switch (result) {
					case EditorInfo.IME_ACTION_SEARCH:
						SearchActivity.hideKeyboard(mEditSearchBar);
						// A blank query only hides the keyboard. The action is still reported as
						// handled.
						if (!TextUtils.isEmpty(mEditSearchBar.getText().toString())) {
							getSearchResults(mEditSearchBar.getText().toString(), 0);
							AnalyticsUtils.logSearch(SearchActivity.this, mEditSearchBar.getText().toString());
						}
						break;
					default:
						break;
				}
				handled = true;
			}
			return handled;

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		initViews();
		applyBackgroundTheme();
		// Runs from a layout listener, because screen locations read before the first layout pass
		// are not final.
		startActionBarAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AlertUtils.clearCroutonsForActivity(this);
	}

	/**
	 * Looks up the platform dimen by name and returns 0 when no such resource exists.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void initViews() {

		mTitle = (TextView) findViewById(R.id.search_background_title_text);
		mBackgroundView = findViewById(R.id.search_background);
		mSearchIcon = (ImageView) findViewById(R.id.search_icon);
		mSearchDummyIcon = (ImageView) findViewById(R.id.iv_search_icon_dummy);
		mBackButton = findViewById(R.id.search_back_button);
		mFilterIcon = (ImageView) findViewById(R.id.search_filter_icon);
		mFilterButton = findViewById(R.id.search_filter_button);
		mSpnAdvanceOptions = (Spinner) findViewById(R.id.spn_advanced_options_type);
		mBtnClearSearch = (ImageView) findViewById(R.id.search_clear);
		mHistoryHeaderLayout = findViewById(R.id.search_history_header_layout);
		mClearHistoryButton = (ImageView) findViewById(R.id.clear_history_icon);
		mHistoryHeaderTitle = (TextView) findViewById(R.id.search_header_title_text);
		mSearchResultsContainer = findViewById(R.id.search_results_container);

		mEditTextDivider = findViewById(R.id.v_divider);
		mEditSearchBar = (EditText) findViewById(R.id.edt_search);
		mEditSearchBar.addTextChangedListener(mSearchTextWatcher);
		mEditSearchBar.setOnEditorActionListener(mEditorActionListener);
		mEditSearchBar.requestFocus();

		mBackButton.setOnClickListener(this);
		mBtnClearSearch.setOnClickListener(this);
		mClearHistoryButton.setOnClickListener(this);

		FontUtils.setEditTextFont(this, FontUtils.FONT_ROBOTO_LIGHT, mEditSearchBar);
		FontUtils.setTextViewFont(this, FontUtils.FONT_ROBOTO_LIGHT, mTitle, mHistoryHeaderTitle);

		setSpinnerAdapters();

		// Starting state: filter and spinner hidden, history shown, results container holding a
		// default fragment for the empty query.
		hideAdvancedOptions();
		loadHistoryFragment(false);
		loadDefaultResultsFragment();
	}

	private void loadDefaultResultsFragment() {

		SearchResultsFragment searchResultsFragment = SearchResultsFragment.newInstance(mUsersLastTabIndex, null,
				mSearchText);
		loadResultsFragment(searchResultsFragment);
	}

	private void startActionBarAnimation() {
		final ViewTreeObserver vto = mSearchDummyIcon.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once so the entry animation runs a single time, even though layout
				// passes repeat.
				mSearchDummyIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] searchIconScreenLocation = { 0, 0 };
				mSearchIcon.getLocationOnScreen(searchIconScreenLocation);
				int searchIconLeft = searchIconScreenLocation[0];

				int[] dummySearchIconScreenLocation = { 0, 0 };
				mSearchDummyIcon.getLocationOnScreen(dummySearchIconScreenLocation);
				mLeftDelta = searchIconLeft - dummySearchIconScreenLocation[0];

				mSearchDummyIcon.setTranslationX(0.0F);
				Drawable searchDrawable = getResources().getDrawable(R.drawable.ic_search);
				Drawable wrapSearchDrawable = DrawableCompat.wrap(searchDrawable);
				DrawableCompat.setTint(wrapSearchDrawable, Color.BLACK);
				mSearchDummyIcon.setImageDrawable(wrapSearchDrawable);
				mSearchDummyIcon.animate()//
						.setDuration(250L)//
						.translationX(mLeftDelta)//
						.setInterpolator(mMaterialInterpolator)//
						.withEndAction(new Runnable() {

							@Override
							public void run() {
								mSearchDummyIcon.setVisibility(View.GONE);
								mSearchIcon.setVisibility(View.VISIBLE);

								ObjectAnimator alphaAnimationEditText = ObjectAnimator.ofFloat(mEditSearchBar,
										"alpha", 0.0F, 1.0F);
								ObjectAnimator alphaAnimationDivider = ObjectAnimator.ofFloat(mEditTextDivider,
										"alpha", 0.0F, 1.0F);

								AnimatorSet animSet = new AnimatorSet();
								animSet.play(alphaAnimationEditText).with(alphaAnimationDivider);
								animSet.setDuration(250L);
								animSet.setInterpolator(mMaterialInterpolator);
								// Applies the start alpha of 0 before starting, so the views do
								// not show at full alpha for the first frame.
								animSet.setupStartValues();
								animSet.start();
							}
						});
			}
		});
	}

	private void setSpinnerAdapters() {
		mAdvacnedOptionsArrayList = new ArrayList<String>();
		for (String type : getResources().getStringArray(R.array.advanced_options_type)) {
			mAdvacnedOptionsArrayList.add(type);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, //
				mAdvacnedOptionsArrayList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setText(mAdvacnedOptionsArrayList.get(position));
				FontUtils.setTextViewFont(SearchActivity.this, FontUtils.FONT_ROBOTO_LIGHT, (TextView) v);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setText(mAdvacnedOptionsArrayList.get(position));
				((TextView) v).setTextColor(Color.BLACK);
				FontUtils.setTextViewFont(SearchActivity.this, FontUtils.FONT_ROBOTO_LIGHT, (TextView) v);
				return v;
			}
		};
		mSpnAdvanceOptions.setAdapter(adapter);
		mSpnAdvanceOptions.setOnItemSelectedListener(this);
	}

	public void applyBackgroundTheme() {
		// Fixed at 0.0f, so getSkinColor gets the same input on every call.
		float skinValue = 0.0f;

		int skinColor = ThemeUtils.getSkinColor(this, skinValue);
		ThemeUtils.applyBackgroundTheme(this, skinColor, mBackgroundView);
		mFilterIcon.setImageDrawable(ThemeUtils.tintDrawable(this, R.drawable.ic_filter, skinColor));
		mSearchIcon.setImageDrawable(ThemeUtils.tintDrawable(this, R.drawable.search_icon, Color.BLACK));
		mBtnClearSearch.setImageDrawable(ThemeUtils.tintDrawable(this, R.drawable.ic_edit_text_clear, Color.BLACK));
		mClearHistoryButton.setImageDrawable(ThemeUtils.tintDrawable(this, R.drawable.ic_clear, Color.WHITE));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Consumes the single callback caused by the watcher's setSelection(0).
		if (mSkipNextSelection) {
			mSkipNextSelection = false;
			return;
		}
		// The selected label is compared against each string resource, and a label that matches
		// none keeps 0. For example, picking the 30-day label runs the current field text again
		// with days = 30.
		int days = 0;
		String value = mSpnAdvanceOptions.getSelectedItem().toString();

		if (value.equals(getResources().getString(R.string.advanced_type_all_time))) {
			days = 0;
		}
		if (value.equals(getResources().getString(R.string.advanced_type_lt_7))) {
			days = 7;
		}
		if (value.equals(getResources().getString(R.string.advanced_type_lt_30))) {
			days = 30;
		}
		if (value.equals(getResources().getString(R.string.advanced_type_lt_90))) {
			days = 91;
		}
		if (value.equals(getResources().getString(R.string.advanced_type_lt_365))) {
			days = 365;
		}

		getSearchResults(mEditSearchBar.getText().toString(), days);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void hideAdvancedOptions() {
		mFilterButton.setVisibility(View.GONE);
		mSpnAdvanceOptions.setVisibility(View.GONE);
	}

	private void showAdvancedOptions() {
		mFilterButton.setVisibility(View.VISIBLE);
		mSpnAdvanceOptions.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_back_button:
				// Calls the overridden finish, which starts the closing animation; the activity
				// closes only after it ends.
				finish();
				hideKeyboard(mEditSearchBar);
				break;
			case R.id.search_clear:
				if (mEditSearchBar != null) {
					// Setting empty text runs the watcher's empty branch, which brings back the
					// history view.
					mEditSearchBar.setText("");
					showKeyboard(mEditSearchBar);
				}
				break;
			case R.id.clear_history_icon:
				// Unclickable while animating, so taps cannot stack. History is cleared only after
				// five 100ms rotation steps and a 200ms fade, 700ms in all.
				mClearHistoryButton.setClickable(false);
				AnimatorSet asHistoryClear = new AnimatorSet();
				asHistoryClear.playSequentially(//
						ObjectAnimator.ofFloat(mClearHistoryButton, "rotation", 0.0F,
								-20.0F).setDuration(100L),//
						ObjectAnimator.ofFloat(mClearHistoryButton, "rotation", -20.0F,
								20.0F).setDuration(100L),//
						ObjectAnimator.ofFloat(mClearHistoryButton, "rotation", 20.0F,
								-10.0F).setDuration(100L),//
						ObjectAnimator.ofFloat(mClearHistoryButton, "rotation", -10.0F,
								10.0F).setDuration(100L),//
						ObjectAnimator.ofFloat(mClearHistoryButton, "rotation", 10.0F,
								0.0F).setDuration(100L),//
						ObjectAnimator.ofFloat(mClearHistoryButton, "alpha", 1.0F, 0.0F)
								.setDuration(200L));
				asHistoryClear.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						clearSearchHistory();
						loadHistoryFragment(false);

						// Alpha is restored because the last step faded the icon to 0.
						mClearHistoryButton.setAlpha(1.0F);
						mClearHistoryButton.setClickable(true);
					}
				});
				asHistoryClear.start();
				break;
			default:
				break;
		}
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(final View view) {
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one; posting delays the toggle until the current event is done.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInputFromWindow shows the keyboard when it is hidden but hides it if
				// it is already shown.
				inputMethodManager.toggleSoftInputFromWindow(view.getApplicationWindowToken(),
						InputMethodManager.SHOW_FORCED, 0);
				view.requestFocus();
			}
		});
	}

	/**
	 * The text and history are stored first, then any request still pending under the
	 * "SearchResults" tag is cancelled before a new DAO is made with this activity as listener.
	 * Keyboard and history searches pass 0 days.
	 */
	protected void getSearchResults(String searchText, int days) {

		mSearchText = searchText;
		updateSearchHistory(searchText);

		if (mSearchResultsDao != null) {
			mSearchResultsDao.cancelRequest("SearchResults");
		}

		mSearchResultsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, this)
				.getSearchResultsDAO();
		mSearchResultsDao.setSearchResultsDAOListener(this);
		mSearchResultsDao.getSearchResultsWithLimit(true, searchText, days, "SearchResults");

	}

	@Override
	public void onSearchResultDAOResponseSuccess(SearchResults mSearchResult) {
		System.out.println(mSearchResult.getmInsightList());
		// Built with the last selected tab index, so a new result set opens on the same tab.
		SearchResultsFragment searchResultsFragment = SearchResultsFragment.newInstance(mUsersLastTabIndex,
				mSearchResult,
				mSearchText);
		loadResultsFragment(searchResultsFragment);
		hideHistoryFragment(true);
		showAdvancedOptions();
	}

	@Override
	public void onSearchResultDAOResponseError() {
		AlertUtils.alertCroutonError(this, R.string.error_server_search);
	}

	private void loadResultsFragment(SearchResultsFragment searchResultsFragment) {
		// commitAllowingStateLoss does not throw when the activity state has already been saved,
		// which matters here because this also runs from the asynchronous DAO callback.
		getSupportFragmentManager().beginTransaction()//
				.replace(R.id.search_results_container, searchResultsFragment)//
				.commitAllowingStateLoss();
	}

	private void hideResultsFragment() {
		getSupportFragmentManager().beginTransaction()//
				.replace(R.id.search_results_container, new DummyFragment())//
				.commit();
	}

	private void loadHistoryFragment(boolean animate) {

		List<String> terms = UserConfig.getSearchHistory(this);
		// The clear icon is shown only when stored history holds at least one term.
		mClearHistoryButton.setVisibility(terms.size() > 0 ? View.VISIBLE : View.GONE);

		mHistoryHeaderLayout.setVisibility(View.VISIBLE);
		// History and results share the screen, so showing one hides the other container;
		// hideHistoryFragment does the reverse.
		mSearchResultsContainer.setVisibility(View.GONE);

		getSupportFragmentManager().beginTransaction()//
				.replace(R.id.search_history_container, new SearchHistoryFragment())//
				.commit();
	}

	private void hideHistoryFragment(boolean animate) {

		mSearchResultsContainer.setVisibility(View.VISIBLE);
		mHistoryHeaderLayout.setVisibility(View.GONE);

		getSupportFragmentManager().beginTransaction()//
				.replace(R.id.search_history_container, new DummyFragment())//
				.commitAllowingStateLoss();
	}

	/**
	 * Example: stored [b, a, c] with term a becomes [a, b, a, c]; the LinkedHashSet keeps first
	 * occurrences, giving [a, b, c]. If the term is already first, nothing is inserted.
	 */
	private void updateSearchHistory(String term) {

		List<String> terms = UserConfig.getSearchHistory(this);
		if (!terms.isEmpty()) {
			// NO DUPLICATES AT FIRST PLACE
			if (!terms.get(0).equals(term)) {
				terms.add(0, term);
			}
		}
		else {
			terms.add(0, term);
		}

		// REMOVE DUPLICATIONS IF ANY
		Set<String> uniqueTerms = new LinkedHashSet<String>(terms);
		terms.clear();
		terms.addAll(uniqueTerms);

		UserConfig.setSearchHistory(this, terms);
	}

	private void clearSearchHistory() {
		UserConfig.setSearchHistory(this, new ArrayList<String>());
	}

	@Override
	public void onTabSelected(String subtitle) {
	}

	public void updateUsersLastTabIndex(int index) {
		mUsersLastTabIndex = index;
	}

	public void updateTermFromHistory(String searchText) {
		mEditSearchBar.setText(searchText);

		// Puts the cursor at the end of the filled-in term.
		int textLength = searchText.length();
		mEditSearchBar.setSelection(textLength, textLength);

		getSearchResults(searchText, 0);
		hideKeyboard(mEditSearchBar);
	}

	@Override
	public void finish() {

		mSearchDummyIcon.setVisibility(View.VISIBLE);
		mSearchIcon.setVisibility(View.INVISIBLE);
		mBtnClearSearch.setVisibility(View.GONE);
		mFilterButton.setVisibility(View.GONE);
		mBackButton.setVisibility(View.INVISIBLE);
		mBackButton.setOnClickListener(null);

		mSearchDummyIcon.setTranslationX(mLeftDelta);
		ObjectAnimator alphaAnimationEditText = ObjectAnimator.ofFloat(mEditSearchBar,
				"alpha", 1.0F, 0.0F);
		ObjectAnimator alphaAnimationDivider = ObjectAnimator.ofFloat(mEditTextDivider,
				"alpha", 1.0F, 0.0F);

		AnimatorSet animSet = new AnimatorSet();
		animSet.play(alphaAnimationEditText).with(alphaAnimationDivider);
		animSet.setDuration(250L);
		animSet.setInterpolator(mMaterialInterpolator);
		animSet.setupStartValues();
		animSet.start();

		// the activity really finishes once the icon has slid back
		mSearchDummyIcon.animate()//
				.setDuration(250L)//
				.setStartDelay(250L)//
				.translationX(0.0F)//
				.setInterpolator(mMaterialInterpolator)//
				.withEndAction(new Runnable() {

					@Override
					public void run() {
						SearchActivity.super.finish();
					}
				});
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard while the view still exists, before the base class tears the activity
		// down.
		hideKeyboard(mEditSearchBar);
		super.onDestroy();
	}
}
