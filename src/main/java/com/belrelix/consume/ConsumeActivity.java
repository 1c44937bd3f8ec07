/*
 * Shows one insight in a ConsumeView. onCreate renders the insight from the "Insight" intent extra
 * as a preview, then requests the full insight from the API through an InsightDAO. The success
 * callback swaps in the fetched insight and redraws the view in full. The error callback shows an
 * alert and only hides the progress bar. Lifecycle, state and full-screen events go to the view,
 * and finish reports RESULT_OK to the caller.
 */
package com.belrelix.consume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.media.HLMediaControllerView;
import com.belrelix.utils.AlertUtils;
import com.belrelix.winsight.R;

public class ConsumeActivity extends BaseViewActivity implements View.OnClickListener,
        HLMediaControllerView.OnToggleFullScreenSelectedListener,
        HlApiInsightDAO.GetInsightDAOListener {

    private ConsumeView mConsumeView;

    private Insight mInsight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent and then set as the whole content view, so the
        // layout's root must be a ConsumeView or the cast fails.
        mConsumeView = (ConsumeView) inflater.inflate(R.layout.activity_consume, null);
        setContentView(mConsumeView);
        setTopBarProperrties();
        // The extra must hold a non-null Insight, because fetchInsight reads its id right after
        // the preview is shown.
        mInsight = (Insight) getIntent().getSerializableExtra("Insight");

        mConsumeView.getInsightData(mInsight);
        mConsumeView.prepareConsumeViewForPreview();
        fetchInsight();
    }

    private void setTopBarProperrties() {
        setTitle(getResources().getString(com.karumi.dexter.R.string.app_name));
        setSubtitle(null);
        setRightCaptureOptions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void applyBackgroundTheme() {
        mConsumeView.applyBackgroundTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mConsumeView.onPause();

    }

    @Override
    public void onToggleFullScreenClick() {
        mConsumeView.onToggleFullScreenClick();
    }

    @Override
    public void finish() {
        // An empty Intent with RESULT_OK lets ConsumeThumbnailAnimationActivity, which starts this
        // screen for REQUEST_CODE, run its exit animation; passing 0, 0 turns off the default
        // window transition.
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mConsumeView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mConsumeView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that API callbacks arriving after destruction, which check for null, leave
        // the view alone.
        mConsumeView = null;
    }

    /**
     * Fetches the full insight object from the API.
     */

    public void fetchInsight() {
        // A DAO is obtained on every call, and this activity registers as its listener before the
        // request, so the result comes back to one of the two callbacks below.
        InsightDAO mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, this).getInsightDAO();
        mInsightDao.setGetInsightDAOListener(this);
        mInsightDao.getInsight(mInsight.getId());
    }

    @Override
    public void onGetInsightResponseSuccess(Insight createdOrFoundInsightObj, InsightDAO insightDAO) {
        mInsight = createdOrFoundInsightObj;
        if (mConsumeView != null) {
            mConsumeView.getInsightData(mInsight);
            mConsumeView.disablePreviewProgressBar();
            mConsumeView.prepareConsumeView(true);
        }

    }

    @Override
    public void onGetInsightResponseError(String error, InsightDAO insightDAO) {
        AlertUtils.alertCroutonError(this, R.string.error_fetch);
        if (mConsumeView != null) {
            mConsumeView.disablePreviewProgressBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code, so any launched activity that returns
        // 100 makes the view reload its builds.
        switch (resultCode) {
            // Fetch builds
            case 100:
                mConsumeView.fetchBuildsList();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mConsumeView.onResume();
    }
}
