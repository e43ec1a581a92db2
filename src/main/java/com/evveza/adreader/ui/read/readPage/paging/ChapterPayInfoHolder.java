package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.BookCacheChecker;
import com.evveza.adreader.core.shelf.ReaderCacheManager;
import com.evveza.adreader.logic.book.ChapterAdsConfigHelper;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.unlock.UnlockTemplate;
import com.evveza.adreader.ui.read.readPage.unlock.state.UnlockStateManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One chapter as the reader shows it: its text (from the session cache or the downloaded file),
 * its place in the book (from the catalogue in {@link ReadConfig}), and, for a locked chapter,
 * what unlocks it: the server's pay info, and with super unlock open the ad-unlock template
 * (freeInfo/unlockTemplate; unlockInfo while the chapter is still locked). Chapter ids are the
 * book id plus the chapter's number, the first chapter being book id + 1.
 */
public class ChapterPayInfoHolder {
    private int bookId;
    private int chapterId;
    private int prevChapterId;
    private int nextChapterId;
    private String chapterName = "";
    private String content = "";
    private DLChapterPayInfo payInfo;
    private boolean paid;
    private boolean adFree;
    private boolean adFilled;
    private int pageCount;
    /** The super unlock config when a reward video can unlock this chapter. */
    public SuperUnlockCfg freeInfo;
    /** The ad-unlock template of the chapter (null when none applies). */
    public UnlockTemplate unlockTemplate;
    /** The template while the chapter is still locked by it; null once unlocked. */
    public UnlockTemplate unlockInfo;

    /**
     * Fills the holder; false when the chapter has neither text here nor pay info.
     */
    public boolean load(Context context, int bookId, int chapterId, DLChapterPayInfo payInfo, SuperUnlockCfg cfg,
                        ChapterAdsConfigHelper helper) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.payInfo = payInfo;
        String text = payInfo != null ? null : readText(context, bookId, chapterId);
        if (text == null && payInfo == null) {
            return false;
        }
        content = text == null ? "" : text;
        int number = chapterId - bookId;
        ChapterInfo info = ReadConfig.getInstance().findChapter(chapterId);
        if (info != null) {
            chapterName = info.getChapterName() == null ? "" : info.getChapterName();
            prevChapterId = info.getPreChapterId() > 0 ? info.getPreChapterId() : (number > 1 ? chapterId - 1 : 0);
            nextChapterId = info.getNextChapterId();
            paid = info.getIsFee() == 1;
        } else {
            chapterName = "Chapter " + number;
            prevChapterId = number > 1 ? chapterId - 1 : 0;
        }
        paid |= payInfo != null;
        if (helper != null) {
            helper.updateChapterCount(chapterId, ReadConfig.getInstance().getChapterList().size());
        }
        UnlockStateManager unlock = UnlockStateManager.getInstance();
        adFree = unlock.isChapterAdFree(bookId, chapterId);
        if ((cfg == null || !cfg.isOpen()) && payInfo != null && payInfo.getIsOpenVideo() == 1) {
            // No stored config: the pay info itself offers the reward video (unlockPer chapters).
            cfg = new SuperUnlockCfg();
            cfg.status = 1;
            cfg.unlockPer = payInfo.unlockPer;
            cfg.unlockTotal = payInfo.getUnlockTotal();
        }
        if (payInfo != null && payInfo.getIsSuperUnlock() != 1 && cfg != null && cfg.isOpen()
                && !AppSettingsCache.isVipValid()) {
            freeInfo = cfg;
            unlockTemplate = new UnlockTemplate(1, cfg.unlockPer > 0 ? cfg.unlockPer : 1, true);
            if (!unlock.isChapterUnlocked(bookId, chapterId)) {
                unlockInfo = unlockTemplate;
            }
        }
        return true;
    }

    private static String readText(Context context, int bookId, int chapterId) {
        String text = ReaderCacheManager.getInstance().getChapter(bookId, chapterId);
        if (text != null) {
            return text;
        }
        File file = BookCacheChecker.getChapterFile(context, bookId, chapterId);
        if (!file.isFile()) {
            return null;
        }
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        ReaderCacheManager.getInstance().putChapter(bookId, chapterId, text);
        return text;
    }

    /** The next chapter's id, taking the catalogue's value when the chapter itself has none. */
    public int resolveNextChapterId(Context context, int nextFromList) {
        if (nextChapterId <= 0 && nextFromList > 0) {
            nextChapterId = nextFromList;
        }
        return nextChapterId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getFirstChapterId() {
        return bookId + 1;
    }

    public int getPrevChapterId() {
        return prevChapterId;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    /** The title laid out above the text. */
    public String getTitle() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    /** Length in the layout's numbering: the title, one separator, then the text. */
    public int getTotalLength() {
        return chapterName.length() + 1 + content.length();
    }

    public DLChapterPayInfo getPayInfo() {
        return payInfo;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public boolean isFirstChapter() {
        return chapterId - bookId == 1;
    }

    /** A locked chapter is loaded again once it has been bought or unlocked. */
    public boolean needsReload() {
        return payInfo != null || unlockInfo != null;
    }

    public void setUnlockInfo(UnlockTemplate unlockInfo) {
        this.unlockInfo = unlockInfo;
    }

    public void setAdFilled(boolean adFilled) {
        this.adFilled = adFilled;
    }

    public boolean isAdFilled() {
        return adFilled;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }
}
