/*
 * Loads ads for a slot by building a request object, signing it with a digest Authorization header
 * and handing both to AdLoader, which parses the reply through HuaweiAdDataSource and
 * HuaweiAdAdapter into holder objects. The three load methods follow the same path and differ only
 * in the bridge builder argument and the holder class; each then forwards success as a fresh list,
 * or failure as code and message, to the caller's callback. The signature is rebuilt on every call
 * from the current time, so each request carries its own timestamp.
 */
package app.ads.hms.fetch;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.base.Charsets;

import app.response.BridgeSlot;
import app.ad.sdk.core.loader.AdLoadCallback;
import app.ad.sdk.core.loader.AdListener;
import app.net.http.AdLoader;
import app.ad.sdk.core.loader.BaseAdLoader;
import app.ad.huawei.HuaweiAdAdapter;
import app.ad.huawei.HuaweiAdDataSource;
import app.ads.hms.model.AdItemHolder;
import app.ads.hms.model.NativeAdHolder;
import app.ads.hms.request.HuaweiAdRequest;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.AdSerializer;
import app.ad.sdk.core.util.ApiDimens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The generic parameter is the request type that createRequest builds for every load method.
 */
public class HmsAdsFetcher extends BaseAdLoader<HuaweiAdRequest> {

    /**
     * cp is passed unchanged to BaseAdLoader.
     */
    public HmsAdsFetcher(String cp) {
        super(cp);
    }

    @Override
    public void loadAds(Context context, ApiSlot slot, int timeOut, @NotNull final AdLoadCallback AdLoadCallback) {
        // One bridge slot per call; the same instance goes to createRequest, getHeaders and
        // AdLoader so all three work from the same values.
        BridgeSlot bridgeSlot = bridgeBuilder(1).build();
        final HuaweiAdRequest request = createRequest(slot, bridgeSlot);
        // The request is serialized to JSON as the body and its req id is passed along with the
        // slot; parsed ads come back as AdItemHolder instances.
        AdLoader.request(context, getRequestUrl(), getHeaders(slot, bridgeSlot), AdLoader.jsonBody(AdSerializer.toJson(request)), HuaweiAdDataSource.class, HuaweiAdAdapter.class, AdItemHolder.class, request.getReqId(), slot, bridgeSlot, new AdLoader.AdCallback<AdItemHolder, HuaweiAdDataSource>() {

            @Override
            public void onSuccess(List<AdItemHolder> ad) {
                // Copies into a new ArrayList before passing it on, so the callback gets a list
                // separate from the one AdLoader handed over.
                AdLoadCallback.onLoaded(new ArrayList<>(ad));
            }

            @Override
            public void onFailure(HuaweiAdDataSource dataSource, int errorCode, String message) {
                AdLoadCallback.onError(errorCode, message);
            }
        });
    }

    @Override
    public void loadNativeAds(Context context, ApiSlot adSlot, @NonNull final AdListener listener) {
        // Same flow as loadAds, but parsed items are NativeAdHolder and results go to an
        // AdListener.
        BridgeSlot bridgeSlot = bridgeBuilder(1).build();
        final HuaweiAdRequest request = createRequest(adSlot, bridgeSlot);
        AdLoader.request(context, getRequestUrl(), getHeaders(adSlot, bridgeSlot), AdLoader.jsonBody(AdSerializer.toJson(request)),
                HuaweiAdDataSource.class, HuaweiAdAdapter.class, NativeAdHolder.class, request.getReqId(), adSlot, bridgeSlot, new AdLoader.AdCallback<NativeAdHolder, HuaweiAdDataSource>() {

            @Override
            public void onSuccess(List<NativeAdHolder> ads) {
                listener.onLoaded(new ArrayList<>(ads));
            }

            @Override
            public void onFailure(HuaweiAdDataSource dataSource, int errorCode, String message) {
                listener.onError(errorCode, message);
            }
        });
    }

