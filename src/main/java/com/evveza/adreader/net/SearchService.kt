package com.evveza.adreader.net

import com.evveza.adreader.bean.ApiResponse
import com.evveza.adreader.ui.search.ew.SearchResponse

/**
 * The search home request: POSTs the book id last read and the recommend record ("data") to the
 * signed URL and reads the typed reply. Null when the request fails.
 */
interface SearchService {
    suspend fun searchIndex(url: String, bookId: Int, data: String): ApiResponse<SearchResponse.SearchData>?
}
