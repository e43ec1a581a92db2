package com.evveza.adreader.ui.read.readPage.unlock.state;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.UnlockChapterBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;
import com.evveza.adreader.util.DensityUtil2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of unlocking chapters with reward videos. It keeps, per book, the chapters a reward
 * unlocked (and those of them shown without ads), kept in the key-value store; where the book's
 * ad-locked chapters start; and the flags of the reward flow: the chapter whose reward is being
 * requested and whether it arrived, whether the auto-play countdown runs and whether an
 * auto-played reward is on screen.
 */
public final class UnlockStateManager {
    private static final String KEY_UNLOCKED = "unlock_state_unlocked";
    private static final String KEY_AD_FREE = "unlock_state_ad_free";
    private static final UnlockStateManager INSTANCE = new UnlockStateManager();

    private final Map<Integer, Set<Integer>> unlocked;
    private final Map<Integer, Set<Integer>> adFree;
    private final Map<Integer, Integer> lockStart = new HashMap<>();
    private ChapterPayInfoHolder prevChapter, currentChapter, nextChapter;
    private BookShelfItem book;
    private UnlockChapterBean unlockChapter;
    private int rewardBookId, rewardChapterId;
    private boolean rewardReady;
    private boolean countdownActive;
    private boolean autoRewardEnabled;
    private boolean autoRewardShowing;
    private boolean screenAdPresent;
    private int exposedChapterId;

    public static UnlockStateManager getInstance() {
        return INSTANCE;
    }

    private UnlockStateManager() {
        unlocked = read(KEY_UNLOCKED);
        adFree = read(KEY_AD_FREE);
    }

    private static Map<Integer, Set<Integer>> read(String key) {
        Map<Integer, Set<Integer>> map = DensityUtil2.fromJson(DensityUtil2.getString(key, ""),
                new TypeToken<HashMap<Integer, HashSet<Integer>>>() {
                }.getType());
        return map != null ? map : new HashMap<>();
    }

    private void store() {
        DensityUtil2.putString(KEY_UNLOCKED, DensityUtil2.toJson(unlocked));
        DensityUtil2.putString(KEY_AD_FREE, DensityUtil2.toJson(adFree));
    }

    // region reading position

    public UnlockStateManager setPrevChapter(ChapterPayInfoHolder chapter) {
        prevChapter = chapter;
        return this;
    }

    public UnlockStateManager setCurrentChapter(ChapterPayInfoHolder chapter) {
        currentChapter = chapter;
        return this;
    }

    public UnlockStateManager setNextChapter(ChapterPayInfoHolder chapter) {
        nextChapter = chapter;
        return this;
    }

    public UnlockStateManager setBook(BookShelfItem book) {
        this.book = book;
        return this;
    }

    /**
     * A chapter was laid out; an ad-locked one moves the start of the book's locked range, and
     * once its page is on screen (pageShown) it counts as exposed.
     */
    public synchronized void update(ChapterPayInfoHolder chapter, boolean pageShown, boolean fromReader) {
        if (chapter == null || chapter.unlockTemplate == null) {
            return;
        }
        Integer start = lockStart.get(chapter.getBookId());
        if (start == null || chapter.getChapterId() < start) {
            lockStart.put(chapter.getBookId(), chapter.getChapterId());
        }
        if (pageShown && chapter == currentChapter) {
            exposedChapterId = chapter.getChapterId();
        }
    }

    public void onScreenAdPresent() {
        screenAdPresent = true;
    }

    public void onScreenAdAbsent() {
        screenAdPresent = false;
    }

    // endregion

    // region unlocked chapters

    /**
     * Unlocks count chapters from chapterId on, skipping chapters already unlocked; with showAd
     * false they are also shown without ads. list is the book's catalogue (chapterId onward is
     * used when it is empty).
     */
    public synchronized void saveUnlockRange(List<ChapterInfo> list, int bookId, int chapterId, int count,
                                             boolean showAd) {
        Set<Integer> done = unlocked.computeIfAbsent(bookId, k -> new HashSet<>());
        Set<Integer> free = adFree.computeIfAbsent(bookId, k -> new HashSet<>());
        List<Integer> ids = new ArrayList<>();
        if (list != null) {
            for (ChapterInfo info : list) {
                if (info.getChapterID() >= chapterId) {
                    ids.add(info.getChapterID());
                }
            }
            Collections.sort(ids);
        }
        if (ids.isEmpty()) {
            for (int i = 0; i < count; i++) {
                ids.add(chapterId + i);
            }
        }
        int left = count;
        for (int id : ids) {
            if (left <= 0) {
                break;
            }
            if (done.add(id)) {
                left--;
            }
            if (!showAd) {
                free.add(id);
            }
        }
        store();
    }

    public synchronized boolean isChapterUnlocked(int bookId, int chapterId) {
        Set<Integer> set = unlocked.get(bookId);
        return set != null && set.contains(chapterId);
    }

    /** Whether the chapter of the book being read is unlocked. */
    public boolean isChapterUnlocked(int chapterId) {
        return book != null && isChapterUnlocked(book.getBookId(), chapterId);
    }

    public synchronized boolean isChapterAdFree(int bookId, int chapterId) {
        Set<Integer> set = adFree.get(bookId);
        return set != null && set.contains(chapterId);
    }

    /** Whether the chapter lies where the book's chapters are locked by reward videos. */
    public synchronized boolean isInUnlockRange(int bookId, int chapterId) {
        Integer start = lockStart.get(bookId);
        return start != null && chapterId >= start;
    }

    // endregion

    // region reward flow

    public UnlockChapterBean getUnlockChapter() {
        return unlockChapter;
    }

    public void setUnlockChapter(UnlockChapterBean unlockChapter) {
        this.unlockChapter = unlockChapter;
    }

    /** Records the chapter whose reward video is being requested. */
    public synchronized void setRewardChapter(int bookId, int chapterId) {
        rewardBookId = bookId;
        rewardChapterId = chapterId;
    }

    /** Whether a reward video was already requested for the chapter. */
    public synchronized boolean hasPreloadedReward(int bookId, int chapterId) {
        return rewardBookId == bookId && rewardChapterId == chapterId;
    }

    public void setRewardReady(boolean rewardReady) {
        this.rewardReady = rewardReady;
    }

    /** Whether the paying page of the current chapter has been on screen. */
    public boolean isChapterExposed() {
        return currentChapter != null && exposedChapterId == currentChapter.getChapterId();
    }

    public void setCountdownActive(boolean countdownActive) {
        this.countdownActive = countdownActive;
    }

    public boolean isCountdownRunning() {
        return countdownActive;
    }

    public void setAutoRewardEnabled(boolean enabled) {
        this.autoRewardEnabled = enabled;
    }

    public boolean isAutoRewardEnabled() {
        return autoRewardEnabled;
    }

    public void setAutoRewardShowing(boolean showing) {
        this.autoRewardShowing = showing;
    }

    /** An auto-played reward video is on screen. */
    public boolean isRoundInProgress() {
        return autoRewardShowing;
    }

    /** The current chapter's reward already arrived, so its countdown does not run again. */
    public synchronized boolean isRoundLocked() {
        return rewardReady && currentChapter != null && rewardChapterId == currentChapter.getChapterId();
    }

    /** Page touches wait while the auto-play countdown runs. */
    public boolean isBlocked() {
        return countdownActive && autoRewardEnabled;
    }

    // endregion
}
