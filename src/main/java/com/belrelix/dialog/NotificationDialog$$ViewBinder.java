/*
 * Connects the four views of the notification dialog layout to a NotificationDialog. bind finds
 * each required view by its id, casts it to a TextView or a Button and stores it in the matching
 * field, and unbind sets those fields back to null. No listeners are attached here; the dialog
 * sets up its own click handling after binding.
 */
package com.belrelix.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class NotificationDialog$$ViewBinder<T extends com.belrelix.dialog.NotificationDialog>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each description string names the field and appears in the error raised when the view is
		// absent or has the wrong type.
		view = finder.findRequiredView(source, R.id.notification_dialog_title, "field 'notificationDialogTitle'");
		target.notificationDialogTitle = (TextView) finder.castView(view, R.id.notification_dialog_title, "field 'notificationDialogTitle'");
		view = finder.findRequiredView(source, R.id.notification_dialog_message, "field 'notificationDialogMessage'");
		target.notificationDialogMessage = (TextView) finder.castView(view, R.id.notification_dialog_message, "field 'notificationDialogMessage'");
		view = finder.findRequiredView(source, R.id.notification_dialog_close_button, "field 'notificationDialogCloseButton'");
		target.notificationDialogCloseButton = (Button) finder.castView(view, R.id.notification_dialog_close_button, "field 'notificationDialogCloseButton'");
		view = finder.findRequiredView(source, R.id.notification_dialog_catch_up_button, "field 'notificationDialogCatchUpButton'");
		target.notificationDialogCatchUpButton = (Button) finder.castView(view, R.id.notification_dialog_catch_up_button, "field 'notificationDialogCatchUpButton'");
	}

	@Override
	public void unbind(T target) {
		target.notificationDialogTitle = null;
		target.notificationDialogMessage = null;
		target.notificationDialogCloseButton = null;
		target.notificationDialogCatchUpButton = null;
	}
}
