package com.evveza.adreader.service.speech;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.event.SpeechRequestPermissionEvent;
import com.evveza.adreader.service.event.SpeechResumeEvent;
import com.evveza.adreader.service.event.SpeechStateEvent;
import com.evveza.adreader.service.event.SpeechTxtChapterEvent;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;
import com.evveza.adreader.ui.read.readPage.unlock.state.UnlockStateManager;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.helper.SpeechStateHolder;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.module.event.SpeechControlEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a book aloud through the TTS engine ({@link SpeechSynthesizer}), chapter after chapter,
 * driven by the listen screen's {@link SpeechControlEvent}s (openChapter, play, pause,
 * gotoPreChapter, gotoNextChapter, gotoChapter, progress_slide, changeSet, buyBookSucceed,
 * rewardSuccess, superUnlock, saveListenProgress, saveChapterId). Each chapter is spoken
 * paragraph by paragraph; the position within the chapter goes to {@link SpeechStateHolder}.
 * A chapter change is posted as a {@link SpeechTxtChapterEvent} (a locked chapter carries its
 * pay info and is not spoken); without listen permission a {@link SpeechRequestPermissionEvent}
 * is posted and speaking waits.
 */
public class SpeechService extends Service implements SpeechSynthesizerListener {
    public static final String KEY_BOOK_ID = "keyBookId";
    public static final String KEY_TTS_CONFIG = "keyTtsConfig";

    /** The name of the chapter being read aloud. */
    public static String mCurrentChapterName = "";
    /** The sleep timer in minutes (0: off). */
    public static int timingType;

    private final IBinder binder = new Binder();
    private SpeechSynthesizer synthesizer;
    private BookShelfItem book;
    private ChapterPayInfoHolder chapter;
    private final List<String> paragraphs = new ArrayList<>();
    private final List<Integer> paragraphStarts = new ArrayList<>();
    private int paragraphIndex;
    private int spokenInParagraph;
    private int pendingChapterId;
    private boolean playing;
    private boolean loading;

    public static void start(Context context, int bookId, TtsConfigBean ttsConfig) {
        Intent intent = new Intent(context, SpeechService.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_TTS_CONFIG, ttsConfig);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int bookId = intent != null ? intent.getIntExtra(KEY_BOOK_ID, 0) : 0;
        if (bookId > 0 && (book == null || book.getBookId() != bookId)) {
            book = findBook(bookId);
            chapter = null;
            stopSpeaking();
        }
        if (synthesizer == null) {
            synthesizer = SpeechSynthesizer.getInstance();
            synthesizer.setSpeechSynthesizerListener(this);
        }
        return START_NOT_STICKY;
    }

    private static BookShelfItem findBook(int bookId) {
        BookShelfItem reading = ReadConfig.getInstance().getBook();
        if (reading != null && reading.getBookId() == bookId) {
            return reading;
        }
        BookShelfItem item = BookShelfManager.getInstance().getBook(bookId);
        if (item == null) {
            item = new BookShelfItem();
            item.setBookId(bookId);
            item.setChapterIndex(bookId + 1);
        }
        return item;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        saveListenProgress();
        if (synthesizer != null) {
            synthesizer.release();
            synthesizer = null;
        }
        EvveZaApplication.playState = "iflyStop";
        AppSettingsCache.setSpeechRunning(false);
        super.onDestroy();
    }

