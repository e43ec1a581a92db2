/*
 * Drives a paged text reader for one book. It keeps three chapter slots (previous, current and
 * next); each slot holds a page list and a map of inserted screen-ad pages, keyed by the index of
 * the page each ad follows. A current-page pointer moves through these slots as the user flips.
 * TxtEngine loads and paginates chapters under this object's lock; the next chapter is often
 * loaded on a background executor and its result applied on the UI thread. Drawing renders the
 * current page and pre-renders its neighbours into a ring of PageBitmaps. Page changes feed the
 * banner and screen ad controllers, unlock state, bookmarks, reading reports and saved progress.
 * Subclasses decide which chapters are available.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.logic.book.BookmarkStore;
import com.evveza.adreader.logic.book.ChapterAdsConfigHelper;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.logic.report.BookTagReporter;
import com.evveza.adreader.logic.report.ChapterReporter;
import com.evveza.adreader.logic.report.NewUserReporter;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookReadWords;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.main.home.CoverSkipList;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.font.FontManager;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.PageBitmap;
import com.evveza.adreader.ui.read.readPage.flip.FlipRecorder;
import com.evveza.adreader.ui.read.readPage.unlock.state.UnlockStateManager;
import com.evveza.adreader.ui.read.report.ReadPosReport;
import com.evveza.adreader.util.ActivityTimer;
import com.evveza.adreader.util.AppConstants;
import com.evveza.adreader.util.LRUCache;
import com.evveza.adreader.util.ReadBookState;
import com.evveza.adreader.util.ReadRecordUtil;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.data.mode.ReadModeManager;
import com.evveza.sea.ad.config.read.CoinVipCfg;
import com.evveza.sea.ad.config.read.ReadEndRecomCfg;
import com.evveza.sea.ad.ed.callback.data.AdData;
import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;
import com.evveza.sea.ad.reader.view.AdBannerLayout;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.reader.view.page.AdLifecycleHelper;
import com.evveza.sea.ad.reader.view.page.BannerAdCallback;
import com.evveza.sea.ad.reader.view.page.BannerAdController;
import com.evveza.sea.ad.reader.view.page.ScreenAdCallback;
import com.evveza.sea.ad.reader.view.page.ScreenAdController;
import com.evveza.sea.ad.store.ReadEndRecomStore;
import com.evveza.sea.ad.vip.state.VipAdState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Navigation treats ChapterPage.startOffset as the page's index in its own list. findNextPage and
 * findPrevPage step by it, and insertCoverPage, insertDetailPage and removePagesOfType renumber it
 * after changing a list. Page types map to views in pageViewMap: 1 is the PageView itself, 2 the
 * screen ad, 3 the cover, 4 the paying view, 5 the recommendation view and 7 the detail view.
 */
public abstract class PageLoader {
    /**
     * Load states kept in pageLoadStateValue. READY is the only state in which flipToNextPage and
     * flipToPrevPage step within a chapter. SKIPPED and PAYING make canFlipPage refuse, and ERROR
     * is turned back into NONE on the next flip attempt.
     */
    static final int CHAPTER_STATE_NONE = 1;
    static final int CHAPTER_STATE_ERROR = 3;
    static final int CHAPTER_STATE_READY = 2;
    static final int CHAPTER_STATE_EMPTY = 4;
    static final int CHAPTER_STATE_LOADING = 5;
    static final int CHAPTER_STATE_PAYING = 6;
    static final int CHAPTER_STATE_SKIPPED = 7;
    /**
     * speechState starts at 0, not IDLE. Only onSpeechProgress sets it to PLAYING, when the spoken
     * page is the shown page, and most user navigation puts it back to IDLE.
     */
    static final int SPEECH_STATE_IDLE = 1;
    public static final int SPEECH_STATE_PLAYING = 2;
    /**
     * Static, so it is shared by every loader. initChapterState reloads it from AppSettingsCache,
     * setSuperUnlockCfg writes both the field and the cache, and every chapter holder load
     * receives it.
     */
    private static SuperUnlockCfg superUnlockCfg;
    // 已上报过打开的章节，key 为 bookId:chapterId
    static final LRUCache<String, Boolean> CHAPTER_CACHE = new LRUCache<>(1000);
    /**
     * Last position reported by onSpeechProgress, passed to TxtEngine.drawPage so the spoken range
     * can be drawn. The values are stored even when the spoken chapter is not the one on screen.
     */
    private int speechNaturalOffset;
    private int speechEndOffset;
    private int speechChapterId;
    private ChapterAdsConfig chapterAdsCfg;
    private ReadEndRecomCfg readEndRecomCfg;
    private ChapterAdsConfigHelper chapterAdsHelper;
    /**
     * Written by loadChapterPage, and only for chapters that come back with pay info. A
     * current-chapter load stores its id here directly. A next-chapter load first moves any
     * earlier cachedNextChapterId into this field, then stores its own id as cachedNextChapterId.
     */
    int cachedChapterId;
    private int cachedNextChapterId;
    private boolean detailOpened;
    /**
     * Type of the first page drawn, or 0 until drawCurrentPage or drawScrollPage sees one.
     * onScrollAnimFinish opens the read menu for a detail page only when the book opened on a
     * detail page.
     */
    private int firstPageType;
    public boolean skipCoverMode;
    /**
     * Asks onScrollAnimFinish to drop the ad page that was just left from the ad maps. It is set
     * by onAdDismissed for site 15, and when a shown ad page is flipped away to a non-ad page.
     */
    boolean removeAdPending;
    /**
     * Makes onScrollAnimFinish do its work once per drawn page. drawCurrentPage, drawScrollPage
     * and onAnimationStart clear it again.
     */
    boolean scrollAnimDone;
    /**
     * Chapter whose book tag was last reported, so BookTagReporter runs once each time the current
     * chapter id changes.
     */
    private int lastTagChapterId;
    public ScreenAdController pageAdController;
    public BannerAdController adPageView;
    public AdLifecycleHelper adLifecycle;
    public String trace;
    public int totalChapterCount;
    private BookmarkStore bookmarkStore;
    /**
     * Ad interval last read from the screen ad controller in fillScreenAd. It sets the minimum gap
     * for placing an ad in the next chapter, and onScrollAnimFinish uses it to pick the preload
     * threshold.
     */
    private int adPageInterval;
    /**
     * Pages flipped forward since the last ad page. A forward flip adds one, a backward flip
     * subtracts one, landing on or skipping an ad sets 0, and resets set 1. fillScreenAd places
     * nothing while it is negative, and onScrollAnimFinish resets all ad state when it falls below
     * -1.
     */
    private int lastAdChapterId;
    /**
     * Value lastAdChapterId held just before the latest flip changed it. onScrollStart copies it
     * back so a scroll starts from the count before that flip.
     */
    private int lastPageCursor;
    // 上一章信息
    private ChapterPayInfoHolder prevChapter;
    // 当前章信息
    protected ChapterPayInfoHolder currentChapter;
    // 下一章信息
    protected ChapterPayInfoHolder nextChapter;
    /**
     * Each slot pairs its page list with a map from page index to the ad page shown after that
     * page. When the reader moves between chapters a map travels with its list; slots that are
     * cleared get a new empty map.
     */
    private List<ChapterPage> prevPages;
    private HashMap<Integer, ChapterPage> prevPageAdMap;
    /**
     * Volatile, so a reassignment made while loading is seen by other threads. It is null when no
     * chapter is loaded or the last load threw.
     */
    private volatile List<ChapterPage> currentPages;
    private HashMap<Integer, ChapterPage> currentPageAdMap;
    private List<ChapterPage> nextPages;
    private HashMap<Integer, ChapterPage> nextPageAdMap;
    private ChapterPage currentPage;
    /**
     * Page shown before the latest flip or load. onScrollAnimFinish uses it to remove an ad page
     * that was left and to report leaving a detail page, and the chapter-crossing flips compare
     * its type with the page they land on.
     */
    private ChapterPage lastPage;
    /**
     * Set after the first successful load. onSizeChanged repaginates the cached chapters only once
     * this is true.
     */
    protected boolean chapterOpened;
    /**
     * Stays 0 until setFlipMode runs. Mode 4 draws single scroll pages with header and tail strips
     * and never inserts screen-ad pages; mode 2 has extra rules in fillScreenAd and setFlipMode.
     */
    private int flipMode;
    protected boolean autoFlipEnabled;
    /**
     * Chapter that retryPayPage and reloadCurrentChapter load again. setChapterList sets it, and
     * so does drawCurrentPage whenever it draws a pay page (type 4).
     */
    protected int reloadChapterId;
    /**
     * When set, reloadCurrentChapter passes -1 as the display offset, the same value
     * loadPrevChapter passes when asked to go to the end page.
     */
    protected boolean useNegativeOffset;
    protected int reloadReason;
    private int speechState;
    /**
     * Bounded memories of chapter ids; each keeps at most 100 entries. markChapterRead raises the
     * book's read count once per id still remembered here, and recordChapterExposure records
     * reading once per id in reportedChapters.
     */
    LRUCache<Integer, Boolean> chapterReadCounted = new LRUCache<>(100);
    LRUCache<Integer, Boolean> reportedChapters = new LRUCache<>(100);
    protected int lastChapterIndex = 0;
    /**
     * While true, canFillScreenAd skips the controller's ad-disable check. fillScreenAd clears it
     * after its first placement attempt.
     */
    private boolean isFirstFill = true;
    /**
     * Index in the current chapter of the last ad page inserted there, -1 before any. An ad
     * spilling into the next chapter must be at least one interval past it.
     */
    private int lastAdPageIndex = -1;
    protected int pageLoadStateValue = CHAPTER_STATE_NONE;
    /**
     * Set by onScrollStart and cleared by each flip. While set, onScrollAnimFinish only shows and
     * raises the page's view, and onPageChanged does not report leaving an ad page.
     */
    private boolean chapterChangedFlag = false;
    /**
     * Set by flipToNextPage and flipToPrevPage. While it is set, onScrollAnimFinish tells the
     * screen ad controller about user flips.
     */
    private boolean userFlipFlag = false;
    /**
     * Returned by getFlipDuration. setFlipDuration ignores values of zero or less, so this field
     * stays positive.
     */
    private int flipDuration = 600;
    /**
     * Set by requestRemoveAds while an ad page is shown. consumePendingRemoveAds acts on it once a
     * non-ad page finishes animating.
     */
    boolean pendingRemoveAds = false;
    /**
     * Increases with each draw request. The number is stamped on the current bitmap and both
     * neighbours, and is passed to needsDraw for the background pre-render.
     */
    AtomicInteger bitmapSeq = new AtomicInteger(0);
    /**
     * Page type to the view that shows it, filled in the constructor. translatePageView,
     * setPageViewVisibility and onScrollAnimFinish look views up here.
     */
    HashMap<Integer, View> pageViewMap = new HashMap<>();
    /**
     * Epoch milliseconds before which fillScreenAd inserts no ad. onAdDismissed sets it when site
     * 15 is dismissed with a delay.
     */
    private long nextAdTime = 0L;
    private int lastReportedChapterId = 0;
    /**
     * Makes onScrollAnimFinish start the banner and screen ad loads only once per loader.
     */
    private boolean adsPreloaded = false;
    /**
     * One listener given to both the recommendation view and the screen ad view. It answers their
     * questions about reader state and hands touches to the screen ad controller.
     */
    ScreenAdView.ConfigListener screenAdListener = new ScreenAdView.ConfigListener() {
        private void refreshBannerAd(AdData ad) {
            BannerAdController controller = PageLoader.this.adPageView;
            if (controller != null) {
                controller.refresh();
            }
        }

        @Override
        public boolean isScrollMode() {
            return PageLoader.this.getFlipMode() == 4;
        }

        @Override
        public boolean isScreenAdActive() {
            return PageLoader.this.isScreenAdActive();
        }

        @Override
        public boolean isScreenAdIdle() {
            return PageLoader.this.isScreenAdIdle();
        }

        @Override
        public boolean isBannerVisible() {
            ViewGroup container = PageLoader.this.bannerContainer;
            return container != null && container.getVisibility() == View.VISIBLE;
        }

        // Touches are dropped once releaseAdViews has set the controller to null. After the
        // controller handles a touch, its callback refreshes the banner.
        @Override
        public void onTouch(MotionEvent event, int width, int height) {
            ScreenAdController controller = PageLoader.this.pageAdController;
            if (controller == null) {
                return;
            }
            controller.onTouch(event, width, height, ad -> refreshBannerAd(ad));
        }
    };
    /**
     * When true, loadChapterPages inserts no cover or detail page. onScrollAnimFinish then reports
     * the first text page of a first chapter as a chapter open.
     */
    boolean autoOpenBook;
    protected PageView pageView;
    private ViewGroup pageContainer;
    private CoverView coverView;
    private BookDetailView bookDetailView;
    ImageView headerImage;
    ImageView tailImage;
    private ViewGroup screenAdView;
    PayingView payingView;
    RecomView recomView;
    View overlayView;
    ViewGroup bannerContainer;
    protected Context context;
    BookReadWordsEngine readWordsEngine;
    ReadPageCallback pageCallback;
    protected BookShelfItem bookItem;
    /**
     * Set to null by release(). loadChapterPage and drawPage check it while holding the same lock
     * as release, so calls made after release return without work.
     */
    private volatile TxtEngine txtEngine;

    /**
     * The context must implement ReadPageCallback and be an Activity for the ad controllers, and
     * the holder's views are cast to their concrete types. Every overlay view forwards touches to
     * the PageView. flipMode is still 0 here, so initPageLayout hides the header and tail strips
     * until setFlipMode or onSizeChanged shows them.
     */
    @SuppressLint("ClickableViewAccessibility")
    PageLoader(BookShelfItem book, boolean autoOpenBook,
               BookReadWordsEngine wordsEngine, PageViewHolder holder) {
        this.autoOpenBook = autoOpenBook;
        pageView = holder.pageView;
        pageContainer = holder.readLayout;
        coverView = (CoverView) holder.coverView;
        bookDetailView = (BookDetailView) holder.detailView;
        headerImage = holder.headerImage;
        tailImage = holder.tailImage;
        screenAdView = holder.screenAdView;
        payingView = (PayingView) holder.payingView;
        recomView = (RecomView) holder.recomView;
        overlayView = holder.overlayView;
        bannerContainer = holder.bannerLayout;
        context = pageView.getContext();
        readWordsEngine = wordsEngine;
        pageCallback = (ReadPageCallback) context;
        this.bookItem = book;
        txtEngine = new TxtEngine(context);
        screenAdView.setOnTouchListener(pageView);
        coverView.setOnTouchListener(pageView);
        bookDetailView.setOnTouchListener(pageView);
        payingView.setOnTouchListener(pageView);
        recomView.setOnTouchListener(pageView);
        pageViewMap.put(1, pageView);
        pageViewMap.put(2, screenAdView);
        pageViewMap.put(3, coverView);
        pageViewMap.put(7, bookDetailView);
        pageViewMap.put(4, payingView);
        pageViewMap.put(5, recomView);
        initPageLayout();
        initChapterState();
        initAdViews(holder.adContainer, holder.bannerLayout);
    }

    /**
     * Finds the page a backward flip would show, without moving. It looks first in the current
     * chapter, then at the last page of the previous chapter, or at the ad following that last
     * page. An ad page the controller says to skip, or one already flagged isLastPage, is flagged
     * and passed over to the page before it. The returned chapter is the one that owns the chosen
     * page; drawCurrentPage uses it to pre-render.
     */
    private PageWithChapter getPrevPageInfo() {
        ChapterPage prevPage = findPrevPage(currentPages, currentPageAdMap, currentPage);
        ChapterPayInfoHolder chapter = currentChapter;
        List<ChapterPage> pages = currentPages;
        HashMap<Integer, ChapterPage> adMap = currentPageAdMap;
        if (prevPage == null && prevPages != null && prevPages.size() > 0) {
            prevPage = findLastPageWithAd(prevPages, prevPageAdMap);
            chapter = prevChapter;
            pages = prevPages;
            adMap = prevPageAdMap;
        }
        if (prevPage != null && prevPage.pageType == 2
                && (pageAdController.shouldSkipAd() || prevPage.isLastPage)) {
            prevPage.isLastPage = true;
            prevPage = findPrevPage(pages, adMap, prevPage);
        }
        return new PageWithChapter(prevPage, chapter);
    }

    /**
     * Static setter, so later chapter loads by every loader use the new config; it is also
     * persisted to AppSettingsCache.
     */
    public static void setSuperUnlockCfg(SuperUnlockCfg cfg) {
        superUnlockCfg = cfg;
        AppSettingsCache.saveSuperUnlockCfg(cfg);
    }

    public static SuperUnlockCfg getSuperUnlockCfg() {
        return superUnlockCfg;
    }

    /**
     * Decides whether a chapter may receive an inserted ad page. It refuses a null chapter, an
     * ad-free chapter and a chapter with pay info. After the first fill it also refuses chapters
     * the controller disables by paid state and chapter number (chapter id minus book id). A
     * chapter inside the book's unlock range qualifies only once it is unlocked. Example: chapter
     * id 1005 in book 1000 is checked as number 5.
     */
    private boolean canFillScreenAd(ChapterPayInfoHolder chapter) {
        if (chapter == null) {
            return false;
        }
        if (chapter.isAdFree()) {
            return false;
        }
        if (!isFirstFill) {
            int chapterNum = chapter.getChapterId() - bookItem.getBookId();
            if (pageAdController.isAdDisabled(chapter.isPaid(), chapterNum, chapterAdsCfg)) {
                return false;
            }
        }
        if (chapter.getPayInfo() != null) {
            return false;
        }
        return !UnlockStateManager.getInstance().isInUnlockRange(bookItem.getBookId(), chapter.getChapterId())
                || UnlockStateManager.getInstance().isChapterUnlocked(chapter.getChapterId());
    }

