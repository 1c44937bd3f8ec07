/*
 * Builds the pager that shows another user's data in tabs. newInstance stores the user id and name
 * as fragment arguments, and getPagerAdapter later reads them back to build the pages. The getters
 * supply the layout and the ids of the tab strip and the pager. customiseTabLayout draws each tab
 * as a styled text view and registers this fragment for page changes, so that onPageSelected can
 * pass the chosen tab's title to the inherited mCallback.
 */
package com.belrelix.user_data;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelix.adapters.UserDataPagerAdapter;
import com.belrelix.fragments.BaseTabbedPagerFragment;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Another user's data in three tabs: profile, insights and learning lists (UserDataPagerAdapter).
 * The selected tab's name becomes the host's subtitle.
 */
public class UserDataFragment extends BaseTabbedPagerFragment implements ViewPager.OnPageChangeListener {

    /** Tab names, in the pager adapter's page order. */
    private static final int[] TAB_TITLES = {R.string.profile, R.string.insights, R.string.learning_lists};

    /**
     * Create the fragment through this method, because getPagerAdapter reads USER_ID and USER_NAME
     * from the arguments and does not work without them.
     */
    public static UserDataFragment newInstance(int userId, String userName) {
        UserDataFragment fragment = new UserDataFragment();
        Bundle args = new Bundle();
        args.putInt("USER_ID", userId);
        args.putString("USER_NAME", userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_tab_layout;
    }

    @Override
    protected int getTabLayoutId() {
        return R.id.vp_insight_list_indicator;
    }

    @Override
    protected int getViewPagerId() {
        return R.id.vp_insight_list;
    }

    @Override
    protected void customiseTabLayout(SmartTabLayout tabLayout) {
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            // The inflater is made once per tab provider from getActivity(), so the tab strip must
            // be customised while the fragment is attached.
            final LayoutInflater inflater = LayoutInflater.from(getActivity());

            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tabItemView = inflater.inflate(R.layout.tab_text, container, false);
                TextView textView = (TextView) tabItemView.findViewById(R.id.tv_custom_tab_text);
                FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, textView);
                // TAB_TITLES is indexed by page position, so the adapter must not have more pages
                // than there are titles.
                textView.setText(TAB_TITLES[position]);
                return tabItemView;
            }
        });
        // Without this listener, onPageSelected would not run and the subtitle would not follow
        // the tabs.
        tabLayout.setOnPageChangeListener(this);
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        // Using the child fragment manager makes the pages belong to this fragment rather than to
        // the activity.
        return new UserDataPagerAdapter(getChildFragmentManager(),
                getArguments().getInt("USER_ID"), getArguments().getString("USER_NAME"));
    }

    @Override
    public int getOffscreenPageLimit() {
        // All three pages stay alive, so switching tabs does not reload them.
        return 3;
    }

    @Override
    public void onPageSelected(int position) {
        // For example, selecting position 1 sends getString(R.string.insights) as the subtitle.
        mCallback.onTabSelected(getString(TAB_TITLES[position]));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
