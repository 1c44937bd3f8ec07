package com.belrelix.dao.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrelix.db.UserConfig;
import com.belrelix.domain.CRMAccount;
import com.belrelix.domain.CRMContact;
import com.belrelix.domain.CRMOpportunity;
import com.belrelix.stubs.crm.DynamicsCrm;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sharing an insight to Dynamics through the Dynamics DAOs against the CRM stand-in: sign-in
 * by the CRM's challenge and the sign-in stand-in, the account, contact and opportunity lists, and
 * the call note that lands on the CRM.
 */
@RunWith(RobolectricTestRunner.class)
public class MSDynamicsShareTest {

    /**
     * Bound to a free local port for each test and stopped in tearDown.
     */
    private HttpServer mServer;
    private DynamicsCrm mCrm;
    private Activity mActivity;
    /** What the listeners heard, in order. */
    private final List<Object> mHeard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so tests do not clash over a fixed one.
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mCrm = DynamicsCrm.mount(mServer);
        mServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // as sign-in stores the community's Dynamics settings (LoginActivity.onDynamicsconfigFetchCompleted)
        UserConfig.setDynamicsclientid("local-dynamics-client", mActivity);
        // The URL is built from the port the server actually bound.
        UserConfig.setDynamicsCrmUrl("http://localhost:" + mServer.getAddress().getPort() + "/dynamics", mActivity);
        UserConfig.setAvaiablityCRMActivityFeature(mActivity, true);
    }

    @After
    public void tearDown() {
        // Stops at once, with no delay for open exchanges.
        mServer.stop(0);
    }

    /** Idles the main looper until a listener has heard something. */
    private Object await() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each time
        // so callbacks posted to it can run.
        for (int i = 0; i < 500 && mHeard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If nothing arrives in time, the test fails with this message instead of reading from an
        // empty list.
        assertTrue("no reply from the CRM stand-in", !mHeard.isEmpty());
        return mHeard.remove(0);
    }

    private void signIn() throws InterruptedException {
        // Signing in must come before listing or sharing; shareWithoutSignInReportsTheRefusal
        // skips it on purpose.
        MSDynamicsAuthentication auth = new MSDynamicsAuthentication(mActivity);
        auth.setDynamicsAuthenticateDAOListener(new AuthenticationDAO.DynamicsAuthenticateDAOListener() {
            @Override
            public void onDynamicsAuthenticateDAOFetchSuccess() {
                mHeard.add("signed in");
            }

            @Override
            public void onDynamicsAuthenticateDAOFetchError() {
                mHeard.add("sign-in failed");
            }
        });
        auth.DynamicsAuthenticate();
        assertEquals("signed in", await());
    }

    private CRMAccount account(String name) throws InterruptedException {
        MSDynamicsAccountShareDAO dao = new MSDynamicsAccountShareDAO(mActivity);
        dao.setAccountsShareDAOListener(new AccountShareDAO.AccountsShareDAOListener() {
            @Override
            public void onAccountsShareDAOFetchSuccess(List<CRMAccount> accounts, boolean isForReload) {
                mHeard.add(accounts);
            }

            @Override
            public void onAccountsShareDAOFetchError(String error) {
                mHeard.add(error);
            }
        });
        dao.getAccounts(0);
        // The listener adds either a list or an error string, and the cast assumes the list; the
        // account is then picked by exact name.
        for (CRMAccount a : (List<CRMAccount>) await()) {
            if (a.getAccountname().equals(name)) return a;
        }
        throw new AssertionError("no account " + name);
    }

    private MSDynamicsShareToCrmDAO shareDao() {
        MSDynamicsShareToCrmDAO dao = new MSDynamicsShareToCrmDAO(mActivity);
        dao.setShareDAOListener(new ShareToCrmDAO.ShareDAOListener() {
            @Override
            public void onShareDAOFetchSuccess(String status) {
                mHeard.add("shared");
            }

            @Override
            public void onShareDAOFetchError(String error) {
                mHeard.add("share failed");
            }
        });
        return dao;
    }

    private void share(MSDynamicsShareToCrmDAO dao, String accountId, String contactId, String opportunityId) {
        // Title, author, text and the insight number 42 are fixed, the two lists are empty, and
        // the contact and opportunity ids may be null.
        dao.sharetoDynamics("Fleet pricing", null, "Ann Example", "2025-05-02", "How we priced the rollout",
                new ArrayList<>(), new ArrayList<>(), 42, accountId, contactId, opportunityId);
    }

    private static String regarding(JSONObject note) throws Exception {
        return note.getJSONObject("attributes").getJSONObject("regardingobjectid")
                .getJSONObject("reference").getString("id");
    }

    @Test
    public void signedInUserSharesAnInsightToAnAccount() throws Exception {
        signIn();
        CRMAccount account = account("Birch Medical");

        // Only the account id is passed, so the account is the note's only target.
        share(shareDao(), account.getAccountid(), null, null);

        assertEquals("shared", await());
        List<JSONObject> notes = mCrm.records("new_winsightcallnote");
        assertEquals(1, notes.size());
        assertEquals(account.getAccountid(), regarding(notes.get(0)));
        JSONObject note = notes.get(0).getJSONObject("attributes");
        assertEquals("Fleet pricing", note.getString("new_winsighttitle"));
        // The URL ends in id2=42, the insight number passed to share.
        assertEquals("https://insights.example/map/map.php?id1=insight&id2=42", note.getString("new_winsighturl"));
    }

    @Test
    public void shareToAnOpportunityAndANewContactOfTheAccountLandsUnderBoth() throws Exception {
        signIn();
        CRMAccount account = account("Birch Medical");

        MSDynamicsOpportunityShareDAO opportunities = new MSDynamicsOpportunityShareDAO(mActivity);
        opportunities.setOpportunityShareDAOListener(new OpportunityShareDAO.OpportunityShareDAOListener() {
            @Override
            public void onOpportunityShareDAOFetchSuccess(List<CRMOpportunity> list, boolean isForReload) {
                mHeard.add(list);
            }

            @Override
            public void onOpportunityShareDAOFetchError(String error) {
                mHeard.add(error);
            }
        });
        // The opportunities are fetched for the account picked above.
        opportunities.getOpportunity(account.getAccountid(), 0);
        List<CRMOpportunity> opps = (List<CRMOpportunity>) await();
        assertEquals(1, opps.size());
        assertEquals("Clinic supplies 2025", opps.get(0).getOpportunityname());

        MSDynamicsAddNewContactDAO newContact = new MSDynamicsAddNewContactDAO(mActivity);
        newContact.setDynamicsNewContactDAOListener(new NewContactDAO.DynamicsNewContactDAOListener() {
            @Override
            public void onDynamicsNewContactDAOFetchSuccess(String contactId, String contactName) {
                mHeard.add(contactId);
            }

            @Override
            public void onDynamicsNewContactDAOFetchError(String error) {
                mHeard.add(error);
            }
        });
        newContact.DynamicsAddNewContact("Gus", "Ortega", "Buyer", "gus@birch.example",
                account.getAccountid(), account.getAccountname());
        // The listener passes the new contact's id, which becomes a share target below.
        String contactId = (String) await();

        MSDynamicsContactShareDAO contacts = new MSDynamicsContactShareDAO(mActivity);
        contacts.setContactShareDAOListener(new ContactShareDAO.ContactShareDAOListener() {
            @Override
            public void onContactShareDAOFetchSuccess(List<CRMContact> list, boolean isForReload) {
                mHeard.add(list);
            }

            @Override
            public void onContactShareDAOFetchError(String error) {
                mHeard.add(error);
            }
        });
        contacts.getContacts(account.getAccountid(), 0);
        List<String> names = new ArrayList<>();
        for (CRMContact c : (List<CRMContact>) await()) {
            names.add(c.getContactname());
        }
        // The new contact is listed after the account's existing contact, Farah Quinn.
        assertEquals(List.of("Farah Quinn", "Gus Ortega"), names);

        share(shareDao(), account.getAccountid(), contactId, opps.get(0).getOpportunityid());

        assertEquals("shared", await());
        // Two "shared" replies arrive, one for the contact and one for the opportunity.
        assertEquals("shared", await());
        // the two creates run side by side, so the notes may land in either order
        Set<String> regarding = new HashSet<>();
        for (JSONObject note : mCrm.records("new_winsightcallnote")) {
            regarding.add(regarding(note));
        }
        // Comparing as a set ignores the order the notes landed in, and shows no note points at
        // the account when a contact and an opportunity are given.
        assertEquals(Set.of(opps.get(0).getOpportunityid(), contactId), regarding);
    }

    @Test
    public void shareWithoutSignInReportsTheRefusal() throws Exception {
        // A fixed account id is shared without signing in, so the share must fail and no note may
        // be stored.
        share(shareDao(), "3f1c2b6e-8a41-4c2d-9b7e-1a2b3c4d5e01", null, null);

        assertEquals("share failed", await());
        assertTrue(mCrm.records("new_winsightcallnote").isEmpty());
    }
}
