/*
 * Supplies a three-page fragment pager in which each page is a MyInsightsListViewFragment built
 * with a different InsightDAO.Criteria: the current user's recent, valuable and build lists.
 */
package com.belrelix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrelix.dao.InsightDAO;
import com.belrelix.my_insights.MyInsightsListViewFragment;

public class MyInsightsListPagerAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 3;
    private static final String[] CONTENT = new String[] { " ", " ", " "};

    public MyInsightsListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position picks the criteria: 0 gives recent, 1 gives valuable and 2 gives build.
        switch (position) {
            case 0:
                fragment = MyInsightsListViewFragment.newInstance(InsightDAO.Criteria.CURRENT_USER_RECENT_LIST);
                
                break;
            case 1:
                fragment = MyInsightsListViewFragment.newInstance(InsightDAO.Criteria.CURRENT_USER_VALUABLE_LIST);
                break;
            case 2:
                fragment = MyInsightsListViewFragment.newInstance(InsightDAO.Criteria.CURRENT_USER_BUILD_LIST);
                break;
            default:
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any index inside the three-entry title array, so position 4 reads entry
        // 1. Each entry is a single space, so every tab gets a blank title.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

}
