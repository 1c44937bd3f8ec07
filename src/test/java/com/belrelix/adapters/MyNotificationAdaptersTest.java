package com.belrelix.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.belrelix.domain.Notification;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The notification list fetches each notification by its URI and shows it (J23). */
@RunWith(RobolectricTestRunner.class)
public class MyNotificationAdaptersTest {

    private static final String URI = "http://localhost/api/notifications/12";

    @Test
    public void rowShowsTheFetchedNotificationUntilItIsRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cache.Entry reply = new Cache.Entry();
        reply.data = ("{\"notification_key\":\"insight_title\",\"notification_key_args\":[\"Pricing\"],"
                + "\"read_status\":\"0\",\"ref_id\":5,\"type\":\"INSIGHT\"}").getBytes(StandardCharsets.UTF_8);
        ((WinSightApplication) activity.getApplication()).getRequestQueue().getCache().put(URI, reply);
        // The list as the server gives it: URIs and the ids taken from them.
        Notification stub = new Notification();
        stub.setRemoteUri(URI);
        stub.setNotification_id(12);
        List<Notification> notifications = new ArrayList<>();
        notifications.add(stub);

        MyNotificationAdapters adapter = new MyNotificationAdapters(activity, notifications);
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);

        // What MyNotificationsView's click reads.
        Notification shown = adapter.getItem(0);
        assertEquals("INSIGHT", shown.getType());
        assertEquals(5, shown.getRef_id());
        assertEquals(12, shown.getNotification_id());
        row = adapter.getView(0, row, parent);
        TextView text = (TextView) row.findViewById(R.id.tv_text);
        assertEquals("Insight: Pricing", text.getText().toString());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());

        adapter.markViewAsRead(0);
        adapter.getView(0, row, parent);
        assertTrue(adapter.getItem(0).isRead_status());
        assertEquals(Typeface.NORMAL, text.getTypeface().getStyle());
    }
}
