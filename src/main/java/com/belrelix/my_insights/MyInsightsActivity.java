/*
 * Hosts MyInsightsFragment in a frame container under a top bar titled with the viewpoints label,
 * whose subtitle starts as most recent. Clicks on the top bar go back or open the video or text
 * capture screens. The container is tinted with the theme's skin color, or the default color when
 * no theme is found. Analytics start and consume events are logged on each resume, and the end
 * event on each pause.
 */
package com.belrelix.my_insights;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

/**
 * Activity will display the current user's insights
 *
 */
public class MyInsightsActivity extends BaseViewActivity implements View.OnClickListener{

	private MyInsightsActivity mContext;
	private View backgroundView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
	    mContext = this;
	    // backgroundView is looked up here so applyBackgroundTheme has a view to tint.
	    init();
	    setTopBarProperrties();
	    // The fragment is added only on first creation; after recreation the fragment manager
	    // restores it, and adding it again would stack a second copy.
	    if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
            .add(R.id.frame_container, MyInsightsFragment.newInstance())
            .commit();
	    }
	}
	
	private void setTopBarProperrties() {
		setTitle(getResources().getString(R.string.my_viewpoints));
		// The initial subtitle matches tab 0, which the fragment's page selection updates
		// afterwards.
		setSubtitle(getString(R.string.most_recent));
		setRightCaptureOptions();		
	}
	
	private void init() {		
	  backgroundView = findViewById(R.id.frame_container);
	}

    @Override
    public void onClick(View v) {
      super.onClick(v);
      switch(v.getId()) {
          case R.id.tv_leftText:
            onBackPressed();
          break;
          case R.id.iv_capture_video:
            Intent launchVideocapture = new Intent(this,
                HlVideoCaptureActivity.class);
            startActivity(launchVideocapture);

          break;

          case R.id.iv_capture_Text:

            Intent launchTextCapture = new Intent(this,
                TextCaptureActivity.class);
            startActivity(launchTextCapture);
          break;
      }
    }

    @Override
    public void applyBackgroundTheme()
    {
      ThemeDetails themeDetails = SystemConfig.getTheme(this);
      int skinColor;
      // if theme details are not retrieved then apply default theme.
      if(themeDetails == null)
      {
        skinColor = getResources().getColor(R.color.default_skin_color);
      }
      else
      {
        skinColor = themeDetails.getTheme().getSkinColor();
      }
      ThemeUtils.applyBackgroundTheme(this, skinColor, backgroundView);
    }
  @Override
  protected void onResume(){
    super.onResume();
    AnalyticsUtils.logStartMyInsights(mContext);
    // Start and consume are logged on every resume, and the end is logged in onPause, so each
    // visible period is paired.
    AnalyticsUtils.logConsumeMyInsights(mContext);
    }

    @Override
    protected void onPause(){
      super.onPause();
      AnalyticsUtils.logEndMyInsights(mContext);
    }
}
