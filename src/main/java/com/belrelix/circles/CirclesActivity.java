/*
 * Shows one circle in a single CirclesFragment, using the circle passed in the launching intent
 * under the key "circle". It also sets the top bar's right capture options, paints the container
 * background from the saved theme, and navigates back when the left top bar text is tapped.
 */
package com.belrelix.circles;

import android.os.Bundle;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

public class CirclesActivity extends BaseViewActivity {

    private Circle circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTopBarProperties();


        // The launcher must put a ConcreteCircle under "circle", as CirclesController does,
        // because the name read at the end of onCreate comes from this object.
        circle = (ConcreteCircle) getIntent().getParcelableExtra("circle");

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate in
        // frame_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, CirclesFragment.newInstance(circle)).commit();
        }

        setTitle(circle.getName());
        setSubtitle(null);
    }




    private void setTopBarProperties() {

            setRightCaptureOptions();

    }

    @Override
    public void applyBackgroundTheme() {
        View backgroundView = findViewById(R.id.frame_container);
        int skinColor;
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        // With no saved theme, the background falls back to the default skin colour resource.
        if (themeDetails == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }

        ThemeUtils.applyBackgroundTheme(this, skinColor, backgroundView);
    }


    /**
     * Handles top bar clicks; the left text navigates back.
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first, so its own top bar handling still runs before
        // the back check.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_leftText:
                    onBackPressed();
                break;

        }
    }
}
