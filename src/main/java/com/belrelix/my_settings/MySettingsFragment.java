/*
 * Shows the same settings screen inside a fragment. Because MySettingsView finds its widgets
 * through the host Activity, the view is created only after the activity exists; resume logs
 * analytics and refreshes the switch, and detach cancels the pending request.
 */
package com.belrelix.my_settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.winsight.R;

public class MySettingsFragment extends Fragment {

    private View view;
    private MySettingsView mMySettingsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the returned view is attached by the fragment manager.
        view = inflater.inflate(R.layout.activity_my_settings, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView, since init calls findViewById on the activity
        // and needs this fragment's layout in its hierarchy.
        mMySettingsView = new MySettingsView(getActivity());
        mMySettingsView.init(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.logConsumeMySettings(getActivity());
        mMySettingsView.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancelling happens on detach, not on pause as in the activity.
        mMySettingsView.onPause();
    }
}
