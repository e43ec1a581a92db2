package com.evveza.adreader.util.helper;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.BookCacheChecker;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State of read-aloud shared by the listen screen and the speech service: progress in the current
 * chapter, the chapter list and its ends, whether playback is blocked (waiting for permission) or
 * interrupted (audio focus lost), the chosen voice, and the offline voice package (downloaded into
 * files/tts).
 */
public final class SpeechStateHolder {
    private static final String PLUGIN_READY_KEY = "tts_voice_plugin_ready";
    private static final String VOICE_DIR = "tts";
    private static final SpeechStateHolder INSTANCE = new SpeechStateHolder();

    public volatile int progress;
    public volatile int maxProgress;
    public volatile boolean blocked;
    public volatile boolean interrupted;
    public volatile List<ChapterInfo> chapterList = new ArrayList<>();
    public volatile int firstChapterId;
    public volatile int lastChapterId;
    /** The voice was changed and the engine has to take it up. */
    public volatile boolean toneChanged;

    private SpeechStateHolder() {
    }

    public static SpeechStateHolder getInstance() {
        return INSTANCE;
    }

    /** True when the chapter can't be had: its text is not downloaded and there is no network. */
    public boolean isChapterOffline(int bookId, int chapterId) {
        return !BookCacheChecker.checkChapter(EvveZaApplication.getContext(), bookId, chapterId) && !Util.Network.isConnected();
    }

    /** True when the offline (Baidu) engine is the chosen one. */
    public boolean isLocalEngine() {
        return AppSettingsCache.isTtsCp();
    }

    /** True when the offline voice package was downloaded and is still there. */
    public boolean isPluginReady(Context context) {
        if (!DensityUtil2.getBoolean(PLUGIN_READY_KEY, false)) {
            return false;
        }
        Context c = context != null ? context : EvveZaApplication.getContext();
        File[] files = new File(c.getFilesDir(), VOICE_DIR).listFiles();
        return files != null && files.length > 0;
    }

    /** The voice package has been downloaded. */
    public void onPluginDownloaded() {
        DensityUtil2.putBoolean(PLUGIN_READY_KEY, true);
    }

    /** The engine can speak: the online one always, the offline one once its package is there. */
    public boolean isEngineReady() {
        return !isLocalEngine() || isPluginReady(EvveZaApplication.getContext());
    }

    /** Where the voice package comes from when the app config names none. */
    public String getDefaultVoicePkgUrl() {
        return ActionUrl.DL_URL_BASE + "/tts/bd_voice_pkg.gz";
    }

    /** Keeps the chosen voice (index into the offline voices). */
    public void setToneIndex(int index) {
        AppSettingsCache.saveTtsBdVoiceName(index);
    }

    public void setToneChanged(boolean changed) {
        toneChanged = changed;
    }
}
