/*
 * Drives the metadata and actions shown for one insight on a consume screen. It builds category,
 * circle, tag and collection buttons from the insight and the user's configuration, hands them to
 * ConsumeView for placement, and turns taps into navigation or server calls. Server calls go
 * through DAOs and services created in the constructors and in initServices, with this object
 * registered as each one's listener, so results come back through the callback methods here; those
 * log and then tell ConsumeView to update. Lists loaded by addAvailableCategories and
 * addAvailableTags are shared with the click listeners and the text watcher, so those methods need
 * to run before the matching buttons are tapped or tag text is typed. The add-category, add-circle
 * and add-tag calls store their argument in a field so the later callback can name it.
 */
package com.belrelix.consume;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrelix.browse_categories.BrowseCategoriesActivity;
import com.belrelix.browse_tags.BrowseTagsActivity;
import com.belrelix.circles.CirclesController;
import com.belrelix.crm.CRMActivity;
import com.belrelix.dao.BuildsDAO;
import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.dao.HlApiDAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Build;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Collections;
import com.belrelix.domain.ConcreteTag;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;
import com.belrelix.domain.UserCircleMembership;
import com.belrelix.net.UriCreator;
import com.belrelix.ratings_view.RatingButtonsModel;
import com.belrelix.ratings_view.RatingButtonsModelService;
import com.belrelix.service.CommunityFeaturesListController;
import com.belrelix.service.CommunityFeaturesListService;
import com.belrelix.service.SystemTagsController;
import com.belrelix.service.SystemTagsService;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.UIUtils;
import com.belrelix.utils.Utils;
import com.belrelix.winsight.R;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.security.Encryptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements every DAO and service listener interface itself, so one object receives all results
 * for the screen.
 */
