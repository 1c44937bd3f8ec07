/*
 * Shows the same notifications layout inside a fragment and wires it to a MyNotificationsView, as
 * MyNotificationActivity does. Pending requests are cancelled on detach rather than on back press.
 */
package com.belrelix.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.winsight.R;

public class MyNotificationsFragment extends Fragment {

    private MyNotificationsView mMyNotificationsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_notifications, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is done in onActivityCreated because init finds widgets through the activity's
        // findViewById, which sees this fragment's views only after they are attached.
        mMyNotificationsView = new MyNotificationsView();
        mMyNotificationsView.init(getActivity());
    }



    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.logConsumeMyNotifications(getActivity());
        mMyNotificationsView.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMyNotificationsView.onBackpressed();
    }
}
