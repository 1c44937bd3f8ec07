/*
 * Shows one collection in a ConsumeView. The "Collection" extra supplies the title, the optional
 * "by" subtitle and the preview, then the full collection is requested from the API under a
 * request tag built from its id. On success the fetched collection replaces the extra's copy and
 * the view is set up for it; on failure only a network-error alert appears. onDestroy cancels the
 * pending request with the same tag, and lifecycle and full-screen events go to the view.
 */
package com.belrelix.consume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.dao.HlApiDAOFactory;
import com.belrelix.domain.Collections;
import com.belrelix.media.HLMediaControllerView;
import com.belrelix.net.UriCreator;
import com.belrelix.utils.AlertUtils;
import com.belrelix.winsight.R;

public class ConsumeActivityCollections extends BaseViewActivity implements View.OnClickListener,
        HLMediaControllerView.OnToggleFullScreenSelectedListener,
        HlApiCollectionsDAO.GetCollectionsDAOListener {

    private ConsumeView mConsumeView;

    private Collections mCollection;

    /**
     * Kept as a field so onDestroy can cancel the request this DAO started.
     */
    private CollectionsDAO collectionsDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mConsumeView = (ConsumeView) inflater.inflate(R.layout.activity_consume, null);
        setContentView(mConsumeView);
        // Must run first, because the top bar and the fetch both read mCollection.
        fetchOrRefreshCollectionObject();
        setTopBarProperrties();
        mConsumeView.initForCollectionsPreview();
        fetchFullCollection();
    }

    private void fetchOrRefreshCollectionObject() {
        mCollection = (Collections) getIntent().getExtras().get("Collection");
    }

    private void fetchFullCollection() {
        String url = UriCreator.getCollectionsUriFromId(HlApiDAOFactory.apiUri, mCollection.getId());
        collectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, this).getCollectionsDAO();
        collectionsDao.setGetCollectionsDAOListener(this);
        // The tag is "Collections" followed by the id, for example Collections42 for id 42;
        // onDestroy must build the same string to cancel this request.
        collectionsDao.getParticularCollection(url, "Collections" + mCollection.getId());
    }

    private void setTopBarProperrties() {
        setTitle(mCollection.getName());
        // The subtitle is shown only when both the user info and its name exist; otherwise it is
        // cleared.
        if (mCollection.getUserInfo() != null && mCollection.getUserInfo().getName() != null)
            setSubtitle("by " + mCollection.getUserInfo().getName());
        else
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
    protected void onResume() {
        super.onResume();
        mConsumeView.onResume();
    }

    @Override
    public void onToggleFullScreenClick() {
        mConsumeView.onToggleFullScreenClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code of 100 reloads the builds, whatever the request code.
        switch (resultCode) {
            case 100:
                // fetch builds
                mConsumeView.fetchBuildsList();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGetCollectionsResponseSuccess(Collections createdOrFoundCollectionObj, CollectionsDAO collectionsDAO) {
        this.mCollection = createdOrFoundCollectionObj;
        // The view is null after onDestroy, so a late response only updates the field.
        if (mConsumeView != null) {
            mConsumeView.initForCollections(mCollection);
        }
    }

    @Override
    public void onGetCollectionsResponseError(String error, CollectionsDAO collectionsDAO) {
        AlertUtils.alertCroutonError(this, R.string.error_net_conn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (collectionsDao != null && mCollection != null) {
            collectionsDao.cancelRequest("Collections" + mCollection.getId());
        }
        mConsumeView = null;
    }

}
