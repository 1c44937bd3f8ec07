package com.belrelix.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrelix.db.UserConfig;
import com.belrelix.winsight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The search screen lists the stored search history in its stored order (J15). */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAdapterTest {

    @Test
    public void rowsShowTheStoredTermsInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserConfig.setSearchHistory(activity, Arrays.asList("pricing", "demo"));

        SearchHistoryAdapter adapter = new SearchHistoryAdapter(activity, UserConfig.getSearchHistory(activity));
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(2, adapter.getCount());
        assertEquals("pricing", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("demo", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_text)).getText().toString());
    }
}
