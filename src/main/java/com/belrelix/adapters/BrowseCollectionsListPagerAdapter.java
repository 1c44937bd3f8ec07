/*
 * Supplies three pages of collection lists, one fragment per collection criteria in the order my
 * circle, my selection, my community; unlike the insight pagers it needs no id.
 */
package com.belrelix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrelix.collections.BrowseCollectionsListViewFragment;
import com.belrelix.dao.CollectionsDAO;

public class BrowseCollectionsListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of cases in getItem, or the pager would ask for a page that yields
     * null.
     */
    private static int NUM_ITEMS = 3;

    public BrowseCollectionsListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int page) {
        BrowseCollectionsListViewFragment fragment = null;
        switch (page) {
            case 0:
                fragment = BrowseCollectionsListViewFragment.newInstance(CollectionsDAO.CollectionCriteria.MY_CIRCLE);
                break;
            case 1:
                fragment = BrowseCollectionsListViewFragment.newInstance(CollectionsDAO.CollectionCriteria.MY_SELECTION);
                break;
            case 2:
                fragment = BrowseCollectionsListViewFragment.newInstance(CollectionsDAO.CollectionCriteria.MY_COMMUNITY);
                break;
        }
        // Null for any page other than 0, 1 or 2.
        return fragment;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Position is reduced modulo three, so position 5 reads index 2; every entry is a space,
        // so titles show blank.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    private final static String[] CONTENT = new String[]{" ", " ", " "};
}
