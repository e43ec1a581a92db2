package com.evveza.adreader.viewHolder.search;

import com.evveza.adreader.ui.search.ew.SearchResult;

import java.util.List;

/**
 * One row of the search result list: type is the row's view type (a book, the recommend block,
 * the bottom tip or the load-error row); the other fields are what that row shows and reports.
 */
public class SearchRenderObject {
    public int type;
    public String associateWord;
    public String trace = "";
    public List<SearchResult.RecommendBook> recommendList;
    /**
     * Position of the book among the page's results.
     */
    public int resultIndex;
    public String sortValue = "";
    public SearchResult.ResultBook listBean;
    public int source;
    public String preCfgId = "";
    public String preId = "";
}
