/*
 * Drives a search screen that stacks three layers over one container: a home layer with stored
 * history, hot words and a hot rank list; an associate fragment shown while the user types; and a
 * result fragment shown after a search. Text changes, button presses, IME actions and back presses
 * move pageMode between these layers, and pageMode also picks the event id for several statistics
 * calls and the prefix given to the result fragment. Search history is a JSON list in DefaultKV,
 * read with a SharedPreferences fallback and capped at ten entries on save. Home data arrives
 * through SearchViewModel LiveData observed in bindListeners, which initView registers only after
 * the edit text has been filled from the intent.
 */
package com.evveza.adreader.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.cache.StatisticsManager
import com.evveza.adreader.ui.base.BaseActivityKt
import com.evveza.adreader.ui.bookdetail.BookDetailActivity
import com.evveza.adreader.ui.main.HomeTabState
import com.evveza.adreader.ui.read.ReadConfig
import com.evveza.adreader.ui.search.adapter.HistoryAdapter
import com.evveza.adreader.ui.search.adapter.HotRankAdapter
import com.evveza.adreader.ui.search.adapter.HotWordAdapter
import com.evveza.adreader.ui.search.associate.SearchAssociateFragment
import com.evveza.adreader.ui.search.ew.HistoryItem
import com.evveza.adreader.ui.search.ew.SearchHistory
import com.evveza.adreader.ui.search.ew.SearchResponse
import com.evveza.adreader.ui.search.viewmodel.SearchViewModel
import com.evveza.adreader.ui.search.result.SearchResultFragment
import com.evveza.adreader.util.ColorUtils
import com.evveza.adreader.util.DensityUtil2
import com.evveza.adreader.util.config.AppConfigManager
import com.evveza.adreader.util.tracker.BookTracker
import com.evveza.common.ClickUtil
import com.evveza.common.database.DefaultKV
import com.evveza.common.util.KeyboardUtil
import com.evveza.common.util.Util

class SearchPageActivity : BaseActivityKt(), SearchAssociateFragment.OnAssociateListener {

    /**
     * Intent extra keys, the storage key for the history JSON, and the three values pageMode can
     * hold.
     */
    companion object {
        const val SEARCH_KEY_BOARD = "search_key_board"
        const val SEARCH_KEY_TRACE = "search_key_trace"
        const val SEARCH_HISTORY_KEY = "search_history_key"
        /**
         * MODE_HOME means neither fragment is shown, MODE_ASSOCIATE means the associate fragment
         * is shown, and MODE_RESULT means the result fragment is shown.
         */
        const val MODE_HOME = 0
        const val MODE_ASSOCIATE = 1
        const val MODE_RESULT = 2

        /**
         * Opens the page with searchKey pre-filled in the edit text and prefix kept as trace,
         * which is the first part of every statistics path this page builds.
         */
        fun start(context: Context, searchKey: String, prefix: String) {
            val intent = Intent(context, SearchPageActivity::class.java)
            intent.putExtra(SEARCH_KEY_BOARD, searchKey)
            intent.putExtra(SEARCH_KEY_TRACE, prefix)
            context.startActivity(intent)
        }
    }

    /**
     * Which layer is on top. handleBack, doSearch and the report methods branch on it, and only
     * showAssociateFor, doSearch and the two reset methods change it.
     */
    private var pageMode = MODE_HOME
    /**
     * One-shot switch. Code that writes into the edit text sets it to false so the next
     * afterTextChanged skips opening the associate layer, and afterTextChanged sets it back to
     * true each time it sees non-empty or empty text.
     */
    private var autoSearchEnabled = true
    private var trace: String? = null
    /**
     * Passed to the result fragment: 0 when the text was typed, 1 when the hint was copied in by
     * applyHintToEdit, and 2 when a history chip was tapped.
     */
    private var searchType = 0
    private var currentPrefilledItem: SearchResponse.SearchData.PrefilledWord.PrefilledWordItem? = null
    /**
     * Config id of the current prefilled-word list, sent with hint statistics and with the search
     * source info.
     */
    private var cfgId: String = ""
    private var rankCfgId: String = ""
    /**
     * Both maps are handed to HotRankAdapter.trackRankExposure. exposedKeys also records one-time
     * show events through reportShowOnce, so a key in it is not reported again while this activity
     * lives.
     */
    private val pendingExposures = HashMap<String, String>()
    private val exposedKeys = mutableMapOf<String, String>()

    private var backIv: AppCompatImageView? = null
    private var searchEdit: AppCompatEditText? = null
    private var clearView: AppCompatImageView? = null
    private var searchTv: AppCompatTextView? = null
    private var scrollView: NestedScrollView? = null
    private var historyDeleteIv: AppCompatImageView? = null
    private var historyRv: RecyclerView? = null
    private var hotSearchRv: RecyclerView? = null
    private var hotSearchRankRv: RecyclerView? = null
    private var historyGroup: Group? = null
    private var rankCv: CardView? = null
    private var rankCl: View? = null
    private var tipsTv: AppCompatTextView? = null
    private var headerView: View? = null
    private var hotSearchTv: View? = null
    private var hotSearchLine: View? = null

