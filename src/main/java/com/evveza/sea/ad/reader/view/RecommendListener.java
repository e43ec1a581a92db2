package com.evveza.sea.ad.reader.view;

/**
 * Actions of the book recommended on the chapter-end page.
 */
public interface RecommendListener {
    /**
     * Show another recommended book.
     */
    void onChange();

    /**
     * Add the recommended book to the shelf.
     */
    void onAdd();
}
