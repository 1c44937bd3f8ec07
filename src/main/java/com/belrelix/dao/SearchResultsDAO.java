/*
 * Declares search by text, plain or with a result limit, each call taking an override flag and a
 * request tag; the listener receives one SearchResults object on success or an argument-free error
 * call, and requests are cancelled by tag.
 */
package com.belrelix.dao;

import com.belrelix.domain.SearchResults;

public interface SearchResultsDAO {


    public interface SearchResultDAOListener {
        public void onSearchResultDAOResponseSuccess(SearchResults searchResultList);

        public void onSearchResultDAOResponseError();

    }

    public void setSearchResultsDAOListener(SearchResultDAOListener rankingfetchDAOListener);

    public void getSearchResults(boolean override, String searchText, String tag);

    public void getSearchResultsWithLimit(boolean override, String searchText, int limit, String tag);

    public void cancelRequest(String tag);
}
