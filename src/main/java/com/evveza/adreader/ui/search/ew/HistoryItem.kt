package com.evveza.adreader.ui.search.ew

/**
 *Description 搜索历史item
 */
class HistoryItem(
    val content: String,
    // 0 内容，其他为书
    val type: Int,
    val bookId: Int
)