    /**
     * getChapterIdAfter returns 0 when no next chapter can be found, so any positive id counts as
     * having one.
     */
    private boolean hasNextChapter() {
        return getChapterIdAfter(currentChapter) > 0;
    }

    private boolean hasPrevChapter(ChapterPayInfoHolder chapter) {
        return chapter != null && chapter.getPrevChapterId() > 0;
    }

    private void closeBannerAd() {
        adPageView.close();
    }

    /**
     * Copies cached settings into fields when the loader is built. chapterAdsHelper is created per
     * book, and resetChapterAdsHelper replaces it the same way.
     */
    private void initChapterState() {
        lastChapterIndex = bookItem.getChapterIndex();
        superUnlockCfg = AppSettingsCache.getSuperUnlockCfg();
        chapterAdsCfg = AppSettingsCache.getChapterAdsConfig();
        readEndRecomCfg = ReadEndRecomStore.get();
        chapterAdsHelper = new ChapterAdsConfigHelper(bookItem.getBookId());
    }

    /**
     * Runs the site-3 path of onAdDismissed with no delay, which closes the recommendation view
     * only while a recommendation page (type 5) is shown.
     */
    private void requestAdSiteThree() {
        onAdDismissed(3, 0);
    }

    /**
     * Resets the screen ad controller if it still exists, then resetAds clears every inserted ad
     * page and redraws.
     */
    private void resetScreenAd() {
        ScreenAdController controller = pageAdController;
        if (controller != null) {
            controller.reset();
        }
        resetAds();
    }

    /**
     * Refreshes unlock state for all slots, then collapses a chapter that needs payment or unlock
     * into a single pay page. Example: a locked chapter paginated into 12 pages keeps only index
     * 0, whose type becomes 4. isFirstPage is true only when unlockInfo is present; applyTextSize,
     * setFontType and onReaderResume check that flag.
     */
    private void prepareChapterPages(ChapterPayInfoHolder txtChapter, List<ChapterPage> pageList, boolean isPageAnimFinish) {
        updateUnlockState(txtChapter, isPageAnimFinish);
        // 需要付费或解锁的章节只保留首页，并作为付费页展示
        if ((txtChapter.getPayInfo() != null || txtChapter.unlockInfo != null)
                && pageList != null && pageList.size() > 0) {
            // Removing through the iterator trims everything after index 0 without breaking the
            // iteration.
            Iterator<ChapterPage> iterator = pageList.iterator();
            int pos = 0;
            while (iterator.hasNext()) {
                iterator.next();
                if (pos >= 1) {
                    iterator.remove();
                }
                pos++;
            }
            ChapterPage page = pageList.get(0);
            page.pageType = 4;
            page.isFirstPage = txtChapter.unlockInfo != null;
        }
    }

    /**
     * Sets the stacking order: the page view first, the header and tail strips above it in mode 4,
     * and the overlay view on top of all.
     */
    private void initPageLayout() {
        pageView.setFlipMode(flipMode);
        pageView.setBgColor(txtEngine.getBackgroundColor());
        pageView.bringToFront();
        if (flipMode == 4) {
            headerImage.setVisibility(View.VISIBLE);
            tailImage.setVisibility(View.VISIBLE);
            headerImage.bringToFront();
            tailImage.bringToFront();
        } else {
            headerImage.setVisibility(View.GONE);
            tailImage.setVisibility(View.GONE);
        }
        overlayView.bringToFront();
    }

