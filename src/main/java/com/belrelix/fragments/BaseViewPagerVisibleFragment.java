package com.belrelix.fragments;

public abstract class BaseViewPagerVisibleFragment extends BaseInfiniteListViewFragment {

    /**
     * Set once and never cleared, so hiding and showing the page again never reloads it.
     */
    private boolean mModelLoaded;

    // Loads the model only the first time the page becomes visible to the user.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mModelLoaded) {
            mModelLoaded = true;
            loadModelData();
        }
    }

    protected abstract void loadModelData();
}
