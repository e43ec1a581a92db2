/*
 * Performs the search index request and reduces the outcome to a response or null. Only a response
 * with code 0 is returned. A nonzero code shows its message as a short toast when the message is
 * non-empty. A null response or any thrown exception also yields null, so callers cannot tell
 * these failures apart.
 */
package com.evveza.adreader.ui.search.api

import android.widget.Toast

import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.bean.ApiResponse
import com.evveza.adreader.net.SearchService
import com.evveza.adreader.net.ServiceFactory
import com.evveza.adreader.ui.search.ew.SearchResponse
import com.evveza.adreader.view.ToastUtil

class SearchRepository {

    companion object {
        const val TAG = "SearchApi"
    }

    suspend fun fetchSearchResult(url: String, bookId: Int, data: String): ApiResponse<SearchResponse.SearchData>? {
        try {
            val searchService = ServiceFactory.create(SearchService::class.java)
            val response: ApiResponse<SearchResponse.SearchData>? = searchService.searchIndex(url, bookId, data)
            if (response != null) {
                if (response.code == 0) {
                    return response
                } else {
                    //搜索模块返回错误只需要提示
                    if (!response.message.isNullOrEmpty()) {
                        ToastUtil.show(EvveZaApplication.getInstance(), response.message, Toast.LENGTH_SHORT)
                    }
                }
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
