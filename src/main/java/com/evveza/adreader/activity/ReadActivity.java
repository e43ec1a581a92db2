package com.evveza.adreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.layoutbinding.ActivityReadBinding;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.main.bookshelf.LocalBookHelper;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.daily.BaseRewardDialog;
import com.evveza.adreader.ui.read.daily.DailyHelper;
import com.evveza.adreader.ui.read.daily.FreeTimeRewardDialog;
import com.evveza.adreader.ui.read.exit.ExitContract;
import com.evveza.adreader.ui.read.exit.ExitPresenter;
import com.evveza.adreader.ui.read.quit.QuitDialog;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.flip.FlipRecorder;
import com.evveza.adreader.ui.read.readPage.paging.PageControllerImpl;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.PageViewHolder;
import com.evveza.adreader.ui.read.readPage.paging.ReadPageCallback;
import com.evveza.adreader.ui.read.readPage.timer.ReadTimeManager;
import com.evveza.adreader.ui.read.voicepaging.VoicePagingHelper;
import com.evveza.adreader.util.CommonUtil;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.dialog.ReadPayDialog;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.adreader.view.recharge.RechargeDialogHelper;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.mode.ReadModeManager;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.module.event.SpeechControlEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The reading screen. It binds activity_read, creates the page controller on the page view and
 * feeds it: the book's catalogue (action 3), the chapters (downloaded through
 * {@link ChapterApi}, or the pay info of a locked chapter), the reading settings, and the
 * screen's menu, catalogue drawer, exit pop-up, daily reward and volume-key paging. Extras:
 * keyBookId, keyIsTmpBookTrace, keyFrom, keyAutoOpenBook, keyIsTmpBook, keyChapterId.
 */