public class ConsumeController implements HlApiCollectionsDAO.GetCollectionsDAOListener,
        BuildsDAO.BuildsListDAOListener, RatingButtonsModel.DataLoaderCallback,
        HlApiInsightDAO.PutInsightViewDAOListener, HlApiInsightDAO.FlagAsInappropriateDAOListener,
        HlApiInsightDAO.AddCategoriesDAOListener, HlApiInsightDAO.AddCircleDAOListener,
        HlApiInsightDAO.DeleteTagDAOListener, HlApiInsightDAO.AddTagsDAOListener,
        CommunityFeaturesListController.ShareInsightThroughMailListener, SystemTagsController.SystemTagsFetchListener,
        BuildsDAO.LikeBuildsDAOListener, BuildsDAO.AddBuildsDAOListener {

    // Activity
    private Activity mContext;

    // Services
    private RatingButtonsModelService mRatingController;
    private CommunityFeaturesListService mCommunityFeatureController;

    // DAOs
    private BuildsDAO mBuildsListDAO;
    /**
     * Each InsightDAO below is its own instance from the factory, given one listener for one
     * operation in initServices; all of them stay null until initServices runs.
     */
    private InsightDAO mViewCountInsightDAO;
    private InsightDAO mFlagInsightDAO;
    private BuildsDAO mBuildsUpvoteDAO;
    private InsightDAO mAddTagInsightDAO;
    private InsightDAO mDeleteTagInsightDAO;
    private InsightDAO mAddCircleInsightDAO;
    private InsightDAO mAddCategoryInsightDAO;
    /**
     * Created in both constructors, so collection lookups and markCollectionAsViewed work without
     * initServices.
     */
    private CollectionsDAO mCollectionsDAO;
    /**
     * Publishes builds; set up only by the three-argument constructor, not by initServices.
     */
    private BuildsDAO mBuildsPublishDAO;

    // Models, Domains
    private Insight mInsight;
    /**
     * Replaced by the configured system tags in addAvailableTags. Until then it is empty, so
     * selected-tag clicks open nothing and every typed tag counts as user-created in
     * invokeAddTagCreatedByUSer.
     */
    private List<Tag> systemTagsList = new ArrayList<Tag>();
    /**
     * Filled by addAvailableCategories; selected-category clicks look up their button id here, so
     * they do nothing before that call.
     */
    private List<Categories> systemCategoriesList = new ArrayList<Categories>();
    /**
     * Buttons the tag text watcher currently shows; it is cleared and rebuilt on each qualifying
     * text change.
     */
    public List<Button> availableTagsButtonList = new ArrayList<Button>();
    private User userProfile;
    /**
     * System tags whose text is not already on the insight; the text watcher filters this list, so
     * addAvailableTags must run before the user types.
     */
    private ArrayList<Tag> mRevisedSystemTag;
    /**
     * Set by onAddCategoryToInsight and read by the error callback to name the category; it holds
     * only the most recent request, so overlapping requests report the later one.
     */
    private Categories mCategoryToShare;
    /**
     * Set by AddCircleToInsight for the error message; like mCategoryToShare, only the latest
     * circle is kept.
     */
    private Circle mCircleToShare;

    /**
     * Progress dialog and intent used by the CRM share options in shareButtonClicked.
     */
    private ProgressDialog dialog1;
    private Intent intent;

    // Views
    private ConsumeView mConsumeView;
    /**
     * Layout params shared by every meta button this class hands to ConsumeView, built once in the
     * constructor.
     */
    private LinearLayout.LayoutParams lpForBtns;

    /**
     * Main constructor for the consume screen. It prepares the shared button params and the
     * collections and build-publishing DAOs; the rating, insight and build-list DAOs still need
     * initServices.
     */
    public ConsumeController(Activity context, Insight insight, ConsumeView consumeView) {
        mContext = context;
        mInsight = insight;
        mConsumeView = consumeView;
        // Width wraps content while the height comes from Utils.getYDP with 210.
        lpForBtns = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.getYDP(context, 210));
        // The right margin depends on the density value: 640 gives 100, 480 gives 50, 240 gives 15
        // and any other value 10, each passed through Utils.getXDP. Top and bottom margins are
        // always 3 and 5 through Utils.getYDP.
        if (UIUtils.getScreenDensity(context) == 640) {
            lpForBtns.setMargins(0, Utils.getYDP(context, 3), Utils.getXDP(context, 100), Utils.getYDP(context, 5));
        } else if (UIUtils.getScreenDensity(context) == 480) {
            lpForBtns.setMargins(0, Utils.getYDP(context, 3), Utils.getXDP(context, 50), Utils.getYDP(context, 5));
        } else if (UIUtils.getScreenDensity(context) == 240) {
            lpForBtns.setMargins(0, Utils.getYDP(context, 3), Utils.getXDP(context, 15), Utils.getYDP(context, 5));
        } else {
            lpForBtns.setMargins(0, Utils.getYDP(context, 3), Utils.getXDP(context, 10), Utils.getYDP(context, 5));
        }

        // Initialize collections DAO
        mCollectionsDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context)
                .getCollectionsDAO();
        mCollectionsDAO.setGetCollectionsDAOListener(this);

        // A separate BuildsDAO with only the add-build listener, so publishing results arrive in
        // onAddBuildResponseSuccess or onAddBuildResponseError.
        mBuildsPublishDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getBuildsDAO();
        mBuildsPublishDAO.setAddBuildDAOListener(this);


    }

    /**
     * Lighter constructor that wires only the collections DAO and its listener, leaving every
     * other field at its default.
     */
    public ConsumeController(Activity mContext) {
        mCollectionsDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getCollectionsDAO();
        mCollectionsDAO.setGetCollectionsDAOListener(this);
    }

    class NativeKeyImpl implements SalesforceSDKManager.KeyInterface {

        @Override
        public String getKey(String name) {
            String key1 = "KEY_PART_ONE_PLACEHOLDER";
            String key2 = "KEY_PART_TWO_PLACEHOLDER";
            return Encryptor.hash(name + key1, name + key2);
        }
    }

    // Add categories to the view
    public void addSelectedCategories() {
        // Adds one selected-looking button per category on the insight. The button id is the
        // category id, which the click listener later matches against systemCategoriesList.
        for (int i = 0; i < mInsight.getCategories().size(); i++) {
            // Inflated against the window's root view without attaching it, so the layout's
            // parameters resolve while ConsumeView decides where the button goes with lpForBtns.
            Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button,
                    (ViewGroup) mContext.getWindow().getDecorView().getRootView(), false);
            b.setId(mInsight.getCategories().get(i).getId());
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController", "name: " + mInsight.getCategories().get(i).getName()
                    + "id " + mInsight.getCategories().get(i).getId());
            b.setText(mInsight.getCategories().get(i).getName().toString());
            b.setOnClickListener(clickListenerForSelectedCategories(b));
            // The button is handed over before its selected state, drawables and font are set;
            // those later calls change the same instance the view already holds.
            mConsumeView.onAddSelectedCategories(b, lpForBtns);
            b.setSelected(true);
            // Clearing compound drawables removes any icon the layout supplies, so selected
            // buttons show text only.
            b.setCompoundDrawables(null, null, null, null);
            FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);

        }
    }

    // Onclick listener for the Selected Categories
    public View.OnClickListener clickListenerForSelectedCategories(final Button btn) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scans systemCategoriesList for the button's id and opens
                // BrowseCategoriesActivity with the matching category as a Serializable extra;
                // with an empty list nothing opens.
                for (int i = 0; i < systemCategoriesList.size(); i++) {
                    if (systemCategoriesList.get(i).getId() == btn.getId()) {
                        Intent in = new Intent(mContext, BrowseCategoriesActivity.class);
                        in.putExtra("CATEGORY", (Serializable) systemCategoriesList.get(i));
                        mContext.startActivity(in);
                    }
                }
            }
        };
    }

    // Add the available categories
    public void addAvailableCategories() {
        // Available categories are the system categories minus those already on the insight,
        // matched by id. Example: system ids 1, 2 and 3 with insight id 2 give buttons for 1 and
        // 3.
        systemCategoriesList = UserConfig.getSystemCategories(mContext);
        List<Categories> mRevisedUserCategories = new ArrayList<Categories>();
        // A copy is filtered so systemCategoriesList keeps every category for the click listeners.
        mRevisedUserCategories.addAll(systemCategoriesList);
        List<Categories> mInsightCategoryList = mInsight.getCategories();
        for (Categories mInsightCategory : mInsightCategoryList) {
            int categoryId = mInsightCategory.getId();
            for (Categories mCategory : systemCategoriesList) {
                int sysCategoryId = mCategory.getId();
                if (categoryId == sysCategoryId)
                    mRevisedUserCategories.remove(mCategory);
            }
        }
        for (int i = 0; i < mRevisedUserCategories.size(); i++) {
            Button b = createCategoryBtn(mRevisedUserCategories.get(i).getName().toString().trim(), mRevisedUserCategories.get(i).getId());
            mConsumeView.onAddAviableCategories(b, lpForBtns);
        }
    }

    /**
     * Builds an unselected category button whose view id is the category id; clicking it goes
     * through the available-category listener.
     */
    public Button createCategoryBtn(String btnText, int categoryId) {
        Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button,
                (ViewGroup) mContext.getWindow().getDecorView().getRootView(), false);
        b.setId(categoryId);
        b.setText(btnText);
        b.setOnClickListener(clickListenerForAvailableCategories(b));

        FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);

        return b;
    }

    // OnClick listeners for the available categories
    public View.OnClickListener clickListenerForAvailableCategories(final Button btn) {
        return new View.OnClickListener() {
            // A field of the listener object, so it keeps its value from one click to the next.
            private Categories category;

            @Override
            public void onClick(View v) {
                // Only unselected buttons prompt. The loop keeps the last system category whose id
                // equals the button id.
                if(!btn.isSelected()) {
                    for (int i = 0; i < systemCategoriesList.size(); i++) {
                        if (systemCategoriesList.get(i).getId() == btn.getId()) {
                            category = systemCategoriesList.get(i);
                        }
                    }
                    showCategoryAlert(category, btn);
                }
            }
        };
    }

    /**
     * Asks the user to confirm adding the category. Only the positive button acts, handing the
     * button and category to ConsumeView; setCancelable(false) stops the back key from closing the
     * dialog.
     */
    private void showCategoryAlert(Categories category, final Button btn) {
        final Categories categoryCallBack = category;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.title_dummy));
        // The string resource is a format pattern that receives the category name.
        builder.setMessage(String.format(mContext.getResources()
                .getString(R.string.dialog_add_category_to_insight), category.getName()));
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mConsumeView.invokeAddCategoriesFromAviableCategories(btn, categoryCallBack);


                    }
                });

        builder.setCancelable(false);
        builder.show();
    }

    // Add the selected circles
    public void addSelectedCircles() {
        // The loop bound is getNumOfCircles while each item comes from getCircles, so the two must
        // agree in size.
        for (int i = 0; i < mInsight.getNumOfCircles(); i++) {
            Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button,
                    (ViewGroup) mContext.getWindow().getDecorView().getRootView(), false);
            b.setId(mInsight.getCircles().get(i).getId());
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController", "name: " + mInsight.getCircles().get(i).getName()
                    + "id " + mInsight.getCircles().get(i).getId());
            b.setOnClickListener(clickListenerForSelectedCircles(b));
            // The badge reflects the insight author's level in each circle, not the current
            // user's.
            final User userProfile = mInsight.getAuthor();
            final UserCircleMembership.Level level = userProfile.getExpertiseLevel(mInsight.getCircles().get(i));
            // The leading space is a slot for the badge: for STAR or EXPERT an ImageSpan replaces
            // character 0 with the matching icon, and any other level leaves a plain space before
            // the name.
            SpannableString ss = new SpannableString(" " + mInsight.getCircles().get(i).getName().toString());
            if (level == UserCircleMembership.Level.STAR) {
                ImageSpan is = new ImageSpan(mContext, R.drawable.ic_author_star, 1);
                ss.setSpan(is, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (level == UserCircleMembership.Level.EXPERT) {
                    ImageSpan is = new ImageSpan(mContext, R.drawable.ic_author_expert, 1);
                    ss.setSpan(is, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            b.setText(ss);
            b.setSelected(true);
            b.setCompoundDrawables(null, null, null, null);
            mConsumeView.onAddSelectedCircles(b, lpForBtns);

            FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);

        }
    }

    // OnClick listener for the selected circles
    public View.OnClickListener clickListenerForSelectedCircles(final Button btn) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks the circle up among the insight's circles by button id and lets
                // CirclesController check access before opening it.
                Circle circleToLoadForNavigationTray = fetchCircleUsingId(btn.getId());
                CirclesController circleController = new CirclesController(mContext);
                circleController.checkAccessPremissionAndLaunchCircle(circleToLoadForNavigationTray);
            }
        };
    }

    /**
     * Linear search over the insight's circles; returns the last circle with the id, or null when
     * none matches.
     */
    private Circle fetchCircleUsingId(int circleId) {
        Circle circleToLoadForNavigationTray = null;
        for (int i = 0; i < mInsight.getNumOfCircles(); i++) {
            if (mInsight.getCircles().get(i).getId() == circleId) {
                circleToLoadForNavigationTray = mInsight.getCircles().get(i);
            }
        }
        return circleToLoadForNavigationTray;
    }

    // Add the available circles
    public void addAvailableCircles() {
        // Reloads the user profile from UserConfig on each call and stores it in userProfile.
        // Available circles are the user's circles minus those already on the insight, matched by
        // id; e.g. user circles 4 and 9 with insight circle 9 give one button, for 4.
        userProfile = UserConfig.getUserProfile(mContext);
        List<Circle> mRevisedUserCircle = new ArrayList<Circle>();
        mRevisedUserCircle.addAll(userProfile.getCircles());
        List<Circle> mInsightUserList = mInsight.getCircles();
        for (Circle mInsightCircle : mInsightUserList) {
            int circleId = mInsightCircle.getId();
            for (Circle mCircle : userProfile.getCircles()) {
                int sysCircleId = mCircle.getId();
                if (circleId == sysCircleId)
                    mRevisedUserCircle.remove(mCircle);
            }
        }
        for (int i = 0; i < mRevisedUserCircle.size(); i++) {
            Button b = createCircleBtn(mRevisedUserCircle.get(i));
            mConsumeView.onAddAvailableCircles(b, lpForBtns);
        }
    }

    /**
     * Builds an unselected circle button with the circle id as view id; the listener closes over
     * the circle itself, so no lookup is needed on click.
     */
    public Button createCircleBtn(Circle circle) {
        Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button,
                (ViewGroup) mContext.getWindow().getDecorView().getRootView(), false);
        b.setId(circle.getId());
        b.setText(circle.getName().toString());
        b.setOnClickListener(clickListenerforAvailableCircles(b, circle));

        FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);

        return b;
    }

    // OnClick listener for the available circles
    public View.OnClickListener clickListenerforAvailableCircles(final Button btn, final Circle circle_clicked) {
        // Every click prompts, whatever the button's selected state.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCircleAlert(circle_clicked, btn);
            }
        };
    }

    /**
     * Confirms sharing the insight into another circle. Yes hands the button and circle to
     * ConsumeView, No only dismisses, and the dialog cannot be cancelled with the back key.
     */
    protected void showCircleAlert(final Circle circle, final Button button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.title_dummy));
        builder.setMessage(String.format(mContext.getResources()
                .getString(R.string.dialog_share_insight_other_circle), circle.getName()));
        builder.setNegativeButton(mContext.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(mContext.getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mConsumeView.invokeAddCircleFromAvailableCircle(button, circle);
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    // Add the selected tags
    public void addSelectedTags() {
        // Adds a selected button for each tag on the insight, using the tag id as view id so
        // clicks can match it in systemTagsList.
        for (int i = 0; i < mInsight.getTags().size(); i++) {
            Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button,
                    (ViewGroup) mContext.getWindow().getDecorView().getRootView(), false);
            b.setId(mInsight.getTags().get(i).getId());
            b.setText(mInsight.getTags().get(i).getText().toString());
            mConsumeView.onAddSelectedTags(b, lpForBtns);
            b.setSelected(true);
            b.setCompoundDrawables(null, null, null, null);
            b.setOnClickListener(clickListenerForSelectedTags(b));
            FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);
        }
    }

    // OnClick listener for the selected Tags
    public View.OnClickListener clickListenerForSelectedTags(final Button btn) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens BrowseTagsActivity with the system tag whose id equals the button id;
                // nothing opens before addAvailableTags has filled systemTagsList.
                for (int i = 0; i < systemTagsList.size(); i++) {
                    if (systemTagsList.get(i).getId() == btn.getId()) {
                        Intent in = new Intent(mContext, BrowseTagsActivity.class);
                        in.putExtra("TAG", (Serializable) systemTagsList.get(i));
                        mContext.startActivity(in);
                    }
                }
            }
        };
    }

    // Add all the available tags
    public void addAvailableTags() {
        // Matching is by exact, case-sensitive text, not by id: insight tag "java" removes system
        // tag "java" but leaves "Java". No buttons are built here; the text watcher creates them
        // from mRevisedSystemTag.
        systemTagsList.clear();
        systemTagsList = UserConfig.getSystemTagList(mContext);
        mRevisedSystemTag = new ArrayList<Tag>();
        mRevisedSystemTag.addAll(systemTagsList);
        List<Tag> mInsightTagList = mInsight.getTags();
        for (Tag mInsightTag : mInsightTagList) {
            String strTag = mInsightTag.getText();
            for (Tag mtag : systemTagsList) {
                String strSystem = mtag.getText();
                if (strTag.equals(strSystem)) {
                    mRevisedSystemTag.remove(mtag);
                }
            }
        }
    }

    /**
     * Stores the tag id with setTag rather than setId, and invokeAddTagForSystemTags reads it back
     * from there. User-created buttons get a listener that only deletes; system-tag buttons get
     * one that toggles between adding and deleting.
     */
    public Button createTagsBtn(int id, String btnText, boolean createdByUser) {
        Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button,
                (ViewGroup) mContext.getWindow().getDecorView().getRootView(), false);
        b.setText(btnText);
        b.setTag(id);
        if (createdByUser) {
            b.setOnClickListener(clickListenerForEditTextTag(b));
        } else {
            b.setOnClickListener(clickListenerForAvialableTag(b));
        }

        FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);

        return b;
    }

    // OnClick listener for the text inserted by the user
    public View.OnClickListener clickListenerForEditTextTag(final Button btn) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An unselected user-created button ignores clicks.
                if (btn.isSelected()) {
                    invokeDeleteTag(btn);
                }
            }
        };
    }

    // OnClick listener for the Available Tags
    public View.OnClickListener clickListenerForAvialableTag(final Button btn) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selected state decides the action: unselected adds the system tag, selected
                // deletes it.
                if (!btn.isSelected()) {
                    invokeAddTagForSystemTags(btn);
                } else {
                    invokeDeleteTag(btn);
                }
            }
        };
    }

    /**
     * Deletion is left to ConsumeView, which is handed the button itself.
     */
    private void invokeDeleteTag(Button btn) {
        mConsumeView.invokeDeleteTag(btn);
    }

    private void invokeAddTagForSystemTags(Button btn) {
        String tagBtnText = btn.getText().toString().trim();
        // getTag holds the Integer set in createTagsBtn; its string form parses back to the id,
        // e.g. 12 becomes "12" and then 12.
        int tagId = Integer.parseInt(btn.getTag().toString());
        Tag tag = new ConcreteTag(tagId, tagBtnText);
        Tag[] tags = new Tag[]{tag};
        // The view receives the button together with a one-element tag array built from its text
        // and id.
        mConsumeView.invokeAddTagForAvailableTags(btn, tags);
    }

    // Add the available collections
    public void addAvailableCollections() {
        // Adds a selected button for each collection the insight belongs to, using the collection
        // id as view id so a tap can fetch that collection.
        for (int i = 0; i < mInsight.getCollections().size(); i++) {
            Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button,
                    (ViewGroup) mContext.getWindow().getDecorView().getRootView(), false);
            b.setId(mInsight.getCollections().get(i).getId());
            b.setText(mInsight.getCollections().get(i).getName().toString());
            mConsumeView.onAddSelectedCollections(b, lpForBtns);
            b.setSelected(true);
            b.setCompoundDrawables(null, null, null, null);
            b.setOnClickListener(getCollectionsBtnclickAction(b));
            FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);
        }
    }

    // OnClick listener for the available Collections
    public View.OnClickListener getCollectionsBtnclickAction(final Button btn) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request tag is "Collections" plus the id, e.g. id 42 gives "Collections42".
                // Any pending request with that tag is cancelled before a new one is sent, so
                // repeated taps on one collection do not stack fetches.
                String uri = UriCreator.getCollectionsUriFromId(HlApiDAOFactory.apiUri, btn.getId());
                // Cancel any pending get collections request
                mCollectionsDAO.cancelRequest("Collections" + btn.getId());
                // Request the collection
                mCollectionsDAO.getParticularCollection(uri, "Collections" + btn.getId());
            }
        };
    }

    @Override
    public void onGetCollectionsResponseSuccess(Collections mCollection, CollectionsDAO dao) {
        // Opens the collection only when it is non-null, has a non-empty name and at least one
        // ordered insight; otherwise the response is dropped without a message.
        if (mCollection != null && !TextUtils.isEmpty(mCollection.getName())
                && mCollection.getOrderedInsights().size() > 0) {

            AnalyticsUtils.logConsumeCollectionFromConsumeAbout(mContext);

            Intent intent = new Intent(mContext, ConsumeActivityCollections.class);
            // The fetched collection travels to ConsumeActivityCollections as the "Collection"
            // extra.
            intent.putExtra("Collection", mCollection);

            mContext.startActivity(intent);
        }
    }

    @Override
    public void onGetCollectionsResponseError(String error, CollectionsDAO dao) {
        Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "on getCollection error reponse");
    }

    /**
     * Rebuilds the available tag buttons on each text change. With two or more characters, each
     * tag in mRevisedSystemTag whose lower-cased text contains the lower-cased input gets a fresh
     * button: typing "Ja" shows "java" and "JavaScript" but not "Kotlin". With zero or one
     * character all available tag buttons are removed.
     */
    public TextWatcher getTextWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 1) {
                    // Removing every shown button and clearing the list first makes each change
                    // start from an empty set, so earlier matches never linger.
                    mConsumeView.onRemoveAllAvailableTags();
                    availableTagsButtonList.clear();
                    for (int i = 0; i < mRevisedSystemTag.size(); i++) {
                        if (!mRevisedSystemTag.get(i).getText().toString().toLowerCase()
                                .contains(s.toString().toLowerCase())) {
                            if (availableTagsButtonList != null && !availableTagsButtonList.isEmpty()
                                    && availableTagsButtonList.size() > i) {
                                mConsumeView.onRemoveAvailableTags(availableTagsButtonList.get(i));
                                availableTagsButtonList.remove(availableTagsButtonList.get(i));
                            }
                        } else {
                            // Each match gets a new system-tag button carrying the tag id, added
                            // to both the tracking list and the view.
                            Button b = createTagsBtn(mRevisedSystemTag.get(i).getId(), mRevisedSystemTag.get(i)
                                            .getText().toString().trim(),
                                    false);
                            availableTagsButtonList.add(b);
                            mConsumeView.onAddAvailableTags(b, lpForBtns);
                        }

                    }
                } else {
                    mConsumeView.onRemoveAllAvailableTags();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Thin forwarders that leave showing and hiding a button to ConsumeView.
     */
    private void showBtn(Button btn) {
        mConsumeView.showBtn(btn);
    }

    private void hideBtn(Button btn) {
        mConsumeView.hideButton(btn);
    }

    /**
     * Editor listener for the tag input; only the Done action reads the field.
     */
    public TextView.OnEditorActionListener getAddTagsListnr(final EditText etEnterTags) {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Masking with IME_MASK_ACTION keeps only the action bits, so option flags
                // combined into actionId do not hide a Done action.
                int result = actionId & EditorInfo.IME_MASK_ACTION;
                switch (result) {
                    case EditorInfo.IME_ACTION_DONE:
                        String btnText = etEnterTags.getText().toString().trim();
                        handleOnDoneTagsEditing(btnText);

                        break;
                    default:
                        break;
                }

                // Returning false leaves the action unconsumed, so the editor still runs its
                // default handling.
                return false;
            }
        };

    }

    /**
     * Splits the input on commas, trims each part and skips blanks; e.g. " a, ,b" yields "a" and
     * "b". Each part becomes a ConcreteTag with id -1 and is checked against the insight's tags.
     * Parts already present are reported in one toast, and the rest are sent on together in an
     * array.
     */
    public void handleOnDoneTagsEditing(String etEnteredTags) {
        List<Tag> tagList = new ArrayList<Tag>();
        List<Tag> existedTagList = new ArrayList<Tag>();
        String tagString = etEnteredTags.trim();
        if (tagString.length() > 0) {
            String[] tagsStringList = null;
            if (tagString.contains(",")) {
                // String.split drops trailing empty strings, so "a,b," gives two parts, and input
                // without a comma becomes a one-element array.
                tagsStringList = tagString.split(",");
            } else {
                tagsStringList = new String[]{tagString};
            }
            if (tagsStringList.length > 0) {
                for (String tagStringlocal : tagsStringList) {
                    String tagTrimmed = tagStringlocal.trim();
                    if (tagTrimmed != null && tagTrimmed.length() > 0) {
                        // don't add duplicates
                        boolean foundTag = false;
                        Tag tag = new ConcreteTag(-1, tagTrimmed);
                        // contains relies on equals, so whether a typed tag counts as already
                        // present depends on how the tag classes define equality.
                        if (mInsight.getTags().contains(tag)) {
                            foundTag = true;
                            existedTagList.add(tag);
                        }
                        if (!foundTag)
                            tagList.add(tag);
                    }
                }
            }
        }
        if (existedTagList.size() > 0) {
            List<String> tagStringList = new ArrayList<String>();
            for (int i = 0; i < existedTagList.size(); i++) {
                tagStringList.add(existedTagList.get(i).getText());
            }
            // All already-present tags appear in one toast, their texts shown as a bracketed list
            // such as "[a, b]".
            Toast.makeText(mContext, "This tag is already present" + tagStringList.toString(), Toast.LENGTH_LONG).show();

        }
        if (tagList.size() > 0) {

            Tag[] tagArray = new Tag[tagList.size()];
            for (int i = 0; i < tagList.size(); i++) {
                tagArray[i] = tagList.get(i);
            }
            invokeAddTagCreatedByUSer(tagArray);

        }
    }

    /**
     * Splits the typed tags into those equal to a system tag and the rest. Each system match gets
     * a throwaway button carrying the system tag's id, and performClick runs its available-tag
     * listener; since the button is unselected, that path adds the tag through
     * invokeAddTagForSystemTags. Tags that match no system tag go to ConsumeView in one array.
     */
    private void invokeAddTagCreatedByUSer(Tag[] tagArray) {
        List<Tag> tagListForSystemTags = new ArrayList<Tag>();
        List<Tag> tagListForUserCreated = new ArrayList<Tag>();

        // adding all tags to userCreated
        for (int z = 0; z < tagArray.length; z++) {
            tagListForUserCreated.add(tagArray[z]);
        }

        // remove tags from userCreated & add to system
        for (int m = 0; m < tagArray.length; m++) {
            // Tags start in the user-created list and move to the system list only when
            // systemTagsList contains an equal tag.
            if (systemTagsList.contains(tagArray[m])) {
                tagListForSystemTags.add(tagArray[m]);
                tagListForUserCreated.remove(tagArray[m]);
            }
        }


        if(tagListForSystemTags.size() > 0) {
            Tag[] tagArrayOfSystemTags = new Tag[tagListForSystemTags.size()];
            for (int i = 0; i < tagListForSystemTags.size(); i++) {
                tagArrayOfSystemTags[i] = tagListForSystemTags.get(i);
                // indexOf finds the system entry equal to the typed tag so its real id replaces
                // -1; the button itself is never added to the view.
                Button btn =createTagsBtn(systemTagsList.get(systemTagsList.indexOf(tagListForSystemTags.get(i))).getId(), tagListForSystemTags.get(i).getText().toString(), false);
                btn.performClick();
            }
        }
        if(tagListForUserCreated.size() > 0) {
            Tag[] tags = tagListForUserCreated.toArray(new Tag[tagListForUserCreated.size()]);
            mConsumeView.invokeAddTagCreatedByUSer(tags);
        }
    }

    /**
     * Must run before any rating, build list, upvote, view count, flag, tag, circle, category or
     * share call, since those fields stay null until here. Each operation gets its own DAO
     * instance from the factory with only its listener set.
     */
    public void initServices() {
        mRatingController = new RatingButtonsModelService(mContext);
        mRatingController.setDataLoaderCallback(this);

        mBuildsListDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getBuildsDAO();

        mBuildsListDAO.setBuildsListDAOListener(this);
        mViewCountInsightDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getInsightDAO();
        mViewCountInsightDAO.setPutInsightViewListener(this);

        mFlagInsightDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getInsightDAO();
        mFlagInsightDAO.setFlagAsInappropriateListener(this);

        mBuildsUpvoteDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getBuildsDAO();
        mBuildsUpvoteDAO.setBuildsLikeDAOListener(this);
        mAddTagInsightDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getInsightDAO();
        mAddTagInsightDAO.setAddTagsLisetner(this);

        mDeleteTagInsightDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getInsightDAO();
        mDeleteTagInsightDAO.setDeleteTagLisetner(this);

        mAddCircleInsightDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getInsightDAO();
        mAddCircleInsightDAO.setAddCircleLisetner(this);

        mAddCategoryInsightDAO = DAOFactory
                .getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                .getInsightDAO();
        mAddCategoryInsightDAO.setAddCategoriesLisetner(this);

        mCommunityFeatureController = new CommunityFeaturesListService(mContext);
        mCommunityFeatureController.setShareInsightThroughMailListener(this);

    }

    /**
     * Logging sits in a try block because jsonObject may be null; a failure is printed and the
     * analytics event and view update still run.
     */
    @Override
    public void onMarkInspirationalSuccess(JSONObject jsonObject) {
        try {
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController",
                    "Inside sucess for MarkInsightAsInspiring update  %s", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsUtils.logInsightInspiring(mContext);
        mConsumeView.updateInspirationalView(true);

    }

    @Override
    public void onMarkInspirationalError(VolleyError error) {

        // A failed request tells the view to show the not-marked state.
        mConsumeView.updateInspirationalView(false);

    }

    @Override
    public void onMarkActionableSuccess(JSONObject jsonObject) {
        try {
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController",
                    "Inside sucess for MarkInsightAsActionable count update  %s", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsUtils.logInsightActionable(mContext);
        mConsumeView.updateActionableView(true);

    }

    @Override
    public void onMarkActionableError(VolleyError error) {
        mConsumeView.updateActionableView(false);

    }

    /**
     * Sends the view-count update; success refreshes the previous screen and failure is only
     * logged.
     */
    public void markInsightAsViewd(int insightId) {
        mViewCountInsightDAO.updateInsightAsViewed(insightId);
    }

    @Override
    public void onInsightViewResponseSuccess(JSONObject jSObject, InsightDAO dao) {
        Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController", "call to marinsight as viewed %s", jSObject.toString());
        mConsumeView.refreshPreviousScreen();
    }

    @Override
    public void onInsightViewResponseError(VolleyError error, InsightDAO dao) {

        // getMessage can return null, and calling toString on it would throw; the try block turns
        // that into a printed stack trace instead of a crash in the callback.
        try {
            Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "call to markinsight as viewed %s",
                    error.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result returns through onFlagAsInappropriateResponseSuccess, which updates the view, or the
     * error callback, which only logs.
     */
    public void markFlagAsInappropriate(int id, boolean inappropriate) {
        mFlagInsightDAO.FlagAsInapropriate(id, inappropriate);
    }

    @Override
    public void onFlagAsInappropriateResponseSuccess(JSONObject jsonObject, InsightDAO dao) {
        try {
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController",
                    "Inside sucess for flagInappropriateForInsight update  %s", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mConsumeView.updateViewOnFlagAsInappropriateSuccess();

    }

    @Override
    public void onFlagAsInappropriateResponseError(VolleyError error, InsightDAO dao) {
        try {
            Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside flagInappropriateForInsight Error handler",
                    "error" + error.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the category before sending so the error callback can name it in its message.
     */
    public void onAddCategoryToInsight(int insightId, Categories category) {
        mCategoryToShare = category;
        mAddCategoryInsightDAO.addCategoriesToInsight(insightId, category);
    }

    @Override
    public void onAddCategoriesResponseSuccess(JSONObject jsonObject) {
        try {
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController",
                    "Inside sucess for onAddCategoriesToInsightSuccess  %s", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mConsumeView.updateViewOnAddInsightToCategorySucess();

    }

    @Override
    public void onAddCategoriesResponseError(VolleyError error) {
        try {
            Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController",
                    "Inside onAddCategoriesToInsightError Error handler %s", error.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Names the category stored by the latest onAddCategoryToInsight call.
        AlertUtils.alertCroutonError(mContext, String.format(mContext.getResources().getString(
                R.string.dialog_add_category_to_insight_error), mCategoryToShare.getName()));

    }

    /**
     * Stores the circle before sending so the error callback can name it.
     */
    public void AddCircleToInsight(int insightId, Circle circle) {
        mCircleToShare = circle;
        mAddCircleInsightDAO.addCircleToInsight(insightId, circle);
    }

    @Override
    public void onAddCircleResponseSuccess(JSONObject jsonObject) {
        try {
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside sucess for onAddCircleToInsightSuccess  %s",
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mConsumeView.updateViewOnAddInsightToCircleSuccess();

    }

    @Override
    public void onAddCircleResponseError(VolleyError error) {

        try {
            Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside onAddCircleToInsightError Error handler %s",
                    error.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Names the circle from the most recent AddCircleToInsight call.
        AlertUtils.alertCroutonError(mContext, String.format(mContext.getResources().getString(
                R.string.dialog_share_insight_other_circle_error), mCircleToShare.getName()));
    }

    /**
     * The tag is identified to the server by the button's text, not its id, so user-created
     * buttons carrying -1 can still be deleted.
     */
    public void deleteTagFromInsight(int insightId, Button btn) {
        mDeleteTagInsightDAO.DeleteTagFromInsight(insightId, btn.getText().toString());

    }

    @Override
    public void onDeleteTagResponseSuccess(JSONObject jsonObject) {
        try {
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside sucess for onDeleteTa  %s",
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view update is posted with runOnUiThread, which runs it straight away when this
        // callback is already on the UI thread.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mConsumeView.updateViewOnDeleteTagSuccess();

            }
        });

    }

    @Override
    public void onDeleteResponseError(VolleyError error) {
        try {
            Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside onDeleteTagError Error handler",
                    "=" + error.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags sent by the most recent onAddTagToInsight call, read back by the success callback.
     */
    private Tag[] tagsMainArray;

    /**
     * Stores the tags before sending, since the success callback receives only the JSON response.
     */
    public void onAddTagToInsight(int insightId, Tag[] tags) {
        tagsMainArray = tags;
        mAddTagInsightDAO.AddTagsToInsight(insightId, tags);

    }

    @Override
    public void onAddTagsResponseSuccess(JSONObject jsonObject) {
        try {
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside sucess for onAddTagToInsight  %s",
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Analytics and the view get the texts from the latest stored array, so if two adds
        // overlap, both successes report the second array.
        List<String> listStrTags = new ArrayList<String>();
        for (Tag tag : tagsMainArray) {
            listStrTags.add(tag.getText());
        }
        AnalyticsUtils.logAddTags(mContext, listStrTags);
        mConsumeView.updateViewOnAddTagToInsightSuccess(tagsMainArray);
        // After the view update, a fresh system tag fetch starts with this controller as listener.
        getSystemTags();

    }

    @Override
    public void onAddTagsResponseError(VolleyError error) {
        try {
            Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside onAddTagToInsightError Error handler %s",
                    error.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a selected user-created tag button with tag value -1, so a click on it deletes the
     * tag, then empties the input field for the next entry.
     */
    public void addTagsButtonToUICreatedByUser(EditText edtEnterTags, Tag tag) {

        Button b = createTagsBtn(-1, tag.getText().toString(), true);
        b.setSelected(true);
        b.setTag(-1);
        mConsumeView.addTagToUIRequestCreatedByUser(b, lpForBtns);
        edtEnterTags.setText("");
    }

    /**
     * Delegates to the rating service; the outcome arrives in onMarkActionableSuccess or
     * onMarkActionableError.
     */
    public void markInsightAsActionable(int insightId, boolean actionable) {
        mRatingController.markInsightAsActionable(insightId, actionable);
    }

    /**
     * Delegates to the rating service; the outcome arrives in onMarkInspirationalSuccess or
     * onMarkInspirationalError.
     */
    public void markInsightAsInspirational(int insightId, boolean inspirational) {
        mRatingController.markInsightAsInspirational(insightId, inspirational);
    }

    /**
     * The fetched list reaches ConsumeView through onGetBuildsListResponseSuccess.
     */
    public void fetchBuildList(boolean ignoreCache, int insightId, String requestTag) {
        mBuildsListDAO.getBuildsList(ignoreCache, insightId, requestTag);
    }

    /**
     * Compares the build author's id as a string with the current user's numeric id from
     * UserConfig. Example: author 17 gives "17"; if the current user id is also "17" a warning is
     * shown, otherwise the upvote is sent for that build of this insight.
     */
    public void onLikeABuildClick(int position) {
        User user = mInsight.getBuilds().get(position).getAuthor();
        String userId = Integer.toString(user.getId());
        String currentUserId = UserConfig.getUserNumID(mContext);

        if (!currentUserId.equals(userId))
            mBuildsUpvoteDAO.putLikeABuild(mInsight.getId(), mInsight.getBuilds().get(position).getId());
        else
            AlertUtils.alertCroutonWarning(mContext, R.string.error_upvote);
    }

    @Override
    public void onLikeBuildResponseSuccess(JSONObject jsonObject) {
        try {
            Logger.d(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside sucess for likeABuild update  %s",
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A successful upvote is logged for analytics and the view refetches the build list so the
        // new count appears.
        AnalyticsUtils.logUpvoteBuild(mContext);
        mConsumeView.fetchBuildsList();
    }

    @Override
    public void onLikeBuildResponseError(VolleyError error) {

        try {
            Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside likeABuild Error handler %s",
                    error.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When any of the Dynamics, Salesforce or Salesforce Chatter features is on, a dialog offers
     * email and the enabled CRM targets; otherwise the insight is emailed straight away without a
     * dialog.
     */
    public void shareButtonClicked(final Insight mConsumedInsight, final int communityId) {
        if (UserConfig.isDynamicsFeatureAvaiable(mContext) || UserConfig.isSalesforceFeatureAvaiable(mContext) || UserConfig.isSalesforceChatterFeatureAvaiable(mContext)){
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_share_options);
            LinearLayout llEmailMe = (LinearLayout) dialog.findViewById(R.id.ll_emailme);
            LinearLayout llSalesforce = (LinearLayout) dialog.findViewById(R.id.ll_salesforce);
            LinearLayout llDynamics = (LinearLayout) dialog.findViewById(R.id.ll_dynamics);
            // The Dynamics row is shown when its feature is on and the Salesforce row when either
            // Salesforce feature is on; the email row keeps the visibility the layout gives it.
            if (UserConfig.isDynamicsFeatureAvaiable(mContext))
                llDynamics.setVisibility(View.VISIBLE);
            if (UserConfig.isSalesforceFeatureAvaiable(mContext) || UserConfig.isSalesforceChatterFeatureAvaiable(mContext)) {
                llSalesforce.setVisibility(View.VISIBLE);
            }
            dialog.show();
            llEmailMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Email uses the insight passed in, and the result comes back through the
                    // share-through-mail callbacks.
                    mCommunityFeatureController.shareInsightThroughEMail(mConsumedInsight, communityId, "CommunityFeatures");
                    dialog.dismiss();

                }
            });
            llDynamics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The CRM screen gets this controller's mInsight as a Parcelable "Insight"
                    // extra and "Dynamics" under the "CRM" key.
                    dialog1 = ProgressDialog.show(mContext, "Loading", "Please wait...");
                    intent = new Intent(mContext, CRMActivity.class);
                    intent.putExtra("Insight", (Parcelable) mInsight);
                    intent.putExtra("CRM", "Dynamics");
                    dialog1.dismiss();
                    mContext.startActivity(intent);
                }
            });
            llSalesforce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog1 = ProgressDialog.show(mContext, "Loading", "Please wait...");
                    intent = new Intent(mContext, CRMActivity.class);
                    intent.putExtra("Insight", (Parcelable) mInsight);
                    // Same as the Dynamics path except that "Salesforce" goes under the "CRM" key.
                    intent.putExtra("CRM", "Salesforce");
                    dialog1.dismiss();
                    mContext.startActivity(intent);
                }
            });

        } else {
            // With no CRM feature enabled, sharing goes directly to email.
            mCommunityFeatureController.shareInsightThroughEMail(mConsumedInsight, communityId, "CommunityFeatures");
        }
    }

    @Override
    public void onShareInsightThroughMailSuccess() {
        // Update the share button view
        mConsumeView.updateShareButtonView();
    }

    @Override
    public void onShareInsightThroughMailError() {
        Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside onShareInsightThroughMailError Error handler");

    }

    /**
     * A new SystemTagsService is created for each fetch, with this controller registered as its
     * listener.
     */
    private void getSystemTags() {
        SystemTagsController mSystemTagsController = new SystemTagsService(mContext);
        mSystemTagsController.setSystemTagsFetchListener(this);
        mSystemTagsController.reteriveSystemTags();
    }

    @Override
    public void onSystemTagsFetchSuccess(List<Tag> systemTagsList) {
        // do nothing

    }

    @Override
    public void onSystemTagsFetchError() {

    }

    /**
     * Success makes the view refetch builds so the new build shows; failure is only logged.
     */
    public void publishBuild(int insightId, String[] params) {
        mBuildsPublishDAO.addBuild(insightId, params);
    }

    @Override
    public void onAddBuildResponseSuccess(JSONObject jsonObject) {
        mConsumeView.fetchBuildsList();
    }

    @Override
    public void onAddBuildResponseError(VolleyError error) {
        try {
            Logger.e(Logger.LogFor.HL_CONSUME, "ConsumeController", "Inside errorBuildPostListnr Error handler %s",
                    error.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the collections DAO set up in either constructor, so it does not depend on
     * initServices.
     */
    public void markCollectionAsViewed(Collections mCollection) {
        mCollectionsDAO.markCollectionViewed(mCollection);
    }

    @Override
    public void onGetBuildsListResponseSuccess(List<Build> buildsList) {
        // Hands the fetched builds straight to the view without changes.
        mConsumeView.onBuildsListFetchCompleted(buildsList);
    }

    @Override
    public void onGetBuildsListResponseError() {

    }

    @Override
    public void onGetCachedBuildsListStatusResponseSuccess(List<Build> buildsList) {

    }

    @Override
    public void onGetCachedBuildsListStatusResponseError() {

    }

}
