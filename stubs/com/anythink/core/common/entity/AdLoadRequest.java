// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager.
package com.anythink.core.common.entity;

import android.content.Context;

import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;
import com.anythink.core.common.base.AdLoadEventCallback;

import java.util.Map;

public class AdLoadRequest {
    public AdLoadEventCallback callback;
    public int requestType;
    public Map<String, Object> localExtra;
    public ATAdxBidFloorInfo adxBidFloorInfo;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}
