/*
 * Feeds a five-page fragment pager with one search-result list per page: insights, tags, authors,
 * circles and categories, each built from the same SearchResults. Every page except the insight
 * page also receives the search text. When the adapter holds no results, every page is a
 * DummyFragment. All tab titles are blank.
 */
package com.belrelix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrelix.domain.SearchResults;
import com.belrelix.fragments.DummyFragment;
import com.belrelix.search.SearchResultsAuthorListFragment;
import com.belrelix.search.SearchResultsCategoryListFragment;
import com.belrelix.search.SearchResultsCircleListFragment;
import com.belrelix.search.SearchResultsInsightListFragment;
import com.belrelix.search.SearchResultsTagListFragment;

public class SearchResultsPagerAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 5;
    private static final String[] CONTENT = new String[] { " ", " ", " ", " ", " "};
    private SearchResults mSearchResults;
    private String mSearchText;

    public SearchResultsPagerAdapter(FragmentManager fm, SearchResults searchResults, String searchText) {
        super(fm);
        mSearchResults = searchResults;
        mSearchText = searchText;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Without results, each position still gets a DummyFragment, so the pager keeps its five
        // pages.
        if (mSearchResults == null) {
            fragment = new DummyFragment();
        } else {
            // Position order is 0 insights, 1 tags, 2 authors, 3 circles and 4 categories. Only
            // the insight page is built without the search text.
            switch (position) {
                case 0:
                    fragment = SearchResultsInsightListFragment.newInstance(mSearchResults);
                    break;
                case 1:
                    fragment = SearchResultsTagListFragment.newInstance(mSearchResults, mSearchText);
                    break;
                case 2:
                    fragment = SearchResultsAuthorListFragment.newInstance(mSearchResults, mSearchText);
                    break;
                case 3:
                    fragment = SearchResultsCircleListFragment.newInstance(mSearchResults, mSearchText);
                    break;
                case 4:
                    fragment = SearchResultsCategoryListFragment.newInstance(mSearchResults, mSearchText);
                    break;
                // Positions outside 0 to 4 also get a DummyFragment, so every branch assigns a
                // fragment and getItem does not return null.
                default:
                    fragment = new DummyFragment();
                    break;
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps any index into the five titles, so position 7 reads entry 2. Each entry
        // is one space, which gives blank tab labels.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

}
