/*
 * Shows the user's draft insights in a list under a count header. Each onResume builds the views
 * and a new DraftsInsightService, registers this activity as its listener and requests the drafts.
 * When the fetch reports SUCCESS, the count is updated and a new DraftsListAdapter is bound to the
 * list. The adapter reports deletions back through onDraftInsightsDeleted, which reads the new
 * count from the shared MyStudyModel singleton. Top bar clicks go back or open the video or text
 * capture screens.
 */
package com.belrelix.my_drafts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.Insight;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.my_study.MyStudyModel;
import com.belrelix.service.DraftsInsightController;
import com.belrelix.service.DraftsInsightService;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

import java.util.List;

/**
 * 
 * DraftsActivity loads all Draft Insights.
 * 
 * 
 */
public class DraftsActivity extends BaseViewActivity implements View.OnClickListener,
                                                                DraftsInsightController.DraftInsightsListener
{

  private ListView mListDrafts;

  private TextView mTxtDraftCount;

  private TextView mTxtDraftTitle;

  private DraftsListAdapter mDraftsAdapter;

  private MyStudyModel mMyStudyModel;

  /**
   * Same list instance the adapter edits, so removals made in the adapter are seen here too.
   */
  private List<Insight> mListInsights;

  private DraftsInsightService mDraftsInsightController;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_draft_viewpoints);

    setTopBarProperties();

  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // init runs on every resume rather than once in onCreate, so the list and count are fetched
    // again after returning from a capture or preview screen.
    init();
  }

  private void init()
  {
    mMyStudyModel = MyStudyModel.getInstance();
    mListDrafts = (ListView) findViewById(R.id.listViewAllDrafts);
    mTxtDraftTitle = (TextView) findViewById(R.id.txtDraftTitle);
    mTxtDraftCount = (TextView) findViewById(R.id.txtDraftCount);
    mDraftsInsightController = new DraftsInsightService(this);
    // The listener is registered before loadData runs, so the fetch result can reach
    // onDraftInsightsFetchCompleted.
    mDraftsInsightController.setDraftInsightsListener(this);
    FontUtils.setTextViewFont(this,
                              FontUtils.FONT_ROBOTO_LIGHT,
                              mTxtDraftTitle,
                              mTxtDraftCount);
    loadData();
  }

  /**
   * Nothing is returned here; the drafts arrive through onDraftInsightsFetchCompleted.
   */
  public void loadData()
  {
    // Get Drafts List.
    mDraftsInsightController.retrieveDraftInsights(false,
                                                   "MostValuedViewedInsights");
  }

  /**
   * This method sets the Title and Subtitle Titlebar.
   */
  private void setTopBarProperties()
  {
    setTitle(getResources().getString(R.string.my_drafts));
    setSubtitle(null);
    setRightCaptureOptions();
  }

  @Override
  public void onClick(View v)
  {
    super.onClick(v);
    switch (v.getId())
    {
      case R.id.tv_leftText:
        onBackPressed();
        break;

      case R.id.iv_capture_video:
        Intent launchVideocapture = new Intent(this, HlVideoCaptureActivity.class);
        startActivity(launchVideocapture);
        break;

      case R.id.iv_capture_Text:

        Intent launchTextCapture = new Intent(this, TextCaptureActivity.class);
        startActivity(launchTextCapture);
        break;

      default :
        break;
    }
  }

  /**
   * This method updates the draft count and binds the given insights to the
   * list through a new adapter.
   * 
   * @param mListInsights
   */
  public void setListViewHeightBasedOnChildren(DraftsActivity context,
                                               int mSize,
                                               List<Insight> mListInsights)
  {
    // Despite its name, this computes no height; it only refreshes the header count and replaces
    // the adapter.
    updateCount(mSize);
    this.mListInsights = mListInsights;
    // This activity is passed both as the adapter's context and as its listener, so a delete
    // confirmed in a row calls back into onDraftInsightsDeleted.
    mDraftsAdapter = new DraftsListAdapter(context, mSize, mListInsights, this);
    mListDrafts.setAdapter(mDraftsAdapter);
    mDraftsAdapter.notifyDataSetChanged();

  }

  @Override
  public void onDraftInsightsFetchCompleted(DraftsInsightController.DraftsInsightControllerOpCode opCode,
                                            List<Insight> insights)
  {
    // Any code other than SUCCESS leaves the current list and count as they are.
    if (opCode == DraftsInsightController.DraftsInsightControllerOpCode.SUCCESS)
    {
      // The list size serves as both count and adapter size, e.g. 3 drafts show "(3)".
      setListViewHeightBasedOnChildren(this, insights.size(), insights);
    }
  }

  public void updateCount(int count)
  {
    mTxtDraftCount.setText("(" + count + ")");
  }

  @Override
  public void onDraftInsightsDeleted(DraftsInsightController.DraftsInsightControllerOpCode opCode)
  {
    if (opCode == DraftsInsightController.DraftsInsightControllerOpCode.SUCCESS)
    {
      // The count comes from MyStudyModel, which the adapter sets to the remaining list size just
      // before this call; deleting one of 3 drafts shows "(2)".
      mTxtDraftCount.setText("(" + mMyStudyModel.getDraftCount() + ")");
    }
  }

  @Override
  public void applyBackgroundTheme()
  {
    View backgroundView = findViewById(R.id.view_drafts_background);
    ThemeDetails themeDetails = SystemConfig.getTheme(this);
    int skinColor;
    // if theme details are not retrieved then apply default theme.
    if (themeDetails == null)
    {
      skinColor = getResources().getColor(R.color.default_skin_color);
    }
    else
    {
      // A retrieved theme supplies its own skin color, which tints the drafts background view.
      skinColor = themeDetails.getTheme().getSkinColor();
    }
    ThemeUtils.applyBackgroundTheme(this, skinColor, backgroundView);
  }
}
