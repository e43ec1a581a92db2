package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.base.BaseContractView;

import java.util.List;

/**
 * Contract between the shelf tab and the presenter that loads the recommend sections shown below
 * the shelf books.
 */
public interface BookShelfContract {

    interface View extends BaseContractView<Presenter> {
        /**
         * The first page of the sections: their rows, the ids handed back to loadMore (20 at a
         * time), whether this was a pull refresh, and the paging position of the section that
         * pages (sectionId).
         */
        void onShelfLoaded(List<BookShelfRenderObject> bookList, List<Integer> bookIdList, boolean refresh, int lastIndex,
                           int sectionId);

        void onShelfLoadFailed(int errorCode, String msg, boolean refresh);

        void onLoadMoreSuccess(List<BookShelfRenderObject> bookList, boolean lastLoad, int lastIndex);

        void onLoadMoreFailed(int errorCode, String msg);
    }

    interface Presenter {
        void loadShelf(boolean refresh);

        /**
         * The next rows of sectionId: ids are up to 20 ids from the list given with the first page,
         * lastIndex the position reported last, lastLoad whether the ids list is now used up.
         */
        void loadMore(int sectionId, String ids, int lastIndex, boolean lastLoad, int rankId);

        void cancel();
    }
}
