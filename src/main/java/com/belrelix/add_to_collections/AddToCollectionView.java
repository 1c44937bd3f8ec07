/*
 * Custom layout for creating a collection that starts with the current insight. It reads the typed
 * name, asks for confirmation in a dialog that quotes the name and the insight's title, and then
 * asks the controller to create the collection. The controller reports back through onSuccess or
 * onError. On success, the view logs analytics, clears the field and opens the collection editor
 * with request code 201. setController must be called before any click, because the dialog and the
 * callbacks read the controller's insight.
 */
package com.belrelix.add_to_collections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.edit_collections.EditCollectionsActivity;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.Constants;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

public class AddToCollectionView extends RelativeLayout {

    private AddToCollectionsController mAddToCollectionsController;

    @Bind(R.id.btn_add_new_collection)
    ImageButton mBtnAddNewCollection;

    @Bind(R.id.edt_collections)
    EditText mEdtCollections;

    public AddToCollectionView(Context context) {
        super(context);
    }

    public AddToCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddToCollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs after inflation so the child views exist for the generated binder to find.
        ButterKnife.bind(this);
    }

    public void setController(AddToCollectionsController controller) {
        this.mAddToCollectionsController = controller;
    }

    public void applyBackgroundTheme(int skinColor) {
        ThemeUtils.applyBackgroundTheme(getContext(), skinColor, this);
    }

    @OnClick(R.id.btn_add_new_collection)
    public void addNewCollection() {
        final String collectionName = mEdtCollections.getText().toString();
        confirmationDialogToCreateNewCollection(collectionName);
    }

    public void confirmationDialogToCreateNewCollection(final String collectionName) {
        Resources res = getContext().getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(res.getString(R.string.add_to_ll));
        // The format string receives the collection name first and the insight title second.
        builder.setMessage(String.format(res.getString(R.string.msg_ll_create_cnf), collectionName, mAddToCollectionsController.getInsightToBeCollected().getTitle()));

        builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(res.getString(R.string.create), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                createNewCollectionAndAddInsight(mAddToCollectionsController.getInsightToBeCollected(), collectionName);
                dialog.dismiss();
            }
        });
        // Back presses and outside taps don't close the dialog; only Cancel or Create does.
        builder.setCancelable(false);
        builder.show();
    }

    protected void createNewCollectionAndAddInsight(Insight mInsight, String collectionName) {
        // The fixed tag goes to the DAO as the request tag for this create call.
        mAddToCollectionsController.createAndAddToNewCollection(mInsight, collectionName, "AddToNewCollection");
    }

    public void onErrorAddToNewCollections() {
        Resources res = getContext().getResources();
        android.app.AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
        bld.setTitle(res.getString(R.string.add_to_ll));
        bld.setMessage(res.getString(R.string.alert_msg_ll_create_failed));
        bld.setNeutralButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bld.create().show();
    }

    public void onSuccessAddToNewCollections(Collections mCollection) {

        AnalyticsUtils.logCreateNewCollection(getContext(), mCollection.getName(), mAddToCollectionsController.getInsightToBeCollected());

        // The cast assumes the view was inflated with an Activity as its context, as
        // AddToCollectionActivity does.
        Activity activity = ((Activity) getContext());
        // The move analytics event is logged only when the launching intent marks this as a move
        // from another collection, with the old name under CollectionName.
        if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("FromMoveCollection", false)) {
            String oldCollectionName = activity.getIntent().getStringExtra("CollectionName");
            AnalyticsUtils.logMoveInsight(activity, mAddToCollectionsController.getInsightToBeCollected(), oldCollectionName, mCollection.getName());
        }
        mEdtCollections.setText("");
        Intent mEditCollectionIntent = new Intent(activity, EditCollectionsActivity.class);
        mEditCollectionIntent.putExtra(Constants.PARAM_NEW_COLLECTON, true);
        mEditCollectionIntent.putExtra("CollectionId", mCollection.getId());
        // Because it starts from the host activity, the editor's result is delivered to that
        // activity's onActivityResult.
        activity.startActivityForResult(mEditCollectionIntent, 201);
    }
}
