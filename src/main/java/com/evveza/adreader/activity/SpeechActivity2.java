/*
 * Runs the full-screen listen-to-book player. It reads the book, chapter, voice config and entry
 * source from the launching Intent, then either starts a new SpeechService session or attaches to
 * the running one, and keeps play state, chapter name, progress, sleep timer, speed and tone in
 * step on screen. Commands go out as EventBus SpeechControlEvent posts, and state comes back
 * through the subscribed SpeechStateEvent, SpeechTxtChapterEvent and SpeechRequestPermissionEvent
 * handlers. Shared state lives in the static playState string, SpeechStateHolder and
 * AppSettingsCache. Listening is gated by a permission dialog whose VIP, video-purchase and reward
 * outcomes are stored as flags and acted on in onResume, while a recommendation grid below the
 * player loads books and reports the ones scrolled into view.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.manager.report.BiEventReporter;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.feature.speech.chapter.ChapterListDialogFragment;
import com.evveza.adreader.feature.speech.timing.TimingDialogFragment;
import com.evveza.adreader.feature.speech.speed.SpeedDialogFragment;
import com.evveza.adreader.speechtone.ui.SpeechToneDialogFragment;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.BookApi;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.event.SpeechResumeEvent;
import com.evveza.adreader.service.event.SpeechRequestPermissionEvent;
import com.evveza.adreader.service.event.OpenReadEvent;
import com.evveza.adreader.service.event.SpeechStateEvent;
import com.evveza.adreader.service.event.AddBookshelfEvent;
import com.evveza.adreader.service.event.SpeechTxtChapterEvent;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailFragment;
import com.evveza.adreader.ui.read.readPage.paging.SpeechPayingDialog;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;
import com.evveza.adreader.ui.read.readPage.unlock.state.UnlockStateManager;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.databus.DataChangeBus;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.helper.SpeechStateHolder;
import com.evveza.adreader.util.helper.tracker.RecommendTracker;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.GridSpaceItemDecoration;
import com.evveza.adreader.view.ObservableScrollView;
import com.evveza.adreader.view.SpeechProgressBar;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.WaveLineView;
import com.evveza.adreader.view.dlg.ListenBookPermissionDialog;
import com.evveza.adreader.view.recharge.RechargeDialogHelper;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYUtils;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.conf.RecommendConfig;
import com.evveza.sea.ad.core.callback.listener.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.module.event.SpeechControlEvent;
import com.evveza.sea.ad.reward.handle.RewardHandle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces of the timing, speed, tone and chapter-list dialogs and of
 * the pay and recharge helpers; the overrides below are this activity's side of those callbacks.
 */
