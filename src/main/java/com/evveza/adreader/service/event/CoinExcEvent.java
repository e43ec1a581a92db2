package com.evveza.adreader.service.event;

import com.evveza.adreader.bean.read.UserReadCfg;

/**
 * Shows (with its exchange config) or hides the coin exchange dialog.
 */
public class CoinExcEvent {

    private final boolean show;
    private final UserReadCfg.CoinExchangeBean data;

    public CoinExcEvent(boolean show, UserReadCfg.CoinExchangeBean data) {
        this.show = show;
        this.data = data;
    }

    public boolean isShow() {
        return show;
    }

    public UserReadCfg.CoinExchangeBean getData() {
        return data;
    }
}
