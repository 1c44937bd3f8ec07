/*
 * Shows the categories found by a search and opens BrowseCategoriesActivity for the tapped one.
 * newInstance stores the results and the search text as arguments. initModel extracts the category
 * list and text, initViews prepares the list, spinner and empty-state text, and initController
 * attaches a SearchCategoryAdapter and replaces the spinner with a message when nothing matched.
 * All data arrives with the arguments, so the fragment does no loading of its own.
 */
package com.belrelix.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.adapters.SearchCategoryAdapter;
import com.belrelix.browse_categories.BrowseCategoriesActivity;
import com.belrelix.domain.Categories;
import com.belrelix.domain.SearchResults;
import com.belrelix.fragments.BaseFragment;
import com.belrelix.utils.FontUtils;
import com.belrelix.views.custom.inifinitelistview.InfiniteListView;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchResultsCategoryListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private InfiniteListView mListView;
    private ProgressBar mProgressBar;
    private TextView mTxtNoResults;
    private List<Categories> mCategoryList;
    private SearchCategoryAdapter mAdapter;
    /**
     * Holds all result kinds; only its category list is used here.
     */
    private SearchResults mSearchResults;
    private String mSearchText;

    /**
     * Results go into the arguments rather than fields so they survive the framework recreating
     * the fragment.
     */
    public static SearchResultsCategoryListFragment newInstance(SearchResults searchResults, String text) {

        SearchResultsCategoryListFragment myFragment = new SearchResultsCategoryListFragment();

        Bundle args = new Bundle();
        args.putParcelable("SearchResults", searchResults);
        args.putString("SearchText", text);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initController() {
        // Uses the list and text set by initModel, which must therefore run before this.
        mAdapter = new SearchCategoryAdapter(getActivity(), mCategoryList, mSearchText);
        mListView.setAdapter(mAdapter);

        // The spinner is always hidden here. For an empty category list the message
        // no_categories_found is shown in the shared no-results text view.
        mProgressBar.setVisibility(View.GONE);
        if (mCategoryList.isEmpty()) {
            mTxtNoResults.setVisibility(View.VISIBLE);
            mTxtNoResults.setText(getActivity().getResources().getString(R.string.no_categories_found));
        }
    }

    @Override
    protected void initModel() {
        // Falls back to an empty-constructed SearchResults when the fragment was made without
        // arguments; the key matches newInstance.
        mSearchResults = getArguments() != null ?
                (SearchResults) getArguments().getParcelable("SearchResults") : new SearchResults();
        mCategoryList = mSearchResults.getmCategoriesList();
        // Stays null without arguments or when no text was passed.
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
        // Overrides the padding the shared layout may give the list.
        mListView.setPadding(0, 0, 0, 0);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        mTxtNoResults = (TextView) view.findViewById(R.id.txtNoInsights);
        // Hidden until initController finds the list empty.
        mTxtNoResults.setVisibility(View.GONE);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, mTxtNoResults);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_reusable_non_refreshable_list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent in = new Intent(getActivity(), BrowseCategoriesActivity.class);
        // The whole Categories object is sent as the extra, so the type must be Parcelable or
        // Serializable for this putExtra call to compile.
        in.putExtra("CATEGORY", mAdapter.getItem(position));
        getActivity().startActivity(in);
    }
}
