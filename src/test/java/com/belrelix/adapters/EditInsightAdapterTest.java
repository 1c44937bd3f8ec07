package com.belrelix.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.Insight;
import com.belrelix.imodule.EditCollectionModuleView;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The learning-list editor's rows: each insight fetched by its URI, reordered by drops (J37). */
@RunWith(RobolectricTestRunner.class)
public class EditInsightAdapterTest {

    private static final String URI = "http://localhost/api/insights/";

    @Test
    public void fetchedInsightKeepsItsListPositionAndDropsReorderTheCallersList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Insight> insights = new ArrayList<>();
        for (int id = 5; id <= 7; id++) {
            Insight stub = new ConcreteInsight();
            stub.setId(id);
            stub.setRemoteUri(URI + id);
            stub.setPosition(id - 4);
            insights.add(stub);
        }
        Cache.Entry reply = new Cache.Entry();
        reply.data = ("{\"id\":5,\"type\":\"TEXT\",\"title\":\"Pricing\",\"body\":\"b\",\"thumbnail_urls\":[],"
                + "\"url\":null,\"author_name\":\"Ann\",\"author_url\":\"http://localhost/api/users/7\","
                + "\"circle_objects\":[{\"id\":3,\"name\":\"Sales\"}],\"tags\":[],\"builds\":[],\"badge\":1,"
                + "\"time_stamp\":\"2016-05-01 10:20:30\"}").getBytes(StandardCharsets.UTF_8);
        ((WinSightApplication) activity.getApplication()).getRequestQueue().getCache().put(URI + 5, reply);

        EditInsightAdapter adapter = new EditInsightAdapter(activity, insights, new EditCollectionModuleView.EditModuleClickListener() {
            public void onMoveInsightClicked(Insight insight) { }
            public void onDeleteInsightClicked(Insight insight) { }
            public void onReorderClicked(Insight insight) { }
        });
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);

        // The cached reply took the stub's place, with the stub's position in the list.
        assertEquals("Pricing", insights.get(0).getTitle());
        assertEquals(1, insights.get(0).getPosition());

        // As EditCollectionsView's drop(0, 2) does it.
        Insight moved = adapter.getItem(0);
        adapter.remove(moved);
        adapter.insert(moved, 2);
        assertEquals(6, insights.get(0).getId());
        assertEquals(5, insights.get(2).getId());

        row = adapter.getView(2, row, parent);
        assertEquals("Pricing", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete_insight).getVisibility());
    }
}
