/*
 * Controls entry into a circle. It reads the stored user profile and checks whether the user
 * belongs to the circle by comparing ids. A member gets CirclesActivity started with the circle as
 * the "circle" extra; anyone else sees a warning crouton. When the profile or the circle is null,
 * nothing happens.
 */
package com.belrelix.circles;

import android.app.Activity;
import android.content.Intent;

import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.User;
import com.belrelix.utils.AlertUtils;
import com.belrelix.winsight.R;

public class CirclesController {

    private Activity mContext;

    public CirclesController(Activity mContext) {
        this.mContext = mContext;
    }


    public void checkAccessPremissionAndLaunchCircle(Circle circleToLoadForNavigationTray) {
        User userprofile = UserConfig.getUserProfile(mContext);

        if(userprofile!=null && circleToLoadForNavigationTray!=null) {

            if (isCircleAccessible(circleToLoadForNavigationTray, userprofile) == true) {

                Intent launchNavigation = new Intent(mContext, CirclesActivity.class);
                // The cast requires a ConcreteCircle, and CirclesActivity reads it back under the
                // same "circle" key.
                launchNavigation.putExtra("circle", (ConcreteCircle) circleToLoadForNavigationTray);
                mContext.startActivity(launchNavigation);

            } else {

                showCircleNotAccessibleAlert(circleToLoadForNavigationTray);
            }
        }
    }

    /**
     * Scans every circle in the user's profile and returns true if any has the same id as the
     * circle checked; an empty list gives false. The loop keeps going after a match, which does
     * not change the result.
     */
    public boolean isCircleAccessible(Circle circleToCheckPermissionFor , User userprofile)
    {
        boolean isAccessible = false;

        for(int m=0;m<userprofile.getCircles().size();m++)
        {
            if(userprofile.getCircles().get(m).getId() == circleToCheckPermissionFor.getId())
            {
                isAccessible = true;
            }
        }

        return isAccessible;
    }


    /**
     * Shows the same permission warning whichever circle is passed.
     */
    public void showCircleNotAccessibleAlert(Circle circle) {

        AlertUtils.alertCroutonWarning(mContext, R.string.error_circle_perms);

    }

}
