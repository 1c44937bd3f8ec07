/*
 * Tabbed pager for one category's insights, built on BaseTabbedPagerFragment's hooks. The category
 * travels in the fragment arguments, initModel restores it, and getPagerAdapter builds the pager
 * adapter from its id. Three tabs are shown as icons. Because the fragment registers itself as the
 * page-change listener, each selected page becomes a title string passed to
 * mCallback.onTabSelected. Analytics start and end events bracket each resumed period.
 */
package com.belrelix.browse_categories;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrelix.adapters.BrowseCategoriesInsightListPagerAdapter;
import com.belrelix.domain.Categories;
import com.belrelix.fragments.BaseTabbedPagerFragment;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.winsight.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class BrowseCategoriesFragment extends BaseTabbedPagerFragment implements ViewPager.OnPageChangeListener{

    private Categories mCategory;
    private FragmentPagerAdapter mPagerAdapter;

    public BrowseCategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the category as a Serializable in the arguments, which the framework keeps across
     * recreation, so initModel can read it back without relying on constructor state.
     */
    public static BrowseCategoriesFragment newInstance(Categories category) {
        BrowseCategoriesFragment myFragment = new BrowseCategoriesFragment();

        Bundle args = new Bundle();
        args.putSerializable("CATEGORY", category);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.logStartBrowseCategories(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.logEndBrowseCategories(getActivity());
    }

    @Override
    protected void initModel() {
        // Leaves mCategory null when no arguments were set; getPagerAdapter reads its id, so
        // instances are expected to come from newInstance.
        mCategory = (Categories) ((getArguments() != null) ? getArguments().getSerializable("CATEGORY") : null);
    }

    @Override
    protected void initModelCallbacks() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_tab_layout;
    }

    @Override
    protected int getTabLayoutId(){
        return R.id.vp_insight_list_indicator;
    }
    
    @Override
    protected void customiseTabLayout(SmartTabLayout tabLayout) {
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            // The inflater and resources are taken once, when customiseTabLayout creates the
            // provider, and are reused for every tab.
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final Resources res = getActivity().getResources();
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // Inflated with attachToRoot false so the tab layout can add the view itself; the
                // cast requires the layout's root to be an ImageView.
                ImageView icon = (ImageView) inflater.inflate(R.layout.tab_icon, container, false);
                // Icons follow page order: 0 clock, 1 badge, 2 build, matching the titles in
                // onPageSelected; a fourth page would throw here.
                switch (position) {
                    case 0:
                        icon.setImageDrawable(res.getDrawable(R.drawable.ic_clock_tab_selector));
                        break;
                    case 1:
                        icon.setImageDrawable(res.getDrawable(R.drawable.ic_badge_tab_selector));
                        break;
                    case 2:
                        icon.setImageDrawable(res.getDrawable(R.drawable.ic_build_tab_selector));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return icon;
            }
        });
        // Page changes reach onPageSelected below through this registration on the tab layout.
        tabLayout.setOnPageChangeListener(this);
    }

    @Override
    protected int getViewPagerId(){
        return R.id.vp_insight_list;
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        // Child fragment manager because the pages are nested inside this fragment; only the
        // category id is handed on.
        mPagerAdapter = new BrowseCategoriesInsightListPagerAdapter(getChildFragmentManager(), mCategory.getId());
        return mPagerAdapter;
    }

    @Override
    public int getOffscreenPageLimit() {
        // ViewPager keeps this many pages on each side of the current one, so with three tabs
        // every page stays alive once created, and switching tabs does not rebuild its list.
        return 3;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Same position order as the tab icons: for example, swiping to the second tab gives
        // position 1 and the most_valuable title.
        String title;
        switch (position) {
            case 0:
                title = getString(R.string.most_recent);
                break;
            case 1:
                title = getString(R.string.most_valuable);
                break;
            case 2:
                title = getString(R.string.most_built);
                break;
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }
        mCallback.onTabSelected(title);
    }
}
