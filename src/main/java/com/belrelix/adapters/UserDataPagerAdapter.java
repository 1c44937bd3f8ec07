/*
 * Supplies three pages to a view pager, each a fragment created for the same user id and name: the
 * profile, the insights list and the collections list, in that order.
 */
package com.belrelix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrelix.user_data.UserCollectionsListViewFragment;
import com.belrelix.user_data.UserInsightsListViewFragment;
import com.belrelix.user_data.UserProfileViewFragment;

public class UserDataPagerAdapter extends FragmentPagerAdapter {
    private int mUserId;
    private String mUserName;
    /**
     * Must match the cases handled in getItem, which returns null for any position outside 0 to 2.
     */
    private static int NUM_ITEMS = 3;
    /**
     * Every title is a single space, so the indicator shows no text; the modulo in getPageTitle
     * keeps any position inside these three entries.
     */
    private static final String[] CONTENT = new String[] { " ", " ", " " };


    public UserDataPagerAdapter(FragmentManager fragmentManager, int userId, String userName) {
        super(fragmentManager);
        this.mUserId=userId;
        this.mUserName=userName;
    }


    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return UserProfileViewFragment.newInstance(mUserId,mUserName);
            case 1:
                return UserInsightsListViewFragment.newInstance(mUserId,mUserName);
            case 2:
                return UserCollectionsListViewFragment.newInstance(mUserId,mUserName);
            default:
                return null;
        }
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

}
