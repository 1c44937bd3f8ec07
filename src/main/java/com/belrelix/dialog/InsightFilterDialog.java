/*
 * Shows a two-page filter dialog for insight items. The first page lists four filter categories,
 * each with its current choice; tapping one flips to a second page listing that category's
 * options. initModel copies the InsightFilter from the "insight_filter" argument, or from saved
 * state, into working fields. Option clicks change only those fields, and updateFiltersList
 * rebuilds the first page from them. mState records which page is showing and decides what the
 * Apply and Cancel views do. Apply on the first page compares the working values with the original
 * filter; if they differ, it writes them back, dismisses, and tells the UpdateFilterDialogListener
 * whether the result equals a new default InsightFilter.
 */
package com.belrelix.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.adapters.FilterAdapter;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.InsightFilter;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Insight diag dialog for UI filtering
 *
 */
public class InsightFilterDialog extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.lv_dialog_filters)
    ListView mFilterListView;

    /**
     * Second page; updateOptionsList replaces its adapter, choice mode, checked row and click
     * listener each time a category is opened.
     */
    @Bind(R.id.lv_dialog_options)
    ListView mOptionsListView;

    /**
     * Holds the two pages. showNext moves to the options page and showPrevious moves back, with
     * slide animations set just before each call.
     */
    @Bind(R.id.vf_dialog_flipper)
    ViewFlipper mViewFlipper;

    /**
     * Sort-direction buttons; visible only while the order-by options are shown, hidden for every
     * other category.
     */
    @Bind(R.id.rg_sort)
    RadioGroup mSortRadioGroup;

    @Bind(R.id.rb_desc)
    RadioButton mSortDescendingBtn;

    @Bind(R.id.rb_asc)
    RadioButton mSortAscendingBtn;

    /**
     * Shared by both pages. On the options page Cancel is hidden and Apply reads "OK"; onClick
     * then uses it to return to the first page.
     */
    @Bind(R.id.tv_update_cancel)
    TextView mCancel;

    @Bind(R.id.tv_update_apply)
    TextView mApply;

    @Bind(R.id.tv_dialog_title)
    TextView mDialogTitle;

    /**
     * Either STATE_FILTER_LIST or STATE_CHOICES_LIST. onClick branches on it, so it must change
     * together with the flipper's page or Apply would act on the wrong page.
     */
    private int mState;

    private final int STATE_FILTER_LIST = 0;

    private final int STATE_CHOICES_LIST = 1;

    /**
     * Listener notified when an updated filter is applied
     *
     */
    public interface UpdateFilterDialogListener {
        /**
         * isDefault is true when the applied filter equals a newly constructed InsightFilter, as
         * computed in onClick.
         */
        void onUpdateFilterSelected(InsightFilter filter, boolean isDefault);
    }

    // list of circles view fragment selected
    private List<Circle> mSelectedCircles;

    // categories that user selected
    private List<Categories> mSelectedCategories;

    // for ordering insight items
    private InsightFilter.OrderStatus mSelectedOrderBy;

    // for switching between modes on ordering
    private InsightFilter.SortStatus mSortStatus;

    // watch status
    private InsightFilter.WatchStatus mWatchStatus;

    // for limiting displayed insight items placed during last week it can be month, quarter etc
    private InsightFilter.Time mTime;

    // filter with which fragment was created
    private InsightFilter mFilter;

    // insight view fragment listener
    private UpdateFilterDialogListener mListener;

    /**
     * May be left unset; onClick checks for null before notifying.
     */
    public void setUpdateFilterDialogListener(UpdateFilterDialogListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id bound below, or ButterKnife.bind fails.
        View view = inflater.inflate(R.layout.dialog_update_insight_filter, container);
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout draws the dialog's frame.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // mFilter is what Apply compares against and then updates through its setters; without an
        // argument it stays null.
        Bundle args = getArguments();
        if (args != null) {
            mFilter = args.getParcelable("insight_filter");
        }

        // Binding must come before initViews and initListeners, which all use the bound fields.
        ButterKnife.bind(this, view);

        // initModel must run before initViews, since updateFiltersList reads the working fields it
        // fills. After a rotation they come from the saved state, and mFilter stays as given.
        InsightFilter savedFilter = savedInstanceState == null ? null
                : (InsightFilter) savedInstanceState.getParcelable("insight_filter");
        // Example: the argument has all time, the user picks last week, then rotates. The saved
        // filter restores last week into the working fields, while mFilter still holds the
        // argument, so Apply still sees a change.
        initModel(savedFilter != null ? savedFilter : mFilter);
        initViews(view);
        initListeners();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the working selections, not mFilter, under the same key onCreateView reads first.
        // mState is not saved; initModel resets it to the filter list.
        outState.putParcelable("insight_filter", new InsightFilter(mSelectedCircles, mSelectedCategories, mSelectedOrderBy, mSortStatus, mWatchStatus, mTime));
    }

    //// INIT METHODS

    private void initModel(InsightFilter filter) {
        // Copies the filter into the working fields, so it must be non-null and the dialog needs
        // an "insight_filter" argument. The lists are copied into new ArrayLists, so choices made
        // here leave mFilter untouched until Apply.
        mState = STATE_FILTER_LIST;

        // getSelectedCircles and getSelectedCategories must return non-null lists, since the
        // ArrayList copy constructor reads them.
        mSelectedCircles = new ArrayList<>(filter.getSelectedCircles());
        mSelectedCategories = new ArrayList<>(filter.getSelectedCategories());
        // updateFiltersList calls getStringRes on the order, watch status and time values, so the
        // filter must supply non-null ones.
        mSelectedOrderBy = filter.getSelectedOrderBy();
        mSortStatus = filter.getSortStatus();
        mWatchStatus = filter.getWatchStatus();
        mTime = filter.getTime();

    }

    /**
     * Initialize listeners for buttons click etc
     */
    private void initListeners() {
        // Both text views go to onClick, which tells them apart by view id.
        mCancel.setOnClickListener(this);
        mApply.setOnClickListener(this);

        mFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped row's title chooses the options page, so it must equal one of the
                // four strings compared in updateOptionsList. The same title becomes the header.
                updateOptionsList(((FilterAdapter) mFilterListView.getAdapter()).getItem(position).getTitle());
                mDialogTitle.setText(((FilterAdapter) mFilterListView.getAdapter()).getItem(position).getTitle());

                // Forward animations are set just before showNext, because switchToFilterListView
                // leaves the backward ones in place.
                mViewFlipper.setInAnimation(getActivity(), R.anim.slide_in_forward_anim);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_forward_anim);
                mViewFlipper.showNext();

                // From here Apply, relabelled "OK", sends the user back to the first page instead
                // of applying; Cancel is hidden.
                mState = STATE_CHOICES_LIST;
                mCancel.setVisibility(View.GONE);
                mApply.setText("OK");
            }
        });

    }

    private void initViews(View view) {

        // The skin colour fills the checked radio oval, outlines the unchecked one, and later
        // colours the Apply background.
        int skinColor = ThemeUtils.getSkinColor(getActivity(), 0);
        Resources r = getResources();
        // 18 dp converted to pixels for this display, for example 36 px at a density of 2.0. The
        // int casts below drop any fraction.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18, r.getDisplayMetrics());
        // Filled oval for the checked state. Both gradient stops are the same colour, so it draws
        // flat.
        GradientDrawable circleDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {skinColor, skinColor});
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setSize((int)px, (int)px);

        // draw an outlined white circle
        GradientDrawable noBackgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {Color.WHITE, Color.WHITE});
        noBackgroundDrawable.setShape(GradientDrawable.OVAL);
        noBackgroundDrawable.setSize((int)px, (int)px);

        // Outline width of 2 dp, for example 3 px at a density of 1.5 after the cast.
        float strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());

        noBackgroundDrawable.setStroke((int)strokeWidth, skinColor);

        // StateListDrawable uses the first entry that matches. Unchecked gets the outlined oval,
        // checked gets the filled one, and the empty set catches any other state.
        StateListDrawable descBackgroundDrawable = new StateListDrawable();
        descBackgroundDrawable.addState(new int[] {-android.R.attr.state_checked}, noBackgroundDrawable);
        descBackgroundDrawable.addState(new int[] {android.R.attr.state_checked}, circleDrawable);
        descBackgroundDrawable.addState(new int[] {}, noBackgroundDrawable);

        // A separate StateListDrawable for the ascending button; both buttons share the same two
        // oval drawables inside.
        StateListDrawable ascBackgroundDrawable = new StateListDrawable();
        ascBackgroundDrawable.addState(new int[] {-android.R.attr.state_checked}, noBackgroundDrawable);
        ascBackgroundDrawable.addState(new int[] {android.R.attr.state_checked}, circleDrawable);
        ascBackgroundDrawable.addState(new int[] {}, noBackgroundDrawable);

        mSortDescendingBtn.setButtonDrawable(descBackgroundDrawable);
        mSortAscendingBtn.setButtonDrawable(ascBackgroundDrawable);

        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, mCancel);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_MEDIUM, mApply, mDialogTitle);
        FontUtils.setButtonFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, mSortDescendingBtn, mSortAscendingBtn);

        // Button labels come from the SortStatus string resources, the same enum the radio
        // listener writes into mSortStatus.
        mSortDescendingBtn.setText(InsightFilter.SortStatus.DESCENDING.getStringRes());
        mSortAscendingBtn.setText(InsightFilter.SortStatus.ASCENDING.getStringRes());

        mApply.setBackgroundColor(ThemeUtils.getSkinColor(getActivity(), 0));

        // Runs last because it reads the working fields set by initModel and needs the bound list
        // view.
        updateFiltersList();
    }

    /**
     * Generate and set data entries for top list of filters
     */
    private void updateFiltersList() {
        // A new InsightFilter acts as the reference. Each row's last flag is true when that part
        // of the working filter matches it.
        InsightFilter defaultFilter = new InsightFilter();

        List<FilterListEntry> filterList = new ArrayList<>();

        String title = getString(R.string.from_circle);
        // Only the first selected circle is named. An empty list stands for the "my circles"
        // choice, which the options page shows as row 0.
        String choice = !mSelectedCircles.isEmpty() ? mSelectedCircles.get(0).getName() : getString(R.string.my_circles_filter);

        // Uses List.equals, so the lists must hold equal elements in the same order.
        boolean sameSelectedCircles = defaultFilter.getSelectedCircles().equals(mSelectedCircles);
        filterList.add(new FilterListEntry(title, choice, R.drawable.bold_grey_navigation_button_next, sameSelectedCircles));


        // order by subfields check
        title = getString(R.string.order_by);
        // For example, ASCENDING gives "<order name> (asc)"; any other sort status, DESCENDING
        // included, gives "(desc)".
        choice = getString(mSelectedOrderBy.getStringRes()) + " (" + ((mSortStatus == InsightFilter.SortStatus.ASCENDING) ? "asc" : "desc") + ")";
        // The order row counts as default only when both the order-by value and the sort direction
        // match the reference filter.
        boolean sameSelectedOrder = true;
        if(defaultFilter.getSelectedOrderBy() != mSelectedOrderBy)
            sameSelectedOrder = false;
        if(defaultFilter.getSortStatus() != mSortStatus)
            sameSelectedOrder = false;

        filterList.add(new FilterListEntry(title, choice, R.drawable.bold_grey_navigation_button_next, sameSelectedOrder));

        // watch state subfields check
        title = getString(R.string.view_state);
        choice = getString(mWatchStatus.getStringRes());
        // Same pattern as the order row, but with a single field to compare.
        boolean sameSelectedWatchState = true;
        if(defaultFilter.getWatchStatus() != mWatchStatus)
            sameSelectedWatchState = false;
        filterList.add(new FilterListEntry(title, choice, R.drawable.bold_grey_navigation_button_next, sameSelectedWatchState));

        // time subfields check
        title = getString(R.string.recency);
        choice = getString(mTime.getStringRes());
        boolean sameSelectedTime = true;
        if(defaultFilter.getTime() != mTime)
            sameSelectedTime = false;
        filterList.add(new FilterListEntry(title, choice, R.drawable.bold_grey_navigation_button_next, sameSelectedTime));

        // A new adapter on every call, so after switchToFilterListView the rows show the choices
        // just made.
        mFilterListView.setAdapter(new FilterAdapter(getActivity(), filterList));

    }

    /**
     * Builds the second page for the category whose title matches; a title matching none of the
     * four leaves the previous options in place. Each branch sets the sort group's visibility, a
     * new adapter, single-choice mode, the checked row, and a click listener that writes directly
     * into the working field. There is no separate confirm step.
     */
    private void updateOptionsList(String title) {

        if(title.equals(getString(R.string.from_circle))) {
            mSortRadioGroup.setVisibility(View.GONE);

            // Circles come from the stored user profile, not from the filter, so the options
            // reflect the user's current circles.
            List<Circle> circleList = UserConfig.getUserProfile(getActivity()).getCircles();
            List<Circle> circleListWithMyCircles = new ArrayList<>();

            // Row 0 is a placeholder ConcreteCircle named like the "my circles" choice, so every
            // real circle sits one row below its index in circleList.
            ConcreteCircle dummyMyCircles = new ConcreteCircle();
            dummyMyCircles.setName(getString(R.string.my_circles_filter));
            circleListWithMyCircles.add(dummyMyCircles);

            for(Circle c : circleList) {
                circleListWithMyCircles.add(c);
            }

            mOptionsListView.setAdapter(new CircleOptionAdapter(getActivity(), circleListWithMyCircles));
            mOptionsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // Example: no selection checks row 0. A selected circle whose id matches circleList
            // index 2 checks row 3.
            if(mSelectedCircles.isEmpty()) {
                mOptionsListView.setItemChecked(0, true);
            }
            else {
                Circle c = mSelectedCircles.get(0);
                int j;
                for(j = 0; j < circleList.size(); j++) {
                    // Matches by getId rather than by object equality, so a circle restored from a
                    // parcel still finds its row.
                    if(c.getId() == circleList.get(j).getId())
                        break;
                }

                // first entry is the "my circles" placeholder
                mOptionsListView.setItemChecked(j+1, true);
            }

            mOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The placeholder clears the selection, which means "my circles"; any other
                    // row becomes the only selected circle.
                    mSelectedCircles.clear();
                    if(position > 0)
                        mSelectedCircles.add(((CircleOptionAdapter) mOptionsListView.getAdapter()).getItem(position));
                }
            });
        }

        else if(title.equals(getString(R.string.order_by))) {
            mSortRadioGroup.setVisibility(View.VISIBLE);
            // order by is selected show sorting radio group
            if(mSortStatus == InsightFilter.SortStatus.DESCENDING)
                mSortRadioGroup.check(R.id.rb_desc);
            else if(mSortStatus == InsightFilter.SortStatus.ASCENDING)
                mSortRadioGroup.check(R.id.rb_asc);

            // Updates mSortStatus as soon as a button is checked. The check calls above run before
            // this line; any listener from an earlier visit performs the same assignment.
            mSortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                    RadioButton checkedRadioButton = (RadioButton) rGroup.findViewById(checkedId);
                    boolean isChecked = checkedRadioButton.isChecked();
                    if (isChecked && checkedId == R.id.rb_desc) {
                        mSortStatus = InsightFilter.SortStatus.DESCENDING;
                    } else if (isChecked && checkedId == R.id.rb_asc) {
                        mSortStatus = InsightFilter.SortStatus.ASCENDING;
                    }
                }
            });

            // This order fixes the row positions. The click listener maps a position back through
            // the adapter, so the rows and the stored value stay in step.
            List<InsightFilter.OrderStatus> orderByList = new ArrayList<>();

            orderByList.add(InsightFilter.OrderStatus.MODIFIED);
            orderByList.add(InsightFilter.OrderStatus.MOST_BUILDS);
            orderByList.add(InsightFilter.OrderStatus.MOST_VIEWS);
            orderByList.add(InsightFilter.OrderStatus.MOST_VALUABLE);

            mOptionsListView.setAdapter(new OrderStatusOptionAdapter(getActivity(), orderByList));
            mOptionsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // Finds the row of the current value. For example, MOST_VIEWS stops the loop at j = 2,
            // which is then checked.
            int j;
            for(j = 0; j < orderByList.size(); j++) {
                if(mSelectedOrderBy == orderByList.get(j))
                    break;
            }

            mOptionsListView.setItemChecked(j, true);

            mOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Written immediately into the working field; only Apply later copies it into
                    // mFilter.
                    mSelectedOrderBy = ((OrderStatusOptionAdapter) mOptionsListView.getAdapter()).getItem(position);
                }
            });
        }

        else if(title.equals(getString(R.string.view_state))) {
            mSortRadioGroup.setVisibility(View.GONE);
            // view state category been selected show appropriate details
            List<InsightFilter.WatchStatus> watchStatusList = new ArrayList<>();

            watchStatusList.add(InsightFilter.WatchStatus.ALL);
            watchStatusList.add(InsightFilter.WatchStatus.WATCHED_ONLY);
            watchStatusList.add(InsightFilter.WatchStatus.UNWATCHED_ONLY);

            mOptionsListView.setAdapter(new WatchStatusOptionAdapter(getActivity(), watchStatusList));
            mOptionsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            int j;
            // For example, UNWATCHED_ONLY stops the loop at j = 2.
            for(j = 0; j < watchStatusList.size(); j++) {
                if(mWatchStatus == watchStatusList.get(j))
                    break;
            }

            mOptionsListView.setItemChecked(j, true);

            mOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Takes effect at once in the working watch status.
                    mWatchStatus = ((WatchStatusOptionAdapter) mOptionsListView.getAdapter()).getItem(position);
                }
            });
        }

        else if(title.equals(getString(R.string.recency))) {
            mSortRadioGroup.setVisibility(View.GONE);
            // time category been selected show appropriate details
            List<InsightFilter.Time> timeList = new ArrayList<>();

            timeList.add(InsightFilter.Time.ALL_TIME);
            timeList.add(InsightFilter.Time.LAST_QUARTER);
            timeList.add(InsightFilter.Time.LAST_MONTH);
            timeList.add(InsightFilter.Time.LAST_WEEK);

            mOptionsListView.setAdapter(new TimeOptionAdapter(getActivity(), timeList));
            mOptionsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            int j;
            // For example, LAST_MONTH stops the loop at j = 2.
            for(j = 0; j < timeList.size(); j++) {
                if(mTime == timeList.get(j))
                    break;
            }

            mOptionsListView.setItemChecked(j, true);

            mOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Takes effect at once in the working time range.
                    mTime = ((TimeOptionAdapter) mOptionsListView.getAdapter()).getItem(position);
                }
            });
        }

    }

    /**
     * The way back from the options page. It rebuilds the first page so it shows the choices
     * already written, restores both buttons and the title, then flips back with backward
     * animations. Those choices stay in the working fields.
     */
    protected void switchToFilterListView() {
        updateFiltersList();
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText("CANCEL");
        mApply.setText("APPLY");
        mDialogTitle.setText("Filters");

        // Must be reset so the next Apply builds and compares the filter instead of trying to flip
        // back again.
        mState = STATE_FILTER_LIST;
        mViewFlipper.setInAnimation(getActivity(), R.anim.slide_in_backward_anim);
        mViewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_backward_anim);
        mViewFlipper.showPrevious();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_update_apply:
                if(mState == STATE_FILTER_LIST) {
                    // A snapshot of the working fields, compared with the original through
                    // InsightFilter.equals.
                    InsightFilter selectedFilter = new InsightFilter(mSelectedCircles, mSelectedCategories, mSelectedOrderBy, mSortStatus, mWatchStatus, mTime);
                    // With no change the dialog just closes and the listener is not called.
                    if(mFilter.equals(selectedFilter)) {
                        // insight filter wasn't changed, close dialog
                        dismiss();
                        break;
                    }

                    // insight filter has changed, modify filter
                    mFilter.setSelectedCircles(mSelectedCircles);
                    mFilter.setSelectedCategories(mSelectedCategories);
                    mFilter.setSelectedOrderBy(mSelectedOrderBy);
                    mFilter.setSortStatus(mSortStatus);
                    mFilter.setWatchStatus(mWatchStatus);
                    mFilter.setTime(mTime);

                    // Computed after the write-back, so isDefault describes the filter as applied.
                    InsightFilter defaultFilter = new InsightFilter();
                    // close dialog and apply changes
                    dismiss();
                    // The dialog is dismissed before the listener runs, and the listener may be
                    // null.
                    if(mListener != null)
                        mListener.onUpdateFilterSelected(mFilter, mFilter.equals(defaultFilter));
                }
                else if(mState == STATE_CHOICES_LIST) {
                    // options list is selected go back to categories list
                    switchToFilterListView();
                }
                break;

            // On the first page, Cancel closes the dialog. mFilter has not been modified, so the
            // working changes are dropped.
            case R.id.tv_update_cancel:
                if(mState == STATE_FILTER_LIST) {
                    // categories list is shown, close dialog
                    dismiss();
                }
                else if(mState == STATE_CHOICES_LIST) {
                    switchToFilterListView();
                }
                break;
        }
    }

    //// ADAPTERS

    // Filter Options
    public class CircleOptionAdapter extends BaseAdapter {

        /**
         * Rows in list order. Position 0 is the placeholder added by updateOptionsList, which
         * getView draws with its own icon.
         */
        private List<Circle> mData;

        private LayoutInflater mLayoutInflater;

        private Context mContext;

        public CircleOptionAdapter(Context context, List<Circle> data) {
            mData = data;
            mLayoutInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Circle getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, the same indexes used by setItemChecked and the click
            // listeners.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            View vi = view;
            ViewHolder holder;

            // View-holder pattern: a new row stores its child views in the tag, and a recycled row
            // reads them back instead of calling findViewById again.
            if (vi == null) {
                vi = mLayoutInflater.inflate(R.layout.item_filter_choice, parent, false);
                holder = new ViewHolder();

                holder.mFilterLabel = (TextView) vi.findViewById(R.id.tv_filter_label);
                holder.mFilterIcon = (ImageView) vi.findViewById(R.id.v_filter_choice_icon);
                holder.mFilterBackground = vi.findViewById(R.id.rl_background);

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, holder.mFilterLabel);

            Circle entry = getItem(position);

            // A new background per bind. Pressed and activated rows get their own fill, and the
            // first entry matches rows that are neither. In single-choice mode the ListView marks
            // the checked row activated, so that row shows the skin colour.
            StateListDrawable stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_activated}, new ColorDrawable(Color.parseColor("#F3F2F5")));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#d4d4d4")));
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(ThemeUtils.getSkinColor(getActivity(), 0)));

            holder.mFilterBackground.setBackground(stateListDrawable);

            // The label is white on an activated (checked) row and black otherwise; the first
            // matching state set wins.
            int colors[] = new int[] {Color.WHITE, Color.BLACK};
            int states[][] = new int[][] {new int[] {android.R.attr.state_activated}, new int[]{-android.R.attr.state_activated}};
            ColorStateList colorList = new ColorStateList(states, colors);

            holder.mFilterLabel.setTextColor(colorList);
            holder.mFilterLabel.setText(entry.getName());

            // Only the placeholder row gets the "my circles" icon; every real circle shares one
            // icon, both tinted the same.
            if(position == 0)
                holder.mFilterIcon.setImageDrawable(ThemeUtils.tintDrawable(mContext, R.drawable.ic_my_circles, Color.parseColor("#000000")));
            else
                holder.mFilterIcon.setImageDrawable(ThemeUtils.tintDrawable(mContext, R.drawable.ic_circle, Color.parseColor("#000000")));

            return vi;
        }

        public class ViewHolder {
            private TextView mFilterLabel;
            private ImageView mFilterIcon;
            private View mFilterBackground;
        }
    }

    // Filter Options
    public class WatchStatusOptionAdapter extends BaseAdapter {

        /**
         * Same row layout, holder and state colours as CircleOptionAdapter. The label comes from
         * each value's string resource.
         */
        private List<InsightFilter.WatchStatus> mData;

        private LayoutInflater mLayoutInflater;

        private Context mContext;

        public WatchStatusOptionAdapter(Context context, List<InsightFilter.WatchStatus> data) {
            mData = data;
            mLayoutInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public InsightFilter.WatchStatus getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            View vi = view;
            ViewHolder holder;

            if (vi == null) {
                vi = mLayoutInflater.inflate(R.layout.item_filter_choice, parent, false);
                holder = new ViewHolder();

                holder.mFilterLabel = (TextView) vi.findViewById(R.id.tv_filter_label);
                holder.mFilterIcon = (ImageView) vi.findViewById(R.id.v_filter_choice_icon);
                holder.mFilterBackground = vi.findViewById(R.id.rl_background);

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, holder.mFilterLabel);

            InsightFilter.WatchStatus entry = getItem(position);

            StateListDrawable stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_activated}, new ColorDrawable(Color.parseColor("#F3F2F5")));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#d4d4d4")));
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(ThemeUtils.getSkinColor(getActivity(), 0)));

            holder.mFilterBackground.setBackground(stateListDrawable);

            if(entry.getIconRes() > 0) {
                StateListDrawable stateListIconDrawable = new StateListDrawable();

                stateListIconDrawable.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_activated},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#000000")));
                stateListIconDrawable.addState(new int[]{android.R.attr.state_pressed},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#fafafa")));
                stateListIconDrawable.addState(new int[]{-android.R.attr.state_activated},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#FAFAFA")));
            }


            int colors[] = new int[] {Color.WHITE, Color.BLACK};
            int states[][] = new int[][] {new int[] {android.R.attr.state_activated}, new int[]{-android.R.attr.state_activated}};
            ColorStateList colorList = new ColorStateList(states, colors);

            holder.mFilterLabel.setTextColor(colorList);
            // Each WatchStatus supplies its own string resource for the label.
            holder.mFilterLabel.setText(getString(entry.getStringRes()));

            // Only a positive icon resource counts as present and is drawn tinted; otherwise the
            // icon view is set to GONE.
            if(entry.getIconRes() > 0) {
                holder.mFilterIcon.setImageDrawable(ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#000000")));
            }
            else {
                holder.mFilterIcon.setVisibility(View.GONE);
            }

            return vi;
        }

        public class ViewHolder {
            private TextView mFilterLabel;
            private ImageView mFilterIcon;
            private View mFilterBackground;
        }
    }

    // Filter Options
    public class TimeOptionAdapter extends BaseAdapter {

        /**
         * Same row handling as WatchStatusOptionAdapter, for the time-range values.
         */
        private List<InsightFilter.Time> mData;

        private LayoutInflater mLayoutInflater;

        private Context mContext;

        public TimeOptionAdapter(Context context, List<InsightFilter.Time> data) {
            mData = data;
            mLayoutInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public InsightFilter.Time getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            View vi = view;
            ViewHolder holder;

            if (vi == null) {
                vi = mLayoutInflater.inflate(R.layout.item_filter_choice, parent, false);
                holder = new ViewHolder();

                holder.mFilterLabel = (TextView) vi.findViewById(R.id.tv_filter_label);
                holder.mFilterIcon = (ImageView) vi.findViewById(R.id.v_filter_choice_icon);
                holder.mFilterBackground = vi.findViewById(R.id.rl_background);

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, holder.mFilterLabel);

            InsightFilter.Time entry = getItem(position);

            StateListDrawable stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_activated}, new ColorDrawable(Color.parseColor("#F3F2F5")));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#d4d4d4")));
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(ThemeUtils.getSkinColor(getActivity(), 0)));

            holder.mFilterBackground.setBackground(stateListDrawable);

            if(entry.getIconRes() > 0) {
                StateListDrawable stateListIconDrawable = new StateListDrawable();

                stateListIconDrawable.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_activated},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#000000")));
                stateListIconDrawable.addState(new int[]{android.R.attr.state_pressed},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#fafafa")));
                stateListIconDrawable.addState(new int[]{-android.R.attr.state_activated},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#FAFAFA")));
            }

            int colors[] = new int[] {Color.WHITE, Color.BLACK};
            int states[][] = new int[][] {new int[] {android.R.attr.state_activated}, new int[]{-android.R.attr.state_activated}};
            ColorStateList colorList = new ColorStateList(states, colors);

            holder.mFilterLabel.setTextColor(colorList);
            // Each Time value supplies its own string resource for the label.
            holder.mFilterLabel.setText(getString(entry.getStringRes()));

            // Only a positive icon resource counts as present; otherwise the icon view is set to
            // GONE.
            if(entry.getIconRes() > 0) {
                holder.mFilterIcon.setImageDrawable(ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#000000")));
            }
            else {
                holder.mFilterIcon.setVisibility(View.GONE);
            }

            return vi;
        }

        public class ViewHolder {
            private TextView mFilterLabel;
            private ImageView mFilterIcon;
            private View mFilterBackground;
        }
    }

    // Filter Options
    public class OrderStatusOptionAdapter extends BaseAdapter {

        /**
         * Same row handling as WatchStatusOptionAdapter, for the order-by values.
         */
        private List<InsightFilter.OrderStatus> mData;

        private LayoutInflater mLayoutInflater;

        private Context mContext;

        public OrderStatusOptionAdapter(Context context, List<InsightFilter.OrderStatus> data) {
            mData = data;
            mLayoutInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public InsightFilter.OrderStatus getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            View vi = view;
            ViewHolder holder;

            if (vi == null) {
                vi = mLayoutInflater.inflate(R.layout.item_filter_choice, parent, false);
                holder = new ViewHolder();

                holder.mFilterLabel = (TextView) vi.findViewById(R.id.tv_filter_label);
                holder.mFilterIcon = (ImageView) vi.findViewById(R.id.v_filter_choice_icon);
                holder.mFilterBackground = vi.findViewById(R.id.rl_background);

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, holder.mFilterLabel);

            InsightFilter.OrderStatus entry = getItem(position);

            StateListDrawable stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_activated}, new ColorDrawable(Color.parseColor("#F3F2F5")));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#d4d4d4")));
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(ThemeUtils.getSkinColor(getActivity(), 0)));

            holder.mFilterBackground.setBackground(stateListDrawable);

            if(entry.getIconRes() > 0) {
                StateListDrawable stateListIconDrawable = new StateListDrawable();

                stateListIconDrawable.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_activated},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#000000")));
                stateListIconDrawable.addState(new int[]{android.R.attr.state_pressed},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#fafafa")));
                stateListIconDrawable.addState(new int[]{-android.R.attr.state_activated},
                        ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#FAFAFA")));
            }

            int colors[] = new int[] {Color.WHITE, Color.BLACK};
            int states[][] = new int[][] {new int[] {android.R.attr.state_activated}, new int[]{-android.R.attr.state_activated}};
            ColorStateList colorList = new ColorStateList(states, colors);

            holder.mFilterLabel.setTextColor(colorList);
            // Each OrderStatus value supplies its own string resource for the label.
            holder.mFilterLabel.setText(getString(entry.getStringRes()));

            // Only a positive icon resource counts as present; otherwise the icon view is set to
            // GONE.
            if(entry.getIconRes() > 0) {
                holder.mFilterIcon.setImageDrawable(ThemeUtils.tintDrawable(mContext, entry.getIconRes(), Color.parseColor("#000000")));
            }
            else {
                holder.mFilterIcon.setVisibility(View.GONE);
            }

            return vi;
        }

        public class ViewHolder {
            private TextView mFilterLabel;
            private ImageView mFilterIcon;
            private View mFilterBackground;
        }
    }

    // Filter Entry
    public class FilterListEntry {
        /**
         * One first-page row. title is the category string that updateOptionsList also matches to
         * pick a page. choice is the text of the current selection.
         */
        private String title;
        private String choice;
        /**
         * The trailing drawable shown on the row; updateFiltersList passes the same one for all
         * four rows.
         */
        private int iconRes;
        /**
         * True when this category's working value equals the one in a new InsightFilter, as
         * computed in updateFiltersList.
         */
        private boolean defaultChoice;

        public FilterListEntry(String title, String choice, int iconRes, boolean defaultChoice) {
            this.title = title;
            this.choice = choice;
            this.iconRes = iconRes;
            this.defaultChoice = defaultChoice;
        }

        public boolean isDefaultChoice() {
            return defaultChoice;
        }

        public void setDefaultChoice(boolean defaultChoice) {
            this.defaultChoice = defaultChoice;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChoice() {
            return choice;
        }

        public void setChoice(String choice) {
            this.choice = choice;
        }
    }
}
