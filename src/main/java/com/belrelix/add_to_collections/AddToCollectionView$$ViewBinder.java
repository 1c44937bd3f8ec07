/*
 * Connects AddToCollectionView's two fields to the add button and the name field found in the
 * source layout. Button clicks go to addNewCollection. Butterknife's findRequiredView throws if
 * either id is missing, naming the field in its message, and unbind clears both fields.
 */
package com.belrelix.add_to_collections;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belrelix.winsight.R;

public class AddToCollectionView$$ViewBinder<T extends com.belrelix.add_to_collections.AddToCollectionView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_add_new_collection, "field 'mBtnAddNewCollection' and method 'addNewCollection'");
        target.mBtnAddNewCollection = finder.castView(view, R.id.btn_add_new_collection, "field 'mBtnAddNewCollection'");
        // The debouncing listener ignores taps that come in quick succession, so a double tap does
        // not open two confirmation dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addNewCollection();
            }
        });
        view = finder.findRequiredView(source, R.id.edt_collections, "field 'mEdtCollections'");
        target.mEdtCollections = finder.castView(view, R.id.edt_collections, "field 'mEdtCollections'");
    }

    @Override
    public void unbind(T target) {
        target.mBtnAddNewCollection = null;
        target.mEdtCollections = null;
    }
}
