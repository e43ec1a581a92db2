/*
 * Binds hot search words and styles each by its style value. A style of 1 gives an accent text
 * colour, a visible hot label icon and a tinted rounded background. Any other value gives grey
 * text, hides the icon and uses a neutral background.
 */
package com.evveza.adreader.ui.search.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evveza.adreader.R
import com.evveza.adreader.ui.search.ew.SearchResponse

/**
 *Description 搜索-热词
 */
class HotWordAdapter : BaseQuickAdapter<SearchResponse.SearchData.SearchHotWord.HotWordItem, BaseViewHolder>(R.layout.item_hot_search) {
    override fun convert(
        holder: BaseViewHolder,
        bean: SearchResponse.SearchData.SearchHotWord.HotWordItem
    ) {
        holder.setText(R.id.display_name_tv, bean.displayName)
            .setTextColor(
                R.id.display_name_tv,
                ContextCompat.getColor(
                    context,
                    if (bean.style == 1) R.color.color_E36035 else R.color.color_444444
                )
            )

        // Both branches set the icon visibility and the background, so a recycled view does not
        // keep the other style.
        if (bean.style == 1) {
            holder.setImageResource(R.id.style_iv, R.drawable.vector_hot_label)
                .setGone(R.id.style_iv, false)
                .itemView.setBackgroundResource(R.drawable.drawable_f7ece8_14dp)
        } else {
            holder.setGone(R.id.style_iv, true)
            holder.itemView.setBackgroundResource(R.drawable.drawable_f2f2f2_14dp)
        }
    }
}
