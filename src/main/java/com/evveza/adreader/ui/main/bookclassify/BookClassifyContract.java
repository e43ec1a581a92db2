/*
 * Declares the contract for the book classify screens: two views, one for the classify summary and
 * one for a single classify page, share one presenter type that loads data and answers through
 * their show or error callbacks.
 */
package com.evveza.adreader.ui.main.bookclassify;

import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.ui.main.bookclassify.bean.ClassifyInfo;
import com.evveza.common.base.BaseContractView;

import java.util.List;

public interface BookClassifyContract {
    interface ClassifyInfoView extends BaseContractView<ClassifyPresenter> {
        void loadError(int errCode, String msg);

        void showClassifyInfo(ClassifyInfo info);
    }

    interface ClassifyPageView extends BaseContractView<ClassifyPresenter> {
        void loadError(int errCode, String msg);

        /**
         * Receives the pieces of one matched classify; the shown presenter always passes null for
         * tagList.
         */
        void showClassifyPage(BookClassifyBean.SecondClassifyBean template, List<BookClassifyBean.ModuleBean> tagList, BookClassifyBean.AdsBean ads, List<BookClassifyBean.NavBean> navBean);
    }

    interface ClassifyPresenter {
        void loadInfo(String serviceType);

        void loadPage(int pageId);

        void cancel();
    }
}
