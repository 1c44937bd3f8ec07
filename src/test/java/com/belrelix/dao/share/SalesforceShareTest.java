/*
 * Drives the Salesforce share DAOs under Robolectric against a CRM server mounted on the local
 * test server. Before each test the server starts and the SDK's LoginActivity is set up to sign
 * in; after each test the server stops. The accounts helper fetches the first page of accounts
 * through SalesforceAccountShareDAO and waits on the main looper for its listener. Each test then
 * shares through SalesforceShareToCrmDAO and checks the FeedItem records the server holds, read
 * with a SOQL query.
 */
package com.belrelix.dao.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belrelix.domain.CRMAccount;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.crm.SalesforceStandIn;
import com.salesforce.androidsdk.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Sharing to Salesforce through the Salesforce share DAOs, signed in through the SDK's login
 * screen, against the Salesforce stand-in at the SDK's instance address: the rules the job tests
 * (crm.CrmJobsTest) don't reach, a note on the account alone and a share without an account.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesforceShareTest {

    /**
     * Handle on the mounted CRM server, used to query the FeedItem records that shares create.
     */
    private SalesforceStandIn mCrm;
    private Context mApp;
    /**
     * Error strings from the account fetch listener; JUnit builds a new instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> mErrors = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // the Salesforce stand-in is mounted on the stand-in server, at the SDK's instance address
        AppRun.startServerWhenFree();
        mCrm = SalesforceStandIn.mounted();
        // Sign-in runs only once the server is up and mounted, since the login talks to it.
        Robolectric.buildActivity(LoginActivity.class).setup();
    }

    @After
    public void stopServer() {
        // Stopping here frees the server for the next test's startServerWhenFree.
        AppRun.stopServer();
    }

    /** Idles the main looper, where the replies arrive, until done (at most ~5 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so an early reply ends the loop at once;
        // after 500 rounds the final assert fails with "no reply".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs what was posted to the main looper, where the DAO listeners fire; the
            // sleep gives the network side time to post its reply.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    private List<CRMAccount> accounts() throws InterruptedException {
        List<CRMAccount> accounts = new ArrayList<>();
        AccountShareDAO dao = new SalesforceAccountShareDAO(mApp);
        dao.setAccountsShareDAOListener(new AccountShareDAO.AccountsShareDAOListener() {
            public void onAccountsShareDAOFetchSuccess(List<CRMAccount> data, boolean isFinished) {
                accounts.addAll(data);
            }

            public void onAccountsShareDAOFetchError(String error) {
                mErrors.add(error);
            }
        });
        // Page 0 asks for the first batch; the wait ends on the first success or error callback,
        // so only that first batch is returned even when isFinished is false.
        dao.getAccounts(0);
        await(() -> !accounts.isEmpty() || !mErrors.isEmpty());
        assertEquals("errors", 0, mErrors.size());
        return accounts;
    }

    private List<Map<String, Object>> notesOn(String id) throws Exception {
        // Returns one map per FeedItem whose parent is the given record, keyed by field name, so
        // get("Body") reads a note's text.
        return mCrm.query("SELECT Body FROM FeedItem WHERE ParentId = '" + id + "'");
    }

    @Test
    public void insightSharedToPickedAccountLandsAsNoteOnIt() throws Exception {
        // The first fetched account is the seeded one; its id is both the share target and the
        // filter for the notes read back.
        CRMAccount account = accounts().get(0);
        assertEquals("Acme Logistics", account.getAccountname());

        List<String> shared = new ArrayList<>();
        ShareToCrmDAO share = new SalesforceShareToCrmDAO(mApp);
        share.setShareDAOListener(new ShareToCrmDAO.ShareDAOListener() {
            public void onShareDAOFetchSuccess(String status) {
                shared.add("ok");
            }

            public void onShareDAOFetchError(String error) {
                shared.add(error);
            }
        });
        // The account id is the ninth argument and 42 the insight id; the expected body below
        // shows the title with its quotes kept as typed, a link carrying id 42, then description,
        // author and posted date laid out by the DAO.
        share.sharetoSalesforce("Pricing \"objections\"", null, "Ann Example", "2025-01-02", "How to answer them",
                new ArrayList<>(), new ArrayList<>(), 42, account.getAccountid(), null, null);
        await(() -> !shared.isEmpty());

        assertEquals(List.of("ok"), shared);
        List<Map<String, Object>> notes = notesOn(account.getAccountid());
        // Exactly one note: the share must create a single FeedItem on the account.
        assertEquals(1, notes.size());
        assertEquals("WinSight : Pricing \"objections\"\nLink : https://portal.example/map/map.php?id1=insight&id2=42\n"
                + "Description : How to answer them\nAuthor : Ann Example\n\n\nPosted date : 2025-01-02", notes.get(0).get("Body"));
    }

    @Test
    public void shareWithoutAccountSendsNothing() throws Exception {
        // Counting every FeedItem, not only those on one account, shows that no record was created
        // anywhere.
        int before = mCrm.query("SELECT Id FROM FeedItem").size();
        List<String> shared = new ArrayList<>();
        ShareToCrmDAO share = new SalesforceShareToCrmDAO(mApp);
        share.setShareDAOListener(new ShareToCrmDAO.ShareDAOListener() {
            public void onShareDAOFetchSuccess(String status) {
                shared.add("ok");
            }

            public void onShareDAOFetchError(String error) {
                shared.add(error);
            }
        });
        // The account slot is null while the next slot holds a value; the DAO must then send
        // nothing and call neither listener method.
        share.sharetoSalesforce("Untargeted", null, "Ann Example", "2025-01-02", "", new ArrayList<>(), new ArrayList<>(),
                43, null, "003Lc0000000002AAA", null);
        // With no callback to wait for, a fixed 200 ms sleep and one idle give any stray request
        // time to land before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(), shared);
        assertEquals(before, mCrm.query("SELECT Id FROM FeedItem").size());
    }
}
