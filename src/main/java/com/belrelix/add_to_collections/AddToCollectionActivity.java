/*
 * Hosts the screen for putting one insight into a new collection. onCreate inflates the custom
 * view, reads the insight from the launching intent, links a controller to the view and adds the
 * collection list fragment. Top-bar clicks go back or open video or text capture. When a launched
 * screen returns result code 201, this activity reports 200 to its own caller and closes.
 */
package com.belrelix.add_to_collections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.Insight;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.Constants;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

public class AddToCollectionActivity extends BaseViewActivity implements View.OnClickListener {

    private AddToCollectionView mAddToCollectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAddToCollectionView = (AddToCollectionView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_viewpoint_to_collection, null);

        setContentView(mAddToCollectionView);
        // The launching intent must carry extras holding an Insight under this key; without
        // extras, getExtras() returns null and this line throws.
        Insight insight = (Insight) getIntent().getExtras().get(Constants.HL_INSIGHT_OBJECT);
        AddToCollectionsController controller = new AddToCollectionsController(this, mAddToCollectionView, insight);
        mAddToCollectionView.setController(controller);

        setTopBarProperrties();


        // On a restore, the fragment manager brings back the existing fragment, so adding it again
        // here would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, AddToCollectionFragment.newInstance(insight)).commit();
        }
    }

    private void setTopBarProperrties() {
        setTitle(getResources().getString(R.string.add_to_ll));
        setSubtitle(null);
        setRightCaptureOptions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any other id falls through with no action beyond the superclass handling.
        switch (v.getId()) {
            case R.id.tv_leftText:
                onBackPressed();
                break;
            case R.id.iv_capture_video:
                Intent launchVideocapture = new Intent(AddToCollectionActivity.this, HlVideoCaptureActivity.class);
                startActivity(launchVideocapture);
                break;
            case R.id.iv_capture_Text:
                Intent launchTextCapture = new Intent(AddToCollectionActivity.this, TextCaptureActivity.class);
                startActivity(launchTextCapture);
                break;
        }

    }

    @Override
    public void applyBackgroundTheme() {
        // A null theme means none is stored, so the default skin colour resource is used instead.
        final ThemeDetails themeDetails = SystemConfig.getTheme(this);
        int skinColor;
        if (themeDetails == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }
        mAddToCollectionView.applyBackgroundTheme(skinColor);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode, not requestCode, so any child activity returning 201 closes
        // this screen and hands 200 back to the caller.
        switch (resultCode) {
            case 201:
                setResult(200);
                onBackPressed();
                break;
        }
    }
}
