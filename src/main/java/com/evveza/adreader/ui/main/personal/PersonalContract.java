/*
 * Pairs a view that receives loaded personal info, or an error code and message, with a presenter
 * that fetches, releases and cancels that request.
 */
package com.evveza.adreader.ui.main.personal;

import android.content.Context;

import com.evveza.adreader.ui.main.personal.bean.PersonalInfo;
import com.evveza.common.base.BaseContractView;

public interface PersonalContract {
    interface PersonalView extends BaseContractView<PersonalPresenter> {
        void onPersonalInfoLoaded(PersonalInfo info);

        void loadError(int code, String msg);

        Context getContext();
    }

    interface PersonalPresenter{
        void fetchPersonalInfo();

        void release();

        void cancel();
    }
}
