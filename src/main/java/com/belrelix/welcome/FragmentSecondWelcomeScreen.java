/*
 * Second welcome page: inflates its layout, and when the start area is tapped it calls
 * SystemConfig.setCurrentVersion, opens LoginActivity and closes the hosting activity.
 */
package com.belrelix.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrelix.common.LoginActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.winsight.R;

public class FragmentSecondWelcomeScreen extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome2, container, false);
        LinearLayout llLetsStart = (LinearLayout) v.findViewById(R.id.ll_letsstart);
        llLetsStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If reach 2nd comfiming screen, move to Login activity
                SystemConfig.setCurrentVersion(getContext().getApplicationContext());
                // SystemConfig receives the application context. Finishing the host afterwards
                // takes the welcome activity off the back stack, so pressing Back from login does
                // not return to these pages.
                getContext().startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        });
        return v;
    }
}
