package com.evveza.adreader.ui.search.result;

import com.evveza.adreader.ui.search.ew.SearchFilters;
import com.evveza.adreader.ui.search.ew.SearchResult;

import java.util.HashMap;

/**
 * Contract between the search result page and its presenter: the presenter loads the sort and
 * filter conditions and the result pages, and reports back on the view.
 */
public interface SearchContract {

    interface SearchView {
        void onLoadStart();

        /**
         * A result page arrived; inputText and page are those of the request that produced it.
         */
        void onSearchSuccess(SearchResult bean, String inputText, int page);

        void onSearchError(int code, String msg);

        void onConditionError(int code, String msg);

        void onFiltersLoaded(SearchFilters bean);

        void setPresenter(SearchPresenter presenter);
    }

    interface SearchPresenter {
        /**
         * Cancels the requests in flight.
         */
        void cancel();

        void loadSearchCondition();

        /**
         * needRecommend is 1 to ask for the recommend block, 0 not to; params holds the sort and
         * filter keys.
         */
        void loadSearchResults(int page, int pageSize, String searchContent, int needRecommend, HashMap<String, String> params);
    }
}
