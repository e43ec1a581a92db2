/*
 * MVP supporter contract that adds a refresh callback to YLSupporter.
 */
package com.evveza.adreader.ui.user.login;

import com.evveza.common.ui.mvp.YLSupporter;

public interface LoginSupporter extends YLSupporter {
    void onRefresh();
}
