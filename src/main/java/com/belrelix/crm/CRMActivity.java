/*
 * Lets the user attach an insight, received in the launching intent, to a record in Dynamics or
 * Salesforce CRM and share it there. onCreate binds the views and reads the CRM choice and the
 * insight. It then creates a DAO for each operation of each CRM and registers this activity as the
 * listener of each one, so all network results come back through the callback methods here. The
 * user authenticates and picks an account, then optionally a contact, an opportunity or, for
 * Salesforce only, a Chatter group, each from a list dialog that can also create a new record.
 * Picks are kept in the DynamicsModel or SalesforceModel instance, and Share sends the stored ids.
 */
package com.belrelix.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.belrelix.dao.share.MSDynamicsAuthentication;
import com.belrelix.dao.share.NewChatterGroupDAO;
import com.belrelix.dao.share.NewContactDAO;
import com.belrelix.dao.share.NewOpportunityDAO;
import com.belrelix.dao.share.OpportunityShareDAO;
import com.belrelix.dao.share.SalesforceStageDAO;
import com.belrelix.dao.share.ShareDAOFactory;
import com.belrelix.dao.share.ShareToChatterGroupDAO;
import com.belrelix.dao.share.ShareToCrmDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CRMAccount;
import com.belrelix.domain.CRMContact;
import com.belrelix.domain.CRMGroup;
import com.belrelix.domain.CRMOpportunity;
import com.belrelix.domain.CRMStage;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Insight;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.xrm.sdk.Client.OrganizationServiceProxy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CRMActivity extends Activity implements View.OnClickListener, AccountShareDAO.AccountsShareDAOListener,
        OpportunityShareDAO.OpportunityShareDAOListener, ContactShareDAO.ContactShareDAOListener,
        AuthenticationDAO.DynamicsAuthenticateDAOListener, NewContactDAO.DynamicsNewContactDAOListener,
        NewOpportunityDAO.DynamicsNewOpportunityDAOListener, AuthenticationDAO.SalesforceAuthenticateDAOListener,
        ShareToCrmDAO.ShareDAOListener, NewContactDAO.SalesforceNewContactDAOListener,
        NewOpportunityDAO.SalesforceNewOpportunityDAOListener, ChatterShareDAO.ChattersShareDAOListener,
        ShareToChatterGroupDAO.ShareToGroupDAOListener, NewChatterGroupDAO.SalesforceNewChatterGroupDAOListener,
        SalesforceStageDAO.StageShareDAOListener {

    /**
     * Obtained through getInstance in onCreate. The selected ids and names stored here are what
     * the share calls send, and Cancel and a successful share clear them.
     */
    DynamicsModel mDynamicsModel;
    SalesforceModel mSalesforceModel;
    @Bind(R.id.ll_crm_popup)
    LinearLayout llCrm;
    @Bind(R.id.progress_bar_fullscreen)
    ProgressBar mProgressBarForCollections;
    @Bind(R.id.account_btn)
    Button btnAccount;
    @Bind(R.id.opp_btn)
    Button btnOpp;
    @Bind(R.id.conatct_btn)
    Button btnContact;
    @Bind(R.id.cancel_btn)
    Button btnCancel;
    @Bind(R.id.share_btn_crm)
    Button btnShare;
    @Bind(R.id.chatter_group_btn)
    Button btnChatter;
    @Bind(R.id.contact_txt)
    TextView txtContact;
    @Bind(R.id.opp_txt)
    TextView txtOpp;
    @Bind(R.id.account_txt)
    TextView txtAccount;
    @Bind(R.id.chatter_rl)
    RelativeLayout rlChatter;
    @Bind(R.id.chatter_group_txt)
    TextView txtGroup;

    /**
     * Only isAccountSelected is tested: it gates the contact and opportunity buttons. Picking an
     * account resets the other two flags, because those picks belonged to the previous account.
     */
    Boolean isContactSelected = false;
    Boolean isAccountSelected = false;
    Boolean isOppurtinitySelected = false;
    /**
     * These are static, so they keep their values across instances of this activity. onResume
     * reads them to decide which Salesforce fetch to start, and the account and group fetch
     * callbacks clear the click flags once their list arrives.
     */
    public static boolean authSuccsess = false;
    public static boolean isAccountButtonClicked = false;
    public static boolean isGroupButtonClicked = false;

    private AlertDialog.Builder builderContact, builderOpp, builderGroup, builderAccount;
    private AlertDialog.Builder buildermContact;
    private AlertDialog.Builder buildermOpportunity;
    private AlertDialog.Builder builderChatterGroup;
    /**
     * mDialog holds whichever list dialog (accounts, contacts, opportunities or groups) was shown
     * last. Paging callbacks, item clicks and the create forms all dismiss it or attach listeners
     * to it, so they act on the most recent list.
     */
    private AlertDialog mDialog, dialogContact, dialogGroup, dialogOpp;

    /**
     * These hold the list currently shown in each dialog. Later pages are appended to these same
     * lists and the adapter is rebuilt over them.
     */
    private AccountCrmAdapter accountCrmAdapter;
    private OpportunityCrmAdapter opportunityCrmAdapter;
    private ContactCrmAdapter contactCrmAdapter;

    private List<CRMAccount> crmAccountsList;
    private List<CRMOpportunity> crmOpportunities;
    private List<CRMContact> crmContacts;


    private OpportunityShareDAO dynamicsOpportunityShareDAO;
    private ContactShareDAO dynamicscontactShareDAO;

    private AccountShareDAO dynamicsAccountShareDAO;


    /**
     * Each DAO below is created in setlisteners with this activity as its listener, so its results
     * arrive in the matching callback method of this class.
     */
    private AuthenticationDAO dynamicsAuthenticationDAO = null;
    private AuthenticationDAO salesforceAuthenticationDAO = null;

    private NewContactDAO dynamicsNewContactDAO;
    private ShareToCrmDAO shareToDynamics;
    private NewOpportunityDAO dynamicsNewOpportunityDAO;

    private OpportunityShareDAO salesforceopportunityShareDAO;
    private ContactShareDAO salesforcecontactShareDAO;
    private AccountShareDAO salesforceAccountShareDAO;
    private ShareToCrmDAO shareToSalesforce;
    private NewContactDAO salesforceNewContactDAO;
    private NewOpportunityDAO salesforceNewOpportunityDAO;
    private ChatterShareDAO salesforceChatterShareDAO;
    private ShareToChatterGroupDAO shareToChatterGroupDAO;
    private NewChatterGroupDAO salesforceNewChatterGroupDAO;
    private SalesforceStageDAO salesforceStageDAO;
    private MSDynamicsAuthentication msDynamicsAuthentication;

    /**
     * WhichCRM holds the "CRM" intent extra, and every branch compares it with DYNAMICS or
     * SALESFORCE. onCreate assigns those two constants before getExtras and setlisteners run.
     */
    private String WhichCRM, DYNAMICS, SALESFORCE, data;

    private Context mContext;
    private int insightId;
    private String insightName, insightLink, insightDescription,
            insightAuthor, insightCategories, insightTags, insightDate, insightImagePath;
    private static AuthenticationContext mAuthContext;

    /**
     * These are the fields of whichever create form was built last. They are reassigned each time
     * a form is opened, and the request methods read them when Done is tapped.
     */
    private EditText etEmailContact, etFirstnameContact, etLastnameContact,
            etTitleContact, etDepartmentContact, etAccountContact;

    private EditText etOpportunityName, etRevenueOpp, etAccountOpp, etCloseDateOpp, etSatgeOpp;
    private EditText etChatterGroup;
    private Insight mInsight;
    private int mDay, mMonth, mYear, mHour, mMinute;

    private OrganizationServiceProxy mOrgService;
    private TextView tvOpp, tvContact, tvAccount;
    private Button btnDoneOpp, btnDoneContact, btnDoneGroup;
    private ListView lvAccount, lvContact, lvOpp;
    private String selectedStage;
    /**
     * Paging state for the Salesforce lists. previousTotal is both the number of rows already
     * loaded and the offset passed to the next fetch. loading stays true from a request until the
     * list is seen to have grown. visibleThreshold is how close to the end the user must scroll.
     * The account, contact and opportunity lists share these fields, which is why previousTotal is
     * set to 0 when a contact or opportunity list is opened and when an item is picked or a list
     * is cancelled.
     */
    private int visibleThreshold = 5;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;
    private View viewContact = null;
    private View viewAccount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.activity_crm);
        mContext = this;
        // Binding must happen before any @Bind field is used, such as btnShare just below.
        ButterKnife.bind(this);
        mDynamicsModel = DynamicsModel.getInstance();
        mSalesforceModel = SalesforceModel.getInstance();
        // Share stays disabled until an account is picked or Chatter groups arrive. The spinner
        // below stays hidden until a request starts.
        btnShare.setEnabled(false);
        btnAccount.setClickable(true);
        mProgressBarForCollections.setVisibility(View.GONE);
        builderAccount = new AlertDialog.Builder(this);
        buildermContact = new AlertDialog.Builder(this);
        buildermOpportunity = new AlertDialog.Builder(this);
        builderGroup = new AlertDialog.Builder(this);
        // This is created with the activity context, and onActivityResult hands it every result.
        msDynamicsAuthentication=new MSDynamicsAuthentication(mContext);

        int skinColor = ThemeUtils.getSkinColor(mContext, 0);
        llCrm.setBackgroundColor(skinColor);

        // These are assigned before setlisteners, which compares WhichCRM against them.
        DYNAMICS = "Dynamics";
        SALESFORCE = "Salesforce";



        // getExtras must run before setlisteners, because setlisteners reads WhichCRM to decide
        // whether the Chatter row is shown.
        getExtras();
        setlisteners();
    }

    private void setlisteners() {

        // Each DAO comes from ShareDAOFactory for its CRM, and this activity is registered as its
        // listener right after. The two CRM share DAOs, the Chatter-group share DAO and the
        // new-group DAO get the application context; the others get the activity.
        dynamicsAccountShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .MS_DYNAMICS, mContext).getAccountShareDAO();

        dynamicsAccountShareDAO.setAccountsShareDAOListener(this);

        dynamicsOpportunityShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .MS_DYNAMICS, mContext).getOpportunityShareDao();

        dynamicsOpportunityShareDAO.setOpportunityShareDAOListener(this);

        dynamicscontactShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .MS_DYNAMICS, mContext).getContactShareDAO();

        dynamicscontactShareDAO.setContactShareDAOListener(this);

        dynamicsAuthenticationDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .MS_DYNAMICS, mContext).authenticate();

        dynamicsAuthenticationDAO.setDynamicsAuthenticateDAOListener(this);

        dynamicsNewContactDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .MS_DYNAMICS, mContext).addNewContactDAO();

        dynamicsNewContactDAO.setDynamicsNewContactDAOListener(this);

        dynamicsNewOpportunityDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .MS_DYNAMICS, mContext).addNewOpportunityDAO();

        dynamicsNewOpportunityDAO.setDynamicsNewOpportunityDAOListener(this);

        shareToDynamics = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.MS_DYNAMICS,
                getApplicationContext()).shareToCrmDAO();

        shareToDynamics.setShareDAOListener(this);

        salesforceAuthenticationDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, mContext).authenticate();

        salesforceAuthenticationDAO.setSalesforceAuthenticateDAOListener(this);

        salesforceAccountShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, mContext).getAccountShareDAO();

        salesforceAccountShareDAO.setAccountsShareDAOListener(this);

        salesforceopportunityShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, mContext).getOpportunityShareDao();

        salesforceopportunityShareDAO.setOpportunityShareDAOListener(this);

        salesforcecontactShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, mContext).getContactShareDAO();

        salesforcecontactShareDAO.setContactShareDAOListener(this);

        shareToSalesforce = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE,
                getApplicationContext()).shareToCrmDAO();

        shareToSalesforce.setShareDAOListener(this);

        shareToChatterGroupDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE,
                getApplicationContext()).shareToChatterGroupDAO();

        shareToChatterGroupDAO.setShareToGroupDAOListener(this);

        salesforceNewChatterGroupDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, getApplicationContext()).addNewChatterGroup();

        salesforceNewChatterGroupDAO.setSalesforceNewChatterGroupDAOListener(this);

        salesforceStageDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, mContext).getStages();

        salesforceStageDAO.setStageShareDAOListener(this);

        salesforceNewContactDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, mContext).addNewContactDAO();

        salesforceNewContactDAO.setSalesforceNewContactDAOListener(this);


        salesforceNewOpportunityDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, mContext).addNewOpportunityDAO();

        salesforceNewOpportunityDAO.setSalesforceNewOpportunityDAOListener(this);


        salesforceChatterShareDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType
                .SALESFORCE, mContext).getChatterGroup();

        salesforceChatterShareDAO.setChattersShareDAOListener(this);

        // The Chatter row is shown only for Salesforce, and only when UserConfig reports the
        // Chatter feature as available.
        if (WhichCRM.equals(DYNAMICS)) {
            rlChatter.setVisibility(View.GONE);
        }
        if (WhichCRM.equals(SALESFORCE)) {
            if (!UserConfig.isSalesforceChatterFeatureAvaiable(mContext)) {
                rlChatter.setVisibility(View.GONE);
            }
        }

        // The main-screen buttons go to onClick. The Done and Cancel buttons of the create forms
        // are wired when those forms are built.
        btnAccount.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        btnOpp.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnChatter.setOnClickListener(this);
    }

    /**
     * Sends the current Dynamics selection; as for Salesforce, the share listener finishes on
     * success or reports the error.
     */
    private void sharetodynamics() {
        shareToDynamics.sharetoDynamics(insightName, insightLink, insightAuthor, insightDate,
                insightDescription, mInsight.getCategories(), mInsight.getTags(), insightId,
                mDynamicsModel.getSelectedAccountId(), mDynamicsModel
                        .getSelectedContactId(), mDynamicsModel.getSelectedOpportunityId());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Salesforce authentication success callback does nothing, so Salesforce fetches start
        // here when the activity resumes. If authSuccsess is set, the list the user last asked for
        // is requested: accounts at offset previousTotal, or Chatter groups. Otherwise the
        // buttons, click flags and spinner are reset so the user can try again.
        if (WhichCRM.equals(SALESFORCE)) {
            if (authSuccsess) {
                if (isAccountButtonClicked) {
                    salesforceAccountShareDAO.getAccounts(previousTotal);
                }
                if (isGroupButtonClicked) {
                    salesforceChatterShareDAO.getChatterGroups();
                }
            } else {
                btnAccount.setClickable(true);
                btnChatter.setEnabled(true);
                isAccountButtonClicked = false;
                isGroupButtonClicked = false;
                mProgressBarForCollections.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is passed on to msDynamicsAuthentication as it is; the request
        // code is not checked here.
        msDynamicsAuthentication.startActivityForResult(requestCode,resultCode,data);
    }

    /**
     * Builds a plain-text summary of the insight into data, one "Label\t:\tvalue" line per field.
     * Name, author, link and posted date are always included. Description is left out when it is
     * empty or the literal "null", and categories and tags are left out when getExtras left them
     * empty. For example, with no description and no tags the result is: name, author, link, a
     * blank line, categories, another blank line, then the posted date.
     */
    public void getdata() {

        String InsightName = "WinSight\t:\t" + insightName + "\n";
        String InsightDescription = "Description\t:\t" + insightDescription + "\n";
        String InsightAuthor = "Author\t:\t" + insightAuthor + "\n";
        String InsightLink = "Link\t:\t" + insightLink + "\n\n";
        String InsightTags = "Tags\t:\t" + insightTags + "\n";
        String InsightCatagories = "Categories\t:\t" + insightCategories + "\n";
        String InsightDate = "\nPosted date\t:\t" + insightDate;

        StringBuffer sb = new StringBuffer();
        sb.append(InsightName);
        if (!(insightDescription.equals("") || insightDescription.isEmpty()) && (!insightDescription.equals("null"))) {
            sb.append(InsightDescription);
        }
        sb.append(InsightAuthor);
        sb.append(InsightLink);
        if (!insightCategories.equals("")) {
            sb.append(InsightCatagories);
        }
        if (!insightTags.equals("")) {
            sb.append(InsightTags);
        }
        sb.append(InsightDate);
        data = sb.toString();
    }

    /**
     * The dialog opens on today's date. The chosen date goes into the close-date field as
     * year-month-day with a trailing space. One is added to the month because DatePicker months
     * start at 0, so picking the 5th of March writes "year-3-5 ".
     */
    public void showDatePicker() {

        // Calendar instance to get current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {

                        StringBuilder stringBuilder = new StringBuilder();
                        if (month > 10) {
                            stringBuilder.append("0" + month + "1");
                        } else {
                            stringBuilder.append(month + 1);
                        }
                        stringBuilder.append("-");
                        stringBuilder.append(day);
                        stringBuilder.append("-");
                        stringBuilder.append(year);
                        stringBuilder.append(" ");

                        // This text is sent as the close date by SalesforceAddNewOpportunity. The
                        // close-date row is hidden for Dynamics.
                        etCloseDateOpp.setText(year + "-" + (month + 1) + "-" + day + " ");
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void getExtras() {
        // Reads the CRM name and the Parcelable insight, and copies the insight's fields into the
        // insight* strings used by getdata and by the share calls.
        Intent intent = getIntent();

        if (intent != null) {
            WhichCRM = intent.getStringExtra("CRM");
            mInsight = intent.getExtras().getParcelable("Insight");
            // These empty strings are what getdata tests when deciding whether to leave out the
            // Categories and Tags lines.
            insightCategories = "";
            insightTags = "";

            insightName = mInsight.getTitle();
            insightId = mInsight.getId();
            // The link is built from the insight id and is sent with every share.
            insightLink = "https://map.example/map/map.php?id1=insight&id2=" + insightId;
            insightAuthor = mInsight.getAuthor().getName();
            insightDate = mInsight.getLatestVersionDate().toString();
            insightDescription = mInsight.getDescription();
            if (mInsight.getCategories().size() != 0) {
                ArrayList<String> categories = new ArrayList<>();
                for (int i = 0; i < mInsight.getCategories().size(); i++) {

                    categories.add(mInsight.getCategories().get(i).getName().toString());
                }
                // List.toString gives "[alpha, beta]" for two names, and removing the brackets
                // leaves "alpha, beta". Tags are joined the same way below.
                insightCategories = categories.toString().replace("[", "").replace("]", "");
            }
            if (mInsight.getTags().size() != 0) {
                ArrayList<String> tags = new ArrayList<>();
                for (int i = 0; i < mInsight.getTags().size(); i++) {
                    tags.add(mInsight.getTags().get(i).getText().toString());
                }
                insightTags = tags.toString().replace("[", "").replace("]", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_btn: {
                // Clicks on Account are ignored until the account list or an error arrives, so
                // repeated taps start only one authentication. For Dynamics the accounts are
                // fetched in onDynamicsAuthenticateDAOFetchSuccess. For Salesforce, onResume makes
                // the fetch once authSuccsess is set, and the flags set here tell it which list to
                // load.
                btnAccount.setClickable(false);
                isGroupButtonClicked = false;
                isAccountButtonClicked = true;
                mProgressBarForCollections.setVisibility(View.VISIBLE);
                if (WhichCRM.equals(DYNAMICS)) {
                    dynamicsAuthenticationDAO.DynamicsAuthenticate();
                }
                if (WhichCRM.equals(SALESFORCE)) {
                    salesforceAuthenticationDAO.SalesforceAuthenticate();
                }
                break;
            }
            case R.id.opp_btn: {

                // Opportunities belong to the selected account, so without an account only the
                // alert is shown. Both the opportunity and contact buttons stay blocked until the
                // list or an error arrives.
                if (isAccountSelected) {
                    btnOpp.setClickable(false);
                    btnContact.setClickable(false);
                    mProgressBarForCollections.setVisibility(View.VISIBLE);
                    // Dynamics always fetches from offset 0. Salesforce uses previousTotal, set to
                    // 0 here: a late page of the account list may have raised it after the pick.
                    previousTotal = 0;
                    if (WhichCRM.equals(DYNAMICS)) {
                        dynamicsOpportunityShareDAO.getOpportunity(mDynamicsModel.getSelectedAccountId(), 0);

                    }
                    if (WhichCRM.equals(SALESFORCE)) {
                        salesforceopportunityShareDAO.getOpportunity(mSalesforceModel.getSelectedAccountId(), previousTotal);
                    }
                } else {
                    ShowSelectAccountAlert();
                }
                break;
            }
            // Works the same way as opportunities: the offset is reset, and both buttons are
            // blocked until the contact list or an error arrives.
            case R.id.conatct_btn: {

                if (isAccountSelected) {
                    btnContact.setClickable(false);
                    btnOpp.setClickable(false);
                    mProgressBarForCollections.setVisibility(View.VISIBLE);
                    previousTotal = 0;
                    if (WhichCRM.equals(DYNAMICS)) {
                        dynamicscontactShareDAO.getContacts(mDynamicsModel.getSelectedAccountId(), 0);
                    }
                    if (WhichCRM.equals(SALESFORCE)) {
                        salesforcecontactShareDAO.getContacts(mSalesforceModel.getSelectedAccountId(), previousTotal);
                    }
                } else {
                    ShowSelectAccountAlert();
                }
                break;
            }
            case R.id.chatter_group_btn: {
                // Chatter groups exist only for Salesforce, since the row is hidden for Dynamics.
                // After authentication, onResume fetches the groups, and btnChatter stays disabled
                // until they or an error arrive.
                isGroupButtonClicked = true;
                isAccountButtonClicked = false;
                mProgressBarForCollections.setVisibility(View.VISIBLE);
                btnChatter.setEnabled(false);
                salesforceAuthenticationDAO.SalesforceAuthenticate();
                break;
            }

            case R.id.cancel_btn: {
                // Clears both selection models and the static auth flag, so the next launch starts
                // unauthenticated, then closes without sharing.
                mDynamicsModel.clearDynamicsModel();
                mSalesforceModel.clearSalesforceModel();
                authSuccsess = false;
                finish();
                break;
            }

            case R.id.share_btn_crm: {
                mProgressBarForCollections.setVisibility(View.VISIBLE);
                if (WhichCRM.equals(DYNAMICS)) {

                    sharetodynamics();

                }
                // For Salesforce, the CRM share and the Chatter-group share are independent. With
                // both an account and a group selected, two requests go out, and whichever success
                // callback runs first finishes the activity. With neither selected, nothing is
                // sent and the spinner is hidden again.
                if (WhichCRM.equals(SALESFORCE)) {

                    if (mSalesforceModel.getSelectedAccountId() != null) {

                        shareToSalesforce.sharetoSalesforce(insightName, insightLink, insightAuthor,
                                insightDate, insightDescription, mInsight.getCategories(), mInsight
                                        .getTags(), insightId, mSalesforceModel.getSelectedAccountId(),
                                mSalesforceModel.getSelectedContactId(), mSalesforceModel
                                        .SelectedOpportunityId);
                    }
                    if (mSalesforceModel.getSelectedGroupId() != null) {


                        shareToChatterGroupDAO.sharetoChatterGroup(insightName, insightLink, insightAuthor,
                                insightDate, insightDescription, mInsight.getCategories(), mInsight
                                        .getTags(), insightId, mSalesforceModel.getSelectedGroupId(),
                                mSalesforceModel.getSelectedGroupName());

                    }
                    if (mSalesforceModel.getSelectedAccountId() == null && mSalesforceModel.getSelectedGroupId() == null) {
                        mProgressBarForCollections.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // The remaining cases are the Done and Cancel buttons of the create forms, which use
            // this activity as their click listener.
            case R.id.btn_cancel_contact: {
                dialogContact.dismiss();

                break;
            }
            case R.id.btn_done_conatct: {
                // Done is disabled and given the ic_done icon, the look the text watcher uses for
                // a blank field, so another tap cannot send a second request while this one is
                // pending. The group and opportunity Done buttons below work the same way.
                btnDoneContact.setEnabled(false);
                btnDoneContact.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                addnewcontactrequest();

                break;

            }
            case R.id.btn_cancel_group: {
                dialogGroup.dismiss();

                break;
            }
            case R.id.btn_done_group: {
                btnDoneGroup.setEnabled(false);
                btnDoneGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                addNewGroupRequest();
                break;
            }
            case R.id.btn_cancel_opp: {
                dialogOpp.dismiss();
                break;
            }
            case R.id.btn_done_opp: {
                btnDoneOpp.setEnabled(false);
                btnDoneOpp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                addNewOpportunityRequest();
                break;
            }
        }
    }

    private void addNewGroupRequest() {
        // The name is sent as typed; the text watcher only enabled Done once the name had
        // non-blank text.
        salesforceNewChatterGroupDAO.SalesforceAddNewChatterGroup(etChatterGroup.getText().toString());

    }

    /**
     * A modal notice with a single OK button that simply closes it. Because it is not cancelable,
     * Back does not dismiss it.
     */
    private void ShowSelectAccountAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Please Select an Account")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Blank or whitespace-only revenue is sent as null. Otherwise the raw text is parsed, so
     * "1500.50" becomes BigDecimal 1500.50. Text that is not a plain decimal shows a message, sends
     * nothing and makes Done usable again.
     */
    private void addNewOpportunityRequest() {
        BigDecimal strRate;
        if (etRevenueOpp.getText().toString().trim().isEmpty()) {
            strRate = null;
        } else {
            try {
                strRate = new BigDecimal(etRevenueOpp.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter a valid revenue", Toast.LENGTH_LONG).show();
                btnDoneOpp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_normal, 0, 0);
                btnDoneOpp.setEnabled(true);
                return;
            }
        }
        // Dynamics takes only the name, revenue and account, which is why its form hides the
        // close-date and stage rows. Salesforce also receives the stage and close-date text
        // exactly as shown in those fields.
        if (WhichCRM.equals(DYNAMICS)) {

            dynamicsNewOpportunityDAO.DynamicsAddNewOpportunity(etOpportunityName.getText().toString(), strRate, mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedAccountName());

        }
        if (WhichCRM.equals(SALESFORCE)) {

            salesforceNewOpportunityDAO.SalesforceAddNewOpportunity(etOpportunityName.getText().toString(), strRate, etSatgeOpp.getText().toString(), etCloseDateOpp.getText().toString(), mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedAccountName());
        }


    }

    /**
     * Both CRMs receive first name, last name, title and email along with the selected account.
     * Only Salesforce also receives the department, and its form is the only one that shows that
     * row. All values are sent as typed, without trimming.
     */
    private void addnewcontactrequest() {
        if (WhichCRM.equals(DYNAMICS)) {

            dynamicsNewContactDAO.DynamicsAddNewContact(etFirstnameContact.getText().toString(), etLastnameContact.getText().toString(), etTitleContact.getText()
                    .toString(), etEmailContact.getText().toString(), mDynamicsModel.getSelectedAccountId(), mDynamicsModel.getSelectedAccountName());
        }
        if (WhichCRM.equals(SALESFORCE)) {

            salesforceNewContactDAO.SalesforceAddNewContact(etFirstnameContact.getText().toString(), etLastnameContact.getText().toString(),
                    etTitleContact.getText().toString(), etDepartmentContact.getText().toString(), etEmailContact.getText().toString(), mSalesforceModel.getSelectedAccountId(), mSalesforceModel.getSelectedAccountName());

        }
    }

    /**
     * Handles both the first page of accounts and later pages. When isForReload is false, it
     * builds a new list dialog, stores the list and shows it in mDialog. When it is true, it
     * appends the page to crmAccountsList, rebuilds the adapter and keeps the user's place. The
     * item, scroll and cancel listeners are attached on every call and replace the previous ones.
     */
    @Override
    public void onAccountsShareDAOFetchSuccess(List<CRMAccount> mCrmAccounts, boolean isForReload) {

        // The static flag is cleared so that a later onResume does not fetch the accounts again.
        isAccountButtonClicked = false;
        if (!isForReload) {
            viewAccount = LayoutInflater.from(mContext).inflate(R.layout.dialog_crm_list, null);
            lvAccount = (ListView) viewAccount.findViewById(R.id.custom_list);
            tvAccount = (TextView) viewAccount.findViewById(R.id.tv_add);
            builderAccount.setTitle("Account");
            mProgressBarForCollections.setVisibility(View.GONE);
            btnAccount.setClickable(true);
            crmAccountsList = mCrmAccounts;
            accountCrmAdapter = new AccountCrmAdapter(mContext, crmAccountsList);
            // The add-new row is hidden because accounts cannot be created from this screen.
            tvAccount.setVisibility(View.GONE);
            lvAccount.setAdapter(accountCrmAdapter);
            builderAccount.setView(viewAccount);
            mDialog = builderAccount.show();
        }
        if (isForReload) {

            currentPage++;
            if (mCrmAccounts.size() > 0) {
                for (int i = 0; i < mCrmAccounts.size(); i++) {
                    // Each row is copied into a new CRMAccount that carries only the name and id.
                    CRMAccount crmAccount = new CRMAccount();
                    crmAccount.setAccountname(mCrmAccounts.get(i).getAccountname());
                    crmAccount.setAccountid(mCrmAccounts.get(i).getAccountid());
                    crmAccountsList.add(crmAccount);
                }
                // setAdapter resets the scroll position, so the first visible row is saved before
                // it and restored after it.
                int currentPosition = lvAccount.getFirstVisiblePosition();
                accountCrmAdapter = new AccountCrmAdapter(mContext, crmAccountsList);
                lvAccount.setAdapter(accountCrmAdapter);
                lvAccount.setSelectionFromTop(currentPosition, 0);
            }
        }
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

                // Picking an account replaces any earlier choice. The contact and opportunity
                // labels and flags are cleared, the id and name go to the active CRM's model,
                // Share and the dependent buttons are enabled, and the paging offset is reset.
                txtOpp.setText(null);
                txtContact.setText(null);
                txtAccount.setText(crmAccountsList.get(which).getAccountname());
                btnShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_share_normal, 0, 0);
                isAccountSelected = true;
                isContactSelected = false;
                isOppurtinitySelected = false;
                if (WhichCRM.equals(DYNAMICS)) {

                    mDynamicsModel.setSelectedAccountId(crmAccountsList.get(which).getAccountid());
                    mDynamicsModel.setSelectedAccountName(crmAccountsList.get(which).getAccountname());
                }
                if (WhichCRM.equals(SALESFORCE)) {

                    mSalesforceModel.setSelectedAccountId(crmAccountsList.get(which).getAccountid());
                    mSalesforceModel.setSelectedAccountName(crmAccountsList.get(which).getAccountname());
                }
                btnShare.setEnabled(true);
                btnOpp.setClickable(true);
                btnContact.setClickable(true);
                previousTotal = 0;
                mDialog.dismiss();
            }

        });
        lvAccount.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only Salesforce loads more pages. Example: after a first page of 20 rows,
                // loading is true and previousTotal is 0. When the last row comes on screen, 20 >
                // 0, so loading becomes false and previousTotal becomes 20. If 20 minus the
                // visible count is at most the first visible index plus 5, the next page is
                // requested at offset 20 and loading goes back to true. A page that adds no rows
                // leaves the total equal to previousTotal, so loading stays true and no further
                // request is made.
                if (WhichCRM.equals(SALESFORCE)) {

                    int lastInScreen = firstVisibleItem + visibleItemCount;

                    //is the bottom item visible & not loading more already ? Load more!
                    if (lastInScreen == totalItemCount) {

                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                                currentPage++;
                            }
                        }

                        if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {

                            salesforceAccountShareDAO.getAccounts(previousTotal);
                            loading = true;
                        }
                    }
                }
            }
        });
        // Cancelling the list resets the offset so that the next list starts from row 0.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                previousTotal = 0;
            }
        });
    }

    @Override
    public void onAccountsShareDAOFetchError(String error) {
        // Re-enables Account and clears the click flag so that onResume will not retry; the user
        // has to tap again.
        btnAccount.setClickable(true);
        isAccountButtonClicked = false;
        mProgressBarForCollections.setVisibility(View.GONE);
        Toast.makeText(this, "Please check your internet connection or try again later ", Toast.LENGTH_LONG).show();
    }


    /**
     * Handles the first page and later pages the same way as the account list. The opportunity
     * list also has an add-new row that opens the create form.
     */
    @Override
    public void onOpportunityShareDAOFetchSuccess(List<CRMOpportunity> mCrmOpportunities, boolean isForReload) {

        if (!isForReload) {
            buildermOpportunity.setTitle("Opportunity");
            mProgressBarForCollections.setVisibility(View.GONE);
            btnOpp.setClickable(true);
            btnContact.setClickable(true);
            crmOpportunities = mCrmOpportunities;

            ArrayList<String> items = new ArrayList<String>();
            for (int i = 0; i < crmOpportunities.size(); i++) {
                items.add(crmOpportunities.get(i).getOpportunityname());
            }
            opportunityCrmAdapter = new OpportunityCrmAdapter(mContext, crmOpportunities);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_crm_list, null);
            lvOpp = (ListView) view.findViewById(R.id.custom_list);
            tvOpp = (TextView) view.findViewById(R.id.tv_add);
            tvOpp.setVisibility(View.VISIBLE);
            tvOpp.setText("Add new opportunity");
            lvOpp.setAdapter(opportunityCrmAdapter);
            buildermOpportunity.setView(view);
            mDialog = buildermOpportunity.show();
        }
        if (isForReload) {

            currentPage++;
            // An empty page leaves the list and adapter unchanged, although currentPage still
            // advances.
            if (mCrmOpportunities.size() > 0) {
                for (int i = 0; i < mCrmOpportunities.size(); i++) {
                    CRMOpportunity crmOpportunity = new CRMOpportunity();
                    crmOpportunity.setOpportunityname(mCrmOpportunities.get(i).getOpportunityname());
                    crmOpportunity.setOpportunityid(mCrmOpportunities.get(i).getOpportunityid());
                    crmOpportunities.add(crmOpportunity);
                }
                int currentPosition = lvOpp.getFirstVisiblePosition();
                opportunityCrmAdapter = new OpportunityCrmAdapter(mContext, crmOpportunities);
                lvOpp.setAdapter(opportunityCrmAdapter);
                lvOpp.setSelectionFromTop(currentPosition, 0);
            }

        }
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                previousTotal = 0;
            }
        });
        // Resets the offset and switches to the create-opportunity form, which dismisses this list
        // first.
        tvOpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousTotal = 0;
                addNewOpportunitySetupViews();

            }
        });
        lvOpp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Shows the picked opportunity, records it in the active CRM's model and closes
                // the list.
                txtOpp.setText(crmOpportunities.get(position).getOpportunityname());
                previousTotal = 0;
                isOppurtinitySelected = true;
                mDialog.dismiss();

                if (WhichCRM.equals(DYNAMICS)) {

                    mDynamicsModel.setSelectedOpportunityId(crmOpportunities.get(position).getOpportunityid());
                    mDynamicsModel.setSelectedOpportunityName(crmOpportunities.get(position).getOpportunityname());

                }
                if (WhichCRM.equals(SALESFORCE)) {

                    mSalesforceModel.setSelectedOpportunityId(crmOpportunities.get(position).getOpportunityid());
                    mSalesforceModel.setSelectedOpportunityName(crmOpportunities.get(position).getOpportunityname());

                }
            }
        });
        lvOpp.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Uses the same paging as the account list, requesting more opportunities for the
                // selected account at offset previousTotal.
                if (WhichCRM.equals(SALESFORCE)) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;

                    if (lastInScreen == totalItemCount) {

                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                                currentPage++;
                            }
                        }

                        if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {

                            salesforceopportunityShareDAO.getOpportunity(mSalesforceModel.getSelectedAccountId(), previousTotal);
                            loading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the opportunity list with the create form, with the selected account name filled
     * in. For Dynamics the close-date and stage rows are hidden. For Salesforce the close date
     * comes from showDatePicker and the stage from the fetched stage list. Done is enabled only
     * while the name has non-blank text.
     */
    private void addNewOpportunitySetupViews() {
        mDialog.dismiss();
        builderOpp = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_opportunity, null);
        etAccountOpp = (EditText) view.findViewById(R.id.edt_account);
        etOpportunityName = (EditText) view.findViewById(R.id.edt_opportunity);
        etRevenueOpp = (EditText) view.findViewById(R.id.edt_revenue);
        etCloseDateOpp = (EditText) view.findViewById(R.id.edt_closedate);
        etSatgeOpp = (EditText) view.findViewById(R.id.edt_stage);
        btnDoneOpp = (Button) view.findViewById(R.id.btn_done_opp);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_opp);
        btnCancel.setOnClickListener(this);
        btnDoneOpp.setOnClickListener(this);
        if (WhichCRM.equals(DYNAMICS)) {
            etAccountOpp.setText(mDynamicsModel.getSelectedAccountName());
            LinearLayout llClosedate = (LinearLayout) view.findViewById(R.id.ll_closedate);
            llClosedate.setVisibility(View.GONE);
            LinearLayout llStage = (LinearLayout) view.findViewById(R.id.ll_stage);
            llStage.setVisibility(View.GONE);
        }

        if (WhichCRM.equals(SALESFORCE)) {
            etAccountOpp.setText(mSalesforceModel.getSelectedAccountName());
        }
        builderOpp.setView(view);
        dialogOpp = builderOpp.show();

        etOpportunityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etText = etOpportunityName.getText().toString();

                if (etText.trim().isEmpty()) {
                    btnDoneOpp.setEnabled(false);
                    btnDoneOpp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                } else {
                    btnDoneOpp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_normal, 0, 0);
                    btnDoneOpp.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etCloseDateOpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();

            }
        });
        etSatgeOpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStage();
            }
        });

    }

    /**
     * Only starts the fetch. onStageShareDAOFetchSuccess shows the picker when the stages arrive.
     */
    private void selectStage() {

        salesforceStageDAO.getStage();

    }

    @Override
    public void onOpportunityShareDAOFetchError(String error) {
        // Restores the two buttons that the opportunity click blocked.
        mProgressBarForCollections.setVisibility(View.GONE);
        btnOpp.setClickable(true);
        btnContact.setClickable(true);

        Toast.makeText(this, "Some Error, Please Try Again ", Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the same paging scheme as the account list, with the steps in a different order. On the
     * first page the dialog is shown only at the end, after the listeners are attached. On a later
     * page, the cancel listener goes to the contact dialog that is already open in mDialog.
     */
    @Override
    public void onContactShareDAOFetchSuccess(List<CRMContact> mCrmContacts, boolean isForReload) {

        if (!isForReload) {
            viewContact = LayoutInflater.from(mContext).inflate(R.layout.dialog_crm_list, null);
            lvContact = (ListView) viewContact.findViewById(R.id.custom_list);
            tvContact = (TextView) viewContact.findViewById(R.id.tv_add);
            buildermContact.setTitle("Contact");
            mProgressBarForCollections.setVisibility(View.GONE);
            btnContact.setClickable(true);
            btnOpp.setClickable(true);
            crmContacts = mCrmContacts;

            contactCrmAdapter = new ContactCrmAdapter(mContext, crmContacts);
            tvContact.setVisibility(View.VISIBLE);
            tvContact.setText("Add new contact");
            lvContact.setAdapter(contactCrmAdapter);
        }
        if (isForReload) {

            currentPage++;
            if (mCrmContacts.size() > 0) {
                for (int i = 0; i < mCrmContacts.size(); i++) {
                    CRMContact crmContact = new CRMContact();
                    crmContact.setContactname(mCrmContacts.get(i).getContactname());
                    crmContact.setContactid(mCrmContacts.get(i).getContactid());
                    crmContacts.add(crmContact);
                }
                int currentPosition = lvContact.getFirstVisiblePosition();
                contactCrmAdapter = new ContactCrmAdapter(mContext, crmContacts);
                lvContact.setAdapter(contactCrmAdapter);
                lvContact.setSelectionFromTop(currentPosition, 0);
            }

        }
        // Resets the offset before switching to the create-contact form.
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                previousTotal = 0;
                addNewContactSetupViews();
            }
        });
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Shows the picked contact, records it in the active CRM's model and closes the
                // list.
                txtContact.setText(crmContacts.get(position).getContactname());
                isContactSelected = true;
                previousTotal = 0;
                mDialog.dismiss();
                if (WhichCRM.equals(SALESFORCE)) {
                    mSalesforceModel.setSelectedContactId(crmContacts.get(position).getContactid());
                    mSalesforceModel.setSelectedContactName(crmContacts.get(position).getContactname());

                }
                if (WhichCRM.equals(DYNAMICS)) {

                    mDynamicsModel.setSelectedContactId(crmContacts.get(position).getContactid());
                    mDynamicsModel.setSelectedContactName(crmContacts.get(position).getContactname());
                }
            }
        });


        lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // Uses the same paging as the account list, fetching more contacts for the
                // selected account at offset previousTotal.
                if (WhichCRM.equals(SALESFORCE)) {

                    int lastInScreen = firstVisibleItem + visibleItemCount;

                    //is the bottom item visible & not loading more already ? Load more!
                    if (lastInScreen == totalItemCount) {

                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                                currentPage++;
                            }
                        }

                        if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {

                            salesforcecontactShareDAO.getContacts(mSalesforceModel.getSelectedAccountId(), previousTotal);
                            loading = true;
                        }
                    }
                }
            }
        });
        // mDialog must be assigned here, before the cancel listener below uses it.
        if (!isForReload) {
            buildermContact.setView(viewContact);
            mDialog = buildermContact.show();
        }
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                previousTotal = 0;

            }
        });
    }

    /**
     * Replaces the contact list with the create form, with the selected account name filled in.
     * The department row is made visible only for Salesforce, the only request that sends it. Done
     * is enabled only while the last name has non-blank text.
     */
    private void addNewContactSetupViews() {
        mDialog.dismiss();
        builderContact = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_contact, null);
        etAccountContact = (EditText) view.findViewById(R.id.edt_account);
        etFirstnameContact = (EditText) view.findViewById(R.id.edt_first_name);
        etLastnameContact = (EditText) view.findViewById(R.id.edt_last_name);
        etTitleContact = (EditText) view.findViewById(R.id.edt_title);
        etEmailContact = (EditText) view.findViewById(R.id.edt_email);
        etDepartmentContact = (EditText) view.findViewById(R.id.edt_department);
        btnDoneContact = (Button) view.findViewById(R.id.btn_done_conatct);
        Button btnCancelContact = (Button) view.findViewById(R.id.btn_cancel_contact);
        btnCancelContact.setOnClickListener(this);
        btnDoneContact.setOnClickListener(this);

        if (WhichCRM.equals(DYNAMICS)) {

            etAccountContact.setText(mDynamicsModel.getSelectedAccountName().toString());
        }

        if (WhichCRM.equals(SALESFORCE)) {
            etAccountContact.setText(mSalesforceModel.getSelectedAccountName());

            LinearLayout rlDeaprtment = (LinearLayout) view.findViewById(R.id.ll_departmrnt);
            rlDeaprtment.setVisibility(View.VISIBLE);
        }


        builderContact.setView(view);
        dialogContact = builderContact.show();

        etLastnameContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etText = etLastnameContact.getText().toString();

                if (etText.trim().isEmpty()) {

                    btnDoneContact.setEnabled(false);
                    btnDoneContact.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done, 0, 0);
                } else {
                    btnDoneContact.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_normal, 0, 0);
                    btnDoneContact.setEnabled(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onContactShareDAOFetchError(String error) {
        // Restores the two buttons that the contact click blocked.
        mProgressBarForCollections.setVisibility(View.GONE);
        btnContact.setClickable(true);
        btnOpp.setClickable(true);
        Toast.makeText(this, "Please check your internet connection or try again later", Toast.LENGTH_LONG).show();
    }


    /**
     * Dynamics reports authentication through this callback, so the account fetch starts here at
     * offset previousTotal, and its result arrives in onAccountsShareDAOFetchSuccess. The contact
     * and opportunity clicks still check isAccountSelected.
     */
    @Override
    public void onDynamicsAuthenticateDAOFetchSuccess() {
        dynamicsAccountShareDAO.getAccounts(previousTotal);
        btnShare.setClickable(true);
        btnOpp.setClickable(true);
        btnContact.setClickable(true);
        btnAccount.setClickable(true);
    }

    @Override
    public void onDynamicsAuthenticateDAOFetchError() {

        // A failure ends this screen: the dialog cannot be cancelled, and its OK button closes the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Couldn't connect to Dynamics CRM")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        finish();
                    }
                });
        builder.show();

        mProgressBarForCollections.setVisibility(View.GONE);
    }


    @Override
    public void onDynamicsNewContactDAOFetchSuccess(String contactId, String contactName) {
        // The created contact becomes the selection, as if it had been picked from the list, and
        // both the list and the form are dismissed.
        mDynamicsModel.setSelectedContactId(contactId);
        mDynamicsModel.setSelectedContactName(contactName);
        txtContact.setText(contactName);
        isContactSelected = true;
        mDialog.dismiss();
        dialogContact.dismiss();
    }

    @Override
    public void onDynamicsNewContactDAOFetchError(String Error) {
        // On failure only the form closes; no message is shown and the current selection is
        // unchanged.
        dialogContact.dismiss();
    }

    @Override
    public void onDynamicsNewOpportunityDAOFetchSuccess(String opportunityId, String opportunityName) {
        // The created opportunity becomes the selection, and both the list and the form are
        // dismissed.
        txtOpp.setText(opportunityName);
        mDynamicsModel.setSelectedOpportunityId(opportunityId);
        mDynamicsModel.setSelectedOpportunityName(opportunityName);
        isOppurtinitySelected = true;
        mDialog.dismiss();
        dialogOpp.dismiss();
    }

    @Override
    public void onDynamicsNewOpportunityDAOFetchError(String error) {
        dialogOpp.dismiss();
    }

    /**
     * Both Salesforce authentication callbacks are empty; onResume decides whether to fetch based
     * on authSuccsess.
     */
    @Override
    public void onSalesforceAuthenticateDAOFetchSuccess() {
    }

    @Override
    public void onSalesforceAuthenticateDAOFetchError() {

    }

    @Override
    public void onShareDAOFetchSuccess(String msg) {

        // Clears both models and finishes. This callback serves the Dynamics share and the
        // Salesforce CRM share.
        mProgressBarForCollections.setVisibility(View.GONE);
        mDynamicsModel.clearDynamicsModel();
        mSalesforceModel.clearSalesforceModel();
        finish();
    }

    @Override
    public void onShareDAOFetchError(String error) {
        // The selection is kept, so the user can tap Share again.
        mProgressBarForCollections.setVisibility(View.GONE);
        Toast.makeText(this, "Please check your internet connection or try again later ", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSalesforceNewContactDAOFetchSuccess(String contactId, String contactName) {

        // The created Salesforce contact becomes the selection, and both the list and the form are
        // dismissed.
        mSalesforceModel.setSelectedContactId(contactId);
        mSalesforceModel.setSelectedContactName(contactName);
        txtContact.setText(contactName);
        isContactSelected = true;
        mDialog.dismiss();
        dialogContact.dismiss();
    }

    @Override
    public void onSalesforceNewContactDAOFetchError(String error) {
        dialogContact.dismiss();
    }

    @Override
    public void onSalesforceNewOpportunityDAOFetchSuccess(String opportunityId, String
            opportunityName) {
        // The created Salesforce opportunity becomes the selection, and both the list and the form
        // are dismissed.
        txtOpp.setText(opportunityName);
        mSalesforceModel.setSelectedOpportunityId(opportunityId);
        mSalesforceModel.setSelectedOpportunityName(opportunityName);
        isOppurtinitySelected = true;
        mDialog.dismiss();
        dialogOpp.dismiss();
    }

    @Override
    public void onSalesforceNewOpportunityDAOFetchError(String error) {
        dialogOpp.dismiss();
    }

    @Override
    public void onChatterShareDAOFetchSuccess(final List<CRMGroup> mCrmGroups) {

        // Clears the static flag so onResume does not fetch the groups again, then shows all
        // groups in a new dialog with a Create New row. Share is enabled as soon as the groups
        // arrive, and picking a group stores it in the Salesforce model.
        isGroupButtonClicked = false;

        mProgressBarForCollections.setVisibility(View.GONE);
        btnChatter.setEnabled(true);
        builderGroup.setTitle("CHATTER Groups");
        btnShare.setEnabled(true);
        final ChatterGroupCRMAdapter mAdapter = new ChatterGroupCRMAdapter(mContext, mCrmGroups);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_crm_list, null);
        ListView lv = (ListView) view.findViewById(R.id.custom_list);
        TextView tv = (TextView) view.findViewById(R.id.tv_add);
        tv.setVisibility(View.VISIBLE);
        tv.setText("Create New");
        lv.setAdapter(mAdapter);
        builderGroup.setView(view);
        mDialog = builderGroup.show();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewChatterGroupSetupViews();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txtGroup.setText(mCrmGroups.get(position).getgroupName());
                mDialog.dismiss();
                if (WhichCRM.equals(SALESFORCE)) {
                    mSalesforceModel.setSelectedGroupId(mCrmGroups.get(position).getgroupId());
                    mSalesforceModel.setSelectedGroupName(mCrmGroups.get(position).getgroupName());

                }
                btnShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_share_normal, 0, 0);
                btnShare.setEnabled(true);


            }
        });
    }


    @Override
    public void onChatterShareDAOFetchError(String error) {
        // Re-enables the Chatter button that the click disabled.
        btnChatter.setEnabled(true);
        mProgressBarForCollections.setVisibility(View.GONE);
        Toast.makeText(this, "Please check your internet connection or try again later", Toast.LENGTH_LONG).show();
    }


    /**
     * Replaces the group list with a one-field form. Done is enabled only while the name is
     * non-blank, and tapping it calls addNewGroupRequest.
     */
    private void addNewChatterGroupSetupViews() {
        mDialog.dismiss();
        builderChatterGroup = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_new_chattergroup, null);
        etChatterGroup = (EditText) view.findViewById(R.id.edt_group);
        btnDoneGroup = (Button) view.findViewById(R.id.btn_done_group);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_group);
        btnCancel.setOnClickListener(this);
        btnDoneGroup.setOnClickListener(this);
        builderChatterGroup.setView(view);
        dialogGroup = builderChatterGroup.show();

        etChatterGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onShareToGroupDAOFetchSuccess(String msg) {
        // Clears only the Salesforce model, then finishes.
        mProgressBarForCollections.setVisibility(View.GONE);
        mSalesforceModel.clearSalesforceModel();
        finish();
    }

    @Override
    public void onShareToGroupDAOFetchError(String error) {
        mProgressBarForCollections.setVisibility(View.GONE);
        Toast.makeText(this, "Please check your internet connection or try again later", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSalesforceNewChatterGroupDAOFetchSuccess(String chatterGroupId, String chatterGroupName) {
        // The created group becomes the selection and Share is enabled. The group list was already
        // dismissed when the form opened.
        mSalesforceModel.setSelectedGroupId(chatterGroupId);
        mSalesforceModel.setSelectedGroupName(chatterGroupName);
        txtGroup.setText(chatterGroupName);
        btnShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_share_normal, 0, 0);
        btnShare.setEnabled(true);
        dialogGroup.dismiss();
    }

    @Override
    public void onSalesforceNewChatterGroupDAOFetchError(String error) {
        // The form stays open after the message.
        Toast.makeText(this, "Please check your internet connection or try again later ", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStageShareDAOFetchSuccess(final List<CRMStage> mCrmStage) {

        // Shows the stages as a pick list. The tapped stage's name is copied into the stage field,
        // which addNewOpportunityRequest sends for Salesforce.
        OpportunityStageAdapter opportunityStageAdapter = new OpportunityStageAdapter(mContext, mCrmStage);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick a Stage");

        builder.setAdapter(opportunityStageAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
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
