/*
 * Defines how the banner list screen and its presenter talk: the presenter loads one section page
 * and answers through the view's showBanners or showError.
 */
package com.evveza.adreader.ui.main.bookstore.bannerlist;

import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.common.base.BaseContractView;

import java.util.List;

public interface BannerListContract {

    interface View2 extends BaseContractView<Presenter> {

        /**
         * reset true replaces the shown rows; false appends them as the next page.
         */
        void showBanners(String title, List<BookStoreRenderObject> dataList, boolean hasMore, boolean reset);

        void showError(int code, String msg, boolean reset);
    }

    interface Presenter {

        void loadData(String sectionId, boolean reset, String dateNum, String trace);

        void cancel();
    }

}
