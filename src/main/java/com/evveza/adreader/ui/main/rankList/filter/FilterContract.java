/*
 * Declares both sides of the rank filter screen. FilterView receives display commands for tabs,
 * results, the empty state, errors and loading. FilterPresenter answers lookups by tab, page and
 * position, and takes the user's filter choices. The view is tied to its presenter type through
 * BaseContractView<FilterPresenter>, while the presenter interface declares no view reference of
 * its own.
 */
package com.evveza.adreader.ui.main.rankList.filter;

import com.evveza.adreader.ui.main.rankList.filter.bean.FilterBook;
import com.evveza.adreader.ui.main.rankList.filter.bean.FilterItem;
import com.evveza.adreader.ui.main.rankList.filter.bean.FilterTab;
import com.evveza.adreader.ui.main.rankList.filter.model.FilterEntry;
import com.evveza.common.base.BaseContractView;

import java.util.List;
import java.util.Map;

public interface FilterContract {

    interface FilterView extends BaseContractView<FilterPresenter> {
        void showToast(String tip);

        void showTabs(FilterItem type);

        void showRankResult(boolean needClear, int size);

        /**
         * Unlike the other view methods, this one returns an int to its caller.
         */
        int setEmptyVisible(boolean visible);

        void showLoadError(int code, String msg);

        void setLoading(boolean loading);
    }

    /**
     * Mixes lookups that return books, names, indices and counts with commands that change the
     * selection, the loading state or saved filters.
     */
    interface FilterPresenter {
        void setSelectedPosition(int position1, int i);

        void saveFilter(String currentFilterKey, String name, boolean requestBooks);

        int getSelectedTab();

        String formatTitle(int page, int tabIndex, int page1);

        int resolveSelection(boolean isInit);

        List<FilterBook> queryBooks(String currentFilterKey, String newType);

        void showToast(String newType);

        String getStyleName(int style);

        String getSelectedValue();

        List<FilterEntry> mergeFilterItems(List<FilterEntry> selectList, List<FilterTab> tabArray, String tabIconId);

        List<FilterBook> flattenBooks(List<FilterTab> tabArray);

        List<FilterTab> buildTabsFor(FilterItem tabArray);

        void trackEvent(String rankKey);

        void updateRange(int p, int start, int i, int size);

        Map<String, StringBuilder> getParamMap();

        void onClassifySelected( FilterItem tabArray);

        int indexOfChoice(int id, int choice);

        String getCurrentFilterKey();


        void setLoadingState(boolean loading);

        FilterBook findBook(int position, int position1, int bookIndex);

        int findIndexByName(int tabIndex, String ranks);

        int getTabCount();

        List<FilterBook> getBookItems(int i, int pageIndex);

        int computeOffset(int position1, int i);

        int getRankIdAt(int i);

        int parseRankId(String rank);

        int getDefaultTab();

        int getPageIndex();

        void reloadData();

        int getTabIndexOf(int position1);

        String getNameById(int p);

        void cancel();

        String joinNames(List<FilterEntry> mFilterList);
    }
}
