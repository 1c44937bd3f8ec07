package com.belrelix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's content fragments. onCreateView inflates getFragmentLayout(), binds the
 * annotated views and then runs the hooks in this order: initViews, initModel, initModelCallbacks,
 * initController, initListeners. The views are unbound in onDestroyView.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayout(), container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        initModel();
        initModelCallbacks();
        initController();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /** Finds and sets up the views of the inflated layout. */
    protected void initViews(View view) {
    }

    /** Creates the model; the views already exist. */
    protected void initModel() {
    }

    /** Registers this fragment for the model's callbacks. */
    protected void initModelCallbacks() {
    }

    /** Connects the model to the views (adapters) and starts loading where needed. */
    protected void initController() {
    }

    /** Sets the views' listeners, once everything else is in place. */
    protected void initListeners() {
    }

    protected abstract int getFragmentLayout();
}
