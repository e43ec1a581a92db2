/*
 * Declares the startup login pairing: the presenter starts the network loads and can cancel them,
 * and the view receives their completion callbacks.
 */
package com.evveza.adreader.login;

import com.evveza.common.base.BaseContractView;
import com.evveza.data.ee.UserSaveInfo;

public interface LoginContract {
    interface Presenter{
        void loadAuthLogin();
        void cancel();
        void loadAppInfo();
        void loadSignConfig();
        void loadAdTabType();
        void loadPullActAward();
    }

    interface View2 extends BaseContractView<LoginContract.Presenter>{
        void authLoginSuccess(UserSaveInfo info);
        void getAppInfoSuccess();
        void onGetPullActAwardFinish();
    }
}
