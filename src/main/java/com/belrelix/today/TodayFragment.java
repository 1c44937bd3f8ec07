/*
 * Runs the today screen: an insight lane and a collection lane, each a child fragment built from a
 * filter, plus four filter spinners, pull-to-refresh, a capture menu, a themed logo and a
 * PIN-creation dialog. onActivityCreated registers the instance on the application bus and sets up
 * the widgets. It then creates both filters in loadData, loads both lanes and forwards any launch
 * extras to another screen. Spinner listeners change a filter in place and replace the matching
 * lane. A refresh replaces both lanes and leaves the indicator spinning until answerAvailable has
 * counted two EnvelopeToday events.
 */
package com.belrelix.today;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.belrelix.adapters.OneLineSpinnerAdapter;
import com.belrelix.adapters.TwoLinesSpinnerAdapter;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.CollectionFilter;
import com.belrelix.domain.Collections;
import com.belrelix.domain.ConcreteUserCredentials;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightFilter;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.domain.User;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ShowAlertsUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.views.custom.fab.HLFloatingActionButton;
import com.belrelix.views.custom.fab.ObservableScrollView;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TodayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * onRefresh replaces two lanes, so the refresh indicator is stopped when the count of
     * EnvelopeToday events since that refresh reaches this value.
     */
    private static final int MAX_REFRESH_EVENTS = 2;
    /**
     * Reset only in onRefresh; every EnvelopeToday event increments it, failed ones included.
     */
    private int mNumOfEvents;
    /**
     * Shared state: the spinner listeners change these filters in place, and each new lane is
     * built from the current one. Both are null until loadData runs.
     */
    private InsightFilter mInsightFilter;
    private CollectionFilter mCollectionFilter;

    private OneLineSpinnerAdapter mInsightCircleSpinnerAdapter;
    private TwoLinesSpinnerAdapter mInsightOrderSpinnerAdapter;
    private TwoLinesSpinnerAdapter mInsightTimeSpinnerAdapter;
    private OneLineSpinnerAdapter mCollectionSpinnerAdapter;

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and nulled in onDestroyView. The
     * bus can still deliver events in between, which is why mRefreshLayout is null-checked
     * wherever it is used.
     */
    @Bind(R.id.today_collections_label) TextView mCollectionLabel;

    @Bind(R.id.sv_today)                ObservableScrollView mScrollView;
    @Bind(R.id.insight_order_spinner)   Spinner              mInsightOrderSpinner;
    @Bind(R.id.insight_time_spinner)    Spinner              mInsightTimeSpinner;
    @Bind(R.id.insight_circle_spinner)  Spinner              mInsightCircleSpinner;
    @Bind(R.id.collections_spinner)     Spinner              mCollectionsSpinner;
    @Bind(R.id.fab)                     HLFloatingActionButton mFab;
    @Bind(R.id.action_video)             FloatingActionButton fabVideo;
    @Bind(R.id.action_text)             FloatingActionButton fabText;
    @Bind(R.id.srl_today)               CustomSwipeToRefreshLayout mRefreshLayout;
    @Bind(R.id.logo)                    NetworkImageView mLogo;

    /**
     * Edit fields of the PIN dialog; they are set in showPinLoginDialog and read only by its save
     * listener.
     */
    private EditText pin;
    private EditText confirmPin;
    /**
     * Kept so onDestroyView can dismiss the dialog when the view goes away.
     */
    private Dialog mPinDialog;
    /**
     * Set on registration in onActivityCreated and cleared in onDetach. The fragment therefore
     * subscribes once per attach, even if its view is created again and onActivityCreated reruns.
     */
    private boolean mBusRegistered;

    /**
     * Both the connect view and the feedback label route here.
     */
    @OnClick({R.id.connect, R.id.feedback_label})
    void onFeedbackClick() {
        SupportMail.sendSupportEmail(getActivity());
    }

    @OnClick(R.id.action_video)
    void onVideoClick() {
        // Opens the video capture screen, then collapses the floating menu.
        Intent launchVideocapture = new Intent(getActivity(), HlVideoCaptureActivity.class);
        startActivity(launchVideocapture);
        mFab.collapse();
    }

    @OnClick(R.id.action_text)
    void onFeedbcakClick() {
        // Same flow as onVideoClick, but this opens TextCaptureActivity.
        Intent launchTextCapture = new Intent(getActivity(), TextCaptureActivity.class);
        startActivity(launchTextCapture);
        mFab.collapse();
    }

    /**
     * Takes no arguments; the filters are built later, in loadData.
     */
    public static TodayFragment newInstance() {
        return new TodayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, which the SuppressLint covers. The view is bound at once so the
        // annotated fields are usable from onActivityCreated on.
        final View view = inflater.inflate(R.layout.fragment_today, null);
        ButterKnife.bind(this, view);
        Log.e("TODAYS", "CREATED " + this.hashCode());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards against a second registration while the fragment stays attached.
        if (!mBusRegistered) {
            WinSightApplication.getInstance().getBus().register(this);
            mBusRegistered = true;
        }
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, mCollectionLabel);
        initRefreshLayout();
        // Order matters here. The spinner listeners dereference mInsightFilter and
        // mCollectionFilter, which loadData creates afterward, so no selection callback may arrive
        // before loadData has run.
        initSpinners();
        initFab();
        setThemeLogo();
        loadData();
        // Any extras lead to navigateFromNotification, which acts on the first of its three keys
        // that is present. The keys are then removed so a later onActivityCreated over the same
        // activity intent does not open that screen again.
        if (getActivity().getIntent().getExtras() != null ) {
            navigateFromNotification();
            getActivity().getIntent().removeExtra("FROM_NOTIFICATION");
            getActivity().getIntent().removeExtra("USER_ID");
            getActivity().getIntent().removeExtra("Collection");
        }

        // The PIN dialog appears only when no PIN is stored and the feature is available.
        if(UserConfig.getPin(getContext()) == null && UserConfig.isPinLoginFeatureAvaiable(getContext())) {
            showPinLoginDialog();
        }
    }

    private void showPinLoginDialog() {
        final Dialog dialog = new Dialog(getContext());
        mPinDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pin_login);
        // Not cancelable, so back or an outside touch cannot skip creating a PIN; only a
        // successful save dismisses it.
        dialog.setCancelable(false);

        pin = (EditText) dialog.findViewById(R.id.edt_create_pin);
        confirmPin = (EditText) dialog.findViewById(R.id.edt_confirm_pin);
        Button btnSavePin = (Button) dialog.findViewById(R.id.btn_save_pin);
        dialog.show();

        btnSavePin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mismatched entries raise an alert and clear both fields, leaving the dialog open
                // for another try.
                if(!isPinConfirmed(pin.getText().toString(), confirmPin.getText().toString())){
                    ShowAlertsUtils.alert(getContext(), getString(R.string.error_pin_mismatch), getString(R.string.error_login_failed), getString(R.string.retry));
                    clearCreateAndConfirmPinEditText();
                } else {
                    try{
                        // The built credentials are discarded. The build serves only to check the
                        // PIN's length, and its exception message chooses which alert to show.
                        new ConcreteUserCredentials.UserCredentialsBuilder().withPin(confirmPin.getText().toString()).build();
                    } catch (IllegalStateException e){
                        // "Access code length is invalid" shows the mismatch text. "Pin length is
                        // invalid" shows the size error with an OK button. Both cases clear the
                        // fields and return before anything is stored.
                        if(e.getMessage().equals("Access code length is invalid")){
                            ShowAlertsUtils.alert(getContext(), getString(R.string.error_pin_mismatch), getString(R.string.error_login_failed), getString(R.string.retry));
                            clearCreateAndConfirmPinEditText();
                            return;
                        } else if(e.getMessage().equals("Pin length is invalid")){
                            ShowAlertsUtils.alert(getContext(), getString(R.string.error_invalid_passwd_size), getString(R.string.error_login_failed), getString(R.string.ok));
                            clearCreateAndConfirmPinEditText();
                            return;
                        }
                    }
                    // Stores the first field's text, which equals the confirmed one at this point.
                    // It then saves a timestamp and sets the timeout alarm before closing the
                    // dialog.
                    storePin(pin.getText().toString());
                    WinSightApplication.getInstance().saveTimeStamp();
                    WinSightApplication.getInstance().setTimeOutAlarmManager();
                    dialog.dismiss();
                }
            }
        });
    }

    private void storePin(String pin) {
        if (pin != null)
            UserConfig.storePin(getContext(), pin);
    }

    private void clearCreateAndConfirmPinEditText() {
        pin.setText("");
        confirmPin.setText("");
    }

    /**
     * Plain equals: two empty entries count as confirmed and are left to the length check.
     */
    private boolean isPinConfirmed(String pin, String confirmationPin){
        boolean success = pin.equals(confirmationPin);
        return success;
    }

    private void initRefreshLayout() {
        // Null once onDestroyView has unbound the views.
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
    }

    @Subscribe
    public void answerAvailable(EnvelopeToday event) {
        // An error still counts toward the total below, so a failed lane load does not keep the
        // indicator spinning.
        if (event.error) {
            AlertUtils.alertCroutonError(getActivity(), R.string.error_fetch);
        }

        mNumOfEvents++;
        // Example: after onRefresh the count is 0. The first event makes it 1 and nothing changes.
        // The second makes it 2 and stops the indicator. A third makes it 3 and has no effect
        // until the next refresh.
        if (mNumOfEvents == MAX_REFRESH_EVENTS) {
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void initSpinners() {
        initOrderSpinner();
        initTimeSpinner();
        initCircleSpinner();
        initCollectionSpinner();
    }

    private void initFab() {
        // The 0.0f colour is the normal fill and the tint of both icons; the 0.15f variant is used
        // only for the pressed state.
        final int skinColor = ThemeUtils.getSkinColor(getActivity(), 0.0f);
        final int skinColorDark = ThemeUtils.getSkinColor(getActivity(), 0.15f);
        mFab.getAddButton().setColorNormal(skinColor);
        mFab.getAddButton().setColorPressed(skinColorDark);
        fabText.setIconDrawable(ThemeUtils.tintDrawable(getActivity(), R.drawable.ic_capture_text, skinColor));
        fabVideo.setIconDrawable(ThemeUtils.tintDrawable(getActivity(), R.drawable.ic_capture_video, skinColor));
        mFab.attachToScrollView(mScrollView);
    }

    private void initCircleSpinner() {
        // Entry 0 means no circle filter; each later entry is a circle name, in the user's list
        // order.
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.my_circles));

        final User currentUser = UserConfig.getUserProfile(getActivity());
        List<Circle> userCircles = null;
        // With no profile, or a profile with no circles, the spinner holds only entry 0.
        if (currentUser != null) {
            userCircles = currentUser.getCircles();
            if (userCircles != null) {
                for (final Circle circle : userCircles) {
                    items.add(circle.getName());
                }
            }
        }

        mInsightCircleSpinnerAdapter = new OneLineSpinnerAdapter(getActivity(),
                R.layout.item_leaderboards_circle_spinner, items);
        mInsightCircleSpinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mInsightCircleSpinner.setAdapter(mInsightCircleSpinnerAdapter);
        mInsightCircleSpinner.setSelection(0, false);

        // Copied into a final local so the anonymous listener can read it.
        final List<Circle> finalUserCircles = userCircles;
        mInsightCircleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final List<Circle> selectedCircles = new ArrayList<>();
                // Position p maps to circle p - 1; for example, with circles [A, B], position 2
                // selects B. Position 0 passes an empty list, which clears the circle filter.
                if (position != 0 && finalUserCircles != null) {
                    selectedCircles.add(finalUserCircles.get(position - 1));
                }
                mInsightFilter.setSelectedCircles(selectedCircles);
                updateSwimLane(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initTimeSpinner() {
        // The item order must match the position mapping in the listener below.
        List<String> items = new ArrayList<>();
        items.add(getString(InsightFilter.Time.ALL_TIME.getStringRes()));
        items.add(getString(InsightFilter.Time.LAST_WEEK.getStringRes()));
        items.add(getString(InsightFilter.Time.LAST_MONTH.getStringRes()));
        items.add(getString(InsightFilter.Time.LAST_QUARTER.getStringRes()));
        items.add(getString(InsightFilter.Time.LAST_YEAR.getStringRes()));

        mInsightTimeSpinnerAdapter = new TwoLinesSpinnerAdapter(getActivity(),
                R.layout.item_leaderboards_circle_spinner, items);
        mInsightTimeSpinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mInsightTimeSpinner.setAdapter(mInsightTimeSpinnerAdapter);
        mInsightTimeSpinner.setSelection(0, false);
        mInsightTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 3 gives LAST_QUARTER. The spinner has exactly five items,
                // so a selection never leaves time null.
                InsightFilter.Time time = null;
                if (position == 0) {
                    time = InsightFilter.Time.ALL_TIME;
                } else if (position == 1) {
                    time = InsightFilter.Time.LAST_WEEK;
                } else if (position == 2) {
                    time = InsightFilter.Time.LAST_MONTH;
                } else if (position == 3) {
                    time = InsightFilter.Time.LAST_QUARTER;
                } else if (position == 4) {
                    time = InsightFilter.Time.LAST_YEAR;
                }
                mInsightFilter.setTime(time);
                updateSwimLane(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initOrderSpinner() {
        // The item order must match the position mapping in the listener below.
        List<String> items = new ArrayList<>();
        items.add(getString(InsightFilter.OrderStatus.MODIFIED.getStringRes()));
        items.add(getString(InsightFilter.OrderStatus.CREATED.getStringRes()));
        items.add(getString(InsightFilter.OrderStatus.MOST_VALUABLE.getStringRes()));
        items.add(getString(InsightFilter.OrderStatus.MOST_VIEWS.getStringRes()));
        items.add(getString(InsightFilter.OrderStatus.MOST_BUILDS.getStringRes()));

        mInsightOrderSpinnerAdapter = new TwoLinesSpinnerAdapter(getActivity(),
                R.layout.item_leaderboards_circle_spinner, items);
        mInsightOrderSpinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mInsightOrderSpinner.setAdapter(mInsightOrderSpinnerAdapter);
        mInsightOrderSpinner.setSelection(0, false);
        mInsightOrderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 gives MOST_VALUABLE.
                InsightFilter.OrderStatus status = null;
                if (position == 0) {
                    status = InsightFilter.OrderStatus.MODIFIED;
                } else if (position == 1) {
                    status = InsightFilter.OrderStatus.CREATED;
                } else if (position == 2) {
                    status = InsightFilter.OrderStatus.MOST_VALUABLE;
                } else if (position == 3) {
                    status = InsightFilter.OrderStatus.MOST_VIEWS;
                } else if (position == 4) {
                    status = InsightFilter.OrderStatus.MOST_BUILDS;
                }
                mInsightFilter.setSelectedOrderBy(status);
                updateSwimLane(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initCollectionSpinner() {
        // The item order must match the position mapping in the listener below.
        List<String> items = new ArrayList<>();
        items.add(getString(CollectionFilter.OrderStatus.ALL.getStringRes()));
        items.add(getString(CollectionFilter.OrderStatus.SELECTIONS.getStringRes()));
        items.add(getString(CollectionFilter.OrderStatus.PERSONAL.getStringRes()));
        items.add(getString(CollectionFilter.OrderStatus.CIRCLES.getStringRes()));
        items.add(getString(CollectionFilter.OrderStatus.COMMUNITY.getStringRes()));
        mCollectionSpinnerAdapter = new OneLineSpinnerAdapter(getActivity(),
                R.layout.item_leaderboards_circle_spinner, items);

        mCollectionSpinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mCollectionsSpinner.setAdapter(mCollectionSpinnerAdapter);
        // Shows the lane's first filter, CollectionFilter's default SELECTIONS.
        mCollectionsSpinner.setSelection(1, false);
        mCollectionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 3 gives CIRCLES.
                CollectionFilter.OrderStatus status = null;
                if (position == 0) {
                    status = CollectionFilter.OrderStatus.ALL;
                } else if (position == 1) {
                    status = CollectionFilter.OrderStatus.SELECTIONS;
                } else if (position == 2) {
                    status = CollectionFilter.OrderStatus.PERSONAL;
                } else if (position == 3) {
                    status = CollectionFilter.OrderStatus.CIRCLES;
                } else if (position == 4) {
                    status = CollectionFilter.OrderStatus.COMMUNITY;
                }
                mCollectionFilter.setOrderStatus(status);
                // Only the collection lane is replaced; the insight lane keeps its filter.
                updateCollectionSwimLane(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadData() {
        Log.e("TODAYS", "loadData " + this.hashCode());
        // Fresh filters are made on each call, so earlier spinner choices are dropped and both
        // lanes start from the filters' defaults.
        mInsightFilter = new InsightFilter();
        updateSwimLane(true);

        mCollectionFilter = new CollectionFilter();
        updateCollectionSwimLane(true);
    }

    private void navigateFromNotification() {
        // The keys are checked in priority order, and only the first one present navigates. For
        // example, extras holding both USER_ID and Collection open only UserDataActivity.
        if (getActivity().getIntent().getExtras().get("FROM_NOTIFICATION") != null) {
            Insight mInsightFromNotification = (Insight) getActivity().getIntent().getExtras().get("FROM_NOTIFICATION");
            Intent navigationInsight = new Intent(getActivity(), ConsumeActivity.class);
            navigationInsight.putExtra("Insight", mInsightFromNotification);
            startActivity(navigationInsight);
        }else if (getActivity().getIntent().getExtras().get("USER_ID") != null) {
            int mUserId = getActivity().getIntent().getExtras().getInt("USER_ID");
            // USER_NAME may be absent, in which case null is passed on.
            String mUserName = (String) getActivity().getIntent().getExtras().get("USER_NAME");
            Intent navigationUser = new Intent(getActivity(), UserDataActivity.class);
            navigationUser.putExtra("USER_NAME", mUserName);
            navigationUser.putExtra("USER_ID", mUserId);
            startActivity(navigationUser);
        } else if (getActivity().getIntent().getExtras().get("Collection") != null) {
            Collections mCollection = (Collections) getActivity().getIntent().getExtras().get("Collection");
            Intent intent = new Intent(getActivity(), ConsumeActivityCollections.class);
            intent.putExtra("Collection", mCollection);
            startActivity(intent);
        }
    }

    /**
     * Builds a new lane from the current mInsightFilter and replaces whatever lane is in the
     * container. Filter changes and loads pass true, which stops the indicator at once. onRefresh
     * passes false, so the indicator stays until the bus events arrive.
     */
    public void updateSwimLane(boolean cancelRefresh) {
        Log.e("TODAYS", "updateSwimLane " + this.hashCode());
        if (cancelRefresh && mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        final Fragment videoFragment = TodaySwimLaneFragment.newInstance(mInsightFilter);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // No animation: a lane that faded out would be detached only after the new lane asked
        // for its page, and its cancel (the tag names the filter) would drop the new request.
        transaction.replace(R.id.swim_lane_container, videoFragment).commit();
    }

    public void updateCollectionSwimLane(boolean cancelRefresh) {
        Log.e("TODAYS", "updateCollectionLane " + this.hashCode());
        if (cancelRefresh && mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // Same flow as updateSwimLane, using mCollectionFilter and its own container.
        final Fragment videoFragment = TodayCollectionSwimLaneFragment.newInstance(mCollectionFilter);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.collection_swim_lane_container, videoFragment).commit();
    }


    public void setThemeLogo(){
        mLogo.setDefaultImageResId(R.drawable.ic_today_hl); // this is a default image, in the case that loading the image fails
        final ThemeDetails themeDetails = SystemConfig.getTheme(getActivity());
        // Without a theme, or without logo URLs, only the default image shows.
        if ((themeDetails != null) && (themeDetails.getTheme().getLogoUrls() != null)) {
            ImageLoader loader = WinSightApplication.getInstance().getImageLoader();
            final int mScreenDensity = UIUtils.getScreenDensity(getActivity());

            // HIGH and every density not listed get the small URL; XXHIGH and XXXHIGH get the
            // large one. For example, a 480 dpi screen (DENSITY_XXHIGH) loads the large logo,
            // while XHIGH falls to the default case and loads the small one.
            switch (mScreenDensity) {
                case DisplayMetrics.DENSITY_HIGH:
                    mLogo.setImageUrl(themeDetails.getTheme().getLogoUrls().getSmallLowResolustionUrl(), loader);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    mLogo.setImageUrl(themeDetails.getTheme().getLogoUrls().getLargeHighResolustionUrl(), loader);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    mLogo.setImageUrl(themeDetails.getTheme().getLogoUrls().getLargeHighResolustionUrl(), loader);
                    break;
                default:
                    mLogo.setImageUrl(themeDetails.getTheme().getLogoUrls().getSmallLowResolustionUrl(), loader);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        // Unregisters so the bus keeps no reference to a detached fragment. Clearing the flag lets
        // the next onActivityCreated register again.
        WinSightApplication.getInstance().getBus().unregister(this);
        mBusRegistered = false;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is destroyed so the dialog window does not outlive it. The
        // reference is cleared so a second call does nothing.
        if (mPinDialog != null) {
            mPinDialog.dismiss();
            mPinDialog = null;
        }
        super.onDestroyView();
        // Nulls the bound fields; any code reached from bus events must cope with that.
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // Restarts the event count, reloads the logo and replaces both lanes without stopping the
        // indicator; answerAvailable stops it after two events.
        mNumOfEvents = 0;
        setThemeLogo();
        updateSwimLane(false);
        updateCollectionSwimLane(false);
    }
}
