package com.evveza.adreader.ui.read.readPage.unlock;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;

import java.util.List;

/** The chapter a paying page shows, with the book's catalogue and the page's switches. */
public class PayStateModel {
    public ChapterPayInfoHolder payHolder;
    public List<ChapterInfo> chapterList;
    public boolean autoBuy = true;
    public boolean closeVideoUnlocking;

    public PayStateModel setChapter(ChapterPayInfoHolder holder) {
        this.payHolder = holder;
        return this;
    }

    public PayStateModel setChapterList(List<ChapterInfo> list) {
        this.chapterList = list;
        return this;
    }

    public PayStateModel setCloseVideoUnlocking(boolean closeVideoUnlocking) {
        this.closeVideoUnlocking = closeVideoUnlocking;
        return this;
    }
}
