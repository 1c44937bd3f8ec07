/*
 * Shows the authors found by a search and opens UserDataActivity for the tapped one. newInstance
 * packs the already fetched results and the search text into the fragment's arguments. initModel
 * reads them back, initViews finds the list, spinner and empty-state text, and initController
 * binds an adapter and settles what is visible. Nothing is loaded in the background, so the
 * spinner shown in initViews is hidden as soon as the adapter is attached.
 */
package com.belrelix.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.adapters.SearchAuthorAdapter;
import com.belrelix.domain.SearchResults;
import com.belrelix.domain.User;
import com.belrelix.fragments.BaseFragment;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.FontUtils;
import com.belrelix.views.custom.inifinitelistview.InfiniteListView;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchResultsAuthorListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private InfiniteListView mListView;
    private ProgressBar mProgressBar;
    private TextView mTxtNoResults;
    private List<User> mAuthorList;
    private String mSearchText;
    private SearchAuthorAdapter mAdapter;
    /**
     * Kept only to reach its author list; the other result lists are shown by sibling fragments.
     */
    private SearchResults mSearchResults;

    /**
     * Arguments are kept by the framework when a fragment is recreated, which constructor fields
     * would not be.
     */
    public static SearchResultsAuthorListFragment newInstance(SearchResults searchResults, String text) {

        SearchResultsAuthorListFragment myFragment = new SearchResultsAuthorListFragment();

        Bundle args = new Bundle();
        args.putParcelable("SearchResults", searchResults);
        args.putString("SearchText", text);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initController() {
        mAdapter = new SearchAuthorAdapter(getActivity(), mAuthorList, mSearchText);
        mListView.setAdapter(mAdapter);

        // The spinner is hidden whatever the count. The message appears only for zero authors: a
        // search matching three tags but no users shows no_authors_found on this tab.
        mProgressBar.setVisibility(View.GONE);
        if(mAuthorList.isEmpty()) {
            mTxtNoResults.setVisibility(View.VISIBLE);
            mTxtNoResults.setText(getActivity().getResources().getString(R.string.no_authors_found));
        }
    }

    @Override
    protected void initModel() {
        // Without arguments this falls back to a new SearchResults, so the list is whatever that
        // default holds. The keys must match those written in newInstance.
        mSearchResults = getArguments() != null ?
                (SearchResults) getArguments().getParcelable("SearchResults") : new SearchResults();
        mAuthorList = mSearchResults.getmAuthorList();
        // May be null and is passed unchanged to the adapter.
        mSearchText = getArguments() != null ? getArguments().getString("SearchText") : null;

    }

    @Override
    protected void initModelCallbacks() {

    }

    @Override
    protected void initListeners() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        mListView = (InfiniteListView) view.findViewById(R.id.lv_insight_list);
        // Overrides any padding the shared list layout puts on the list.
        mListView.setPadding(0, 0, 0, 0);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        mTxtNoResults = (TextView) view.findViewById(R.id.txtNoInsights);
        // Starts hidden; initController decides whether it shows.
        mTxtNoResults.setVisibility(View.GONE);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, mTxtNoResults);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_reusable_non_refreshable_list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(getActivity(), UserDataActivity.class);
        // The author is read back from the adapter at the tapped position. Name and id travel as
        // two separate extras.
        in.putExtra("USER_NAME", mAdapter.getItem(position).getName());
        in.putExtra("USER_ID", mAdapter.getItem(position).getId());
        getActivity().startActivity(in);
    }
}
