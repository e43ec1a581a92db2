/*
 * Contract between the exit pop-up presenter, which loads the config and chooses the books to
 * show, and a view that reports how many words have been read.
 */
package com.evveza.adreader.ui.read.exit;

import com.evveza.adreader.bean.read.NewUserExitCfg;

import java.util.List;

public interface ExitContract {
    interface Presenter {

        // 是否显示退出弹窗
        boolean canShow();

        boolean hasConfig();

        // 获取弹窗类型
        int getStyle();

        // 获取弹窗实体类
        List<NewUserExitCfg.ListBeanX.ListBean> getBeans(int readTime);

        // 加载接口
        void loadConfig(int bookId);

        void removeShownBeans();
    }

    interface View2 {
        // 获取当前阅读累积字数
        int getReadCumulativeWords();
    }
}
