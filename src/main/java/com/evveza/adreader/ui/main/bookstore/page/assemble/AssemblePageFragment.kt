/*
 * Shows one block of a store channel as a paged list, with a loading, empty or error view in place
 * of the list. Channel, block, level and trace come from the arguments. An outside
 * PageLoadListener fetches each page, and the owner hands the result back through onPageLoaded or
 * onLoadFailed along with the block id. requestData restarts at page one, and the adapter's
 * load-more module calls loadNextPage for later pages. Show events go out for items newly on
 * screen, and clicks report an event whose trace travels with the opened item.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.cache.StatisticsManager
import com.evveza.adreader.ui.listlevelpage.AssembleLevelPageActivity
import com.evveza.adreader.util.ColorUtils
import com.evveza.adreader.util.DensityUtil2
import com.evveza.adreader.util.ImageLoader
import com.evveza.adreader.view.AppRefreshHeaderView
import com.evveza.adreader.view.ToastUtil
import com.evveza.common.ClickUtil
import com.evveza.common.base.BasePageFragment
import com.evveza.common.util.Util
import kotlin.math.min

open class AssemblePageFragment : BasePageFragment() {

    /**
     * Built in onCreate from the PAGE_TRACE argument and the channel id; used as the parent trace
     * for click traces.
     */
    private var trace: String? = null
    var blockId = 0
    var channelId = 0
    var pageLevel = 0
    private var rootView: View? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var loadingImage: ImageView? = null
    private var loadingText: TextView? = null
    /**
     * Next page to request. requestData resets it to 1, and it advances only after a non-empty
     * page is applied, so onPageLoaded uses 1 to choose between replacing and appending.
     */
    private var pageIndex = 1
    private var lastRefreshTime: Long = 0
    // Until the first load, a non-forced request still goes through
    private var refreshPending = true
    /**
     * Gates the block show event in onLazyLoad and changes only through setPageVisible.
     */
    private var isPageVisible = false
    /**
     * Ids seen in the visible range at the last check. An item that stays on screen is not
     * reported again, but one that scrolls away and returns is.
     */
    private val exposedIds = HashMap<String, Any>()
    var loadListener: AssembleContract.PageLoadListener? = null
    private val adapter: AssembleAdapter by lazy { AssembleAdapter() }

    private val level: Int
        get() = pageLevel

    /**
     * Hides the list and shows the text with its image above it: the no-content pair when isEmpty
     * is true, otherwise the reload text with the no-network image.
     */
    private fun showErrorView(isEmpty: Boolean) {
        emptyView?.visibility = View.VISIBLE
        loadingImage?.visibility = View.GONE
        loadingText?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        loadingText?.setText(if (isEmpty) R.string.error_no_content else R.string.error_reload)
        val resId =
            if (isEmpty) R.drawable.error_no_content else R.drawable.error_no_network
        val drawable = ColorUtils.getDrawable(EvveZaApplication.getContext(), resId)
        if (drawable != null) {
            loadingText?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
        }
    }

    // Reports a show event for every item that became visible since the last check
    private fun findVisibleItem() {
        // Nothing to check before the view is set up or while the list is empty.
        if (recyclerView == null || recyclerView!!.layoutManager == null || adapter.data.size <= 0) return
        var firstVisible = 0
        var lastVisible = 0
        val layoutManager = recyclerView!!.layoutManager
        // Only a LinearLayoutManager yields positions; with any other manager both stay 0 and only
        // position 0 is checked.
        if (layoutManager is LinearLayoutManager) {
            firstVisible = layoutManager.findFirstVisibleItemPosition()
            lastVisible = layoutManager.findLastVisibleItemPosition()
        }
        // The layout manager returns -1 when no child is laid out.
        if (firstVisible == -1 || lastVisible == -1) return
        // Snapshot the previous range before clearing, so the new range is rebuilt from scratch
        // and compared against the old one.
        val lastExposedIds = HashMap<String, Any>()
        lastExposedIds.putAll(exposedIds)
        exposedIds.clear()
        // Clamps to the data size, e.g. first 3, last 7, size 6 gives limit 6 and checks positions
        // 3 to 5.
        val limit = min(lastVisible + 1, adapter.data.size)
        for (i in firstVisible until limit) {
            val info = adapter.getItem(i)
            exposedIds[info.id.toString()] = info.id.toString()
            if (!lastExposedIds.containsKey(info.id.toString())) {
                reportItemEvent(false, info)
            }
        }
    }

    /**
     * Sends a click or show event carrying level, channel, block and item id. Only a click returns
     * a trace built from the page trace; a show returns an empty string.
     */
    private fun reportItemEvent(isClick: Boolean, item: AssembleItem): String {
        val extraMap = HashMap<String, String>()
        extraMap["plv"] = pageLevel.toString()
        extraMap["channelId"] = channelId.toString()
        extraMap["blockId"] = blockId.toString()
        extraMap["rankId"] = item.id.toString()
        val eventId = if (isClick) "click" else "show"
        StatisticsManager.get().reportEvent(
            "33-15-2", eventId, StatisticsManager.get().buildExtra(
                item.id, "33", extraMap
            )
        )
        return if (isClick) StatisticsManager.get().buildClickTrace(
            trace,
            "33-15-2",
            item.id.toString(),
            extraMap
        ) else ""
    }

    private fun openItem(item: AssembleItem, trace: String) {
        // Returns early when ClickUtil reports a fast double click, so a rapid second tap opens
        // nothing.
        if (ClickUtil.isFastDoubleClick(99)) return
        // Types 10 and 12 open a route URL built from the item id; every other type starts
        // AssembleLevelPageActivity.
        if (item.type == 10 || item.type == 12) {
            val routeUrl = "evveza://bookStore/v4/section/bannerList/${item.id}"
            DensityUtil2.openUrl(activity, routeUrl, item.title, trace, pageLevel)
        } else {
            AssembleLevelPageActivity.start(activity, item.id, item.title, trace, "")
        }
    }

    /**
     * A non-forced call runs only once, before the first load. Either branch clears
     * refreshPending, so a later non-forced call returns early even after an offline failure.
     */
    fun requestData(isRefresh: Boolean) {
        if (!isRefresh && !refreshPending) return
        refreshPending = false
        if (!Util.Network.isConnected()) {
            // When offline, after 400 ms it shows a toast, ends the pull-to-refresh and shows the
            // reload view if nothing is loaded yet.
            recyclerView?.postDelayed({
                ToastUtil.show(
                    context, R.string.no_network_current, Toast.LENGTH_SHORT
                )
                refreshLayout?.finishRefresh()
                if (adapter.data.size == 0) showErrorView(false)
            }, 400)
            return
        }
        // Restarts paging and shows the loading image while the listener fetches page one.
        pageIndex = 1
        emptyView?.visibility = View.VISIBLE
        loadingText?.visibility = View.GONE
        loadingImage?.visibility = View.VISIBLE
        adapter.loadMoreModule.isEnableLoadMore = true
        loadListener?.onPageLoad(channelId, blockId, pageIndex)
    }

    /**
     * The view reset and finishRefresh run before the block check, so a result for another block
     * still clears the loading state but leaves the data untouched.
     */
    fun onPageLoaded(loadPageId: Int, items: List<AssembleItem>) {
        loadingImage?.let { if (it.visibility == View.VISIBLE) it.visibility = View.GONE }
        recyclerView?.visibility = View.VISIBLE
        refreshLayout?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        loadingText?.visibility = View.GONE
        adapter.loadMoreModule.isEnableLoadMore = true
        refreshLayout?.finishRefresh()
        if (blockId != loadPageId) return
        if (items.isEmpty()) {
            // An empty first page shows the no-content view. An empty later page ends load-more,
            // and the false argument keeps the end view visible.
            if (pageIndex == 1) {
                refreshLayout?.visibility = View.GONE
                showErrorView(true)
            } else {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            return
        }
        if (pageIndex == 1) {
            adapter.setList(items)
            // Waits 150 ms so the new rows are laid out before their visible positions are read
            // for show events.
            recyclerView?.postDelayed({ findVisibleItem() }, 150)
        } else {
            adapter.addData(items)
        }
        pageIndex++
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * With no data loaded, the error view replaces the list and isEmpty picks its message;
     * otherwise the list stays and load-more is marked failed so it can be retried.
     */
    fun onLoadFailed(loadPageId: Int, isEmpty: Boolean) {
        loadingImage?.let { if (it.visibility == View.VISIBLE) it.visibility = View.GONE }
        refreshLayout?.finishRefresh()
        if (blockId != loadPageId) return
        if (adapter.data.size == 0) {
            refreshLayout?.visibility = View.GONE
            showErrorView(isEmpty)
        } else {
            emptyView?.visibility = View.GONE
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    fun loadNextPage() {
        // When offline, it fails the load-more after 800 ms and leaves pageIndex unchanged, so a
        // retry asks for the same page.
        if (!Util.Network.isConnected()) {
            recyclerView?.postDelayed({ adapter.loadMoreModule.loadMoreFail() }, 800)
            return
        }
        loadListener?.onPageLoad(channelId, blockId, pageIndex)
    }

    fun setPageVisible(visible: Boolean) {
        isPageVisible = visible
    }

    /**
     * Missing arguments fall back to level 1, block 0 and channel 0.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            val traceBase = bundle.getString("PAGE_TRACE", "")
            channelId = bundle.getInt("PAGE_CHANNEL_ID")
            pageLevel = bundle.getInt("PAGE_LEVEL", 1)
            blockId = bundle.getInt("PAGE_BLOCK_ID", 0)
            trace = StatisticsManager.get().buildTrace(traceBase, "33-15-1", "$channelId")
        }
    }

    @SuppressLint("InflateParams")
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with a null parent, hence the suppression; the view is attached by the fragment
        // host.
        rootView = inflater.inflate(R.layout.fragment_book_store_assemble, null)
        return rootView
    }

    override fun onLazyLoad() {
        // Reports the block show event only for a real block and channel while the page is marked
        // visible.
        if (blockId != 0 && channelId != 0 && this.isPageVisible) {
            val extraMap = HashMap<String, String>()
            extraMap["plv"] = pageLevel.toString()
            extraMap["channelId"] = channelId.toString()
            extraMap["blockId"] = blockId.toString()
            StatisticsManager.get().reportEvent(
                "33-15-1", "show",
                StatisticsManager.get().buildExtra(blockId, "33", extraMap)
            )
        }
    }

    /**
     * Wires the views into fields. recyclerView is assigned last, so findVisibleItem and the
     * null-safe calls on it do nothing until setup ends.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView?.let { root ->
            val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.book_store_refreshLayout)
            refreshLayout.setRefreshHeader(AppRefreshHeaderView(activity, 0))
            refreshLayout.setOnRefreshListener {
                lastRefreshTime = SystemClock.currentThreadTimeMillis()
                requestData(true)
            }
            this@AssemblePageFragment.refreshLayout = refreshLayout
            this@AssemblePageFragment.loadingText = root.findViewById(R.id.loading_tv)
            this@AssemblePageFragment.loadingImage = root.findViewById(R.id.loading_img)
            ImageLoader.load(context, R.drawable.page_loading, this@AssemblePageFragment.loadingImage)
            this@AssemblePageFragment.loadingImage?.visibility = View.GONE
            val emptyView = root.findViewById<View>(R.id.tips_v)
            // Tapping the empty or error view forces a reload.
            emptyView.setOnClickListener {
                loadingImage?.visibility = View.VISIBLE
                this@AssemblePageFragment.emptyView?.visibility = View.GONE
                requestData(true)
            }
            emptyView.setBackgroundColor(Color.TRANSPARENT)
            this@AssemblePageFragment.emptyView = emptyView
            val recyclerView: RecyclerView = root.findViewById(R.id.book_store_item_recyclerview)
            recyclerView.setHasFixedSize(true)
            val itemAnimator = recyclerView.itemAnimator
            // Turns off change animations so rebinding an item does not flash it.
            if (itemAnimator != null) {
                (itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
            }
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Checks exposure only once scrolling stops, not on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) findVisibleItem()
                }
            })
            // Reports the click first so its trace can be passed to the opened page.
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.data[position]
                val trace = reportItemEvent(true, item)
                openItem(item, trace)
            }
            recyclerView.adapter = adapter
            initAdapter()
            this@AssemblePageFragment.recyclerView = recyclerView
        }
    }

    /**
     * Open so subclasses can configure load-more differently. Auto load with preLoadNumber 2 calls
     * loadNextPage when two items remain, and isEnableLoadMoreIfNotFullPage allows this even when
     * the list does not fill the screen.
     */
    open fun initAdapter() {
        adapter.loadMoreModule.loadMoreView = AssembleItemDecoration()
        adapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        adapter.loadMoreModule.isAutoLoadMore = true
        adapter.loadMoreModule.preLoadNumber = 2
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
    }

    companion object {
        /**
         * Stores the arguments under the keys onCreate reads.
         */
        fun newInstance(channelId: Int, trace: String, level: Int, blockId: Int): AssemblePageFragment {
            val fragment = AssemblePageFragment()
            val args = Bundle()
            args.putString("PAGE_TRACE", trace)
            args.putInt("PAGE_CHANNEL_ID", channelId)
            args.putInt("PAGE_LEVEL", level)
            args.putInt("PAGE_BLOCK_ID", blockId)
            fragment.arguments = args
            return fragment
        }
    }
}
