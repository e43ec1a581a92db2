package com.evveza.adreader.ui.classify.listener;

import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;

import java.util.HashMap;

/**
 * Callbacks of the classify rank list: book rows, the retry row and the tag header.
 */
public interface RankListener {
    void onBookShow(BookVaultConditionSearchDataBean book);

    void onBookClick(BookVaultConditionSearchDataBean book);

    /**
     * The load-error row was tapped while it shows an error.
     */
    void onErrorClick();

    void onTagClick(int position, boolean isSelected);

    /**
     * More tags were chosen than the header allows; message is the notice to show.
     */
    void onTagSelectLimit(String message);

    void onTagExposeChanged(boolean isExposeFold, int rowNumber);

    /**
     * The selected tags changed; the map holds tag id to tag name.
     */
    void onTagSelectChanged(HashMap tagRecords);

    void onFoldChanged(boolean isFolded);
}