    @Override
    public void loadVideoAds(Context context, ApiSlot slot, @NotNull final AdListener AdListener) {
        // The only difference from loadNativeAds is that the bridge builder gets 2 instead of 1.
        BridgeSlot bridgeSlot = bridgeBuilder(2).build();
        final HuaweiAdRequest request = createRequest(slot, bridgeSlot);
        AdLoader.request(context, getRequestUrl(), getHeaders(slot, bridgeSlot), AdLoader.jsonBody(AdSerializer.toJson(request)),
                HuaweiAdDataSource.class, HuaweiAdAdapter.class, NativeAdHolder.class, request.getReqId(), slot, bridgeSlot, new AdLoader.AdCallback<NativeAdHolder, HuaweiAdDataSource>() {
            @Override
            public void onSuccess(List<NativeAdHolder> ad) {
                AdListener.onLoaded(new ArrayList<>(ad));
            }

            @Override
            public void onFailure(HuaweiAdDataSource dataSource, int errorCode, String message) {
                AdListener.onError(errorCode, message);
            }
        });
    }

    @Override
    public Map<String, String> getHeaders(ApiSlot slot, BridgeSlot bridge) {
        Map<String, String> headers = new HashMap<>();

        // hwKey from the slot extras is the signing secret, hwId becomes the keyid in the header,
        // and the app id is used as username.
        headers.put("Authorization", buildAuthorization(slot.getExtra("hwKey"), slot.appId, slot.getExtra("hwId")));

        return headers;
    }

    @Override
    public HuaweiAdRequest createRequest(ApiSlot slot, BridgeSlot bridge) {
        return new HuaweiAdRequest(slot, bridge);
    }


    // 构建Digest Authorization头部
    public String buildDigestHeader(String username, String realm, String nonce, String response, String algorithm, String keyId) {
        // With username A, realm R, nonce T, response H and keyid K the result is Digest
        // username=A,realm=R,nonce=T,response=H,algorithm=HmacSHA256,usertype=1,keyid=K; values
        // are inserted without quotes.
        return "Digest username=" + username +
                ",realm=" + realm +
                ",nonce=" + nonce +
                ",response=" + response +
                ",algorithm=" + algorithm +
                ",usertype=1,keyid=" + keyId;
    }

    // 签名请求
    public String buildAuthorization(String key, String appId, String kid) {

        // Null or empty inputs become empty strings so the concatenation in signRequest never
        // writes the text null.
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        if (TextUtils.isEmpty(appId)) {
            appId = "";
        }
        if (TextUtils.isEmpty(kid)) {
            kid = "";
        }

        String authorization = "";

        // Any exception from signing is printed and swallowed, leaving the header value empty
        // instead of failing the load.
        try {
            // This is the path of the URL returned by getPrimaryUrl and getSecondaryUrl; it feeds
            // both the signed string and the realm.
            authorization = signRequest("/ppsadx/getResult", key, appId, kid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authorization;
    }

    // 生成签名并构建Digest头部
    public String signRequest(String httpUri, String key, String appId, String kid) {
        // 构建TS常量字符串
        Long timestamp = System.currentTimeMillis();
        // Millisecond timestamp; the same text goes into the signed string and the nonce, so the
        // two always match.
        String ts = timestamp.toString();
        // The signed string is timestamp:POST:path, for example T:POST:/ppsadx/getResult.
        String tsString = ts + ":" + "POST" + ":" + httpUri;

        // 生成HMACSHA256签名
        String realm = httpUri.substring(1);
        // realm is the path without its leading slash, so /ppsadx/getResult gives
        // ppsadx/getResult, and the HMAC key is the UTF-8 bytes of appId:realm:key.
        String App = appId + ":" + realm + ":" + key;
        // ApiDimens.hmac receives the data, the key bytes and the algorithm name; whatever text it
        // returns is sent as response.
        String response = ApiDimens.hmac(
                tsString,
                App.getBytes(Charsets.UTF_8),
                "HmacSHA256"
        );

        return buildDigestHeader(appId, realm, ts, response, "HmacSHA256", kid);
    }

    @Override
    public String getPrimaryUrl() {
        // Both URLs point at the same endpoint, so falling back to the secondary URL reaches the
        // same server.
        return "https://acd.op.hicloud.com/ppsadx/getResult";
    }

    @Override
    public String getSecondaryUrl() {
        return "https://acd.op.hicloud.com/ppsadx/getResult";
    }

    @Override
    public boolean isCacheEnabled() {
        // Returns false, turning off the base class's cache option for this loader.
        return false;
    }
}
