/*
 * Backs the screen where a user fills in an insight's details before publishing it: title,
 * description, link, mood, tags, circles, categories, thumbnail and optional links to CRM
 * accounts, opportunities, contacts and chatter groups. After inflation, onFinishInflate binds the
 * views with ButterKnife, gets the three models and runs setupview, which creates the controller
 * service and registers this view as the listener of every share DAO. Video insights are previewed
 * through a MetaScreenPlaylistManager that reports back through PlaylistCallback, while the
 * onEverySecond runnable polls its position to drive the seek and progress bars. CRM lookups are
 * asynchronous: a click starts an authenticate or fetch call, and the matching callback builds a
 * list dialog whose choice goes into DynamicsModel or SalesforceModel, steered by the fromDynmaics
 * and fromSalesforce flags. onPause copies the form and the selections into MetaScreenModel, and
 * onResume writes them back into the views.
 */
package com.belrelix.meta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.adapters.AccountCrmAdapter;
import com.belrelix.adapters.ChatterGroupCRMAdapter;
import com.belrelix.adapters.ContactCrmAdapter;
import com.belrelix.adapters.OpportunityCrmAdapter;
import com.belrelix.adapters.OpportunityStageAdapter;
import com.belrelix.crm.dynamics.DynamicsModel;
import com.belrelix.crm.salesforce.SalesforceModel;
import com.belrelix.dao.share.AccountShareDAO;
import com.belrelix.dao.share.AuthenticationDAO;
import com.belrelix.dao.share.ChatterShareDAO;
import com.belrelix.dao.share.ContactShareDAO;
import com.belrelix.dao.share.NewChatterGroupDAO;
import com.belrelix.dao.share.NewContactDAO;
import com.belrelix.dao.share.NewOpportunityDAO;
import com.belrelix.dao.share.OpportunityShareDAO;
import com.belrelix.dao.share.SalesforceStageDAO;
import com.belrelix.dao.share.ShareDAOFactory;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CRMAccount;
import com.belrelix.domain.CRMContact;
import com.belrelix.domain.CRMGroup;
import com.belrelix.domain.CRMOpportunity;
import com.belrelix.domain.CRMStage;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteCategories;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.ConcreteTag;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.io.FileIO;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.Constants;
import com.belrelix.utils.FileUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.ShowAlertsUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.utils.Utils;
import com.belrelix.winsight.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MetaScreenView extends ScrollView implements MetaScreenPlaylistManager.PlaylistCallback, AccountShareDAO.AccountsShareDAOListener, OpportunityShareDAO.OpportunityShareDAOListener, ContactShareDAO.ContactShareDAOListener, AuthenticationDAO.DynamicsAuthenticateDAOListener, AudioManager.OnAudioFocusChangeListener, NewContactDAO.DynamicsNewContactDAOListener, NewOpportunityDAO.DynamicsNewOpportunityDAOListener, AuthenticationDAO.SalesforceAuthenticateDAOListener, ChatterShareDAO.ChattersShareDAOListener, NewChatterGroupDAO.SalesforceNewChatterGroupDAOListener, NewOpportunityDAO.SalesforceNewOpportunityDAOListener, NewContactDAO.SalesforceNewContactDAOListener, SalesforceStageDAO.StageShareDAOListener {

    /**
     * Log tag passed to Logger.e for thumbnail retrieval errors and for a refused audio focus
     * request.
     */
    private static final String TAG = "MetaScreen";

    private Context mContext;
    /**
     * Created in setupview. It holds the circle, tag and category lists that validation,
     * showAlert, onPause and onResume read, so any of those calls needs setupview to have run
     * first.
     */
    private MetaScreenControllerService metaScreenControllerService;
    /**
     * Created only in prepareHLPreviewPlayer. The seek bar listener, onEverySecond and the play
     * and pause cases all call it, so for a video insight prepareHLPreviewPlayer must run before
     * any playback control is used.
     */
    MetaScreenPlaylistManager playlistManager;
    /**
     * Taken from getInstance in onFinishInflate. Each of the two CRM models keeps its own selected
     * account, opportunity and contact, and SalesforceModel also keeps the selected chatter group,
     * so choosing on one side never clears the other.
     */
    DynamicsModel mDynamicsModel;
    SalesforceModel mSalesforceModel;
    /**
     * Holds the insight being edited plus the form state that onPause saves and onResume restores,
     * such as title, mood, circles, tags, categories and thumbnail URI.
     */
    private MetaScreenModel mMetaModel;
    /**
     * Built only when the video is flipped, to mirror the generated thumbnail the same way.
     */
    private Matrix matrix;

    @Bind(R.id.meta_screen_background)
    RelativeLayout backgroundView;

    /**
     * These layouts are public static, so every instance shares them and they point at whichever
     * view ran setupview last.
     */
    public static RelativeLayout rlChatter;
    public static LinearLayout llPublishToDynamics;
    public static LinearLayout llPublishToSalesforce;
    /**
     * Height comes from Utils.getYDP(mContext, 210); the right margin is chosen by screen density
     * in setupview.
     */
    public static LinearLayout.LayoutParams lpForBtns;
    public static LinearLayout availableTagsLay;
    public static LinearLayout publishToCategoriesLay;
    public static LinearLayout addedTagsLay;
    public static LinearLayout publishToCirclesTagsLay;
    public static LinearLayout publishToChannelsTagsLay;

    @Bind(R.id.iv_check_marked_icon)
    ImageView checkMarkedIcon;

    @Bind(R.id.chatter_group_btn)
    Button btnChatter;

    @Bind(R.id.iv_thumbnail_bg)
    ImageView ivThumbnailBg;

    @Bind(R.id.iv_play_video_meta_thumbnail)
    ImageView ivPlayVideoMetaThumbnail;

    @Bind(R.id.et_insight_title)
    EditText etInsightTitle;

    @Bind(R.id.et_insight_description)
    EditText etInsightDescription;

    @Bind(R.id.et_enter_link)
    EditText etEnterLink;

    @Bind(R.id.et_enter_tags)
    EditText etEnterTags;

    @Bind(R.id.is_play_pause_switcher)
    ImageSwitcher playPauseSwitcher;

    @Bind(R.id.tv_how_r_u_feeling_label)
    TextView tvHowRUFeelingLabel;

    @Bind(R.id.tv_add_link_label)
    TextView tvAddLinkLabel;

    @Bind(R.id.tv_add_tags_label)
    TextView tvAddTagsLabel;

    @Bind(R.id.tv_insight_title_label)
    TextView tvInsightTitleLabel;

    @Bind(R.id.tv_publish_to_circles_label)
    TextView tvPublishToCirclesLabel;

    @Bind(R.id.tv_publish_to_channels_label)
    TextView tvPublishToChannelsLabel;

    @Bind(R.id.MainTextScroll)
    ScrollView MainTextScroll;

    @Bind(R.id.FullWindowScroll)
    ScrollView FullWindowScroll;

    @Bind(R.id.tv_main_text)
    TextView tvMainText;

    @Bind(R.id.meta_btn_optimistic)
    Button metaBtnOptimistic;

    @Bind(R.id.meta_btn_uncertain)
    Button metaBtnUncertain;

    @Bind(R.id.meta_btn_anxious)
    Button metaBtnAnxious;

    @Bind(R.id.meta_btn_account)
    Button metaBtnAccount;

    @Bind(R.id.meta_btn_conatct)
    Button metaBtnContact;

    @Bind(R.id.meta_btn_opportunity)
    Button metaBtnOpportunity;

    @Bind(R.id.sf_meta_btn_account)
    Button metaBtnSFAccount;

    @Bind(R.id.sf_meta_btn_conatct)
    Button metaBtnSFContact;

    @Bind(R.id.sf_meta_btn_opportunity)
    Button metaBtnSFOpportunity;

    /**
     * dialog1 holds whichever list dialog is open at the moment (accounts, contacts, opportunities
     * or chatter groups); the other three hold the create-contact, create-group and
     * create-opportunity forms, which the add-new callbacks dismiss.
     */
    private AlertDialog dialog1, dialogContact, dialogGroup, dialogOpp;

    @Bind(R.id.txtr_view_container)
    FrameLayout mTxtrViewVideoMetaContainer;

    @Bind(R.id.txtr_view_video_meta)
    TextureView txtrViewVideoMeta;

    @Bind(R.id.sb_SeekBar_play_video1)
    SeekBar sbSeekBarPlayVideoMeta;

    @Bind(R.id.rl_play_video_meta_main_lay)
    RelativeLayout mVideoMetaLayout;

    @Bind(R.id.rl_show_text_meta_main_lay)
    RelativeLayout mTextMetaLayout;

    @Bind(R.id.chatter_group_txt)
    TextView txtGroup;

    @Bind(R.id.Progressbar_play_video1)
    ProgressBar mProgressBar;

    @Bind(R.id.tv_no_thumbnail)
    TextView tvNoThumbnail;

    /**
     * Set while the error alert is shown so that a second call to showErrorAlert cannot stack
     * another alert on top.
     */
    private boolean isShowing;

    /**
     * Static flag cleared when publish is confirmed and in onPause; onResume needs it true,
     * together with fromSalesforce, before it fetches Salesforce accounts or chatter groups.
     */
    public static boolean authSuccsess = false;

    /**
     * Template image paths of the insight; the first entry is decoded as the placeholder shown
     * over the video before playback starts.
     */
    private List<String> templatesFilePath;
    private Bitmap thumbnail;
    private AudioManager mAudioManager;

    /**
     * Playlist duration cast to int and used as the max of both bars, so the values from
     * getCurrentPosition and seekTo must share its unit.
     */
    protected int duration;

    /**
     * Last mood tapped in this view; onPause copies it into the model only when it is not null.
     */
    private Insight.Mood mSelectedMood;

    /**
     * Static flags saying which Salesforce button started authentication; onResume reads them to
     * decide whether to load accounts or chatter groups, and the accounts callbacks clear the
     * account flag.
     */
    public static boolean isAccountButtonClicked = false;
    public static boolean isGroupButtonClicked = false;

    private AccountCrmAdapter accountCrmAdapter;
    private OpportunityCrmAdapter opportunityCrmAdapter;
    private ContactCrmAdapter contactCrmAdapter;
    /**
     * Progress dialog shown while a CRM fetch runs; the success and error callbacks dismiss it.
     */
    private ProgressDialog dialog;
    private AccountShareDAO msAccountShareDAO, sfAccountShareDAO;
    /**
     * Set to the first page a fetch returns; later pages from paging are appended to it.
     */
    private List<CRMAccount> crmAccountsList;
    private OpportunityShareDAO msOpportunityShareDAO, sfOpportunityShareDAO;
    private List<CRMOpportunity> crmOpportunities;
    private ContactShareDAO contactShareDAO, sfContactShareDAO;
    private List<CRMContact> crmContacts;
    private ChatterShareDAO salesforceChatterShareDAO;
    private NewContactDAO msNewContactDAO, sfNewContactDAO;
    private NewOpportunityDAO msNewOpportunityDAO, sfNewOpportunityDAO;
    private NewChatterGroupDAO salesforceNewChatterGroupDAO;
    private SalesforceStageDAO salesforceStageDAO;
    /**
     * Kept as fields so a reload callback can swap in a new adapter and restore the scroll
     * position on the list already shown.
     */
    private ListView lvAccount, lvOpp, lvContact;

    private AuthenticationDAO dynamicsAuthenticationDAO, salesforcedAuthenticationDAO;
    /**
     * builder and builderGroup are created once in setlistners and reused, so each success
     * callback overwrites the title and view before showing; the other builders are created fresh
     * for each create form.
     */
    private AlertDialog.Builder builder, builderContact, builderChatterGroup, builderOpp, builderGroup;

    private EditText etAccountOpp, etOpportunityOpp, etRevenueOpp, etCloseDateOpp, etSatgeOpp, etChatterGroup;
    private EditText etAccountContact, etFirstnameContact, etLastnameContact, etTitleContact, etEmailContact, etDepartmentContact;
    private TextView tvContact, tvOpp;
    private Button btnDoneContact, btnDoneOpp, btnDoneGroup;


    /**
     * Say which CRM back end the current dialog flow belongs to. Item clicks and the add-new
     * requests write to DynamicsModel when fromDynmaics is set and to SalesforceModel when
     * fromSalesforce is set; the account item click clears the flag again.
     */
    private boolean fromDynmaics, fromSalesforce;

    @Bind(R.id.sf_tv_account)
    TextView tvSFAccount;

    @Bind(R.id.sf_tv_opp)
    TextView tvSFOpp;

    @Bind(R.id.sf_tv_contact)
    TextView tvSFContact;

    @Bind(R.id.tv_account)
    TextView tvMSAccount;

    @Bind(R.id.tv_opp)
    TextView tvMSOpp;

    @Bind(R.id.tv_contact)
    TextView tvMSContact;
    /**
     * Stage name picked in the stage dialog; it is also written into etSatgeOpp, which is what the
     * opportunity request reads.
     */
    private String selectedStage;
    /**
     * Paging state shared by the account, contact and opportunity lists: previousTotal is the row
     * count already loaded and is sent as the offset of the next fetch, loading stays true while a
     * page is awaited, and visibleThreshold is how many rows from the end trigger the next fetch.
     * Cancelling a list, and item clicks in the account and opportunity lists, reset previousTotal
     * to 0.
     */
    private int visibleThreshold = 5;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Filled with today's date in showDatePicker as the picker's starting value; mMonth is
     * zero-based as Calendar returns it.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMinute;

    /**
     * Every constructor stores the context through init. Much of the class casts mContext to
     * Activity and to MetaScreenActivity, so the view must be inflated with that activity as its
     * context.
     */
    public MetaScreenView(Context context) {
        super(context);
        init(context);
    }

    public MetaScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MetaScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Runs from onFinishInflate after ButterKnife binding and the model lookups; it needs both,
     * since it reads mMetaModel and touches bound views.
     */
    public void setupview() {

        // Creating Layout Params
        lpForBtns = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, Utils.getYDP(mContext, 210));

        // Based on screen density setting margind between tabs
        if (UIUtils.getScreenDensity((Activity) mContext) == DisplayMetrics.DENSITY_XXXHIGH) {
            // Right margin by density: DENSITY_XXXHIGH gets getXDP(100), DENSITY_XXHIGH 50,
            // DENSITY_HIGH 15, and every other density, DENSITY_XHIGH included, falls to 10. Top
            // and bottom margins are the same 3 and 5 in every branch.
            lpForBtns.setMargins(0, Utils.getYDP(mContext, 3), Utils.getXDP(mContext, 100), Utils.getYDP(mContext, 5));
        } else if (UIUtils.getScreenDensity((Activity) mContext) == DisplayMetrics.DENSITY_XXHIGH) {
            lpForBtns.setMargins(0, Utils.getYDP(mContext, 3), Utils.getXDP(mContext, 50), Utils.getYDP(mContext, 5));
        } else if (UIUtils.getScreenDensity((Activity) mContext) == DisplayMetrics.DENSITY_HIGH) {
            lpForBtns.setMargins(0, Utils.getYDP(mContext, 3), Utils.getXDP(mContext, 15), Utils.getYDP(mContext, 5));
        } else {
            lpForBtns.setMargins(0, Utils.getYDP(mContext, 3), Utils.getXDP(mContext, 10), Utils.getYDP(mContext, 5));
        }

        // The controller must exist before setLstnrs and the populate methods run, because they
        // all read or fill its lists.
        metaScreenControllerService = new MetaScreenControllerService(mContext);

        // if system categories are not available then no need to display system categories option.
        if (!UserConfig.isSystemCategoriesAvaiable(mContext)) {
            // Hides the whole category section when the user config has no system categories;
            // populateSystemCategories also skips building the tray when the list is null or
            // empty.
            LinearLayout categoriesLay = (LinearLayout) findViewById(R.id.ll_publish_to_category_lay);
            categoriesLay.setVisibility(GONE);
        }


        publishToCategoriesLay = (LinearLayout) findViewById(R.id.ll_publish_to_categories_tray);


        //init UI references
        llPublishToDynamics = (LinearLayout) findViewById(R.id.ll_publish_to_dynamics_lay);
        llPublishToSalesforce = (LinearLayout) findViewById(R.id.ll_publish_to_salesforce_lay);
        rlChatter = (RelativeLayout) findViewById(R.id.rl_chatter);

        // All three CRM sections start hidden.
        llPublishToDynamics.setVisibility(GONE);
        llPublishToSalesforce.setVisibility(GONE);
        rlChatter.setVisibility(GONE);

        // Must follow ButterKnife binding, since it attaches click listeners to bound buttons.
        setlistners();



        // Set Cursor of insight title edit text as invisible when loaded.
        etInsightTitle.setCursorVisible(false);

        //init UI references
        availableTagsLay = (LinearLayout) findViewById(R.id.ll_available_tags_lay);
        addedTagsLay = (LinearLayout) findViewById(R.id.ll_added_tags_lay);
        publishToCirclesTagsLay = (LinearLayout) findViewById(R.id.ll_publish_to_circles_tags_lay);
        publishToChannelsTagsLay = (LinearLayout) findViewById(R.id.ll_publish_to_channels_tags_lay);

        // Depending on Insight type layout would be loaded
        if (mMetaModel.getIsVideoInsight()) {
            mProgressBar.setVisibility(View.VISIBLE);
            sbSeekBarPlayVideoMeta.setVisibility(View.VISIBLE);
            sbSeekBarPlayVideoMeta.setEnabled(false);
            mVideoMetaLayout.setVisibility(View.VISIBLE);
        } else if (mMetaModel.getIsTextInsight()) {
            mProgressBar.setVisibility(View.GONE);
            sbSeekBarPlayVideoMeta.setVisibility(View.GONE);
            mTextMetaLayout.setVisibility(View.VISIBLE);
            if (ivThumbnailBg.getDrawable() == null)
                tvNoThumbnail.setVisibility(View.VISIBLE);
        }

        // Returns false so the EditText still handles the touch itself, gaining focus and bringing
        // up the keyboard, after its cursor is switched on.
        etInsightTitle.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                etInsightTitle.setCursorVisible(true);
                return false;
            }
        });

    }

    /**
     * Gets each DAO from ShareDAOFactory for the MS_DYNAMICS or SALESFORCE share type and
     * registers this view as its listener, so every asynchronous result comes back through one of
     * the success or error callbacks below. Both back-end flags start false, so no back end is
     * current until a CRM button is clicked.
     */
    private void setlistners() {

        // Setting up MS Dynamics DAOs and their listeners
        fromDynmaics = false;
        msAccountShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.MS_DYNAMICS, mContext).getAccountShareDAO();
        msAccountShareDAO.setAccountsShareDAOListener(this);

        msOpportunityShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.MS_DYNAMICS, mContext).getOpportunityShareDao();
        msOpportunityShareDAO.setOpportunityShareDAOListener(this);

        contactShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.MS_DYNAMICS, mContext).getContactShareDAO();
        contactShareDAO.setContactShareDAOListener(this);

        dynamicsAuthenticationDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.MS_DYNAMICS, mContext).authenticate();
        dynamicsAuthenticationDAO.setDynamicsAuthenticateDAOListener(this);

        msNewContactDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.MS_DYNAMICS, mContext).addNewContactDAO();
        msNewContactDAO.setDynamicsNewContactDAOListener(this);

        msNewOpportunityDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.MS_DYNAMICS, mContext).addNewOpportunityDAO();
        msNewOpportunityDAO.setDynamicsNewOpportunityDAOListener(this);

        // Setting up Salesforce DAOs and their listeners
        fromSalesforce = false;
        salesforcedAuthenticationDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext).authenticate();
        salesforcedAuthenticationDAO.setSalesforceAuthenticateDAOListener(this);

        sfAccountShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext).getAccountShareDAO();
        sfAccountShareDAO.setAccountsShareDAOListener(this);

        sfOpportunityShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext).getOpportunityShareDao();
        sfOpportunityShareDAO.setOpportunityShareDAOListener(this);

        sfContactShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext).getContactShareDAO();
        sfContactShareDAO.setContactShareDAOListener(this);

        salesforceChatterShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext).getChatterGroup();
        salesforceChatterShareDAO.setChattersShareDAOListener(this);

        // Unlike the other DAOs, this one is built from the application context.
        salesforceNewChatterGroupDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext.getApplicationContext()).addNewChatterGroup();
        salesforceNewChatterGroupDAO.setSalesforceNewChatterGroupDAOListener(this);

        sfNewOpportunityDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext).addNewOpportunityDAO();
        sfNewOpportunityDAO.setSalesforceNewOpportunityDAOListener(this);

        sfNewContactDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext).addNewContactDAO();
        sfNewContactDAO.setSalesforceNewContactDAOListener(this);

        salesforceStageDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE, mContext).getStages();
        salesforceStageDAO.setStageShareDAOListener(this);


        // Both builders are created with the host activity and reused by the account, contact,
        // opportunity and chatter group callbacks.
        builder = new AlertDialog.Builder((MetaScreenActivity) mContext);
        builderGroup = new AlertDialog.Builder((MetaScreenActivity) mContext);

        // Clicks go to the host activity, not to this view; onClick below has cases for these same
        // ids.
        metaBtnAccount.setOnClickListener((MetaScreenActivity) mContext);
        metaBtnContact.setOnClickListener((MetaScreenActivity) mContext);
        metaBtnOpportunity.setOnClickListener((MetaScreenActivity) mContext);
        metaBtnSFAccount.setOnClickListener((MetaScreenActivity) mContext);
        metaBtnSFContact.setOnClickListener((MetaScreenActivity) mContext);
        metaBtnSFOpportunity.setOnClickListener((MetaScreenActivity) mContext);
        btnChatter.setOnClickListener((MetaScreenActivity) mContext);


    }

    /**
     * Order matters: binding must come first, then the models, because setupview reads both the
     * bound views and mMetaModel.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        mMetaModel = MetaScreenModel.getInstance();
        mDynamicsModel = DynamicsModel.getInstance();
        mSalesforceModel = SalesforceModel.getInstance();
        setupview();
    }

    public void getExtras(Bundle bundle) {

    }

    /**
     * tvMainText is checked for null separately; every other view passed here is expected to be
     * bound.
     */
    public void setFonts() {
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, tvAddLinkLabel, tvAddTagsLabel, tvInsightTitleLabel, tvHowRUFeelingLabel,
                tvPublishToCirclesLabel, tvPublishToChannelsLabel, tvNoThumbnail);
        if (tvMainText != null)
            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, tvMainText);
        FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, metaBtnAnxious, metaBtnOptimistic, metaBtnUncertain);
        FontUtils.setEditTextFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, etInsightTitle, etInsightDescription, etEnterLink, etEnterTags);
    }


    /**
     * Tag entry filters as the user types and adds a tag on the editor action, both through
     * controller listeners. The seek bar listener is attached only for video insights.
     */
    public void setLstnrs() {

        etEnterTags.addTextChangedListener(metaScreenControllerService.getFilterTagsLstnr());
        etEnterTags.setOnEditorActionListener(metaScreenControllerService.getAddTagsLstnr(etEnterTags));

        if (mMetaModel.getIsVideoInsight())
            sbSeekBarPlayVideoMeta.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Tracks the latest progress from any source, including the setProgress calls made
                // by onEverySecond, since fromUser is not checked. Seeking happens only when the
                // drag ends.
                int progressChanged = 0;

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // At the end of a drag both bars are set to the seeked value, so a drag to
                    // 42000 calls seekTo(42000) and shows 42000 on each bar before the next poll.
                    playlistManager.seekTo(progressChanged);
                    sbSeekBarPlayVideoMeta.setProgress(progressChanged);
                    mProgressBar.setProgress(progressChanged);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    progressChanged = progress;
                }
            });

        // Re-reads both scroll views through the activity, replacing the references ButterKnife
        // bound.
        MainTextScroll = (ScrollView) ((MetaScreenActivity) mContext).findViewById(R.id.MainTextScroll);
        FullWindowScroll = (ScrollView) ((MetaScreenActivity) mContext).findViewById(R.id.FullWindowScroll);

        // Touching the outer scroll lets the inner scroll's parent intercept touches again, so the
        // full window can scroll. Returning false keeps normal touch handling.
        FullWindowScroll.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MainTextScroll.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // Touching the inner text scroll asks its parent not to intercept, so a long main text
        // scrolls inside its own box instead of moving the whole screen.
        MainTextScroll.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Only stores the list; onResume passes it to restoreTags when the model has saved tags.
     */
    public void populateSystemTags() {
        metaScreenControllerService.systemTagsList = UserConfig.getSystemTagList(mContext);
    }

    /**
     * Circles come from the stored user profile; the publish-circles tray is built only when that
     * list is not null. onResume later reads userProfile again when restoring saved circles.
     */
    public void populateUserProfileCircles() {
        metaScreenControllerService.userProfile = UserConfig.getUserProfile(mContext);
        if (metaScreenControllerService.userProfile != null)
            metaScreenControllerService.userCirclesList = metaScreenControllerService.userProfile.getCircles();
        if (metaScreenControllerService.userCirclesList != null)
            metaScreenControllerService.addPublishCirclesLay();
    }

    public void populateUserProfileChannels() {
        // populate channels
        metaScreenControllerService.addPublishChannelsLay();
    }

    /**
     * The added text is stored as HTML and rendered through Html.fromHtml.
     */
    public void populateInsightAddedText() {
        tvMainText.setText(Html.fromHtml(mMetaModel.getAddedInsightText()));
    }

    /**
     * Chooses the content and segment count in this order: isSegmented gives 3, isDualSegmented 2,
     * isFourSegmented 4, and otherwise a new single-file content with the model's flip setting and
     * count 1. The segmented cases cast the insight's existing content to
     * ConcreteVideoInsightContent.
     */
    public void prepareHLPreviewPlayer() {
        ConcreteVideoInsightContent content;
        int segmentedInsight;

        if (mMetaModel.getInsight().isSegmented()) {
            content = (ConcreteVideoInsightContent) mMetaModel.getInsight().getContent();
            segmentedInsight = 3;
        } else if (mMetaModel.getInsight().isDualSegmented()) {
            content = (ConcreteVideoInsightContent) mMetaModel.getInsight().getContent();
            segmentedInsight = 2;
        } else if (mMetaModel.getInsight().isFourSegmented()) {
            content = (ConcreteVideoInsightContent) mMetaModel.getInsight().getContent();
            segmentedInsight = 4;
        } else {
            content = new ConcreteVideoInsightContent(mMetaModel.getmVideoFilePath());
            content.getFullContentVideoData().setFlip(mMetaModel.getmFlip());
            segmentedInsight = 1;
        }

        // The first template path is decoded as the preview image; with an empty list, get(0)
        // throws IndexOutOfBoundsException.
        templatesFilePath = mMetaModel.getInsight().getTemplateFilePathList();

        Bitmap videoThumbnail = BitmapFactory.decodeFile(templatesFilePath.get(0));
        ivPlayVideoMetaThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPlayVideoMetaThumbnail.setImageBitmap(videoThumbnail);

        // The callback is registered before initMediaPlayer, so template overlay and completion
        // events reach this view from the start.
        playlistManager = new MetaScreenPlaylistManager(mContext, content, segmentedInsight);
        playlistManager.setPlaylistCallback(this);
        playlistManager.initMediaPlayer(txtrViewVideoMeta);

        // Playback has not started yet; onEverySecond only reposts itself while this flag is true.
        mMetaModel.setIsVideoPlaying(false);

        // Picking the video file the thumbnail is taken from
        String videoFilePath;
        // Thumbnail source: four-segment insights use getFourFirstSeg, segmented insights use
        // getContext, and dual-segmented and single insights fall through to the model's video
        // file path.
        if (mMetaModel.getInsight().isFourSegmented())
            videoFilePath = mMetaModel.getInsight().getContent().getFourFirstSeg();
        else if (mMetaModel.getInsight().isSegmented())
            videoFilePath = mMetaModel.getInsight().getContent().getContext();
        else
            videoFilePath = mMetaModel.getmVideoFilePath();

        // Creating a bitmap thumbnail from selected insight video
        if (!TextUtils.isEmpty(videoFilePath) && FileUtils.isFileExists(mContext, videoFilePath)) {
            thumbnail = ThumbnailUtils.createVideoThumbnail(
                    videoFilePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            // Mirroring horizontally with preScale(-1, 1) and then rotating 180 degrees nets out
            // to a vertical mirror, since a 180 degree turn negates both axes and only the
            // vertical one stays negated.
            if (mMetaModel.getmFlip()) {
                matrix = new Matrix();
                matrix.preScale(-1, 1); //flip horrizontally
                matrix.postRotate(180); //flip vertically
                thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
            }

            // The retriever only has to open the file; if setDataSource throws, the scaling,
            // saving and thumbnail URI update below are all skipped and the error is logged.
            // release runs in finally either way.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoFilePath);
                // saving video thumbnail to device
                thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, Constants.HL_THUMBNAIL_WIDTH,
                        Constants.HL_THUMBNAIL_HEIGHT);
                String filePath = FileIO.saveBitmapToFile(mContext, thumbnail);
                if (!mMetaModel.isGalleryPicked()) {
                    mMetaModel.setThumbnailUri(filePath);
                } else {
                    ivThumbnailBg.setImageURI(Uri.parse(mMetaModel.getThumbnailUri()));
                    ivThumbnailBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (ivThumbnailBg.getDrawable() != null)
                        checkMarkedIcon.setVisibility(View.VISIBLE);
                    else
                        tvNoThumbnail.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Logger.e(Logger.LogFor.HL_GENERAL, TAG, "MediaMetadataRetriever got exception:" + ex);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ex) {
                    Logger.e(Logger.LogFor.HL_GENERAL, TAG, "MediaMetadataRetriever release got exception:" + ex);
                }
            }
        } else {
            showErrorAlert(mContext.getResources().getString(R.string.error_insight_details_missing));
        }
    }

    /**
     * isShowing allows one alert at a time; pressing OK clears it, closes the alert and calls
     * onBackPressed on the activity.
     */
    private void showErrorAlert(String message) {
        if (!isShowing) {
            isShowing = true;
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.title_dummy));
            builder.setMessage(message);
            builder.setNeutralButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShowing = false;
                    dialog.dismiss();
                    ((Activity) mContext).onBackPressed();
                }
            });
            builder.show();
        }
    }

    // Video can be stopped or getting completed
    private void onVideoStopOrComplete() {
        mMetaModel.setIsVideoPaused(false);
        ivPlayVideoMetaThumbnail.setVisibility(View.VISIBLE);
        playPauseSwitcher.showPrevious();
        resetVideoProgress();
    }

    // ProgressBar and SeekBar of Video need to reset
    private void resetVideoProgress() {
        mProgressBar.setProgress(0);
        sbSeekBarPlayVideoMeta.setProgress(0);
        mProgressBar.removeCallbacks(onEverySecond);
        sbSeekBarPlayVideoMeta.removeCallbacks(onEverySecond);
    }

    // updating SeekBar progress
    private Runnable onEverySecond = new Runnable() {

        @Override
        public void run() {
            if (sbSeekBarPlayVideoMeta != null) {
                sbSeekBarPlayVideoMeta.setProgress(playlistManager.getCurrentPosition());
                mProgressBar.setProgress(playlistManager.getCurrentPosition());
            }
            if (mMetaModel.getIsVideoPlaying()) {
                sbSeekBarPlayVideoMeta.postDelayed(onEverySecond, 1000);
            }
        }
    };

    /**
     * Dispatches on the clicked view id: cancel and publish, video play and pause, mood buttons,
     * thumbnail picker, the CRM buttons for both back ends and the buttons of the create forms.
     */
    public void onClick(View v) {
        mMetaModel.getInsight();
        switch (v.getId()) {
            case R.id.tv_leftText: // Cancel button
                ((MetaScreenActivity) mContext).onBackPressed();
                break;
            case R.id.tv_rightText: // Publish button
                ((MetaScreenActivity) mContext).hideKeyboard();

                // Publishing needs a title and at least one selected circle; when both are present
                // the activity toggles its views and the confirmation shows, unless one is already
                // on screen.
                if (isMandatoryFieldsAvailable()) {
                    ((MetaScreenActivity) mContext).toggleViewVisibility(true, true, false);
                    if (!mMetaModel.getIsShowingAlert())
                        showAlert();
                }
                break;
            case R.id.iv_play_video_meta: // Play Button
                // Playback starts only after audio focus is granted; seeking is enabled just for
                // the time the video can play.
                if (requestAudioFocus()) {
                    sbSeekBarPlayVideoMeta.setEnabled(true);
                    startVideoPlay();
                } else
                    Logger.e(Logger.LogFor.HL_GENERAL, TAG, "Error requesting audio focus");
                break;
            // Setting paused makes the next play resume instead of restart; clearing playing stops
            // onEverySecond from reposting.
            case R.id.iv_pause_video_meta: // Pause Button
                sbSeekBarPlayVideoMeta.setEnabled(false);
                mMetaModel.setIsVideoPaused(true);
                playlistManager.pausePlayer();
                mMetaModel.setIsVideoPlaying(false);
                playPauseSwitcher.showPrevious();
                mProgressBar.removeCallbacks(onEverySecond);
                break;
            // The button stays disabled until a chatter group callback re-enables it. The flags
            // record that groups, not accounts, were asked for, so onResume loads groups once
            // authentication has succeeded.
            case R.id.chatter_group_btn: // Group button
                btnChatter.setEnabled(false);
                isGroupButtonClicked = true;
                isAccountButtonClicked = false;
                fromSalesforce = true;
                fromDynmaics = false;
                salesforcedAuthenticationDAO.SalesforceAuthenticate();
                break;

            case R.id.btn_cancel_contact://contact

                dialogContact.dismiss();
                break;
            case R.id.btn_done_conatct:
                // The keyboard is hidden before the request; the form stays open until a
                // new-contact callback dismisses it.
                btnDoneContact.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                ((MetaScreenActivity) mContext).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                addnewcontactrequest();
                break;

            case R.id.btn_cancel_group:
                dialogGroup.dismiss();
                break;

            case R.id.btn_done_group:
                // Done stays disabled until the name text changes again or a callback closes the
                // form.
                btnDoneGroup.setEnabled(false);
                btnDoneGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                addNewGroupRequest();
                break;
            case R.id.btn_cancel_opp:
                dialogOpp.dismiss();
                break;
            case R.id.btn_done_opp:
                btnDoneOpp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                ((MetaScreenActivity) mContext).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                addNewOpportunityRequest();
                break;
            case R.id.rl_thumbnail_lay: // Thumbnail button
                // Request code 100 comes back to the activity's onActivityResult.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                ((MetaScreenActivity) mContext).startActivityForResult(photoPickerIntent, 100);
                break;
            case R.id.meta_btn_optimistic:
                // Each mood case stores the mood in the field and the model, then lets the
                // controller toggle all three mood buttons.
                mSelectedMood = Insight.Mood.OPTIMISTIC;
                mMetaModel.setSelectedMood(mSelectedMood);
                metaScreenControllerService.selectMetaBtnOptimistic(metaBtnOptimistic, metaBtnUncertain, metaBtnAnxious);
                break;
            case R.id.meta_btn_uncertain:
                mSelectedMood = Insight.Mood.UNCERTAIN;
                mMetaModel.setSelectedMood(mSelectedMood);
                metaScreenControllerService.selectMetaBtnUncertain(metaBtnOptimistic, metaBtnUncertain, metaBtnAnxious);
                break;
            case R.id.meta_btn_anxious:
                mSelectedMood = Insight.Mood.ANXIOUS;
                mMetaModel.setSelectedMood(mSelectedMood);
                metaScreenControllerService.selectMetaBtnAnxious(metaBtnOptimistic, metaBtnUncertain, metaBtnAnxious);
                break;

            case R.id.meta_btn_account:
                // A progress dialog covers the authentication;
                // onDynamicsAuthenticateDAOFetchSuccess then requests the first account page at
                // offset 0, and the account callbacks dismiss the dialog.
                metaBtnAccount.setEnabled(false);
                dialog = ProgressDialog.show(mContext, "Loading",
                        "Please wait...");
                fromDynmaics = true;
                fromSalesforce = false;
                dynamicsAuthenticationDAO.DynamicsAuthenticate();
                break;
            case R.id.meta_btn_opportunity:
                // Opportunities and contacts are fetched for the selected account from offset 0;
                // without a selected account only the select-account alert shows.
                if (mDynamicsModel.getSelectedAccountId() != null) {
                    fromDynmaics = true;
                    dialog = ProgressDialog.show(mContext, "Loading",
                            "Please wait...");
                    msOpportunityShareDAO.getOpportunity(mDynamicsModel.getSelectedAccountId(), 0);
                } else {
                    ShowSelectAccountAlert();
                }
                break;
            case R.id.meta_btn_conatct:
                if (mDynamicsModel.getSelectedAccountId() != null) {
                    fromDynmaics = true;
                    dialog = ProgressDialog.show(mContext, "Loading",
                            "Please wait...");
                    contactShareDAO.getContacts(mDynamicsModel.getSelectedAccountId(), 0);
                } else {
                    ShowSelectAccountAlert();

                }
                break;

            case R.id.sf_meta_btn_account:
                // No progress dialog here: onResume shows one and requests accounts when
                // authSuccsess is true and isAccountButtonClicked is set.
                isGroupButtonClicked = false;
                isAccountButtonClicked = true;
                metaBtnAccount.setEnabled(false);
                fromSalesforce = true;
                fromDynmaics = false;
                salesforcedAuthenticationDAO.SalesforceAuthenticate();
                break;
            case R.id.sf_meta_btn_opportunity:
                // Same as the Dynamics opportunity and contact cases, but reading the account
                // chosen in SalesforceModel.
                if (mSalesforceModel.getSelectedAccountId() != null) {
                    fromSalesforce = true;
                    dialog = ProgressDialog.show(mContext, "Loading",
                            "Please wait...");
                    sfOpportunityShareDAO.getOpportunity(mSalesforceModel.getSelectedAccountId(), 0);
                } else {
                    ShowSelectAccountAlert();
                }
                break;
            case R.id.sf_meta_btn_conatct:
                if (mSalesforceModel.getSelectedAccountId() != null) {
                    fromSalesforce = true;
                    dialog = ProgressDialog.show(mContext, "Loading",
                            "Please wait...");
                    sfContactShareDAO.getContacts(mSalesforceModel.getSelectedAccountId(), 0);
                } else {
                    ShowSelectAccountAlert();
                }
                break;


        }
    }

    private void addNewGroupRequest() {

        // The group name goes to the DAO as typed, without trimming.
        salesforceNewChatterGroupDAO.SalesforceAddNewChatterGroup(etChatterGroup.getText().toString());

    }

    private void ShowSelectAccountAlert() {
        // Not cancelable, so the user has to press OK; the OK handler does nothing more than let
        // the alert close.
        AlertDialog.Builder builder = new AlertDialog.Builder((MetaScreenActivity) mContext);
        builder.setMessage("First Select an Account").setCancelable(
                false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Blank or whitespace revenue is sent as null. Otherwise the trimmed text goes to
     * BigDecimal, so "1500.50" becomes 1500.50, while text it cannot parse, such as "abc", shows a
     * message, sends nothing and gives Done its normal look again.
     */
    private void addNewOpportunityRequest() {

        BigDecimal strRate;
        if (etRevenueOpp.getText().toString().trim().isEmpty()) {
            strRate = null;
        } else
            try {
                strRate = new BigDecimal(etRevenueOpp.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, "Please enter a valid revenue", Toast.LENGTH_LONG).show();
                btnDoneOpp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_normal, 0, 0);
                return;
            }
        // The Dynamics call sends only name, revenue and account, since its form hides stage and
        // close date. The Salesforce call also sends the stage field and the close date text
        // exactly as showDatePicker wrote it, trailing space included.
        if (fromDynmaics)
            msNewOpportunityDAO.DynamicsAddNewOpportunity(etOpportunityOpp.getText().toString(), strRate, mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedAccountName());
        if (fromSalesforce)
            sfNewOpportunityDAO.SalesforceAddNewOpportunity(etOpportunityOpp.getText().toString(), strRate, etSatgeOpp.getText().toString(), etCloseDateOpp.getText().toString(), mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedAccountName());

    }

    private void addnewcontactrequest() {
        // Only the Salesforce call sends a department, matching the form, which shows that row
        // only for Salesforce.
        if (fromDynmaics)
            msNewContactDAO.DynamicsAddNewContact(etFirstnameContact.getText().toString(), etLastnameContact.getText().toString(), etTitleContact.getText().toString(), etEmailContact.getText().toString(), mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedAccountName());
        if (fromSalesforce)
            sfNewContactDAO.SalesforceAddNewContact(etFirstnameContact.getText().toString(), etLastnameContact.getText().toString(), etTitleContact.getText().toString(), etDepartmentContact.getText().toString(), etEmailContact.getText().toString(), mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedAccountName());
    }

    /**
     * Always stores the URI, but changes the views only when the thumbnail was picked from the
     * gallery; the tick shows only for video insights.
     */
    public void populateThumbnail(String thumbnailUri) {
        mMetaModel.setThumbnailUri(thumbnailUri);
        if (mMetaModel.isGalleryPicked()) {
            if (mMetaModel.getIsVideoInsight()) // showTick
                checkMarkedIcon.setVisibility(View.VISIBLE);
            ivThumbnailBg.setImageURI(Uri.parse(thumbnailUri));
            tvNoThumbnail.setVisibility(View.GONE);
        }
    }

    // Checking Mandatory Fields are filled by User or not
    private boolean isMandatoryFieldsAvailable() {
        // The title is saved to the model before checking. Only an empty title fails, so a title
        // of spaces passes; with a title present, an empty circle list fails next.
        boolean isDataAvailable = false;
        mMetaModel.setInsightTitle(etInsightTitle.getText().toString());

        if (mMetaModel.getInsightTitle().equalsIgnoreCase("")) {
            ShowAlertsUtils.alert(mContext, getResources().getString(R.string.placeholder_insight_title),
                    getResources().getString(R.string.insight));
        } else if (metaScreenControllerService.selectedCirclesList.size() == 0) {
            ShowAlertsUtils.alert(mContext, getResources().getString(R.string.error_no_circle_selected),
                    getResources().getString(R.string.insight));
        } else {
            isDataAvailable = true;
        }
        return isDataAvailable;
    }

    // Alert Dialog having confirmation message.
    private void showAlert() {
        // The selected circle names are joined by stripping the brackets from the list's toString,
        // so a list printing as [A, B] becomes "A, B" in the message. When the first selected
        // circle is "Personal", the personal message is used instead.
        mMetaModel.setIsShowingAlert(true);
        String allCircles = metaScreenControllerService.selectedCirclesList.toString().replace("[", "").replace("]", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.publish));

        if (metaScreenControllerService.selectedCirclesList.get(0).equals("Personal"))
            builder.setMessage(getResources().getString(R.string.msg_publish_personal));
        else
            builder.setMessage(String.format(getResources().getString(R.string.msg_publish_cnf), mMetaModel.getInsightTitle(), allCircles));

        // No closes the alert, restores the activity's views and clears the showing flag so
        // publish can be pressed again.
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((MetaScreenActivity) mContext).toggleViewVisibility(false, false, false);
                mMetaModel.setIsShowingAlert(false);
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes publishes by insight type, sets result code 100 and finishes the activity; a
                // model flagged neither video nor text publishes nothing but still finishes.
                authSuccsess = false;
                if (mMetaModel.getIsVideoInsight()) {
                    // Log Event
                    AnalyticsUtils.logEndPublishVideo(mContext, mMetaModel.getInsight().isSegmented(), false, false);
                    publishVideo();
                } else if (mMetaModel.getIsTextInsight()) {
                    // Log Event
                    AnalyticsUtils.logEndPublishText(mContext, mMetaModel.getInsight().isSegmented(), false, false);
                    publishText();
                }
                ((MetaScreenActivity) mContext).setResult(100);
                ((MetaScreenActivity) mContext).finish();
                mMetaModel.setIsShowingAlert(false);
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    private void publishVideo() {

        // Title, description and link are written into both the model and the insight, then the
        // service method is chosen in the same order as prepareHLPreviewPlayer. Only the
        // single-video call also passes rotation, flip and video file path.
        Insight mInsight = mMetaModel.getInsight();
        mMetaModel.setInsightTitle(etInsightTitle.getText().toString());
        mInsight.setTitle(etInsightTitle.getText().toString());
        mMetaModel.setExpectedDescription(etInsightDescription.getText().toString());
        mInsight.setDescription(etInsightDescription.getText().toString());
        mMetaModel.setExpectedLink(etEnterLink.getText().toString());
        mInsight.setLink(etEnterLink.getText().toString());

        if (mInsight.isSegmented()) {
            metaScreenControllerService.publishSegmentedVideo(mInsight, mMetaModel.getInsightTitle(), mMetaModel.getExpectedDescription(), mMetaModel.getExpectedLink(), mMetaModel.getThumbnailUri());
        } else if (mInsight.isDualSegmented()) {
            metaScreenControllerService.publishDualSegmentedVideo(mInsight, mMetaModel.getInsightTitle(), mMetaModel.getExpectedDescription(), mMetaModel.getExpectedLink(), mMetaModel.getThumbnailUri());
        } else if (mInsight.isFourSegmented()) {
            metaScreenControllerService.publishFourSegmentedVideo(mInsight, mMetaModel.getInsightTitle(), mMetaModel.getExpectedDescription(), mMetaModel.getExpectedLink(), mMetaModel.getThumbnailUri());
        } else {
            metaScreenControllerService.publishVideo(mInsight, mMetaModel.getmRotation(), mMetaModel.getmFlip(), mMetaModel.getmVideoFilePath(), mMetaModel.getInsightTitle(), mMetaModel.getExpectedDescription(), mMetaModel.getExpectedLink(), mMetaModel.getThumbnailUri());
        }
    }

    private void publishText() {

        // The mood is set on the insight only when one was chosen; the service gets the added text
        // and form values rather than the insight itself.
        Insight mInsight = mMetaModel.getInsight();
        mMetaModel.setInsightTitle(etInsightTitle.getText().toString());
        mInsight.setTitle(etInsightTitle.getText().toString());
        mMetaModel.setExpectedDescription(etInsightDescription.getText().toString());
        mInsight.setDescription(etInsightDescription.getText().toString());
        mMetaModel.setExpectedLink(etEnterLink.getText().toString());
        mInsight.setLink(etEnterLink.getText().toString());
        if (mMetaModel.getSelectedMood() != null)
            mInsight.setMood(mMetaModel.getSelectedMood());

        // calling service method for publishing text insight
        metaScreenControllerService.publishText(mMetaModel.getAddedInsightText(), mMetaModel.getInsightTitle(), mMetaModel.getExpectedDescription(), mMetaModel.getExpectedLink(), mMetaModel.getThumbnailUri());
    }

    private void startVideoPlay() {
        // The thumbnail overlay is hidden after 2700 ms, while playback starts at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivPlayVideoMetaThumbnail.setVisibility(View.GONE);
            }
        }, 2700L);

        playPauseSwitcher.showNext();

        // After a pause the player resumes and polling restarts; otherwise the playlist starts
        // from the beginning.
        if (!mMetaModel.getIsVideoPaused())
            startPlayback();
        else {
            playlistManager.resumePlayer();
            mMetaModel.setIsVideoPlaying(true);
            mProgressBar.postDelayed(onEverySecond, 1000);
        }
    }

    private void startPlayback() {
        playlistManager.startVideoPlayList();
        mMetaModel.setIsVideoPlaying(true);
        // Duration is read after the playlist starts and becomes the max for both bars; polling
        // begins one second later.
        duration = (int) playlistManager.getPlaylistDuration();
        sbSeekBarPlayVideoMeta.setMax(duration);
        mProgressBar.setMax(duration);
        sbSeekBarPlayVideoMeta.postDelayed(onEverySecond, 1000);
    }

    protected void onPause() {
        // Audio focus is released, and a playing video is stopped, its controls reset and the
        // player reset.
        authSuccsess = false;
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(this);
        if (mMetaModel.getIsVideoInsight() && mMetaModel.getIsVideoPlaying()) {
            playlistManager.stopPlayer();
            onVideoStopOrComplete();
            playlistManager.resetPlayer();
        }
        // Only non-empty fields are saved, so clearing a field before pausing leaves the earlier
        // saved value in the model, and onResume puts that value back.
        if (!TextUtils.isEmpty(etInsightTitle.getText().toString())) {
            mMetaModel.setInsightTitle(etInsightTitle.getText().toString());
        }
        if (!TextUtils.isEmpty(etInsightDescription.getText().toString())) {
            mMetaModel.setExpectedDescription(etInsightDescription.getText().toString());
        }
        if (!TextUtils.isEmpty(etEnterLink.getText().toString())) {
            mMetaModel.setExpectedLink(etEnterLink.getText().toString());
        }
        if (mSelectedMood != null) {
            mMetaModel.setSelectedMood(mSelectedMood);
        }

        if (metaScreenControllerService.selectedCirclesList != null) {
            List<Circle> selectedCircles = new ArrayList<>();
            selectedCircles.clear();
            for (int i = 0; i < metaScreenControllerService.selectedCirclesList.size(); i++) {
                // selectedCirclesList and selectedCirclesListId are parallel lists read by the
                // same index i, so they must always be the same length and in the same order.
                Circle circle = new ConcreteCircle.CircleBuilder(metaScreenControllerService.selectedCirclesList.get(i).toString(), false).withId(metaScreenControllerService.selectedCirclesListId.get(i)).build();

                selectedCircles.add(circle);
            }
            mMetaModel.setCircles(null);
            mMetaModel.setCircles(selectedCircles);
        }

        if (metaScreenControllerService.addedTagsButtonList != null) {
            List<Tag> selectedTags = new ArrayList<>();
            selectedTags.clear();
            for (int i = 0; i < metaScreenControllerService.addedTagsButtonList.size(); i++) {
                // Each tag button's tag is turned into a string and parsed as the tag id, so it
                // must hold a numeric value; any other text throws NumberFormatException.
                selectedTags.add(new ConcreteTag(Integer.parseInt(metaScreenControllerService.addedTagsButtonList.get(i).getTag().toString()), metaScreenControllerService.addedTagsButtonList.get(i).getText().toString()));
            }
            mMetaModel.setTags(null);
            mMetaModel.setTags(selectedTags);
        }

        if (metaScreenControllerService.addedCategoriesButtonList != null) {
            List<Categories> selectedCategories = new ArrayList<>();
            selectedCategories.clear();
            for (int i = 0; i < metaScreenControllerService.addedCategoriesButtonList.size(); i++) {
                // Each category button's tag is cast straight to Integer, so it must hold an
                // Integer.
                selectedCategories.add(new ConcreteCategories(Integer.valueOf((Integer) metaScreenControllerService.addedCategoriesButtonList.get(i).getTag()), metaScreenControllerService.addedCategoriesButtonList.get(i).getText().toString()));
            }
            mMetaModel.setCategoriesList(null);
            mMetaModel.setCategoriesList(selectedCategories);
        }

    }

    /**
     * Restores the text fields, thumbnail and mood from the model, then circles, tags and
     * categories through the controller. The CRM labels, the button re-enabling and the Salesforce
     * follow-up fetch sit inside the circles branch, so they run only when the model has saved
     * circles.
     */
    public void onResume() {

        if (mMetaModel != null) {
            if (!TextUtils.isEmpty(mMetaModel.getInsightTitle()))
                etInsightTitle.setText(mMetaModel.getInsightTitle());

            if (!TextUtils.isEmpty(mMetaModel.getExpectedDescription()))
                etInsightDescription.setText(mMetaModel.getExpectedDescription());

            if (!TextUtils.isEmpty(mMetaModel.getExpectedLink()))
                etEnterLink.setText(mMetaModel.getExpectedLink());

            if (mMetaModel.getThumbnailUri() != null)
                populateThumbnail(mMetaModel.getThumbnailUri());

            if (mMetaModel.getSelectedMood() != null) {
                if (mMetaModel.getSelectedMood().equals(Insight.Mood.OPTIMISTIC))
                    metaScreenControllerService.selectMetaBtnOptimistic(metaBtnOptimistic, metaBtnUncertain, metaBtnAnxious);
                if (mMetaModel.getSelectedMood().equals(Insight.Mood.ANXIOUS))
                    metaScreenControllerService.selectMetaBtnAnxious(metaBtnOptimistic, metaBtnUncertain, metaBtnAnxious);
                if (mMetaModel.getSelectedMood().equals(Insight.Mood.UNCERTAIN))
                    metaScreenControllerService.selectMetaBtnUncertain(metaBtnOptimistic, metaBtnUncertain, metaBtnAnxious);
            }

            if (mMetaModel.getCircles() != null) {
                Button b;
                List<Circle> userCirclesList = new ArrayList<Circle>();
                userCirclesList.clear();
                userCirclesList.addAll(mMetaModel.getCircles());
                for (int i = 0; i < metaScreenControllerService.userProfile.getCircles().size(); i++) {
                    // Circle buttons are found by using each circle id as a view id; every circle
                    // button is deselected and both selected lists are emptied before the saved
                    // circles are reapplied.
                    b = (Button) ((MetaScreenActivity) mContext).findViewById(metaScreenControllerService.userProfile.getCircles().get(i).getId());
                    b.setSelected(false);
                    metaScreenControllerService.selectedCirclesList.clear();
                    metaScreenControllerService.selectedCirclesListId.clear();
                }
                for (int i = 0; i < userCirclesList.size(); i++) {
                    for (int j = 0; j < metaScreenControllerService.userProfile.getCircles().size(); j++) {
                        // Saved circles are matched to profile circles by id, and each match is
                        // selected and added to the controller's lists through checkifExist.
                        if (metaScreenControllerService.userProfile.getCircles().get(j).getId() == userCirclesList.get(i).getId()) {

                            b = (Button) ((MetaScreenActivity) mContext).findViewById(metaScreenControllerService.userProfile.getCircles().get(j).getId());
                            b.setSelected(true);
                            checkifExist(b);
                            break;
                        }
                    }
                }
                if (mDynamicsModel != null) {
                    tvMSOpp.setText(mDynamicsModel.getSelectedOpportunityName());
                    tvMSContact.setText(mDynamicsModel.getSelectedContactName());
                    tvMSAccount.setText(mDynamicsModel.getSelectedAccountName());
                    metaBtnContact.setEnabled(true);
                    metaBtnOpportunity.setEnabled(true);
                }

                if (mSalesforceModel != null) {
                    tvSFOpp.setText(mSalesforceModel.getSelectedOpportunityName());
                    tvSFContact.setText(mSalesforceModel.getSelectedContactName());
                    tvSFAccount.setText(mSalesforceModel.getSelectedAccountName());
                    txtGroup.setText(mSalesforceModel.getSelectedGroupName());
                    metaBtnSFContact.setEnabled(true);
                    metaBtnSFOpportunity.setEnabled(true);
                    btnChatter.setEnabled(true);
                }

                // Follow-up after Salesforce authentication: a progress dialog covers fetching
                // accounts or chatter groups, whichever button set its flag.
                if (fromSalesforce && authSuccsess) {
                    if (isAccountButtonClicked) {

                        dialog = ProgressDialog.show(mContext, "Loading", "Please wait...");
                        sfAccountShareDAO.getAccounts(0);

                    }
                    if (isGroupButtonClicked) {

                        dialog = ProgressDialog.show(mContext, "Loading", "Please wait...");
                        salesforceChatterShareDAO.getChatterGroups();

                    }
                }
            }

            // Saved tags are copied into a fresh list before restoreTags rebuilds them against the
            // system tags and the available tag buttons.
            if (mMetaModel.getTags() != null) {
                List<Tag> userTagList = new ArrayList<>();
                userTagList.clear();
                userTagList.addAll(mMetaModel.getTags());
                metaScreenControllerService.restoreTags(metaScreenControllerService.systemTagsList, userTagList, metaScreenControllerService.availableTagsButtonList);
            }

            if (mMetaModel.getCategoriesList() != null) {
                List<Categories> userCategoriesList = new ArrayList<>();
                userCategoriesList.clear();
                userCategoriesList.addAll(mMetaModel.getCategoriesList());
                metaScreenControllerService.restoreCategories(metaScreenControllerService.userCategoriesList, userCategoriesList, metaScreenControllerService.availableCategoriesButtonList);
            }
        }

    }

    /**
     * Adds the circle only if its id is not already selected; the name and id are added together
     * so both lists stay aligned.
     */
    private void checkifExist(Button b) {

        if (!metaScreenControllerService.selectedCirclesListId.contains(b.getId())) {
            metaScreenControllerService.selectedCirclesList.add(b.getText().toString());
            metaScreenControllerService.selectedCirclesListId.add(b.getId());
        }

    }

    // On playback completed
    @Override
    public void onPlayListPreviewCompleted() {
        // Releases audio focus, resets the controls and disables seeking until play is pressed
        // again.
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(this);
        onVideoStopOrComplete();
        sbSeekBarPlayVideoMeta.setEnabled(false);
    }

    public void applyBackgroundTheme(int skinColor) {
        ThemeUtils.applyBackgroundTheme(mContext, skinColor, backgroundView);
    }

    /**
     * Categories are stored in the controller, and the tray is built only when the list has
     * entries.
     */
    public void populateSystemCategories() {
        metaScreenControllerService.userCategoriesList = UserConfig.getSystemCategories(mContext);
        if (metaScreenControllerService.userCategoriesList != null && !metaScreenControllerService.userCategoriesList.isEmpty())
            metaScreenControllerService.addPublishCategoriesLay();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Asks for full focus on STREAM_MUSIC and keeps the manager so onPause and completion can
     * release it; any result other than AUDIOFOCUS_REQUEST_GRANTED counts as refusal.
     */
    private boolean requestAudioFocus() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int audioFocus = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onShowTemplateOverlay(boolean isTemplate, final int videoIndex) {
        // For a template segment the template image at videoIndex covers the video, and the
        // TextureView goes INVISIBLE so it keeps its place in the layout.
        if (isTemplate) {

            ivPlayVideoMetaThumbnail.setImageBitmap(BitmapFactory.decodeFile(mMetaModel.getInsight().getTemplateFilePathList().get(videoIndex)));

            ivPlayVideoMetaThumbnail.setVisibility(View.VISIBLE);
            txtrViewVideoMeta.setVisibility(View.INVISIBLE);
        } else {
            // Back on video, the overlay is hidden after 1000 ms, reset to the first template
            // image and the TextureView shown again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivPlayVideoMetaThumbnail.setVisibility(View.GONE);
                    ivPlayVideoMetaThumbnail.setImageBitmap(BitmapFactory.decodeFile(mMetaModel.getInsight().getTemplateFilePathList().get(0)));
                    txtrViewVideoMeta.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
    }

    @Override
    public void onNewVideoInitialization() {
        // Replaces the container's first child with a new TextureView and gives it to the player,
        // so the container's first child must be the video surface.
        mTxtrViewVideoMetaContainer.removeViewAt(0);

        // create textureview
        txtrViewVideoMeta = new TextureView(mContext);
        mTxtrViewVideoMetaContainer.addView(txtrViewVideoMeta, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        playlistManager.initMediaPlayer(txtrViewVideoMeta);
    }


    @Override
    public void onAccountsShareDAOFetchSuccess(
            final List<CRMAccount> mCrmAccounts, boolean isForReload) {

        // The first page builds the accounts dialog; a reload appends the new names and puts a new
        // adapter on the same list, restoring the first visible row so the list does not jump to
        // the top. The item, scroll and cancel listeners are attached on every call.
        isAccountButtonClicked = false;

        if (!isForReload) {
            metaBtnAccount.setEnabled(true);
            builder.setTitle("Accounts");

            crmAccountsList = mCrmAccounts;
            dialog.dismiss();

            accountCrmAdapter = new AccountCrmAdapter(mContext, crmAccountsList);

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_crm_list, null);
            lvAccount = (ListView) view.findViewById(R.id.custom_list);

            lvAccount.setAdapter(accountCrmAdapter);


            builder.setView(view);
            dialog1 = builder.show();
        }
        if (isForReload) {

            currentPage = currentPage + 1;
            if (mCrmAccounts.size() > 0) {
                for (int i = 0; i < mCrmAccounts.size(); i++) {
                    CRMAccount crmAccount = new CRMAccount();
                    crmAccount.setAccountname(mCrmAccounts.get(i).getAccountname());
                    crmAccountsList.add(crmAccount);
                }
                int currentPosition = lvAccount.getFirstVisiblePosition();
                accountCrmAdapter = new AccountCrmAdapter(mContext, crmAccountsList);

                lvAccount.setAdapter(accountCrmAdapter);
                lvAccount.setSelectionFromTop(currentPosition, 0);
            }
        }

        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing an account resets paging, stores its id and name in the current back
                // end's model, clears that side's opportunity and contact, since they belong to
                // the old account, and then clears the back-end flag.
                previousTotal = 0;
                if (fromDynmaics) {
                    tvMSOpp.setText(null);
                    tvMSContact.setText(null);
                    tvMSAccount.setText(crmAccountsList.get(position).getAccountname());

                    mDynamicsModel.setSelectedAccountId(crmAccountsList.get(position).getAccountid());
                    mDynamicsModel.setSelectedAccountName(crmAccountsList.get(position).getAccountname());

                    // On ACCOUNT change, need to reset OPPORTUNITY & CONTACT
                    mDynamicsModel.setSelectedOpportunityId(null);
                    mDynamicsModel.setSelectedOpportunityName(null);
                    mDynamicsModel.setSelectedContactId(null);
                    mDynamicsModel.setSelectedContactName(null);
                    fromDynmaics = false;

                }

                if (fromSalesforce) {
                    tvSFAccount.setText(crmAccountsList.get(position)
                            .getAccountname());
                    tvSFOpp.setText(null);
                    tvSFContact.setText(null);

                    mSalesforceModel.setSelectedAccountId(crmAccountsList.get(position).getAccountid());
                    mSalesforceModel.setSelectedAccountName(crmAccountsList.get(position).getAccountname());

                    mSalesforceModel.setSelectedOpportunityId(null);
                    mSalesforceModel.setSelectedOpportunityName(null);
                    mSalesforceModel.setSelectedContactId(null);
                    mSalesforceModel.setSelectedContactName(null);
                    fromSalesforce = false;
                }

                metaBtnOpportunity.setEnabled(true);
                metaBtnContact.setEnabled(true);
                metaBtnAccount.setEnabled(true);

                dialog1.dismiss();

            }
        });


        // Paging runs only for Salesforce. Example: 20 rows loaded, 8 visible from row 12: 12 + 8
        // = 20 reaches the end, and loading with 20 > 0 marks that page as received by setting
        // previousTotal to 20 and loading to false; then 20 - 8 = 12 <= 5 + 12 = 17 requests
        // accounts from offset 20 and sets loading back to true.
        lvAccount.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (fromSalesforce) {
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                                currentPage++;
                            }
                        }
                        if (!loading && (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem)) {
                            sfAccountShareDAO.getAccounts(previousTotal);
                            loading = true;

                        }
                    }
                }
            }
        });
        // Cancelling the list sets previousTotal back to 0, so the next list starts its paging
        // count from zero.
        dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                previousTotal = 0;
            }
        });

    }

    @Override
    public void onAccountsShareDAOFetchError(String error) {
        // Clears the account request flag and re-enables the account button so the user can try
        // again.
        dialog.dismiss();
        isAccountButtonClicked = false;
        metaBtnAccount.setEnabled(true);
        Toast.makeText(mContext, "please check your internet connection and try again", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onContactShareDAOFetchSuccess(
            final List<CRMContact> mCrmContacts, boolean isForReload) {
        // The contacts dialog has an "Add new contact" row that closes the list and opens the
        // create-contact form.
        if (!isForReload) {
            builder.setTitle("Contact");

            metaBtnContact.setEnabled(true);
            metaBtnOpportunity.setEnabled(true);

            crmContacts = mCrmContacts;

            contactCrmAdapter = new ContactCrmAdapter(mContext, crmContacts);

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_crm_list, null);
            lvContact = (ListView) view.findViewById(R.id.custom_list);
            tvContact = (TextView) view.findViewById(R.id.tv_add);
            tvContact.setVisibility(View.VISIBLE);
            tvContact.setText("Add new contact");
            lvContact.setAdapter(contactCrmAdapter);

            builder.setView(view);

            dialog1 = builder.show();
            dialog.dismiss();


        }
        if (isForReload) {

            currentPage = currentPage + 1;
            if (mCrmContacts.size() > 0) {
                for (int i = 0; i < mCrmContacts.size(); i++) {
                    CRMContact crmContact = new CRMContact();
                    crmContact.setContactname(mCrmContacts.get(i).getContactname());
                    crmContacts.add(crmContact);
                }
                int currentPosition = lvContact.getFirstVisiblePosition();
                contactCrmAdapter = new ContactCrmAdapter(mContext, crmContacts);

                lvContact.setAdapter(contactCrmAdapter);
                lvContact.setSelectionFromTop(currentPosition, 0);
            }
        }

        tvContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                addNewContactSetupViews();
            }
        });

        dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                previousTotal = 0;
            }
        });
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The chosen contact goes to the model of whichever back end flag is set; the
                // account and opportunity already selected are left as they are.
                if (fromDynmaics) {
                    mDynamicsModel.setSelectedContactId(crmContacts.get(position).getContactid());
                    mDynamicsModel.setSelectedContactName(crmContacts.get(position).getContactname());
                    tvMSContact.setText(crmContacts.get(position).getContactname());
                }
                if (fromSalesforce) {
                    mSalesforceModel.setSelectedContactId(crmContacts.get(position).getContactid());
                    mSalesforceModel.setSelectedContactName(crmContacts.get(position).getContactname());
                    tvSFContact.setText(crmContacts.get(position).getContactname());
                }
                dialog1.dismiss();

            }
        });

        // Same paging rule as the accounts list, fetching the next page of contacts for the
        // selected Salesforce account from offset previousTotal.
        lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (fromSalesforce) {
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                                currentPage++;
                            }
                        }
                        if (!loading && (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem)) {
                            sfContactShareDAO.getContacts(mSalesforceModel.getSelectedAccountId(), previousTotal);
                            loading = true;

                        }
                    }
                }
            }
        });

    }

    @Override
    public void onContactShareDAOFetchError(String error) {
        Toast.makeText(mContext, "please check your internet connection and try again", Toast.LENGTH_LONG).show();
        dialog.dismiss();

    }

    @Override
    public void onDynamicsAuthenticateDAOFetchSuccess() {
        // Authentication only leads to the first page of accounts at offset 0; the accounts
        // callback shows the list.
        msAccountShareDAO.getAccounts(0);
    }

    @Override
    public void onDynamicsAuthenticateDAOFetchError() {
        // Re-enables the account button and dismisses the progress dialog shown when it was
        // clicked.
        metaBtnAccount.setEnabled(true);
        Toast.makeText(mContext, "please check your internet connection and try again", Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }

    @Override
    public void onOpportunityShareDAOFetchSuccess(
            List<CRMOpportunity> mCrmOpportunities, boolean isForReload) {
        // Same pattern as contacts: the first page builds a dialog with an "Add new opportunity"
        // row, and a reload appends names and restores the scroll position.
        if (!isForReload) {
            builder.setTitle("Opportunity");
            dialog.dismiss();

            metaBtnOpportunity.setEnabled(true);
            metaBtnContact.setEnabled(true);

            crmOpportunities = mCrmOpportunities;

            opportunityCrmAdapter = new OpportunityCrmAdapter(mContext, crmOpportunities);

            View viewOpp = LayoutInflater.from(mContext).inflate(R.layout.dialog_crm_list, null);
            lvOpp = (ListView) viewOpp.findViewById(R.id.custom_list);
            tvOpp = (TextView) viewOpp.findViewById(R.id.tv_add);
            tvOpp.setVisibility(View.VISIBLE);
            tvOpp.setText("Add new opportunity");
            lvOpp.setAdapter(opportunityCrmAdapter);

            builder.setView(viewOpp);

            dialog1 = builder.show();
        }
        if (isForReload) {

            currentPage = currentPage + 1;
            if (mCrmOpportunities.size() > 0) {
                for (int i = 0; i < mCrmOpportunities.size(); i++) {
                    CRMOpportunity crmOpportunity = new CRMOpportunity();
                    crmOpportunity.setOpportunityname(mCrmOpportunities.get(i).getOpportunityname());
                    crmOpportunities.add(crmOpportunity);
                }
                int currentPosition = lvOpp.getFirstVisiblePosition();
                opportunityCrmAdapter = new OpportunityCrmAdapter(mContext, crmOpportunities);

                lvOpp.setAdapter(opportunityCrmAdapter);
                lvOpp.setSelectionFromTop(currentPosition, 0);
            }
        }

        tvOpp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                metaBtnOpportunity.setEnabled(true);
                addNewOpportunitySetupViews();
            }
        });


        lvOpp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                metaBtnOpportunity.setEnabled(true);

                // Choosing an opportunity resets paging and stores its id and name in the current
                // back end's model.
                previousTotal = 0;
                if (fromDynmaics) {
                    tvMSOpp.setText(crmOpportunities.get(position)
                            .getOpportunityname());
                    mDynamicsModel.setSelectedOpportunityId(crmOpportunities.get(position).getOpportunityid());
                    mDynamicsModel.setSelectedOpportunityName(crmOpportunities.get(position).getOpportunityname());
                }

                if (fromSalesforce) {
                    tvSFOpp.setText(crmOpportunities.get(position)
                            .getOpportunityname());
                    mSalesforceModel.setSelectedOpportunityId(crmOpportunities.get(position).getOpportunityid());
                    mSalesforceModel.setSelectedOpportunityName(crmOpportunities.get(position).getOpportunityname());
                }
                dialog1.dismiss();
            }
        });

        dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                previousTotal = 0;
            }
        });

        // Same paging rule as the accounts list, fetching the next page of opportunities for the
        // selected Salesforce account.
        lvOpp.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (fromSalesforce) {
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                                currentPage++;
                            }
                        }
                        if (!loading && (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem)) {
                            sfOpportunityShareDAO.getOpportunity(mSalesforceModel.getSelectedAccountId(), previousTotal);
                            loading = true;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onOpportunityShareDAOFetchError(String error) {
        dialog.dismiss();
        Toast.makeText(mContext, "please check your internet connection and try again", Toast.LENGTH_LONG).show();

    }

    /**
     * Closes the opportunity list and opens the create form with the account name filled in; for
     * Dynamics the close date and stage rows are hidden, so only name and revenue are entered.
     */
    private void addNewOpportunitySetupViews() {

        dialog1.dismiss();
        builderOpp = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_opportunity, null);

        etAccountOpp = (EditText) view.findViewById(R.id.edt_account);

        etOpportunityOpp = (EditText) view.findViewById(R.id.edt_opportunity);
        etRevenueOpp = (EditText) view.findViewById(R.id.edt_revenue);
        etCloseDateOpp = (EditText) view.findViewById(R.id.edt_closedate);
        etSatgeOpp = (EditText) view.findViewById(R.id.edt_stage);
        btnDoneOpp = (Button) view.findViewById(R.id.btn_done_opp);
        Button btn_Cancel = (Button) view.findViewById(R.id.btn_cancel_opp);

        btn_Cancel.setOnClickListener((MetaScreenActivity) mContext);
        btnDoneOpp.setOnClickListener((MetaScreenActivity) mContext);

        if (fromDynmaics) {
            etAccountOpp.setText(mDynamicsModel.getSelectedAccountName());
            LinearLayout llClosedate = (LinearLayout) view.findViewById(R.id.ll_closedate);
            llClosedate.setVisibility(View.GONE);
            LinearLayout llStage = (LinearLayout) view.findViewById(R.id.ll_stage);
            llStage.setVisibility(View.GONE);
        }
        if (fromSalesforce) {
            etAccountOpp.setText(mSalesforceModel.getSelectedAccountName());
        }
        builderOpp.setView(view);
        dialogOpp = builderOpp.show();

        // Done is enabled only while the opportunity name has non-blank text: blank shows ic_done
        // and disables it, anything else shows ic_done_normal and enables it.
        etOpportunityOpp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String et_Text = etOpportunityOpp.getText().toString();
                if (et_Text.trim().isEmpty()) {
                    btnDoneOpp.setEnabled(false);
                    btnDoneOpp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                } else {
                    btnDoneOpp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_normal, 0, 0);
                    btnDoneOpp.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Close date and stage are filled through pickers opened on click, not by typing.
        etCloseDateOpp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();

            }
        });

        etSatgeOpp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectStage();


            }
        });
    }

    private void selectStage() {
        // Only requests the stages; the picker opens in onStageShareDAOFetchSuccess.
        salesforceStageDAO.getStage();
    }

    public void showDatePicker() {

        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (month > 10) {
                            stringBuilder.append("0" + month + "1");
                        } else
                            stringBuilder.append(month + 1);

                        stringBuilder.append("-");
                        stringBuilder.append(day);
                        stringBuilder.append("-");
                        stringBuilder.append(year);
                        stringBuilder.append(" ");
                        // The field gets year, the 1-based month and day joined by hyphens, with
                        // no zero padding and a trailing space; picking the third month's 7th day
                        // gives month 3 and day 7.
                        etCloseDateOpp.setText(new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(day).append(" "));

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Closes the contact list and opens the create-contact form with the account name filled in;
     * the department row is made visible only for Salesforce, the one back end whose request sends
     * it.
     */
    private void addNewContactSetupViews() {
        dialog1.dismiss();
        builderContact = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_contact, null);

        etAccountContact = (EditText) view.findViewById(R.id.edt_account);
        etFirstnameContact = (EditText) view.findViewById(R.id.edt_first_name);
        etLastnameContact = (EditText) view.findViewById(R.id.edt_last_name);
        etTitleContact = (EditText) view.findViewById(R.id.edt_title);
        etEmailContact = (EditText) view.findViewById(R.id.edt_email);
        etDepartmentContact = (EditText) view.findViewById(R.id.edt_department);
        btnDoneContact = (Button) view.findViewById(R.id.btn_done_conatct);
        Button btn_Cancel_contact = (Button) view.findViewById(R.id.btn_cancel_contact);
        btn_Cancel_contact.setOnClickListener((MetaScreenActivity) mContext);
        btnDoneContact.setOnClickListener((MetaScreenActivity) mContext);

        if (fromDynmaics)
            etAccountContact.setText(mDynamicsModel.getSelectedAccountName().toString());
        if (fromSalesforce) {
            etAccountContact.setText(mSalesforceModel.getSelectedAccountName());
            LinearLayout llDepartment = (LinearLayout) view.findViewById(R.id.ll_departmrnt);
            llDepartment.setVisibility(View.VISIBLE);
        }

        builderContact.setView(view);
        dialogContact = builderContact.show();

        // Done is enabled only while the last name has non-blank text, following the same icon
        // rule as the opportunity form.
        etLastnameContact.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String et_Text = etLastnameContact.getText().toString();
                if (et_Text.trim().isEmpty()) {
                    btnDoneContact.setEnabled(false);
                    btnDoneContact.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                } else {
                    btnDoneContact.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_normal, 0, 0);
                    btnDoneContact.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onDynamicsNewContactDAOFetchSuccess(String contactId, String contactName) {
        // A new contact becomes the selected Dynamics contact at once, and both the list and the
        // form are closed.
        mDynamicsModel.setSelectedContactId(contactId);
        mDynamicsModel.setSelectedContactName(contactName);
        tvMSContact.setText(contactName);
        dialog1.dismiss();
        dialogContact.dismiss();
    }

    @Override
    public void onDynamicsNewContactDAOFetchError(String Error) {
        // Shows the error text from the DAO and closes the form, so the typed details are lost.
        Toast.makeText(mContext, Error, Toast.LENGTH_LONG).show();
        dialogContact.dismiss();
    }

    @Override
    public void onDynamicsNewOpportunityDAOFetchSuccess(String opportunityId, String opportunityName) {
        // A new opportunity becomes the selected Dynamics opportunity and both dialogs are closed.
        tvMSOpp.setText(opportunityName);
        mDynamicsModel.setSelectedOpportunityId(opportunityId);
        mDynamicsModel.setSelectedOpportunityName(opportunityName);
        dialog1.dismiss();
        dialogOpp.dismiss();
    }

    @Override
    public void onDynamicsNewOpportunityDAOFetchError(String error) {
        // Closes the form without any message.
        dialogOpp.dismiss();
    }

    @Override
    public void onSalesforceAuthenticateDAOFetchSuccess() {

    }

    @Override
    public void onSalesforceAuthenticateDAOFetchError() {


    }

    @Override
    public void onChatterShareDAOFetchSuccess(final List<CRMGroup> mCrmGroups) {

        // Chatter groups come as one list with no paging; the "Create New" row opens the new-group
        // form.
        dialog.dismiss();
        btnChatter.setEnabled(true);
        builderGroup.setTitle("CHATTER Groups");
        ChatterGroupCRMAdapter mAdapter = new ChatterGroupCRMAdapter(mContext, mCrmGroups);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_crm_list, null);
        ListView lv = (ListView) view.findViewById(R.id.custom_list);
        TextView tv = (TextView) view.findViewById(R.id.tv_add);
        tv.setVisibility(View.VISIBLE);
        tv.setText("Create New");
        lv.setAdapter(mAdapter);
        builderGroup.setView(view);
        dialog1 = builderGroup.show();
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addNewChatterGroupSetupViews();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen group's name is shown and its id and name are stored in
                // SalesforceModel.
                txtGroup.setText(mCrmGroups.get(position).getgroupName());
                dialog1.dismiss();
                mSalesforceModel.setSelectedGroupId(mCrmGroups.get(position).getgroupId());
                mSalesforceModel.setSelectedGroupName(mCrmGroups.get(position).getgroupName());
            }
        });
    }

    @Override
    public void onChatterShareDAOFetchError(String error) {
        // Re-enables the group button so the fetch can be tried again.
        dialog.dismiss();
        btnChatter.setEnabled(true);
        Toast.makeText(mContext, "please check your internet connection and try again", Toast.LENGTH_LONG).show();
    }

    /**
     * Closes the group list and opens the new-group form, whose Done button is enabled only while
     * the name has non-blank text.
     */
    private void addNewChatterGroupSetupViews() {
        dialog1.dismiss();
        builderChatterGroup = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_new_chattergroup, null);

        etChatterGroup = (EditText) view.findViewById(R.id.edt_group);
        btnDoneGroup = (Button) view.findViewById(R.id.btn_done_group);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_group);
        btnCancel.setOnClickListener((MetaScreenActivity) mContext);
        btnDoneGroup.setOnClickListener((MetaScreenActivity) mContext);
        builderChatterGroup.setView(view);
        dialogGroup = builderChatterGroup.show();

        etChatterGroup.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String etText = etChatterGroup.getText().toString();
                if (etText.trim().isEmpty()) {
                    btnDoneGroup.setEnabled(false);
                    btnDoneGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                } else {
                    btnDoneGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_normal, 0, 0);
                    btnDoneGroup.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onSalesforceNewChatterGroupDAOFetchSuccess(String ChatterGroupId, String ChatterGroupName) {
        // The new group becomes the selected one in SalesforceModel; the list was closed when the
        // form opened, so only the form is dismissed.
        mSalesforceModel.setSelectedGroupId(ChatterGroupId);
        mSalesforceModel.setSelectedGroupName(ChatterGroupName);
        txtGroup.setText(ChatterGroupName);
        dialogGroup.dismiss();

    }

    @Override
    public void onSalesforceNewChatterGroupDAOFetchError(String error) {

    }

    @Override
    public void onSalesforceNewContactDAOFetchSuccess(String ContactId, String ContactName) {
        // A new Salesforce contact becomes the selected contact and both dialogs are closed.
        mSalesforceModel.setSelectedContactId(ContactId);
        mSalesforceModel.setSelectedContactName(ContactName);
        tvSFContact.setText(ContactName);
        dialog1.dismiss();
        dialogContact.dismiss();
    }

    @Override
    public void onSalesforceNewContactDAOFetchError(String error) {
        // Closes the form without any message.
        dialogContact.dismiss();

    }

    @Override
    public void onSalesforceNewOpportunityDAOFetchSuccess(String OpportunityId, String OpportunityName) {
        // A new Salesforce opportunity becomes the selected opportunity and both dialogs are
        // closed.
        tvSFOpp.setText(OpportunityName);
        mSalesforceModel.setSelectedOpportunityId(OpportunityId);
        mSalesforceModel.setSelectedOpportunityName(OpportunityName);
        dialog1.dismiss();
        dialogOpp.dismiss();
    }

    @Override
    public void onSalesforceNewOpportunityDAOFetchError(String error) {
        // Closes the form without any message.
        dialogOpp.dismiss();
    }


    @Override
    public void onStageShareDAOFetchSuccess(final List<CRMStage> mCrmStage) {

        // Shows the stages as a single-choice list; tapping one stores its name and writes it into
        // the stage field, which is what the opportunity request sends.
        OpportunityStageAdapter opportunityStageAdapter = new OpportunityStageAdapter(mContext, mCrmStage);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Pick a Stage");

        builder.setAdapter(opportunityStageAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedStage = mCrmStage.get(which).getStageName();
                etSatgeOpp.setText(selectedStage);
            }
        });

        builder.show();
    }

    @Override
    public void onStageShareDAOFetchError(String error) {

    }
}
