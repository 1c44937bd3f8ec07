/*
 * Shows a paginated, infinitely scrolling list of users in a title-less dialog with a transparent
 * background, and leaves the choice of model and page size to subclasses. onCreateView binds the
 * views, builds the model, wires the views, adapter and callbacks, and finally schedules the first
 * load. Further pages are requested when the scroll listener reports the end of the list or when
 * the footer's tap-to-reload is pressed, and pull-to-refresh asks the model to refresh. The model
 * reports back through the page fetch callbacks, which update the progress bar, empty text,
 * refresh spinner and footer and tell the adapter to redraw. Tapping a row opens that user's data
 * screen.
 */
package com.belrelix.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.belrelix.adapters.UserPreviewAdapter;
import com.belrelix.domain.UserPreview;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.FontUtils;
import com.belrelix.views.custom.inifinitelistview.InfiniteListView;
import com.belrelix.views.custom.inifinitelistview.InfiniteListViewFooter;
import com.belrelix.views.custom.inifinitelistview.InfiniteScrollListener;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;

public abstract class BaseUserListDialog extends DialogFragment
		implements SwipeRefreshLayout.OnRefreshListener, BasePaginationModel.PaginationDataLoaderCallback,
		InfiniteListViewFooter.FooterEventListener {

	@Bind(R.id.srl_user_list)
	CustomSwipeToRefreshLayout refreshLayout;

	@Bind(R.id.lv_user_list)
	InfiniteListView listView;

	@Bind(R.id.progress_bar)
	ProgressBar progressBar;

	@Bind(R.id.txt_no_users)
	TextView noUsersText;

	@Bind(R.id.txt_dialog_title)
	TextView dialogTitle;

	@Bind(R.id.tv_tap_to_load_message)
	TextView tapToRetryMessage;

	protected UserPreviewAdapter userAdapter;

	protected BasePaginationModel model;

	/**
	 * Subclasses must assign model here; every later step in onCreateView, and the cancel in
	 * onDestroyView, uses it.
	 */
	protected abstract void initModel();

	private int circleId;

	/**
	 * Read once, by the mScrollListener field initializer, while this object is still being
	 * constructed.
	 */
	protected abstract int getPerPageItemCount();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_user_list, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Bundle args = this.getArguments();
		if (args != null) {
			circleId = args.getInt("circle_id");
		}

		ButterKnife.bind(this, view);

		if (savedInstanceState != null) {
			circleId = savedInstanceState.getInt("circle_id");
		}

		// The order matters: the adapter and the callbacks need the model, the adapter also needs
		// the bound list view, and the load starts last so the callbacks are already registered.
		initModel();
		initViews();
		initController();
		initModelCallbacks();
		loadModelData();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			getDialog().getWindow().setWindowAnimations(0);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The model is cancelled before unbind sets the bound view fields to null.
		model.cancel();
		ButterKnife.unbind(this);
	}

	protected void initViews() {
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(this);
			refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
		}

		listView.setOnScrollListener(mScrollListener);
		((InfiniteListViewFooter) listView.getLoadFooter()).setEventListener(this);

		tapToRetryMessage.setTextColor(Color.BLACK);

		// Setting typefaces
		FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_MEDIUM, dialogTitle);
		FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, noUsersText);

	}

	protected void setTitle(String title) {
		dialogTitle.setText(title);
	}

	protected void initModelCallbacks() {
		model.setDataLoaderCallback(this);
	}

	protected void initController() {
		userAdapter = new UserPreviewAdapter(getActivity(), model.getPaginatedList());
		listView.setAdapter(userAdapter);
	}

	@Override
	public void onRefresh() {
		// With a current page index of 0 the spinner is only stopped, and the model is not asked
		// to refresh.
		if (model.getCurrentPageIndex() == 0) {
			refreshLayout.setRefreshing(false);
		} else {
			model.refresh();
		}
	}

	@Override
	public void onTapToReloadClicked(InfiniteListViewFooter view) {
		tapToReloadTapped();
	}

	protected void tapToReloadTapped() {
		// Sets the same footer state and makes the same next-page request as reachedBottomOfList,
		// but without checking the refresh spinner.
		listView.setLoadingFooterState(1);
		model.getNextPage();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	protected void reachedBottomOfList() {
		System.out.println("reached bottom");
		// No next page is requested while pull-to-refresh is showing its spinner.
		if (!refreshLayout.isRefreshing()) {
			listView.setLoadingFooterState(1);
			model.getNextPage();
		}
	}

	// --------------------------------------------
	// Model callbacks
	// --------------------------------------------
	@Override
	public void onPageFetchSuccess(BasePaginationModel<?> model, boolean fromCache) {

		System.out.println("onPageFetchSuccess " + model.getCurrentPageIndex());

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		if (noUsersText != null) {
			noUsersText.setVisibility(View.GONE);
		}
		if (refreshLayout != null) {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
		}

		// The empty text is shown only for an empty list that did not come from the cache, so an
		// empty cached result keeps it hidden.
		if (model.getPaginatedList().size() == 0 && !fromCache) {
			noUsersText.setVisibility(View.VISIBLE);
		}

		userAdapter.notifyDataSetChanged();

		// The scroll listener is reset only when the model is on page index 1, and only after the
		// adapter has been told about the new data.
		if (model.getCurrentPageIndex() == 1) {
			mScrollListener.reset();
		}
	}

	@Override
	public void onPageFetchError(BasePaginationModel<?> model, String error) {
		System.out.println("onPageFetchError");
		progressBar.setVisibility(View.GONE);
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		// The only footer states this class passes are 2 here, 1 before a next-page fetch and 0
		// when no pages remain.
		listView.setLoadingFooterState(2);
	}

	@Override
	public void onNoMoreAvailablePages(BasePaginationModel<?> model) {
		System.out.println("onNoMoreAvailablePages " + model.getPaginatedList().size());
		progressBar.setVisibility(View.GONE);
		listView.setLoadingFooterState(0);
	}

	protected void loadModelData() {
		// Even with a delay of 0, the load is posted to the current thread's message queue, so it
		// runs after onCreateView has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				model.loadData();
			}
		}, 0);
	}

	@OnItemClick(R.id.lv_user_list)
	void onItemClick(int position) {
		// A null item makes the click do nothing.
		UserPreview user = userAdapter.getItem(position);
		if (user != null) {
			Intent in = new Intent(getContext(), UserDataActivity.class);
			in.putExtra("USER_NAME", user.getName());
			in.putExtra("USER_ID", user.getId());
			getContext().startActivity(in);
		}
	}

	/**
	 * The threshold is half the page size: 20 items per page gives 10, and integer division turns
	 * 15 into 7.
	 */
	protected InfiniteScrollListener mScrollListener = new InfiniteScrollListener(getPerPageItemCount() / 2) {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			reachedBottomOfList();
		}
	};

}
