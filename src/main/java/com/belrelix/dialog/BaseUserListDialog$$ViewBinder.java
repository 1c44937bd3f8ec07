/*
 * Connects the views of the user list dialog layout to a BaseUserListDialog and releases them
 * again. bind finds each required view by its id, casts it to the field's type and stores it on
 * the target. The list view also gets an item click listener that forwards the clicked position to
 * the target's onItemClick. unbind sets the same six fields back to null, so it pairs with an
 * earlier bind on the same target.
 */
package com.belrelix.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.views.custom.inifinitelistview.InfiniteListView;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;

public class BaseUserListDialog$$ViewBinder<T extends com.belrelix.dialog.BaseUserListDialog>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.srl_user_list, "field 'refreshLayout'");
		target.refreshLayout = (CustomSwipeToRefreshLayout) finder.castView(view, R.id.srl_user_list, "field 'refreshLayout'");
		// The description names both the field and the click method because this one view serves
		// both; it is the text reported if the view is absent.
		view = finder.findRequiredView(source, R.id.lv_user_list, "field 'listView' and method 'onItemClick'");
		target.listView = (InfiniteListView) finder.castView(view, R.id.lv_user_list, "field 'listView'");
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
				// Only the position is forwarded; the parent view, the row view and the row id are
				// dropped.
				target.onItemClick(p2);
			}
		});
		view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
		target.progressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'progressBar'");
		view = finder.findRequiredView(source, R.id.txt_no_users, "field 'noUsersText'");
		target.noUsersText = (TextView) finder.castView(view, R.id.txt_no_users, "field 'noUsersText'");
		view = finder.findRequiredView(source, R.id.txt_dialog_title, "field 'dialogTitle'");
		target.dialogTitle = (TextView) finder.castView(view, R.id.txt_dialog_title, "field 'dialogTitle'");
		view = finder.findRequiredView(source, R.id.tv_tap_to_load_message, "field 'tapToRetryMessage'");
		target.tapToRetryMessage = (TextView) finder.castView(view, R.id.tv_tap_to_load_message, "field 'tapToRetryMessage'");
	}

	@Override
	public void unbind(T target) {
		target.refreshLayout = null;
		target.listView = null;
		target.progressBar = null;
		target.noUsersText = null;
		target.dialogTitle = null;
		target.tapToRetryMessage = null;
	}
}
