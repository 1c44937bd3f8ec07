/*
 * Shows an insight's thumbnail full screen for pinch zooming. onCreate inflates the layout, binds
 * the annotated views and configures the top bar. It then sets the zoom tip flag in UserConfig.
 * When the launching intent carries extras, it loads the thumbnail of the serialized "Insight"
 * extra into mImage.
 */
package com.belrelix.consume;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Insight;
import com.belrelix.imodule.ModuleUtils;
import com.belrelix.net.PinchToZoomNetworkImageView;
import com.belrelix.winsight.R;

public class PinchToZoomImageActivity extends BaseViewActivity {

    @Bind(R.id.zoom_image)
    PinchToZoomNetworkImageView mImage;

    @Bind(R.id.iv_search_icon)
    ImageView mSearchIcon;

    private Insight mInsight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinch_to_zoom_image);
        // Binding must follow setContentView, because the lookups search the inflated layout. It
        // must also precede setTopBarProperties, which uses mSearchIcon.
        ButterKnife.bind(this);
        setTopBarProperties();
        UserConfig.setUserTipZoom(this, true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mInsight = (Insight) getIntent().getSerializableExtra("Insight");
            ModuleUtils.setThumbnail(this, mImage, mInsight.getThumbnailUri());
        }
    }

    @OnClick(R.id.tv_leftText)
    public void backPressed(View view) {
        onBackPressed();
    }

    @Override
    public void applyBackgroundTheme() {

    }

    private void setTopBarProperties() {

        mSearchIcon.setVisibility(View.GONE);
        setTitle("Thumbnail");
        setSubtitle("Pinch to Zoom");
        setRightCaptureOptions();
    }
}
