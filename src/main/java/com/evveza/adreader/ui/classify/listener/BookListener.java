package com.evveza.adreader.ui.classify.listener;

import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.view.section.ItemListener;

/**
 * Callbacks of the classify book list; onRetry (from ItemListener) is the tap on the load-error
 * foot.
 */
public interface BookListener extends ItemListener {
    void onBookShow(BookVaultConditionSearchDataBean book);

    void onBookClick(BookVaultConditionSearchDataBean book);
}
