/*
 * Shows the user's saved search terms in a list and, when one is tapped, sends that term back to
 * the hosting SearchActivity. initModel loads the stored terms into mSearchList, initController
 * wraps that same list in an adapter on the list view, and initListeners registers this fragment
 * for item clicks.
 */
package com.belrelix.search;

import android.view.View;
import android.widget.AdapterView;

import com.belrelix.adapters.SearchHistoryAdapter;
import com.belrelix.db.UserConfig;
import com.belrelix.fragments.BaseInfiniteListViewFragment;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchHistoryFragment extends BaseInfiniteListViewFragment implements AdapterView.OnItemClickListener {

    private SearchHistoryAdapter mAdapter;
    /**
     * Loaded once in initModel and shared with the adapter; click positions index straight into
     * it.
     */
    private List<String> mSearchList;

    @Override
    protected int getPerPageItemCount() {
        return 0;
    }

    @Override
    protected int getListViewId() {
        return R.id.lv_search_history_list;
    }

    @Override
    protected void reachedBottomOfList() {

    }

    @Override
    protected void tapToReloadTapped() {

    }

    @Override
    protected int getRefreshLayoutId() {
        return 0;
    }

    @Override
    protected void initListeners() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onRefresh(CustomSwipeToRefreshLayout refreshLayout) {
    }

    @Override
    protected void initController() {
        // Needs initModel to have run first, otherwise the adapter is built with a null list.
        mAdapter = new SearchHistoryAdapter(getActivity(), mSearchList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initModel() {
        mSearchList = UserConfig.getSearchHistory(getActivity());
    }

    @Override
    protected void initModelCallbacks() {

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_search_history;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The fragment can be detached when a click arrives; the cast requires the host to be a
        // SearchActivity.
        if(getActivity() != null) {
            ((SearchActivity)getActivity()).updateTermFromHistory(mSearchList.get(position));
        }
    }
}
