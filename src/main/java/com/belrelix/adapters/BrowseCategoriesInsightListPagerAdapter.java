/*
 * Supplies three pages of insight lists for one category, each page a list fragment built for the
 * same category id with a different criteria: recent, valuable, build.
 */
package com.belrelix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrelix.browse_categories.BrowseCategoriesListViewFragment;
import com.belrelix.dao.InsightDAO;

public class BrowseCategoriesInsightListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so every instance shares it: building a new adapter changes the id that any existing
     * adapter passes to fragments it creates afterwards.
     */
    private static int mCategoryId;
    private static int NUM_ITEMS = 3;

    public BrowseCategoriesInsightListPagerAdapter(FragmentManager fm, int id) {
        super(fm);
        mCategoryId = id;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int page) {
        BrowseCategoriesListViewFragment fragment = null;
        switch (page) {
            case 0:
                fragment = BrowseCategoriesListViewFragment.newInstance(mCategoryId,
                        InsightDAO.Criteria.CATEGORY_RECENT_LIST);
                break;
            case 1:
                fragment = BrowseCategoriesListViewFragment.newInstance(mCategoryId,
                        InsightDAO.Criteria.CATEGORY_VALUABLE_LIST);
                break;
            case 2:
                fragment = BrowseCategoriesListViewFragment.newInstance(mCategoryId,
                        InsightDAO.Criteria.CATEGORY_BUILD_LIST);
                break;
        }
        // Pages outside 0 to 2 fall through the switch and return null.
        return fragment;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any non-negative position inside the array, e.g. position 4 reads index
        // 1; as every entry is a single space, each title is blank.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    private final static String[] CONTENT = new String[]{" ", " ", " "};
}
