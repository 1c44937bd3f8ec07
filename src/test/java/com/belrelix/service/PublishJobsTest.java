package com.belrelix.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.meta.CreateJobsTest;
import com.belrelix.meta.MetaScreenActivity;
import com.belrelix.start.AppRun;
import com.belrelix.today.TodayFragment;
import com.belrelix.winsight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
    @Before
    public void start() throws Exception {
        AppRun.startServer();
    }

    @After
    public void stop() {
        AppRun.stopServer();
    }

    @Test
    public void publishesATextInsight() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        Intent sent = CreateJobsTest.publishText(tray, "Pricing talk", "one two three");
        assertEquals("", localStates());
        PublishInsightService.PublishServiceStateMachine service = Robolectric.buildService(
                PublishInsightService.PublishServiceStateMachine.class, CreateJobsTest.delivered(sent)).create().get();
        service.onStartCommand(CreateJobsTest.delivered(sent), 0, 1);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 3000 && !broadcast(PublishInsightService.PUBLISH_INTENT_SUCCESS); i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else Thread.sleep(5);
            String now = localStates();
            if (states.isEmpty() || !states.get(states.size() - 1).equals(now)) states.add(now);
        }
        System.out.println("STATES " + states);
        assertTrue(broadcast(PublishInsightService.PUBLISH_INTENT_SUCCESS));
        String uri = null;
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents())
            if (PublishInsightService.PUBLISH_INTENT_SUCCESS.equals(i.getAction())) uri = i.getStringExtra("INSIGHT_REMOTE_URI");
        org.json.JSONObject held = new org.json.JSONObject(get(uri));
        System.out.println("HELD " + held);

        // Today, refreshed as the user pulls it down, and My insights show it
        TodayFragment today = (TodayFragment) tray.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        today.onRefresh();
        AppRun.await("Today shows the insight", () -> shows(today.getView(), "Pricing talk"));
        CreateJobsTest.tap(tray, "My insights");
        AppRun.await("My insights shows the insight", () -> shows(
                tray.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView(), "Pricing talk"));
    }

    /** Whether a list on the screen shows a row with this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (shows(list.getAdapter().getView(i, null, list), text)) return true;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** What the stand-in server holds at this address, read with the signed-in user's token. */
    static String get(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + com.belrelix.db.UserConfig.getAuthenticationToken(AppRun.app()));
        assertEquals(url, 200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static boolean broadcast(String action) {
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents()) if (action.equals(i.getAction())) return true;
        return false;
    }

    /** The rows of the local store, as InsightDatabase records them: kind:state. */
    static String localStates() {
        InsightDAO dao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, AppRun.app()).getInsightDAO();
        StringBuilder b = new StringBuilder();
        for (Insight i : dao.getInsights(InsightDAO.Criteria.SAF, -1, false, "")) b.append("saf:").append(i.getPublishState()).append(' ');
        for (Insight i : dao.getInsights(InsightDAO.Criteria.PENDING, -1, false, "")) b.append("pending:").append(i.getPublishState()).append(' ');
        return b.toString().trim();
    }
}
