package com.evveza.sea.ad.manager.config;

import com.evveza.sea.ad.data.bean.AdConfigBean;
import com.evveza.sea.ad.reader.bean.ReaderAdItem;

/**
 * The reader's current configs: the reader pool's ad config and the book's reserved-ad config.
 */
public class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();
    private volatile AdConfigBean adConfig;
    private volatile ReaderAdItem readerConfig;

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }

    public void updateConfig(AdConfigBean config) {
        this.adConfig = config;
    }

    public AdConfigBean getAdConfig() {
        return adConfig;
    }

    public void saveConfig(ReaderAdItem config) {
        this.readerConfig = config;
    }

    public ReaderAdItem getReaderConfig() {
        return readerConfig;
    }
}
