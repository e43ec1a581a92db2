/*
 * Callback and data source for exit-recommendation items. The item view holder calls back here to
 * open a book or add it to the shelf, and pulls its reporting fields and initial shelf state from
 * here.
 */
package com.evveza.adreader.ui.read.quit;

import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.common.adapter.IBaseListener;

public interface ExitRecommendListener extends IBaseListener {


    void jumpToBook(int bookId, String url, int source);

    void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean bean);

    boolean isNewStyle();

    int getPosition();


    String getRecommendId();

    String getStyleName();

    String getSource();

    String getTrace();


    boolean isInShelf();

    /**
     * ExitRecommendViewHolder shows the add-to-shelf label for 1 and the read label for 2. Other
     * values leave the button text unchanged.
     */
    int getShelfState();
}
