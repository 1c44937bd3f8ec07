/*
 * A home screen panel that shows the user's drafts, the most valued and most viewed insights, and
 * links to profile, insights, collections, notifications and settings. After inflation it binds
 * its views, sets fonts and click listeners, shows a progress bar and creates a MyStudyController
 * that starts loading data. The controller calls back into the public methods here to fill in
 * drafts, insights and counts. The insight data is read from the MyStudyModel singleton. onResume,
 * which the hosting code must call, reloads the drafts and the unread notification count through
 * that same controller.
 */
package com.belrelix.my_study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.consume.ConsumeActivity;
import com.belrelix.domain.Insight;
import com.belrelix.my_collection.MyCollectionsActivity;
import com.belrelix.my_drafts.DraftsActivity;
import com.belrelix.my_drafts.DraftsListAdapter;
import com.belrelix.my_insights.MyInsightsActivity;
import com.belrelix.my_profile.MyProfileActivity;
import com.belrelix.my_settings.MySettingsActivity;
import com.belrelix.notifications.MyNotificationActivity;
import com.belrelix.utils.FontUtils;
import com.belrelix.widget.BadgeOverlayView;
import com.belrelix.winsight.R;

import java.util.List;

public class MyStudyView extends LinearLayout implements View.OnClickListener{


    /**
     * Created in checkIfInsightsAvailable during setupView. onResume dereferences it, so onResume
     * must not run before inflation has finished.
     */
    private MyStudyController mMyStudyController;

    /**
     * Holds the Context cast to Activity, because the code needs startActivity and runOnUiThread.
     * It stays null in the layout editor's edit mode.
     */
    private Activity mContext;

    @Bind(R.id.txtDraftCount)
    TextView mTxtDraftCount;

    @Bind(R.id.layMostValuedViewed)
    LinearLayout mLayMostValuedViewed;

    @Bind(R.id.layMostValued)
    LinearLayout mLayMostValued;

    @Bind(R.id.layMostViewed)
    LinearLayout mLayMostViewed;

    @Bind(R.id.layout_no_insights)
    LinearLayout mLayNoInsights;

    @Bind(R.id.mProgressBar)
    ProgressBar mProgressBar;

    @Bind(R.id.mostValuedBadge)
    BadgeOverlayView mBadgeMostValued;



    @Bind(R.id.my_drafts_title)
    TextView mMyDraftsTitle;

    @Bind(R.id.my_profile_title)
    TextView mMyProfileTitle;

    @Bind(R.id.my_insights_title)
    TextView mMyInsightsTitle;

    @Bind(R.id.my_collections_title)
    TextView mMyCollectionsTitle;

    @Bind(R.id.my_notifications_title)
    TextView mMyNotificationsTitle;

    @Bind(R.id.my_notifications_count)
    TextView mMyNotificationsCount;

    @Bind(R.id.my_settings_title)
    TextView mMySettingsTitle;



    @Bind(R.id.txtMostValuedtitle)
    TextView mMostValuedTitle;

    @Bind(R.id.txtMostViewedTitle)
    TextView mMostViewedTitle;

    @Bind(R.id.listDraftsPreview)
    ListView mListDrafts;



    @Bind(R.id.btnViewAll)
    Button mBtnViewAllDrafts;

    @Bind(R.id.layMyInsight)
    RelativeLayout mMyInsights;

    @Bind(R.id.layMyCollections)
    RelativeLayout mMyCollections;

    @Bind(R.id.layMyProfile)
    RelativeLayout mMyProfile;

    @Bind(R.id.layMyNotifications)
    RelativeLayout mMyNotifications;

    @Bind(R.id.layMySettings)
    RelativeLayout mMySettings;

    private MyStudyModel mMyStudyModel;
    /**
     * Static, so every MyStudyView instance shares it. setListViewHeightBasedOnChildren replaces
     * it, and onDetachedFromWindow clears it.
     */
    public static DraftsListAdapter mDraftsAdapter;

