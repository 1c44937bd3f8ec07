/*
 * Binds RatingButtonsView's two buttons and two frames to the views with matching ids in source,
 * and clears those fields again on unbind. Each view is found with ButterKnife's Finder, which
 * looks up the required view and casts it to the type of its field.
 */
package com.belrelix.ratings_view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

/**
 * A class calling methods to bind the fields for the ratings_view.RatingButtonsView class.
 */
public class RatingButtonsView$$ViewBinder<T extends com.belrelix.ratings_view.RatingButtonsView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from source, and the quoted string names
        // the field in the resulting message.
        View view;
        view = finder.findRequiredView(source, R.id.btn_inspirational, "field 'btnInspirational'");
        target.btnInspirational = finder.castView(view, R.id.btn_inspirational, "field 'btnInspirational'");
        view = finder.findRequiredView(source, R.id.btn_actionable, "field 'btnActionable'");
        target.btnActionable = finder.castView(view, R.id.btn_actionable, "field 'btnActionable'");
        view = finder.findRequiredView(source, R.id.fl_actionable_lay, "field 'flActionableLay'");
        target.flActionableLay = finder.castView(view, R.id.fl_actionable_lay, "field 'flActionableLay'");
        view = finder.findRequiredView(source, R.id.fl_inspirational_lay, "field 'flInspirational'");
        target.flInspirational = finder.castView(view, R.id.fl_inspirational_lay, "field 'flInspirational'");
    }

    @Override
    public void unbind(T target) {
        target.btnInspirational = null;
        target.btnActionable = null;
        target.flActionableLay = null;
        target.flInspirational = null;
    }
}
