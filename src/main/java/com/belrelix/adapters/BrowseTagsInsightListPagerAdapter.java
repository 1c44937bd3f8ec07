/*
 * Supplies three pages of insight lists for one tag, building each list fragment with the tag id
 * and one of the recent, valuable or build criteria from InsightDAO.
 */
package com.belrelix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrelix.browse_tags.BrowseTagsListViewFragment;
import com.belrelix.dao.InsightDAO;

public class BrowseTagsInsightListPagerAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 3;
    /**
     * Static and shared by every instance, so the latest constructor call decides the tag id for
     * all later getItem calls.
     */
    private static int mTagId;

    public BrowseTagsInsightListPagerAdapter(FragmentManager fm, int id) {
        super(fm);
        mTagId = id;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int page) {
        BrowseTagsListViewFragment fragment = null;
        switch (page) {
            case 0:
                fragment = BrowseTagsListViewFragment.newInstance(mTagId, InsightDAO.Criteria.CATEGORY_RECENT_LIST);
                break;
            case 1:
                fragment = BrowseTagsListViewFragment.newInstance(mTagId, InsightDAO.Criteria.CATEGORY_VALUABLE_LIST);
                break;
            case 2:
                fragment = BrowseTagsListViewFragment.newInstance(mTagId, InsightDAO.Criteria.CATEGORY_BUILD_LIST);
                break;
        }
        // Returns null when page is outside 0 to 2.
        return fragment;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range, e.g. position 3 reads index 0; each entry is a
        // single space.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    private final static String[] CONTENT = new String[]{" ", " ", " "};
}
