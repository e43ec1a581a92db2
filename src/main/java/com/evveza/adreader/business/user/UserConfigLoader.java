package com.evveza.adreader.business.user;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the user's reading config after a login (action 16): the coin exchange settings go to the
 * reader config, the daily ad-free exchange count and the coin balance to the store, then event 1106
 * tells the screens. The optional callback runs after a successful load.
 */
public class UserConfigLoader {
    private final Runnable onLoaded;

    public UserConfigLoader(Runnable onLoaded) {
        this.onLoaded = onLoaded;
    }

    public void load() {
        ReadApi.instance().getUserReadTaskConfig(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                UserReadCfg cfg = DensityUtil2.fromJson(response.getData(), UserReadCfg.class);
                if (cfg == null) {
                    return;
                }
                ReadConfig.getInstance().setCoinExchange(cfg.getCoinExchange());
                if (cfg.getCoinExchange() != null && cfg.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_ignore_ad_count",
                            cfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }
                if (cfg.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num",
                            cfg.getAcct().getCoins());
                }
                EventBus.getDefault().post(new BusStringEvent(1106, null));
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
