/*
 * Requests the user's reading task config and stores it in app-wide state. The coin exchange
 * settings go to ReadConfig, and the daily free-ad exchange count and coin balance go to
 * DefaultKV, after which event 1106 is posted. The work matches NewLoginActivity's
 * fetchReadConfig; the supporter is used only for its context check.
 */
package com.evveza.adreader.ui.user.login;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public final class UserReadConfigHelper {
    public static void refreshUserConfig(LoginSupporter context) {
        if (context.getContext() == null) {
            ReadApi.instance().getUserReadTaskConfig(new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    // A non-zero code or unparsable data stops before any value is written, and
                    // transport failures are ignored.
                    if (response.getCode() != 0) {
                        return;
                    }
                    Type type = new TypeToken<UserReadCfg>() {
                    }.getType();
                    UserReadCfg info = DensityUtil2.fromJsonType(response.getData(), type);
                    if (info == null) {
                        return;
                    }
                    ReadConfig.getInstance().setCoinExchange(info.getCoinExchange());

                    // Each stored value needs its nested object to be present; event 1106 is still
                    // posted after a successful parse even if neither was stored.
                    if (info.getCoinExchange() != null && info.getCoinExchange().getExchangeFreeAds() != null) {
                        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_ignore_ad_count", info.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                    }

                    if (info.getAcct() != null) {
                        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", info.getAcct().getCoins());
                    }

                    EventBus.getDefault().post(new BusStringEvent(1106, null));
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }
}
