package com.evveza.adreader.ui.read.readPage.config;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.core.shelf.ReaderCacheManager;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.common.util.Util;

/**
 * Prepares the reading page when the app starts: the chapter text cache and the stored reading
 * settings, which the page layout is built from.
 */
public final class ReadPageConfig {
    private static final ReadPageConfig INSTANCE = new ReadPageConfig();
    private ReadSettingInfo settings;

    public static ReadPageConfig getInstance() {
        return INSTANCE;
    }

    private ReadPageConfig() {
    }

    public void load() {
        ReaderCacheManager.getInstance().init(Util.getApp());
        ReadConfig.getInstance().refresh();
        settings = ReadConfig.getInstance().getReadSettingInfo();
    }

    public ReadSettingInfo getSettings() {
        return settings != null ? settings : ReadConfig.getInstance().getReadSettingInfo();
    }
}
