/*
 * Adds a SmartTabLayout tab strip to the pager base. initViews colours its selection indicator
 * from the stored theme and then hands it to subclasses to customise. initController binds the
 * strip to the pager after the adapter is set, and the host activity must implement
 * OnTabSelectedListener.
 */
package com.belrelix.fragments;

import android.app.Activity;
import android.view.View;

import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.winsight.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public abstract class BaseTabbedPagerFragment extends BasePagerFragment {

    protected SmartTabLayout mTabLayout;
    protected BaseTabbedPagerFragment.OnTabSelectedListener mCallback;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mTabLayout = (SmartTabLayout) view.findViewById(getTabLayoutId());

        ThemeDetails theme = SystemConfig.getTheme(getActivity());
        int skinColor;
        // With no stored theme, the default skin colour resource is used.
        if (theme == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);
        } else {
            skinColor = theme.getTheme().getSkinColor();
        }
        mTabLayout.setSelectedIndicatorColors(skinColor);
        customiseTabLayout(mTabLayout);
    }

    @Override
    protected void initController() {

        // The superclass sets the pager adapter first, so the tab strip binds to a pager that
        // already has pages.
        super.initController();
        mTabLayout.setViewPager(mPager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching fails with a message naming the activity when the activity does not implement
        // the listener.
        try {
            mCallback = (BaseTabbedPagerFragment.OnTabSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTabSelectedListener");
        }
    }

    protected abstract int getTabLayoutId();

    protected abstract void customiseTabLayout(SmartTabLayout tabLayout);

    public interface OnTabSelectedListener {
        void onTabSelected(String title);
    }
}
