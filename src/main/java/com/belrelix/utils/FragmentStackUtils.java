/*
 * Shows and hides fragments of one activity through its support fragment manager, and commits each
 * change as its own transaction. The fragment list is taken from the manager in the constructor,
 * and every membership check and the hide-all loop use that stored list.
 */
package com.belrelix.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belrelix.fragments.DrawerMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentStackUtils {
    public List<Fragment> fragmentStack = new ArrayList<>();
    public FragmentActivity activity;

    public FragmentStackUtils(FragmentActivity fragmentActivity) {
        // Replaces the empty list from the field initializer. isFragmentAdded and
        // hideAllFragmentsExceptThis read whatever this call returned.
        this.fragmentStack = fragmentActivity.getSupportFragmentManager().getFragments();
        this.activity = fragmentActivity;
    }

    public void showFragmentToUser(Fragment frgmnt) {
        if (isFragmentAdded(frgmnt)) {
            activity.getSupportFragmentManager().beginTransaction().show(frgmnt).commit();
        }
    }

    public void hideFragmentFromUser(Fragment frgmnt) {
        if (isFragmentAdded(frgmnt)) {
            activity.getSupportFragmentManager().beginTransaction().hide(frgmnt).commit();
        }
    }

    public void hideAllFragmentsExceptThis(Fragment frgmnt) {
        for (Fragment fragment : fragmentStack
        ) {
            // Null entries and the given fragment are skipped, and DrawerMenuFragment instances
            // stay visible. Each remaining fragment gets its own hide transaction through
            // hideFragmentFromUser.
            if(fragment!=null && !fragment.equals(frgmnt)){
                //do not hide drawer menu fragment.
                if(fragment instanceof DrawerMenuFragment){
                    continue;
                }
                hideFragmentFromUser(fragment);
            }
        }
    }

    public boolean isFragmentAdded(Fragment frgmnt) {
        return fragmentStack.contains(frgmnt);
    }

}
