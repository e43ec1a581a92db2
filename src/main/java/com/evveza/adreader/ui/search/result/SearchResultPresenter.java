/*
 * Makes the two network calls behind the search result screen: one for the filter and sort options
 * and one for a page of results. Each call is posted with its own tag so that cancel can abort
 * both, and results or errors go back through the view interface. The ids of the recommendations
 * in the latest successful page are kept and sent as ignoreRecBIds with the next result request.
 */
package com.evveza.adreader.ui.search.result;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.search.ew.SearchFilters;
import com.evveza.adreader.ui.search.ew.SearchResult;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

public class SearchResultPresenter implements SearchContract.SearchPresenter {

    SearchContract.SearchView view;
    String searchResultTag = "search_contract_result";
    String conditionTag = "search_contract_condition";
    /**
     * Comma-separated recommendation ids from the last successful result response; empty if that
     * response had none.
     */
    String ignoreIds = "";

    /**
     * Hands itself to the view at once, so the view's presenter field is set when the constructor
     * returns.
     */
    public SearchResultPresenter(SearchContract.SearchView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Rebuilds ignoreIds from scratch with no trailing comma after the last id; for example,
     * recommendations with ids 3, 8 and 9 give "3,8,9".
     */
    private void buildIgnoreIds(SearchResult bean) {
        ignoreIds = "";
        if (bean == null || bean.recommendList == null || bean.recommendList.size() == 0)
            return;
        int size = bean.recommendList.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                ignoreIds += bean.recommendList.get(i).id;
            } else {
                ignoreIds += bean.recommendList.get(i).id + ",";
            }
        }
    }

    @Override
    public void cancel() {
        if (searchResultTag != null) {
            HttpEngine.getInstance().cancel(searchResultTag);
        }
        if (conditionTag != null) {
            HttpEngine.getInstance().cancel(conditionTag);
        }
    }

    @Override
    public void loadSearchCondition() {
        if (view != null) {
            view.onLoadStart();
        }
        HashMap<String, String> param = new HashMap<>();
        // 从哪个接口取
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 69, param);
        ApiListener apiListener = new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    // Transport failures report a fixed no-network message in place of the raw
                    // one, while a non-zero response code passes the server message through.
                    view.onConditionError(code, Util.Str.getSafeStr(R.string.no_network_current));
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    SearchFilters result = (SearchFilters) DensityUtil2.fromJson(response.getData(),
                            new TypeToken<SearchFilters>() {
                            }.getType());
                    if (view != null) {
                        view.onFiltersLoaded(result);
                    }
                } else {
                    if (view != null) {
                        view.onConditionError(response.getCode(), response.getMsg());
                    }
                }
            }
        };
        ApiEngine.postFormASyncWithTag(conditionTag, url, param, apiListener, true);
    }

    @Override
    public void loadSearchResults(int page, int pageSize, String searchContent, int needRecommend, HashMap<String, String> params) {
        HashMap<String, String> param = new HashMap<>();
        String url;
        param.put("page", page + "");
        param.put("psize", pageSize + "");
        param.put("keyword", searchContent);
        param.put("withRecommend", needRecommend + "");
        param.put("ignoreRecBIds", ignoreIds);
        // Caller params are added last, so a sort or filter key equal to a fixed name such as page
        // would replace it.
        for (Map.Entry<String, String> e : params.entrySet()) {
            param.put(e.getKey(), e.getValue());
        }
        url = ActionUrl.getUrl(EvveZaApplication.getContext(), 70, param);
        ApiListener apiListener = new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.onSearchError(code, Util.getApp().getResources().getString(R.string.no_network_current));
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    SearchResult result = (SearchResult) DensityUtil2.fromJson(response.getData(),
                            new TypeToken<SearchResult>() {
                            }.getType());
                    if (view != null) {
                        // The view is notified before ignoreIds is rebuilt; the page and keyword
                        // it receives are the ones this request was built with, captured by the
                        // listener.
                        view.onSearchSuccess(result, searchContent, page);
                    }
                    buildIgnoreIds(result);
                } else {
                    if (view != null) {
                        view.onSearchError(response.getCode(), response.getMsg());
                    }
                }
            }
        };
        // Sent with the result tag, the same tag that cancel uses.
        ApiEngine.postFormASyncWithTag(searchResultTag, url, param, apiListener, true);
    }

}
