/*
 * Shows a single circle's page. The page has a members preview with a count and up to three random
 * avatars fetched through CircleDAO, two spinners that set the sort order and time range of an
 * InsightFilter, and a child CirclesSwimLaneFragment that is rebuilt from that filter on each
 * change. initModel reads the circle and sets up the DAO listener, initViews wires the refresh
 * layout and spinners, and initController sets fonts and starts loading, which relies on the
 * circle and DAO from initModel. Pull-to-refresh re-fetches the preview and the swim lane, and the
 * refresh spinner stops once EnvelopeCircles events arriving over the app's Otto bus have been
 * counted up to a limit.
 */
package com.belrelix.circles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.belrelix.adapters.TwoLinesSpinnerAdapter;
import com.belrelix.dao.CircleDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dialog.UserCircleMembersDialog;
import com.belrelix.domain.Circle;
import com.belrelix.domain.CircleMembersPreview;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.InsightFilter;
import com.belrelix.fragments.BaseFragment;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CirclesFragment extends BaseFragment implements CircleDAO.GetCircleMembersPreviewDAOListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The number of EnvelopeCircles events answerAvailable must count after a refresh before it
     * stops the refresh spinner.
     */
    private static final int MAX_REFRESH_EVENTS = 2;
    private InsightFilter mInsightFilter;
    private Circle mCircle;
    private CircleDAO mCircleDAO;
    /**
     * Counts EnvelopeCircles events received since the last onRefresh, which resets it to zero.
     */
    private int mNumOfEvents;

    @Bind(R.id.sv_circle)
    ScrollView mScrollView;

    @Bind(R.id.insight_order_spinner)
    Spinner mInsightOrderSpinner;
    @Bind(R.id.insight_time_spinner)
    Spinner mInsightTimeSpinner;

    @Bind(R.id.srl_circle)
    CustomSwipeToRefreshLayout mRefreshLayout;



    @Bind(R.id.members_label)
    TextView mMembersLabel;
    @Bind(R.id.members_counter)
    TextView mMembersCounter;
    @Bind(R.id.members_description)
    TextView mMembersDescription;
    @Bind(R.id.iv_circle_member_1)
    CircularImageView mMembersFirst;
    @Bind(R.id.iv_circle_member_2)
    CircularImageView mMembersSecond;
    @Bind(R.id.iv_circle_member_3)
    CircularImageView mMembersThird;
    @Bind(R.id.members_layout)
    View mMembersLayout;

    private TwoLinesSpinnerAdapter mInsightOrderSpinnerAdapter;
    private TwoLinesSpinnerAdapter mInsightTimeSpinnerAdapter;

    /**
     * The dialog gets only the circle id and is shown through the child fragment manager, so it
     * belongs to this fragment.
     */
    @OnClick(R.id.v_members_layout)
    void onMembersClick() {
        FragmentManager fm = getChildFragmentManager();
        UserCircleMembersDialog dialog = new UserCircleMembersDialog();
        Bundle args = new Bundle();
        args.putInt("circle_id", mCircle.getId());
        dialog.setArguments(args);
        dialog.show(fm, "fragment_circle_user_list");
    }

    /**
     * Create circle fragment
     *
     * @return fragment
     */
    public static CirclesFragment newInstance(Circle circle) {

        CirclesFragment myFragment = new CirclesFragment();
        Bundle args = new Bundle();
        args.putParcelable("CIRCLE_ID", (ConcreteCircle) circle);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initController() {
        initFonts();
        // The order inside loadData matters: initInsightFilter must run before updateSwimLane,
        // because the swim lane is built from mInsightFilter.
        loadData();
    }

    @Override
    protected void initModel() {
        // Without arguments mCircle is null, but later steps call mCircle.getId(), so the fragment
        // must be created through newInstance.
        mCircle = (ConcreteCircle) (getArguments() != null ? getArguments().getParcelable("CIRCLE_ID") : null);
        mCircleDAO =
                DAOFactory.
                        getDAOFactory(DAOFactory.PersistentStorageType.HL_API, getActivity()).getCircleDAO();
        // Registering as the listener sends preview results to onGetCircleMembersPreviewSuccess or
        // onGetCircleMembersPreviewError.
        mCircleDAO.setCircleMembersPreviewDAOListener(this);
    }

    @Override
    protected void initModelCallbacks() {

    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initViews(View view) {

           initRefreshLayout();
        initSpinners();


    }


    private void initFonts() {
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT,
                mMembersDescription);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_MEDIUM,
                mMembersLabel, mMembersCounter);
    }


    private void loadData() {

        updateCircleMembersView();
        initInsightFilter();
        updateSwimLane(true);
    }




    private void initInsightFilter() {

        // The filter is limited to this one circle; time and order keep the InsightFilter defaults
        // until a spinner selection sets them.
        mInsightFilter = new InsightFilter();
        List<Circle> circles = new ArrayList<>();
        circles.add(mCircle);
        mInsightFilter.setSelectedCircles(circles);
    }


    private void updateCircleMembersView() {

        // The request tag "CircleMemberPreview" must match the tag that onDetach cancels.
        mCircleDAO.getCircleMembersPreview(false, mCircle.getId(), "CircleMemberPreview");
    }

    private void initSpinners() {
        initOrderSpinner();
        initTimeSpinner();
    }

    private void initTimeSpinner() {
        // The items are added in the same order as the position checks in onItemSelected;
        // reordering one without the other would map a choice to the wrong range.
        List<String> items = new ArrayList<>();
        items.add(getString(InsightFilter.Time.ALL_TIME.getStringRes()));
        items.add(getString(InsightFilter.Time.LAST_WEEK.getStringRes()));
        items.add(getString(InsightFilter.Time.LAST_MONTH.getStringRes()));
        items.add(getString(InsightFilter.Time.LAST_QUARTER.getStringRes()));
        items.add(getString(InsightFilter.Time.LAST_YEAR.getStringRes()));
        mInsightTimeSpinnerAdapter =
                new TwoLinesSpinnerAdapter(getActivity(), R.layout.item_leaderboards_circle_spinner, items);
        mInsightTimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mInsightTimeSpinner.setAdapter(mInsightTimeSpinnerAdapter);
        mInsightTimeSpinner.setSelection(0, false);

        mInsightTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The position follows the insertion order above, e.g. position 2 gives
                // LAST_MONTH; any other position leaves time null.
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

                // Each time selection rebuilds the swim lane with the updated filter and stops any
                // active refresh spinner.
                updateSwimLane(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initOrderSpinner() {
        // As with the time spinner, the item order here must match the position checks in the
        // listener below.
        List<String> items = new ArrayList<>();
        items.add(getString(InsightFilter.OrderStatus.MODIFIED.getStringRes()));
        items.add(getString(InsightFilter.OrderStatus.CREATED.getStringRes()));
        items.add(getString(InsightFilter.OrderStatus.MOST_VALUABLE.getStringRes()));
        items.add(getString(InsightFilter.OrderStatus.MOST_VIEWS.getStringRes()));
        items.add(getString(InsightFilter.OrderStatus.MOST_BUILDS.getStringRes()));
        mInsightOrderSpinnerAdapter =
                new TwoLinesSpinnerAdapter(getActivity(), R.layout.item_leaderboards_circle_spinner, items);
        mInsightOrderSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mInsightOrderSpinner.setAdapter(mInsightOrderSpinnerAdapter);
        mInsightOrderSpinner.setSelection(0, false);

        mInsightOrderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The position follows the insertion order in initOrderSpinner, e.g. position 3
                // gives MOST_VIEWS; any other position leaves status null.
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
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initRefreshLayout() {

        // The null check skips refresh setup if the layout has no srl_circle view bound.
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
    }

    /**
     * Replaces whatever fragment is in swim_lane_container with a new CirclesSwimLaneFragment
     * built from the current filter; the old one fades out, and the new one gets no enter
     * animation. A cancelRefresh of true stops an active refresh spinner at once, which suits
     * filter changes and the first load. onRefresh passes false so the spinner keeps running until
     * answerAvailable has counted enough events.
     */
    public void updateSwimLane(boolean cancelRefresh) {

        if (cancelRefresh && mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        Fragment videoFragment = CirclesSwimLaneFragment.newInstance(mInsightFilter);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, android.R.anim.fade_out);
        transaction.replace(R.id.swim_lane_container, videoFragment).commit();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_circle;
    }

    /**
     * Does nothing if any of the five views it uses is null, for example after unbind has cleared
     * them when the result arrives late; a null preview hides the whole members section.
     */
    public void updateCircleMembersPreview(CircleMembersPreview preview) {

        if (mMembersLayout != null && mMembersCounter != null && mMembersFirst != null
                && mMembersSecond != null && mMembersThird != null) {
            if (preview == null) {
                mMembersLayout.setVisibility(View.GONE);
            } else {
                mMembersLayout.setVisibility(View.VISIBLE);

                mMembersCounter.setText(Integer.toString(preview.getMemberCount()));
                List<String> profilePicUrls = preview.getProfilePicUrls();
                // Collections.shuffle reorders the returned list in place, so the avatars shown
                // can differ on each update.
                Collections.shuffle(profilePicUrls);
                // All three slots are reset to the default picture first, so slots without a URL
                // do not keep an old image; e.g. with 2 URLs the third stays default, and with 0
                // URLs all three do.
                mMembersFirst.setImageResource(R.drawable.ic_profile_pic_default);
                mMembersSecond.setImageResource(R.drawable.ic_profile_pic_default);
                mMembersThird.setImageResource(R.drawable.ic_profile_pic_default);
                if (profilePicUrls.size() >= 3) {
                    WinSightApplication.getInstance().getDynamicImageLoader().
                    loadImage(profilePicUrls.get(0), R.drawable.ic_profile_pic_default, mMembersFirst);
                    WinSightApplication.getInstance().getDynamicImageLoader().
                    loadImage(profilePicUrls.get(1), R.drawable.ic_profile_pic_default, mMembersSecond);
                    WinSightApplication.getInstance().getDynamicImageLoader().
                    loadImage(profilePicUrls.get(2), R.drawable.ic_profile_pic_default, mMembersThird);
                } else if (profilePicUrls.size() == 2) {
                    WinSightApplication.getInstance().getDynamicImageLoader().
                    loadImage(profilePicUrls.get(0), R.drawable.ic_profile_pic_default, mMembersFirst);
                    WinSightApplication.getInstance().getDynamicImageLoader().
                    loadImage(profilePicUrls.get(1), R.drawable.ic_profile_pic_default, mMembersSecond);

                } else if (profilePicUrls.size() == 1) {
                    WinSightApplication.getInstance().getDynamicImageLoader().
                    loadImage(profilePicUrls.get(0), R.drawable.ic_profile_pic_default, mMembersFirst);

                }
            }
        }
    }

    @Override
    public void onGetCircleMembersPreviewSuccess(CircleMembersPreview preview) {

        updateCircleMembersPreview(preview);
        // The success envelope has error false, so answerAvailable only counts it toward ending a
        // refresh.
        WinSightApplication.getInstance().getBus().post(new EnvelopeCircles());
    }

    @Override
    public void onGetCircleMembersPreviewError(VolleyError error) {

        // The error envelope makes answerAvailable show the fetch error crouton, and it still
        // counts toward ending a refresh.
        EnvelopeCircles envelope = new EnvelopeCircles();
        envelope.error = true;
        WinSightApplication.getInstance().getBus().post(envelope);
    }

    /**
     * Receives EnvelopeCircles from the bus. Errors show a crouton, and every event increments the
     * counter. After onRefresh the counter starts at 0: the first event makes it 1, the second
     * makes it 2, which equals MAX_REFRESH_EVENTS and stops the spinner. Later events move it past
     * 2 and cannot match again until the next refresh resets it.
     */
    @Subscribe
    public void answerAvailable(EnvelopeCircles event) {
        if (event.error) {
            AlertUtils.alertCroutonError(getActivity(), R.string.error_fetch);
        }

        mNumOfEvents++;
        if (mNumOfEvents == MAX_REFRESH_EVENTS && mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // The counter resets before new requests start, so only events from this refresh count
        // toward stopping the spinner.
        mNumOfEvents = 0;
        updateCircleMembersView();
        updateSwimLane(false);
    }

    @Override
    public void onDetach() {
        if (mCircleDAO != null) {
            // Cancels requests tagged "CircleMemberPreview" before the fragment detaches.
            mCircleDAO.cancelRequest("CircleMemberPreview");
        }

        // super.onDetach runs after the cancel, while mCircleDAO is still in use here.
        super.onDetach();
    }
}