    /**
     * Lazy so each adapter is created once and kept across repeated renders, which lets the hot
     * rank header and footer checks see what was already added.
     */
    private val historyAdapter by lazy { HistoryAdapter() }
    private val hotWordAdapter by lazy { HotWordAdapter() }
    private val hotRankAdapter by lazy { HotRankAdapter() }
    /**
     * Scoped to this activity, so the same SearchViewModel and its LiveData survive configuration
     * changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(SearchViewModel::class.java) }

    /**
     * Prefilled words used as rotating hints. It is replaced only by a non-empty list, so an empty
     * response keeps the previous words.
     */
    private var prefilledWords: List<SearchResponse.SearchData.PrefilledWord.PrefilledWordItem> = emptyList()

    override fun getLayoutId(): Int {
        return R.layout.activity_search_page
    }

    override fun initView() {
        // A missing basic info or behavior config counts as not forbidden.
        val basicInfo = AppConfigManager.getInstance().getBasicInfo()
        val forbid = basicInfo?.behaviorConf?.isForbid("search") ?: false
        applyForbidState(forbid)

        backIv = findViewById(R.id.back_iv)
        searchEdit = findViewById(R.id.search_et)
        searchEdit?.hint = Util.Str.getSafeStr(R.string.input_words_for_search)
        clearView = findViewById(R.id.search_clear_iv)
        searchTv = findViewById(R.id.search_tv)
        scrollView = findViewById(R.id.scroll_view)
        historyDeleteIv = findViewById(R.id.history_delete_iv)
        historyRv = findViewById(R.id.search_history_rv)
        hotSearchRv = findViewById(R.id.hot_search_rv)
        hotSearchTv = findViewById(R.id.hot_search_tv)
        hotSearchLine = findViewById(R.id.hot_search_line)
        hotSearchRankRv = findViewById(R.id.hot_search_rank_rv)
        historyGroup = findViewById(R.id.search_history_group)
        rankCv = findViewById(R.id.rank_cv)
        rankCl = findViewById(R.id.rank_cl)
        tipsTv = findViewById(R.id.tips_tv)

        // The intent text is set before bindListeners attaches the TextWatcher, so a pre-filled
        // keyword does not open the associate layer on launch.
        searchEdit?.setText(intent.getStringExtra(SEARCH_KEY_BOARD))
        trace = intent.getStringExtra(SEARCH_KEY_TRACE)
        reportHomeShow()
        // Renders history with show reports, then starts the network request whose LiveData is
        // observed once bindListeners runs.
        renderHistoryOnly(true)
        reloadSearchData()
        bindListeners()
        // Delayed by 300 ms so the keyboard request comes after the window has gained focus.
        searchEdit?.postDelayed({
            searchEdit?.let { KeyboardUtil.showKeyBoard(it) }
        }, 300)
    }

    /**
     * Shows the stored history chips, or hides the history group when nothing is stored.
     * reportShow is true on launch and on back navigation and false on resume and when the text is
     * cleared, so chip show events are not sent again on every re-render. Each call replaces the
     * chip click listener.
     */
    private fun renderHistoryOnly(reportShow: Boolean) {
        val json = readHistory()
        if (!json.isNullOrEmpty()) {
            if (reportShow) {
                // Sent once per activity, because reportShowOnce keeps the id in exposedKeys.
                reportShowOnce("40-2-1")
            }
            // A third argument supplies an empty SearchHistory as the value to use when parsing
            // does not produce one.
            val history = Util.Gson.fromJson(json, SearchHistory::class.java, SearchHistory(mutableListOf()))
            historyGroup?.visibility = View.VISIBLE
            // Limits the chips to three rows.
            historyRv?.layoutManager = FlexBoxLayoutMaxLinesManager(this).apply { maxLines = 3 }
            historyRv?.adapter = historyAdapter
            historyAdapter.setList(history.historyList)
            if (reportShow) {
                history.historyList?.let { items ->
                    for (i in items.indices) {
                        reportHistoryItem(i, false, history.historyList[i])
                    }
                }
            }
            // A tap is ignored apart from a toast when offline. When online the chip text goes
            // into the edit text with autoSearchEnabled false, so no associate layer opens. A
            // keyword chip (type 0) runs a search and a book chip (type 1) opens the book detail
            // with the click statistics string.
            historyAdapter.setOnItemClickListener { _, _, position ->
                searchEdit?.let { KeyboardUtil.hideKeyBoard(it) }
                if (Util.Network.isConnected()) {
                    autoSearchEnabled = false
                    val item = historyAdapter.data[position]
                    searchEdit?.setText(item.content)
                    searchEdit?.setSelection(item.content.length)
                    searchType = 2
                    val statProperties = reportHistoryItem(position, true, item)
                    when (item.type) {
                        0 -> doSearch(item.content)
                        1 -> BookDetailActivity.start(this, item.bookId, statProperties)
                    }
                    // Runs after doSearch, so its write to DefaultKV replaces the list that
                    // addKeywordHistory saved a moment earlier.
                    recordSearch(item)
                } else {
                    showToast(Util.getApp().resources.getString(R.string.no_network_current))
                }
            }
        } else {
            historyGroup?.visibility = View.GONE
        }
    }

