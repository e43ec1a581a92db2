/*
 * Fetches two server configs for a book and hands them on. loadCpcConfig empties the CpcManager
 * singleton and then applies the bidding config it gets back. loadReservedConfig stores the
 * reserved ad item, updates the AdPolicyChecker flag and passes the item to the caller.
 */
package com.evveza.sea.ad.cpcconfig;

import com.evveza.common.YYLog;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.sea.ad.AdCallback;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.cpcconfig.base.CpcLoaderBase;
import com.evveza.sea.ad.fullscreen.CpcManager;
import com.evveza.sea.ad.manager.config.AdConfigHolder;
import com.evveza.sea.ad.bidding.BiddingConfig;
import com.evveza.sea.ad.reader.bean.ReaderAdItem;
import com.evveza.sea.ad.store.AdPolicyChecker;

/**
 * Description 加载竞价配置
 */
public class CpcConfigLoader extends CpcLoaderBase {

    public static void loadCpcConfig(int bookId) {
        // The reset runs before the request, so a failed request leaves the tables empty and the
        // modes at -1 rather than keeping last round's values.
        CpcManager.getInstance().reset();
        YYLog.logD("loadCpcConfig", "start load:");
        AdConfigApi.requestCpcConfig(bookId, new NewApiListener<BiddingConfig>() {
            @Override
            public void onSuccess(BiddingConfig response) {
                CpcManager.getInstance().applyConfig(response);
            }

            @Override
            public void onFailure(int code, String message) {
                YYLog.logD("loadCpcConfig", "code:" + code + " message:" + message);
            }
        });
    }

    public static void loadReservedConfig(int bookId, AdCallback callback) {
        AdConfigApi.requestReservedConfig(bookId, new NewApiListener<ReaderAdItem>() {
            @Override
            public void onSuccess(ReaderAdItem response) {
                // A null response skips saving, the flag and the callback; the failure path is
                // also silent, so the caller gets no call at all then.
                if (response == null) {
                    return;
                }
                AdConfigHolder.getInstance().saveConfig(response);

                ReaderAdItem.ConfigInfo configInfo = response.fetchedConfig;
                if (configInfo != null) {
                    // Only type 2 sets the flag true and any other type sets it false; a missing
                    // ConfigInfo leaves the flag as it was.
                    AdPolicyChecker.configLoaded = configInfo.type == 2;
                }

                callback.onAdReady(response);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }


}
