package com.belrelix.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteTextInsightContent;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.stubs.crm.SalesforceStandIn;
import com.belrelix.winsight.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * J34 with Salesforce: from CRMActivity, sign in through SalesforceLog and the SDK's login screen,
 * pick an account and share; the note lands on the Salesforce stand-in. The activities are named, not
 * imported: CRMActivity and SalesforceLog wait on MetaScreenView (see the pom's excludes), and these
 * tests are skipped until they are in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class CRMActivitySalesforceTest {

    private HttpServer mServer;
    private SalesforceStandIn mCrm;
    private Class<? extends Activity> mCrmActivity;

    /** The app's activity of that name; the test is skipped while it is not in the build. */
    private static Class<? extends Activity> activity(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            assumeTrue(name + " is not in the build yet", false);
            return null;
        }
    }

    @Before
    public void startCrm() throws Exception {
        mCrmActivity = activity("com.belrelix.crm.CRMActivity");
        URI instance = URI.create(RuntimeEnvironment.getApplication()
                .getString(com.salesforce.androidsdk.R.string.sf_instance_url));
        mServer = HttpServer.create(new InetSocketAddress("localhost", instance.getPort()), 0);
        mCrm = SalesforceStandIn.mount(mServer);
        mServer.start();
    }

    @After
    public void stopCrm() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    private ActivityController<? extends Activity> open() {
        ConcreteInsight insight = (ConcreteInsight) new ConcreteInsight.InsightBuilder(
                new ConcreteUser.UserBuilder("Ann Example").withId(7).build(), "Pricing objections",
                new ConcreteCircle.CircleBuilder("Sales North", false).withId(3).build(),
                new ConcreteTextInsightContent("text")).withId(42).build();
        insight.setLatestVersionDate(new Date(1450000000000L));
        insight.setDescription("How to answer them");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), mCrmActivity)
                .putExtra("Insight", (android.os.Parcelable) insight).putExtra("CRM", "Salesforce");
        return Robolectric.buildActivity(mCrmActivity, intent).setup();
    }

    @Test
    public void signedInUserSharesInsightToPickedAccount() throws Exception {
        ActivityController<? extends Activity> crm = open();
        crm.get().findViewById(R.id.account_btn).performClick();

        // The sign-in: SalesforceLog, which starts the SDK's login screen and reports back.
        Intent started = shadowOf(crm.get()).getNextStartedActivity();
        assertEquals("com.belrelix.crm.salesforce.SalesforceLog", started.getComponent().getClassName());
        crm.pause();
        ActivityController<? extends Activity> log = Robolectric.buildActivity(
                activity(started.getComponent().getClassName()), started).setup();
        Intent login = shadowOf(log.get()).getNextStartedActivityForResult().intent;
        Activity loginScreen = Robolectric.buildActivity(activity(login.getComponent().getClassName()), login)
                .setup().get();
        log.pause();
        shadowOf(log.get()).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
        log.resume();
        assertTrue(log.get().isFinishing());
        crm.resume();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = accounts.findViewById(R.id.custom_list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Acme Logistics", ((TextView) crm.get().findViewById(R.id.account_txt)).getText().toString());

        crm.get().findViewById(R.id.share_btn_crm).performClick();
        await(() -> crm.get().isFinishing());

        List<Map<String, Object>> notes = mCrm.query("SELECT Body, ParentId FROM FeedItem");
        assertEquals(1, notes.size());
        assertEquals(mCrm.query("SELECT Id FROM Account WHERE Name = 'Acme Logistics'").get(0).get("Id"),
                notes.get(0).get("ParentId"));
        assertTrue(notes.get(0).get("Body").toString().startsWith("WinSight : Pricing objections\n"));
    }

    @Test
    public void withoutAccountShareIsOffAndOpportunityAsksForAccount() {
        ActivityController<? extends Activity> crm = open();
        assertFalse(crm.get().findViewById(R.id.share_btn_crm).isEnabled());

        crm.get().findViewById(R.id.opp_btn).performClick();
        assertEquals("Please Select an Account",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
