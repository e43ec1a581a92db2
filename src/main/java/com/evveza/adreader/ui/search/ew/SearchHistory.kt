/*
 * Holds search history items. The list passed to the constructor replaces the default empty list
 * in init.
 */
package com.evveza.adreader.ui.search.ew

/**
 *Description 搜索历史列表
 */
class SearchHistory(historyList: MutableList<HistoryItem>) {
    var historyList: MutableList<HistoryItem> = ArrayList()
        get() {
            if (field == null) {
                field = ArrayList()
            }
            return field
        }

    init {
        this.historyList = historyList
    }
}
