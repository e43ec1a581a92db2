package com.evveza.adreader.ui.read.readPage.paging;

import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

/**
 * What the page controller asks of the reading screen that hosts it (the screen is the
 * controller's context).
 */
public interface ReadPageCallback {
    void onPageAnimationFinish();

    void onScrollAnimFinish();

    void showRechargeWealDlg();

    void closeCopyMode();

    boolean isCanFlipChapter(int bookId, int chapterId, int feeState);

    List<ChapterInfo> getChapterList();

    ChapterInfo getChapterInfoFromList(int bookId, int chapterId);

    void showReadMenuForDetail();

    boolean isLocalBook();

    void goRecommend();

    void refreshChapterCount();

    void CheckReadAwardDlg();
}
