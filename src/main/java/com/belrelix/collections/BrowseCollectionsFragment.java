/*
 * Shows three tabs, my circles, selections and community, in a view pager fed by
 * BrowseCollectionsListPagerAdapter on the child fragment manager. The base class drives setup
 * through the overridden hooks; this class supplies the layout and ids, custom tab views in a
 * light Roboto font, and itself as the page change listener. Tab labels and reported titles both
 * cover only positions 0 to 2 and throw for any other, so the adapter must not offer more than
 * three pages.
 */
package com.belrelix.collections;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelix.adapters.BrowseCollectionsListPagerAdapter;
import com.belrelix.fragments.BaseTabbedPagerFragment;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class BrowseCollectionsFragment extends BaseTabbedPagerFragment implements ViewPager.OnPageChangeListener {

    /**
     * Holds the adapter from the latest getPagerAdapter call; each call builds a new one.
     */
    private FragmentPagerAdapter mPagerAdapter;

    public static BrowseCollectionsFragment newInstance() {
        BrowseCollectionsFragment myFragment = new BrowseCollectionsFragment();

        return myFragment;
    }

    @Override
    public  void onResume()
    {
        super.onResume();
        AnalyticsUtils.logConsumeBrowseCollections(getActivity());
    }

    @Override
    protected void initController() {
        super.initController();
    }

    @Override
    protected void initModel() {}

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_tab_layout;
    }

    @Override
    protected void initModelCallbacks() {}

    @Override
    protected void initListeners() {}

    @Override
    protected int getTabLayoutId() {

        return R.id.vp_insight_list_indicator;
    }

    @Override
    protected void customiseTabLayout(SmartTabLayout viewPagerTab) {
        // Each tab view is inflated from tab_text and labelled by its position, using the
        // activity's resources.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());

            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                View tabItemView = inflater.inflate(R.layout.tab_text, container, false);
                TextView textView = (TextView) tabItemView.findViewById(R.id.tv_custom_tab_text);
                FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, textView);
                switch (position) {
                    case 0:
                        textView.setText(getActivity().getResources().getString(R.string.ll_myCircles));
                        break;
                    case 1:
                        textView.setText(getActivity().getResources().getString(R.string.ll_selections));
                        break;
                    case 2:
                        textView.setText(getActivity().getResources().getString(R.string.lb_community_title));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tabItemView;

            }

        });
        // The listener is set on the tab layout, and selections then reach onPageSelected below.
        viewPagerTab.setOnPageChangeListener(this);
    }

    @Override
    protected int getViewPagerId() {
        return R.id.vp_insight_list;
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        // The child fragment manager is used because the page fragments live inside this fragment.
        mPagerAdapter = new BrowseCollectionsListPagerAdapter(getChildFragmentManager());
        return mPagerAdapter;
    }

    @Override
    public int getOffscreenPageLimit() {
        // With a limit of 3 and three pages, every page stays alive once created, so switching
        // tabs does not rebuild the lists.
        return 3;
    }


    @Override
    public void onPageScrollStateChanged( int state )
    {
    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
    {
    }

    @Override
    public void onPageSelected( int position )
    {
        String title = "";
        switch (position) {
            case 0:
                title = getString(R.string.ll_myCircles);
                break;
            case 1:
                title = getString(R.string.ll_selections);
                break;
            case 2:
                title = getString(R.string.lb_community_title);
                break;
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }
        // mCallback comes from the base class; the title sent matches the tab label at the same
        // position.
        mCallback.onTabSelected(title);

    }
}