    /**
     * Outside edit mode the context must be an Activity, or the cast throws a ClassCastException.
     */
    public MyStudyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
            this.mContext = (Activity) context;
    }

    public MyStudyView(Context context) {
        super(context);
        if(!isInEditMode())
            mContext = (Activity) context;
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to happen before setupView, because every step there uses the bound fields.
        ButterKnife.bind(this);
        setupView();
    }

    /**
     * Set all the initial dispalys
     */
    public void setupView() {
        mMyStudyModel = MyStudyModel.getInstance();
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
                mTxtDraftCount,
                mMostValuedTitle,
                mMostViewedTitle,
                mMyProfileTitle,
                mMyInsightsTitle,
                mMyCollectionsTitle,
                mMyNotificationsTitle,
                mMySettingsTitle,
                mMyNotificationsCount,
                mMyDraftsTitle);
        FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM,mBtnViewAllDrafts);
        setListners();
        // The progress bar stays visible until populateMostValued or populateMostViewed hides it.
        showProgress();
        checkIfInsightsAvailable();
    }

    /**
     * Set all the lisners for clicks
     */
    public void setListners(){
        mBtnViewAllDrafts.setOnClickListener(this);
        mMyInsights.setOnClickListener(this);
        mMyCollections.setOnClickListener(this);
        mMyProfile.setOnClickListener(this);
        mMyNotifications.setOnClickListener(this);
        mMySettings.setOnClickListener(this);

        mLayMostValued.setOnClickListener(this);
        mLayMostViewed.setOnClickListener(this);
    }

    /**
     * Hides the list and shows a count of zero, then disables the view-all button because there
     * are no drafts to open.
     */
    public void showNoDraftsFetched(){
        mListDrafts.setVisibility(View.GONE);

        if(mDraftsAdapter != null)
            mDraftsAdapter.notifyDataSetChanged();

        mTxtDraftCount.setText("(0)");

        viewAllEnabled(false);
    }

    /**
     * Sizes the list's height to fit all _count rows so the list does not scroll by itself.
     * Example: 3 rows measured at 80 px each, with a 2 px divider, give 240 + 2 × (3 − 1) = 244
     * px.
     */
    public void setListViewHeightBasedOnChildren(Activity _context, int _count, List<Insight> _insightList) {
        // The count comes from the model, not from _count.
        mTxtDraftCount.setText("(" + MyStudyModel.getInstance().getDraftCount() +")");
        mDraftsAdapter = new DraftsListAdapter(_context, _count, _insightList, new MyStudyController(_context,this));
        int desiredWidth = 0;
        int totalHeight = 0;
        View view = null;
        // Each row is inflated with no recycled view and measured at the list's width, which its
        // parent gives it (the list has none while it is gone), or with an unspecified width while
        // nothing has been laid out yet.
        View listParent = (View) mListDrafts.getParent();
        int listWidth = listParent.getWidth() - listParent.getPaddingLeft() - listParent.getPaddingRight();
        // A desiredWidth of 0 already equals an UNSPECIFIED spec of size 0, so that is the
        // fallback when the parent has not been laid out yet.
        if (listWidth > 0)
            desiredWidth = MeasureSpec.makeMeasureSpec(listWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < _count; i++) {
            view = mDraftsAdapter.getView(i, null, mListDrafts);
            view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mListDrafts.getLayoutParams();
        // There are dividers only between rows, so there is one fewer divider than the adapter has
        // rows.
        params.height = totalHeight + (mListDrafts.getDividerHeight() * (mDraftsAdapter.getCount() - 1));
        mListDrafts.setLayoutParams(params);
        mListDrafts.requestLayout();
        // The height is fixed before the adapter is attached, so the list is laid out at its full
        // size in one pass.
        mListDrafts.setAdapter(mDraftsAdapter);
        mDraftsAdapter.notifyDataSetChanged();
        mListDrafts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks from ids that no case matches are ignored.
        switch (v.getId()){
            case R.id.btnViewAll:
                //Start Drafts list
                Intent mDraftsIntent = new Intent(mContext,DraftsActivity.class);
                mContext.startActivity(mDraftsIntent);
                break;
            case R.id.layMostValued:
                // Passes whatever the model holds at click time, which may differ from the insight
                // shown if the model has changed since.
                onInsightClicked(mMyStudyModel.getMostValuedInsight());
                break;
            case R.id.layMostViewed:
                onInsightClicked(mMyStudyModel.getMostViewedInsight());
                break;
            case R.id.layMyProfile:
                mContext.startActivity(new Intent(mContext, MyProfileActivity.class));
                break;
            case R.id.layMyInsight:
                mContext.startActivity(new Intent(mContext, MyInsightsActivity.class));
                break;
            case R.id.layMyCollections:
                mContext.startActivity(new Intent(mContext, MyCollectionsActivity.class));
                break;
            case R.id.layMyNotifications:
                mContext.startActivity(new Intent(mContext, MyNotificationActivity.class));
                break;
            case R.id.layMySettings:
                mContext.startActivity(new Intent(mContext, MySettingsActivity.class));
                break;

        }
    }

    /**
     * Creates the controller used by every later load in this view, then requests the most valued
     * and most viewed data under the given key.
     */
    private void checkIfInsightsAvailable() {
        mMyStudyController = new MyStudyController(mContext,this);
        //check if insights available and then fetch most valued and viewed
        mMyStudyController.loadMOstValuedViewedData("MostValuedViewedInsights");

    }

    /**
     * Refreshes the shared adapter first, then asks the controller for the drafts and the unread
     * count. Their results come back through setListViewHeightBasedOnChildren or
     * showNoDraftsFetched, and updateUnreadNotificationsCount.
     */
    public void onResume() {
        if(mDraftsAdapter != null)
            mDraftsAdapter.notifyDataSetChanged();

        mMyStudyController.loadDraftsData("DraftInsights");
        mMyStudyController.loadNotificationsCount("UnreadNotificationsCount");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared adapter only if this list is the one showing it, so an adapter that
        // another instance has since installed is kept.
        if (mDraftsAdapter != null && mDraftsAdapter == mListDrafts.getAdapter())
            mDraftsAdapter = null;
    }

    public void showProgress(){
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideProgress(){
        mProgressBar.setVisibility(GONE);
    }

    public void populateMostValued() {
        // Posted to the UI thread, so the controller can call it from a background thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Insight mInsight = mMyStudyModel.getMostValuedInsight();
                hideProgress();
                mLayNoInsights.setVisibility(GONE);
                mLayMostValued.setVisibility(VISIBLE);
                // The four checks map each known badge to its drawable. Any other value keeps the
                // image that was set before.
                mBadgeMostValued.showOnlyStatus();
                Insight.Badge mBadge = mInsight.getBadge();
                if (mBadge == Insight.Badge.BRONZE) {
                    mBadgeMostValued.setStatusImage(R.drawable.ic_badge_status_bronze);
                }

                if (mBadge == Insight.Badge.GOLD) {
                    mBadgeMostValued.setStatusImage(R.drawable.ic_badge_status_gold);
                }

                if (mBadge == Insight.Badge.SILVER) {
                    mBadgeMostValued.setStatusImage(R.drawable.ic_badge_status_silver);
                }

                // For example, an insight with no badge gets the none status drawable, while GOLD
                // gets the gold one.
                if (mBadge == Insight.Badge.NO_BADGE) {
                    mBadgeMostValued.setStatusImage(R.drawable.ic_badge_status_none);
                }

                mMostValuedTitle.setText(mInsight.getTitle());
            }
        });


    }

    public void populateMostViewed() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Insight mInsight = mMyStudyModel.getMostViewedInsight();
                hideProgress();
                mLayNoInsights.setVisibility(GONE);
                mLayMostViewed.setVisibility(VISIBLE);
                mMostViewedTitle.setText(mInsight.getTitle());
            }
        });
    }

    public void showNoMostValuedViewedMsg(){
        // Shows the empty message only when neither insight was fetched; if one of them arrived,
        // the section stays visible.
        if(!mMyStudyModel.isMostViewedFetched() && !mMyStudyModel.isMostValuedFetched()){
            mLayMostValuedViewed.setVisibility(GONE);
            mLayNoInsights.setVisibility(VISIBLE);
        }
    }

    public void showMostValuedViewd(){
        mLayMostValuedViewed.setVisibility(VISIBLE);
        mLayNoInsights.setVisibility(GONE);
    }

    public void viewAllEnabled(boolean flag){
        mBtnViewAllDrafts.setEnabled(flag);
        // The button is both disabled and drawn at half opacity, so it looks inactive as well as
        // ignoring clicks.
        if(!flag)
            mBtnViewAllDrafts.setAlpha(0.5f);
        else
            mBtnViewAllDrafts.setAlpha(1.0f);
    }

    public void onInsightClicked(Insight insight){
        // The insight is added to the intent as an extra under the key "Insight".
        Intent dummyIntentBuy = new Intent(mContext,ConsumeActivity.class);
        dummyIntentBuy.putExtra("Insight",insight);
        mContext.startActivity(dummyIntentBuy);
    }

    public void updateUnreadNotificationsCount(int unreadNotificationsCount) {
        // Shows the count in parentheses, for example 5 becomes "(5)".
        mMyNotificationsCount.setText("(" +Integer.toString(unreadNotificationsCount)+")");
    }

    /**
     * Sets the text exactly as given, so the caller supplies the parentheses that the other count
     * setters add themselves.
     */
    public void setDraftCounter(String text) {
        mTxtDraftCount.setText(text);
    }

}
