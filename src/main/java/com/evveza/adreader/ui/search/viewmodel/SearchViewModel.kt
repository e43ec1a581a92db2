/*
 * Loads the search home data and exposes the outcome through three LiveData values: results,
 * failed and empty. requestSearchData first runs on a background executor to read the last read
 * book and the "8002" report data. It signs the request URL with them, then launches the fetch in
 * viewModelScope. The repository returns null for errors, exceptions and nonzero codes, so all of
 * those end up as failed.
 */
package com.evveza.adreader.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.service.api.action.ActionUrl
import com.evveza.adreader.ui.search.api.SearchRepository
import com.evveza.adreader.ui.search.ew.SearchResponse
import com.evveza.adreader.util.tracker.BookTracker.ReportTracker
import com.evveza.common.executor.DefaultExecutorSupplier
import com.evveza.common.executor.Priority
import com.evveza.common.executor.PriorityRunnable
import com.evveza.data.database.AppDatabase

import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {

    companion object {
        const val TAG = "SearchViewModel"
    }

    private var repository: SearchRepository = SearchRepository()

    val results = MutableLiveData<SearchResponse.SearchData>()
    val failed: MutableLiveData<Boolean> = MutableLiveData(false)
    private val empty: MutableLiveData<Boolean> = MutableLiveData(false)

    fun getEmptyLiveData(): MutableLiveData<Boolean> {
        return empty
    }


    fun requestSearchData() {
        DefaultExecutorSupplier.getInstance()
                .forBackgroundTasks()
                .submit(object : PriorityRunnable(Priority.HIGH) {
                    override fun run() {
                        val it = AppDatabase.getInstance().getBookReadHistoryDao().getLastReadAfterChapter(9)
                        // The book id falls back to 0 when the dao finds no matching history
                        // record.
                        val bid = it?.bookId ?: 0
                        val data = ReportTracker.getReportData("8002")
                        val params: Map<String, String> = mapOf(
                                "readerBookId" to bid.toString(),
                                "data" to data,
                        )
                        val url = ActionUrl.signUrl(EvveZaApplication.getContext(),
                                "https://reader.example/app/search/v4/index", params)

                        // Every outcome is delivered with postValue, so observers are updated on
                        // the main thread whichever thread runs the coroutine.
                        viewModelScope.launch {
                            val response = repository.fetchSearchResult(url, bid, data)
                            // A non-null response can only carry code 0 here, so the checks below
                            // split only on whether data is null.
                            if (response == null) {
                                failed.postValue(true)
                            } else if (response.code == 0 && response.data == null) {
                                empty.postValue(true)
                            } else if (response.code == 0 && response.data != null) {
                                results.postValue(response.data)
                            }

                        }
                    }
                });
    }
}