    // 多于一页时，章节最后一页作为推荐页
    private void markRecomPage(ChapterPayInfoHolder chapter, List<ChapterPage> pageList) {
        // prepareChapterPages runs before this, so a chapter reduced to one pay page keeps type 4;
        // only chapters with two or more pages get a recommendation tail. recomState goes back to
        // 0 every time the page is marked.
        if (txtEngine != null && chapter != null && pageList != null && pageList.size() > 1) {
            try {
                ChapterPage page = pageList.get(pageList.size() - 1);
                page.pageType = 5;
                page.recomState = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the banner and screen ad controllers with callbacks into this loader. Both call
     * notifyScreenAdState when ad presence changes, and closeAllAds plus postHideBanner on
     * removal. The screen controller can also ask about scroll mode, banner state and the current
     * page, and can flip past an expired ad. Each callback's chapterId() returns the book's stored
     * chapter index rather than the holder's id.
     */
    private void initAdViews(ViewGroup contentLayout, View viewBanner) {
        recomView.setConfigListener(screenAdListener);
        ((ScreenAdView) screenAdView).setConfigListener(screenAdListener);
        ((ScreenAdView) screenAdView).setTouchEventListener(pageView);
        Activity act = (Activity) context;
        adPageView = new BannerAdController(act);
        adPageView.init(contentLayout, viewBanner, new BannerAdCallback() {
            @Override
            public int bookId() {
                return PageLoader.this.bookItem.getBookId();
            }

            @Override
            public int chapterId() {
                return PageLoader.this.bookItem.getChapterIndex();
            }

            @Override
            public void onScreenAdAbsent() {
                PageLoader.this.notifyScreenAdState(true);
            }

            @Override
            public void onScreenAdPresent() {
                PageLoader.this.notifyScreenAdState(false);
            }

            @Override
            public void onRemoveAds() {
                PageLoader.this.closeAllAds();
                PageLoader.this.postHideBanner();
            }

            @Override
            public boolean isPaidChapter() {
                return PageLoader.this.isPaidChapter();
            }

            @Override
            public ChapterAdsConfig getChapterAdsCfg() {
                return PageLoader.this.getChapterAdsCfg();
            }

            @Override
            public void onRemoveAdsRequest() {
                onRemoveAds();
            }

            @Override
            public void showBanner() {
                PageLoader.this.postShowBanner();
            }

            @Override
            public boolean isScreenAdShowing() {
                ScreenAdController controller = PageLoader.this.pageAdController;
                if (controller != null) {
                    return controller.isShowing();
                }
                return false;
            }

            @Override
            public void closeScreenAd() {
                ScreenAdController controller = PageLoader.this.pageAdController;
                if (controller != null) {
                    controller.close();
                }
            }

            @Override
            public void hideBanner() {
                PageLoader.this.postHideBanner();
            }
        });
        pageAdController = new ScreenAdController(act);
        pageAdController.init(screenAdView, new ScreenAdCallback() {
            @Override
            public int bookId() {
                return PageLoader.this.bookItem.getBookId();
            }

            @Override
            public int chapterId() {
                return PageLoader.this.bookItem.getChapterIndex();
            }

            @Override
            public void onScreenAdAbsent() {
                PageLoader.this.notifyScreenAdState(true);
            }

            @Override
            public void onScreenAdPresent() {
                PageLoader.this.notifyScreenAdState(false);
            }

            @Override
            public void onRemoveAds() {
                PageLoader.this.closeAllAds();
                PageLoader.this.postHideBanner();
            }

            @Override
            public boolean isPaidChapter() {
                return PageLoader.this.currentChapter.isPaid();
            }

            @Override
            public ChapterAdsConfig getChapterAdsCfg() {
                return PageLoader.this.chapterAdsCfg;
            }

            @Override
            public boolean isScrollMode() {
                return PageLoader.this.flipMode == 4;
            }

            @Override
            public void onRemoveAdsRequest() {
                onRemoveAds();
            }

            @Override
            public boolean isBannerShowing() {
                return PageLoader.this.adPageView.isShowing();
            }

            @Override
            public void updateBannerPadding(boolean isAdPage, int paddingTop) {
                PageLoader.this.applyAdPadding(isAdPage, paddingTop);
            }

            // Clears screen ads, closes the recommendation view and sets its delay time to now
            // plus dislikeTime, so dislikeTime is in milliseconds.
            @Override
            public void onDislike(long dislikeTime) {
                PageLoader.this.resetScreenAd();
                RecomView view = PageLoader.this.recomView;
                if (view != null) {
                    view.close();
                    long delayTime = System.currentTimeMillis() + dislikeTime;
                    PageLoader.this.recomView.setChapterDelayTime(delayTime);
                }
            }

            @Override
            public void onScreenAdShow() {
                PageLoader.this.adPageView.onScreenAdShow();
            }

            @Override
            public int getTotalChapterCount() {
                return PageLoader.this.totalChapterCount;
            }

            // Acts only while an ad page is shown and the controller reports the ad at that index
            // expired; the running animation is reset before flipping forward past it.
            @Override
            public void onAdExpired() {
                if (currentPage != null && pageView != null && currentPage.pageType == 2
                        && pageAdController.isExpired(currentPage.startOffset)) {
                    pageView.resetAnimation();
                    flipNextPage();
                }
            }

            @Override
            public boolean isAdPage() {
                return currentPage != null && currentPage.pageType == 2;
            }

            @Override
            public void onScreenAdHide() {
                PageLoader.this.adPageView.onScreenAdHide();
            }
        });
        adLifecycle = new AdLifecycleHelper();
    }

    /**
     * The unlock manager is a shared singleton, so all three slots and the book are set on it
     * before each update.
     */
    private void updateUnlockState(ChapterPayInfoHolder txtChapter, boolean isPageAnimFinish) {
        UnlockStateManager manager = UnlockStateManager.getInstance();
        manager.setPrevChapter(prevChapter).setCurrentChapter(currentChapter).setNextChapter(nextChapter).setBook(bookItem);
        manager.update(txtChapter, isPageAnimFinish, true);
    }

    /**
     * Mode 4 sizes the cover, detail, paying and recommendation views to the scroll page height.
     * It moves the paying, recommendation and screen-ad views down by the header height and hides
     * the recommendation and screen-ad views. Other modes use the full page height at y 0. The
     * paying view's top margin is 15 dp in mode 4 and 40 dp otherwise.
     */
    private void updateViewLayout() {
        ViewGroup.LayoutParams params = payingView.getLayoutParams();
        if (flipMode == 4) {
            params.height = txtEngine.getScrollPageHeight();
            payingView.setLayoutParams(params);
            payingView.setY(txtEngine.getHeaderHeight());
            payingView.setTopMargin((int) ScreenUtils.dpToPx(context, 15));
            params = coverView.getLayoutParams();
            params.height = txtEngine.getScrollPageHeight();
            coverView.setLayoutParams(params);
            coverView.setY(0);
            params = bookDetailView.getLayoutParams();
            params.height = txtEngine.getScrollPageHeight();
            bookDetailView.setLayoutParams(params);
            bookDetailView.setY(0);
            params = recomView.getLayoutParams();
            params.height = txtEngine.getScrollPageHeight();
            recomView.setLayoutParams(params);
            recomView.setY(txtEngine.getHeaderHeight());
            recomView.setVisibility(View.GONE);
            screenAdView.setY(txtEngine.getHeaderHeight());
            screenAdView.setVisibility(View.GONE);
        } else {
            params.height = txtEngine.getPageHeight();
            payingView.setLayoutParams(params);
            payingView.setY(0);
            payingView.setTopMargin((int) ScreenUtils.dpToPx(context, 40));
            params = coverView.getLayoutParams();
            params.height = txtEngine.getPageHeight();
            coverView.setLayoutParams(params);
            coverView.setY(0);
            params = bookDetailView.getLayoutParams();
            params.height = txtEngine.getPageHeight();
            bookDetailView.setLayoutParams(params);
            bookDetailView.setY(0);
            params = recomView.getLayoutParams();
            params.height = txtEngine.getPageHeight();
            recomView.setLayoutParams(params);
            recomView.setY(0);
            screenAdView.setY(0);
        }
    }

    /**
     * Loads, paginates and installs a chapter into the current slot, and returns the page to show,
     * or null when nothing loaded. An empty page list gets one blank page and state EMPTY, a null
     * list gives NONE, and an exception gives ERROR with null pages. The ad map is always
     * recreated, so ads placed before are dropped. The pagination index is clamped to the list,
     * then adjusted for an inserted cover or detail page.
     */
    private ChapterPage loadChapterPages(boolean isNeedSkipCover, boolean isFirstOpen, int chapterId, int displayOffset,
                                         DLChapterPayInfo payInfo) {
        int curPageIndex = 0;
        ChapterLoadResult loadResult = null;
        try {
            loadResult = loadChapterPage(chapterId, displayOffset, payInfo, true);
            currentChapter = loadResult.chapter;
            currentPages = loadResult.pageList;
            currentPageAdMap = new HashMap<>();
            if (currentPages != null) {
                if (currentPages.isEmpty()) {
                    pageLoadStateValue = CHAPTER_STATE_EMPTY;
                    ChapterPage emptyPage = new ChapterPage();
                    emptyPage.lines = new ArrayList<>(1);
                    currentPages.add(emptyPage);
                } else {
                    pageLoadStateValue = CHAPTER_STATE_READY;
                }
                prepareChapterPages(currentChapter, currentPages, false);
                markRecomPage(currentChapter, currentPages);
                currentChapter.setPageCount(currentPages.size());
            } else {
                pageLoadStateValue = CHAPTER_STATE_NONE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentPages = null;
            pageLoadStateValue = CHAPTER_STATE_ERROR;
        }
        if (loadResult != null && currentPages != null && currentPages.size() > 0) {
            int index = loadResult.curPageIndex;
            if (index >= currentPages.size()) {
                index = currentPages.size() - 1;
            }
            if (index >= 0) {
                curPageIndex = index;
            }
            // A cover page (skip-cover mode) or a detail page is prepended only when the book was
            // not auto-opened. The index moves by one only if it was past 0, so opening at the
            // start shows the new first page. Example: index 3 becomes 4.
            if (!autoOpenBook && (skipCoverMode ? insertCoverPage(currentChapter, currentPages)
                    : insertDetailPage(currentChapter, currentPages)) && curPageIndex > 0) {
                curPageIndex++;
            }
            // When asked to skip the cover and the chosen page is a cover or detail page, index 1
            // is used instead. Example: index 0 on a detail page resolves to 1, while index 0 on a
            // text page stays 0.
            int pageIndex = !isNeedSkipCover || currentPages.get(curPageIndex).pageType != 3
                    && currentPages.get(curPageIndex).pageType != 7 ? curPageIndex : 1;
            return currentPages.get(pageIndex);
        }
        return null;
    }

    /**
     * An ad page never counts as the chapter start, even though it shares index 0 with the page it
     * follows.
     */
    private boolean isAtChapterStart() {
        if (currentPage != null && currentPages != null) {
            if (currentPage.pageType == 2) {
                return false;
            }
            return currentPage.startOffset == 0;
        }
        return false;
    }

    /**
     * Same test as isAtChapterStart, but it can be true only when no next chapter exists.
     */
    private boolean isFirstPageNoLoad() {
        if (!hasNextChapter() && currentPage != null && currentPages != null) {
            if (currentPage.pageType == 2) {
                return false;
            }
            return currentPage.startOffset == 0;
        }
        return false;
    }

    private void notifyScreenAdState(boolean hasNoScreenAd) {
        UnlockStateManager manager = UnlockStateManager.getInstance();
        manager.setPrevChapter(prevChapter).setCurrentChapter(currentChapter).setNextChapter(nextChapter).setBook(bookItem);
        if (hasNoScreenAd) {
            manager.onScreenAdAbsent();
        } else {
            manager.onScreenAdPresent();
        }
    }

    /**
     * Prepends a type-7 detail page to a book's first chapter, meaning one with no previous
     * chapter id. Books in CoverSkipList, and lists whose first page is already a detail page, are
     * left alone. Every startOffset is renumbered to its new index. Returns whether a page was
     * added, which loadChapterPages uses to shift its index.
     */
    private boolean insertDetailPage(ChapterPayInfoHolder chapter, List<ChapterPage> pageList) {
        if (chapter != null && CoverSkipList.contains(chapter.getBookId())) {
            return false;
        }
        if (hasPrevChapter(chapter)) {
            return false;
        }
        if (pageList != null && pageList.size() != 0) {
            if (pageList.get(0).pageType == 7) {
                return false;
            }
            ChapterPage page = new ChapterPage();
            page.pageType = 7;
            page.lineStart = pageList.get(0).lineStart;
            pageList.add(0, page);
            for (int i = 0; i < pageList.size(); i++) {
                pageList.get(i).startOffset = i;
            }
            return true;
        }
        return false;
    }

    /**
     * After a page size change, repaginates both neighbour chapters from their start and reloads
     * the current one at the first line of the shown page. Ad maps and fill flags are dropped and
     * the ad counters restart at 1. The pages are rebuilt from scratch, so any page collapsed to a
     * pay page is collapsed again and recommendation tails are marked again.
     */
    private void reloadCachedPages() {
        if (prevChapter != null) {
            prevPages = txtEngine.paginateChapterWithOffset(prevChapter, 0).pages;
            prevChapter.setAdFilled(false);
            prevPageAdMap = new HashMap<>();
            prepareChapterPages(prevChapter, prevPages, false);
            markRecomPage(prevChapter, prevPages);
            List<ChapterPage> pages = prevPages;
            if (pages != null) {
                prevChapter.setPageCount(pages.size());
            }
        }
        if (nextChapter != null) {
            nextPages = txtEngine.paginateChapterWithOffset(nextChapter, 0).pages;
            nextChapter.setAdFilled(false);
            nextPageAdMap = new HashMap<>();
            prepareChapterPages(nextChapter, nextPages, false);
            markRecomPage(nextChapter, nextPages);
            List<ChapterPage> pages = nextPages;
            if (pages != null) {
                nextChapter.setPageCount(pages.size());
            }
        }
        lastAdChapterId = 1;
        lastPageCursor = 1;
        PageView view = this.pageView;
        if (view != null) {
            view.resetAnimation();
        }
        ChapterPayInfoHolder chapter = this.currentChapter;
        if (chapter != null) {
            chapter.setAdFilled(false);
            ChapterPage page = currentPage;
            // A text page as the anchor asks loadChapterPages to step past a cover or detail page
            // if the reloaded position falls on one.
            currentPage = loadChapterPages(page != null && page.pageType == 1, false, this.currentChapter.getChapterId(),
                    currentPage.lineStart, this.currentChapter.getPayInfo());
        }
    }

    // 按广告间隔在本章或下一章中插入插屏广告页
    private void fillScreenAd() {
        // No ad is inserted in mode 4, while the ad counter is negative, for VIP or ad-free users,
        // or before nextAdTime.
        if (flipMode == 4) {
            return;
        }
        if (lastAdChapterId < 0) {
            return;
        }
        if (isAdBlocked()) {
            return;
        }
        if (System.currentTimeMillis() < nextAdTime) {
            return;
        }
        // The ad goes step pages after the shown one. step is the interval minus the pages read
        // since the last ad, or the interval minus one when that is not positive. Example:
        // interval 5, counter 2 and current index 3 give remain 3 and an ad after index 6. With
        // counter 7, remain is -2, step is 4 and the ad goes after index 7.
        int interval = pageAdController.getPageInterval();
        adPageInterval = interval;
        int remain = interval - lastAdChapterId;
        int step = remain <= 0 ? interval - 1 : remain;
        int adIndex = currentPage.startOffset + step;
        if (currentPages != null && adIndex < currentPages.size()) {
            if (canFillScreenAd(currentChapter)) {
                ChapterPage adPage = new ChapterPage();
                adPage.pageType = 2;
                adPage.startOffset = adIndex;
                adPage.lineStart = currentPages.get(adIndex).lineStart;
                currentPageAdMap.put(adIndex, adPage);
                currentChapter.setAdFilled(true);
                lastAdPageIndex = adIndex;
                ChapterPage tailPage = currentPages.get(currentPages.size() - 1);
                // In flip mode 2, a closing recommendation page that would sit next to an ad, with
                // an ad directly after it or directly before it, is turned back into a text page.
                if (flipMode == 2 && tailPage.pageType == 5) {
                    int beforeTail = currentPages.size() - 2;
                    if (currentPageAdMap.get(tailPage.startOffset) != null || currentPageAdMap.get(beforeTail) != null) {
                        tailPage.pageType = 1;
                    }
                }
            }
        } else {
            // When the target index is past this chapter, the ad goes into the next chapter at
            // adIndex minus this chapter's page count. This happens only if at least one interval
            // separates it from the last ad placed in this chapter. Example: with 10 pages,
            // adIndex 12 puts the ad after next-chapter index 2.
            List<ChapterPage> pages = this.nextPages;
            if (pages != null && pages.size() > 0 && canFillScreenAd(nextChapter) && adIndex - lastAdPageIndex >= adPageInterval) {
                int nextIndex = adIndex - currentPages.size();
                if (nextIndex >= 0 && nextIndex < this.nextPages.size()) {
                    ChapterPage adPage = new ChapterPage();
                    adPage.pageType = 2;
                    adPage.startOffset = nextIndex;
                    adPage.lineStart = this.nextPages.get(nextIndex).lineStart;
                    nextPageAdMap.put(nextIndex, adPage);
                    nextChapter.setAdFilled(true);
                    Log.e("PageLoader", "fillScreenAd: ===fill ad in mNextPageList pos=" + nextIndex + "===");
                }
            }
        }
        // Cleared only when the placement step actually ran; the early returns above leave it set.
        isFirstFill = false;
    }

    /**
     * Tells the banner controller about the current chapter: its paid flag, its number (id minus
     * book id), the ads config, whether it is in the unlock range but still locked, and the book
     * id.
     */
    private void updateBannerChapter() {
        ChapterPayInfoHolder chapter = this.currentChapter;
        if (chapter == null) {
            return;
        }
        boolean isPaid = chapter.isPaid();
        int bookId = this.currentChapter.getBookId();
        int chapterNum = this.currentChapter.getChapterId() - bookId;
        int chapterId = this.currentChapter.getChapterId();
        boolean isPurchase = UnlockStateManager.getInstance().isInUnlockRange(bookItem.getBookId(), chapterId)
                && !UnlockStateManager.getInstance().isChapterUnlocked(chapterId);
        adPageView.updateChapter(isPaid, chapterNum, chapterAdsCfg, isPurchase, bookId);
    }

    /**
     * Same rule as insertDetailPage, with the type-3 cover page in place of the detail page.
     */
    private boolean insertCoverPage(ChapterPayInfoHolder chapter, List<ChapterPage> pageList) {
        if (chapter != null && CoverSkipList.contains(chapter.getBookId())) {
            return false;
        }
        if (hasPrevChapter(chapter)) {
            return false;
        }
        if (pageList != null && pageList.size() != 0) {
            if (pageList.get(0).pageType == 3) {
                return false;
            }
            ChapterPage page = new ChapterPage();
            page.pageType = 3;
            page.lineStart = pageList.get(0).lineStart;
            pageList.add(0, page);
            for (int i = 0; i < pageList.size(); i++) {
                pageList.get(i).startOffset = i;
            }
            return true;
        }
        return false;
    }

    /**
     * Nothing can be flipped without a chapter, a page list and a page, or while the state is
     * SKIPPED or PAYING. ERROR is reset to NONE so the flip proceeds. An ad page can be left only
     * when the screen ad controller allows it.
     */
    private boolean canFlipPage() {
        if (currentChapter == null || currentPages == null || currentPage == null) {
            return false;
        }
        if (pageLoadStateValue == CHAPTER_STATE_SKIPPED || pageLoadStateValue == CHAPTER_STATE_PAYING) {
            return false;
        }
        if (pageLoadStateValue == CHAPTER_STATE_ERROR) {
            pageLoadStateValue = CHAPTER_STATE_NONE;
        }
        return currentPage.pageType != 2 || pageAdController.canFlip();
    }

    /**
     * Rotates the slots backward using an already loaded previous chapter: current becomes next,
     * previous becomes current, and the previous slot is emptied. The book's chapter index and
     * lastChapterIndex swap values, which onScrollStart compares. The reader lands on the last
     * page, passing over a trailing ad that is to be skipped.
     */
    private void switchToPrevChapter() {
        int tmpLastChapterId = lastChapterIndex;
        lastChapterIndex = bookItem.getChapterIndex();
        bookItem.setChapterIndex(tmpLastChapterId);
        nextPages = currentPages;
        currentPages = prevPages;
        prevPages = null;
        nextPageAdMap = currentPageAdMap;
        currentPageAdMap = prevPageAdMap;
        prevPageAdMap = new HashMap<>();
        nextChapter = currentChapter;
        currentChapter = prevChapter;
        prevChapter = null;
        currentPage = findLastPageWithAd(currentPages, currentPageAdMap);
        if (currentPage != null && currentPage.pageType == 2
                && (pageAdController.shouldSkipAd() || currentPage.isLastPage)) {
            currentPage.isLastPage = true;
            currentPage = findPrevPage(currentPages, currentPageAdMap, currentPage);
        }
        lastPage = null;
    }

    /**
     * Mirror of switchToPrevChapter going forward. It swaps the same two chapter indexes and lands
     * on index 0 of the chapter that was next.
     */
    private void switchToNextChapter() {
        int tmpLastChapterId = lastChapterIndex;
        lastChapterIndex = bookItem.getChapterIndex();
        bookItem.setChapterIndex(tmpLastChapterId);
        prevPages = currentPages;
        currentPages = nextPages;
        nextPages = null;
        prevPageAdMap = currentPageAdMap;
        currentPageAdMap = nextPageAdMap;
        nextPageAdMap = new HashMap<>();
        prevChapter = currentChapter;
        currentChapter = nextChapter;
        nextChapter = null;
        currentPage = getPageAt(0);
        lastPage = null;
    }

    /**
     * Index of the first head line on the current page, or -1 when it has none.
     */
    private int findHeadLineIndex() {
        for (int i = 0; i < currentPage.lines.size(); i++) {
            if (currentPage.lines.get(i).isHead()) {
                return i;
            }
        }
        return -1;
    }

    private void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Clears inserted ad pages in all three slots and marks those chapters unfilled. Both ad
     * counters return to 1, so the next fill places an ad interval minus 1 pages ahead; with
     * interval 5 that is 4.
     */
    private void resetAdState() {
        lastAdChapterId = 1;
        lastPageCursor = 1;
        if (currentChapter != null) {
            HashMap<Integer, ChapterPage> adMap = this.currentPageAdMap;
            if (adMap != null) {
                adMap.clear();
            }
            currentChapter.setAdFilled(false);
        }
        if (prevChapter != null) {
            HashMap<Integer, ChapterPage> adMap = this.prevPageAdMap;
            if (adMap != null) {
                adMap.clear();
            }
            prevChapter.setAdFilled(false);
        }
        if (nextChapter != null) {
            HashMap<Integer, ChapterPage> adMap = this.nextPageAdMap;
            if (adMap != null) {
                adMap.clear();
            }
            nextChapter.setAdFilled(false);
        }
    }

    /**
     * No bounds check; callers pass 0 or an index they have already clamped.
     */
    private ChapterPage getPageAt(int pos) {
        return currentPages.get(pos);
    }

    /**
     * Used for inserted ads and for recommendation pages. A missing controller counts as not
     * ad-free, so only VIP status blocks then.
     */
    private boolean isAdBlocked() {
        ScreenAdController controller = pageAdController;
        boolean adFree = controller != null ? controller.isAdFree() : false;
        return AppSettingsCache.isVipValid() || adFree;
    }

    /**
     * Gates only the one-time ad preload in onScrollAnimFinish; it checks VipAdState instead of
     * the screen controller.
     */
    private boolean isAdBlockedByVip() {
        return AppSettingsCache.isVipValid() || VipAdState.getInstance().isAdClosed();
    }

    /**
     * Sends the paid-chapter show event only for a paid current chapter. onScrollAnimFinish calls
     * it once per change of chapter id.
     */
    private void reportPaidChapterShow(int chapterId) {
        ChapterPayInfoHolder chapter = this.currentChapter;
        if (chapter != null && chapter.isPaid()) {
            HashMap map = new HashMap<>();
            map.put("chapter", "" + chapterId);
            map.put("name", bookItem.getBookName());
            map.put("chapterName", this.currentChapter.getChapterName());
            map.put("readType", "1");
            StatisticsManager.getInstance()
                    .report("12-25-4", "show", StatisticsManager.getInstance().buildParams(bookItem.getBookId(), "", map));
        }
    }

    private ChapterPage getFirstPage(List<ChapterPage> pages) {
        if (pages != null && pages.size() > 0) {
            return pages.get(0);
        }
        return null;
    }

    /**
     * Reached through postHideBanner, which runs it from the container's message queue on the UI
     * thread.
     */
    private void hideBanner() {
        adPageView.hide();
        if (bannerContainer.getVisibility() != View.GONE) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * UI-thread step of prefetchNextChapter. It stores the result in the next slot with a new ad
     * map, trims a pay chapter to its pay page, and sets the page count, or 0 when pagination
     * produced no list.
     */
    private void applyNextChapterResult(ChapterLoadResult result) {
        nextPages = result.pageList;
        nextChapter = result.chapter;
        nextPageAdMap = new HashMap<>();
        if (nextPages != null) {
            prepareChapterPages(nextChapter, nextPages, false);
            markRecomPage(nextChapter, nextPages);
            nextChapter.setPageCount(nextPages.size());
        } else if (nextChapter != null) {
            nextChapter.setPageCount(0);
        }
    }

    /**
     * Returns the ad page that follows the final page if one is mapped, otherwise the final page;
     * returns null for a null or empty list.
     */
    private ChapterPage findLastPageWithAd(List<ChapterPage> pages, HashMap<Integer, ChapterPage> pageAdMap) {
        if (pages != null && pages.size() > 0) {
            ChapterPage page = pages.get(pages.size() - 1);
            ChapterPage adPage = pageAdMap.get(page.startOffset);
            if (adPage != null) {
                return adPage;
            }
            return page;
        }
        return null;
    }

    /**
     * Showing the dialog also hides the cover guide and the detail view's tips text so they do not
     * sit under it.
     */
    private void showCloudyDialog(CloudyProgressDialog dialog) {
        dialog.show();
        if (coverView != null && coverView.isGuideShowing()) {
            coverView.hideGuide();
        }
        if (bookDetailView != null) {
            bookDetailView.hideTipsText();
        }
    }

    // 跳过与章节标题相同的行，取后续约 50 字作为书签摘要
    private String extractChapterText(int index, String chapterTitle) {
        // Starting at line index, the line is dropped when it equals the title, or when it joined
        // with the next line equals the title (a title wrapped over two lines). Whole lines are
        // then appended until the text reaches 50 characters or the page ends. Example: a title
        // split as "Chapter 3" and " Rain" skips both lines.
        String text = currentPage.lines.get(index).text;
        int next = index + 1;
        String nextText = next < currentPage.lines.size() ? currentPage.lines.get(next).text : "";
        if (!TextUtils.equals(text, chapterTitle)) {
            if (TextUtils.equals(text + nextText, chapterTitle)) {
                index = next;
                text = "";
            }
        } else {
            text = "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        while (builder.length() < 50 && currentPage.lines.size() - 1 > index) {
            index++;
            builder.append(currentPage.lines.get(index).text);
        }
        return builder.toString();
    }

    private void showBanner() {
        adPageView.show();
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Synchronized on this loader, so a background preload, a UI-thread load, drawPage and release
     * never overlap. It returns an empty result when the engine is gone, when the chapter is
     * unavailable and no pay info was given, or when the holder fails to load. Pagination starts
     * at displayOffset, and the result carries the page index it chose.
     */
    private synchronized ChapterLoadResult loadChapterPage(int chapterId, int displayOffset, DLChapterPayInfo payInfo,
                                                           boolean isCurrentChapter) {
        if (txtEngine == null) {
            return new ChapterLoadResult(null, null, 0);
        }
        if (!isChapterAvailable(chapterId) && payInfo == null) {
            return new ChapterLoadResult(null, null, 0);
        }
        ChapterPayInfoHolder chapter = new ChapterPayInfoHolder();
        if (!chapter.load(context, bookItem.getBookId(), chapterId, payInfo, superUnlockCfg, chapterAdsHelper)) {
            return new ChapterLoadResult(null, null, 0);
        }
        if (chapter.getPayInfo() != null) {
            if (isCurrentChapter) {
                cachedChapterId = chapter.getChapterId();
            } else {
                if (cachedNextChapterId > 0) {
                    cachedChapterId = cachedNextChapterId;
                }
                cachedNextChapterId = chapter.getChapterId();
            }
        }
        PagingResult pagingResult = txtEngine.paginateChapterWithOffset(chapter, displayOffset);
        return new ChapterLoadResult(chapter, pagingResult.pages, pagingResult.pageIndex);
    }

    /**
     * Report for the last page of a chapter, built from the next chapter's first text page (index
     * 1 when index 0 is not text), with progress 100. It returns null when that page is not text,
     * and a report without text when the next chapter has no pages.
     */
    private ReadPosReport buildEndPageReport() {
        ReadPosReport report = new ReadPosReport();
        if (nextPages != null && nextPages.size() > 0) {
            ChapterPage page = nextPages.get(0);
            if (page == null) {
                return null;
            }
            if (page.pageType != 1 && nextPages.size() > 1) {
                page = nextPages.get(1);
            }
            if (page.pageType != 1) {
                return null;
            }
            report.setText(extractPageText(page));
            report.setProgress(100);
            if (nextChapter != null) {
                report.setChapterTitle(nextChapter.getTitle());
                report.setChapterId(String.valueOf(currentChapter.getChapterId()));
            }
            if (bookItem != null) {
                report.setBookId(String.valueOf(bookItem.getBookId()));
            }
            if (nextChapter != null) {
                report.setNextChapterId(String.valueOf(nextChapter.getChapterId()));
            }
        }
        return report;
    }

    /**
     * From a non-ad page, the ad mapped at its index comes next. Otherwise, and from an ad page,
     * it is the page at index plus one. Returns null past the end, so callers fall back to the
     * next chapter.
     */
    private ChapterPage findNextPage(List<ChapterPage> pages,
                                     HashMap<Integer, ChapterPage> adMap, ChapterPage current) {
        if (current == null || pages == null) return null;
        if (current.pageType != 2) {
            ChapterPage adPage = adMap.get(current.startOffset);
            if (adPage != null) return adPage;
        }
        int nextIndex = current.startOffset + 1;
        if (nextIndex >= 0 && nextIndex < pages.size()) {
            return pages.get(nextIndex);
        }
        return null;
    }

    /**
     * Forward counterpart of getPrevPageInfo: the next page in this chapter, else index 0 of the
     * next chapter. A skipped or already flagged ad is passed over to the page after it.
     */
    private PageWithChapter getNextPageInfo() {
        ChapterPage nextPage = findNextPage(currentPages, currentPageAdMap, currentPage);
        ChapterPayInfoHolder chapter = currentChapter;
        List<ChapterPage> pages = currentPages;
        HashMap<Integer, ChapterPage> adMap = currentPageAdMap;
        if (nextPage == null && nextPages != null && nextPages.size() > 0) {
            nextPage = getFirstPage(nextPages);
            chapter = nextChapter;
            pages = nextPages;
            adMap = nextPageAdMap;
        }
        if (nextPage != null && nextPage.pageType == 2
                && (pageAdController.shouldSkipAd() || nextPage.isLastPage)) {
            nextPage.isLastPage = true;
            nextPage = findNextPage(pages, adMap, nextPage);
        }
        return new PageWithChapter(nextPage, chapter);
    }

    /**
     * The screen controller is set to null so the null-guarded callbacks and listeners stop using
     * it.
     */
    private void releaseAdViews() {
        adPageView.destroy();
        adLifecycle.release();
        if (pageAdController != null) {
            pageAdController.destroy();
            pageAdController = null;
        }
    }

    private void pauseAds() {
        adPageView.pause();
        adLifecycle.pause();
        if (pageAdController != null) {
            pageAdController.pause();
        }
    }

    // 上报阅读记录时调用，获取首行或限定字符串长度
    private String extractPageText(ChapterPage page) {
        // Starts at the line index stored in wordCount and collects text from the first head line
        // onward, up to 50 characters. If nothing was collected it falls back to the text after
        // the first U+3002 full stop on a line, followed by whole later lines. Example: lines
        // "a。bc" and "de" with no head line give "bcde".
        if (page == null) {
            return "";
        }
        int pos = page.wordCount;
        StringBuilder result = new StringBuilder();
        boolean found = false;
        for (; result.length() < 50 && page.lines.size() > pos; pos++) {
            if (!found && page.lines.get(pos).isHead()) {
                found = true;
            }
            if (found) {
                result.append(page.lines.get(pos).text);
            }
        }
        if (result.length() == 0) {
            int index = 0;
            boolean sentenceFound = false;
            for (; result.length() < 50 && page.lines.size() > index; index++) {
                if (!sentenceFound) {
                    String line = page.lines.get(index).text;
                    if (!TextUtils.isEmpty(line) && line.contains("\u3002")) {
                        result.append(line.substring(line.indexOf("\u3002") + 1));
                        sentenceFound = true;
                    }
                } else {
                    result.append(page.lines.get(index).text);
                }
            }
        }
        return result.toString();
    }

    private void resumeAds() {
        adPageView.resume();
        adLifecycle.resume();
        if (pageAdController != null) {
            pageAdController.resume();
        }
    }

    /**
     * From an ad page, returns the page it follows, which has the same index. From any other page,
     * returns the page before it, or the ad mapped after that page, so a backward flip shows ads
     * in reverse order. Returns null before index 0.
     */
    private ChapterPage findPrevPage(List<ChapterPage> pages,
                                     HashMap<Integer, ChapterPage> adMap, ChapterPage current) {
        if (current == null || pages == null) return null;
        if (current.pageType == 2) {
            if (current.startOffset >= 0 && current.startOffset < pages.size()) {
                return pages.get(current.startOffset);
            }
            return null;
        }
        int prevIndex = current.startOffset - 1;
        if (prevIndex >= 0 && prevIndex < pages.size()) {
            ChapterPage page = pages.get(prevIndex);
            ChapterPage adPage = adMap.get(page.startOffset);
            if (adPage != null) {
                return adPage;
            }
            return page;
        }
        return null;
    }

    /**
     * Returns the banner controller's answer; the screen ad callback and onPageAnimationFinish
     * ignore it.
     */
    private boolean applyAdPadding(boolean isAdPage, int paddingTop) {
        return adPageView.updatePadding(isAdPage, paddingTop);
    }

    /**
     * Reloads from the chapter start only when the id is the current chapter's and its holder
     * reports that it needs a reload.
     */
    public void reloadChapterIfNeeded(int chapterId) {
        if (chapterId == getChapterId() && currentChapter.needsReload()) {
            loadChapter(chapterId, 0, 0, null, false, false);
        }
    }

    public void setSkipCoverMode(boolean state) {
        skipCoverMode = state;
    }

    /**
     * Example: endOffset 250 in a chapter of 1000 characters gives 25.0.
     */
    public float getProgressPercent() {
        if (currentPage != null && currentChapter != null) {
            return currentPage.endOffset * 100.0F / currentChapter.getTotalLength();
        }
        return 0.0F;
    }

    public boolean isPointInPage(float pointX, float pointY) {
        if (txtEngine != null && currentPage != null) {
            return txtEngine.updateSelection(pointX, pointY, currentPage);
        }
        return false;
    }

    public ReadEndRecomCfg getReadEndRecomCfg() {
        return readEndRecomCfg;
    }

    /**
     * On an ad page only the screen controller is told. On any other page, a deferred ad removal
     * is carried out, a recommendation page is told it is shown, banner padding returns to the
     * text layout, and both controllers hear that a text page is up.
     */
    void onPageAnimationFinish() {
        if (currentPage == null) {
            return;
        }
        if (pageCallback != null) {
            pageCallback.onPageAnimationFinish();
        }
        ChapterPage page = currentPage;
        if (page.pageType == 2) {
            pageAdController.onAdPageShow(page.startOffset);
        } else {
            consumePendingRemoveAds();
            if (currentPage.pageType == 5) {
                recomView.onShow();
            }
            applyAdPadding(false, 0);
            pageAdController.onTextPageShow();
            adPageView.onPageShow();
        }
    }

    /**
     * Repaginates after a text-size change. Both neighbour slots are dropped, and the load
     * refetches the next chapter in the background. The current chapter is reloaded at the first
     * line of the shown page and the page is found again by its index. For a page flagged
     * isFirstPage the unlock info is cleared first, so prepareChapterPages does not collapse the
     * chapter for that reason.
     */
    public void applyTextSize(int textSize) {
        resetAdState();
        pageView.resetAnimation();
        txtEngine.setScaledTextSize(textSize);
        prevPages = null;
        prevPageAdMap = new HashMap<>();
        nextPages = null;
        nextPageAdMap = new HashMap<>();
        if (pageLoadStateValue == CHAPTER_STATE_READY && currentPage != null && bookItem != null) {
            int curId = currentPage.startOffset;
            int pageType = currentPage.pageType;
            if (currentPage.isFirstPage) {
                currentChapter.setUnlockInfo(null);
            }
            currentPage = loadChapterPages(false, false, bookItem.getChapterIndex(), currentPage.lineStart,
                    currentChapter.getPayInfo());
            if (currentPage != null) {
                // The index from the reload is clamped to the new list before it is looked up.
                if (currentPage.startOffset >= currentPages.size()) {
                    currentPage.startOffset = currentPages.size() - 1;
                }
                currentPage = currentPages.get(currentPage.startOffset);
                if (pageType == 2) {
                    ChapterPage adPage = currentPageAdMap.remove(Integer.valueOf(curId));
                    if (adPage != null) {
                        adPage.startOffset = currentPage.startOffset;
                        adPage.lineStart = currentPage.lineStart;
                        currentPageAdMap.put(currentPage.startOffset, adPage);
                        currentPage = adPage;
                    }
                }
                // If the reader was on index 1 and the reload put them on index 0, index 1 is
                // kept, so a cover or detail page inserted at 0 is stepped over.
                if (curId == 1 && currentPage.startOffset == 0 && currentPages.size() > 1) {
                    currentPage = currentPages.get(1);
                }
            }
        }
        if (currentPage != null) {
            pageView.refresh();
        }
    }

    /**
     * Runs after the shown page changes. Ad controllers hear about entering or leaving ad pages.
     * Then, only for a ReadActivity context, it shows the cloud progress dialog after 600 ms. For
     * chapters whose index minus book id is at least 1, it records exposure and the read record
     * and starts the detail timer on ordinary pages. For a new user it counts pages toward a
     * one-time report.
     */
    void onPageChanged() {
        pageAdController.onPageChanged();
        if (currentPage != null && currentPage.pageType == 2) {
            pageAdController.onAdPageEnter(currentPage.startOffset);
        }
        if (lastPage != null && !chapterChangedFlag && lastPage.pageType == 2) {
            pageAdController.onAdPageLeave();
        }
        adPageView.onPageChanged();
        if (!(context instanceof ReadActivity)) {
            return;
        }
        ReadActivity readActivity = (ReadActivity) context;
        CloudyProgressDialog cloudyProgressDlg = readActivity.getCloudyProgressDlg();
        if (cloudyProgressDlg != null && ActivityTimer.getInstance().shouldShowCloudyDialog(cloudyProgressDlg, readActivity)) {
            // 延迟弹窗展示进度
            new Handler().postDelayed(() -> showCloudyDialog(cloudyProgressDlg), 600L);
        }
        detailOpened = true;
        if (bookItem.getChapterIndex() - bookItem.getBookId() >= 1) {
            recordChapterExposure(bookItem.getBookId(), bookItem.getChapterIndex());
            if (currentPage != null) {
                int pageType = currentPage.pageType;
                if (pageType != 2 && pageType != 3
                        && coverView.getVisibility() != View.VISIBLE
                        && currentPage.pageType != 7
                        && bookDetailView.getVisibility() != View.VISIBLE) {
                    ActivityTimer.getInstance().startDetailTimer((Activity) context);
                }
            }
        }
        if (bookItem.getChapterIndex() - bookItem.getBookId() >= 1) {
            ReadRecordUtil.Recorder.record(context, AppSettingsCache.getUserId(), String.valueOf(bookItem.getBookId()),
                    String.valueOf(bookItem.getChapterIndex()));
            readActivity.updateChapterReadState(bookItem.getChapterIndex());
        }
        int newUserReportNum = ((ReadActivity) context).getNewUserReportNum();
        if (EvveZaApplication.getInstance().isNewUser && newUserReportNum > 0) {
            // Example: with a threshold of 5 and 4 recorded pages, 4 plus 1 reaches 5, so the
            // report is sent and the new-user flag cleared; below that, saveActivateData(false, 1)
            // is stored.
            if (AppSettingsCache.getRecordPageNum() + 1 >= newUserReportNum) {
                NewUserReporter.report(context, bookItem.getBookId(), bookItem.getBookName(), new ApiListener() {
                    @Override
                    public void onFailure(int errorCode, String message) {
                    }

                    @Override
                    public void onResponse(ApiResponse result) {
                    }
                });
                AppSettingsCache.saveActivateData(true, 0);
                EvveZaApplication.getInstance().isNewUser = false;
            } else {
                AppSettingsCache.saveActivateData(false, 1);
            }
        }
    }

    /**
     * Passes the trace to the banner controller, the screen controller and the recommendation
     * view, each only if present.
     */
    public void setTrace(String trace) {
        this.trace = trace;
        if (adPageView != null) {
            adPageView.trace = trace;
        }
        if (pageAdController != null) {
            pageAdController.setTrace(trace);
        }
        if (recomView != null) {
            recomView.setTrace(trace);
        }
    }

    /**
     * Full reload. Every slot is emptied and the counters reset first, so ads and neighbours are
     * rebuilt. A positive natural offset overrides displayOffset. On success the book's chapter
     * index is stored. An open is reported unless this is a pay reload, or the book's first
     * chapter opened at its start without skip-cover mode. isSeekBar is passed on as the
     * skip-cover flag.
     */
    protected void loadChapter(int chapterId, int displayOffset, int naturalOffset, DLChapterPayInfo payInfo,
                               boolean isFirstOpen, boolean isSeekBar) {
        currentChapter = null;
        currentPages = null;
        currentPageAdMap = new HashMap<>();
        currentPage = null;
        prevChapter = null;
        prevPages = null;
        prevPageAdMap = new HashMap<>();
        nextChapter = null;
        nextPages = null;
        nextPageAdMap = new HashMap<>();
        lastAdChapterId = 1;
        lastPageCursor = 1;
        if (pageView != null) {
            pageView.resetAnimation();
            pageView.resetDirection();
        }
        // 按自然偏移定位时忽略显示偏移
        if (naturalOffset > 0) {
            displayOffset = 0;
        }
        if (payInfo != null) {
            int showCount = ReadConfig.getInstance().getRechargeShowCount();
            if (payInfo.getBalance() < payInfo.getPrice()) {
                showCount++;
                ReadConfig.getInstance().setRechargeShowCount(showCount);
            }
            // Example: count 3 with the balance below the price becomes 4 and opens the recharge
            // dialog; a later shortfall gives 5 and no dialog.
            if (showCount == 4) {
                if (pageCallback != null) {
                    pageCallback.showRechargeWealDlg();
                }
            }
        }
        markChapterRead(chapterId);
        LoadResult result = loadChapterAndPages(isSeekBar, isFirstOpen, chapterId, displayOffset, naturalOffset, payInfo);
        if (result.isSuccess) {
            if (!chapterOpened) {
                chapterOpened = true;
            }
            lastPage = currentPage;
            lastChapterIndex = chapterId;
            bookItem.setChapterIndex(chapterId);
            pageView.refresh();
            if (payInfo == null && (!currentChapter.isFirstChapter() || skipCoverMode || displayOffset != 0)) {
                reportChapterOpen(result.chapterId);
            }
        }
    }

    /**
     * Moves the banner layout along with a flip that involves an ad page. The progress x is used
     * as it is or as 1 minus x depending on direction, so entering and leaving an ad move opposite
     * ways; otherwise the offset is 0. Example: at x 0.3, a forward flip into an ad gives 0.3 and
     * a backward flip into one gives 0.7.
     */
    public void updateAdMove(PageAnimation.Direction direction, float x, int currentType, int nextType) {
        AdBannerLayout layout = adPageView.getBannerLayout();
        if (nextType == 2) {
            layout.setMoveX(direction == PageAnimation.Direction.PRE ? 1.0F - x : x);
        } else if (currentType == 2) {
            layout.setMoveX(direction == PageAnimation.Direction.NEXT ? 1.0F - x : x);
        } else {
            layout.setMoveX(0.0F);
        }
    }

    /**
     * Refuses an unavailable chapter while offline, with a toast. Otherwise it stops following
     * speech, switches to read mode 1 (closing copy mode) and reloads at displayOffset without
     * skipping the cover.
     */
    public boolean openChapter(int chapterId, int displayOffset) {
        if (!isChapterAvailable(chapterId) && !Util.Network.isConnected()) {
            ToastUtil.showText(context, Util.getApp().getResources().getString(R.string.no_network_current), 0);
            return false;
        }
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        if (ReadModeManager.getMode() != 1) {
            ReadModeManager.setMode(1);
            if (pageCallback != null) {
                pageCallback.closeCopyMode();
            }
        }
        loadChapter(chapterId, displayOffset, 0, null, false, false);
        return true;
    }

    /**
     * Resets all state for the shelf item and loads its saved chapter. If the PageView has no size
     * yet (checkSize is false) it returns before loading. In that case the bookmark store is not
     * created, and no load is reported.
     */
    public void openBook(BookShelfItem shelfItem, String from, boolean isNeedSkipCover) {
        bookItem = shelfItem;
        currentPage = null;
        lastPage = null;
        prevChapter = null;
        currentChapter = null;
        nextChapter = null;
        prevPages = null;
        currentPages = null;
        nextPages = null;
        prevPageAdMap = new HashMap<>();
        currentPageAdMap = new HashMap<>();
        nextPageAdMap = new HashMap<>();
        if (pageView != null) {
            PageAnimation animation = pageView.animation;
            if (animation != null) {
                animation.setDirection(PageAnimation.Direction.NONE);
            }
        }
        resetAdState();
        pageView.resetAnimation();
        if (!pageView.checkSize()) {
            return;
        }
        bookmarkStore = new BookmarkStore(context, bookItem.getBookId());
        int chapterIndex = bookItem.getChapterIndex();
        int displayOffset = bookItem.getDisplayOffset();
        int listenChapterIndex = bookItem.getListenChapterIndex();
        int listenOffset = bookItem.getListenOffset();
        int naturalOffset;
        // 听书进度优先
        if (bookItem.getOffsetType() != 2 && !"speech".equals(from)) {
            naturalOffset = 0;
        } else {
            bookItem.setChapterIndex(listenChapterIndex);
            bookItem.setDisplayOffset(listenOffset);
            chapterIndex = listenChapterIndex;
            displayOffset = listenOffset;
            naturalOffset = displayOffset;
        }
        // With listening progress, displayOffset is also passed as natural offset, so
        // loadChapterAndPages paginates from 0 and then finds the page containing that offset.
        LoadResult result = loadChapterAndPages(isNeedSkipCover, true, chapterIndex, displayOffset, naturalOffset, null);
        if (result.isSuccess) {
            lastPage = currentPage;
            lastChapterIndex = chapterIndex;
            chapterOpened = true;
            reportChapterOpen(result.chapterId);
        }
        pageView.refresh();
        lastAdChapterId = 1;
    }

    /**
     * Posted to the container's queue, so callbacks from any thread show the banner on the UI
     * thread.
     */
    public void postShowBanner() {
        bannerContainer.post(() -> showBanner());
    }

    /**
     * Like openChapter, but it keeps the read mode and passes isSeekBar on as the skip-cover flag.
     */
    public boolean jumpToChapter(int chapterId, boolean isSeekBar) {
        if (!isChapterAvailable(chapterId) && !Util.Network.isConnected()) {
            ToastUtil.showText(context, Util.getApp().getResources().getString(R.string.no_network_current), 0);
            return false;
        }
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        loadChapter(chapterId, 0, 0, null, false, isSeekBar);
        return true;
    }

    /**
     * Called when a scroll begins; it first restores the ad counter saved before the last flip. At
     * the start of a chapter, with the book's chapter index above lastChapterIndex, the reader
     * moves back into the previous chapter. That uses the cached slot, a fresh load at its end, or
     * a blank page on failure. On the last page, with the index below lastChapterIndex, it moves
     * forward. Otherwise currentPage returns to lastPage.
     */
    void onScrollStart() {
        chapterChangedFlag = true;
        lastAdChapterId = lastPageCursor;
        if (isAtChapterStart() && bookItem.getChapterIndex() > lastChapterIndex) {
            if (prevPages != null) {
                switchToPrevChapter();
            } else if (loadPrevChapter(false, true, false).isSuccess) {
                currentPage = findLastPageWithAd(currentPages, currentPageAdMap);
                if (currentPage != null && currentPage.pageType == 2
                        && (pageAdController.shouldSkipAd() || currentPage.isLastPage)) {
                    currentPage.isLastPage = true;
                    currentPage = findPrevPage(currentPages, currentPageAdMap, currentPage);
                }
            } else {
                currentPage = new ChapterPage();
            }
        } else if (isLastPageOfChapter() && bookItem.getChapterIndex() < lastChapterIndex) {
            if (nextPages != null) {
                switchToNextChapter();
            } else if (loadNextChapter(false).isSuccess) {
                currentPage = currentPages.get(0);
            }
        } else {
            currentPage = lastPage;
        }
    }

    public void skipAdPage() {
        if (currentPage != null && currentPage.pageType == 2) {
            flipNextPage();
        }
    }

    /**
     * Passes true as the skip-cover flag, so a bookmark that resolves to a cover or detail page
     * shows index 1 instead.
     */
    public void openBookmark(BookMarkItem item) {
        int displayOffset = item.getDisplayOffset();
        loadChapter(item.getChapterIndex(), displayOffset, 0, null, false, true);
    }

    /**
     * Loads the chapter into the current slot and relocates by natural offset when that is
     * positive. It then starts a background preload of the next chapter, unless the chapter needs
     * a reload, and updates the banner. Success means a page list exists, including an EMPTY
     * chapter's single blank page.
     */
    LoadResult loadChapterAndPages(boolean isNeedSkipCover, boolean isFirstOpen, int chapterId, int displayOffset,
                                   int naturalOffset, DLChapterPayInfo payInfo) {
        currentPage = loadChapterPages(isNeedSkipCover, isFirstOpen, chapterId, naturalOffset > 0 ? 0 : displayOffset, payInfo);
        if (currentPages != null && naturalOffset > 0) {
            currentPage = findPageByOffset(currentPages, naturalOffset);
        }
        if (currentChapter != null && !currentChapter.needsReload()) {
            preloadNextChapter(null);
        }
        updateBannerChapter();
        return new LoadResult(currentPages != null, chapterId);
    }

    /**
     * Menu jump to the next chapter. It checks that a next chapter exists and may be opened,
     * counts it as read, clears ads and lands on index 0.
     */
    public void goNextChapter() {
        if (!hasNextChapter()) {
            ToastUtil.show(context, R.string.already_newest_chapter, 0);
            return;
        }
        if (!pageCallback.isCanFlipChapter(bookItem.getBookId(), getChapterIdAfter(currentChapter), bookItem.getFeeState())) {
            ToastUtil.show(context, R.string.only_vip_offline_book, 0);
            return;
        }
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        pageView.resetAnimation();
        resetAdState();
        markChapterRead(getChapterIdAfter(currentChapter));
        LoadResult loadResult = loadNextChapter(false);
        if (loadResult.isSuccess) {
            reportChapterOpen(loadResult.chapterId);
            currentPage = getPageAt(0);
            pageView.refresh();
        }
    }

    /**
     * Follows text-to-speech progress, always storing the spoken range first for drawing. Outside
     * read mode 1 it only calls showPrePage. In the same chapter, following starts when the spoken
     * page equals the shown page; while following, the shown page and the saved offset track the
     * spoken page. Another chapter is loaded at the natural offset only while following.
     */
    public void onSpeechProgress(int bookId, int chapterId, int naturalOffset, int endOffset, boolean isCloseSpeech) {
        if (bookId != bookItem.getBookId()) {
            return;
        }
        speechNaturalOffset = naturalOffset;
        speechEndOffset = endOffset;
        speechChapterId = chapterId;
        if (currentChapter == null) {
            return;
        }
        if (ReadModeManager.getMode() != 1) {
            if (pageView != null) {
                pageView.showPrePage();
            }
            return;
        }
        if (currentChapter.getChapterId() == chapterId) {
            ChapterPage destPage = findPageByOffset(currentPages, naturalOffset);
            if (currentPage != null && destPage != null) {
                if (currentPage.startOffset == destPage.startOffset) {
                    speechState = SPEECH_STATE_PLAYING;
                }
                if (speechState == SPEECH_STATE_PLAYING) {
                    currentPage = destPage;
                    bookItem.setChapterIndex(chapterId);
                    bookItem.setDisplayOffset(currentPage.lineStart);
                    if (isCloseSpeech) {
                        speechState = SPEECH_STATE_IDLE;
                    }
                    if (pageView != null) {
                        pageView.resetAnimation();
                        pageView.resetDirection();
                        pageView.refresh();
                    }
                }
                if (isCloseSpeech) {
                    speechState = SPEECH_STATE_IDLE;
                }
            }
            return;
        }
        if (speechState != SPEECH_STATE_PLAYING) {
            return;
        }
        if (isCloseSpeech) {
            speechState = SPEECH_STATE_IDLE;
        }
        try {
            ActivityTimer.getInstance().delayCancel((Activity) context, 50L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadChapter(chapterId, 0, naturalOffset, null, false, false);
    }

    /**
     * Moves current into the previous slot and makes the next chapter current, from the cached
     * next slot or by loading it at its start. It proceeds when the chapter is available or the
     * cached next chapter needs a reload; otherwise it clears the next slot and fails. currentPage
     * changes only on the load path, so callers pick the page themselves.
     */
    LoadResult loadNextChapter(boolean isBg) {
        int nextChapterId = getChapterIdAfter(currentChapter);
        if (nextChapter != null && nextChapter.needsReload() || isChapterAvailable(nextChapterId)) {
            lastChapterIndex = bookItem.getChapterIndex();
            bookItem.setChapterIndex(nextChapterId);
            prevPages = currentPages;
            prevChapter = currentChapter;
            prevPageAdMap = currentPageAdMap;
            if (nextPages != null) {
                currentPages = nextPages;
                currentChapter = nextChapter;
                currentPageAdMap = nextPageAdMap;
                nextPages = null;
                nextChapter = null;
                nextPageAdMap = new HashMap<>();
            } else {
                currentPage = loadChapterPages(false, false, nextChapterId, 0, null);
            }
            updateBannerChapter();
            if (currentChapter != null && !currentChapter.needsReload()) {
                preloadNextChapter(null);
            }
            return new LoadResult(currentPages != null, nextChapterId);
        }
        nextPages = null;
        nextChapter = null;
        nextPageAdMap = new HashMap<>();
        return new LoadResult(false, nextChapterId);
    }

    /**
     * Menu jump to the previous chapter. It lands on its first page, moving to index 1 when index
     * 0 is a cover or detail page.
     */
    public void flipToPrevChapterFromMenu() {
        if (!hasPrevChapter(currentChapter)) {
            ToastUtil.show(context, R.string.already_first_chapter, 0);
            return;
        }
        if (!pageCallback.isCanFlipChapter(bookItem.getBookId(), currentChapter.getPrevChapterId(), bookItem.getFeeState())) {
            ToastUtil.show(context, R.string.only_vip_offline_book, 0);
            return;
        }
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        pageView.resetAnimation();
        resetAdState();
        LoadResult loadResult = loadPrevChapter(false, false, true);
        if (loadResult.isSuccess) {
            reportChapterOpen(loadResult.chapterId);
            currentPage = getPageAt(0);
            if (currentPage.pageType == 3 || currentPage.pageType == 7) {
                currentPage = getPageAt(1);
            }
            pageView.refresh();
        }
    }

    /**
     * Backward counterpart of loadNextChapter. A fresh load with gotoEndPage passes -1 as the
     * display offset, and the previous chapter is not preloaded here.
     */
    LoadResult loadPrevChapter(boolean isBg, boolean gotoEndPage, boolean isNeedSkipCover) {
        int chapterId = currentChapter.getPrevChapterId();
        if (prevChapter != null && prevChapter.needsReload() || isChapterAvailable(chapterId)) {
            lastChapterIndex = bookItem.getChapterIndex();
            bookItem.setChapterIndex(chapterId);
            nextPages = currentPages;
            nextChapter = currentChapter;
            nextPageAdMap = currentPageAdMap;
            if (prevPages != null) {
                currentPages = prevPages;
                currentChapter = prevChapter;
                currentPageAdMap = prevPageAdMap;
                prevPages = null;
                prevChapter = null;
                prevPageAdMap = new HashMap<>();
            } else {
                currentPage = loadChapterPages(isNeedSkipCover, false, chapterId, gotoEndPage ? -1 : 0, null);
            }
            updateBannerChapter();
            return new LoadResult(currentPages != null, chapterId);
        }
        prevPages = null;
        prevChapter = null;
        prevPageAdMap = new HashMap<>();
        return new LoadResult(false, chapterId);
    }

    /**
     * Stops following speech, then lets the PageView animate forward; the actual page move happens
     * in flipToNextPage.
     */
    public void flipNextPage() {
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        pageView.showNextPage();
    }

    public void onReaderPause() {
        pauseAds();
    }

    public void flipPrevPage() {
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        pageView.showPrePage();
    }

    /**
     * Without pay info, the target is the chapter after the current one, when it exists and is
     * available. With pay info, the target is the pay info's chapter. Nothing happens while the
     * next slot already holds pages. The load runs on a background executor at IMMEDIATE priority
     * and shares the loader's lock, and the result is applied on the UI thread.
     */
    protected void preloadNextChapter(DLChapterPayInfo payInfo) {
        int targetChapterId;
        if (payInfo == null) {
            if (currentChapter == null) {
                return;
            }
            targetChapterId = getChapterIdAfter(currentChapter);
            if (!hasNextChapter() || !isChapterAvailable(targetChapterId)) {
                return;
            }
        } else {
            targetChapterId = payInfo.getChapterId();
        }
        if (nextPages != null) {
            return;
        }
        int finalTargetChapterId = targetChapterId;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            private void applyResult(ChapterLoadResult result) {
                // The reader may have turned meanwhile: a chapter that no longer comes next is not put in the next slot.
                if (currentChapter == null || getChapterIdAfter(currentChapter) != finalTargetChapterId) {
                    return;
                }
                PageLoader.this.nextPages = result.pageList;
                PageLoader.this.nextChapter = result.chapter;
                PageLoader.this.nextPageAdMap = new HashMap<>();
                if (PageLoader.this.nextPages != null) {
                    PageLoader.this.prepareChapterPages(PageLoader.this.nextChapter, PageLoader.this.nextPages, false);
                    PageLoader.this.markRecomPage(PageLoader.this.nextChapter, PageLoader.this.nextPages);
                    PageLoader.this.nextChapter.setPageCount(PageLoader.this.nextPages.size());
                } else if (PageLoader.this.nextChapter != null) {
                    PageLoader.this.nextChapter.setPageCount(0);
                }
            }

            @Override
            public void run() {
                // Runs off the UI thread; loadChapterPage blocks here if a draw or another load
                // holds the lock.
                ChapterLoadResult result = PageLoader.this.loadChapterPage(finalTargetChapterId, 0, payInfo, false);
                // 本地没有可用的下一章信息时，先下载再重新解析
                if (result.chapter != null && PageLoader.this.getChapterIdAfter(result.chapter) == 0) {
                    ChapterApi.instance().downloadChapter(PageLoader.this.context, PageLoader.this.bookItem.getBookId(), "",
                            finalTargetChapterId, true, true);
                    ChapterPayInfoHolder fresh = new ChapterPayInfoHolder();
                    if (fresh.load(PageLoader.this.context, PageLoader.this.bookItem.getBookId(), finalTargetChapterId,
                            payInfo, PageLoader.superUnlockCfg, PageLoader.this.chapterAdsHelper)) {
                        result.chapter = fresh;
                    }
                }
                YYHandler.getInstance().runOnUi(() -> applyResult(result));
            }
        });
    }

    public boolean seekToProgress(float progress) {
        int pageIndex = 0;
        if (currentChapter == null || currentPages == null || currentPages.size() <= 0) {
            return false;
        }
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        // The target end offset is a percentage of the last valid character. For example, a total
        // length of 1001 at 50% gives 500. The first page whose text (lineStart up to lineEnd,
        // in the chapter's character numbering) runs past it is chosen; otherwise the first page
        // is used.
        int end = (int) ((currentChapter.getTotalLength() - 1) * (progress / 100.0F));
        // Only text and recommendation pages are searched, so pay, cover, detail and ad pages are
        // never chosen.
        List<ChapterPage> txtPages = new ArrayList<>();
        for (int i = 0; i < currentPages.size(); i++) {
            ChapterPage page = currentPages.get(i);
            if (page.pageType == 1 || page.pageType == 5) {
                txtPages.add(page);
            }
        }
        for (int i = 0; i < txtPages.size(); i++) {
            ChapterPage page = txtPages.get(i);
            if (page.lineEnd > end) {
                pageIndex = page.startOffset;
                break;
            }
        }
        pageView.resetAnimation();
        pageView.resetDirection();
        // The found index is clamped to the list before the page is shown and redrawn.
        currentPage = getPageAt(pageIndex >= currentPages.size() ? currentPages.size() - 1 : pageIndex);
        pageView.redrawPage(true);
        return true;
    }

    public void attachActivity(Activity activity) {
        if (adLifecycle == null) {
            return;
        }
        adLifecycle.attach(activity);
    }

    /**
     * Translation is the negative of the offset, truncated to whole pixels; drawing passes 0 to
     * put the view back in place.
     */
    void translatePageView(int pageType, float x, float y) {
        View view = pageViewMap.get(pageType);
        if (view != null) {
            view.setTranslationX(-(int) x);
            view.setTranslationY(-(int) y);
        }
    }

    public void postHideBanner() {
        bannerContainer.post(() -> hideBanner());
    }

    /**
     * Site 15 acts only on an ad page. With a delay, further inserted ads wait that many seconds
     * and all ad pages are removed; without one, the ad is flagged for removal and the reader
     * flips on. Site 3 acts only on a recommendation page, closing it and delaying its next show.
     * Example: a delay of 30 moves nextAdTime 30000 ms ahead.
     */
    public void onAdDismissed(int adSite, int delayLoadTime) {
        ChapterPage page = currentPage;
        if (page == null) {
            return;
        }
        if (adSite == 15) {
            if (page.pageType == 2) {
                if (delayLoadTime > 0) {
                    nextAdTime = System.currentTimeMillis() + delayLoadTime * 1000L;
                    pageView.resetAnimation();
                    resetAdState();
                    pageView.refresh();
                } else {
                    removeAdPending = true;
                    flipNextPage();
                }
            }
        } else if (adSite == 3 && page.pageType == 5) {
            recomView.close();
            if (delayLoadTime > 0) {
                long delayTime = System.currentTimeMillis() + delayLoadTime * 1000L;
                recomView.setChapterDelayTime(delayTime);
            }
        }
    }

    /**
     * Zero sizes are ignored. The engine gets the new size before any repagination. Cached
     * chapters are rebuilt only after a chapter has opened, then overlays are sized for the
     * current mode and the page is redrawn.
     */
    void onSizeChanged(int w, int h) {
        if (w > 0 && h > 0) {
            txtEngine.setPageSize(w, h);
            pageView.setFlipMode(flipMode);
            if (flipMode == 4) {
                headerImage.setVisibility(View.VISIBLE);
                tailImage.setVisibility(View.VISIBLE);
            } else {
                headerImage.setVisibility(View.GONE);
                tailImage.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams params = headerImage.getLayoutParams();
            params.height = txtEngine.getHeaderHeight() + AppConstants.headerExtraHeight;
            headerImage.setLayoutParams(params);
            if (chapterOpened) {
                reloadCachedPages();
            }
            updateViewLayout();
            pageView.refresh();
        }
    }

    /**
     * Adds to the ReadActivity's running total of characters read, which saveReadProgress stores;
     * flipToNextPage passes the distance between page starts.
     */
    protected void addReadWords(int words) {
        if (words == 0) {
            return;
        }
        ReadActivity activity = context instanceof ReadActivity ? (ReadActivity) context : null;
        if (activity == null) {
            return;
        }
        activity.mBookReadWords += words;
    }

    /**
     * Backward flip. In a READY chapter it steps to the previous page or mapped ad, passing over
     * an ad to be skipped, which zeros the counter and clears the fill flag. The counter drops by
     * one, or becomes 0 on an ad page, and its old value goes to lastPageCursor. At the chapter
     * start it loads the previous chapter at its end and lands on the last page. Returns false
     * when nothing moved.
     */
    boolean flipToPrevPage() {
        if (!canFlipPage()) {
            return false;
        }
        chapterChangedFlag = false;
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        userFlipFlag = true;
        if (pageLoadStateValue == CHAPTER_STATE_READY) {
            ChapterPage prevPage = findPrevPage(currentPages, currentPageAdMap, currentPage);
            if (prevPage != null) {
                if (prevPage.pageType == 2 && (pageAdController.shouldSkipAd() || prevPage.isLastPage)) {
                    lastAdChapterId = 0;
                    prevPage.isLastPage = true;
                    currentChapter.setAdFilled(false);
                    prevPage = findPrevPage(currentPages, currentPageAdMap, prevPage);
                }
                if (prevPage != null) {
                    lastPage = currentPage;
                    lastChapterIndex = currentChapter.getChapterId();
                    currentPage = prevPage;
                    pageView.redrawNeighbours();
                    int count = lastPageCursor = lastAdChapterId;
                    if (currentPage.pageType == 2) {
                        lastAdChapterId = 0;
                    } else {
                        lastAdChapterId = count - 1;
                    }
                    FlipRecorder.getInstance().onFlip(bookItem.getBookId(), currentChapter.getChapterId(), true);
                    return true;
                }
            }
        }
        // 边界 - 无上一页，先判断是否有上一章节，若没有上一章节，则不翻页
        if (!hasPrevChapter(currentChapter)) {
            ToastUtil.show(context, R.string.already_first_chapter, 0);
            return false;
        }
        if (!pageCallback.isCanFlipChapter(bookItem.getBookId(), currentChapter.getPrevChapterId(), bookItem.getFeeState())) {
            ToastUtil.show(context, R.string.only_vip_offline_book, 0);
            return false;
        }
        lastPage = currentPage;
        LoadResult loadResult = loadPrevChapter(false, true, false);
        if (loadResult.isSuccess) {
            // 找到上一章最后一页的内容
            currentPage = findLastPageWithAd(currentPages, currentPageAdMap);
            if (currentPage == null) {
                return false;
            }
            int pageType = currentPage.pageType;
            // If the landing page is non-text and of the same type as the page left, for example
            // pay page to pay page, the chapter is fully reloaded and the flip reports false.
            if (pageType != 1 && pageType == lastPage.pageType) {
                loadChapter(currentChapter.getChapterId(), 0, 0, currentChapter.getPayInfo(), false, false);
                return false;
            }
            if (pageType == 2 && (pageAdController.shouldSkipAd() || currentPage.isLastPage)) {
                lastAdChapterId = 0;
                currentPage.isLastPage = true;
                currentChapter.setAdFilled(false);
                currentPage = findPrevPage(currentPages, currentPageAdMap, currentPage);
            }
            pageView.redrawNeighbours();
            reportChapterOpen(loadResult.chapterId);
            int count = lastPageCursor = lastAdChapterId;
            if (currentPage.pageType == 2) {
                lastAdChapterId = 0;
            } else {
                lastAdChapterId = count - 1;
            }
            FlipRecorder.getInstance().onFlip(bookItem.getBookId(), currentChapter.getChapterId(), true);
            return true;
        }
        return false;
    }

    public void setTextLevel(int level) {
        txtEngine.setBatteryLevel(level);
    }

    /**
     * Counts each chapter once toward the book's read count while its id is still in the 100-entry
     * memory.
     */
    void markChapterRead(int chapterId) {
        if (!chapterReadCounted.containsKey(chapterId)) {
            chapterReadCounted.put(chapterId, Boolean.TRUE);
            bookItem.setReadCount(bookItem.getReadCount() + 1);
        }
    }

    /**
     * Records one reading event per chapter id still in the 100-entry memory.
     */
    void recordChapterExposure(int bookId, int chapterId) {
        if (!reportedChapters.containsKey(chapterId)) {
            reportedChapters.put(chapterId, Boolean.TRUE);
            AppSettingsCache.recordReading(0, 1, bookId);
        }
    }

    public void onTouchPoint(float pointX, float pointY) {
        if (txtEngine != null && currentPage != null) {
            txtEngine.updateHandlePosition(pointX, pointY, currentPage);
        }
    }

    /**
     * With no controller, the screen ad counts as idle and, in isScreenAdActive, as not active.
     */
    public boolean isScreenAdIdle() {
        if (pageAdController != null) {
            return pageAdController.isIdle();
        }
        return true;
    }

    public boolean isScreenAdActive() {
        if (pageAdController != null) {
            return pageAdController.isActive();
        }
        return false;
    }

    public boolean isTextPage() {
        return currentPage != null && currentPage.pageType == 1;
    }

    /**
     * Settles the page after a flip or redraw, at most once per draw. In paging modes it hides
     * each overlay that does not match the page type and zeroes the matching one's translation,
     * and it starts the one-time ad load. Unless a scroll just began, it then removes a left ad,
     * reports tag, open and trace events, and raises the page's view. It also preloads a screen
     * ad, refreshes the next chapter's unlock state and places the next ad.
     */
    void onScrollAnimFinish() {
        ChapterPayInfoHolder chapter = this.currentChapter;
        if (chapter != null && currentPage != null) {
            if (scrollAnimDone) {
                return;
            }
            scrollAnimDone = true;
            if (payingView != null) {
                payingView.bindChapter(chapter);
            }
            pageCallback.onScrollAnimFinish();
            int minAdPages = 2;
            if (flipMode != 4) {
                if (currentPage.pageType != 2) {
                    screenAdView.setVisibility(View.GONE);
                } else {
                    screenAdView.setTranslationX(0.0F);
                    screenAdView.setTranslationY(0.0F);
                }
                if (currentPage.pageType != 3) {
                    coverView.setVisibility(View.GONE);
                } else {
                    coverView.setTranslationX(0.0F);
                    coverView.setTranslationY(0.0F);
                }
                if (currentPage.pageType != 7) {
                    bookDetailView.setVisibility(View.GONE);
                } else {
                    bookDetailView.setTranslationX(0.0F);
                    bookDetailView.setTranslationY(0.0F);
                }
                if (currentPage.pageType != 4) {
                    payingView.setVisibility(View.GONE);
                } else {
                    payingView.setTranslationX(0.0F);
                    payingView.setTranslationY(0.0F);
                }
                if (currentPage.pageType != 5) {
                    recomView.setVisibility(View.GONE);
                } else {
                    recomView.setTranslationX(0.0F);
                    recomView.setTranslationY(0.0F);
                }
            }
            if (flipMode != 4 && currentPage.pageType == 7) {
                if (pageCallback != null && firstPageType == 7) {
                    pageCallback.showReadMenuForDetail();
                }
            }
            if (flipMode != 4 && !isAdBlockedByVip() && !adsPreloaded && ReadModeManager.getPlayMode() != 3) {
                adPageView.load();
                pageAdController.load();
                adsPreloaded = true;
            }
            if (chapterChangedFlag) {
                View view = pageViewMap.get(currentPage.pageType);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    view.bringToFront();
                }
                bringHeaderToFront();
                return;
            }
            // Leaving a shown ad page for a non-ad page schedules its removal from the maps, so
            // findPrevPage no longer returns it.
            if (lastPage != null && currentPage != null && pageAdController.isShown()
                    && lastPage.pageType == 2 && currentPage.pageType != 2) {
                removeAdPending = true;
            }
            if (removeAdPending) {
                ChapterPage previous = lastPage;
                if (previous != null && previous != currentPage) {
                    int pageType = previous.pageType;
                    if (pageType == 2) {
                        removeAdPage(previous.startOffset, pageType);
                        pageView.resetAnimation();
                    }
                }
                removeAdPending = false;
            }
            if (currentChapter.getChapterId() != lastTagChapterId) {
                lastTagChapterId = currentChapter.getChapterId();
                if (ReadBookState.getCurrentBookId() == bookItem.getBookId()) {
                    BookTagReporter.report(AppSettingsCache.getBookTag(bookItem.getBookId()));
                }
            }
            if (currentChapter.isFirstChapter()) {
                if (currentPage.startOffset == 0 && currentPage.pageType == 1 && autoOpenBook) {
                    reportChapterOpen(currentChapter.getChapterId());
                }
            }
            // Leaving a detail page for another page counts as opening the chapter. A pending
            // trace is reported once and then cleared.
            ChapterPage previous = lastPage;
            if (previous != null && previous != currentPage && previous.pageType == 7) {
                reportChapterOpen(currentChapter.getChapterId());
                if (!TextUtils.isEmpty(trace)) {
                    try {
                        int bookId = bookItem.getBookId();
                        String newTrace = StatisticsManager.getInstance().appendTrace(trace, "12-26-1", "" + bookId);
                        trace = "";
                        StatisticsManager.getInstance().report("12-1-1", "show",
                                StatisticsManager.getInstance().buildTraceParams(bookItem.getBookId(), newTrace, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (flipMode != 4) {
                View view = pageViewMap.get(currentPage.pageType);
                if (view != null) {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    view.bringToFront();
                }
                int pageType = currentPage.pageType;
                if (pageType != 1 && pageType != 5) {
                    if (pageType == 2) {
                        currentChapter.setAdFilled(false);
                    }
                } else {
                    // The preload threshold is 1 page when the interval is 2 or less, otherwise 2.
                    // Example: with interval 5, a counter of 2 preloads, while a counter of -2
                    // resets all ad state instead.
                    int threshold = adPageInterval <= 2 ? 1 : minAdPages;
                    if (lastAdChapterId >= threshold && ReadModeManager.getPlayMode() != 3) {
                        pageAdController.preload();
                        pageAdController.load();
                    } else if (lastAdChapterId < -1) {
                        resetAdState();
                    }
                }
                if (nextChapter != null && nextPages != null) {
                    prepareChapterPages(nextChapter, nextPages, true);
                }
                if (userFlipFlag) {
                    pageAdController.onUserFlip();
                }
                fillScreenAd();
            }
            bringHeaderToFront();
            if (lastReportedChapterId != currentChapter.getChapterId()) {
                reportPaidChapterShow(currentChapter.getChapterId());
                lastReportedChapterId = currentChapter.getChapterId();
            }
        }
    }

    /**
     * True on a cover or detail page of chapter number 1, that is, chapter id minus book id equal
     * to 1.
     */
    public boolean isBookStartPage() {
        if (currentPage != null && currentChapter != null
                && currentChapter.getChapterId() - currentChapter.getBookId() == 1) {
            int pageType = currentPage.pageType;
            if (pageType == 7 || pageType == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes the view's visibility only when it differs. A shown view is raised, then the
     * scroll-mode strips are put back above it.
     */
    public void setPageViewVisibility(int pageType, int visibility) {
        View view = pageViewMap.get(pageType);
        if (view != null) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
            if (visibility == View.VISIBLE) {
                view.bringToFront();
            }
        }
        bringHeaderToFront();
    }

    /**
     * Clears inserted ads and redraws; exceptions from the view are logged and swallowed.
     */
    public void refreshPage() {
        resetAdState();
        try {
            pageView.resetAnimation();
            if (pageView.getVisibility() != View.VISIBLE) {
                pageView.setVisibility(View.VISIBLE);
            }
            pageView.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetChapterAdsHelper() {
        chapterAdsHelper = new ChapterAdsConfigHelper(bookItem.getBookId());
    }

    /**
     * Asks the engine whether the point is near the selection's end handle; isPointOnPage asks
     * about the start handle.
     */
    public boolean isTouchOnText(float x, float y) {
        if (txtEngine != null && currentPage != null) {
            return txtEngine.isNearEndHandle(x, y);
        }
        return false;
    }

    public boolean isPointOnPage(float x, float y) {
        if (txtEngine != null) {
            return txtEngine.isNearStartHandle(x, y);
        }
        return false;
    }

    /**
     * On a non-ad page this is true at the last index, unless an ad follows that page and is not
     * flagged isLastPage. On an ad page it is true when the ad follows the last page and is not
     * flagged.
     */
    public boolean isLastPageOfChapter() {
        if (currentPage != null && currentPages != null) {
            boolean lastPagePos = currentPage.startOffset == currentPages.size() - 1;
            if (currentPage.pageType == 2) {
                return lastPagePos && !currentPage.isLastPage;
            }
            ChapterPage adPage = currentPageAdMap.get(currentPage.startOffset);
            if (adPage != null && !adPage.isLastPage) {
                return false;
            }
            return lastPagePos;
        }
        return false;
    }

    public ChapterAdsConfig getChapterAdsCfg() {
        return chapterAdsCfg;
    }

    /**
     * Same test as isLastPageOfChapter, but only when no next chapter exists; flipToNextPage then
     * opens the recommendation instead.
     */
    public boolean isLastPageNoLoad() {
        if (!hasNextChapter() && currentPage != null && currentPages != null) {
            boolean lastPagePos = currentPage.startOffset == currentPages.size() - 1;
            if (currentPage.pageType == 2) {
                return lastPagePos && !currentPage.isLastPage;
            }
            ChapterPage adPage = currentPageAdMap.get(currentPage.startOffset);
            if (adPage != null && !adPage.isLastPage) {
                return false;
            }
            return lastPagePos;
        }
        return false;
    }

    public void retryPayPage() {
        if (currentPage != null && currentPage.pageType == 4) {
            loadChapter(reloadChapterId, 0, 0, null, false, false);
        }
    }

    /**
     * Returns null once release has set the engine to null.
     */
    public ReadCopyCoordBean getCopyCoord() {
        if (txtEngine != null) {
            return txtEngine.getCopyCoord(currentPage);
        }
        return null;
    }

    /**
     * Cover and detail pages never count as bookmarked. Others match by the book's chapter index
     * and the page's line range.
     */
    public boolean isCurrentPageBookmarked() {
        if (bookmarkStore == null || bookItem == null || currentPage == null
                || currentPage.pageType == 3
                || currentPage.pageType == 7) {
            return false;
        }
        return bookmarkStore.isMarked(bookItem.getChapterIndex(), currentPage.lineStart, currentPage.lineEnd);
    }

    /**
     * Rebinds the recommendation view with current ad, paid and config state, but only while a
     * recommendation page is shown.
     */
    public void refreshRecomView() {
        if (recomView != null && currentPage != null && currentPage.pageType == 5 && currentChapter != null) {
            int bookId = currentChapter.getBookId();
            int chapterId = currentChapter.getChapterId();
            recomView.bind(bookId, chapterId, currentPage.recomData, currentPage.recomState, isAdBlocked(), isPaidChapter(),
                    chapterAdsCfg, readEndRecomCfg, flipMode, true);
        }
    }

    public String getCopyText() {
        if (txtEngine != null) {
            return txtEngine.getSelectedText(currentPage, currentPages);
        }
        return "";
    }

    // 绘制当前页，并在后台预绘相邻两页
    void drawCurrentPage(PageBitmap bitmapView, boolean isForce) {
        // Each call takes a new sequence number for the current bitmap and both neighbours.
        int seq = bitmapSeq.getAndIncrement();
        bitmapView.setSequence(seq);
        int bitmapRingCursor = pageView.getBitmapRingCursor();
        scrollAnimDone = false;
        // With no page, a blank text page is created and drawn so the view is never left without
        // content.
        if (currentPage == null) {
            ChapterPage emptyPage = new ChapterPage();
            currentPage = emptyPage;
            emptyPage.pageType = 1;
            drawPage(new PageWithChapter(emptyPage, currentChapter), bitmapView, bitmapRingCursor, true, false, false);
            return;
        }
        if (firstPageType == 0) {
            firstPageType = currentPage.pageType;
        }
        // Remembers the chapter of a drawn pay page, so retryPayPage and reloadCurrentChapter
        // reload it.
        if (currentPage.pageType == 4) {
            reloadChapterId = currentChapter.getChapterId();
        }
        boolean isAdVip;
        if (currentPage.pageType == 5) {
            isAdVip = isAdBlocked();
        } else {
            isAdVip = false;
        }
        if (flipMode == 4) {
            drawPage(new PageWithChapter(currentPage, currentChapter), bitmapView, bitmapRingCursor, true, isAdVip, true);
            return;
        }
        translatePageView(currentPage.pageType, 0.0F, 0.0F);
        // If the ring slot already holds this page's id and type, nothing is redrawn; a
        // recommendation page only rebinds its view over the existing bitmap.
        if (bitmapView.matches(bitmapRingCursor, currentPage.id, currentPage.pageType)) {
            if (currentPage.pageType == 5) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmapView.getBitmap());
                recomView.findViewById(R.id.iv_recommend_bg).setBackground(drawable);
                int bookId = currentChapter.getBookId();
                int chapterId = currentChapter.getChapterId();
                recomView.bind(bookId, chapterId, currentPage.recomData, currentPage.recomState, isAdVip, isPaidChapter(),
                        chapterAdsCfg, readEndRecomCfg, flipMode, true);
            }
        } else {
            drawPage(new PageWithChapter(currentPage, currentChapter), bitmapView, bitmapRingCursor, true, isAdVip, false);
        }
        // Neighbours are the ring slots one before and one after. They are redrawn off the UI
        // thread only if either needs it, with the page lookups done on the UI thread first. Pay,
        // cover and detail pages are not pre-rendered.
        int prevCursor = bitmapRingCursor - 1;
        int nextCursor = bitmapRingCursor + 1;
        PageBitmap prevBitmap = pageView.getBitmapAt(prevCursor);
        PageBitmap nextBitmap = pageView.getBitmapAt(nextCursor);
        prevBitmap.setSequence(seq);
        nextBitmap.setSequence(seq);
        if (prevBitmap.needsDraw(prevCursor, isForce, seq) || nextBitmap.needsDraw(nextCursor, isForce, seq)) {
            PageWithChapter prevInfo = getPrevPageInfo();
            PageWithChapter nextInfo = getNextPageInfo();
            boolean adVip = isAdVip;
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                @Override
                public void run() {
                    if (prevInfo.page != null && prevBitmap.needsDraw(prevCursor, isForce, seq)) {
                        int pageType = prevInfo.page.pageType;
                        if (pageType != 4 && pageType != 3 && pageType != 7) {
                            PageLoader.this.drawPage(prevInfo, prevBitmap, prevCursor, false, adVip, false);
                        }
                    }
                    if (nextInfo.page != null && nextBitmap.needsDraw(nextCursor, isForce, seq)) {
                        int pageType = nextInfo.page.pageType;
                        if (pageType != 4 && pageType != 3 && pageType != 7) {
                            PageLoader.this.drawPage(nextInfo, nextBitmap, nextCursor, false, adVip, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Synchronized with loading and release. Marks the bitmap as holding this page and not ready,
     * then paints by type. Text, pay and recommendation pages get a frame and their text, an ad
     * page gets only the screen controller's background, and cover and detail pages get a frame.
     * In mode 4 the frame goes to the shared background, header and tail bitmaps and the strips
     * are updated. Exceptions are logged and swallowed.
     */
    synchronized void drawPage(PageWithChapter page, PageBitmap bitmapView, int ringCursor,
                               boolean invalidate, boolean isAdVip, boolean isRefreshBookCommend) {
        if (txtEngine == null) {
            return;
        }
        try {
            Bitmap bitmap = bitmapView.getBitmap();
            bitmapView.setCursor(ringCursor);
            bitmapView.setPage(page.page.id, page.page.pageType);
            bitmapView.setReady(false);
            int pageType = page.page.pageType;
            if (pageType == 1 || pageType == 4 || pageType == 5) {
                int totalLength = page.chapter != null ? page.chapter.getTotalLength() : 0;
                Bitmap bgBitmap;
                Bitmap tailBitmap;
                Bitmap headerBitmap;
                if (flipMode == 4) {
                    bgBitmap = pageView.getBgBitmap().getBitmap();
                    headerBitmap = pageView.getHeaderBitmap().getBitmap();
                    tailBitmap = pageView.getTailBitmap().getBitmap();
                } else {
                    tailBitmap = null;
                    headerBitmap = null;
                    bgBitmap = bitmap;
                }
                txtEngine.drawPageFrame(page.page, page.chapter, pageLoadStateValue, totalLength, flipMode, bgBitmap, headerBitmap,
                        tailBitmap, false, isAdVip);
                txtEngine.drawPage(page.page, page.chapter, pageLoadStateValue, totalLength, flipMode, bitmapView, speechState,
                        speechNaturalOffset, speechEndOffset, speechChapterId);
                int drawnType = page.page.pageType;
                if (drawnType == 4) {
                    // The drawn pay page becomes the paying view's background after the view is
                    // given the current chapter and chapter list.
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    View view = payingView.findViewById(R.id.paying_bg);
                    payingView.updateChapter(currentChapter, pageCallback.getChapterList());
                    view.setBackground(drawable);
                } else if (drawnType == 5 && invalidate) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    recomView.findViewById(R.id.iv_recommend_bg).setBackground(drawable);
                    int bookId = currentChapter.getBookId();
                    int chapterId = currentChapter.getChapterId();
                    recomView.bind(bookId, chapterId, page.page.recomData, page.page.recomState, isAdVip, isPaidChapter(),
                            chapterAdsCfg, readEndRecomCfg, flipMode, isRefreshBookCommend);
                }
                if (flipMode == 4) {
                    headerImage.setImageBitmap(headerBitmap);
                    tailImage.setImageBitmap(tailBitmap);
                }
            } else if (pageType == 2) {
                pageAdController.drawBackground(bitmap, txtEngine.getBackgroundColor(), txtEngine.getTextColor());
            } else if (pageType == 3 || pageType == 7) {
                int totalLength = page.chapter != null ? page.chapter.getTotalLength() : 0;
                Bitmap headerBitmap = null;
                Bitmap tailBitmap;
                if (flipMode == 4) {
                    bitmap = pageView.getBgBitmap().getBitmap();
                    headerBitmap = pageView.getHeaderBitmap().getBitmap();
                    tailBitmap = pageView.getTailBitmap().getBitmap();
                } else {
                    tailBitmap = null;
                }
                txtEngine.drawPageFrame(page.page, page.chapter, pageLoadStateValue, totalLength, flipMode, bitmap, headerBitmap,
                        tailBitmap, false, isAdVip);
                if (flipMode == 4) {
                    headerImage.setImageBitmap(headerBitmap);
                    tailImage.setImageBitmap(tailBitmap);
                }
            }
            if (invalidate) {
                pageView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In mode 4 the header and tail strips must sit above any page view raised after them.
     */
    public void bringHeaderToFront() {
        if (flipMode == 4) {
            headerImage.bringToFront();
            tailImage.bringToFront();
        }
    }

    /**
     * Reloads the chapter stored in reloadChapterId, records reason code 6, and starts at -1 when
     * useNegativeOffset is set.
     */
    public void reloadCurrentChapter() {
        int displayOffset = useNegativeOffset ? -1 : 0;
        reloadReason = 6;
        loadChapter(reloadChapterId, displayOffset, 0, null, false, false);
    }

    /**
     * Clears inserted ads and drops a next slot holding one page or fewer, then shows and redraws
     * the page view.
     */
    public void resetAds() {
        resetAdState();
        if (pageView == null) {
            return;
        }
        if (nextPages != null && nextPages.size() <= 1) {
            nextPages = null;
            nextChapter = null;
            nextPageAdMap = new HashMap<>();
        }
        pageView.resetAnimation();
        if (pageView.getVisibility() != View.VISIBLE) {
            pageView.setVisibility(View.VISIBLE);
        }
        pageView.refresh();
    }

    /**
     * Runs the ad removal that requestRemoveAds deferred while an ad page was on screen, at most
     * once per request.
     */
    void consumePendingRemoveAds() {
        if (!pendingRemoveAds) {
            return;
        }
        pendingRemoveAds = false;
        closeAllAds();
        postHideBanner();
    }

    /**
     * Shares the lock with loadChapterPage and drawPage, so it waits for a load or draw in
     * progress. It clears and then nulls the page lists, ad maps and chapter holders, destroys the
     * ad controllers, recycles the engine's background and drops view references.
     */
    public synchronized void release() {
        try {
            clearList(currentPages);
            clearList(nextPages);
            clearList(prevPages);
            releaseAdViews();
            if (txtEngine != null) {
                txtEngine.recycleBackground();
                txtEngine = null;
            }
            currentChapter = null;
            prevChapter = null;
            nextChapter = null;
            currentPages = null;
            nextPages = null;
            prevPages = null;
            prevPageAdMap = null;
            currentPageAdMap = null;
            nextPageAdMap = null;
            currentPage = null;
            pageView = null;
            screenAdView = null;
            pageContainer = null;
            coverView = null;
            if (bookDetailView != null) {
                bookDetailView.release();
                bookDetailView = null;
            }
            if (pageViewMap != null) {
                pageViewMap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAdPage() {
        return currentPage != null && currentPage.pageType == 2;
    }

    public boolean isDetailPage() {
        return currentPage != null && currentPage.pageType == 7;
    }

    /**
     * Hands the event straight to the screen ad view and returns whether it was consumed.
     */
    public boolean dispatchAdTouchEvent(MotionEvent event) {
        return screenAdView.dispatchTouchEvent(event);
    }

    // 滚动模式下只绘制当前页
    void drawScrollPage(PageBitmap bitmapView) {
        // Takes a sequence number like drawCurrentPage but never pre-renders neighbours; a missing
        // page is replaced by a blank text page.
        bitmapView.setSequence(bitmapSeq.getAndIncrement());
        int bitmapRingCursor = pageView.getBitmapRingCursor();
        scrollAnimDone = false;
        if (currentPage == null) {
            ChapterPage emptyPage = new ChapterPage();
            currentPage = emptyPage;
            emptyPage.pageType = 1;
            drawPage(new PageWithChapter(emptyPage, currentChapter), bitmapView, bitmapRingCursor, true, false, false);
            return;
        }
        if (firstPageType == 0) {
            firstPageType = currentPage.pageType;
        }
        boolean isAdVip = currentPage.pageType == 5 ? isAdBlocked() : false;
        translatePageView(currentPage.pageType, 0.0F, 0.0F);
        drawPage(new PageWithChapter(currentPage, currentChapter), bitmapView, bitmapRingCursor, true, isAdVip, false);
    }

    public String getChapterName() {
        if (currentChapter != null) {
            return currentChapter.getChapterName();
        }
        return "";
    }

    public boolean isDetailOpened() {
        return detailOpened;
    }

    /**
     * Closes the banner, closes the recommendation view if one is shown, resets the screen
     * controller and removes all inserted ad pages.
     */
    public void closeAllAds() {
        closeBannerAd();
        requestAdSiteThree();
        resetScreenAd();
    }

    public ChapterPage getCurrentPage() {
        return currentPage;
    }

    public boolean isPayingShowing() {
        if (payingView == null) {
        }
        return false;
    }

    /**
     * Removes the ad at that index from both the current and the next chapter's maps; other page
     * types are ignored.
     */
    public void removeAdPage(int position, int pageType) {
        if (currentPages == null) {
            return;
        }
        if (pageType == 2) {
            if (currentPageAdMap != null) {
                currentPageAdMap.remove(Integer.valueOf(position));
            }
            if (nextPageAdMap != null) {
                nextPageAdMap.remove(Integer.valueOf(position));
            }
        }
    }

    /**
     * Rebuilds the current list without pages of the given type and renumbers the rest. Example:
     * types 3, 1, 1 with type 3 removed leave two pages at indexes 0 and 1.
     */
    public void removePagesOfType(int pageType) {
        if (currentPages == null) {
            return;
        }
        List<ChapterPage> list = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < currentPages.size(); i++) {
            ChapterPage page = currentPages.get(i);
            if (page.pageType != pageType) {
                page.startOffset = index;
                index++;
                list.add(page);
            }
        }
        currentPages = list;
    }

    public int getChapterId() {
        return currentChapter == null ? 0 : currentChapter.getChapterId();
    }

    /**
     * isCache is true when this book and chapter pair was already reported by any loader, within
     * the 1000 most recent keys. The read type is 2 in skip-cover mode, otherwise 1.
     */
    void reportChapterOpen(int chapterId) {
        String key = bookItem.getBookId() + ":" + chapterId;
        boolean isCache = CHAPTER_CACHE.containsKey(key);
        CHAPTER_CACHE.put(key, Boolean.TRUE);
        int readType = skipCoverMode ? 2 : 1;
        ChapterReporter.reportChapterOpen(context, bookItem.getBookId(), bookItem.getBookName(), chapterId, false,
                currentChapter.getContent().length(), readType, isCache);
    }

    public int getReloadChapterId() {
        return reloadChapterId;
    }

    public boolean isPaidChapter() {
        return currentChapter != null && currentChapter.isPaid();
    }

    /**
     * Reloads the current chapter from its start while a pay page is shown.
     */
    public void retryPaying() {
        if (currentPage != null && currentPage.pageType == 4) {
            jumpToChapter(currentChapter.getChapterId(), false);
        }
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    /**
     * On returning to the reader, an unlock page (a pay page flagged isFirstPage) is reloaded and
     * ads resume. Bookmarks are saved unless the screen controller reports a jump in progress.
     */
    public void onReaderResume() {
        if (currentPage != null && currentPage.pageType == 4 && currentPage.isFirstPage) {
            jumpToChapter(currentChapter.getChapterId(), false);
        }
        resumeAds();
        if (bookmarkStore != null && pageAdController != null && !pageAdController.isJumping()) {
            bookmarkStore.save(context, bookItem.getBookId());
        }
    }

    public int getFlipMode() {
        return flipMode;
    }

    /**
     * Skipped in play mode 2. The display offset is taken from the shown page only when more than
     * one second has passed since creation and since any new-intent jump. Offset type 1 is stored,
     * unlike type 2, which makes openBook use the listening position. For online books a history
     * row is written in the background, then the shelf and word count are saved.
     */
    public void saveReadProgress() {
        if (currentPage == null) {
            return;
        }
        ReadActivity activity = context instanceof ReadActivity ? (ReadActivity) context : null;
        if (activity == null) {
            return;
        }
        long jumpOnNewIntentTime = activity.getJumpOnNewIntentTime();
        long sinceJump = System.currentTimeMillis() - jumpOnNewIntentTime;
        long onCreateTime = activity.getOnCreateTime();
        long sinceCreate = System.currentTimeMillis() - onCreateTime;
        if (ReadModeManager.getPlayMode() == 2) {
            return;
        }
        if ((jumpOnNewIntentTime == 0L || sinceJump > 1000L) && sinceCreate > 1000L) {
            bookItem.setDisplayOffset(currentPage.lineStart);
        }
        bookItem.setOffsetType(1);
        if (pageCallback != null && !pageCallback.isLocalBook()) {
            BookReadHistoryItem historyItem = new BookReadHistoryItem();
            historyItem.bookId = bookItem.getBookId();
            historyItem.bookName = bookItem.getBookName();
            historyItem.chapterCount = bookItem.getChapterCount();
            historyItem.bookCover = bookItem.getBookCover();
            historyItem.source = bookItem.getSource();
            historyItem.chapterIndex = bookItem.getChapterIndex();
            historyItem.displayOffset = bookItem.getDisplayOffset();
            historyItem.lastReadTime = "" + System.currentTimeMillis();
            historyItem.author = bookItem.getAuthor();
            historyItem.copyrightName = bookItem.getCopyrightName();
            historyItem.tips = bookItem.getTips();
            historyItem.readCount = bookItem.getReadCount();
            historyItem.pushState = ReadConfig.getInstance().pushState;
            YYLog.logE("pushState",
                    "readActivity \u66f4\u65b0\u6d4f\u89c8\u5386\u53f2\u6570\u636e\u5e93 \u901a\u77e5\u72b6\u6001== "
                    + ReadConfig.getInstance().pushState);
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    AppDatabase.getInstance().getBookReadHistoryDao().insert(historyItem);
                }
            });
        }
        if (currentChapter != null) {
            bookItem.setChapterName(currentChapter.getChapterName());
        }
        BookShelfManager.getInstance().updateBook(bookItem);
        BookReadWords words = new BookReadWords(bookItem.getBookId(), bookItem.getBookName(), activity.mBookReadWords);
        readWordsEngine.save(words);
        // The cloud shelf is updated only when the activity flags cloud progress or more than 4
        // valid chapters were read. A response code of 0 removes the book from AppSettingsCache's
        // cloudy books.
        if (!activity.isCloudyBookProgress && activity.getThisValidChapterNo() <= 4) {
            return;
        }
        CloudyBookReportBean bean = new CloudyBookReportBean(bookItem);
        CloudyBookShelfApi.instance()
                .updateCloudyShelf(context, bean, bookItem.getBookId(), bookItem.getChapterIndex(), bookItem.getDisplayOffset(),
                        Util.Time.millis2String(System.currentTimeMillis()), bookItem.getSource(), new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0) {
                            return;
                        }
                        AppSettingsCache.removeCloudyBook(PageLoader.this.bookItem.getBookId());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    public void updateChapterCount(int chapterId, int chapterCount) {
        chapterAdsHelper.updateChapterCount(chapterId, chapterCount);
    }

    public int getHeaderHeight() {
        return txtEngine.getHeaderHeight();
    }

    /** The height above the text lines in the scroll mode (the header strip). */
    int getTextHeight() {
        return txtEngine.getHeaderHeight();
    }

    /** A flip animation started; the page it lands on is settled again when it ends. */
    void onAnimationStart() {
        scrollAnimDone = false;
    }

    /**
     * Stores the chapter for later reloads and records the unlock range for this book in the
     * shared unlock manager.
     */
    public void setChapterList(List<ChapterInfo> list, int chapterId, int count, boolean showAd) {
        if (bookItem == null) {
            return;
        }
        reloadChapterId = chapterId;
        UnlockStateManager.getInstance().saveUnlockRange(list, bookItem.getBookId(), chapterId, count, showAd);
    }

    public void setChapterAdsCfg(ChapterAdsConfig chapterAdsCfg) {
        this.chapterAdsCfg = chapterAdsCfg;
        AppSettingsCache.saveChapterAdsConfig(chapterAdsCfg);
    }

    public BookmarkStore getBookmarkStore() {
        return bookmarkStore;
    }

    /**
     * The chapter count goes to the engine too, and the page is redrawn with the animation and
     * direction reset.
     */
    public void setTotalChapterCount(int count) {
        totalChapterCount = count;
        if (txtEngine != null) {
            txtEngine.setChapterCount(count);
        }
        if (pageView != null) {
            pageView.resetAnimation();
            pageView.resetDirection();
            pageView.redrawPage(true);
        }
    }

    /**
     * Finds the text or recommendation page whose range contains the natural offset, from
     * lineStart to the end of its last line (line offset plus text length). Falls back to index 0
     * when none does. Example: a page starting at 400 whose last line starts at 780 with 20
     * characters covers 400 to 800.
     */
    public ChapterPage findPageByOffset(List<ChapterPage> pageList, int naturalOffset) {
        List<ChapterPage> txtPages = new ArrayList<>();
        int pageIndex = 0;
        for (int i = 0; i < pageList.size(); i++) {
            ChapterPage page = pageList.get(i);
            if (page.pageType == 1 || page.pageType == 5) {
                txtPages.add(page);
            }
        }
        for (int i = 0; i < txtPages.size(); i++) {
            ChapterPage page = txtPages.get(i);
            if (page.lines != null && page.lines.size() > 0) {
                PageLine line = page.lines.get(page.lines.size() - 1);
                if (naturalOffset >= page.lineStart && naturalOffset <= line.offset + line.text.length()) {
                    pageIndex = page.startOffset;
                    break;
                }
            }
        }
        return getPageAt(pageIndex);
    }

    public void setCoinVipCfg(CoinVipCfg coinVipCfg) {
        if (pageAdController != null) {
            pageAdController.setCoinVipCfg(coinVipCfg);
        }
    }

    public int getNextChapterId() {
        return getChapterIdAfter(currentChapter);
    }

    /**
     * Synchronous form of the preload task. It loads on the calling thread; when the loaded
     * chapter's next id cannot be found, it downloads the chapter and reads it again. The result
     * is then applied on the UI thread.
     */
    protected void prefetchNextChapter() {
        if (currentChapter == null) {
            return;
        }
        int nextId = getChapterIdAfter(currentChapter);
        if (hasNextChapter() && isChapterAvailable(nextId)) {
            ChapterLoadResult result = loadChapterPage(nextId, 0, null, false);
            // 本地没有可用的下一章信息时，先下载再重新解析
            if (result.chapter != null && getChapterIdAfter(result.chapter) == 0) {
                ChapterApi.instance().downloadChapter(context, bookItem.getBookId(), "", nextId, true, true);
                ChapterPayInfoHolder fresh = new ChapterPayInfoHolder();
                if (fresh.load(context, bookItem.getBookId(), nextId, null, superUnlockCfg, chapterAdsHelper)) {
                    result.chapter = fresh;
                }
            }
            YYHandler.getInstance().runOnUi(() -> applyNextChapterResult(result));
        }
    }

    /**
     * Applies colours and skin to the engine and every page view, uses the parchment background
     * only in mode 4, and shows the screen-ad mask only at night; failures are logged.
     */
    public void setTheme(int barBgColor, int bgColor, int textColor, boolean night, boolean parchment, int skinTheme) {
        try {
            pageView.resetAnimation();
            txtEngine.setTheme(barBgColor, bgColor, textColor, night, parchment);
            pageContainer.setBackgroundColor(txtEngine.getBackgroundColor());
            coverView.setSkin(skinTheme, flipMode).bindBook(bookItem, flipMode);
            bookDetailView.init(skinTheme, flipMode);
            pageAdController.setSkin(skinTheme, textColor);
            payingView.setSkinTheme(skinTheme);
            recomView.setSkin(skinTheme, bgColor, barBgColor, textColor, night);
            if (parchment && flipMode == 4) {
                pageContainer.setBackgroundResource(R.drawable.parchment);
            }
            pageView.refresh();
            if (night) {
                screenAdView.findViewById(R.id.screen_mask).setVisibility(View.VISIBLE);
            } else {
                screenAdView.findViewById(R.id.screen_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the next id stored on the holder. Otherwise it looks the chapter up in the callback's
     * chapter list and lets the holder resolve that entry's next id. Returns 0 for a null chapter
     * or an unknown entry, which every caller treats as no next chapter.
     */
    public int getChapterIdAfter(ChapterPayInfoHolder chapter) {
        if (chapter == null) {
            return 0;
        }
        // 如果章节有存储下一章的章节id信息
        if (chapter.getNextChapterId() > 0) {
            return chapter.getNextChapterId();
        }
        ChapterInfo chapterInfo = pageCallback.getChapterInfoFromList(chapter.getBookId(), chapter.getChapterId());
        if (chapterInfo == null) {
            return 0;
        }
        // 如果找得到当前章节，则获取当前章节的下一章id
        return chapter.resolveNextChapterId(context, chapterInfo.getNextChapterId());
    }

    public void setFlipDuration(int flipDuration) {
        if (flipDuration > 0) {
            this.flipDuration = flipDuration;
        }
    }

    public void toggleBookmark() {
        if (currentPage == null) {
            ToastUtil.show(context, R.string.add_mark_error, 0);
            return;
        }
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkStore(context, bookItem.getBookId());
        }
        if (isCurrentPageBookmarked()) {
            bookmarkStore.remove(context, bookItem.getChapterIndex(), currentPage.lineStart, currentPage.lineEnd);
            ToastUtil.show(context, R.string.delete_mark_success, 0);
        } else if (currentPage != null) {
            List<PageLine> lines = currentPage.lines;
            if (lines != null && lines.size() > currentPage.wordCount) {
                int percent = currentChapter.getTotalLength() > 0
                        ? (int) ((float) ((currentPage.endOffset + 1) * 10000) / currentChapter.getTotalLength()) : 0;
                String chapterName = currentChapter.getChapterName();
                String summary = extractChapterText(0, currentChapter.getTitle());
                int chapterIndex = bookItem.getChapterIndex();
                bookmarkStore.add(context, chapterName, summary, chapterIndex, percent, currentPage.lineStart,
                        currentPage.lineEnd, currentPage.lines.get(0).offset);
                ToastUtil.show(context, R.string.add_mark_success, 0);
            }
        }
        pageCallback.onScrollAnimFinish();
    }

    /**
     * Mode 4 drops inserted ads, hides the banner and shows the strips over a parchment or plain
     * background. Mode 2 with a page shown also drops inserted ads. Every mode then resizes the
     * overlays and redraws.
     */
    public void setFlipMode(int flipMode, int skinTheme) {
        this.flipMode = flipMode;
        pageView.setFlipMode(flipMode);
        if (bookDetailView != null) {
            bookDetailView.updateFlipHint(this.flipMode, skinTheme);
        }
        if (flipMode == 4) {
            resetAdState();
            postHideBanner();
            if (txtEngine.isParchmentMode()) {
                pageContainer.setBackgroundResource(R.drawable.parchment);
            } else {
                pageContainer.setBackgroundColor(txtEngine.getBackgroundColor());
            }
            headerImage.setVisibility(View.VISIBLE);
            tailImage.setVisibility(View.VISIBLE);
        } else {
            if (flipMode == 2 && currentPage != null) {
                resetAdState();
            }
            headerImage.setVisibility(View.GONE);
            tailImage.setVisibility(View.GONE);
        }
        updateViewLayout();
        pageAdController.onFlipModeChanged(skinTheme);
        pageView.refresh();
    }

    /**
     * Forward flip. A chapter needing a reload drops its cached next slot, and on the book's last
     * page the recommendation callback runs instead. In a READY chapter it steps forward, counts
     * characters read, passes over skipped ads and raises the ad counter by one. At the chapter
     * end it checks access, counts the next chapter as read, moves into it and lands on index 0.
     * Returns false when nothing moved.
     */
    boolean flipToNextPage() {
        if (!canFlipPage()) {
            return false;
        }
        chapterChangedFlag = false;
        if (speechState == SPEECH_STATE_PLAYING) {
            speechState = SPEECH_STATE_IDLE;
        }
        if (currentChapter.needsReload()) {
            nextChapter = null;
            nextPages = null;
        }
        userFlipFlag = true;
        if (isLastPageNoLoad()) {
            pageCallback.goRecommend();
            return false;
        }
        if (isFirstPageNoLoad()) {
            pageCallback.refreshChapterCount();
        }
        if (pageLoadStateValue == CHAPTER_STATE_READY) {
            if (pageCallback != null) {
                pageCallback.CheckReadAwardDlg();
            }
            ChapterPage nextPage = findNextPage(currentPages, currentPageAdMap, currentPage);
            if (nextPage != null) {
                addReadWords(nextPage.lineStart - currentPage.lineStart);
                if (nextPage.pageType == 2 && (pageAdController.shouldSkipAd() || nextPage.isLastPage)) {
                    lastAdChapterId = 0;
                    nextPage.isLastPage = true;
                    currentChapter.setAdFilled(false);
                    nextPage = findNextPage(currentPages, currentPageAdMap, nextPage);
                }
                if (nextPage != null) {
                    lastPage = currentPage;
                    lastChapterIndex = bookItem.getChapterIndex();
                    currentPage = nextPage;
                    pageView.redrawNeighbours();
                    int count = lastPageCursor = lastAdChapterId;
                    if (currentPage.pageType == 2) {
                        lastAdChapterId = 0;
                    } else {
                        lastAdChapterId = count + 1;
                    }
                    FlipRecorder.getInstance().onFlip(bookItem.getBookId(), currentChapter.getChapterId(), false);
                    return true;
                }
            }
        }
        if (!hasNextChapter()) {
            return false;
        }
        if (!pageCallback.isCanFlipChapter(bookItem.getBookId(), getChapterIdAfter(currentChapter), bookItem.getFeeState())) {
            ToastUtil.show(context, R.string.only_vip_offline_book, 0);
            return false;
        }
        lastPage = currentPage;
        markChapterRead(getChapterIdAfter(currentChapter));
        LoadResult loadResult = loadNextChapter(false);
        if (loadResult.isSuccess) {
            currentPage = currentPages.get(0);
            int pageType = currentPage.pageType;
            // Landing on a non-text page of the same type as the page left forces a full reload of
            // the chapter instead of a flip.
            if (pageType != 1 && pageType == lastPage.pageType) {
                loadChapter(currentChapter.getChapterId(), 0, 0, currentChapter.getPayInfo(), false, false);
                return false;
            }
            if (pageType == 2 && (pageAdController.shouldSkipAd() || currentPage.isLastPage)) {
                lastAdChapterId = 0;
                currentPage.isLastPage = true;
                currentChapter.setAdFilled(false);
                currentPage = findNextPage(currentPages, currentPageAdMap, currentPage);
            }
            pageView.redrawNeighbours();
            reportChapterOpen(loadResult.chapterId);
            int count = lastPageCursor = lastAdChapterId;
            if (currentPage.pageType == 2) {
                lastAdChapterId = 0;
            } else {
                lastAdChapterId = count + 1;
            }
            FlipRecorder.getInstance().onFlip(bookItem.getBookId(), currentChapter.getChapterId(), false);
            return true;
        }
        return false;
    }

    /**
     * Same steps as applyTextSize, after setting the font file and the saved font size. Font type
     * 0 means the default font. It returns early when the font file or the settings are missing.
     */
    public void setFontType(int fontType) {
        File file;
        if (fontType != 0) {
            file = FontManager.getFontFile(fontType);
            if (file == null) {
                return;
            }
        } else {
            file = null;
        }
        ReadSettingInfo info = ReadConfig.getInstance().getReadSettingInfo();
        if (info == null) {
            return;
        }
        resetAdState();
        pageView.resetAnimation();
        txtEngine.setFont(file);
        txtEngine.setScaledTextSize(info.getFontSize());
        prevPages = null;
        prevPageAdMap = new HashMap<>();
        nextPages = null;
        nextPageAdMap = new HashMap<>();
        if (pageLoadStateValue == CHAPTER_STATE_READY && currentPage != null && bookItem != null) {
            int curId = currentPage.startOffset;
            int pageType = currentPage.pageType;
            if (currentPage.isFirstPage) {
                currentChapter.setUnlockInfo(null);
            }
            currentPage = loadChapterPages(false, false, bookItem.getChapterIndex(), currentPage.lineStart,
                    currentChapter.getPayInfo());
            if (currentPage != null) {
                if (currentPage.startOffset >= currentPages.size()) {
                    currentPage.startOffset = currentPages.size() - 1;
                }
                currentPage = currentPages.get(currentPage.startOffset);
                if (pageType == 2) {
                    ChapterPage adPage = currentPageAdMap.remove(Integer.valueOf(curId));
                    if (adPage != null) {
                        adPage.startOffset = currentPage.startOffset;
                        adPage.lineStart = currentPage.lineStart;
                        currentPageAdMap.put(currentPage.startOffset, adPage);
                        currentPage = adPage;
                    }
                }
                if (curId == 1 && currentPage.startOffset == 0 && currentPages.size() > 1) {
                    currentPage = currentPages.get(1);
                }
            }
        }
        if (currentPage != null) {
            pageView.refresh();
        }
    }

    /**
     * Same repagination as applyTextSize after changing the spacing, except that unlock info is
     * left as it is.
     */
    public void setLineSpacing(int value) {
        resetAdState();
        pageView.resetAnimation();
        txtEngine.updateSpacing(value);
        prevPages = null;
        prevPageAdMap = new HashMap<>();
        nextPages = null;
        nextPageAdMap = new HashMap<>();
        if (pageLoadStateValue == CHAPTER_STATE_READY && currentPage != null && bookItem != null) {
            int curId = currentPage.startOffset;
            int pageType = currentPage.pageType;
            currentPage = loadChapterPages(false, false, bookItem.getChapterIndex(), currentPage.lineStart,
                    currentChapter.getPayInfo());
            if (currentPage != null) {
                if (currentPage.startOffset >= currentPages.size()) {
                    currentPage.startOffset = currentPages.size() - 1;
                }
                currentPage = currentPages.get(currentPage.startOffset);
                if (pageType == 2) {
                    ChapterPage adPage = currentPageAdMap.remove(Integer.valueOf(curId));
                    if (adPage != null) {
                        adPage.startOffset = currentPage.startOffset;
                        adPage.lineStart = currentPage.lineStart;
                        currentPageAdMap.put(currentPage.startOffset, adPage);
                        currentPage = adPage;
                    }
                }
                if (curId == 1 && currentPage.startOffset == 0 && currentPages.size() > 1) {
                    currentPage = currentPages.get(1);
                }
            }
        }
        if (currentPage != null) {
            pageView.refresh();
        }
    }

    /**
     * Builds the reading-position report from the page after the shown one. On the last page it
     * uses the next chapter, or an end marker with next id -1 when there is none. When the
     * following page is not text, it looks two pages ahead instead. Progress is lineStart as a
     * percentage of the content length: 300 in 1200 characters gives 25.
     */
    public ReadPosReport buildReadReport() {
        ReadPosReport report = new ReadPosReport();
        if (currentPage != null && currentPages != null && currentChapter != null) {
            int curPageIndex = currentPage.startOffset;
            if (curPageIndex == currentPages.size() - 1) {
                if (hasNextChapter()) {
                    // 边界 - 取下一章第一页数据
                    return buildEndPageReport();
                }
                // 书籍无下一章，正常结束。
                YYLog.logE("pushState", "BI\u4e0a\u62a5 \u6700\u540e\u4e00\u7ae0\u6700\u540e\u4e00\u9875");
                ReadPosReport endReport = new ReadPosReport();
                endReport.setChapterId(String.valueOf(currentChapter.getChapterId()));
                endReport.setNextChapterId("-1");
                endReport.setText("");
                endReport.setBookId(String.valueOf(bookItem.getBookId()));
                return endReport;
            }
            if (curPageIndex < currentPages.size() - 1) {
                ChapterPage nextPage = currentPages.get(curPageIndex + 1);
                if (nextPage != null && nextPage.pageType != 1 && nextPage.pageType != 5) {
                    curPageIndex += 2;
                    if (currentPages.size() <= curPageIndex) {
                        return buildEndPageReport();
                    }
                    nextPage = currentPages.get(curPageIndex);
                }
                if (nextPage != null && !TextUtils.isEmpty(currentChapter.getContent())) {
                    report.setText(extractPageText(nextPage));
                    report.setProgress(currentPage.lineStart * 100 / currentChapter.getContent().length());
                }
                if (currentChapter != null) {
                    report.setChapterTitle(currentChapter.getTitle());
                    report.setChapterId(String.valueOf(currentChapter.getChapterId()));
                }
                if (bookItem != null) {
                    report.setBookId(String.valueOf(bookItem.getBookId()));
                }
                if (nextChapter != null) {
                    report.setNextChapterId(String.valueOf(nextChapter.getChapterId()));
                }
                return report;
            }
        }
        return null;
    }

    public void setReadEndRecomCfg(ReadEndRecomCfg readEndRecomCfg) {
        this.readEndRecomCfg = readEndRecomCfg;
        ReadEndRecomStore.set(readEndRecomCfg);
    }

    // 当前在插屏广告页时延后到翻页结束再移除广告
    public void requestRemoveAds() {
        // An ad page on screen defers removal to onPageAnimationFinish; otherwise ads close and
        // the banner hides at once.
        if (currentPage != null && currentPage.pageType == 2) {
            pendingRemoveAds = true;
        } else {
            closeAllAds();
            postHideBanner();
        }
    }

    public void setRemoveDialogListener(AdRemoveCoverView.RemoveDialogListener removeDialogListener) {
        if (adPageView != null) {
            adPageView.setRemoveDialogListener(removeDialogListener);
        }
        if (pageAdController != null) {
            pageAdController.setRemoveDialogListener(removeDialogListener);
        }
    }

    /**
     * Subclasses decide whether a chapter can be read as it is. An unavailable chapter needs the
     * network in openChapter and jumpToChapter, and loadChapterPage loads it only with pay info.
     */
    public abstract boolean isChapterAvailable(int chapterId);

    public void onSpeechStateChanged() {
    }

    /**
     * Pairs a page with the chapter it belongs to, so a neighbour page from another chapter is
     * drawn with that chapter's data.
     */
    static class PageWithChapter {
        ChapterPage page;
        ChapterPayInfoHolder chapter;

        PageWithChapter(ChapterPage page, ChapterPayInfoHolder chapter) {
            this.page = page;
            this.chapter = chapter;
        }
    }

    /**
     * curPageIndex is the page index pagination chose for the requested offset; all fields are
     * null or 0 when the load failed.
     */
    static class ChapterLoadResult {
        ChapterPayInfoHolder chapter;
        List<ChapterPage> pageList;
        int curPageIndex;

        ChapterLoadResult(ChapterPayInfoHolder chapter, List<ChapterPage> pageList, int curPageIndex) {
            this.chapter = chapter;
            this.pageList = pageList;
            this.curPageIndex = curPageIndex;
        }
    }

    /**
     * isSuccess is true when the current slot ended with a page list; chapterId is the chapter
     * that was requested.
     */
    static class LoadResult {
        boolean isSuccess;
        int chapterId;

        LoadResult(boolean isSuccess, int chapterId) {
            this.isSuccess = isSuccess;
            this.chapterId = chapterId;
        }
    }
}
