package com.evveza.adreader.ui.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookChapterInfo;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.event.AddBookshelfEvent;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailBottomFragment;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailFragment;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailHeaderFragment;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.config.remote.AdConfig;
import com.evveza.sea.ad.core.callback.listener.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.reward.handle.RewardHandle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Book detail screen: the header (cover, state, author, rank, VIP group), the detail (stats,
 * intro, first-chapter excerpt, recommendations) and the bottom bar (add to shelf, download, try
 * read), loaded through {@link BookDetailPresenter}. Opened with the extra {@link #bookInfoExtraKey}
 * holding "bookId=...&trace=..." (the trace URL-encoded).
 */
public class BookDetailActivity extends YYBaseActivity implements BookDetailContract.DetailView,
        BookDetailHeaderFragment.HeaderCallback, BookDetailFragment.DetailCallBack,
        BookDetailBottomFragment.BottomCallback, DownloadGateDialog.Listener {

    /** Extra holding the page's query; KEY_URL_PARAMS is the same key under its other name. */
    public static final String bookInfoExtraKey = "book_info";
    public static final String KEY_URL_PARAMS = bookInfoExtraKey;
    /** Query keys of the book id and the (URL-encoded) trace; PARAM_* are the same keys. */
    public static final String bookIdParamName = "bookId";
    public static final String traceParamName = "trace";
    public static final String PARAM_BOOK_ID = bookIdParamName;
    public static final String PARAM_TRACE = traceParamName;

    /** Actions reported as events "11-1-&lt;action&gt;" with {@link #EVENT_SHOW} or {@link #EVENT_CLICK}. */
    public static final int ACTION_READ_NEXT = 4;
    public static final int ACTION_CONTINUE_READ = 5;
    public static final int ACTION_UPDATE_GROUP = 6;
    public static final int ACTION_CHANGE_RECOMMEND = 7;
    /** Add to shelf. */
    public static final int ACTION_8 = 8;
    /** Try reading a paid book. */
    public static final int ACTION_9 = 9;
    /** Try reading a free (or VIP-free) book. */
    public static final int ACTION_10 = 10;
    /** The VIP group of a VIP-free book. */
    public static final int ACTION_CLICK = 12;
    /** The rank link. */
    public static final int ACTION_13 = 13;
    /** The rank link of a special (tagged) rank. */
    public static final int ACTION_14 = 14;
    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";

    private static final String TAG_HEADER = "book_detail_header";
    private static final String TAG_DETAIL = "book_detail_content";
    private static final String TAG_BOTTOM = "book_detail_bottom";
    private static final int DOWNLOAD_AD_SITE = 48;

    /** Told how the download of this book goes (the bottom bar's download button). */
    public interface ChapterDownloadListener {
        void setDownloadedCount(int chapterCount);

        void setDownloadInfo(String text);
    }

    private BookDetailHeaderFragment headerFragment;
    private BookDetailFragment detailFragment;
    private BookDetailBottomFragment bottomFragment;
    private TextView stateView;

    private BookDetailContract.Presenter presenter;
    private String bookInfoQuery;
    private int bookId;
    private String trace = "";
    private BookDetailFull bookDetail;
    private boolean tmpBook;
    private boolean userVip;
    private boolean addedToBookshelf;
    private ChapterDownloadListener chapterDownloadListener;
    private final String requestTag = "book_detail_download_" + System.identityHashCode(this);

    private final BookDownloader.Observer downloadObserver = new BookDownloader.Observer() {
        @Override
        public void onProgress(int id, String text, int savedCount) {
            if (chapterDownloadListener != null) {
                chapterDownloadListener.setDownloadedCount(savedCount);
                chapterDownloadListener.setDownloadInfo(text);
            }
        }

        @Override
        public void onFinished(int id, int savedCount, int chapterCount) {
            if (chapterDownloadListener != null) {
                chapterDownloadListener.setDownloadedCount(savedCount);
            }
            if (savedCount >= chapterCount) {
                if (chapterDownloadListener != null) {
                    chapterDownloadListener.setDownloadInfo(getString(R.string.already_download));
                }
            } else {
                if (chapterDownloadListener != null) {
                    chapterDownloadListener.setDownloadInfo(getString(R.string.offline_store));
                }
                ToastUtil.show(BookDetailActivity.this,
                        getString(R.string.book_detail_download_partial, savedCount, chapterCount), Toast.LENGTH_LONG);
            }
        }
    };

    /** Opens the detail of a book; trace is the click's trace (sent with the detail request). */
    public static void start(Context context, int bookId, String trace) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(bookInfoExtraKey, buildQuery(bookId, trace));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the detail named by a jump URL (…/bookStore/bookDetail?bookId=… or ?id=…); a URL without
     * a book id goes to the router instead.
     */
    public static void startFromUrl(Context context, String jumpUrl, String trace) {
        if (context == null || TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        int id = 0;
        try {
            Uri uri = Uri.parse(jumpUrl);
            id = Util.Str.toInt(uri.getQueryParameter(bookIdParamName));
            if (id <= 0) {
                id = Util.Str.toInt(uri.getQueryParameter("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id > 0) {
            start(context, id, trace);
        } else {
            DensityUtil2.openUrl(context, jumpUrl, "", trace);
        }
    }

    private static String buildQuery(int bookId, String trace) {
        return bookIdParamName + "=" + bookId + "&" + traceParamName + "=" + DensityUtil2.urlEncode(trace == null ? "" : trace);
    }

    // region screen

    @Override
    public int getContentResId() {
        return 0;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    @Override
    public void init() {
        bookInfoQuery = getIntent().getStringExtra(bookInfoExtraKey);
        if (TextUtils.isEmpty(bookInfoQuery) && getIntent().getIntExtra(DensityUtil2.EXTRA_BOOK_ID, 0) > 0) {
            bookInfoQuery = buildQuery(getIntent().getIntExtra(DensityUtil2.EXTRA_BOOK_ID, 0),
                    getIntent().getStringExtra(DensityUtil2.EXTRA_TRACE));
        }
        Map<String, String> query = BookDetailPresenter.parseQuery(bookInfoQuery);
        bookId = Util.Str.toInt(query.get(bookIdParamName));
        trace = query.get(traceParamName) == null ? "" : query.get(traceParamName);

        buildContent();
        attachFragments();
        presenter = new BookDetailPresenter(this);
        loadDetail(false);
    }

    private void buildContent() {
        FrameLayout root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(this);
        header.setId(R.id.fl_book_detail_header);
        column.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_book_detail_content);
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout bottom = new FrameLayout(this);
        bottom.setId(R.id.fl_book_detail_bottom);
        column.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Covers the page while it loads, and shows the error (tap to retry) when it fails.
        stateView = new TextView(this);
        stateView.setId(R.id.tv_book_detail_state);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        stateView.setTextColor(ContextCompat.getColor(this, R.color.black666));
        stateView.setOnClickListener(v -> {
            if (stateView.isClickable()) {
                loadDetail(true);
            }
        });
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void attachFragments() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment header = fm.findFragmentByTag(TAG_HEADER);
        Fragment detail = fm.findFragmentByTag(TAG_DETAIL);
        Fragment bottom = fm.findFragmentByTag(TAG_BOTTOM);
        headerFragment = header instanceof BookDetailHeaderFragment ? (BookDetailHeaderFragment) header : new BookDetailHeaderFragment();
        detailFragment = detail instanceof BookDetailFragment ? (BookDetailFragment) detail : BookDetailFragment.newInstance(String.valueOf(bookId));
        bottomFragment = bottom instanceof BookDetailBottomFragment ? (BookDetailBottomFragment) bottom : new BookDetailBottomFragment();
        if (header == null || detail == null || bottom == null) {
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            if (header == null) {
                ft.add(R.id.fl_book_detail_header, headerFragment, TAG_HEADER);
            }
            if (detail == null) {
                ft.add(R.id.fl_book_detail_content, detailFragment, TAG_DETAIL);
            }
            if (bottom == null) {
                ft.add(R.id.fl_book_detail_bottom, bottomFragment, TAG_BOTTOM);
            }
            ft.commitNow();
        }
    }

    private void loadDetail(boolean isRetry) {
        if (bookId <= 0) {
            showState(R.string.book_info_error, false);
            return;
        }
        showState(R.string.book_detail_loading, false);
        presenter.loadBookDetail(bookInfoQuery, isRetry, false);
    }

    private void showState(int textRes, boolean retry) {
        stateView.setText(textRes);
        stateView.setClickable(retry);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIP may have been bought on the VIP page, and the reader may have kept or dropped the
        // book tried.
        boolean vip = AppSettingsCache.isVipValid();
        if (bookDetail != null) {
            if (vip != userVip) {
                userVip = vip;
                headerFragment.setUserVipState(vip);
                bottomFragment.setUserVip(vip);
            }
            if (tmpBook && !isBookInShelf(bookId)) {
                tmpBook = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cancel();
        }
        HttpEngine.getInstance().cancel(requestTag);
        BookDownloader.removeObserver(bookId, downloadObserver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (addedToBookshelf) {
            Intent data = new Intent();
            data.putExtra(DensityUtil2.EXTRA_BOOK_ID, bookId);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookshelfEvent(AddBookshelfEvent event) {
        if (event == null || event.getBookId() != bookId) {
            return;
        }
        tmpBook = false;
        if (bottomFragment != null && bookDetail != null) {
            bottomFragment.refreshShelfState();
        }
    }

    // endregion

    // region BookDetailContract.DetailView

    @Override
    public void loadDetailSuccess(BookDetailFull detail, String trace) {
        if (isFinishing() || detail == null || detail.getBook() == null) {
            return;
        }
        bookDetail = detail;
        Book book = detail.getBook();
        stateView.setVisibility(View.GONE);
        setTitleText(book.getBookName());
        boolean vip = AppSettingsCache.isVipValid();
        userVip = vip;

        headerFragment.setUserVipState(vip);
        headerFragment.bindBookDetail(detail, this.trace);
        detailFragment.setBookDetail(detail);
        detailFragment.setNextChapterId(nextChapterId(book));

        BookDownloader.setObserver(bookId, downloadObserver);
        bottomFragment.setUserVip(vip);
        bottomFragment.bindBook(buildBookInfo(book), startChapterId(), book.getIsFee(), book.getIsVipFree(), null);

        HashMap<String, String> ext = new HashMap<>();
        ext.put("isShelf", isBookInShelf(bookId) ? "1" : "0");
        StatisticsManager.getInstance().reportEvent("11-1-1", EVENT_SHOW,
                StatisticsManager.getInstance().buildParams(bookId, this.trace, ext));
    }

    @Override
    public void loadErrorPage(int errorCode, String bookInfo) {
        if (isFinishing()) {
            return;
        }
        showState(Util.Network.isConnected() ? R.string.error_reload : R.string.error_no_network, true);
    }

    // endregion

    private BookInfo buildBookInfo(Book book) {
        BookInfo info = new BookInfo();
        info.setSiteBookID(book.getId());
        info.setName(book.getBookName());
        info.setAuthor(book.getAuthorName());
        info.setImageUrl(book.getBookPic());
        info.setFinished(book.getFullFlag() == 1);
        info.setChapterCount(book.getChapterCount());
        info.setCopyrightName(book.getCopyrightName() == null ? "" : book.getCopyrightName());
        info.setSource(book.getSource() == null ? "" : book.getSource());
        return info;
    }

    /** Where reading starts: the shelf's place in the book, else its first chapter. */
    private int startChapterId() {
        BookShelfItem item = BookShelfManager.getInstance().getBook(bookId);
        if (item != null && item.getChapterIndex() > bookId) {
            return item.getChapterIndex();
        }
        return bookId + 1;
    }

    /** The chapter after the excerpt, or -1 when the book has no second chapter. */
    private int nextChapterId(Book book) {
        BookChapterInfo chapterInfo = book.getChapterInfo();
        int excerptId = chapterInfo != null && chapterInfo.getId() > book.getId() ? chapterInfo.getId() : book.getId() + 1;
        int next = excerptId + 1;
        return next <= book.getId() + book.getChapterCount() ? next : -1;
    }

    // region bottom bar

    public boolean isBookInShelf(int bookId) {
        return BookShelfManager.getInstance().isOnShelf(bookId);
    }

    /** Whether the book is on the shelf only because it is being tried (not added by the user). */
    public boolean isTmpBook() {
        return tmpBook;
    }

    public void setTmpBook(boolean tmpBook) {
        this.tmpBook = tmpBook;
    }

    public void setAddedToBookshelf(boolean added) {
        this.addedToBookshelf = added;
    }

    /**
     * Puts the book on the shelf at chapterId when it is not there (moved to the front when
     * refreshBookRecord is set) and, with isDirect, opens it in the reader there. A book opened for
     * trying that was not on the shelf is kept as a temporary book (see {@link #isTmpBook()}).
     * refPageId is the event the reader's trace is built from; isFlush closes this screen once the
     * reader is open.
     */
    public void openOrAddBook(BookInfo bookInfo, int chapterId, boolean refreshBookRecord, boolean isDirect,
                              String refPageId, boolean isFlush) {
        if (bookInfo == null || bookInfo.getSiteBookID() <= 0) {
            ToastUtil.showRes(this, R.string.book_info_error, Toast.LENGTH_SHORT);
            return;
        }
        int id = bookInfo.getSiteBookID();
        int chapter = chapterId > id ? chapterId : id + 1;
        boolean onShelf = isBookInShelf(id);
        if (!onShelf) {
            BookShelfManager.getInstance().addBook(bookInfo, chapter, true, false);
            if (isDirect) {
                tmpBook = true;
            }
        } else if (refreshBookRecord) {
            BookShelfManager.getInstance().addBook(bookInfo, chapter, true, false);
        }
        if (!isDirect) {
            if (!onShelf || refreshBookRecord) {
                ToastUtil.showRes(this, R.string.already_add_book_shelf, Toast.LENGTH_SHORT);
            }
            return;
        }
        String readTrace = StatisticsManager.getInstance().buildTrace(trace,
                TextUtils.isEmpty(refPageId) ? "11-1-1" : refPageId, String.valueOf(id));
        DensityUtil2.openReader(this, tmpBook, id, chapter, readTrace);
        if (isFlush) {
            finish();
        }
    }

    /**
     * The download gate for a user without VIP: fetches the coin price of a download (action 99)
     * and offers coins, a video or VIP.
     */
    public void showCoinExchange() {
        if (!Util.Network.isConnected()) {
            ToastUtil.showRes(this, R.string.app_no_network, Toast.LENGTH_SHORT);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASyncWithTag(requestTag, ActionUrl.getUrl(this, 99, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                int coins = response != null && response.getCode() == 0 ? intOf(response.getData(), "coins") : 0;
                showDownloadGate(coins);
            }

            @Override
            public void onFailure(int code, String msg) {
                showDownloadGate(0);
            }
        });
    }

    private void showDownloadGate(int coins) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        boolean showAd = AdConfig.getInstance().hasConfig(DOWNLOAD_AD_SITE) && AdConfig.getInstance().canShow(DOWNLOAD_AD_SITE);
        DownloadGateDialog.newInstance(coins, showAd).show(getSupportFragmentManager(), DownloadGateDialog.TAG);
    }

    private static int intOf(Object data, String key) {
        if (data instanceof Map) {
            Object value = ((Map<?, ?>) data).get(key);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String) {
                return Util.Str.toInt((String) value);
            }
        }
        return 0;
    }

    @Override
    public void onDownloadByCoins(int coins) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "6");
        params.put("kind", "download");
        params.put("bookId", String.valueOf(bookId));
        params.put("coins", String.valueOf(coins));
        ApiEngine.postFormASyncWithTag(requestTag, ActionUrl.getUrl(this, 102, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response != null && response.getCode() == 0) {
                    ToastUtil.showRes(BookDetailActivity.this, R.string.exc_success, Toast.LENGTH_SHORT);
                    grantDownload();
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    ToastUtil.show(BookDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showRes(BookDetailActivity.this, R.string.exc_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showRes(BookDetailActivity.this, R.string.exc_error, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDownloadByAd() {
        int chapterId = startChapterId();
        RewardHandle rewardHandle = new RewardHandle(DOWNLOAD_AD_SITE, bookId, chapterId,
                AdUtils.getTraceInfo(this, bookId, chapterId));
        rewardHandle.setListener(new AdEventListener() {
            private boolean rewarded;

            @Override
            public void onReward(Context context, AdRequest2 slot) {
                rewarded = true;
            }

            @Override
            public void onAdClose(boolean isReward, boolean isInsert) {
                if ((rewarded || isReward) && !isFinishing()) {
                    rewarded = false;
                    grantDownload();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showRes(BookDetailActivity.this, R.string.load_error, Toast.LENGTH_SHORT);
            }
        });
        rewardHandle.show(this);
    }

    @Override
    public void onDownloadByVip() {
        ChapterApi.instance().startRechargeWebView(this, 3, "", ActionUrl.URL_AD_VIP, "11-3-2");
    }

    /** Today's download of this book is unlocked: it goes on the shelf and downloads. */
    private void grantDownload() {
        AppSettingsCache.addRewardDownloadBook(bookId);
        if (bottomFragment != null) {
            bottomFragment.addToShelf();
        }
    }

    public void downloadBook(BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        BookDownloader.start(this, bookInfo.getSiteBookID(), bookInfo.getChapterCount(),
                StatisticsManager.getInstance().buildTrace(trace, "11-3-1", String.valueOf(bookInfo.getSiteBookID())));
    }

    /** The download button's text: progress, "Already download", or "" when not downloaded. */
    public String getDownloadStatus(int bookId, int chapterCount) {
        return BookDownloader.getStatus(this, bookId, chapterCount);
    }

    public void setChapterDownloadListener(ChapterDownloadListener listener) {
        this.chapterDownloadListener = listener;
    }

    // endregion

    // region header

    @Override
    public void setBookPic(String url) {
        // The page has no cover backdrop; the header shows the cover itself.
    }

    @Override
    public void onRankShow(int action, String event) {
        onAction(action, event);
    }

    @Override
    public void onVipGroupClick() {
        onAction(ACTION_CLICK, EVENT_CLICK);
        ChapterApi.instance().startRechargeWebView(this, 3, "", ActionUrl.URL_AD_VIP, "11-1-" + ACTION_CLICK);
    }

    @Override
    public void onNonVipFreeBook() {
        // Only VIP-free books show the VIP group; nothing else changes for the others.
    }

    // endregion

    // region detail

    /** The update row opens the book at its latest chapter. */
    @Override
    public void onUpdateGroupClick() {
        if (bookDetail == null || bookDetail.getBook() == null) {
            return;
        }
        Book book = bookDetail.getBook();
        int last = book.getChapterCount() > 0 ? book.getId() + book.getChapterCount() : book.getId() + 1;
        openOrAddBook(buildBookInfo(book), last, false, true, "11-1-" + ACTION_UPDATE_GROUP, false);
    }

    /** The trace the page was opened with; the page's own events are chained to it. */
    @Override
    public String getSessionId() {
        return trace;
    }

    @Override
    public void openChapter(BookInfo bookInfo, int chapterId, boolean refreshBookRecord, boolean isDirect,
                            String refPageId, boolean isFlush) {
        openOrAddBook(bookInfo, chapterId, refreshBookRecord, isDirect, refPageId, isFlush);
    }

    @Override
    public void onAction(int actionId, String eventType) {
        StatisticsManager.getInstance().reportEvent("11-1-" + actionId, eventType,
                StatisticsManager.getInstance().buildParams(bookId, trace, new HashMap<String, String>()));
    }

    @Override
    public void startActivity2(Intent intent) {
        startActivity(intent);
    }

    // endregion
}
