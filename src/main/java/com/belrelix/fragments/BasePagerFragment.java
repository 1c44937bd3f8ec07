/*
 * Finds a ViewPager via getViewPagerId in initViews and applies getOffscreenPageLimit, then
 * installs getPagerAdapter in initController, so initViews must run first or mPager is still null.
 */
package com.belrelix.fragments;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePagerFragment extends BaseFragment {
    protected ViewPager mPager;

    @Override
    protected void initViews(View view) {
        mPager = (ViewPager) view.findViewById(getViewPagerId());
        mPager.setOffscreenPageLimit(getOffscreenPageLimit());
    }

    @Override
    protected void initController() {
        mPager.setAdapter(getPagerAdapter());
    }

    protected abstract int getViewPagerId();

    public abstract PagerAdapter getPagerAdapter();

    public abstract int getOffscreenPageLimit();
}