    // region commands

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControl(SpeechControlEvent event) {
        if (book == null) {
            return;
        }
        switch (event.getAction()) {
            case "openChapter":
                int listen = book.getListenChapterIndex() > book.getBookId() ? book.getListenChapterIndex()
                        : book.getChapterIndex();
                openChapter(event.getValue() > 0 ? event.getValue() : listen, true);
                break;
            case "gotoChapter":
                openChapter(event.getValue(), true);
                break;
            case "gotoPreChapter":
                if (chapter == null || chapter.getPrevChapterId() <= 0) {
                    EventBus.getDefault().post(new SpeechStateEvent("no_pre_chapter"));
                } else {
                    openChapter(chapter.getPrevChapterId(), true);
                }
                break;
            case "gotoNextChapter":
                goNextChapter();
                break;
            case "play":
                play();
                break;
            case "pause":
                playing = false;
                EvveZaApplication.playState = "iflyPause";
                if (synthesizer != null) {
                    synthesizer.pause();
                }
                break;
            case "progress_slide":
                seek(event.getPosition());
                break;
            case "changeSet":
                // A new speed or voice applies from the paragraph being spoken.
                if (playing) {
                    speakFrom(paragraphIndex);
                }
                break;
            case "rewardSuccess":
                SpeechStateHolder.getInstance().blocked = false;
                if (chapter != null) {
                    // The listen screen skipped the chapter while it had no permission.
                    EventBus.getDefault().post(new SpeechTxtChapterEvent(chapter));
                }
                play();
                break;
            case "buyBookSucceed":
                openChapter(pendingChapterId > 0 ? pendingChapterId : currentChapterId(), true);
                break;
            case "superUnlock":
                UnlockStateManager.getInstance().saveUnlockRange(ReadConfig.getInstance().getChapterList(),
                        book.getBookId(), event.getValue(), event.getValue3(), true);
                openChapter(event.getValue(), true);
                break;
            case "saveChapterId":
                pendingChapterId = event.getValue();
                break;
            case "saveListenProgress":
                saveListenProgress();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeSpeech(SpeechResumeEvent event) {
        play();
    }

    // endregion

    // region chapters

    private int currentChapterId() {
        return chapter != null ? chapter.getChapterId() : book.getChapterIndex();
    }

    private void goNextChapter() {
        int next = chapter != null ? chapter.getNextChapterId() : 0;
        if (next <= 0 && chapter != null) {
            ChapterInfo info = ReadConfig.getInstance().findChapter(chapter.getChapterId());
            next = info != null ? info.getNextChapterId() : 0;
        }
        if (next <= 0) {
            playing = false;
            EventBus.getDefault().post(new SpeechStateEvent("no_next_chapter"));
            return;
        }
        openChapter(next, true);
    }

    /** Loads the chapter (downloading it when needed) and, when it can be read, speaks it. */
    private void openChapter(int chapterId, boolean speak) {
        if (chapterId <= book.getBookId() || loading) {
            return;
        }
        stopSpeaking();
        loading = true;
        int bookId = book.getBookId();
        Context context = getApplicationContext();
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                ChapterPayInfoHolder holder = new ChapterPayInfoHolder();
                boolean ok = holder.load(context, bookId, chapterId, null, AppSettingsCache.getSuperUnlockCfg(), null)
                        || ChapterApi.instance().downloadChapter(context, bookId, "", chapterId, false, true)
                        && holder.load(context, bookId, chapterId, null, AppSettingsCache.getSuperUnlockCfg(), null);
                YYHandler.getInstance().runOnUi(() -> {
                    if (ok) {
                        onChapter(holder, speak);
                    } else {
                        requestPayInfo(chapterId);
                    }
                });
            }
        });
    }

    /** The chapter is locked (or unreachable): its pay info (action 0) goes to the listen screen. */
    private void requestPayInfo(int chapterId) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(book.getBookId()));
        params.put("chapterId", String.valueOf(chapterId));
        ApiEngine.postFormASync(this, ActionUrl.getUrl(this, 0, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                JsonObject data = response.getCode() == 0
                        ? Util.Gson.fromJson(Util.Gson.toJson(response.getData()), JsonObject.class) : null;
                JsonElement payInfo = data == null ? null : data.get("payInfo");
                ChapterPayInfoHolder holder = new ChapterPayInfoHolder();
                if (payInfo != null && payInfo.isJsonObject() && holder.load(getApplicationContext(), book.getBookId(),
                        chapterId, Util.Gson.fromJson(payInfo.toString(), DLChapterPayInfo.class),
                        AppSettingsCache.getSuperUnlockCfg(), null)) {
                    onChapter(holder, false);
                } else {
                    loading = false;
                    playing = false;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                loading = false;
                playing = false;
            }
        }, null, true);
    }

    private void onChapter(ChapterPayInfoHolder holder, boolean speak) {
        loading = false;
        chapter = holder;
        mCurrentChapterName = holder.getChapterName();
        book.setListenChapterIndex(holder.getChapterId());
        paragraphs.clear();
        paragraphStarts.clear();
        int offset = 0;
        for (String p : holder.getContent().split("\n")) {
            if (!p.trim().isEmpty()) {
                paragraphs.add(p);
                paragraphStarts.add(offset);
            }
            offset += p.length() + 1;
        }
        SpeechStateHolder state = SpeechStateHolder.getInstance();
        state.progress = 0;
        state.maxProgress = holder.getContent().length();
        EventBus.getDefault().post(new SpeechTxtChapterEvent(holder));
        boolean locked = holder.getPayInfo() != null || holder.unlockInfo != null;
        if (speak && !locked) {
            paragraphIndex = 0;
            playing = true;
            play();
        } else {
            playing = false;
        }
    }

    // endregion

    // region speaking

    private void play() {
        if (chapter == null) {
            openChapter(currentChapterId(), true);
            return;
        }
        if (!AdUtils.hasListenPermission(this)) {
            playing = false;
            SpeechStateHolder.getInstance().blocked = true;
            EventBus.getDefault().post(new SpeechRequestPermissionEvent("requestPermission"));
            return;
        }
        playing = true;
        EvveZaApplication.playState = "iflyPlaying";
        AppSettingsCache.setSpeechRunning(true);
        speakFrom(paragraphIndex);
    }

    private void speakFrom(int index) {
        if (synthesizer == null || paragraphs.isEmpty()) {
            return;
        }
        synthesizer.stop();
        paragraphIndex = Math.max(0, Math.min(index, paragraphs.size() - 1));
        spokenInParagraph = 0;
        for (int i = paragraphIndex; i < paragraphs.size(); i++) {
            synthesizer.speak(paragraphs.get(i), String.valueOf(i));
        }
    }

    private void seek(int position) {
        int index = 0;
        for (int i = 0; i < paragraphStarts.size(); i++) {
            if (paragraphStarts.get(i) <= position) {
                index = i;
            }
        }
        SpeechStateHolder.getInstance().progress = position;
        if (playing) {
            speakFrom(index);
        } else {
            paragraphIndex = index;
        }
    }

    private void stopSpeaking() {
        if (synthesizer != null) {
            synthesizer.stop();
        }
    }

    private void saveListenProgress() {
        if (book == null || chapter == null) {
            return;
        }
        book.setListenChapterIndex(chapter.getChapterId());
        book.setListenOffset(SpeechStateHolder.getInstance().progress);
        book.setOffsetType(2);
        if (BookShelfManager.getInstance().isOnShelf(book.getBookId())) {
            BookShelfManager.getInstance().updateBook(book);
        }
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        paragraphIndex = Integer.parseInt(utteranceId);
        spokenInParagraph = 0;
        EventBus.getDefault().post(new SpeechStateEvent("onSpeakBegin"));
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        int index = Integer.parseInt(utteranceId);
        spokenInParagraph = progress;
        if (index < paragraphStarts.size()) {
            SpeechStateHolder.getInstance().progress = paragraphStarts.get(index) + spokenInParagraph;
        }
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        if (Integer.parseInt(utteranceId) >= paragraphs.size() - 1 && playing) {
            goNextChapter();
        }
    }

    // endregion
}
