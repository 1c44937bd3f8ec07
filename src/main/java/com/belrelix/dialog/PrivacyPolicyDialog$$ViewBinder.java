/*
 * Connects the privacy policy dialog's views to a PrivacyPolicyDialog. bind finds each required
 * view by its id, stores the background and the three buttons as plain Views, and casts only the
 * title and the progress bar to their own types. unbind clears all six fields. The web view is not
 * bound here.
 */
package com.belrelix.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class PrivacyPolicyDialog$$ViewBinder<T extends com.belrelix.dialog.PrivacyPolicyDialog>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Views stored as plain View need no cast, so only the lookup can fail for them.
		view = finder.findRequiredView(source, R.id.privacy_policy_background, "field 'backgroundView'");
		target.backgroundView = view;
		view = finder.findRequiredView(source, R.id.privacy_policy_decline_button, "field 'declineButton'");
		target.declineButton = view;
		view = finder.findRequiredView(source, R.id.privacy_policy_accept_button, "field 'acceptButton'");
		target.acceptButton = view;
		view = finder.findRequiredView(source, R.id.privacy_policy_back_button, "field 'backButton'");
		target.backButton = view;
		view = finder.findRequiredView(source, R.id.privacy_policy_title_text, "field 'titleTextView'");
		target.titleTextView = (TextView) finder.castView(view, R.id.privacy_policy_title_text, "field 'titleTextView'");
		view = finder.findRequiredView(source, R.id.privacy_policy_progress_bar, "field 'progressBar'");
		target.progressBar = (ProgressBar) finder.castView(view, R.id.privacy_policy_progress_bar, "field 'progressBar'");
	}

	@Override
	public void unbind(T target) {
		target.backgroundView = null;
		target.declineButton = null;
		target.acceptButton = null;
		target.backButton = null;
		target.titleTextView = null;
		target.progressBar = null;
	}
}
