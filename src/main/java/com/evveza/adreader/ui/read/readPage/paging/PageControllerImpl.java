package com.evveza.adreader.ui.read.readPage.paging;

import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.cache.BookCacheChecker;
import com.evveza.adreader.core.shelf.ReaderCacheManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;

/**
 * The reader's page controller: a chapter is available when its text is in the session cache or
 * has been downloaded. Locked chapters are opened with the pay info the screen fetched.
 */
public class PageControllerImpl extends PageLoader {

    PageControllerImpl(BookShelfItem book, boolean autoOpenBook, BookReadWordsEngine wordsEngine,
                       PageViewHolder holder) {
        super(book, autoOpenBook, wordsEngine, holder);
    }

    @Override
    public boolean isChapterAvailable(int chapterId) {
        int bookId = bookItem.getBookId();
        return ReaderCacheManager.getInstance().getChapter(bookId, chapterId) != null
                || BookCacheChecker.checkChapter(context, bookId, chapterId);
    }

    /** Opens a locked chapter as its paying page. */
    public void openPayingChapter(int chapterId, DLChapterPayInfo payInfo) {
        loadChapter(chapterId, 0, 0, payInfo, false, false);
    }

    /** Lays out the next chapter ahead of the flip; payInfo when that chapter is locked. */
    public void preloadNext(DLChapterPayInfo payInfo) {
        preloadNextChapter(payInfo);
    }
}
