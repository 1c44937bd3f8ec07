/*
 * Hosts the search results as a tabbed pager and reports the chosen tab back to SearchActivity.
 * newInstance stores the starting tab index, the results and the search text as arguments, and
 * initModel reads them back. getPagerAdapter gives the results and text to a
 * SearchResultsPagerAdapter on the child fragment manager, and customiseTabLayout draws each tab
 * header with an icon and a label. initController registers this fragment for page changes and
 * jumps to the stored tab. Later selections are passed to the activity through onPageSelected.
 */
package com.belrelix.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelix.adapters.SearchResultsPagerAdapter;
import com.belrelix.domain.SearchResults;
import com.belrelix.fragments.BaseTabbedPagerFragment;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class SearchResultsFragment extends BaseTabbedPagerFragment implements ViewPager.OnPageChangeListener {

    /**
     * Tab to open first; 0 when the fragment has no arguments.
     */
    private int mUsersLastTabIndex;
    private SearchResults mSearchResults;
    private SearchResultsPagerAdapter mPagerAdapter;
    /**
     * May be null; passed on to the pager adapter.
     */
    private String mSearchText;

    public static SearchResultsFragment newInstance(int tabIndex, SearchResults results, String searchTxt) {
        SearchResultsFragment frag = new SearchResultsFragment();
        final Bundle args = new Bundle();
        args.putInt("TabIndex", tabIndex);
        args.putParcelable("SearchResults", results);
        args.putString("SearchText", searchTxt);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void initModel() {
        mUsersLastTabIndex = getArguments() != null ? getArguments().getInt("TabIndex") : 0;
        mSearchResults = getArguments() != null ?
                (SearchResults) getArguments().getParcelable("SearchResults") : new SearchResults();
        mSearchText = getArguments() != null ?
                getArguments().getString("SearchText") : null;
    }

    @Override
    protected int getTabLayoutId() {
        return R.id.vp_search_results_indicator;
    }

    @Override
    protected void customiseTabLayout(SmartTabLayout tabLayout) {
        // Replaces the default tab headers with an icon-and-label view per pager position.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

            // Field initialisers run when the provider is built, so getActivity() must be non-null
            // when customiseTabLayout is called.
            private final LayoutInflater inflater = LayoutInflater.from(getActivity());
            private final Resources res = getActivity().getResources();

            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                // With attachToRoot false, inflate returns the tab's own root view, which is what
                // this method must return.
                View root = inflater.inflate(R.layout.tab_icon_text, container, false);
                Resources res = getActivity().getResources();
                TextView tabTitle = (TextView) root.findViewById(R.id.tv_custom_tab_text);
                ImageView tabIcon = (ImageView) root.findViewById(R.id.iv_custom_tab_icon);

                FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, tabTitle);
                // Each position gets a fixed label and icon. Only positions 0 to 2 set icon
                // padding; 3 and 4 keep whatever the freshly inflated layout has.
                switch (position) {
                    case 0:
                        tabTitle.setText("SMARTVIDEONOTES");
                        tabIcon.setImageDrawable(res.getDrawable(R.drawable.white_insight_icon));
                        tabIcon.setPadding(2, 2, 2, 2);
                        break;
                    case 1:
                        tabTitle.setText("TAGS");
                        tabIcon.setImageDrawable(res.getDrawable(R.drawable.ic_tag));
                        tabIcon.setPadding(1, 1, 1, 1);
                        break;
                    case 2:
                        tabTitle.setText("AUTHORS");
                        tabIcon.setImageDrawable(res.getDrawable(R.drawable.ic_tab_user_selected));
                        tabIcon.setPadding(2, 2, 2, 2);
                        break;
                    case 3:
                        tabTitle.setText("CIRCLES");
                        tabIcon.setImageDrawable(res.getDrawable(R.drawable.ic_navigation_drawer_all_circles));
                        break;
                    case 4:
                        tabTitle.setText("CATEGORIES");
                        tabIcon.setImageDrawable(res.getDrawable(R.drawable.ic_navigation_drawer_categories));
                        break;
                    default:
                        // Any position above 4 throws, so the pager adapter may expose at most
                        // five pages.
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return root;
            }
        });
    }

    @Override
    protected int getViewPagerId() {
        return R.id.vp_search_results_list;
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        // Built on the child fragment manager so the tab fragments are owned by this fragment, not
        // the activity.
        mPagerAdapter = new SearchResultsPagerAdapter(
                getChildFragmentManager(),
                mSearchResults,
                mSearchText
        );
        return mPagerAdapter;
    }

    @Override
    public int getOffscreenPageLimit() {
        // Keeps up to five pages on each side of the current one. With five tabs, every tab
        // fragment is created up front and none is destroyed when switching.
        return 5;
    }

    @Override
    protected void initModelCallbacks() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initController() {
        // Base setup runs before the listener and the current page are applied.
        super.initController();
        mTabLayout.setOnPageChangeListener(this);
        // false moves to the saved tab without a scroll animation.
        mPager.setCurrentItem(mUsersLastTabIndex, false);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_search;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Guards against a detached fragment; the cast requires the host to be a SearchActivity.
        if(getActivity() != null) {
            ((SearchActivity) getActivity()).updateUsersLastTabIndex(index);
        }
    }
}
