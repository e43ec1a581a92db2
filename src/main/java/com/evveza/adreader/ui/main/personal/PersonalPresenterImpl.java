/*
 * Fetches the personal-page data with a tagged form POST and hands the parsed result or an error
 * back to its view. The constructor links itself to the view through setPresenter, the shared tag
 * lets cancel abort the call, and release does nothing.
 */
package com.evveza.adreader.ui.main.personal;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.personal.bean.PersonalInfo;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import java.util.HashMap;

public class PersonalPresenterImpl implements PersonalContract.PersonalPresenter {

    /**
     * Every fetch uses this same tag, and cancel passes it to HttpEngine.
     */
    String requestTag = "psersonal_info";
    PersonalContract.PersonalView view;

    /**
     * The view must be non-null, since setPresenter is called on it at once; that call is how the
     * fragment gets its presenter.
     */
    public PersonalPresenterImpl(PersonalContract.PersonalView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void fetchPersonalInfo() {
        HashMap<String, String> params = new HashMap<>();

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 58, params);

        ApiEngine.postFormASyncWithTag(requestTag, url, params, new ApiListener() {

            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 means success: the data JSON is parsed into PersonalInfo and passed on;
                // any other code goes to loadError with the server's code and message.
                if (response.getCode() == 0) {
                    PersonalInfo info = (PersonalInfo) DensityUtil2.fromJson(response.getData(), new TypeToken<PersonalInfo>() {
                    }.getType());
                    if (view != null) {
                        view.onPersonalInfoLoaded(info);
                    }
                } else {
                    if (null != view) {
                        view.loadError(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Transport failures keep the error code but replace the message with a fixed
                // no-network string.
                if (null != view) {
                    view.loadError(errorCode, Util.Str.getSafeStr(R.string.no_network_current));
                }
            }
        }, true);
    }


    @Override
    public void release() {

    }

    @Override
    public void cancel() {
        if (requestTag != null) {
            HttpEngine.getInstance().cancel(requestTag);
        }
    }
}
