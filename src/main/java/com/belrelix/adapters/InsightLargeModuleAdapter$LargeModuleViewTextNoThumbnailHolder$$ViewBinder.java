/*
 * Adds the text-content view of a row with no thumbnail on top of the shared fields. super.bind
 * fills the shared fields first, and unbind clears them before textContent.
 */
package com.belrelix.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class InsightLargeModuleAdapter$LargeModuleViewTextNoThumbnailHolder$$ViewBinder<T extends InsightLargeModuleAdapter.LargeModuleViewTextNoThumbnailHolder> extends InsightLargeModuleAdapter$LargeModuleViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The no-thumbnail layout must contain text_content, or this required lookup fails.
    view = finder.findRequiredView(source, R.id.text_content, "field 'textContent'");
    target.textContent = finder.castView(view, R.id.text_content, "field 'textContent'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.textContent = null;
  }
}
