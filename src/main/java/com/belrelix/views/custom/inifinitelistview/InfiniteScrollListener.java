package com.belrelix.views.custom.inifinitelistview;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Counts pages on a ListView and calls onLoadMore near the end. A request stays pending (loading)
 * until the item count grows.
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;


    public InfiniteScrollListener() { }

    public InfiniteScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * currentPage starts at startPage. The first growth in item count counts as a finished load,
     * so with startPage 0 the next request asks for page 2.
     */
    public InfiniteScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startPage;
        this.currentPage = startPage;
    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The view must be a ListView or this cast throws. With 1 header, 20 items and the footer,
        // totalItemCount is 22 and lastIndex is 20.
        int lastIndex = totalItemCount - 1 - ((ListView)view).getHeaderViewsCount();

        // If the item count dropped, the dataset was invalidated:
        // go back to the starting page and remember the new count.
        if (lastIndex < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = lastIndex;
            // Only an empty list waits for a load again. For a list that shrank but is not empty,
            // the check below may request the next page at once.
            if(lastIndex == 0)
                this.loading = true;
        }

        // If it's still loading and the item count has grown, the load
        // has finished: update the current page number and total item count.
        if (loading && (lastIndex > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = lastIndex;
            currentPage++;
        }
        // If it isn't currently loading and the visibleThreshold is breached,
        // request more data through onLoadMore.
        if (!loading && (lastIndex - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {
            onLoadMore(currentPage + 1, lastIndex);
            // Until the count grows, this blocks repeat requests. A load that adds nothing leaves
            // no further onLoadMore until reset.
            loading = true;
        }
    }

    /**
     * Resets this to initial state
     */
    public void reset() {
        // The starting page is cleared too, so a startPage given to the constructor no longer
        // applies.
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
        startingPageIndex = 0;
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);
}
