package com.evveza.adreader.ui.read.readPage.paging;

import com.evveza.adreader.ui.read.readPage.recommend.bean.RecommendBook;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A single page of a chapter. pageType holds one of the TYPE_ constants.
 */
public class ChapterPage {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_TIP = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_PAYING = 5;
    public static final int TYPE_END = 6;
    public static final int TYPE_BLANK = 7;


    long id;
    public int pageType;
    public List<PageLine> lines;
    int startOffset;
    int endOffset;
    int lineStart;
    int lineEnd;
    String chapterTitle;
    int chapterIndex;
    int pageIndex;
    boolean isFirstPage;
    boolean isLastPage;
    int wordCount;
    /** Height used by the page's lines; after a draw, the y where drawing ended. */
    int segmentCount;
    /** State and book of a recommend page (type 5). */
    int recomState;
    RecommendBook recomData;
    /**
     * Shared across all pages so every ChapterPage gets a distinct id. The ids start at 1 and stay
     * unique even when pages are built on different threads.
     */
    private static final AtomicLong idGenerator = new AtomicLong(0);

    public ChapterPage() {
        this.id = idGenerator.incrementAndGet();
    }
}
