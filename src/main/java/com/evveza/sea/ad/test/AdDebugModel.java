/*
 * Loads ad configs for sites 1, 666 and 667 through AdConfigApi and reports each result to the
 * presenter by site id, treating a null response as a failure.
 */
package com.evveza.sea.ad.test;

import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.ui.mvp.YLModel;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.data.bean.AdSiteConfigResponse;

public class AdDebugModel extends YLModel<AdDebugPresenter> {

    /**
     * Set before the three requests are sent and cleared by either callback of any of them, so
     * calls to loadAllSites are ignored until the first answer arrives.
     */
    boolean requesting = false;

    public void loadAllSites() {
        if (requesting) return;
        requesting = true;
        requestConfig(1);
        requestConfig(666);
        requestConfig(667);
    }

    private void requestConfig(int siteId) {
        AdConfigApi.requestAdConfig(siteId, 0, 0,0, new NewApiListener<AdSiteConfigResponse>() {
            @Override
            public void onSuccess(AdSiteConfigResponse response) {
                // Cleared before the presenter is told, on both success and null response.
                requesting = false;
                if (response == null) {
                    presenter.onRequestFailed(siteId);
                } else {
                   presenter.onRequestSuccess(siteId, response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                requesting = false;
                presenter.onRequestFailed(siteId);
            }
        });
    }
}
