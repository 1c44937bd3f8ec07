/*
 * Module view that shows one collection: its name in a custom typeface, a meta line with the
 * insight count, and an Edit button that opens EditCollectionsActivity for that collection's id.
 * The three constructors match the standard View inflation signatures, and child views are looked
 * up once inflation finishes.
 */
package com.belrelix.my_collection;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.belrelix.domain.Collections;
import com.belrelix.edit_collections.EditCollectionsActivity;
import com.belrelix.imodule.BaseModuleView;
import com.belrelix.utils.FontLoader;
import com.belrelix.winsight.R;

public class MyCollectionModule extends BaseModuleView {

    private Button btnEdit;

    public MyCollectionModule(Context context) {
        super(context);
    }

    public MyCollectionModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCollectionModule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupView();
    }

    @Override
    protected void setupView() {
        super.setupView();
        btnEdit = (Button) findViewById(R.id.btn_edit);
        // isInEditMode is true inside the layout editor preview, so the font asset is loaded only
        // at runtime.
        if (!isInEditMode()) {
            FontLoader.setTypeface(mTitle, getContext(),
                    "Font/Nunito-Light.ttf");
        }
    }

    @Override
    public void setCollection(final Collections collection) {
        // A null collection leaves the view unchanged.
        if (collection != null) {

            super.setCollection(collection);
            mTitle.setText(collection.getName());
            // The meta text, button state and click handler are set only when the collection has
            // user info or circle details.
            if(collection.getUserInfo() != null || collection.getCircleDetails()!=null) {
                mMeta.setMetaData(collection.getOrderedInsights().size() + " " + getContext().getResources().getString(R.string.insights), collection.getUserInfo(),collection);

                // For example, a collection with 0 insights gets a button that is disabled, not
                // clickable and shown at 75% opacity. The listener below is still attached in that
                // case.
                if (collection.getOrderedInsights().size() == 0) {
                    btnEdit.setEnabled(false);
                    btnEdit.setClickable(false);
                    btnEdit.setAlpha(0.75f);
                }

                btnEdit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent mEditCollectionIntent = new Intent(getContext(), EditCollectionsActivity.class);
                        mEditCollectionIntent.putExtra("CollectionId", collection.getId());
                        getContext().startActivity(mEditCollectionIntent);
                    }
                });
            }
        }
    }
}
