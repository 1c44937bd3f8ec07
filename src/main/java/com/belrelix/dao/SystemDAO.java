/*
 * Declares access to system-wide tags, categories and theme, each with its own listener interface
 * and setter. The tag and category listeners receive the list together with a JSONObject, and the
 * fetches for those two take no arguments.
 */
package com.belrelix.dao;

import com.belrelix.domain.Categories;
import com.belrelix.domain.Tag;
import com.belrelix.domain.ThemeDetails;

import java.util.List;

import org.json.JSONObject;

public interface SystemDAO {


    public interface SystemTagsDAOListener {
        public void onGetSystemTagsResponseSuccess(List<Tag> tags, JSONObject jsonObject);

        public void onGetsystemTagsResponseError();
    }

    public interface SystemCategoriesDAOListener {
        public void onGetSystemCategoriesResponseSuccess(List<Categories> allCategories, JSONObject jsonObject);

        public void onGetsystemCategoriesResponseError();
    }

    /**
     * The theme error callback carries an error string, unlike the tag and category error
     * callbacks, which take no arguments.
     */
    public interface SystemThemeDAOListener {
        public void onGetSystemThemeResponseSuccess(ThemeDetails themeDetails);

        public void onGetSystemThemeResponseError(String error);
    }




    public void getSystemTags();

    public void getSystemCategories();

    public void setSystemTagsDAOListener(SystemTagsDAOListener systemTagsDAOListener);

    public void setSystemCategoriesDAOListener(SystemCategoriesDAOListener systemCategoriesDAOListener);

    public void setSystemThemeDAOListener(SystemThemeDAOListener systemThemeDAOListener);

    public void cancelRequest(String tag);

    /**
     * Only the theme fetch takes a refresh flag and a request tag, the kind of value cancelRequest
     * accepts.
     */
    public void getSystemTheme(boolean refresh, String requestTag);
}
