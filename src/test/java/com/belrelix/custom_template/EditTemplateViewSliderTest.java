/*
 * Robolectric tests of how EditTemplateView turns the thumbs of its MultiSlider into segment
 * durations. setUp stores a user profile, inflates the editor, hands it a fresh CustomTemplates
 * and taps add-segment three times, after which the tests expect four segments. One test switches
 * the bar between 30 and 60 seconds and checks how the durations scale. The other lays the slider
 * out at 600 pixels and sends touch events at positions computed by xOf, checking the durations
 * after each move.
 */
package com.belrelix.custom_template;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.belrelix.db.UserConfig;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.TemplateSegment;
import com.belrelix.views.custom.rangeseekbar.MultiSlider;
import com.belrelix.winsight.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The template editor's segment durations come from its slider's thumbs. */
@RunWith(RobolectricTestRunner.class)
public class EditTemplateViewSliderTest {

    /**
     * The editor under test, inflated without a parent.
     */
    private EditTemplateView mView;
    /**
     * The template the editor fills in; the tests read its segment list to check durations.
     */
    private CustomTemplates mTemplate;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The profile is stored before the layout is inflated, so it is in place when the view is
        // built.
        UserConfig.setUserProfile(activity, new JSONObject("{\"id\":7,\"name\":\"Ann\","
                + "\"home_circle\":{\"id\":3,\"name\":\"Sales\"},\"circles\":[{\"id\":3,\"name\":\"Sales\"}],"
                + "\"community\":{\"id\":1,\"name\":\"Acme\"}}"));
        mView = (EditTemplateView) LayoutInflater.from(activity).inflate(R.layout.activity_edit_template, null);
        mTemplate = new CustomTemplates();
        mView.processTemplate(mTemplate, true);
        // Three taps on add-segment; the tests expect four segments after them.
        for (int i = 0; i < 3; i++) {
            mView.findViewById(R.id.btn_add_template_segment).performClick();
        }
    }

    private void assertDurations(int... expected) {
        List<TemplateSegment> segments = mTemplate.getTemplateSegmentList();
        assertEquals(expected.length, segments.size());
        for (int i = 0; i < expected.length; i++) {
            // The message names the segment index, so a failure shows which duration is off.
            assertEquals("segment " + i, expected[i], segments.get(i).getTemplateDuration());
        }
    }

    @Test
    public void fourSegmentsSplitTheDurationAndScaleWithIt() {
        // Thirty seconds over four segments gives 7 + 7 + 7 + 9, with the last segment taking the
        // remainder; at sixty this becomes 14 × 3 + 18.
        assertDurations(7, 7, 7, 9);
        mView.findViewById(R.id.btn_60_sec).performClick();
        assertDurations(14, 14, 14, 18);
        MultiSlider slider = (MultiSlider) mView.findViewById(R.id.template_duration_seekbar);
        // Thumb 4 sits at the end of the bar, at the full 60 seconds.
        assertEquals(60, slider.getThumb(4).getValue());
        mView.findViewById(R.id.btn_30_sec).performClick();
        // Switching back to 30 seconds restores the first split exactly.
        assertDurations(7, 7, 7, 9);
    }

    @Test
    public void draggingAThumbStopsAtItsNeighbourAndResizesBothSegments() {
        MultiSlider slider = (MultiSlider) mView.findViewById(R.id.template_duration_seekbar);
        // The slider is measured and laid out 600 pixels wide, so xOf can turn values into real
        // touch positions.
        slider.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slider.layout(0, 0, 600, slider.getMeasuredHeight());
        float y = slider.getHeight() / 2f;
        // Thumb 1 sits at 7, the boundary between segment 0 and segment 1.
        float thumb1 = xOf(slider, 7);

        touch(slider, MotionEvent.ACTION_DOWN, thumb1, y);
        touch(slider, MotionEvent.ACTION_MOVE, xOf(slider, 10), y);
        // Moving thumb 1 to 10 makes segment 0 10 long and leaves segment 1 with 14 − 10 = 4.
        assertDurations(10, 4, 7, 9);
        // Past thumb 2 (at 14) the thumb stops on it.
        touch(slider, MotionEvent.ACTION_MOVE, xOf(slider, 25), y);
        touch(slider, MotionEvent.ACTION_UP, xOf(slider, 25), y);
        // The thumb stops on thumb 2 at 14, so segment 0 becomes 14 and segment 1 becomes 0, while
        // the later segments keep 7 and 9.
        assertDurations(14, 0, 7, 9);
    }

    /** Where a value lies on the 30 second bar: the track runs between the thumb radii. */
    private static float xOf(MultiSlider slider, int value) {
        // Example with density 1 and width 600: radius 10, so a value of 7 lies at 10 + 580 × 7 /
        // 30 ≈ 145.3.
        float radius = 10 * slider.getResources().getDisplayMetrics().density;
        return radius + (slider.getWidth() - 2 * radius) * value / 30f;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled only after dispatch has finished with it.
        event.recycle();
    }
}
