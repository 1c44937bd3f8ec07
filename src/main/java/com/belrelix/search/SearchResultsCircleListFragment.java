/*
 * Shows the circles found by a search and passes a tapped circle to CirclesController. newInstance
 * stores the results and search text in arguments, and initModel reads them and takes out the
 * circle list. initViews prepares the list with a visible spinner and hidden empty-state text.
 * initController attaches a SearchCircleAdapter, hides the spinner, and shows no_circles_found
 * when the list has zero entries.
 */
package com.belrelix.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.adapters.SearchCircleAdapter;
import com.belrelix.circles.CirclesController;
import com.belrelix.domain.Circle;
import com.belrelix.domain.SearchResults;
import com.belrelix.fragments.BaseFragment;
import com.belrelix.utils.FontUtils;
import com.belrelix.views.custom.inifinitelistview.InfiniteListView;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchResultsCircleListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private InfiniteListView mListView;
    private ProgressBar mProgressBar;
    private TextView mTxtNoResults;
    private List<Circle> mCircleList;
    private SearchCircleAdapter mAdapter;
    private String mSearchText;
    /**
     * Only its circle list is read.
     */
    private SearchResults mSearchResults;

    public static SearchResultsCircleListFragment newInstance(SearchResults searchResults, String text) {

        SearchResultsCircleListFragment myFragment = new SearchResultsCircleListFragment();

        Bundle args = new Bundle();
        // Same keys as the sibling result fragments, read back in initModel.
        args.putParcelable("SearchResults", searchResults);
        args.putString("SearchText", text);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initController() {
        // Relies on initModel having filled mCircleList and mSearchText, and initViews having
        // found mListView.
        mAdapter = new SearchCircleAdapter(getActivity(), mCircleList, mSearchText);
        mListView.setAdapter(mAdapter);

        mProgressBar.setVisibility(View.GONE);
        // An empty list leaves the adapter with no rows and shows the message instead.
        if (mCircleList.isEmpty()) {
            mTxtNoResults.setVisibility(View.VISIBLE);
            mTxtNoResults.setText(getActivity().getResources().getString(R.string.no_circles_found));
        }
    }

    @Override
    protected void initModel() {
        // Defaults to a new SearchResults when no arguments exist.
        mSearchResults = getArguments() != null ?
                (SearchResults) getArguments().getParcelable("SearchResults") : new SearchResults();
        mCircleList = mSearchResults.getmCircleList();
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
        // Overrides any padding the shared layout gives the list.
        mListView.setPadding(0, 0, 0, 0);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        mTxtNoResults = (TextView) view.findViewById(R.id.txtNoInsights);
        mTxtNoResults.setVisibility(View.GONE);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, mTxtNoResults);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_reusable_non_refreshable_list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new controller is made for each click and handed the adapter's circle at that
        // position; what happens next is decided there.
        new CirclesController(getActivity()).checkAccessPremissionAndLaunchCircle(mAdapter.getItem(position));
    }
}
