package com.evveza.adreader.ui.read;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.model.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's shared state: the reading settings (font size, spacing, skin, flip mode, night;
 * kept by {@link AppSettingsCache}), the book being read and its catalogue, the coin exchange
 * offer, and the per-session counters of the pay prompts.
 */
public final class ReadConfig {
    private static final ReadConfig INSTANCE = new ReadConfig();

    /** Whether the book being read gets update notices (1 on), saved with the reading history. */
    public int pushState = 1;
    /** The trace of the temporary book opened last, passed back to the reader. */
    public String tmpBookTrace = "";
    private ReadSettingInfo settingInfo;
    private BookShelfItem book;
    private final List<ChapterInfo> chapterList = new ArrayList<>();
    private UserReadCfg.CoinExchangeBean coinExchange;
    private int rechargeShowCount;
    private boolean canShowVipDialog = true;

    public static ReadConfig getInstance() {
        return INSTANCE;
    }

    private ReadConfig() {
    }

    /** The reading settings; the stored ones, or the defaults when none were saved. */
    public synchronized ReadSettingInfo getReadSettingInfo() {
        if (settingInfo == null) {
            settingInfo = AppSettingsCache.getReadSetting();
            if (settingInfo == null) {
                settingInfo = new ReadSettingInfo();
            }
        }
        return settingInfo;
    }

    /** Reads the settings again (another account may have other ones). */
    public synchronized void refresh() {
        settingInfo = null;
        rechargeShowCount = 0;
        canShowVipDialog = true;
    }

    public BookShelfItem getBook() {
        return book;
    }

    public void setBook(BookShelfItem book) {
        this.book = book;
    }

    /** The catalogue of the book being read. */
    public synchronized List<ChapterInfo> getChapterList() {
        return new ArrayList<>(chapterList);
    }

    public synchronized void setChapterList(List<ChapterInfo> list) {
        chapterList.clear();
        if (list != null) {
            chapterList.addAll(list);
        }
    }

    public synchronized ChapterInfo findChapter(int chapterId) {
        for (ChapterInfo info : chapterList) {
            if (info.getChapterID() == chapterId) {
                return info;
            }
        }
        return null;
    }

    public UserReadCfg.CoinExchangeBean getCoinExchange() {
        return coinExchange;
    }

    public void setCoinExchange(UserReadCfg.CoinExchangeBean coinExchange) {
        this.coinExchange = coinExchange;
    }

    public int getRechargeShowCount() {
        return rechargeShowCount;
    }

    public void setRechargeShowCount(int rechargeShowCount) {
        this.rechargeShowCount = rechargeShowCount;
    }

    /** The subscribe offer after a cancelled payment is shown once. */
    public boolean canShowVipDialog() {
        return canShowVipDialog;
    }

    public void setCanShowVipDialog(boolean canShowVipDialog) {
        this.canShowVipDialog = canShowVipDialog;
    }
}
