/*
 * Shows the insights found by a search in a plain list with no item-click handling. newInstance
 * stores only the results as an argument, and initModel takes the insight list from them.
 * initViews finds the list, shows the spinner and hides the empty-state text. initController binds
 * an InsightListAdapter that also listens to scrolling, then hides the spinner and shows
 * no_insights_found when there are zero insights.
 */
package com.belrelix.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.adapters.InsightListAdapter;
import com.belrelix.domain.Insight;
import com.belrelix.domain.SearchResults;
import com.belrelix.fragments.BaseFragment;
import com.belrelix.utils.FontUtils;
import com.belrelix.views.custom.inifinitelistview.InfiniteListView;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchResultsInsightListFragment extends BaseFragment {

    /**
     * Protected, unlike the other fields, so subclasses can reach the views.
     */
    protected InfiniteListView mListView;
    protected ProgressBar mProgressBar;
    protected TextView mTxtNoInsights;
    private List<Insight> mInsightList;
    private InsightListAdapter mInsightAdapter;
    /**
     * No search text is stored, unlike in the sibling result fragments; only the insights are
     * shown.
     */
    private SearchResults mSearchResults;

    public static SearchResultsInsightListFragment newInstance(SearchResults searchResults) {

        SearchResultsInsightListFragment myFragment = new SearchResultsInsightListFragment();

        Bundle args = new Bundle();
        args.putParcelable("SearchResults", searchResults);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initController() {
        mInsightAdapter = new InsightListAdapter(getActivity(), mInsightList);
        mListView.setAdapter(mInsightAdapter);
        // The adapter also receives the list's scroll events, so it must implement
        // AbsListView.OnScrollListener.
        mListView.setOnScrollListener(mInsightAdapter);

        // Data is already present, so the spinner is hidden right after the adapter is attached.
        mProgressBar.setVisibility(View.GONE);
        if(mInsightList.isEmpty()) {
            mTxtNoInsights.setVisibility(View.VISIBLE);
            mTxtNoInsights.setText(getActivity().getResources().getString(R.string.no_insights_found));
        }
    }

    @Override
    protected void initModel() {
        // Uses a new SearchResults when the fragment has no arguments; the key matches
        // newInstance.
        mSearchResults = getArguments() != null ?
                (SearchResults) getArguments().getParcelable("SearchResults") : new SearchResults();
        mInsightList = mSearchResults.getmInsightList();
    }

    @Override
    protected void initModelCallbacks() {

    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews(View view) {
        mListView = (InfiniteListView) view.findViewById(R.id.lv_insight_list);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        mTxtNoInsights = (TextView) view.findViewById(R.id.txtNoInsights);
        // Hidden until initController sees an empty list.
        mTxtNoInsights.setVisibility(View.GONE);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, mTxtNoInsights);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_reusable_non_refreshable_list;
    }

}