    /**
     * Fills the hot rank card. A null section or empty list makes the card INVISIBLE, which keeps
     * its layout space instead of collapsing it.
     */
    private fun renderHotRank(section: SearchResponse.SearchData.SearchSection?) {
        if (section == null || section.list.isNullOrEmpty()) {
            rankCv?.visibility = View.INVISIBLE
            return
        }
        // Kept for rank statistics and exposure tracking in reportRankItem, reportRankShow and
        // onRankScrollIdle.
        rankCfgId = section.id.toString()
        hotSearchRankRv?.layoutManager = LinearLayoutManager(this)
        hotSearchRankRv?.isNestedScrollingEnabled = true
        hotSearchRankRv?.adapter = hotRankAdapter
        hotRankAdapter.setList(section.list)
        reportRankShow()
        // The header is inflated only on the first render and reused afterwards. Only its title
        // text is refreshed on later calls.
        if (headerView == null) {
            headerView = layoutInflater.inflate(R.layout.head_hot_search_rank, hotRankAdapter.headerLayout)
            hotRankAdapter.addHeaderView(headerView!!)
        }
        if (section.list.isNullOrEmpty()) {
            headerView?.setOnClickListener {
                searchEdit?.let { KeyboardUtil.hideKeyBoard(it) }
            }
        }
        headerView?.findViewById<AppCompatTextView>(R.id.head_tv)?.text = section.displayName
        // A footer is added only while the adapter has no footer layout, so repeated renders do
        // not stack footers.
        if (hotRankAdapter.footerLayout == null) {
            val footerView = layoutInflater.inflate(R.layout.footer_hot_search_rank, hotRankAdapter.footerLayout)
            if (section.list.isNullOrEmpty()) {
                footerView.setOnClickListener {
                    searchEdit?.let { KeyboardUtil.hideKeyBoard(it) }
                }
            }
            hotRankAdapter.addFooterView(footerView)
        }
        // Online taps report the click and pass the returned statistics string to
        // DensityUtil2.jumpTo with the item's jump URL. Offline taps show a toast instead.
        hotRankAdapter.setOnItemClickListener { _, _, position ->
            if (Util.Network.isConnected()) {
                val item = hotRankAdapter.data[position]
                val properties = reportRankItem(true, position, item)
                DensityUtil2.jumpTo(this, item.jumpUrl, item.bookName, properties, 0)
                // For items whose source is 3, a BookTracker report with code 8002 is also created
                // for the book id.
                if (item.source == 3) {
                    BookTracker.ReportTracker.create("8002").setBookId(item.bookId.toString())
                }
            } else {
                showToast(Util.getApp().resources.getString(R.string.no_network_current))
            }
        }
        rankCl?.visibility = View.VISIBLE
        // Posted so the first exposure pass runs after the list has been laid out, not only after
        // the user scrolls.
        hotSearchRankRv?.post {
            onRankScrollIdle()
        }
    }

    private fun reloadSearchData() {
        viewModel.requestSearchData()
    }

