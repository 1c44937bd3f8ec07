package com.belrelix.crm;

import static com.belrelix.consume.ConsumeJobsTest.alert;
import static com.belrelix.consume.ConsumeJobsTest.find;
import static com.belrelix.consume.ConsumeJobsTest.open;
import static com.belrelix.consume.ConsumeJobsTest.publishText;
import static com.belrelix.consume.ConsumeJobsTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrelix.consume.ConsumeActivity;
import com.belrelix.crm.salesforce.SalesforceLog;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.crm.DynamicsCrm;
import com.belrelix.stubs.crm.SalesforceStandIn;
import com.belrelix.winsight.R;
import com.salesforce.androidsdk.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Sharing to a CRM from the program's start: a signed-in user opens another user's insight from the main
 * screen, shares it to Salesforce or Dynamics, signs in through the stand-ins, picks the records,
 * and the note lands on the CRM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmJobsTest {

    /**
     * Runs before every test, so each one starts with its own running server; stop() pairs with it
     * after the test.
     */
    @Before
    public void start() throws Exception {
        AppRun.startServerWhenFree();
    }

    @After
    public void stop() {
        AppRun.stopServer();
    }

    /** The activity the app started last, created and resumed from its intent. */
    private static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent[] intent = new Intent[1];
        // A one-slot array holds the intent because the lambda may only capture effectively final
        // locals; await keeps polling AppRun.nextStarted until it returns an intent.
        AppRun.await("the start of " + type.getSimpleName(), () -> (intent[0] = AppRun.nextStarted()) != null);
        // Fails here if some other activity started first, instead of building the wrong type from
        // that intent.
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // The activity is built from that same intent, so whatever extras the app put on it reach
        // the activity under test.
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** Opens Ben's insight as Ann and picks sharing to the CRM from the share options. */
    private static ActivityController<CRMActivity> shareTo(int option) throws Exception {
        // The insight is published as "ben" and opened as ann, so the share starts from another
        // user's insight.
        publishText("ben", "Pricing objections", "Answer with value.");
        ConsumeActivity consume = open("ann@example.com", "ann-pass", "Pricing objections");
        consume.findViewById(R.id.btn_share).performClick();
        // option is the id of a row in the share dialog, such as R.id.ll_salesforce or
        // R.id.ll_dynamics.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return started(CRMActivity.class);
    }

    /** Signs in to Salesforce as the account or chatter button asks, and comes back to the CRM screen. */
    private static void signInToSalesforce(ActivityController<CRMActivity> crm, int button) {
        // button is the account or chatter group button, and tapping it is what starts the sign-in
        // screen.
        crm.get().findViewById(button).performClick();
        // The CRM screen is paused as it would be when the sign-in screen comes in front of it.
        crm.pause();
        ActivityController<SalesforceLog> log = started(SalesforceLog.class);
        LoginActivity login = AppRun.follow(LoginActivity.class);
        log.pause();
        // The login result goes back to the SalesforceLog screen while it is paused, because
        // Android delivers activity results before onResume.
        returnResult(log.get(), login);
        log.resume();
        // SalesforceLog must finish once it has the result; if it stays open, the sign-in did not
        // complete.
        assertTrue(log.get().isFinishing());
        // Resuming the CRM screen last lets it carry on from the button that was tapped, with the
        // user now signed in.
        crm.resume();
    }

    /** Waits for the list dialog with that title and taps the row showing the text (null: its "add new"). */
    private static void pick(String title, String row) {
        // Polls until the latest alert dialog is showing with exactly this title; contentEquals is
        // used because getTitle returns a CharSequence.
        AppRun.await(title, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.contentEquals(shadowOf(d).getTitle());
        });
        // A null row means the caller wants the list's add-new entry (R.id.tv_add) rather than an
        // existing record.
        if (row == null) {
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_add).performClick();
            return;
        }
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.custom_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, and find searches
            // that row's view tree for a TextView whose text is exactly row.
            View shown = list.getAdapter().getView(i, null, list);
            if (find(shown, v -> v instanceof TextView && row.contentEquals(((TextView) v).getText())) != null) {
                // The row's position is passed as both position and item id.
                list.performItemClick(shown, i, i);
                return;
            }
        }
        // The message names both the row and the dialog title, so a missing record is easy to
        // trace.
        throw new AssertionError("no row " + row + " in " + title);
    }

    private static SalesforceStandIn salesforce() {
        return SalesforceStandIn.mounted();
    }

    @Test
    public void sharesToSalesforceAccountAndContact() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_salesforce);
        signInToSalesforce(crm, R.id.account_btn);
        pick("Account", "Acme Logistics");
        // The picked account's name must show in account_txt before the contact list can be used.
        assertEquals("Acme Logistics", ((TextView) crm.get().findViewById(R.id.account_txt)).getText().toString());
        crm.get().findViewById(R.id.conatct_btn).performClick();
        pick("Contact", "Lee Brandt");

        crm.get().findViewById(R.id.share_btn_crm).performClick();
        // The share counts as done once CRMActivity finishes.
        AppRun.await("the share", crm.get()::isFinishing);
        // The contact's Id is found by last name, and its feed must then hold exactly one item
        // whose body begins with "WinSight : ", the insight's title and a newline.
        String contact = (String) salesforce().query("SELECT Id FROM Contact WHERE LastName = 'Brandt'").get(0).get("Id");
        List<Map<String, Object>> notes = salesforce().query("SELECT Body FROM FeedItem WHERE ParentId = '" + contact + "'");
        assertEquals(1, notes.size());
        assertTrue(notes.get(0).get("Body").toString().startsWith("WinSight : Pricing objections\n"));
    }

    @Test
    public void sharesToDynamicsOpportunity() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_dynamics);
        // Dynamics has no sign-in step here, so the account button is tapped straight away.
        crm.get().findViewById(R.id.account_btn).performClick();
        pick("Account", "Birch Medical");
        crm.get().findViewById(R.id.opp_btn).performClick();
        pick("Opportunity", "Clinic supplies 2025");

        crm.get().findViewById(R.id.share_btn_crm).performClick();
        AppRun.await("the share", crm.get()::isFinishing);
        List<JSONObject> notes = DynamicsCrm.mounted().records("new_winsightcallnote");
        assertEquals(1, notes.size());
        JSONObject note = notes.get(0).getJSONObject("attributes");
        assertEquals("Pricing objections", note.getString("new_winsighttitle"));
        assertEquals("c4e8f2a0-1b3d-4e5f-8a9b-6c7d8e9f0a03",
                note.getJSONObject("regardingobjectid").getJSONObject("reference").getString("id"));
    }

    @Test
    public void postsToChatterGroup() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_salesforce);
        signInToSalesforce(crm, R.id.chatter_group_btn);
        // The chatter button opens a list titled "CHATTER Groups", and the post is then looked for
        // on that group's feed.
        pick("CHATTER Groups", "Key Accounts");

        crm.get().findViewById(R.id.share_btn_crm).performClick();
        AppRun.await("the post", crm.get()::isFinishing);
        String group = (String) salesforce().query("SELECT Id FROM CollaborationGroup WHERE Name = 'Key Accounts'").get(0).get("Id");
        assertEquals(1, salesforce().query("SELECT Body FROM FeedItem WHERE ParentId = '" + group + "'").size());
    }

    /**
     * With the account picked, the share fails while the server is down and is reported; back
     * online, the user adds the contact and shares again.
     */
    private static void failThenRetryWithContact(ActivityController<CRMActivity> crm, String contact) {
        // AppRun.outage takes the server down, so the next share fails.
        AppRun.outage();
        crm.get().findViewById(R.id.share_btn_crm).performClick();
        // The toast text must match exactly, including its trailing space.
        AppRun.await("the error", () -> "Please check your internet connection or try again later ".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the screen stays open, so the user can change the picks and share
        // again.
        assertFalse(crm.get().isFinishing());
        // startServerWhenFree throws a checked exception, and it is wrapped here so the helper
        // needs no throws clause.
        try {
            AppRun.startServerWhenFree();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The contact is picked only after the failure, so the retry has to carry this new pick
        // and not the state of the first attempt.
        crm.get().findViewById(R.id.conatct_btn).performClick();
        pick("Contact", contact);
        crm.get().findViewById(R.id.share_btn_crm).performClick();
        AppRun.await("the share", crm.get()::isFinishing);
    }

    @Test
    public void dynamicsShareRetriedAfterAnErrorGoesToTheNewPick() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_dynamics);
        crm.get().findViewById(R.id.account_btn).performClick();
        pick("Account", "Birch Medical");
        failThenRetryWithContact(crm, "Farah Quinn");
        List<JSONObject> notes = DynamicsCrm.mounted().records("new_winsightcallnote");
        // Exactly one note shows the failed attempt left nothing behind, and the fixed id checks
        // that the note points at the record picked on the retry.
        assertEquals(1, notes.size());
        assertEquals("7a9d0c11-52e3-4f8a-b6c1-0d2e3f4a5b03", notes.get(0).getJSONObject("attributes")
                .getJSONObject("regardingobjectid").getJSONObject("reference").getString("id"));
    }

    @Test
    public void salesforceShareRetriedAfterAnErrorGoesToTheNewPick() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_salesforce);
        signInToSalesforce(crm, R.id.account_btn);
        pick("Account", "Birch Health");
        failThenRetryWithContact(crm, "Omar Haddad");
        String contact = (String) salesforce().query("SELECT Id FROM Contact WHERE LastName = 'Haddad'").get(0).get("Id");
        // One feed item on the new contact shows the retry went to the contact picked after the
        // outage.
        assertEquals(1, salesforce().query("SELECT Id FROM FeedItem WHERE ParentId = '" + contact + "'").size());
    }

    @Test
    public void withoutAccountShareIsOffAndOpportunityAsksForAccount() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_salesforce);
        // Share stays disabled until an account is picked, and the opportunity button shows the
        // "Please Select an Account" alert instead of a list.
        assertFalse(crm.get().findViewById(R.id.share_btn_crm).isEnabled());
        crm.get().findViewById(R.id.opp_btn).performClick();
        alert("Please Select an Account");
    }

    /** The dialog shown last, with a view of that id. */
    private static Dialog form(int id) {
        // A dialog only counts once it is showing and holds a view with this id, so some other
        // dialog that is still open does not match.
        AppRun.await("the form", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Signs in to Salesforce, picks the account and opens the form for a new record of the list behind the button. */
    private static Dialog newSalesforceRecordForm(ActivityController<CRMActivity> crm, String account, int button,
            String list, int done) {
        // The sign-in always goes through the account button whatever button is passed, because
        // the lists behind the other buttons need the account first.
        signInToSalesforce(crm, R.id.account_btn);
        pick("Account", account);
        crm.get().findViewById(button).performClick();
        // Passing null to pick taps the list's add-new entry, which opens the form for a new
        // record.
        pick(list, null);
        return form(done);
    }

    @Test
    public void newSalesforceOpportunityNeedsANameAndTakesStageDateAndRevenue() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_salesforce);
        // done is the form's done button id, and form() uses it to recognise the form dialog.
        Dialog form = newSalesforceRecordForm(crm, "Cobalt Retail", R.id.opp_btn, "Opportunity", R.id.btn_done_opp);
        ((EditText) form.findViewById(R.id.edt_opportunity)).setText(" ");
        // A name made only of whitespace keeps done disabled.
        assertFalse(form.findViewById(R.id.btn_done_opp).isEnabled());
        ((EditText) form.findViewById(R.id.edt_opportunity)).setText("Cobalt store pilot");
        ((EditText) form.findViewById(R.id.edt_revenue)).setText("1500");
        // Tapping the close date opens a DatePickerDialog, whose month argument is zero-based.
        form.findViewById(R.id.edt_closedate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2025, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.edt_stage).performClick();
        AppRun.await("the stages", () -> "Pick a Stage".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The first stage in the list is picked, and the created record's StageName, checked
        // below, is "Prospecting".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.findViewById(R.id.btn_done_opp).performClick();
        // Once done is tapped, the new opportunity becomes the current pick and its name shows in
        // opp_txt.
        AppRun.await("the new opportunity picked", () -> "Cobalt store pilot".contentEquals(
                ((TextView) crm.get().findViewById(R.id.opp_txt)).getText()));

        Map<String, Object> created = salesforce().query("SELECT Id, AccountId, StageName, CloseDate, Amount FROM Opportunity"
                + " WHERE Name = 'Cobalt store pilot'").get(0);
        assertEquals("Prospecting", created.get("StageName"));
        assertEquals(1500, ((Number) created.get("Amount")).intValue());
        crm.get().findViewById(R.id.share_btn_crm).performClick();
        AppRun.await("the share", crm.get()::isFinishing);
        // The share goes to the feed of the opportunity the form created.
        assertEquals(1, salesforce().query("SELECT Id FROM FeedItem WHERE ParentId = '" + created.get("Id") + "'").size());
    }

    @Test
    public void newSalesforceOpportunityWithALoneDotRevenueAsksForAValidOne() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_salesforce);
        Dialog form = newSalesforceRecordForm(crm, "Cobalt Retail", R.id.opp_btn, "Opportunity", R.id.btn_done_opp);
        ((EditText) form.findViewById(R.id.edt_opportunity)).setText("Cobalt store pilot");
        ((EditText) form.findViewById(R.id.edt_revenue)).setText(".");
        // A revenue of only "." has no digits, so tapping done must be refused.
        form.findViewById(R.id.btn_done_opp).performClick();

        // This is checked right after the click with no await, so the refusal happens during the
        // click itself.
        assertEquals("Please enter a valid revenue", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // Done stays enabled after the refusal, so the user can correct the revenue and try again.
        assertTrue(form.findViewById(R.id.btn_done_opp).isEnabled());
        assertFalse(crm.get().isFinishing());
    }

    @Test
    public void newSalesforceContactIsShownWithASpaceBetweenTheNames() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_salesforce);
        Dialog form = newSalesforceRecordForm(crm, "Acme Logistics", R.id.conatct_btn, "Contact", R.id.btn_done_conatct);
        ((EditText) form.findViewById(R.id.edt_first_name)).setText("Ann");
        ((EditText) form.findViewById(R.id.edt_last_name)).setText("Lee");
        form.findViewById(R.id.btn_done_conatct).performClick();
        AppRun.await("the new contact picked", () -> ((TextView) crm.get().findViewById(R.id.contact_txt)).length() > 0);
        // The first and last names are joined with one space: "Ann" + " " + "Lee" gives "Ann Lee".
        assertEquals("Ann Lee", ((TextView) crm.get().findViewById(R.id.contact_txt)).getText().toString());
    }

    @Test
    public void newDynamicsContactNeedsALastNameAndTakesTheNote() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_dynamics);
        crm.get().findViewById(R.id.account_btn).performClick();
        // Dynamics needs no sign-in before the account list, unlike Salesforce.
        pick("Account", "Cedar Foods");
        crm.get().findViewById(R.id.conatct_btn).performClick();
        pick("Contact", null);
        Dialog form = form(R.id.btn_done_conatct);
        ((EditText) form.findViewById(R.id.edt_first_name)).setText("Gus");
        ((EditText) form.findViewById(R.id.edt_last_name)).setText("  ");
        // A first name alone is not enough: with a whitespace-only last name, done stays disabled.
        assertFalse(form.findViewById(R.id.btn_done_conatct).isEnabled());
        ((EditText) form.findViewById(R.id.edt_last_name)).setText("Ortega");
        form.findViewById(R.id.btn_done_conatct).performClick();
        AppRun.await("the new contact picked", () -> "Gus Ortega".contentEquals(
                ((TextView) crm.get().findViewById(R.id.contact_txt)).getText()));

        crm.get().findViewById(R.id.share_btn_crm).performClick();
        AppRun.await("the share", crm.get()::isFinishing);
        String contact = DynamicsCrm.mounted().records("contact").stream()
                .filter(c -> c.toString().contains("Ortega")).findFirst().orElseThrow().getString("id");
        assertEquals(contact, DynamicsCrm.mounted().records("new_winsightcallnote").get(0).getJSONObject("attributes")
                .getJSONObject("regardingobjectid").getJSONObject("reference").getString("id"));
    }

    @Test
    public void newChatterGroupNeedsANameAndTakesThePost() throws Exception {
        ActivityController<CRMActivity> crm = shareTo(R.id.ll_salesforce);
        signInToSalesforce(crm, R.id.chatter_group_btn);
        pick("CHATTER Groups", null);
        Dialog form = form(R.id.btn_done_group);
        ((EditText) form.findViewById(R.id.edt_group)).setText(" ");
        // A whitespace-only group name keeps done disabled, in the same way as the other
        // new-record forms.
        assertFalse(form.findViewById(R.id.btn_done_group).isEnabled());
        ((EditText) form.findViewById(R.id.edt_group)).setText("Pilot Team");
        form.findViewById(R.id.btn_done_group).performClick();
        AppRun.await("the new group picked", () -> "Pilot Team".contentEquals(
                ((TextView) crm.get().findViewById(R.id.chatter_group_txt)).getText()));

        crm.get().findViewById(R.id.share_btn_crm).performClick();
        AppRun.await("the post", crm.get()::isFinishing);
        // The group is looked up by the name typed into the form, and the post must be its only
        // feed item.
        String group = (String) salesforce().query("SELECT Id FROM CollaborationGroup WHERE Name = 'Pilot Team'").get(0).get("Id");
        assertEquals(1, salesforce().query("SELECT Body FROM FeedItem WHERE ParentId = '" + group + "'").size());
    }
}