public class ReadActivity extends BaseActivity implements ReadPageCallback, ReadPayDialog.PayListener,
        PageView.PageTouchListener, BookDetailView.BookDetailCallback, QuitDialog.ActionListener,
        ExitContract.View2, ReadMenu.Listener, VoicePagingHelper.VoicePagingListener {
    /** Skins 1..8: page colour and text colour (6 is night, 2 and 7 parchment). */
    private static final int[][] SKINS = {
            {0xFFD7E3CB, 0xFF262C1F}, {0xFFF5E6C5, 0xFF462E0C}, {0xFFF6F6F6, 0xFF222222}, {0xFFFDE4E1, 0xFF4D1A23},
            {0xFF352F2C, 0xFFB4A79F}, {0xFF161616, 0xFF707070}, {0xFFF5E6C5, 0xFF462E0C}, {0xFFFDE4E1, 0xFF4D1A23}};

    /** Times a chapter unlocked by a reward video is asked for again while the server credits it. */
    private static final int REWARD_RECHECKS = 5;

    /** Words read in this book, kept with the reading progress. */
    public long mBookReadWords;
    /** The book has reading progress on the cloud shelf, so progress is synced from the start. */
    public boolean isCloudyBookProgress;

    private ActivityReadBinding binding;
    private PageControllerImpl pageLoader;
    private BookShelfItem bookItem;
    private BookReadWordsEngine wordsEngine;
    private ExitPresenter exitPresenter;
    private VoicePagingHelper voicePagingHelper;
    private DailyReadActivityListener dailyListener;
    private CloudyProgressDialog cloudyProgressDlg;
    private final List<ChapterInfo> chapterList = new ArrayList<>();
    private final Set<Integer> readChapters = new HashSet<>();
    private final Set<Integer> loadingChapters = new HashSet<>();
    private String trace = "";
    private String from = "";
    private boolean autoOpenBook;
    private boolean dailyOffered;
    private long onCreateTime;
    private long jumpOnNewIntentTime;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (pageLoader != null && scale > 0) {
                pageLoader.setTextLevel(level * 100 / scale);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateTime = System.currentTimeMillis();
        binding = ActivityReadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bookItem = resolveBook(getIntent());
        if (bookItem == null) {
            finish();
            return;
        }
        ReadConfig.getInstance().setBook(bookItem);
        wordsEngine = new BookReadWordsEngine(this);
        mBookReadWords = wordsEngine.getWords(bookItem.getBookId());
        PageViewHolder holder = new PageViewHolder();
        holder.readLayout = binding.readContainer;
        holder.coverView = binding.bookCover;
        holder.detailView = binding.bookDetail;
        holder.headerImage = binding.headerBg;
        holder.tailImage = binding.tailBg;
        holder.screenAdView = binding.adContainer;
        holder.payingView = binding.chapterPaying;
        holder.recomView = binding.chapterEndRecommend;
        holder.overlayView = binding.viewReadCopySelect;
        holder.bannerLayout = binding.viewBanner;
        holder.adContainer = binding.contentLayout;
        pageLoader = (PageControllerImpl) binding.readView.createPageController(bookItem, autoOpenBook, wordsEngine, holder);
        pageLoader.attachActivity(this);
        pageLoader.setTrace(trace);
        pageLoader.setRemoveDialogListener(siteId -> showRemoveAdDialog());
        binding.readView.setTouchListener(this);
        binding.bookDetail.setDetailInterface(this);
        binding.bookDetail.setBookItem(bookItem, trace);
        binding.readMenu.setListener(this);
        binding.imageBack.setOnClickListener(v -> onBackPressed());
        binding.tvLoadError.setOnClickListener(v -> startReading());
        binding.ivLoadErrorBack.setOnClickListener(v -> finish());
        applySettings(true);
        exitPresenter = new ExitPresenter(this);
        exitPresenter.loadConfig(bookItem.getBookId());
        voicePagingHelper = new VoicePagingHelper(this);
        dailyListener = new DailyReadActivityListener(this);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        loadCatalog(this::startReading);
        loadCloudyProgress();
    }

    /** The book of the extras: from the shelf, or a temporary one starting at the first chapter. */
    private BookShelfItem resolveBook(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        int bookId = toInt(String.valueOf(extras.get(DensityUtil2.EXTRA_BOOK_ID)), 0);
        if (bookId <= 0 && extras.getInt("shortcut_bundle_type", -1) != -1) {
            // A launcher shortcut hands on the main screen's extras: it continues the book read
            // last, which the shelf keeps first.
            List<Integer> ids = BookShelfManager.getInstance().getBookIds();
            bookId = ids.isEmpty() ? 0 : ids.get(0);
        }
        if (bookId <= 0) {
            return null;
        }
        trace = extras.get(DensityUtil2.EXTRA_TRACE) == null ? "" : String.valueOf(extras.get(DensityUtil2.EXTRA_TRACE));
        from = extras.get("keyFrom") == null ? "" : String.valueOf(extras.get("keyFrom"));
        autoOpenBook = "true".equalsIgnoreCase(String.valueOf(extras.get("keyAutoOpenBook")));
        BookShelfItem book = BookShelfManager.getInstance().getBook(bookId);
        if (book == null) {
            book = new BookShelfItem();
            book.setBookId(bookId);
            book.setChapterIndex(bookId + 1);
            ReadConfig.getInstance().tmpBookTrace = trace;
        }
        int chapterId = toInt(String.valueOf(extras.get(DensityUtil2.EXTRA_CHAPTER_ID)), 0);
        if (chapterId > bookId) {
            book.setChapterIndex(chapterId);
            book.setDisplayOffset(0);
        } else if (book.getChapterIndex() <= bookId) {
            book.setChapterIndex(bookId + 1);
        }
        return book;
    }

    private static int toInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // region loading

    /**
     * The catalogue (action 3): chapter names and neighbours, and the book's name and size. A local
     * book's catalogue comes from its file.
     */
    private void loadCatalog(Runnable then) {
        if (isLocalBook()) {
            int bookId = bookItem.getBookId();
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    List<ChapterInfo> list = LocalBookHelper.catalog(bookId);
                    YYHandler.getInstance().runOnUi(() -> {
                        setCatalog(list);
                        then.run();
                    });
                }
            });
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookItem.getBookId()));
        ApiEngine.postFormASyncWithTag("read_catalog", ActionUrl.getUrl(this, 3, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    onCatalog(Util.Gson.fromJson(Util.Gson.toJson(response.getData()), JsonObject.class));
                }
                then.run();
            }

            @Override
            public void onFailure(int code, String msg) {
                then.run();
            }
        }, true);
    }

    private void onCatalog(JsonObject data) {
        if (data == null || !data.has("list")) {
            return;
        }
        if (TextUtils.isEmpty(bookItem.getBookName()) && data.has("bookName")) {
            bookItem.setBookName(data.get("bookName").getAsString());
        }
        setCatalog(Util.Gson.fromJson(data.get("list").toString(), new TypeToken<List<ChapterInfo>>() {
        }.getType()));
    }

    /** The book's chapters: the catalogue drawer's list and the chapter count of the book and pages. */
    private void setCatalog(List<ChapterInfo> list) {
        chapterList.clear();
        if (list != null) {
            chapterList.addAll(list);
        }
        ReadConfig.getInstance().setChapterList(chapterList);
        bookItem.setChapterCount(chapterList.size());
        pageLoader.setTotalChapterCount(chapterList.size());
        pageLoader.updateChapterCount(bookItem.getChapterIndex(), chapterList.size());
    }

    /**
     * Makes a chapter readable: then gets null when its text is here (downloaded now if needed),
     * or the pay info when it is locked; on failure nothing is called back.
     */
    private void ensureChapter(int chapterId, Consumer<DLChapterPayInfo> then) {
        if (pageLoader.isChapterAvailable(chapterId)) {
            then.accept(null);
            return;
        }
        if (!loadingChapters.add(chapterId)) {
            return;
        }
        int bookId = bookItem.getBookId();
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                boolean stored = isLocalBook() ? LocalBookHelper.loadChapter(ReadActivity.this, bookId, chapterId)
                        : ChapterApi.instance().downloadChapter(ReadActivity.this, bookId, trace, chapterId, false, true);
                YYHandler.getInstance().runOnUi(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    if (stored) {
                        loadingChapters.remove(chapterId);
                        then.accept(null);
                    } else {
                        requestChapter(chapterId, false, then);
                    }
                });
            }
        });
    }

    /** Asks for the chapter (action 0; buying it when buy is set) to learn its pay info. */
    private void requestChapter(int chapterId, boolean buy, Consumer<DLChapterPayInfo> then) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookItem.getBookId()));
        params.put("chapterId", String.valueOf(chapterId));
        params.put("trace", trace);
        if (buy) {
            params.put("autoBuy", "1");
        }
        ApiEngine.postFormASync(this, ActionUrl.getUrl(this, 0, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                loadingChapters.remove(chapterId);
                JsonObject data = response.getCode() == 0
                        ? Util.Gson.fromJson(Util.Gson.toJson(response.getData()), JsonObject.class) : null;
                JsonElement payInfo = data == null ? null : data.get("payInfo");
                if (payInfo != null && payInfo.isJsonObject()) {
                    then.accept(Util.Gson.fromJson(payInfo.toString(), DLChapterPayInfo.class));
                } else if (data != null && data.has("content") && !data.get("content").isJsonNull()) {
                    // Readable now (bought, or free): store it the usual way.
                    ensureChapter(chapterId, then);
                } else {
                    showLoadError(chapterId);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                loadingChapters.remove(chapterId);
                showLoadError(chapterId);
            }
        }, null, true);
    }

    private void showLoadError(int chapterId) {
        if (pageLoader.getChapterId() == 0 || pageLoader.getChapterId() == chapterId) {
            binding.flLoadErrorContainer.setVisibility(View.VISIBLE);
            binding.flLoadErrorContainer.bringToFront();
        }
    }

    /** Opens the book where it was left, once its chapter is readable and the page has its size. */
    private void startReading() {
        binding.flLoadErrorContainer.setVisibility(View.GONE);
        int chapterId = bookItem.getChapterIndex();
        ensureChapter(chapterId, payInfo -> whenLaidOut(() -> {
            boolean skipCover = autoOpenBook || bookItem.getDisplayOffset() > 0 || chapterId != bookItem.getBookId() + 1;
            pageLoader.openBook(bookItem, from, skipCover);
            if (payInfo != null) {
                pageLoader.openPayingChapter(chapterId, payInfo);
            }
            prefetchNext();
        }));
    }

    private void whenLaidOut(Runnable action) {
        if (binding.readView.checkSize()) {
            action.run();
        } else {
            binding.readView.postDelayed(() -> whenLaidOut(action), 50L);
        }
    }

    /** Downloads (or learns the pay info of) the chapter after the current one. */
    private void prefetchNext() {
        int next = pageLoader.getNextChapterId();
        if (next > 0 && !pageLoader.isChapterAvailable(next)) {
            ensureChapter(next, payInfo -> pageLoader.preloadNext(payInfo));
        } else if (next > 0) {
            pageLoader.preloadNext(null);
        }
    }

    /** Opens a chapter after making it readable. */
    private void openChapter(int chapterId) {
        ensureChapter(chapterId, payInfo -> {
            if (payInfo == null) {
                pageLoader.openChapter(chapterId, 0);
            } else {
                pageLoader.openPayingChapter(chapterId, payInfo);
            }
            prefetchNext();
        });
    }

    private void loadCloudyProgress() {
        if (TextUtils.isEmpty(AppSettingsCache.getUserId())) {
            return;
        }
        CloudyBookShelfApi.instance().getCloudyBookProgress(bookItem.getBookId(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                CloudyBookProgress progress = response.getCode() == 0
                        ? DensityUtil2.parseJson(response.getData(), CloudyBookProgress.class) : null;
                if (progress == null || progress.chapterIndex <= 0 || isFinishing()) {
                    return;
                }
                isCloudyBookProgress = true;
                if (progress.chapterIndex > bookItem.getChapterIndex()) {
                    ChapterInfo info = getChapterInfoFromList(bookItem.getBookId(), progress.chapterIndex);
                    cloudyProgressDlg = new CloudyProgressDialog(ReadActivity.this,
                            info != null ? info.getChapterName() : "", () -> openChapter(progress.chapterIndex));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    // endregion

    // region settings

    private void applySettings(boolean first) {
        ReadSettingInfo s = ReadConfig.getInstance().getReadSettingInfo();
        int skin = Math.max(1, Math.min(SKINS.length, s.getSkin()));
        int bg = SKINS[skin - 1][0];
        int text = SKINS[skin - 1][1];
        boolean parchment = skin == 2 || skin == 7;
        pageLoader.setTheme(bg, bg, text, skin == 6, parchment, skin);
        pageLoader.setFlipMode(s.getFlipPageMode(), skin);
        if (first) {
            pageLoader.setLineSpacing(s.getLineSpace() / 10);
            pageLoader.applyTextSize(s.getFontSize());
        }
        binding.screenMask.setVisibility(skin == 6 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMenuAction(int action) {
        ReadSettingInfo s = ReadConfig.getInstance().getReadSettingInfo();
        switch (action) {
            case ReadMenu.ACTION_PREV_CHAPTER:
                pageLoader.flipToPrevChapterFromMenu();
                break;
            case ReadMenu.ACTION_NEXT_CHAPTER:
                int next = pageLoader.getNextChapterId();
                if (next > 0 && !pageLoader.isChapterAvailable(next)) {
                    openChapter(next);
                } else {
                    pageLoader.goNextChapter();
                }
                break;
            case ReadMenu.ACTION_CATALOG:
                hideMenu();
                showCatalog();
                break;
            case ReadMenu.ACTION_BOOKMARK:
                pageLoader.toggleBookmark();
                break;
            case ReadMenu.ACTION_LISTEN:
                clickBookDetailListenButton();
                break;
            case ReadMenu.ACTION_FONT_SMALLER:
            case ReadMenu.ACTION_FONT_BIGGER:
                int size = s.getFontSize() + (action == ReadMenu.ACTION_FONT_BIGGER ? 1 : -1);
                s.setFontSize(Math.max(12, Math.min(40, size)));
                s.save();
                pageLoader.applyTextSize(s.getFontSize());
                break;
            case ReadMenu.ACTION_SPACING:
                s.setLineSpace(s.getLineSpace() >= 100 ? 20 : s.getLineSpace() + 20);
                s.save();
                pageLoader.setLineSpacing(s.getLineSpace() / 10);
                break;
            case ReadMenu.ACTION_SKIN:
                s.setSkin(s.getSkin() % SKINS.length + 1);
                s.setNight(s.getSkin() == 6);
                s.save();
                applySettings(false);
                break;
            case ReadMenu.ACTION_FLIP_MODE:
                s.setFlipPageMode((s.getFlipPageMode() + 1) % 5);
                s.save();
                applySettings(false);
                break;
            default:
                break;
        }
    }

    /** The catalogue drawer: chapters on the first tab, bookmarks on the second. */
    private void showCatalog() {
        List<String> names = new ArrayList<>();
        for (ChapterInfo info : chapterList) {
            names.add(info.getChapterName());
        }
        List<BookMarkItem> marks = pageLoader.getBookmarkStore() != null
                ? pageLoader.getBookmarkStore().getBookmarks() : new ArrayList<>();
        List<String> markNames = new ArrayList<>();
        for (BookMarkItem mark : marks) {
            markNames.add(mark.getChapterName() + "  " + mark.getSummary());
        }
        binding.chapterViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ListView list = new ListView(ReadActivity.this);
                list.setAdapter(new ArrayAdapter<>(ReadActivity.this, android.R.layout.simple_list_item_1,
                        position == 0 ? names : markNames));
                list.setOnItemClickListener((parent, view, index, id) -> {
                    binding.readDlSlide.closeDrawers();
                    if (position == 0) {
                        openChapter(chapterList.get(index).getChapterID());
                    } else {
                        pageLoader.openBookmark(marks.get(index));
                    }
                });
                container.addView(list);
                return list;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        binding.chapterTab.setOnClickListener(v -> binding.chapterViewPager.setCurrentItem(0));
        binding.markTab.setOnClickListener(v -> binding.chapterViewPager.setCurrentItem(1));
        binding.readDlSlide.openDrawer(binding.catalogRoot);
    }

    // endregion

    // region the page controller's callbacks

    @Override
    public void onPageAnimationFinish() {
        prefetchNext();
    }

    @Override
    public void onScrollAnimFinish() {
        binding.addedMarkIv.setVisibility(pageLoader.isCurrentPageBookmarked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRechargeWealDlg() {
        RechargeDialogHelper.showRechargeDialog(this, true);
    }

    @Override
    public void closeCopyMode() {
        binding.viewReadCopySelect.setVisibility(View.GONE);
    }

    @Override
    public boolean isCanFlipChapter(int bookId, int chapterId, int feeState) {
        return pageLoader.isChapterAvailable(chapterId) || Util.Network.isConnected();
    }

    @Override
    public List<ChapterInfo> getChapterList() {
        return chapterList;
    }

    @Override
    public ChapterInfo getChapterInfoFromList(int bookId, int chapterId) {
        for (ChapterInfo info : chapterList) {
            if (info.getChapterID() == chapterId) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void showReadMenuForDetail() {
        binding.readMenu.show();
    }

    @Override
    public boolean isLocalBook() {
        return bookItem.isLocal();
    }

    @Override
    public void goRecommend() {
        ToastUtil.show(this, R.string.already_newest_chapter, 0);
    }

    @Override
    public void refreshChapterCount() {
        loadCatalog(() -> {
        });
    }

    @Override
    public void CheckReadAwardDlg() {
        if (!dailyOffered && FlipRecorder.getInstance().getFlipCount() >= 20) {
            dailyOffered = true;
            dailyListener.onDailyShow();
        }
    }

    // endregion

    // region page touches

    @Override
    public boolean canEnterCopyMode() {
        return !binding.readMenu.isShowing();
    }

    @Override
    public boolean onTouchPage() {
        return false;
    }

    @Override
    public void copyModeOpenListener(boolean byLongPressed) {
        hideMenu();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void center() {
        if (binding.readMenu.isShowing()) {
            hideMenu();
        } else {
            binding.readMenu.show();
            binding.llMenu.setVisibility(View.VISIBLE);
            binding.llMenu.bringToFront();
        }
    }

    @Override
    public boolean onTouch() {
        return binding.readMenu.isShowing();
    }

    @Override
    public void nextPage() {
        hideMenu();
    }

    @Override
    public void prePage() {
        hideMenu();
    }

    @Override
    public boolean isMenuShow() {
        return binding.readMenu.isShowing();
    }

    @Override
    public void hideMenu() {
        binding.readMenu.hide();
        binding.llMenu.setVisibility(View.GONE);
    }

    @Override
    public void showCopySelectView(ReadCopyCoordBean coord) {
        binding.viewReadCopySelect.setSelectedText(pageLoader.getCopyText());
        if (coord != null) {
            binding.viewReadCopySelect.setX(coord.getTopStartX());
            binding.viewReadCopySelect.setY(Math.max(0, coord.getTopStartY() - binding.viewReadCopySelect.getHeight()));
        }
        binding.viewReadCopySelect.setVisibility(View.VISIBLE);
        binding.viewReadCopySelect.bringToFront();
    }

    @Override
    public void hideCopySelectView() {
        binding.viewReadCopySelect.setVisibility(View.GONE);
    }

    // endregion

    // region unlocking and buying

    /** A purchase was confirmed (or a reward granted): the chapter is bought and shown. */
    @Override
    public void buySucceed(int bizType) {
        buySucceedWithoutSpeechEvent(bizType);
        EventBus.getDefault().post(new SpeechControlEvent("buyBookSucceed", 0));
    }

    public void buySucceedWithoutSpeechEvent(int bizType) {
        ChapterApi.instance().setInBuyView(false);
        int chapterId = pageLoader.getReloadChapterId() > 0 ? pageLoader.getReloadChapterId() : pageLoader.getChapterId();
        if (chapterId <= 0) {
            return;
        }
        openBoughtChapter(chapterId, bizType == 2 ? REWARD_RECHECKS : 0);
    }

    /**
     * Asks for the bought chapter again; a reward (bizType 2) is credited by the server when the ad
     * reports it, which may land a moment after the ad closes, so a still-locked answer is asked
     * again up to retries times.
     */
    private void openBoughtChapter(int chapterId, int retries) {
        requestChapter(chapterId, true, payInfo -> {
            if (payInfo == null) {
                pageLoader.jumpToChapter(chapterId, false);
                prefetchNext();
            } else if (retries > 0 && !isFinishing()) {
                binding.readView.postDelayed(() -> openBoughtChapter(chapterId, retries - 1), 300L);
            } else {
                pageLoader.openPayingChapter(chapterId, payInfo);
            }
        });
    }

    /** Stores the auto-subscribe choice here and on the server (action 72). */
    public void setIsAutoBuy(int autoBuy, boolean silent) {
        RechargeDialogHelper.setAutoBuy(this, autoBuy == 1);
        Map<String, String> params = new HashMap<>();
        params.put("autoBuy", String.valueOf(autoBuy));
        ApiEngine.postFormASync(this, ActionUrl.getUrl(this, 72, params), params, null, null, true);
    }

    /** A reward video unlocked count chapters from chapterId. */
    public void saveSuperUnlockRange(int chapterId, int count, boolean superUnlock, boolean showAd) {
        pageLoader.setChapterList(chapterList, chapterId, count, showAd);
    }

    public void removeReadPageAd() {
        pageLoader.requestRemoveAds();
    }

    /** An ad's "remove ads" label: the ad-free dialog, whose reward video takes the reading page's ads away. */
    private void showRemoveAdDialog() {
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag("remove_ad_dialog") != null) {
            return;
        }
        BaseRewardDialog dialog = FreeTimeRewardDialog.newInstance(DailyHelper.FREE_MINUTES, 1);
        dialog.setOnDismissListener(() -> {
            if (AdManager.isCacheValid()) {
                removeReadPageAd();
            }
        });
        dialog.show(getSupportFragmentManager(), "remove_ad_dialog");
    }

    /** In basic mode paying and rewards are off: a notice is shown instead and true returned. */
    public boolean checkAndShowBaseModeDilog() {
        if (ReadModeManager.getReadMode() != 2) {
            return false;
        }
        ToastUtil.show(this, R.string.base_mode_tip, 0);
        return true;
    }

    // endregion

    // region state the page controller reads

    public CloudyProgressDialog getCloudyProgressDlg() {
        CloudyProgressDialog dialog = cloudyProgressDlg;
        cloudyProgressDlg = null;
        return dialog;
    }

    public void updateChapterReadState(int chapterIndex) {
        readChapters.add(chapterIndex);
    }

    /** Pages to read before a new user is reported (0: no report). */
    public int getNewUserReportNum() {
        return 0;
    }

    public long getJumpOnNewIntentTime() {
        return jumpOnNewIntentTime;
    }

    public long getOnCreateTime() {
        return onCreateTime;
    }

    /** Chapters read in this session. */
    public int getThisValidChapterNo() {
        return readChapters.size();
    }

    @Override
    public int getReadCumulativeWords() {
        return (int) mBookReadWords;
    }

    /** The daily reward was used: the page is drawn again (ads may be gone). */
    public void refreshDaily() {
        if (pageLoader != null) {
            pageLoader.refreshPage();
        }
    }

    // endregion

    // region detail page and exit pop-up

    @Override
    public void clickBookDetailListenButton() {
        // The listen config kept from the server; without one a reward video unlocks 30 minutes.
        TtsConfigBean tts = AppSettingsCache.getTtsConfig();
        if (tts == null) {
            tts = new TtsConfigBean();
            tts.setUnlockMinute(30);
        }
        SpeechActivity2.start(this, bookItem.getBookId(), pageLoader.getChapterId() > 0 ? pageLoader.getChapterId()
                : bookItem.getChapterIndex(), bookItem.getBookName(), "ReadActivity",
                BookShelfManager.getInstance().isOnShelf(bookItem.getBookId()), tts);
    }

    @Override
    public void setChapterCount(int chapterCount) {
        if (chapterCount > 0) {
            pageLoader.setTotalChapterCount(chapterCount);
        }
    }

    @Override
    public void loadBookDetailError() {
    }

    @Override
    public void detailMoreClick(BookDetailFull bookDetail, int skinTheme) {
        DensityUtil2.openRoute(this, "evveza://bookStore/bookDetail?bookId=" + bookItem.getBookId(), "", trace);
    }

    @Override
    public void rankClick(BookDetailFull bookDetail, String trace) {
        if (bookDetail != null && bookDetail.bookRank != null && !TextUtils.isEmpty(bookDetail.bookRank.jumpUrl)) {
            DensityUtil2.openPage(this, bookDetail.bookRank.jumpUrl, "", trace);
        }
    }

    @Override
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean bean) {
        BookInfo info = new BookInfo();
        info.setName(bean.getBookName());
        info.setSiteBookID(bean.getBookId());
        info.setImageUrl(bean.getImageUrl());
        info.setAuthor(bean.getAuthorName());
        info.setCopyrightName(bean.getCopyrightName());
        int chapterId = toInt(bean.getFirstChapterId(), bean.getBookId() + 1);
        BookShelfManager.getInstance().addBook(info, chapterId, true, true, true);
    }

    @Override
    public void clickJump(int bookId, String trace, String jumpUrl) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            CommonUtil.openLinkDirect(this, jumpUrl, "", trace);
        } else {
            CommonUtil.openBook(this, false, bookId, 0, trace);
        }
    }

    @Override
    public void clickExitRead() {
        finish();
    }

    @Override
    public void currentBookAddToBookshelf(int bookId) {
    }

    @Override
    public void onBackPressed() {
        if (binding != null && binding.readMenu.isShowing()) {
            hideMenu();
            return;
        }
        if (exitPresenter != null && exitPresenter.hasConfig() && exitPresenter.canShow()) {
            List<NewUserExitCfg.ListBeanX.ListBean> beans =
                    exitPresenter.getBeans(ReadTimeManager.getInstance().getReadSeconds() / 60);
            if (beans != null && !beans.isEmpty()) {
                QuitDialog.newInstance(exitPresenter.getConfigId(), beans, "")
                        .show(getSupportFragmentManager(), QuitDialog.class.getName());
                return;
            }
        }
        super.onBackPressed();
    }

    // endregion

    // region volume-key paging

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (AppSettingsCache.isVipValid() || AppSettingsCache.isVoicePagingToday()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    pageLoader.flipNextPage();
                } else {
                    pageLoader.flipPrevPage();
                }
            } else if (!voicePagingHelper.isDialogShowing()) {
                voicePagingHelper.showDialog(this, bookItem);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void clickOpenVipButton() {
        String url = com.evveza.adreader.util.config.AppConfigManager.getInstance().getVipRechargeUrl();
        if (!TextUtils.isEmpty(url)) {
            ChapterApi.instance().startRechargeWebView(this, 3, getString(R.string.vip_offer_title), url, "12-41-2");
        }
    }

    @Override
    public void onCoinExcSuccess(String result) {
        AppSettingsCache.saveVoicePagingTime();
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onLogin(String trace) {
        showLoginDlg(trace);
    }

    // endregion

    // region lifecycle

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();
        int bookId = extras == null ? 0 : toInt(String.valueOf(extras.get(DensityUtil2.EXTRA_BOOK_ID)), 0);
        int chapterId = extras == null ? 0 : toInt(String.valueOf(extras.get(DensityUtil2.EXTRA_CHAPTER_ID)), 0);
        if (bookId == bookItem.getBookId() && chapterId > bookId) {
            jumpOnNewIntentTime = System.currentTimeMillis();
            openChapter(chapterId);
        } else if (bookId > 0 && bookId != bookItem.getBookId()) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageLoader != null) {
            pageLoader.onReaderResume();
            voicePagingHelper.onVoicePagingEnd(this);
        }
        ReadTimeManager.getInstance().setState(ReadTimeManager.STATE_READING);
    }

    @Override
    public void onPause() {
        super.onPause();
        ReadTimeManager.getInstance().setState(ReadTimeManager.STATE_STOPPED);
        if (pageLoader != null) {
            pageLoader.onReaderPause();
            pageLoader.saveReadProgress();
        }
    }

    @Override
    protected void onDestroy() {
        if (pageLoader != null) {
            unregisterReceiver(batteryReceiver);
            exitPresenter.cancelRequest();
            pageLoader.release();
            ReadConfig.getInstance().setBook(null);
        }
        super.onDestroy();
    }

    // endregion
}
