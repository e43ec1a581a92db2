package com.evveza.adreader.ui.read.readPage.paging;

import java.util.List;

/**
 * The pages of one chapter laid out by {@link TxtEngine}: pageIndex is the page holding the
 * requested offset, reachedOffset tells whether layout stopped at that offset, and
 * startsParagraph whether the text after the offset starts a paragraph.
 */
public class PagingResult {
    public boolean reachedOffset;
    public List<ChapterPage> pages;
    public int pageIndex;
    public boolean startsParagraph;

    public PagingResult(boolean reachedOffset, List<ChapterPage> pages, int pageIndex, boolean startsParagraph) {
        this.reachedOffset = reachedOffset;
        this.pages = pages;
        this.pageIndex = pageIndex;
        this.startsParagraph = startsParagraph;
    }
}
