/*
 * Fragment whose whole layout is a MyStudyView. It inflates that view, sets the action bar title
 * and a black title colour when hosted in a NavigationTrayActivity, and forwards onResume to the
 * view. The view reference is dropped in onDestroyView.
 */
package com.belrelix.my_study;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.winsight.R;

public class MyStudyFragment extends Fragment{

    static MyStudyFragment mInstance;
    private MyStudyView mMyStudyView;
    /**
     * Lazily creates one static instance and returns it on later calls; the activity adds a new
     * MyStudyFragment instead of using this.
     */
    public static MyStudyFragment getInstance() {
        if (mInstance == null) {
            mInstance = new MyStudyFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the layout root to be a MyStudyView, otherwise it throws
        // ClassCastException.
        mMyStudyView = (MyStudyView) inflater.inflate(R.layout.fragment_my_study, container, false);
        return mMyStudyView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        Activity nta = getActivity();

        if (nta instanceof NavigationTrayActivity) {
            ((NavigationTrayActivity) nta).setActionBarProperties(
                    getResources().getString(R.string.menu_my_study));
            nta.setTitleColor(getResources()
                    .getColor(R.color.black));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMyStudyView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume on so the view can react each time the fragment becomes visible.
        mMyStudyView.onResume();
    }
}
