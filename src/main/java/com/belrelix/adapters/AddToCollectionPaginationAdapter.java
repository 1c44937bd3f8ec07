/*
 * Turns the collection list into a picker that adds one insight to whichever collection is tapped,
 * then reports the outcome in a dialog. The constructor registers this adapter as the HL_API
 * collections DAO's listener, so the DAO's add request calls back into the success or error method
 * below. onCollectionClicked has to run before either callback, because it stores the tapped
 * collection whose name the success path reads. The isDialogShowing flag is shared by both
 * callbacks, so at most one result dialog is open at a time.
 */
package com.belrelix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.imodule.BaseModuleView;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class AddToCollectionPaginationAdapter extends CollectionPaginationAdapter implements HlApiCollectionsDAO
        .AddInsightToExistingCollectionDAOListener {

    private CollectionsDAO mCollectionsDao;
    // to show only one dialog
    private boolean isDialogShowing;
    private Insight mInsight;
    /**
     * Set on each tap and read by the success callback; if a second tap comes before the first
     * result arrives, the dialog and logs use the later collection.
     */
    private Collections mCollection;

    public AddToCollectionPaginationAdapter(Context context, List data, Insight insightToBeAdded) {
        super(context, data);
        this.mInsight = insightToBeAdded;
        mCollectionsDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context)
                .getCollectionsDAO();
        mCollectionsDao.setAddInsightToExistingCollectionListener(this);
    }

    @Override
    public void onCollectionClicked(BaseModuleView view, Collections collection){
        mCollection = collection;
        // Replaces the parent's behaviour of opening the collection: the tap sends the add
        // request, and the result arrives later through the listener registered in the
        // constructor.
        mCollectionsDao.addInsightToExistingCollection(mInsight, collection, "AddToExistingCollection");
    }

    @Override
    public void onAddInsightToExistingCollectionDAOSuccess(CollectionsDAO dao) {
        // The context given to the constructor has to be an Activity for this cast and for
        // setResult and onBackPressed below.
        final Activity activity = ((Activity) mContext);

        AnalyticsUtils.logAddInsight(mContext, mInsight, mCollection.getName());

        // check if the insight has been moved from another collection.
        if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("FromMoveCollection", false)) {
            String oldCollectionName = activity.getIntent().getStringExtra("CollectionName");

            AnalyticsUtils.logMoveInsight(mContext, mInsight, oldCollectionName, mCollection.getName());
            activity.setResult(200);
        }

        if (!isDialogShowing) {
            isDialogShowing = true;
            AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
            bld.setTitle(mContext.getResources().getString(R.string.add_to_ll));
            // Not cancelable, so the OK button is the only way out; it clears the flag and leaves
            // the screen.
            bld.setCancelable(false);
            bld.setMessage(String.format(mContext.getResources().getString(R.string.alert_msg_insight_added),
                    mCollection.getName()));
            bld.setNeutralButton(mContext.getResources().getString(R.string.ok), new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShowing = false;
                    dialog.dismiss();
                    activity.onBackPressed();
                }
            });
            AlertDialog alert11 = bld.create();
            alert11.show();
        }

    }

    @Override
    public void onAddInsightToExistingCollectionDAOError(String error) {
        if (!isDialogShowing) {
            // show Popup for Error
            Resources res = mContext.getResources();
            isDialogShowing = true;
            AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
            bld.setTitle(res.getString(R.string.add_to_ll));
            bld.setMessage(res.getString(R.string.alert_msg_ll_add_insight_failed));
            // The error dialog keeps the default cancelable setting, so dismissal by back must
            // also clear the flag, or no later result would ever show a dialog.
            bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isDialogShowing = false;
                }
            });
            bld.setNeutralButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShowing = false;
                    dialog.dismiss();
                }
            });
            AlertDialog alert11 = bld.create();
            alert11.show();
        }
    }
}
