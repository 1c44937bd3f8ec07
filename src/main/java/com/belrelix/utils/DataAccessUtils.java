/*
 * Holds app-wide state in one lazily created instance so that different screens can pass objects
 * to one another. The state covers the user profile, the current insight, the system tag and
 * category lists, a collection, a refresh flag, and which fragment id or circle the navigation
 * tray should open next. Each setter and getter pair just stores and returns a reference. A value
 * set by one caller is what every later getInstance() caller reads until someone sets it again,
 * and nothing here clears it.
 */
package com.belrelix.utils;

import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;

import java.util.List;

public class DataAccessUtils {

    /**
     * The one shared instance: it is created on the first getInstance() call and then reused for
     * every later call.
     */
    static DataAccessUtils mInstance;
    static String TAG = "DataAccessUtils";
    User userProfile;
    Insight insight;
    /**
     * Starts false. setShouldScreenRefresh is the only way to change it, and
     * getShouldScreenRefresh does not reset it, so a true value stays until a caller sets it back.
     */
    boolean refreshScreen = false;
    List<Tag> systemTagsList;
    List<Categories> systemCategoriesList;
    /**
     * Stays 0 until a caller stores an id.
     */
    int fragmentIdToLoadForNavigationTray = 0;
    Circle circleToLoadForNavigationTray;
    private Collections collections;

    private DataAccessUtils() {
    }

    public static DataAccessUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DataAccessUtils();
        }

        return mInstance;
    }

    public void setInsightData(Insight insightData) {
        this.insight = insightData;
    }

    public Insight getInsightData() {
        return this.insight;
    }

    public void setUserProfile(User userProfile) {
        this.userProfile = userProfile;
    }

    public User getUserProfile() {
        return this.userProfile;
    }


    public void setSystemTagsList(List<Tag> systemTagsList) {
        this.systemTagsList = systemTagsList;
    }

    public List<Tag> getSystemTagsList() {
        return systemTagsList;
    }

    public void setShouldScreenRefresh(boolean refreshTodayScreeen) {
        refreshScreen = refreshTodayScreeen;
    }

    public boolean getShouldScreenRefresh() {
        return refreshScreen;
    }

    public int getFragmentIdToLoadForNavigationTray() {
        return fragmentIdToLoadForNavigationTray;
    }

    public void setFragmentIdToLoadForNavigationTray(int fragmentIdToLoadForNavigationTray) {
        this.fragmentIdToLoadForNavigationTray = fragmentIdToLoadForNavigationTray;
    }

    public Circle getCircleToLoadForNavigationTray() {
        return circleToLoadForNavigationTray;
    }

    public void setCircleToLoadForNavigationTray(Circle circleToLoadForNavigationTray) {
        this.circleToLoadForNavigationTray = circleToLoadForNavigationTray;
    }

    public List<Categories> getSystemCategoriesList() {
        return systemCategoriesList;
    }

    public void setSystemCategoriesList(List<Categories> systemCategoriesList) {
        this.systemCategoriesList = systemCategoriesList;
    }

    public void setCollectionData(Collections collections) {
        this.collections = collections;
    }

    public Collections getCollectionData() {
        return collections;
    }

}
