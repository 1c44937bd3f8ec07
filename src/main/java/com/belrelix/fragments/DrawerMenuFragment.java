package com.belrelix.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrelix.adapters.DrawerListAdapter;
import com.belrelix.circles.CirclesController;
import com.belrelix.collections.BrowseCollectionsFragment;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Notification;
import com.belrelix.domain.User;
import com.belrelix.entity.MenuItem;
import com.belrelix.leaderboards.LeaderboardsFragment;
import com.belrelix.my_collection.MyCollectionFragment;
import com.belrelix.my_insights.MyInsightsFragment;
import com.belrelix.my_profile.MyProfileFragment;
import com.belrelix.my_settings.MySettingsFragment;
import com.belrelix.my_study.MyStudyFragment;
import com.belrelix.notifications.MyNotificationsFragment;
import com.belrelix.service.NotificationController;
import com.belrelix.service.NotificationService;
import com.belrelix.today.TodayFragment;
import com.belrelix.utils.Constants;
import com.belrelix.winsight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation tray's menu. A tap only reports the entry to the host (onItemSelected); the host
 * closes the drawer and then calls performOnClick, which shows the entry's screen in the host's
 * content frame, opens a circle, or asks the host for the privacy policy or sign-out. Today is
 * shown first. The notifications entry carries an unread badge, fetched on every resume.
 */
