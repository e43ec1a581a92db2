/*
 * Binds search history entries into rows. Each row shows the entry's text, with a search icon when
 * type is 0 and a book icon for any other type.
 */
package com.evveza.adreader.ui.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evveza.adreader.R
import com.evveza.adreader.ui.search.ew.HistoryItem

/**
 *Description 搜索-历史
 */
class HistoryAdapter : BaseQuickAdapter<HistoryItem, BaseViewHolder>(R.layout.item_search_history) {
    override fun convert(holder: BaseViewHolder, bean: HistoryItem) {
        holder.setText(R.id.content_tv, bean.content)
            .setImageResource(
                R.id.type_iv, if (bean.type == 0)
                    R.drawable.vector_search else R.drawable.vector_book
            )
    }
}
