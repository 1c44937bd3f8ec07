/*
 * Base for fragments with a vertical infinite list; subclasses give the list id and page size and
 * implement loading. initViews finds the list. initListeners then attaches a scroll listener whose
 * onLoadMore calls reachedBottomOfList, and routes the footer's tap-to-reload to
 * tapToReloadTapped.
 */
package com.belrelix.fragments;

import android.view.View;
import android.widget.AbsListView;

import com.belrelix.views.custom.inifinitelistview.InfiniteListView;
import com.belrelix.views.custom.inifinitelistview.InfiniteListViewFooter;
import com.belrelix.views.custom.inifinitelistview.InfiniteScrollListener;

public abstract class BaseInfiniteListViewFragment extends BaseRefreshableFragment implements InfiniteListViewFooter.FooterEventListener {

	protected InfiniteListView mListView;

	/**
	 * The listener receives half the page size, for example 10 for pages of 20.
	 */
	protected InfiniteScrollListener mScrollListener = new InfiniteScrollListener(getPerPageItemCount() / 2) {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
			// nothing
			}

		@Override
		public void onLoadMore(int page, int totalItemsCount) 
			{
			reachedBottomOfList();
			}
			
		};
	
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		mListView = (InfiniteListView) view.findViewById(getListViewId());
		}
	
	@Override
	protected void initListeners() {
		// Needs mListView from initViews; the cast below assumes the load footer is an
		// InfiniteListViewFooter.
		mListView.setOnScrollListener(mScrollListener);
		((InfiniteListViewFooter) mListView.getLoadFooter()).setEventListener(this);
		}
		
	@Override
	public void onTapToReloadClicked(InfiniteListViewFooter view) 
		{
		tapToReloadTapped();
		}


	protected abstract void reachedBottomOfList();
	protected abstract void tapToReloadTapped();
	protected abstract int getListViewId();
	protected abstract int getPerPageItemCount();
}