    /**
     * Wires every click, editor and text listener and the three LiveData observers. Each button
     * handler is skipped when ClickUtil flags a fast repeat on that view id.
     */
    private fun bindListeners() {
        backIv?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick(it.id)) {
                reportBackClick()
                handleBack()
            }
        }
        // applyHintToEdit runs before currentKeyword, so an empty field searches the shown hint
        // and searchType records that the hint was used.
        searchTv?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick(it.id)) {
                reportSearchButtonClick()
                applyHintToEdit()
                doSearch(currentKeyword())
                KeyboardUtil.hideKeyBoard(it)
            }
        }
        // Clearing rotates the hint, hides both fragments (which returns pageMode to MODE_HOME),
        // and reopens the keyboard after 100 ms.
        clearView?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick(it.id)) {
                resetSearchHint()
                resetAssociateFragment()
                resetResultFragment()
                searchEdit?.postDelayed({
                    searchEdit?.let { KeyboardUtil.showKeyBoard(it) }
                }, 100)
            }
        }
        historyDeleteIv?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick(it.id)) {
                reportClearHistory()
                clearHistory()
            }
        }
        // Any response makes the scroll content visible again and hides the tips view. Each part
        // of the response is rendered only when present.
        viewModel.results.observe(this, Observer {
            scrollView?.visibility = View.VISIBLE
            tipsTv?.visibility = View.GONE
            it.prefilledWord?.let { prefilledData -> applyPrefilledWords(prefilledData.id.toString(), prefilledData.list) }
            it.searchHotWord?.let { hotWordData -> renderHotWords(hotWordData.id.toString(), hotWordData.list) }
            it.section?.let { sectionData -> renderHotRank(sectionData) }
        })
        // The full-screen error is shown only when there is no stored history. With history
        // present, the page keeps showing it without any error view.
        viewModel.failed.observe(this, Observer {
            if (it == true) {
                val json = readHistory()
                if (json.isNullOrEmpty()) {
                    scrollView?.visibility = View.GONE
                    tipsTv?.visibility = View.VISIBLE
                    val drawable = ColorUtils.getDrawable(this, R.drawable.error_no_network)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tipsTv?.setCompoundDrawables(null, drawable, null, null)
                    tipsTv?.text = getString(R.string.error_reload)
                    tipsTv?.setOnClickListener {
                        // A reload happens only when this check returns false.
                        if (!ClickUtil.isFastDoubleClickOneSecond()) {
                            reloadSearchData()
                        }
                    }
                }
            }
        })
        // Same history rule as the failure case. The empty click listener replaces any reload
        // listener left on tipsTv by an earlier failure.
        viewModel.getEmptyLiveData().observe(this, Observer {
            if (it == true) {
                val json = readHistory()
                if (json.isNullOrEmpty()) {
                    scrollView?.visibility = View.GONE
                    tipsTv?.visibility = View.VISIBLE
                    val drawable = ColorUtils.getDrawable(this, R.drawable.error_no_content)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tipsTv?.setCompoundDrawables(null, drawable, null, null)
                    tipsTv?.text = getString(R.string.no_relevant_books)
                    tipsTv?.setOnClickListener { }
                }
            }
        })
        // Statistics and keyboard hiding happen for every editor action that is not a fast repeat,
        // but only the search action runs a search. Returning false leaves the action to the
        // default handling as well.
        searchEdit?.let { editText ->
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (!ClickUtil.isFastDoubleClick(editText.id)) {
                    reportKeyboardSearch()
                    when (actionId) {
                        // IME search action
                        3 -> {
                            applyHintToEdit()
                            doSearch(currentKeyword())
                        }
                    }
                    KeyboardUtil.hideKeyBoard(editText)
                }
                false
            }
        }
        // Only afterTextChanged does work. Non-empty text shows the clear button and, unless
        // suppressed, the associate layer. Empty text resets the hint, hides the associate layer
        // if it is on top, re-renders history without show reports, and reopens the keyboard.
        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString() ?: return
                if (input.isNotEmpty()) {
                    clearView?.visibility = View.VISIBLE
                    if (autoSearchEnabled) {
                        showAssociateFor(input)
                    }
                    autoSearchEnabled = true
                } else {
                    clearView?.visibility = View.GONE
                    resetSearchHint()
                    if (pageMode == MODE_ASSOCIATE) {
                        resetAssociateFragment()
                    }
                    autoSearchEnabled = true
                    renderHistoryOnly(false)
                    searchEdit?.postDelayed({
                        searchEdit?.let { KeyboardUtil.showKeyBoard(it) }
                    }, 100)
                }
            }
        })
        // Exposure is checked only when scrolling stops, not on each scroll step.
        hotSearchRankRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onRankScrollIdle()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * After a 500 ms delay, walks the rank list children from 1 to childCount - 2, skipping the
     * first and last child. For each fully visible child it reports exposure of data[i - 1]. For
     * example, with 6 children, i runs 1..4 and maps to data 0..3. Before each call,
     * pendingExposures is merged into exposedKeys and cleared. Nothing is reported while trace is
     * null, and exceptions for single items are dropped.
     */
    private fun onRankScrollIdle() {
        try {
            hotSearchRankRv?.postDelayed({
                val childCount = hotSearchRankRv?.childCount ?: return@postDelayed
                for (i in 1..childCount - 2) {
                    val child = hotSearchRankRv?.getChildAt(i)
                    if (child != null && isViewVisible(child)) {
                        if (trace != null) {
                            val item = hotRankAdapter.data[i - 1]
                            try {
                                exposedKeys.putAll(pendingExposures)
                                pendingExposures.clear()
                                trace?.let {
                                    hotRankAdapter.trackRankExposure(
                                        exposedKeys,
                                        pendingExposures,
                                        i,
                                        rankCfgId,
                                        it,
                                        item
                                    )
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
            }, 500)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * True only when the view is on screen and its visible height is at least its full height. For
     * example, a 120 px row with 80 px visible returns false.
     */
    private fun isViewVisible(recyclerView: View): Boolean {
        val visibleRect = Rect()
        val globalVisible = recyclerView.getGlobalVisibleRect(visibleRect)
        return globalVisible && (visibleRect.bottom - visibleRect.top) >= recyclerView.height
    }

    /**
     * A book picked in the associate list is stored as a type 1 history entry.
     */
    override fun onAssociateSelected(bookId: Int, bookName: String) {
        addBookHistory(bookId, bookName)
    }

    /**
     * Any touch-down anywhere on the page hides the keyboard before normal dispatch, including
     * touches on the edit text itself.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            searchEdit?.let { KeyboardUtil.hideKeyBoard(it) }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back steps down one layer through handleBack instead of always closing the page.
     */
    override fun onBackPressed() {
        handleBack()
    }

    private fun clearHistory() {
        // Hides the section at once instead of waiting for the next renderHistoryOnly.
        historyGroup?.visibility = View.GONE
        // Both the DefaultKV copy and the old SharedPreferences copy are removed, so readHistory
        // finds no history afterwards.
        DefaultKV.getInstance(EvveZaApplication.getInstance()).remove(SEARCH_HISTORY_KEY)
        val context = EvveZaApplication.getContext()
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().remove(SEARCH_HISTORY_KEY).apply()
    }

    // Falls back to the app's SharedPreferences when DefaultKV holds no history
    private fun readHistory(): String? {
        val context = EvveZaApplication.getContext()
        val defaultKv = DefaultKV.getInstance(context)
        // The SharedPreferences copy is read only when DefaultKV returns null or empty, so a
        // DefaultKV value always takes precedence.
        var json = defaultKv.getValue(SEARCH_HISTORY_KEY, "")
        val oldPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        if (json.isNullOrEmpty()) {
            json = oldPreferences.getString(SEARCH_HISTORY_KEY, "")
        }
        return json
    }

    /**
     * Empties the edit text and shows the next prefilled word as the hint. The index comes from
     * HomeTabState, falls back to 0 when out of range, and the next index is stored. For example,
     * with 3 words and index 2, word 2 is shown and 0 is stored. A call that ClickUtil flags as a
     * fast repeat returns before doing anything.
     */
    private fun resetSearchHint() {
        if (ClickUtil.isFastDoubleClick(searchEdit!!.id)) {
            return
        }
        // Set before clearing so the resulting empty-text change does not count as user typing.
        autoSearchEnabled = false
        searchEdit?.editableText?.replace(0, searchEdit!!.editableText!!.length, "")
        val currentIndex = HomeTabState.getInstance().currentIndex
        var targetIndex = 0
        if (currentIndex >= 0 && currentIndex < prefilledWords.size) {
            targetIndex = currentIndex
        }
        if (prefilledWords.isNotEmpty()) {
            currentPrefilledItem = prefilledWords[targetIndex]
            if (currentPrefilledItem != null) {
                searchEdit?.hint = currentPrefilledItem?.displayName
                reportHintShow(currentPrefilledItem?.id.toString())
                HomeTabState.getInstance().setCurrentIndex((targetIndex + 1) % prefilledWords.size)
            }
        }
        clearView?.visibility = View.GONE
    }

    /**
     * Takes the response's words as the new hint source when non-empty, then shows one as the hint
     * with the same rotate-and-store rule as resetSearchHint. The edit text gets focus whenever
     * any words are known, even when this response had none.
     */
    private fun applyPrefilledWords(cfgIdValue: String, prefilledWordItem: List<SearchResponse.SearchData.PrefilledWord.PrefilledWordItem>) {
        if (prefilledWordItem.isNullOrEmpty().not()) {
            prefilledWords = prefilledWordItem
            cfgId = cfgIdValue
        }
        if (prefilledWords.isNotEmpty()) {
            searchEdit?.let { editText ->
                if (prefilledWordItem.isNotEmpty()) {
                    val currentIndex = HomeTabState.getInstance().currentIndex
                    val targetIndex = if (currentIndex in prefilledWords.indices) {
                        currentIndex
                    } else {
                        0
                    }
                    // prefilledWordItem is the list just stored in prefilledWords here, so the
                    // index checked against prefilledWords is valid for it.
                    currentPrefilledItem = prefilledWordItem[targetIndex]
                    editText.hint = currentPrefilledItem?.displayName
                    reportHintShow(currentPrefilledItem?.id.toString())
                    HomeTabState.getInstance().setCurrentIndex((targetIndex + 1) % prefilledWords.size)
                }
                editText.requestFocus()
            }
        }
    }

    /**
     * An empty list returns early and leaves the hot word views as they were.
     */
    private fun renderHotWords(cfgIdValue: String, hotWordItem: List<SearchResponse.SearchData.SearchHotWord.HotWordItem>) {
        if (hotWordItem.isEmpty()) {
            return
        }
        hotSearchTv?.visibility = View.VISIBLE
        hotSearchLine?.visibility = View.VISIBLE
        hotSearchRv?.visibility = View.VISIBLE
        // Limits the hot words to two rows.
        hotSearchRv?.layoutManager = FlexBoxLayoutMaxLinesManager(this).apply { maxLines = 2 }
        hotSearchRv?.adapter = hotWordAdapter
        hotWordAdapter.setList(hotWordItem)
        reportHotWordShow(cfgIdValue)
        // Posted so the layout manager knows which chips fit. It reports a show for positions 0 to
        // the last visible one, for example six reports when the last visible position is 5, and
        // none when it is -1.
        hotSearchRv?.post {
            val layoutManager = hotSearchRv?.layoutManager as FlexBoxLayoutMaxLinesManager
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            for (i in 0..lastVisibleItemPosition) {
                reportHotWord(i, false, hotWordItem[i])
            }
        }
        hotWordAdapter.setOnItemClickListener { _, _, position ->
            if (Util.Network.isConnected()) {
                val item = hotWordAdapter.data[position]
                val properties = reportHotWord(position, true, item)
                DensityUtil2.jumpTo(this, item.jumpUrl, item.displayName, properties, 0)
            } else {
                showToast(Util.getApp().resources.getString(R.string.no_network_current))
            }
        }
    }

    /**
     * From home, back closes the page. From either fragment it clears the text, hides that
     * fragment, and shows history with show reports again. Only the result case reopens the
     * keyboard, after 200 ms.
     */
    private fun handleBack() {
        when (pageMode) {
            MODE_HOME -> finish()
            MODE_ASSOCIATE -> {
                resetSearchHint()
                resetAssociateFragment()
                renderHistoryOnly(true)
            }
            MODE_RESULT -> {
                resetSearchHint()
                resetResultFragment()
                renderHistoryOnly(true)
                searchEdit?.postDelayed({
                    searchEdit?.let { KeyboardUtil.showKeyBoard(it) }
                }, 200)
            }
        }
    }

    /**
     * Reuses the fragment found by tag. A new fragment gets the keyword through newInstance, while
     * one already added is shown again and given the keyword through updateKeyword. Any result
     * fragment is hidden, and pageMode is set last because resetResultFragment sets it to
     * MODE_HOME.
     */
    private fun showAssociateFor(keyword: String) {
        val fragmentManager = supportFragmentManager
        var fragment = fragmentManager.findFragmentByTag("SearchAssociateFragment") as SearchAssociateFragment?
        if (fragment == null) {
            fragment = SearchAssociateFragment.newInstance(keyword, "")
        }
        fragment?.let {
            if (!it.isAdded) {
                fragmentManager.beginTransaction()
                    .add(R.id.search_container, it, "SearchAssociateFragment")
                    .commitAllowingStateLoss()
            } else {
                fragmentManager.beginTransaction().show(it).commitAllowingStateLoss()
                it.updateKeyword(keyword)
            }
        }
        resetResultFragment()
        pageMode = MODE_ASSOCIATE
    }

    /**
     * Hides the fragment but keeps it added, so showAssociateFor can show it again.
     */
    private fun resetAssociateFragment() {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag("SearchAssociateFragment") as SearchAssociateFragment?
        if (fragment?.isAdded == true) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }
        pageMode = MODE_HOME
    }

    /**
     * Clears the results before hiding, so a reshown fragment does not flash old items.
     */
    private fun resetResultFragment() {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag("SearchResultFragment") as SearchResultFragment?
        if (fragment?.isAdded == true) {
            fragment.clearItems()
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }
        pageMode = MODE_HOME
    }

    /**
     * Removes every "&" and trims. Blank input falls back to the hint text, and text equal to the
     * default search string becomes "", which doSearch rejects.
     */
    private fun currentKeyword(): String {
        var inputText = searchEdit?.text.toString().replace("&".toRegex(), "").trim()
        if (inputText.isNullOrBlank()) {
            inputText = searchEdit?.hint.toString().replace("&".toRegex(), "").trim()
        }
        if (inputText == getString(R.string.search_default_text)) {
            return ""
        }
        return inputText
    }

    /**
     * When the field is blank and the hint is a real word rather than the default text, copies the
     * hint into the field. autoSearchEnabled is set false first so the insert does not open the
     * associate layer. Any other case marks the search as typed.
     */
    private fun applyHintToEdit() {
        val content = searchEdit?.text
        val hint = searchEdit?.hint
        if ((content.isNullOrBlank()) && hint != null && hint.isNotBlank() &&
            hint != getString(R.string.search_default_text)) {
            searchEdit?.editableText?.clear()
            autoSearchEnabled = false
            searchEdit?.editableText?.insert(0, hint.toString())
            searchEdit?.setSelection(hint.length)
            clearView?.visibility = View.VISIBLE
            searchType = 1
            reportHintClick()
        } else {
            searchType = 0
        }
    }

    /**
     * Blank keywords only show a toast. Otherwise the keyword is saved to history, and the result
     * fragment is added with the keyword or, if already added, shown and reloaded with the current
     * searchType. Its source info is then set.
     */
    private fun doSearch(keyword: String?) {
        if (keyword.isNullOrBlank()) {
            showToast(Util.Str.getSafeStr(R.string.input_words_for_search))
            return
        }
        addKeywordHistory(keyword)
        // Built from pageMode before it becomes MODE_RESULT, so it reflects where the search
        // started, for example trace "abc" from home gives "abc_40-1-3". It is used only when a
        // new fragment is created.
        val baseTrace = trace + "_"
        val fragmentTagPrefix = baseTrace + when (pageMode) {
            MODE_HOME -> "40-1-3"
            MODE_ASSOCIATE -> "40-3-3"
            else -> "40-4-3"
        }
        val fragmentManager = supportFragmentManager
        var fragment = fragmentManager.findFragmentByTag("SearchResultFragment") as SearchResultFragment?
        if (fragment == null) {
            fragment = SearchResultFragment.newInstance(fragmentTagPrefix)
        }
        fragment?.let {
            if (!it.isAdded) {
                fragmentManager.beginTransaction()
                    .add(R.id.search_container, it, "SearchResultFragment")
                    .commitAllowingStateLoss()
                it.setSearchContent(keyword)
            } else {
                fragmentManager.beginTransaction().show(it).commitAllowingStateLoss()
                it.setSearchContent(keyword)
                it.reload(true, searchType)
            }
            val searchTypeValue = searchType
            val associateCfgId = cfgId
            // The prefilled word id is sent only when the hint was used for this search.
            val prefilledWordId = if (searchTypeValue == 1 && currentPrefilledItem != null) {
                currentPrefilledItem?.id.toString()
            } else ""
            it.setSourceInfo(searchTypeValue, associateCfgId, prefilledWordId)
        }
        // Must come before the assignment below, because resetAssociateFragment sets pageMode to
        // MODE_HOME.
        resetAssociateFragment()
        pageMode = MODE_RESULT
    }

    private fun addBookHistory(bookId: Int, bookName: String?) {
        if (bookName.isNullOrBlank()) {
            return
        }
        saveHistory(HistoryItem(bookName, 1, bookId))
    }

    private fun addKeywordHistory(keyword: String?) {
        if (keyword.isNullOrBlank()) {
            return
        }
        saveHistory(HistoryItem(keyword, 0, 0))
    }

    /**
     * Removes the first entry with the same content, whatever its type, puts the new item first,
     * and keeps at most ten. For example, eleven entries after insertion are cut to the newest
     * ten. The result is always written to DefaultKV, so history read from the SharedPreferences
     * fallback moves to DefaultKV on the next save.
     */
    private fun saveHistory(item: HistoryItem) {
        val json = readHistory()
        if (!json.isNullOrEmpty()) {
            val history = Util.Gson.fromJson(json, SearchHistory::class.java)
            var removeItem: HistoryItem? = null
            for (existedItem in history.historyList) {
                if (item.content == existedItem.content) {
                    removeItem = existedItem
                    break
                }
            }
            if (removeItem != null) {
                history.historyList.remove(removeItem)
            }
            history.historyList.add(0, item)
            if (history.historyList.size > 10) {
                history.historyList = history.historyList.subList(0, 10)
            }
            val updatedJson = Util.Gson.toJson(history)
            DefaultKV.getInstance(EvveZaApplication.getInstance()).putValue(SEARCH_HISTORY_KEY, updatedJson)
        } else {
            val history = SearchHistory(mutableListOf(item))
            val newJson = Util.Gson.toJson(history)
            DefaultKV.getInstance(EvveZaApplication.getInstance()).putValue(SEARCH_HISTORY_KEY, newJson)
        }
    }

    /**
     * Moves the first entry that matches the item's content and type to the front of the adapter's
     * list. For example, tapping b in [a, b, c] gives [b, a, b, c] and then [b, a, c]. The whole
     * adapter list is then saved.
     */
    private fun recordSearch(item: HistoryItem) {
        val history = historyAdapter.data
        if (history.isNotEmpty()) {
            val size = history.size
            for (i in 0 until size) {
                val current = history[i]
                if (TextUtils.equals(item.content, current.content) && item.type == current.type) {
                    history.add(0, item)
                    history.removeAt(i + 1)
                    break
                }
            }
        }
        val newJson = Util.Gson.toJson(SearchHistory(history))
        DefaultKV.getInstance(EvveZaApplication.getInstance()).putValue(SEARCH_HISTORY_KEY, newJson)
    }

    private fun reportBackClick() {
        StatisticsManager.getInstance().track("40-6-3", "click", StatisticsManager.getInstance().buildExtra(0, "${trace}_40-1-1", ""))
    }

    private fun reportClearHistory() {
        StatisticsManager.getInstance().track("40-2-5", "click", StatisticsManager.getInstance().buildExtra(0, "${trace}_40-1-1", ""))
    }

    private fun reportHintShow(hintId: String) {
        val properties = HashMap<String, String>()
        properties["cfgId"] = cfgId
        properties["id"] = hintId
        StatisticsManager.getInstance().track("40-6-1", "show", StatisticsManager.getInstance().buildExtraWithMap(0, "${trace}_40-1-1", properties))
    }

    /**
     * The id is stored in exposedKeys after the first send, so later calls do nothing.
     */
    private fun reportShowOnce(eventId: String) {
        if (!exposedKeys.containsKey(eventId)) {
            StatisticsManager.getInstance().track(eventId, "show", StatisticsManager.getInstance().buildExtra(0, "${trace}_40-1-1", ""))
            exposedKeys[eventId] = eventId
        }
    }

    /**
     * Sends a show or click event for a history chip. Only clicks return the biStore string that
     * is handed on to the opened page. Shows return "".
     */
    private fun reportHistoryItem(position: Int, isClick: Boolean, item: HistoryItem): String {
        val properties = HashMap<String, String>()
        properties["pos"] = position.toString()
        properties["type"] = item.type.toString()
        val action = if (isClick) "click" else "show"
        StatisticsManager.getInstance().track("40-2-4", action, StatisticsManager.getInstance().buildExtraWithMap(0, "${trace}_40-1-1_40-2-1", properties))
        return if (isClick) StatisticsManager.getInstance().biStore("${trace}_40-1-1_40-2-1", "40-2-4", "0", properties) else ""
    }

    private fun reportHintClick() {
        val item = currentPrefilledItem
        if (item != null) {
            val properties = HashMap<String, String>()
            properties["cfgId"] = cfgId
            properties["id"] = item.id.toString()
            StatisticsManager.getInstance().track("40-6-2", "click", StatisticsManager.getInstance().buildExtraWithMap(0, "${trace}_40-1-1", properties))
        }
    }

    private fun reportHotWordShow(cfgIdValue: String) {
        val properties = HashMap<String, String>()
        properties["cfgId"] = cfgIdValue
        StatisticsManager.getInstance().track("40-1-5", "show", StatisticsManager.getInstance().buildExtraWithMap(0, "${trace}_40-1-1", properties))
    }

    /**
     * Same pattern as reportHistoryItem: the click string is passed to DensityUtil2.jumpTo, and
     * shows return "".
     */
    private fun reportHotWord(position: Int, isClick: Boolean, item: SearchResponse.SearchData.SearchHotWord.HotWordItem): String {
        val properties = HashMap<String, String>()
        properties["pos"] = position.toString()
        properties["id"] = item.id.toString()
        properties["style"] = item.style.toString()
        val action = if (isClick) "click" else "show"
        StatisticsManager.getInstance().track("40-1-6", action, StatisticsManager.getInstance().buildExtraWithMap(0, "${trace}_40-1-1_40-1-5", properties))
        return if (isClick) StatisticsManager.getInstance().biStore("${trace}_40-1-5", "40-1-6", item.id.toString(), properties) else ""
    }

    private fun reportHomeShow() {
        StatisticsManager.getInstance().track("40-1-1", "show", StatisticsManager.getInstance().buildExtra(0, "${trace}_40-1-1", ""))
    }

    /**
     * rankCfgId must already be set by renderHotRank, or the cfgId property is sent empty.
     */
    private fun reportRankItem(isClick: Boolean, position: Int, item: SearchResponse.SearchData.SearchSection.SectionItem): String {
        val properties = HashMap<String, String>()
        properties["pos"] = position.toString()
        properties["rankId"] = item.id.toString()
        properties["cfgId"] = rankCfgId
        properties["bookId"] = item.bookId.toString()
        val action = if (isClick) "click" else "show"
        StatisticsManager.getInstance().track("40-5-2", action, StatisticsManager.getInstance().buildExtraWithMap(0, "${trace}_40-1-1_40-5-1", properties))
        return if (isClick) StatisticsManager.getInstance().biStore("${trace}_40-1-1_40-5-1", "40-5-2", item.bookId.toString(), properties) else ""
    }

    /**
     * Uses the same pageMode-to-id mapping as the prefix in doSearch.
     */
    private fun reportSearchButtonClick() {
        val eventId = when (pageMode) {
            MODE_HOME -> "40-1-3"
            MODE_ASSOCIATE -> "40-3-3"
            else -> "40-4-3"
        }
        StatisticsManager.getInstance().track(eventId, "click", StatisticsManager.getInstance().buildExtra(0, "${trace}_40-1-1", ""))
    }

    private fun reportKeyboardSearch() {
        val eventId = when (pageMode) {
            MODE_HOME -> "40-1-4"
            MODE_ASSOCIATE -> "40-3-5"
            else -> "40-4-4"
        }
        StatisticsManager.getInstance().track(eventId, "click", StatisticsManager.getInstance().buildExtra(0, "${trace}_40-1-1", ""))
    }

    private fun reportRankShow() {
        val properties = HashMap<String, String>()
        properties["cfgId"] = rankCfgId
        StatisticsManager.getInstance().track("40-5-1", "show", StatisticsManager.getInstance().buildExtraWithMap(0, "${trace}_40-1-1", properties))
    }

    /**
     * Reapplies night mode and re-renders history on every resume without show reports, so changes
     * made on other pages appear.
     */
    override fun onResume() {
        super.onResume()
        applyNightMode()
        initModeNight()
        renderHistoryOnly(false)
    }

    /**
     * Hides the keyboard and drops focus before the page goes to the background.
     */
    override fun onPause() {
        searchEdit?.let {
            KeyboardUtil.hideKeyBoard(it)
            it.clearFocus()
        }
        super.onPause()
    }

    /**
     * Shows the mask and the read menu status bar color when the reader setting is night,
     * otherwise hides the mask and uses white. Exceptions are only printed.
     */
    private fun applyNightMode() {
        try {
            val readInfo = ReadConfig.getInstance().getReadSettingInfo()
            if (readInfo != null && readInfo.isNight()) {
                findViewById<View>(R.id.search_mask).visibility = View.VISIBLE
                DensityUtil2.setStatusBarColor(R.color.readMenu, this)
            } else {
                findViewById<View>(R.id.search_mask).visibility = View.GONE
                DensityUtil2.setStatusBarColor(R.color.color_white, this)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