@SuppressLint("NonConstantResourceId")
public class SpeechActivity2 extends FragmentActivity implements View.OnClickListener, TimingDialogFragment.TimingListener,
        SpeedDialogFragment.SpeedListener, SpeechToneDialogFragment.SpeechToneListener, ChapterListDialogFragment.ChapterListener,
        SpeechPayingDialog.PayCallback, RechargeDialogHelper.RechargeListener {

    /**
     * The pay dialog is shown under this tag, and buySucceed, onResume and both permission paths
     * look it up by this tag to test whether it is added or to dismiss it.
     */
    private static final String PAY_VIEW_DIALOG_TAG = "tag_pay_view_dialog";
    private static final String SPEECH_LOG_TAG = "SpeechLog";

    // 有声书配置
    public static final String KEY_TTS_CONFIG = "keyTtsConfig";
    // 书名
    public static final String KEY_BOOK_NAME = "keyBookName";
    // 打开语音播放方式，语音播放ReadActivity哪进入
    public static final String KEY_FROM = "keyFrom";

    // 听书权限弹窗
    private ListenBookPermissionDialog permissionDialog;
    // 书架上是否有该书
    public boolean bookInShelf;

    private AppCompatImageView backImg;

    private ConstraintLayout readRoot;
    private ImageView coverImg;
    private TextView bookNameView;
    private TextView chapterPlayingView;
    /**
     * The animation is kept in step with playState, and onSpeechEvent reads its waving flag so an
     * already running wave is not started again.
     */
    private WaveLineView waveLineView;

    private AppCompatImageView previousImg;
    private AppCompatImageView playImg;
    private AppCompatImageView nextImg;

    private AppCompatImageView bookShelfImg;
    private TextView bookShelfText;

    private AppCompatImageView timingImg;
    private TextView timingText;

    private AppCompatImageView speedImg;
    private TextView speedText;

    private AppCompatImageView chapterImg;
    private TextView chapterText;

    private ConstraintLayout toneRoot;
    private TextView toneText;

    private TextView closeText;

    /**
     * Tapping this area fetches another batch of recommendations through loadRecommendBooks.
     */
    private ConstraintLayout changeRoot;
    /**
     * The layout has three columns; reportVisibleBooks reads its span count to decide how many
     * leading items count as visible.
     */
    private GridLayoutManager gridManager;
    private RecyclerView changeList;
    /**
     * The adapter wraps recommendBooks when created and later receives loaded lists through
     * setRecommends; reportVisibleBooks reads its recommends list.
     */
    private BookDetailFragment.BookRecommendAdapter bookAdapter;

    /**
     * This overlay is made visible in onResume whenever the reading settings are in night mode,
     * and hidden otherwise.
     */
    private View maskView;

    /**
     * When the user drags the bar it writes SpeechStateHolder.progress; DataChangeBus
     * notifications redraw it from that same holder value.
     */
    private SpeechProgressBar progressBar;

    /**
     * Its scroll-stop callback triggers the visibility report for the recommendation grid.
     */
    private ObservableScrollView nestedScrollView;

    /**
     * The book id comes from the keyBookId extra and is 0 when that extra is absent; it is also
     * the key for the shelf lookup in onCreate.
     */
    private int bookId;
    // 当前播放的章节ID
    private int chapterId;
    // 书名
    private String bookName;
    /**
     * Holds the display name of the current voice, filled by applyTone and sent with the page show
     * event in onResume.
     */
    private String toneName;
    /**
     * Holds a readable multiplier such as 1.5 and is set by speedResult; it stays null when the
     * stored speed matches no known case.
     */
    private String speedLabel;
    private String currentSpeed;
    private String fromSource;
    /**
     * Assigned only in initPlayback when entering from ReadActivity; every other use checks it for
     * null first.
     */
    private SpeechSynthesizer synthesizer;
    /**
     * Voice config from the Intent, which may be null; showVipDialogIfNeeded then returns false
     * without opening any dialog.
     */
    private TtsConfigBean ttsConfig;
    /**
     * At most one sleep timer runs at a time: startCountdown cancels the previous timer before
     * creating a new one, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Shelf record for bookId; onCreate finishes the screen when it cannot be loaded, so code
     * after onCreate relies on it being set.
     */
    private BookShelfItem bookItem;

    /**
     * Comma-separated ids of books already returned by the recommendation API. It is seeded from
     * the shelf manager, grows with each response and is sent with every later request.
     */
    private String recommendIds;
    /**
     * True between onResume and onPause; the reward-ad close callbacks re-run onResume only while
     * it is set.
     */
    public boolean isRunning;
    // 推荐列表
    private List<Book> recommendBooks = new ArrayList<>();
    // 章节列表
    private List<ChapterInfo> chapterList = new ArrayList<>();
    // 当前章节排列顺序
    private boolean positiveOrder = true;
    // 经 onNewIntent 重新打开时不播放退出动画
    private boolean restartingFromIntent = false;
    // 已点击进入阅读
    private boolean openReadClicked = false;

    /**
     * Created on the first chapter event that needs payment and reused after that; it is shown
     * only while it is not already added.
     */
    private SpeechPayingDialog payingDialog;
    /**
     * Static DataChangeBus key of the newest instance, built from its hashCode. bindListeners
     * unregisters the previous key before storing a new one, so only the latest screen receives
     * progress updates.
     */
    public static String CALL_SPEECH_BAR = "";

    /** 打开会员充值页后置位，onResume 时主动刷新 VIP 信息。 */
    private boolean vipRefreshPending = false;
    /** 看视频购买完成后置位，onResume 时继续播放并关闭付费弹窗。 */
    private boolean buyVideoDone = false;
    /** 激励视频回调成功：onResume 时发 rewardSuccess 刷新。 */
    private boolean rewardGranted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // On API 26 a translucent or floating activity that asks for a fixed orientation fails to
        // start, so the orientation lock is cleared before super.onCreate.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentActivity()) {
            clearOrientationLock();
        }
        AppBasicInfo appConfig = AppConfigManager.getInstance().getAppBasicInfo();
        // FLAG_SECURE, which blocks screenshots and screen recording, is added when recordScreen
        // is 1 and positions mentions listen or all; the flag is set before setContentView.
        if (appConfig != null && appConfig.behaviorConf != null
                && appConfig.behaviorConf.recordScreen ==1 && !TextUtils.isEmpty(appConfig.behaviorConf.positions)
                && (appConfig.behaviorConf.positions.contains("listen") || appConfig.behaviorConf.positions.contains("all"))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech2);
        // Sets full screen with dark status icons and a hidden navigation bar, and uses
        // speech_top_view as the status-bar spacer so content starts below it.
        ImmersionBar.with(this)
                .reset()
                .fullScreen(true)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .statusBarView(R.id.speech_top_view)
                .init();
        // The extras must be read before the shelf lookup, because bookId comes from them.
        readIntentExtras();
        try {
            // If the lookup throws, bookItem stays null and the finish branch below runs.
            bookItem = BookShelfManager.getInstance().getBook(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 本地没有此书，退出当前界面
        if (bookItem == null) {
            // Returning here skips view setup, checkPluginLoad and EventBus registration.
            finish();
            return;
        }
        // Exceptions in setup are only printed, so the screen can stay open with some views not
        // bound.
        try {
            findViews();
            bindListeners();
            initRecyclerView();
            initPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the speech plugin is not ready yet, this starts a voice-package download in the
        // background.
        checkPluginLoad();
        // Registration comes last, after the views exist, because the subscriber methods write to
        // them.
        EventBus.getDefault().register(this);
    }

    /**
     * Missing int extras default to 0, and missing strings and config to null; the keyIsTmpBook
     * extra fills bookInShelf.
     */
    private void readIntentExtras() {
        bookId = getIntent().getIntExtra("keyBookId", 0);
        chapterId = getIntent().getIntExtra("keyChapterId", 0);
        bookName = getIntent().getStringExtra(KEY_BOOK_NAME);
        ttsConfig = (TtsConfigBean) getIntent().getSerializableExtra(KEY_TTS_CONFIG);
        fromSource = getIntent().getStringExtra(KEY_FROM);
        bookInShelf = getIntent().getBooleanExtra("keyIsTmpBook", false);
    }

    private void findViews() {
        nestedScrollView = findViewById(R.id.speech_nested_scroll_view);
        FrameLayout topView = findViewById(R.id.speech_top_view);
        backImg = findViewById(R.id.speech_back_img);
        readRoot = findViewById(R.id.speech_read_root);
        coverImg = findViewById(R.id.speech_cover_img);
        bookNameView = findViewById(R.id.speech_book_name_tv);
        chapterPlayingView = findViewById(R.id.speech_chapter_playing_tv);
        waveLineView = findViewById(R.id.speech_playing_animation);
        previousImg = findViewById(R.id.speech_previous_img);
        playImg = findViewById(R.id.speech_play_img);
        nextImg = findViewById(R.id.speech_next_img);
        bookShelfImg = findViewById(R.id.speech_book_shelf_img);
        bookShelfText = findViewById(R.id.speech_book_shelf_tv);
        timingImg = findViewById(R.id.speech_timing_img);
        timingText = findViewById(R.id.speech_timing_tv);
        speedImg = findViewById(R.id.speech_speed_img);
        speedText = findViewById(R.id.speech_speed_tv);
        chapterImg = findViewById(R.id.speech_chapter_img);
        chapterText = findViewById(R.id.speech_chapter_tv);
        toneRoot = findViewById(R.id.speech_tone_root);
        toneText = findViewById(R.id.speech_tone_tv);
        closeText = findViewById(R.id.speech_close_tv);
        changeRoot = findViewById(R.id.speech_change_root);
        changeList = findViewById(R.id.speech_change_list);
        maskView = findViewById(R.id.speech_mask);
        progressBar = findViewById(R.id.speech_progress_bar);
    }

    /**
     * Reads the platform's hidden Window styleable attributes for this activity and asks the
     * hidden ActivityInfo.isTranslucentOrFloating helper for the answer. Any reflection failure is
     * printed and the result is false.
     */
    @SuppressLint({"DiscouragedPrivateApi", "SoonBlockedPrivateApi"})
    private boolean isTranslucentActivity() {
        boolean result = false;
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            @SuppressLint("DiscouragedPrivateApi") Field field = clazz.getField("Window");
            int[] values = (int[]) field.get(null);
            TypedArray typedArray = obtainStyledAttributes(values);
            @SuppressLint("SoonBlockedPrivateApi") Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            Object r = method.invoke(null, typedArray);
            result = (boolean) r;
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses reflection to set the screenOrientation in this activity's private ActivityInfo to
     * unspecified, so the fixed manifest orientation no longer applies. It returns false if the
     * field cannot be reached, and the caller does not use the result.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    private boolean clearOrientationLock() {
        try {
            @SuppressLint("SoonBlockedPrivateApi") Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads the progress from SpeechStateHolder instead of receiving it, so however many
     * notifications arrive, the bar always shows the latest value.
     */
    private void refreshProgress() {
        progressBar.setProgress(SpeechStateHolder.getInstance().progress);
    }

    /**
     * The DataChangeBus payload is ignored. post queues the redraw on the bar's UI thread whatever
     * the calling thread, and the null check covers notifications that arrive before findViews.
     */
    private void onBarUpdate(Object data) {
        if (progressBar != null) progressBar.post(this::refreshProgress);
    }

    /**
     * Every clickable view shares onClick, which dispatches on the view id.
     */
    private void bindListeners() {
        backImg.setOnClickListener(this);
        readRoot.setOnClickListener(this);
        coverImg.setOnClickListener(this);
        bookNameView.setOnClickListener(this);
        previousImg.setOnClickListener(this);
        playImg.setOnClickListener(this);
        nextImg.setOnClickListener(this);
        bookShelfImg.setOnClickListener(this);
        bookShelfText.setOnClickListener(this);
        timingImg.setOnClickListener(this);
        timingText.setOnClickListener(this);
        speedImg.setOnClickListener(this);
        speedText.setOnClickListener(this);
        chapterImg.setOnClickListener(this);
        chapterText.setOnClickListener(this);
        toneRoot.setOnClickListener(this);
        closeText.setOnClickListener(this);
        changeRoot.setOnClickListener(this);
        // Visible recommendations are reported only when scrolling stops, not on each scroll step.
        nestedScrollView.setOnScrollStatusListener(new ObservableScrollView.ScrollStatusListener() {
            @Override
            public void onScrollStop() {
                reportVisibleBooks();
            }

            @Override
            public void onScrolling() {

            }
        });
        // A drag writes the position to SpeechStateHolder before posting progress_slide, so
        // refreshProgress and syncProgressBar read the same value the event carries.
        progressBar.setOnProgressChanged(position -> {
            SpeechStateHolder.getInstance().progress = position;

            HashMap<String, String> traceInfo = new HashMap<>();

            StatisticsManager.getInstance().track("12-54-23", "click", traceInfo);
            EventBus.getDefault().post(new SpeechControlEvent("progress_slide", 0, 0, 0, position));
        });
        // Order matters here: the old key is unregistered before CALL_SPEECH_BAR is overwritten,
        // because after that the previous registration could not be found by its key.
        if (!TextUtils.isEmpty(CALL_SPEECH_BAR)) DataChangeBus.getInstance().unregister(CALL_SPEECH_BAR);
        CALL_SPEECH_BAR = hashCode() + "";
        DataChangeBus.getInstance().register(CALL_SPEECH_BAR, this::onBarUpdate);
    }

    private void initRecyclerView() {
        // Three columns are used; the same span count drives the padding calculation below and
        // reportVisibleBooks.
        gridManager = new GridLayoutManager(this, 3);
        changeList.setLayoutManager(gridManager);
        changeList.setHasFixedSize(true);
        bookAdapter = new BookDetailFragment.BookRecommendAdapter(recommendBooks, new BookDetailFragment.RecommendItemCallback() {
            @Override
            public void addBiRec(int bookId, boolean isClick) {
                reportRecBook(bookId + "", isClick);
            }

            @Override
            public void onBookClick(int position, Book book) {
                // A null book gets an error toast and is neither reported nor opened.
                if (book == null) {
                    ToastUtil.showRes(SpeechActivity2.this, R.string.book_info_error, 0);
                    return;
                }
                reportRecBook(book.getId() + "", true);
                // The click is already reported above when this offline check runs; if the check
                // fails, only the toast is shown and nothing opens.
                if (SpeechStateHolder.getInstance().isChapterOffline(book.getId(), book.getId() + 1)) {
                    ToastUtil.show(SpeechActivity2.this, Util.getApp().getResources().getString(R.string.no_network_current), 0);
                    return;
                }
                // The detail screen takes its arguments as one query-style string holding the book
                // id and the trace, with the trace encoded by DensityUtil2.encode.
                String nextTrace = StatisticsManager.getInstance().buildTrace("", "12-54-1", book.getId() + "");
                Intent intent = new Intent(SpeechActivity2.this, BookDetailActivity.class);
                intent.putExtra(BookDetailActivity.KEY_URL_PARAMS,
                        BookDetailActivity.PARAM_BOOK_ID + "=" + book.getId() + "&" + BookDetailActivity.PARAM_TRACE + "=" + DensityUtil2.encode(nextTrace));
                startActivity(intent);
            }
        });
        // The side padding centres three 88dp cells separated by two 20dp gaps: screen width minus
        // 40dp minus three cells, halved for each side. For example, at 1080px width and 3x
        // density, 1080 − 120 − 792 = 168, giving 84px per side.
        int leftAndRightPadding = Util.Size.getScreenWidth()  - Util.Size.dp2px(40) - Util.Size.dp2px(88) * 3;
        changeList.addItemDecoration(new GridSpaceItemDecoration(3, Util.Size.dp2px(20), leftAndRightPadding / 2));
        changeList.setAdapter(bookAdapter);

    }

    /**
     * Handles two entry modes. From ReadActivity it starts a new session for this book; from
     * anywhere else it attaches to the session already running and only restores the UI. Both
     * modes then refresh the shared UI state.
     */
    private void initPlayback() {
        if ("ReadActivity".equals(fromSource)) {
            try {
                // Any synthesizer still held from an earlier session is released before
                // SpeechService.start launches a new one for this book.
                synthesizer = SpeechSynthesizer.getInstance();
                if (synthesizer != null) synthesizer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SpeechService.start(this, bookId, ttsConfig);
            EvveZaApplication.playState = "iflyPlaying";
            // openChapter is posted on the weak handler 300 ms after SpeechService.start instead
            // of right away.
            YYHandler.getInstance().weakHandler.postDelayed(() -> EventBus.getDefault().post(new SpeechControlEvent("openChapter", 0)), 300);

            // The chapters are copied into this activity's own list, and that same list object is
            // published in SpeechStateHolder so the other entry mode can pick it up by reference.
            chapterList.clear();
            chapterList.addAll(ReadConfig.getInstance().getChapterList());
            SpeechStateHolder.getInstance().chapterList = chapterList;

            BiEventReporter.report(this, bookItem.getBookId(), bookItem.getBookType(), 13, "show", "", bookItem.getSource());

            StatisticsManager.getInstance().track("12-24-1", "show", new HashMap<>());
        } else {
            // The icon and wave are set to match the global playState, but a blocked holder forces
            // the paused look even when playState says playing.
            if ("iflyPlaying".equals(EvveZaApplication.playState) && !SpeechStateHolder.getInstance().blocked) {
                try {
                    if (synthesizer != null) {
                        synthesizer.resume();
                        EventBus.getDefault().post(new SpeechResumeEvent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playImg.setImageResource(R.drawable.vector_speech_stop);
                waveLineView.startWave();
            } else {
                if (synthesizer != null) {
                    synthesizer.pause();
                }
                playImg.setImageResource(R.drawable.vector_speech_play);
                waveLineView.stopWave();
            }
            // Reuses the list object published by an earlier ReadActivity entry. It may be null,
            // and updateChapterRange and the chapter button both check for that.
            chapterList = SpeechStateHolder.getInstance().chapterList;
        }

        bookNameView.setText(bookName);
        // The chapter name from the service is used when present; otherwise the layout's default
        // text stays.
        if (!TextUtils.isEmpty(SpeechService.mCurrentChapterName)) {
            chapterPlayingView.setText(SpeechService.mCurrentChapterName);
        }
        ImageLoader.loadImage(coverImg, bookItem.getBookCover(), 2);
        bookShelfImg.setImageResource(bookInShelf ? R.drawable.vector_speech_bookshelf_in : R.drawable.vector_speech_bookshelf);
        bookShelfText.setText(bookInShelf ? R.string.on_the_shelf : R.string.add_book_shelf);

        // These calls must run in this order. updateChapterRange stores the first and last ids
        // that updatePrevNextIcons compares against, and resetTimingIfNotAllowed must clear the
        // end time before startCountdown reads it.
        applyTone();
        updateChapterRange();
        updatePrevNextIcons();
        AppSettingsCache.saveTtsBookId(bookId);
        AppSettingsCache.setSpeechRunning(true);
        checkNetworkHint();
        resetTimingIfNotAllowed();
        // Remaining time is the stored end time minus now. A cleared (0) or past end time gives
        // zero or less, which only resets the timer label; an end time 90,000 ms ahead starts a
        // 90-second countdown.
        startCountdown(AppSettingsCache.getTimingEndTime() - System.currentTimeMillis());
        applySpeed();
        loadRecommendBooks();
        syncProgressBar();
    }

    /**
     * Looks up the saved voice and reapplies it with init set to true, so the label is refreshed
     * without posting changeSet or sending tracking.
     */
    private void applyTone() {
        toneName = AppSettingsCache.getTtsToneName();
        int toneTag = AppSettingsCache.getTtsVoiceIndex();

        // When no name was saved, the name is derived from the saved index; an index outside 0 to
        // 7 falls to the default and gets the index-0 name.
        if (TextUtils.isEmpty(toneName)) {
            toneName = toneNameForIndex(toneTag);
        }

        // For the non-local engine, the saved voice name is mapped to a type from 0 to 3 and
        // stored; names not listed share type 0 with the first case.
        if (!SpeechStateHolder.getInstance().isLocalEngine()) {
            int type = 0;
            switch (AppSettingsCache.getTtsVoiceName()) {
                case "x2_mingge":
                default:
                    type = 0;
                    break;
                case "x2_qianxue2":
                    type = 1;
                    break;
                case "x2_xiaohou":
                    type = 2;
                    break;
                case "x2_xiaofang":
                    type = 3;
                    break;
            }
            AppSettingsCache.saveTtsBdVoiceName(type);
        }
        toneResult(toneName, toneTag, true);
    }

    /**
     * Maps a tone index to its localized name. The default branch shares case 0's string, so every
     * index, including negatives and values above 7, lands in some branch.
     */
    private String toneNameForIndex(int tag) {
        switch (tag) {
            case 0:
            default:
                return Util.Str.getSafeStr(R.string.tone_swordsman);
            case 1:
                return Util.Str.getSafeStr(R.string.tone_emotion_woman);
            case 2:
                return Util.Str.getSafeStr(R.string.tone_standard_man);
            case 3:
                return Util.Str.getSafeStr(R.string.tone_sweet_woman);
            case 4:
                return Util.Str.getSafeStr(R.string.tone_verstand_woman);
            case 5:
                return Util.Str.getSafeStr(R.string.tone_standard_woman);
            case 6:
                return Util.Str.getSafeStr(R.string.tone_soft_woman);
            case 7:
                return Util.Str.getSafeStr(R.string.tone_young_woman);
        }
    }

    /**
     * Shows previous or next as greyed out when chapterId equals the first or last id stored in
     * SpeechStateHolder, so a book with one chapter greys both. Only the icons change; the click
     * handlers run their own checks.
     */
    private void updatePrevNextIcons() {
        previousImg.setImageResource(SpeechStateHolder.getInstance().firstChapterId == chapterId
                ? R.drawable.vector_speech_previous_inoperable
                : R.drawable.vector_speech_previous);
        nextImg.setImageResource(SpeechStateHolder.getInstance().lastChapterId == chapterId
                ? R.drawable.vector_speech_next_inoperable
                : R.drawable.vector_speech_next);
    }

    /**
     * The first and last ids are taken from list positions, so they follow the stored list order;
     * a null or empty list leaves the previous ids as they were.
     */
    private void updateChapterRange() {
        if (chapterList != null && chapterList.size() > 0) {
            int size = chapterList.size();
            SpeechStateHolder.getInstance().firstChapterId = chapterList.get(0).getChapterID();
            SpeechStateHolder.getInstance().lastChapterId = chapterList.get(size - 1).getChapterID();
        }
    }

    /**
     * A maxProgress of 0 is treated as not known yet, and the bar is then left unchanged instead
     * of getting a zero maximum.
     */
    private void syncProgressBar() {
        if (SpeechStateHolder.getInstance().maxProgress != 0 && progressBar != null) {
            progressBar.setMax(SpeechStateHolder.getInstance().maxProgress);
            progressBar.setProgress(SpeechStateHolder.getInstance().progress);
        }
    }

    private void applySpeed() {
        currentSpeed = AppSettingsCache.getTtsSpeed();
        speedResult(currentSpeed, true);
    }


    /**
     * 不满足定时条件时，清除定时
     */
    private void resetTimingIfNotAllowed() {
        if (AdUtils.canUseTiming(this)) {
            return;
        }
        // When timing is not allowed, both the stored end time and the service's timingType are
        // reset to 0, so the next countdown computed from the end time only shows the plain timer
        // label.
        AppSettingsCache.setTimingEndTime(0L);
        SpeechService.timingType = 0;
    }

    @Override
    public List<ChapterInfo> getChapterList() {
        return chapterList;
    }

    @Override
    public boolean isPositiveOrder() {
        return positiveOrder;
    }

    /**
     * Each call flips the order instead of setting a value, so two calls bring back the original
     * order.
     */
    @Override
    public void setPositiveOrder() {
        positiveOrder = !positiveOrder;
    }

    /**
     * Returns false with a toast when the chapter is offline. Otherwise chapterId is updated
     * before gotoChapter is posted, so later icon checks already see the new id.
     */
    @Override
    public boolean gotoChapter(int cid) {
        if (SpeechStateHolder.getInstance().isChapterOffline(bookId, cid)) {
            ToastUtil.show(this, "无网络，请稍后重试！", 0);
            return false;
        }
        chapterId = cid;
        EventBus.getDefault().post(new SpeechControlEvent("gotoChapter", cid));
        return true;
    }

    /**
     * With superUnlock, the unlock is posted to the service together with chapterCount. Otherwise
     * the range starting at chapterId and covering chapterCount chapters is handed to
     * UnlockStateManager along with this screen's chapter list.
     */
    @Override
    public void saveSuperUnlockRange(int chapterId, int chapterCount, boolean superUnlock, boolean showAd) {
        if (superUnlock) {
            EventBus.getDefault().post(new SpeechControlEvent("superUnlock", chapterId, 0, chapterCount));
        } else {
            UnlockStateManager.getInstance().saveUnlockRange(chapterList, bookItem.getBookId(), chapterId, chapterCount, showAd);

        }
    }

    /**
     * Most buttons ignore repeat taps within one second through isFastDoubleClickOneSecond; play,
     * previous and next use a throttle keyed by view id instead.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.speech_back_img:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                StatisticsManager.getInstance().track("12-54-2", "click", new HashMap<>());
                finish();
                break;
            case R.id.speech_cover_img:
            case R.id.speech_book_name_tv:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                Intent intent = new Intent(SpeechActivity2.this, BookDetailActivity.class);
                String nextTrace = StatisticsManager.getInstance().buildTrace("", "12-54-1", bookId + "");
                intent.putExtra(BookDetailActivity.KEY_URL_PARAMS,
                        BookDetailActivity.PARAM_BOOK_ID + "=" + bookId + "&" + BookDetailActivity.PARAM_TRACE + "=" + DensityUtil2.encode(nextTrace));
                startActivity(intent);
                break;
            case R.id.speech_previous_img:
                if (ClickUtil.isFastDoubleClick(R.id.speech_previous_img)) {
                    return;
                }
                // Previous is refused with a toast when the chapter id one below the current one
                // is offline; there is no first-chapter check on this path, and onSpeechEvent
                // shows any no_pre_chapter state.
                if (SpeechStateHolder.getInstance().isChapterOffline(bookId,chapterId - 1)) {
                    ToastUtil.show(this, Util.getApp().getResources().getString(R.string.no_network_current), 0);
                    return;
                }
                resetTimingIfNotAllowed();
                EventBus.getDefault().post(new SpeechControlEvent("gotoPreChapter", 0));
                // The UI switches to playing right away, before any speaking state arrives from
                // the service.
                playImg.setImageResource(R.drawable.vector_speech_stop);
                EvveZaApplication.playState = "iflyPlaying";
                waveLineView.startWave();
                StatisticsManager.getInstance().track("12-54-5", "click", new HashMap<>());
                break;
            case R.id.speech_play_img:
                if (ClickUtil.isFastDoubleClick(R.id.speech_play_img)) {
                    return;
                }
                // Continues only when listening is permitted; otherwise showVipDialogIfNeeded has
                // already set the paused UI and may have opened the permission dialog.
                if (showVipDialogIfNeeded()) {
                    resetTimingIfNotAllowed();
                    // With a ready engine and no block, the click toggles based on the global
                    // playState; otherwise the UI is set to paused and openChapter is posted.
                    if (SpeechStateHolder.getInstance().isEngineReady() && !SpeechStateHolder.getInstance().blocked) {
                        if ("iflyPlaying".equals(EvveZaApplication.playState)) {
                            try {
                                // Takes the library singleton rather than the field, because the
                                // field can be null on this path.
                                SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
                                synthesizer.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            playImg.setImageResource(R.drawable.vector_speech_play);
                            EvveZaApplication.playState = "iflyPause";
                            waveLineView.stopWave();
                            EventBus.getDefault().post(new SpeechControlEvent("pause", 0));
                        } else {
                            try {
                                SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
                                synthesizer.resume();
                                EventBus.getDefault().post(new SpeechResumeEvent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            playImg.setImageResource(R.drawable.vector_speech_stop);
                            EvveZaApplication.playState = "iflyPlaying";
                            waveLineView.startWave();
                            EventBus.getDefault().post(new SpeechControlEvent("play", 0));
                        }
                    } else {
                        playImg.setImageResource(R.drawable.vector_speech_play);
                        waveLineView.stopWave();
                        EventBus.getDefault().post(new SpeechControlEvent("openChapter", 0));
                    }
                    StatisticsManager.getInstance().track("12-54-4", "click", new HashMap<>());
                }

                break;
            case R.id.speech_next_img:
                if (ClickUtil.isFastDoubleClick(R.id.speech_next_img)) {
                    return;
                }
                // Next is refused at the last chapter id, and this check runs before the offline
                // check.
                if (SpeechStateHolder.getInstance().lastChapterId == chapterId) {
                    ToastUtil.showRes(this, R.string.already_last_chapter, 0);
                    return;
                }
                if (SpeechStateHolder.getInstance().isChapterOffline(bookId,chapterId + 1)) {
                    ToastUtil.show(this, Util.getApp().getResources().getString(R.string.no_network_current), 0);
                    return;
                }
                resetTimingIfNotAllowed();
                EventBus.getDefault().post(new SpeechControlEvent("gotoNextChapter", 0));
                playImg.setImageResource(R.drawable.vector_speech_stop);
                EvveZaApplication.playState = "iflyPlaying";
                waveLineView.startWave();
                StatisticsManager.getInstance().track("12-54-6", "click", new HashMap<>());
                break;
            case R.id.speech_book_shelf_img:
            case R.id.speech_book_shelf_tv:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                // Once the book is on the shelf, a tap does nothing and sends no tracking.
                if (bookInShelf) {
                    return;
                }
                addToShelf();
                HashMap<String, String> traceInfo = new HashMap<>();
                traceInfo.put("bookId", bookId + "");
                StatisticsManager.getInstance().track("12-54-7", "click", StatisticsManager.getInstance().buildParams(bookId, "", traceInfo));
                break;
            case R.id.speech_timing_img:
            case R.id.speech_timing_tv:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                TimingDialogFragment timingDialogFragment = TimingDialogFragment.newInstance();
                timingDialogFragment.show(fragmentManager, "speech_timing_tag");
                StatisticsManager.getInstance().track("12-54-9", "click", new HashMap<>());
                break;
            case R.id.speech_speed_img:
            case R.id.speech_speed_tv:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                FragmentManager speedFragmentManager = getSupportFragmentManager();
                SpeedDialogFragment speedDialogFragment = SpeedDialogFragment.newInstance();
                speedDialogFragment.show(speedFragmentManager, "speech_speed_tag");
                StatisticsManager.getInstance().track("12-54-12", "click", new HashMap<>());
                break;
            case R.id.speech_chapter_tv:
            case R.id.speech_chapter_img:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                // The chapter dialog is not opened when there are no chapters; the null check also
                // covers a list taken from the session holder.
                if (chapterList == null || chapterList.size() == 0) {
                    ToastUtil.showRes(this, R.string.get_no_chapter_info, 0);
                    return;
                }
                FragmentManager chapterFragmentManager = getSupportFragmentManager();
                ChapterListDialogFragment chapterDialogFragment = ChapterListDialogFragment.newInstance(bookId, chapterId);
                chapterDialogFragment.show(chapterFragmentManager, "speech_chapter_tag");
                StatisticsManager.getInstance().track("12-54-18", "click", new HashMap<>());
                break;
            case R.id.speech_tone_root:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                FragmentManager toneManager = getSupportFragmentManager();
                SpeechToneDialogFragment speechToneDialog = SpeechToneDialogFragment.newInstance();
                speechToneDialog.show(toneManager, "speech_tone_tag");
                StatisticsManager.getInstance().track("12-54-15", "click", new HashMap<>());
                break;
            case R.id.speech_change_root:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                loadRecommendBooks();
                StatisticsManager.getInstance().track("12-54-21", "click", new HashMap<>());
                break;
            case R.id.speech_read_root:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                // openReadClicked is set before finishing, and saveListenProgress is posted before
                // OpenReadEvent.
                openReadClicked = true;
                StatisticsManager.getInstance().track("12-54-3", "click", new HashMap<>());
                resetTimingIfNotAllowed();
                EventBus.getDefault().post(new SpeechControlEvent("saveListenProgress", 0));
                EventBus.getDefault().post(new OpenReadEvent(bookId, "speech", bookItem.getFeeState() + ""));
                finish();
                break;
            case R.id.speech_close_tv:
                if (ClickUtil.isFastDoubleClickOneSecond()) {
                    return;
                }
                StatisticsManager.getInstance().track("12-54-8", "click", new HashMap<>());
                resetTimingIfNotAllowed();
                // Releases the synthesizer field if it is set, marks speech as not running and
                // stops SpeechService before closing; the sleep timer's onFinish runs the same
                // shutdown without closing the screen.
                if (synthesizer != null) {
                    synthesizer.release();
                }
                playImg.setImageResource(R.drawable.vector_speech_play);
                EvveZaApplication.playState = "iflyStop";
                AppSettingsCache.setSpeechRunning(false);
                Intent intent1 = new Intent(this, SpeechService.class);
                stopService(intent1);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void timingResult() {
        // timingType counts minutes, so 30 becomes 30 × 60 × 1000 = 1,800,000 ms; a type of 0
        // gives 0, which only resets the label.
        startCountdown(SpeechService.timingType * 60 * 1000L);
        HashMap<String, String> traceInfo = new HashMap<>();
        traceInfo.put("timing", SpeechService.timingType + "");
        StatisticsManager.getInstance().track("12-54-11", "click", StatisticsManager.getInstance().buildParams(0, "", traceInfo));
    }

    @Override
    public void speedResult(String speed, boolean init) {
        // Nothing is applied while the plugin is not ready; a download is started instead and the
        // screen keeps its old speed display.
        if (!SpeechStateHolder.getInstance().isPluginReady(this)) {
            checkPluginLoad();
            return;
        }
        // Each stored speed code maps to a label, a multiplier string and a second id saved with
        // saveTtsBfSpeed. For example, 70 gives the 1.5 label and id 8. A code not listed only
        // sets id 5 and leaves the text and speedLabel unchanged.
        int selectedID = 3;
        switch (speed) {
            case "90":
                speedText.setText(R.string.speech_speed_2);
                speedLabel = "2";
                selectedID = 10;
                break;
            case "70":
                speedText.setText(R.string.speech_speed_1_5);
                speedLabel = "1.5";
                selectedID = 8;
                break;
            case "50":
                speedText.setText(R.string.speech_speed_1);
                speedLabel = "1";
                selectedID = 5;
                break;
            case "150":
                speedText.setText(R.string.speech_speed_3);
                speedLabel = "3";
                selectedID = 15;
                break;
            case "125":
                speedText.setText(R.string.speech_speed_2_5);
                speedLabel = "2.5";
                selectedID = 12;
                break;
            case "37":
                speedText.setText(R.string.speech_speed_0_75);
                speedLabel = "0.75";
                selectedID = 3;
                break;
            case "25":
                speedText.setText(R.string.speech_speed_0_5);
                speedLabel = "0.5";
                selectedID = 2;
                break;
            default:
                selectedID = 5;
                break;
        }
        // init is true when restoring at startup; only a user choice saves both values, posts
        // changeSet 4, switches the UI to playing and sends tracking.
        if (!init) {
            AppSettingsCache.saveTtsBfSpeed(selectedID + "");
            AppSettingsCache.saveTtsSpeed(speed);
            EventBus.getDefault().post(new SpeechControlEvent("changeSet", 4));
            startBDSpeech();
            HashMap<String, String> traceInfo = new HashMap<>();
            traceInfo.put("speed", speedLabel);
            StatisticsManager.getInstance().track("12-54-14", "click", StatisticsManager.getInstance().buildParams(bookId, "", traceInfo));
        }
    }

    /**
     * Only switches the UI and the global playState to playing; no engine call is made here.
     */
    public void startBDSpeech() {
        playImg.setImageResource(R.drawable.vector_speech_stop);
        EvveZaApplication.playState = "iflyPlaying";
        waveLineView.startWave();
    }

    @Override
    public void toneResult(String tone, int tag, boolean init) {
        if (!SpeechStateHolder.getInstance().isPluginReady(this)) {
            checkPluginLoad();
            return;
        }
        // The index and the changed flag are written to SpeechStateHolder even when init is true,
        // so restoring at startup also marks the tone as changed.
        SpeechStateHolder.getInstance().setToneIndex(tag);
        SpeechStateHolder.getInstance().setToneChanged(true);

        AppSettingsCache.saveToneName(tone);
        toneText.setText(getResources().getString(R.string.ai_speech_tone, tone));
        // A user choice posts changeSet 1 and switches the UI to playing.
        if (!init) {
            EventBus.getDefault().post(new SpeechControlEvent("changeSet", 1));
            startBDSpeech();

            HashMap<String, String> traceInfo = new HashMap<>();
            traceInfo.put("tone", tone);
            StatisticsManager.getInstance().track("12-54-17", "click", StatisticsManager.getInstance().buildParams(bookId, "", traceInfo));
        }
    }

    /**
     * Notifies the service, posts the book as added to the shelf, and then closes the pay dialog
     * with dismissAllowingStateLoss, which does not throw if the state has already been saved.
     */
    @Override
    public void buySucceed(int bizType) {
        EventBus.getDefault().post(new SpeechControlEvent("buyBookSucceed", 0));
        EventBus.getDefault().post(new AddBookshelfEvent(bookItem.getBookId()));

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PAY_VIEW_DIALOG_TAG);
        if (fragment instanceof SpeechPayingDialog && fragment.isAdded()) {
            ((SpeechPayingDialog) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void chapterName(String name) {
        chapterPlayingView.setText(name);
    }

    /**
     * Processes results from flows that left this screen: VIP refresh, video purchase and reward.
     * Each flag is cleared before it is acted on, so a second onResume does not repeat the work.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // Books that were visible in the last pass are reported as shown again each time the
        // screen resumes.
        if (pendingBookIds != null && pendingBookIds.size() != 0) {
            RecommendTracker.of("3002").reportShow(pendingBookIds.toArray(new String[0]));
        }

        ReadSettingInfo settingInfo = ReadConfig.getInstance().getReadSettingInfo();
        if (settingInfo != null && settingInfo.isNight()) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }

        // 从充值页返回，主动刷新 VIP 信息
        if (vipRefreshPending) {
            vipRefreshPending = false;
            loadVipInfo();
        }

        // 看视频购买完成：继续播放并关闭付费弹窗
        if (buyVideoDone) {
            // After a finished video purchase, the state is set to playing, buyBookSucceed is
            // posted and the pay dialog is closed.
            EvveZaApplication.playState = "iflyPlaying";
            buyVideoDone = false;
            EventBus.getDefault().post(new SpeechControlEvent("buyBookSucceed", 0));
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PAY_VIEW_DIALOG_TAG);
            if (fragment instanceof SpeechPayingDialog && fragment.isAdded()) {
                ((SpeechPayingDialog) fragment).dismissAllowingStateLoss();
            }
        }

        // 激励视频回调成功：onResume 时发 rewardSuccess 刷新
        if (rewardGranted) {
            rewardGranted = false;
            EventBus.getDefault().post(new SpeechControlEvent("rewardSuccess", 0));
        }

        // Runs after the flags so a granted reward or VIP counts. If listening is still not
        // permitted, it sets playState to paused, so the check below skips the playing icons.
        showVipDialogIfNeeded();

        if (EvveZaApplication.playState.equals("iflyPlaying") && !SpeechStateHolder.getInstance().blocked) {
            playImg.setImageResource(R.drawable.vector_speech_stop);
            waveLineView.startWave();
        }

        // The page show event carries the current timing, speed label and tone name.
        HashMap<String, String> traceInfo = new HashMap<>();
        traceInfo.put("bookId", bookId + "");
        traceInfo.put("timing", SpeechService.timingType + "");
        traceInfo.put("speed", speedLabel);
        traceInfo.put("tone", toneName);
        StatisticsManager.getInstance().track("12-54-1", "show", StatisticsManager.getInstance().buildParams(bookId, "", traceInfo));
    }

    @Override
    public void onPause() {
        // Cleared here so reward callbacks that arrive while the screen is not resumed leave the
        // pending flags for the next real onResume.
        isRunning = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the sleep timer; without this, its onFinish could still stop the service after
        // the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * On API 26, requests from a translucent activity are dropped, to match the orientation lock
     * cleared in onCreate.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentActivity()) return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void startCountdown(long time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // A time of zero or less only resets the label and leaves no timer running.
        if (time <= 0) {
            if (timingText != null) {
                timingText.setText(R.string.timer);
            }
            return;
        }

        countDownTimer = new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (timingText != null) {
                    String timeText = Util.Time.millis2String(millisUntilFinished, "mm:ss");
                    // An mm:ss pattern has no hour field, so above 60 minutes a fixed 01: is put
                    // in front; with 65 minutes left and a minutes field of 05, the label reads
                    // 01:05:00.
                    if (millisUntilFinished > 60 * 60 * 1000L) {
                        timeText = "01:" + timeText;
                    }
                    timingText.setText(timeText);
                }
            }

            @Override
            public void onFinish() {
                // When the timer runs out, the same shutdown as the close button runs: release,
                // stop state, not running, stop the service; the screen itself stays open.
                if (synthesizer != null) {
                    synthesizer.release();
                }
                playImg.setImageResource(R.drawable.vector_speech_play);
                EvveZaApplication.playState = "iflyStop";
                AppSettingsCache.setSpeechRunning(false);
                Intent intent = new Intent(SpeechActivity2.this, SpeechService.class);
                stopService(intent);
            }
        }.start();
    }

    /**
     * Holds the ids reported in the previous pass. reportVisibleBooks copies pendingBookIds here
     * first, so only newly visible books are reported.
     */
    List<String> shownBookIds = new ArrayList<>();
    /**
     * Holds the ids counted as visible in the latest pass; onResume reports them again.
     */
    List<String> pendingBookIds = new ArrayList<>();
    /**
     * A reused scratch rectangle for getLocalVisibleRect, so no new object is created on each
     * scroll stop.
     */
    Rect visibleRect = new Rect();

    private void reportVisibleBooks() {
        if (bookAdapter == null || YYUtils.isEmptyOrNull(bookAdapter.recommends)) {
            return;
        }

        shownBookIds.clear();
        shownBookIds.addAll(pendingBookIds);
        pendingBookIds.clear();

        // The grid counts as on screen only when part of it is visible and that part ends within
        // the grid's own height.
        int height = changeList.getHeight();
        boolean hasVisibleArea = changeList.getLocalVisibleRect(visibleRect);
        if (hasVisibleArea && visibleRect.bottom <= height) {
            List<Book> books = bookAdapter.recommends;
            int spanCount = gridManager.getSpanCount();
            // Counts one row as visible, or two once the visible bottom lies below the grid's
            // middle. With height 600 and 3 spans, a bottom edge at 400 gives 6 books and one at
            // 250 gives 3.
            int step = visibleRect.bottom > height / 2 ? spanCount * 2 : spanCount;

            // Only the first rows are assumed visible; a shorter list is taken whole.
            int count = Math.min(books.size(), step);
            for (int i = 0; i < count; i++) {
                Book book = books.get(i);
                String bookId = book.getId() + "";
                pendingBookIds.add(bookId);
                // Books seen in the previous pass are kept in the pending list but are not
                // reported again.
                if (!shownBookIds.contains(bookId)) {
                    reportRecBook(bookId, false);
                    RecommendTracker.of("3002").reportShow(bookId + "");
                }
            }
        }
    }

    /**
     * 加载书籍推荐
     */
    private void loadRecommendBooks() {
        // Without a network connection, only a toast is shown and the current grid stays.
        if (!Util.Network.isConnected()) {
            ToastUtil.show(this, Util.getApp().getResources().getString(R.string.no_network_current), 0);
            return;
        }

        // Seeded once from the shelf manager; after that, the list that has grown is reused.
        if (TextUtils.isEmpty(recommendIds)) {
            recommendIds = BookShelfManager.getInstance().getRecommendIds();
        }
        int bid = bookId;
        // For book ids at or above 60000000, the configured recommend book id is sent instead,
        // unless that config value is 0.
        if (bid >= 60000000) {
            int recommendBookId = com.lrz.multi.MultiData.INSTANCE.get(RecommendConfig.class).getRecommendBookId();
            if (recommendBookId != 0) {
                bid = recommendBookId;
            }
        }
        // Recommend position 3002 is the same key used for every RecommendTracker report on this
        // screen.
        BookApi.instance().getBookRecommendList(SpeechActivity2.this, bid + "", "0", recommendIds, "3002", new ApiListener() {

            @Override
            public void onResponse(ApiResponse response) {
                // A non-zero response code leaves both the grid and recommendIds unchanged.
                if (null != response && response.getCode() != 0) {
                    return;
                }
                try {
                    Type type = new TypeToken<List<Book>>() {
                    }.getType();
                    // If parsing fails, the previous recommendBooks list is kept.
                    recommendBooks = (List<Book>) DensityUtil2.fromJson(response.getData(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each fetched id is appended, comma-separated, to recommendIds. Starting from an
                // empty string, books 5 and 9 give 5,9, and a later response with 12 gives 5,9,12.
                final List<Book> finalBooks = recommendBooks;
                if (finalBooks != null) {
                    for (int i = 0; i < finalBooks.size(); i++) {
                        if (!TextUtils.isEmpty(recommendIds)) {
                            recommendIds = recommendIds + ",";
                        }
                        recommendIds = recommendIds + finalBooks.get(i).getId();
                    }
                }
                // Rendering is moved onto the UI thread through YYHandler.
                YYHandler.getInstance().runOnUi(() -> renderBooks(finalBooks));
            }

            // Updates the adapter only if it is still the recommend adapter and a list arrived,
            // then runs the visibility report 500 ms later, after the data change was posted.
            private void renderBooks(List<Book> finalBooks) {
                RecyclerView.Adapter adapter = changeList.getAdapter();
                if (adapter instanceof BookDetailFragment.BookRecommendAdapter && finalBooks != null) {
                    BookDetailFragment.BookRecommendAdapter bookRecommendAdapter = (BookDetailFragment.BookRecommendAdapter) adapter;
                    bookRecommendAdapter.setRecommends(finalBooks);
                    bookRecommendAdapter.notifyDataSetChanged();
                }
                changeList.postDelayed(this::reportVisible, 500);
            }

            private void reportVisible() {
                reportVisibleBooks();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Every call sends a show or click event; only clicks are also passed to RecommendTracker.
     */
    private void reportRecBook(String bid, boolean isClick) {
        HashMap<String, String> traceInfo = new HashMap<>();
        traceInfo.put("bookId", bid);

        StatisticsManager.getInstance().track("12-54-22", isClick ? "click" : "show",
                StatisticsManager.getInstance().buildParams(bookId, "", traceInfo));
        if (!isClick) {
            return;
        }
        RecommendTracker.of("3002").reportClick(bid + "");
    }

    /**
     * 加入书架
     */
    private void addToShelf() {
        // Copies the shelf fields into a BookInfo and adds it with bookId + 1 as the second
        // argument. The UI switches to the on-shelf look right away, without waiting for the cloud
        // call.
        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(bookItem.getBookName());
        bookInfo.setSiteBookID(bookItem.getBookId());
        bookInfo.setImageUrl(bookItem.getBookCover());
        bookInfo.setCopyrightName(bookItem.getCopyrightName());
        bookInfo.setAuthor(bookItem.getAuthor());
        bookInfo.setSource(bookItem.getSource());
        BookShelfManager.getInstance().addBook(bookInfo, bookItem.getBookId() + 1, true, false, true);

        ToastUtil.show(SpeechActivity2.this, Util.Str.getSafeStr(R.string.already_add_book_shelf), 1);
        bookInShelf = true;
        bookShelfImg.setImageResource(R.drawable.vector_speech_bookshelf_in);
        bookShelfText.setText(R.string.on_the_shelf);

        // After the local add, the book is posted as added and sent to the cloud shelf with its
        // chapter index, offset and the current time; on code 0 the pending cloud entry is removed
        // from the cache.
        CloudyBookReportBean cloudyBookReportBean = new CloudyBookReportBean(bookItem);
        EventBus.getDefault().post(new AddBookshelfEvent(bookItem.getBookId()));
        CloudyBookShelfApi.instance().updateCloudyShelf(this, cloudyBookReportBean,
                bookItem.getBookId(), bookItem.getChapterIndex(), bookItem.getDisplayOffset(),
                Util.Time.millis2String(System.currentTimeMillis()), bookItem.getSource(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                AppSettingsCache.removeCloudyBook(cloudyBookReportBean.getBookId());
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Instead of refreshing in place, starts a new instance with the new extras and finishes this
     * one. restartingFromIntent is set first so finish skips the slide-down animation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            restartingFromIntent = true;
            int newBookId = intent.getIntExtra("keyBookId", 0);
            int newChapterId = intent.getIntExtra("keyChapterId", 0);
            String newBookName = intent.getStringExtra(KEY_BOOK_NAME);
            TtsConfigBean newTtsConfig = (TtsConfigBean) intent.getSerializableExtra(KEY_TTS_CONFIG);
            String newFromSource = intent.getStringExtra(KEY_FROM);
            boolean newBookInShelf = intent.getBooleanExtra("keyIsTmpBook", false);

            Intent speechIntent = new Intent(this, SpeechActivity2.class);
            speechIntent.putExtra("keyBookId", newBookId);
            speechIntent.putExtra("keyChapterId", newChapterId);
            speechIntent.putExtra(KEY_BOOK_NAME, newBookName);
            speechIntent.putExtra(KEY_TTS_CONFIG, newTtsConfig);
            speechIntent.putExtra("keyIsTmpBook", newBookInShelf);
            speechIntent.putExtra(KEY_FROM, newFromSource);
            startActivity(speechIntent);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With REORDER_TO_FRONT, an existing instance is brought forward and receives onNewIntent,
     * which replaces it; otherwise a new instance is created. isInShelf travels as the
     * keyIsTmpBook extra.
     */
    public static void start(Context context, int bookId, int chapterId, String bookName, String from,
            boolean isInShelf, TtsConfigBean ttsConfigBean) {
        Intent intent = new Intent(context, SpeechActivity2.class);
        intent.putExtra("keyBookId", bookId);
        intent.putExtra("keyChapterId", chapterId);
        intent.putExtra(KEY_BOOK_NAME, bookName);
        intent.putExtra(KEY_TTS_CONFIG, ttsConfigBean);
        intent.putExtra("keyIsTmpBook", isInShelf);
        intent.putExtra(KEY_FROM, from);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Does nothing when the plugin is ready or when called again within the throttle window for
     * key 1.
     */
    private void checkPluginLoad() {
        if (SpeechStateHolder.getInstance().isPluginReady(this)) return;
        if (ClickUtil.isFastDoubleClick(1)) return;

        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                // Uses the voice package URL from the app config when present, otherwise the
                // holder's default.
                String voicePkgDlUrl = null;
                AppBasicInfo basicInfo = AppConfigManager.getInstance().getAppBasicInfo();
                if (basicInfo != null && !TextUtils.isEmpty(basicInfo.voicePkgDlUrl)) {
                    voicePkgDlUrl = AppConfigManager.getInstance().getAppBasicInfo().voicePkgDlUrl;
                } else {
                    voicePkgDlUrl = SpeechStateHolder.getInstance().getDefaultVoicePkgUrl() ;
                }
                // downloadBdTtsGzip returns a result on this background thread and reports
                // completion through the callback. A returned code of 0 is tracked as result 2 and
                // shows the load-error toast on the UI thread.
                if (ChapterApi.instance().downloadBdTtsGzip(SpeechActivity2.this, voicePkgDlUrl, (url, gzipPath) -> {
                            onDownloadResult(url, gzipPath);
                        }
                ).code == 0) {
                    HashMap<String, String> traceInfo = new HashMap<String, String>() {{
                        put("result", "2");
                    }};
                    StatisticsManager.getInstance().track("12-32-1", "show", StatisticsManager.getInstance().buildParams(0, "", traceInfo));
                    YYHandler.getInstance().runOnUi(() -> showLoadError());
                }
            }

            private void showLoadError() {
                ToastUtil.showRes(SpeechActivity2.this, R.string.plugin_load_error_and_retry, 0);
            }

            // Marks the plugin as downloaded in SpeechStateHolder first; the result-1 report is
            // skipped if it repeats within the throttle window for key 2.
            private void onDownloadResult(String soPath, String dexPath) {
                SpeechStateHolder.getInstance().onPluginDownloaded();
                HashMap<String, String> traceInfo = new HashMap<String, String>() {{
                    put("result", "1");
                }};
                if (ClickUtil.isFastDoubleClick(2)) return;
                StatisticsManager.getInstance().track("12-32-1", "show", StatisticsManager.getInstance().buildParams(0, "", traceInfo));
            }
        });
    }

    /**
     * Returns true only when listening is permitted, and closes any open permission dialog. Every
     * other path returns false: with a null config nothing is shown; otherwise the UI is paused
     * and the dialog is opened unless it or the pay dialog is already up.
     */
    private boolean showVipDialogIfNeeded() {
        if (AdUtils.hasListenPermission(this)) {
            if (permissionDialog != null) permissionDialog.dismiss();
            return true;
        }
        String vipJumpUrl = ActionUrl.URL_AD_VIP;
        // A configured VIP URL without http gets a fixed host in front, then trace=tts and book_id
        // are appended after ? or &. For example, /vip becomes …/vip?trace=tts&book_id=123, and
        // /vip?a=1 becomes …/vip?a=1&trace=tts&book_id=123.
        if (ttsConfig != null && ttsConfig.getVipJumpUrl() != null && ttsConfig.getVipJumpUrl().length() > 0) {
            String url = ttsConfig.getVipJumpUrl().contains("http") ?
                    ttsConfig.getVipJumpUrl() : "https://h5.example" + ttsConfig.getVipJumpUrl();
            if (url.contains("?")) {
                url += "&trace=tts" + "&book_id=" + bookItem.getBookId();
            } else {
                url += "?trace=tts" + "&book_id=" + bookItem.getBookId();
            }
            vipJumpUrl = url;
        }

        if (ttsConfig == null) {
            return false;
        }
        
        // Pausing happens before the duplicate-dialog check, so a call made while the dialog is
        // already up still forces the paused state.
        playImg.setImageResource(R.drawable.vector_speech_play);
        EvveZaApplication.playState = "iflyPause";
        waveLineView.stopWave();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PAY_VIEW_DIALOG_TAG);
        boolean isPaying = fragment instanceof SpeechPayingDialog && fragment.isAdded();
        // No second dialog is opened while one is showing or the pay dialog is added; the
        // pay-dialog part applies only once a permission dialog exists.
        if (permissionDialog != null && (permissionDialog.isShowing() || isPaying)) {
            return false;
        }

        String finalVipJumpUrl = vipJumpUrl;
        permissionDialog = ListenBookPermissionDialog.showDialog(this,
                bookItem, ttsConfig.getUnlockMinute(), System.currentTimeMillis(), new ListenBookPermissionDialog.Listener() {

            @Override
            public void clickOpenVipButton() {
                // Set so that returning from the recharge page refreshes the VIP info in onResume.
                vipRefreshPending = true;
                ChapterApi.instance().startRechargeWebView(SpeechActivity2.this, 1, "", finalVipJumpUrl, SpeechActivity2.this, "12-15-13");
            }

            @Override
            public void clickRewardVideo(ListenBookPermissionDialog getListenBookPermissionDlg) {
                String mTraceInfo = AdUtils.getTraceInfo(SpeechActivity2.this, bookItem.getBookId(), bookItem.getChapterIndex());

                RewardHandle rewardHandle = new RewardHandle(22,
                        bookItem.getBookId(),
                        bookItem.getChapterIndex(), mTraceInfo);
                rewardHandle.setListener(new AdEventListener() {
                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onAdClose(boolean isReward, boolean isFeedAd) {
                        // After the default handling, a rewarded close re-runs onResume only while
                        // the screen is resumed; otherwise the next real onResume processes
                        // rewardGranted.
                        AdEventListener.super.onAdClose(isReward, isFeedAd);
                        if (!isRunning) {
                            return;
                        }
                        if (isReward) {
                            onResume();
                        }
                    }

                    @Override
                    public void onReward(Context context, AdRequest2 extra) {
                        if (ttsConfig != null && bookItem != null) {
                            try {
                                // The reward permits listening until now plus unlockMinute
                                // minutes; 30 minutes adds 1,800,000 ms. rewardGranted makes
                                // onResume post rewardSuccess.
                                AppSettingsCache.saveTtsVideoViewTime(System.currentTimeMillis() + (ttsConfig.getUnlockMinute()  * 60 * 1000L));
                                permissionDialog.dismiss();
                                AppSettingsCache.incrementTtsRewardVideoCount();

                                rewardGranted = true;
                                BiEventReporter.report(SpeechActivity2.this,
                                        bookItem.getBookId(),
                                        bookItem.getBookType(),
                                        15,
                                        "show",
                                        ttsConfig.getUnlockMinute() + "", bookItem.getSource());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                rewardHandle.show(SpeechActivity2.this);
            }

            @Override
            public void onClose() {

            }
        });
        return false;
    }

    /**
     * Opens the same permission dialog as showVipDialogIfNeeded, triggered by an event. unlockMin
     * falls back to 30 when the config is null or gives 0 or less, and the dialog gets the event's
     * time instead of now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechGetPermissionEvent(SpeechRequestPermissionEvent event) {
        if (event.getAction().equals("requestPermission")) {
            String vipJumpUrl = ActionUrl.URL_AD_VIP;
            int unlockMin = 30;
            if (ttsConfig != null) {
                if (ttsConfig.getUnlockMinute() > 0) {
                    unlockMin = ttsConfig.getUnlockMinute();
                }

                if (ttsConfig.getVipJumpUrl() != null && ttsConfig.getVipJumpUrl().length() > 0) {
                    String url = ttsConfig.getVipJumpUrl().contains("http") ?
                            ttsConfig.getVipJumpUrl() : "https://h5.example" + ttsConfig.getVipJumpUrl();
                    if (url.contains("?")) {
                        url += "&trace=tts" + "&book_id=" + bookItem.getBookId();
                    } else {
                        url += "?trace=tts" + "&book_id=" + bookItem.getBookId();
                    }
                    vipJumpUrl = url;
                }
            }
            
            playImg.setImageResource(R.drawable.vector_speech_play);
            EvveZaApplication.playState = "iflyPause";
            waveLineView.stopWave();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PAY_VIEW_DIALOG_TAG);
            boolean isPaying = fragment instanceof SpeechPayingDialog && fragment.isAdded();
            if (permissionDialog != null && (permissionDialog.isShowing() || isPaying)) {
                return;
            }

            String finalVipJumpUrl = vipJumpUrl;
            int finalUnlockMin = unlockMin;
            permissionDialog = ListenBookPermissionDialog.showDialog(this,
                    bookItem, unlockMin, event.getTime(), new ListenBookPermissionDialog.Listener() {

                        @Override
                        public void clickOpenVipButton() {
                            ChapterApi.instance().startRechargeWebView(SpeechActivity2.this, 1, "", finalVipJumpUrl, SpeechActivity2.this, "12-15-13");
                            // On this path the flag is set after the recharge page has been
                            // started.
                            vipRefreshPending = true;
                        }

                        @Override
                        public void clickRewardVideo(ListenBookPermissionDialog getListenBookPermissionDlg) {
                            String mTraceInfo = AdUtils.getTraceInfo(SpeechActivity2.this, bookItem.getBookId(), bookItem.getChapterIndex());

                            RewardHandle rewardHandle = new RewardHandle(22,
                                    bookItem.getBookId(),
                                    bookItem.getChapterIndex(), mTraceInfo);
                            rewardHandle.setListener(new AdEventListener() {
                                @Override
                                public void onError(int code, String msg) {

                                }

                                @Override
                                public void onAdClose(boolean isReward, boolean isFeedAd) {
                                    AdEventListener.super.onAdClose(isReward, isFeedAd);
                                    if (!isRunning) {
                                        return;
                                    }
                                    if (isReward) onResume();
                                }

                                @Override
                                public void onReward(Context context, AdRequest2 extra) {
                                    if (ttsConfig != null && bookItem != null) {
                                        try {
                                            // Uses the resolved finalUnlockMin, so the 30-minute
                                            // fallback also applies to the reward window.
                                            AppSettingsCache.saveTtsVideoViewTime(System.currentTimeMillis() + (finalUnlockMin * 60 * 1000L));
                                            permissionDialog.dismiss();
                                            AppSettingsCache.incrementTtsRewardVideoCount();

                                            rewardGranted = true;
                                            BiEventReporter.report(SpeechActivity2.this,
                                                    bookItem.getBookId(),
                                                    bookItem.getBookType(),
                                                    15,
                                                    "show",
                                                    ttsConfig.getUnlockMinute() + "", bookItem.getSource());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            rewardHandle.show(SpeechActivity2.this);
                        }

                        @Override
                        public void onClose() {

                        }
                    });
        }
    }

    /**
     * Being offline matters only for the online engine; the mobile-data hint is shown whenever the
     * connection is mobile.
     */
    private void checkNetworkHint() {
        if (!Util.Network.isConnected() && !SpeechStateHolder.getInstance().isLocalEngine()) {
            ToastUtil.showRes(this, R.string.no_network_current, 0);
            return;
        }

        if (Util.Network.isMobile()) {
            ToastUtil.showRes(this, R.string.online_speech_consume_mobile_internet, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(SpeechStateEvent event) {
        // The handler is wrapped so that a null state or any view error is only printed.
        try {
            String eventType = event.getState();
            if (eventType.equals("notification_click_play")) {
                // notification_click_play syncs the icon to playState, and an interrupted holder
                // forces the paused look.
                if ("iflyPlaying".equals(EvveZaApplication.playState) && !SpeechStateHolder.getInstance().interrupted) {
                    playImg.setImageResource(R.drawable.vector_speech_stop);
                    waveLineView.startWave();
                } else {
                    playImg.setImageResource(R.drawable.vector_speech_play);
                    waveLineView.stopWave();
                }
            } else if (eventType.equals("close_speech")) {
                finish();
            } else if (eventType.equals("no_pre_chapter")) {
                ToastUtil.showRes(this, R.string.already_first_chapter, 0);
            } else if (eventType.equals("no_next_chapter")) {
                ToastUtil.showRes(this, R.string.already_newest_chapter, 0);
            }else if (eventType.equals("onSpeakBegin")) {
                // onSpeakBegin starts the wave only if it is not already waving, so repeated
                // events do not restart it.
                if (EvveZaApplication.playState.equals("iflyPlaying") && !waveLineView.waving && !SpeechStateHolder.getInstance().interrupted) {
                    playImg.setImageResource(R.drawable.vector_speech_stop);
                    waveLineView.startWave();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechTxtChapter(SpeechTxtChapterEvent event) {
        try {
            // While listening is not permitted, chapter updates are ignored completely, so
            // chapterId and the chapter name stay unchanged.
            if (showVipDialogIfNeeded()) {
                ChapterPayInfoHolder infoHolder = event.getPayInfoHolder();
                if (infoHolder == null) return;
                // The pay dialog opens only when no permission dialog is visible and the chapter
                // has pay or unlock info; the progress bar is then held at the current position.
                if (permissionDialog == null || !permissionDialog.isShowing()) {
                    if (payingDialog == null) {
                        payingDialog = new SpeechPayingDialog();
                    }
                    if (!payingDialog.isAdded() && (infoHolder.getPayInfo() != null || infoHolder.unlockInfo != null)) {
                        payingDialog.setChapterData(bookItem.getBookId(), infoHolder, chapterList);
                        payingDialog.show(getSupportFragmentManager(), PAY_VIEW_DIALOG_TAG);
                        if (progressBar != null)
                            progressBar.holdProgress(SpeechStateHolder.getInstance().progress);
                    }

                    // saveChapterId is posted whenever no permission dialog is visible, whether or
                    // not the pay dialog opened.
                    EventBus.getDefault().post(new SpeechControlEvent("saveChapterId", infoHolder.getChapterId()));
                }
                chapterId = infoHolder.getChapterId();
                String chapterName = infoHolder.getChapterName();
                SpeechService.mCurrentChapterName = chapterName;
                chapterPlayingView.setText(chapterName);
                updatePrevNextIcons();
                // The playing icons are set first and then overridden to paused when the chapter
                // needs payment or unlocking.
                if (EvveZaApplication.playState.equals("iflyPlaying")) {
                    playImg.setImageResource(R.drawable.vector_speech_stop);
                    waveLineView.startWave();
                }

                if (infoHolder.getPayInfo() != null || infoHolder.unlockInfo != null) {
                    playImg.setImageResource(R.drawable.vector_speech_play);
                    waveLineView.stopWave();
                }
                syncProgressBar();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buyVideoCompleted() {
        // Only sets the flag and posts the shelf event; resuming playback and closing the pay
        // dialog are left to onResume.
        buyVideoDone = true;
        EventBus.getDefault().post(new AddBookshelfEvent(bookItem.getBookId()));
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path comes through here, including the restart from onNewIntent, which is the
        // one case that skips the animation.
        if (!restartingFromIntent) {
            overridePendingTransition(0, R.anim.anim_activity_out_to_down);
        }
    }

    @NonNull
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null && config.fontScale != 1) {
                config.fontScale = 1;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * 拉取最新 VIP 信息，已是 VIP 时关闭权限弹窗。
     */
    private void loadVipInfo() {
        // The fetched VipInfo only has to parse; whether the dialog closes depends on
        // AppSettingsCache.isVipValid, not on the parsed fields. A non-zero code or a parse
        // failure does nothing.
        UserApi.instance().getUserVipInfo(this, bookItem.getBookId(), (code, data) -> {
            if (code != 0) return;
            try {
                Type type = new TypeToken<VipInfo>() {}.getType();
                VipInfo vipInfo = (VipInfo) DensityUtil2.fromJson(data, type);
                if (vipInfo == null) return;
                // 如果本地标记已是 VIP，关闭可能显示的权限弹窗
                if (AppSettingsCache.isVipValid()) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