public class DrawerMenuFragment extends Fragment implements AdapterView.OnItemClickListener,
        NotificationController.MyNotificationListner {

    private static final String STATE_MENU_ID = "SELECTED_MENU_ID";
    private static final String STATE_POSITION = "SELECTED_POSITION";
    private static final String REQUEST_TAG = "DrawerUnreadNotificationsCount";

    private OnNavigationTraySelectedListener mListener;
    private ArrayList<MenuItem> mMenuItems = new ArrayList<>();
    /** Menu id of each row, by position. */
    private List<Integer> mMenuIds = new ArrayList<>();
    /** The circle of each circle row, by position. */
    private SparseArray<Circle> mCircles = new SparseArray<>();
    private DrawerListAdapter mAdapter;
    private NotificationController mNotificationController;
    private int mNotificationsPosition = -1;
    /** The entry whose screen is in the content frame, -1 before the first one. */
    private int mSelectedMenuId = -1;
    private int mSelectedPosition = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnNavigationTraySelectedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(this);
        buildMenu();
        mAdapter = new DrawerListAdapter(getActivity(), mMenuItems);
        listView.setAdapter(mAdapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNotificationController = new NotificationService(getActivity(), null);
        mNotificationController.setMyNotificationListner(this);
        // After a re-creation the chosen screen is shown again, with its title.
        if (savedInstanceState != null && savedInstanceState.getInt(STATE_MENU_ID, -1) != -1) {
            performOnClick(savedInstanceState.getInt(STATE_MENU_ID), savedInstanceState.getInt(STATE_POSITION));
        } else {
            performOnClick(Constants.MENU_ID_BROWSE_TODAY, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mNotificationController.getUnreadNotificationCount(REQUEST_TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MENU_ID, mSelectedMenuId);
        outState.putInt(STATE_POSITION, mSelectedPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNotificationController != null) mNotificationController.cancelRequest(REQUEST_TAG);
    }

    /**
     * Today first (Back returns to position 0), My study with its own screens below it, the
     * learning lists, the leaderboards, the user's circles under a heading, then the privacy policy
     * and sign-out.
     */
    private void buildMenu() {
        addItem(Constants.MENU_ID_BROWSE_TODAY, R.string.menu_today, R.drawable.ic_today_hl, 0);
        addItem(Constants.MENU_ID_MY_STUDY, R.string.menu_my_study, -1, 0);
        addItem(Constants.MENU_ID_MY_INSIGHTS, R.string.my_viewpoints, -1, 1);
        addItem(Constants.MENU_ID_MY_LEARNING_LISTS, R.string.my_learning_lists, -1, 1);
        mNotificationsPosition = mMenuItems.size();
        addItem(Constants.MENU_ID_MY_NOTIFICATIONS, R.string.my_notifications_title, -1, 1);
        addItem(Constants.MENU_ID_MY_PROFILE, R.string.my_profile, -1, 1);
        addItem(Constants.MENU_ID_MY_SETTINGS, R.string.my_settings, -1, 1);
        addItem(Constants.MENU_ID_BROWSE_LEARNING_LISTS, R.string.learning_lists, -1, 0);
        addItem(Constants.MENU_ID_LEADERBOARDS, R.string.menu_lb, -1, 0);
        User user = UserConfig.getUserProfile(getActivity());
        if (user != null && user.getCircles() != null && !user.getCircles().isEmpty()) {
            addItem(Constants.MENU_ID_MY_CIRCLES, R.string.my_circles, R.drawable.ic_my_circles, 0);
            for (Circle circle : user.getCircles()) {
                mCircles.put(mMenuItems.size(), circle);
                mMenuIds.add(Constants.MENU_ID_CIRCLE);
                mMenuItems.add(new MenuItem(circle.getName(), R.drawable.ic_circle, 1, 0));
            }
        }
        addItem(Constants.MENU_ID_PRIVACY_POLICY, R.string.menu_privacy_policy, -1, 0);
        addItem(Constants.MENU_ID_SIGN_OUT, R.string.signout, -1, 0);
    }

    private void addItem(int menuId, int titleRes, int iconId, int level) {
        mMenuIds.add(menuId);
        mMenuItems.add(new MenuItem(getString(titleRes), iconId, level, 0));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int menuId = mMenuIds.get(position);
        if (menuId == Constants.MENU_ID_MY_CIRCLES) {
            // A heading only.
            return;
        }
        if (menuId == mSelectedMenuId) {
            mListener.onAlreadyDispayedFragmentSelected();
        } else {
            mListener.onItemSelected(menuId, position);
        }
    }

    /**
     * Runs the entry with this menu id; position is its row (it tells the circles apart and gives
     * the screen's title).
     */
    public void performOnClick(int menuId, int position) {
        switch (menuId) {
            case Constants.MENU_ID_BROWSE_TODAY:
                showContent(menuId, position, TodayFragment.newInstance(), null);
                break;
            case Constants.MENU_ID_MY_STUDY:
                showContent(menuId, position, MyStudyFragment.getInstance(), null);
                break;
            case Constants.MENU_ID_MY_INSIGHTS:
                // The subtitle of the first tab, as MyInsightsActivity sets it.
                showContent(menuId, position, MyInsightsFragment.newInstance(), getString(R.string.most_recent));
                break;
            case Constants.MENU_ID_MY_LEARNING_LISTS:
                showContent(menuId, position, MyCollectionFragment.newInstance(), null);
                break;
            case Constants.MENU_ID_MY_NOTIFICATIONS:
                showContent(menuId, position, new MyNotificationsFragment(), null);
                break;
            case Constants.MENU_ID_MY_PROFILE:
                showContent(menuId, position, MyProfileFragment.getInstance(), null);
                break;
            case Constants.MENU_ID_MY_SETTINGS:
                showContent(menuId, position, new MySettingsFragment(), null);
                break;
            case Constants.MENU_ID_BROWSE_LEARNING_LISTS:
                showContent(menuId, position, BrowseCollectionsFragment.newInstance(), getString(R.string.ll_myCircles));
                break;
            case Constants.MENU_ID_LEADERBOARDS:
                showContent(menuId, position, LeaderboardsFragment.getInstance(), null);
                break;
            case Constants.MENU_ID_CIRCLE:
                new CirclesController(getActivity()).checkAccessPremissionAndLaunchCircle(mCircles.get(position));
                break;
            case Constants.MENU_ID_PRIVACY_POLICY:
                mListener.onPrivacyPolicySelected(menuId);
                break;
            case Constants.MENU_ID_SIGN_OUT:
                mListener.onLogoutSelected(menuId);
                break;
        }
    }

    private void showContent(int menuId, int position, Fragment fragment, String subtitle) {
        NavigationTrayActivity host = (NavigationTrayActivity) getActivity();
        host.setTitle(mMenuItems.get(position).getTitle());
        mListener.onChangeSubtitle(subtitle);
        host.switchContent(fragment);
        mSelectedMenuId = menuId;
        mSelectedPosition = position;
    }

    @Override
    public void onUnreadNotificationsCountFetchCompleted(int numUnreadNotifications, NotificationController notifcationController) {
        MenuItem item = mMenuItems.get(mNotificationsPosition);
        mMenuItems.set(mNotificationsPosition,
                new MenuItem(item.getTitle(), item.getIconId(), item.getLevel(), numUnreadNotifications));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUnreadNotificationsCountFetchError(NotificationController notificationController) {
    }

    @Override
    public void onMyNotificationFetchCompleted(NotificationController.NotificationControllerOpCode opCode, List<Notification> notifications) {
    }

    @Override
    public void onMyNotificationFetchResponseError() {
    }

    /**
     * Implemented by the activity that holds the drawer.
     */
    public interface OnNavigationTraySelectedListener {
        /** A row was tapped; the host calls performOnClick(menuId, position) once the drawer has closed. */
        void onItemSelected(int menuId, int position);

        /** The row of the screen already shown was tapped. */
        void onAlreadyDispayedFragmentSelected();

        void onPrivacyPolicySelected(int menuId);

        void onLogoutSelected(int menuId);

        /** The new screen's subtitle, null for none. */
        void onChangeSubtitle(String subtitle);
    }
}
