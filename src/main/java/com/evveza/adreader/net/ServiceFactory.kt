package com.evveza.adreader.net

import com.evveza.adreader.bean.ApiResponse
import com.evveza.adreader.ui.search.ew.SearchResponse
import com.evveza.common.http.HttpEngine
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import java.io.IOException

/**
 * Hands out the implementation of a request interface; requests go through the app's HTTP client
 * ([HttpEngine]) on the IO dispatcher.
 */
object ServiceFactory {
    @JvmStatic
    fun <T> create(service: Class<T>): T {
        if (service == SearchService::class.java) {
            return service.cast(HttpSearchService())
        }
        throw IllegalArgumentException("No implementation of ${service.name}")
    }
}

private class HttpSearchService : SearchService {
    override suspend fun searchIndex(url: String, bookId: Int, data: String): ApiResponse<SearchResponse.SearchData>? =
        withContext(Dispatchers.IO) {
            val body = FormBody.Builder()
                .add("readerBookId", bookId.toString())
                .add("data", data)
                .build()
            val request = Request.Builder().url(url).post(body).build()
            try {
                HttpEngine.getInstance().client.newCall(request).execute().use { response ->
                    val text = response.body?.string()
                    if (!response.isSuccessful || text.isNullOrEmpty()) {
                        null
                    } else {
                        val type = object : TypeToken<ApiResponse<SearchResponse.SearchData>>() {}.type
                        Gson().fromJson<ApiResponse<SearchResponse.SearchData>>(text, type)
                    }
                }
            } catch (e: IOException) {
                null
            } catch (e: JsonParseException) {
                null
            }
        }
}
