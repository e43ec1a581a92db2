/*
 * Renders hot-search ranking rows and reports their exposure. convert fills the cover, rank badge
 * and number, name, description, category or tag, serial state and formatted word count.
 * trackRankExposure takes the keys seen in the previous pass and a map being filled for the
 * current pass. It sends a show event only for items absent from the previous pass.
 */
package com.evveza.adreader.ui.search.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evveza.adreader.R
import com.evveza.adreader.cache.StatisticsManager
import com.evveza.adreader.ui.search.ew.SearchResponse
import com.evveza.adreader.ui.search.ew.SearchResponse.SearchData.SearchSection.SectionItem
import com.evveza.adreader.util.ImageLoader
import com.evveza.adreader.util.tracker.BookTracker.ReportTracker
import com.evveza.common.util.Util

/**
 *Description 搜索-热搜榜
 */
class HotRankAdapter : BaseQuickAdapter<SearchResponse.SearchData.SearchSection.SectionItem, BaseViewHolder>(
    R.layout.item_hot_search_rank) {
    override fun convert(holder: BaseViewHolder, bean: SectionItem) {
        // Only items with source 3 queue their book id on the "8002" recorder, and this happens on
        // every bind.
        if (bean.source == 3) {
            ReportTracker
                .getRecorder("8002")
                .addBookId("${bean.bookId}")
        }

        ImageLoader.loadImage(context, bean.bookPic, holder.getView<ImageView>(R.id.book_pic_iv))
        // The badge image comes from the adapter position. Positions 1, 2 and 3 get their own
        // images, and every other position, including 0, gets the shared one.
        when (holder.adapterPosition) {
            1 -> {
                holder.setImageResource(R.id.rank_num_iv, R.drawable.vector_rank_item_position_one)
            }
            2 -> {
                holder.setImageResource(R.id.rank_num_iv, R.drawable.vector_rank_item_position_two)
            }
            3 -> {
                holder.setImageResource(R.id.rank_num_iv, R.drawable.vector_rank_item_position_three)
            }
            else -> {
                holder.setImageResource(R.id.rank_num_iv, R.drawable.vector_rank_item_position_other)
            }
        }

        // The rank number shown is the raw adapter position, the same index that picks the badge
        // above.
        holder.setText(R.id.rank_num_tv, (holder.adapterPosition).toString())
            .setText(R.id.book_name_tv, bean.bookName)
            .setText(R.id.book_des_tv, bean.introOrRec)
            .setText(R.id.classify_or_tag_tv, bean.classifyOrTag)
            .setText(R.id.state_tv, context.getString(
                if (bean.fullFlag == 0)
                    R.string.serialize else R.string.completed
            ))
            .setText(R.id.words_num_tv, Util.Format.descFormat2K(bean.wordsDesc))
    }

    fun trackRankExposure(
        preHasMap: MutableMap<String, String>,
        nowHasMap: MutableMap<String, String>,
        position: Int,
        searchRankCfgId: String,
        trace: String,
        bean: SectionItem
    ) {
        // The key is the author name followed by the book id, so author "A" with book 12 gives
        // "A12". It is stored in nowHasMap whether or not an event is sent.
        val infinityId = "${bean.authorName}${bean.bookId}"
        nowHasMap[infinityId] = infinityId
        if (!preHasMap.containsKey(infinityId)) {
            val params: MutableMap<String, String> = HashMap()
            params["pos"] = "$position"
            params["rankId"] = "${bean.id}"
            params["cfgId"] = searchRankCfgId
            params["bookId"] = "${bean.bookId}"
            StatisticsManager.getInstance().reportEvent("40-5-2", "show",
                StatisticsManager.getInstance().buildParams(0, "${trace}_40-1-1_40-5-1", params))
        }
    }
}
