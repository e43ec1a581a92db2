/*
 * Loads one aggregated H5 ad. load builds a slot config and a SignedAdRequest, serializes the
 * request to JSON and posts it to the API domain's /aggregate/h5 path with the headers from
 * getHeaders. The loader parses the reply as AggregateData, wraps it with AggregateAdapter and
 * reports SignedRequestExt extras, which the callback hands to the listener. createRequest and
 * getHeaders are called inside load, so overriding them changes what is posted. isSignEnabled
 * switches request signing off.
 */
package ad.aggregate.h5;

import android.content.Context;

import app.response.BridgeSlot;
import app.ad.sdk.core.loader.AdLoadListener;
import app.net.http.AdLoader;
import app.ad.sdk.core.loader.BaseAdLoader;
import ad.aggregate.h5.model.AggregateAdapter;
import ad.aggregate.h5.model.AggregateData;
import app.ads.hms.ext.SignedRequestExt;
import app.ads.hms.signed.SignedAdRequest;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.AdSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 广告聚合 h5
 */
public class AggregateH5Provider extends BaseAdLoader<SignedAdRequest> {

    /**
     * 构造函数
     */
    public AggregateH5Provider(String adNetWorkType) {
        super(adNetWorkType);
    }

    /**
     * 发起主请求
     * @param context 上下文
     * @param slot 广告位
     * @param listener 广告请求监听器
     */
    @Override
    public void load(Context context, ApiSlot slot, @NotNull AdLoadListener listener) {
        BridgeSlot slotConfig = getBridgeSlotFactory(7).create();
        // The same slotConfig goes to both createRequest and getHeaders, so the body and the
        // headers of one load see the same configuration.
        SignedAdRequest bidRequest = createRequest(slot, slotConfig);

        AdLoader.postRequest(context,
                getApiDomain() + "/aggregate/h5",
                getHeaders(slot, slotConfig),
                AdLoader.buildRequestBody(AdSerializer.toJson(bidRequest)),
                AggregateData.class,
                AggregateAdapter.class,
                SignedRequestExt.class,
                bidRequest.getRequestId(),
                slot,
                slotConfig,
                new AdLoader.AdCallback<SignedRequestExt, AggregateData>() {
                    @Override
                    public void onSuccess(List<SignedRequestExt> adExtras) {
                        // Only the first extra is forwarded. The loader must deliver at least one
                        // entry on success, because get(0) on an empty list throws
                        // IndexOutOfBoundsException.
                        listener.onSuccess(adExtras.get(0));
                    }

                    @Override
                    public void onError(AggregateData aggregateData, int errorCode, String message) {
                        // The parsed AggregateData is dropped here; only the code and the message
                        // reach the listener.
                        listener.onError(errorCode, message);
                    }
                });
    }

    /**
     * 获取请求头
     * @param slot 广告位
     * @param slotConfig 广告位配置
     * @return 请求头
     */
    @Override
    public Map<String, String> getHeaders(ApiSlot slot, BridgeSlot slotConfig) {
        // Builds a fresh map on each call and does not read slot or slotConfig, so every request
        // carries just the JSON content type.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * 创建请求
     * @param slot 广告位
     * @param slotConfig 广告位配置
     * @return 请求
     */
    @Override
    public SignedAdRequest createRequest(ApiSlot slot, BridgeSlot slotConfig) {
        return new SignedAdRequest(slot, slotConfig);
    }

    /**
     * 获取基础URL
     *
     * @return 基础URL
     */
    @Override
    public String getBaseUrl() {
        return "https://ecom.pangolin-sdk-toutiao.com";
    }

    /**
     * 获取备用URL
     *
     * @return 备用URL
     */
    @Override
    public String getBackupUrl() {
        // Returns the same host as getBaseUrl.
        return "https://ecom.pangolin-sdk-toutiao.com";
    }

    /**
     * 是否需要签名
     *
     * @return boolean
     */
    @Override
    public boolean isSignEnabled() {
        // Returning false turns off request signing for this provider.
        return false;
    }
}
