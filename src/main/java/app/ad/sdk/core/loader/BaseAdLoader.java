package app.ad.sdk.core.loader;

import android.content.Context;
import android.text.TextUtils;

import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;
import app.response.ad.BaseAdResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of an API-ad loader: one ad server, one request body type R. A loader is created with its
 * platform key and overrides, under its own names, the members of each group below; every name
 * falls back to the next name of its group, so a caller can use the first name of a group
 * whichever name the loader overrides:
 * <ul>
 * <li>request body: createRequest, loadingConfig, createAdData;</li>
 * <li>primary URL: getBaseUrl, fetchedConfig, getPrimaryUrl; backup URL: getBackupUrl,
 * getFallbackUrl, clearMainSites, getSecondaryUrl; the flag that switches to the backup URL:
 * isSignEnabled, isPreloadEnabled, isCacheEnabled, mainSites;</li>
 * <li>the URL in use: getApiDomain, getHost, adapterName, getAdapterName, getRequestUrl;</li>
 * <li>request headers: currentSite, buildHeaders, buildRequestParams, getHeaders;</li>
 * <li>the bridge slot of a kind (1 standard, 2 bidding, 7 aggregate): getBridgeSlotFactory,
 * getSlotFactory, adConfig, getAdConfig, bridgeBuilder;</li>
 * <li>timed load (reward and banner ads): loadAd, loadBanner, loadAds;</li>
 * <li>feed load: loadFeedAd, loadRewardAd, loadNativeAd, loadNativeAds, then the single-ad load;</li>
 * <li>bidding feed load: loadBiddingAd, loadSplashAd, loadExpressAd, loadVideoAds;</li>
 * <li>single-ad load: load.</li>
 * </ul>
 * A load the loader has none of reports ERROR_UNSUPPORTED.
 */
public abstract class BaseAdLoader<R> {

    public static final int ERROR_UNSUPPORTED = -2;

    protected final String cp;

    /**
     * The bidding settings every bridge slot of this loader starts from (percent, ecpmPercent,
     * windPercent, bivalence, reqTimes, place); the ad framework may change them.
     */
    private final BridgeSlot.Builder bridgeSettings = new BridgeSlot.Builder()
            .setPercent(1f)
            .setEcpmPercent(1f)
            .setWindPercent(1f)
            .setReqTimes(1);

    public BaseAdLoader(String cp) {
        this.cp = cp;
    }

    public String getCp() {
        return cp;
    }

    public BridgeSlot.Builder getBridgeSettings() {
        return bridgeSettings;
    }

    // region request body
    public R createRequest(ApiSlot slot, BridgeSlot bridge) {
        return loadingConfig(slot, bridge);
    }

    public R loadingConfig(ApiSlot slot, BridgeSlot bridge) {
        return createAdData(slot, bridge);
    }

    public R createAdData(ApiSlot slot, BridgeSlot bridge) {
        return null;
    }
    // endregion

    // region URLs
    public String getBaseUrl() {
        return fetchedConfig();
    }

    public String fetchedConfig() {
        return getPrimaryUrl();
    }

    public String getPrimaryUrl() {
        return "";
    }

    public String getBackupUrl() {
        return getFallbackUrl();
    }

    public String getFallbackUrl() {
        return clearMainSites();
    }

    public String clearMainSites() {
        return getSecondaryUrl();
    }

    public String getSecondaryUrl() {
        return "";
    }

    public boolean isSignEnabled() {
        return isPreloadEnabled();
    }

    public boolean isPreloadEnabled() {
        return isCacheEnabled();
    }

    public boolean isCacheEnabled() {
        return mainSites();
    }

    public boolean mainSites() {
        return false;
    }

    public String getApiDomain() {
        return getHost();
    }

    public String getHost() {
        return adapterName();
    }

    public String adapterName() {
        return getAdapterName();
    }

    public String getAdapterName() {
        return getRequestUrl();
    }

    /**
     * The backup URL while the flag is set and there is one, else the primary URL (the backup
     * where there is no primary).
     */
    public String getRequestUrl() {
        String primary = getBaseUrl();
        String backup = getBackupUrl();
        if (isSignEnabled() && !TextUtils.isEmpty(backup)) {
            return backup;
        }
        return TextUtils.isEmpty(primary) ? backup : primary;
    }
    // endregion

    // region headers
    public Map<String, String> currentSite(ApiSlot slot, BridgeSlot bridge) {
        return buildHeaders(slot, bridge);
    }

    public Map<String, String> buildHeaders(ApiSlot slot, BridgeSlot bridge) {
        return buildRequestParams(slot, bridge);
    }

    public Map<String, String> buildRequestParams(ApiSlot slot, BridgeSlot bridge) {
        return getHeaders(slot, bridge);
    }

    /**
     * No extra headers: the body carries its content type.
     */
    public Map<String, String> getHeaders(ApiSlot slot, BridgeSlot bridge) {
        return new HashMap<>();
    }
    // endregion

    // region bridge slot of a kind
    public BridgeSlot.Builder getBridgeSlotFactory(int type) {
        return getSlotFactory(type);
    }

    public BridgeSlot.Builder getSlotFactory(int type) {
        return adConfig(type);
    }

    public BridgeSlot.Builder adConfig(int type) {
        return getAdConfig(type);
    }

    public BridgeSlot.Builder getAdConfig(int type) {
        return bridgeBuilder(type);
    }

    public BridgeSlot.Builder bridgeBuilder(int type) {
        return new BridgeSlot.Builder()
                .setType(type)
                .setPercent(bridgeSettings.percent)
                .setEcpmPercent(bridgeSettings.ecpmPercent)
                .setWindPercent(bridgeSettings.windPercent)
                .setBivalence(bridgeSettings.bivalence)
                .setReqTimes(bridgeSettings.reqTimes)
                .setPlace(bridgeSettings.place);
    }
    // endregion

    // region timed load (reward and banner)
    public void loadAd(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        loadBanner(context, slot, timeout, callback);
    }

    public void loadBanner(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        loadAds(context, slot, timeout, callback);
    }

    public void loadAds(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        unsupported(callback);
    }
    // endregion

    // region feed load
    public void loadFeedAd(Context context, ApiSlot slot, AdListener listener) {
        loadRewardAd(context, slot, listener);
    }

    public void loadRewardAd(Context context, ApiSlot slot, AdListener listener) {
        loadNativeAd(context, slot, listener);
    }

    public void loadNativeAd(Context context, ApiSlot slot, AdListener listener) {
        loadNativeAds(context, slot, listener);
    }

    public void loadNativeAds(Context context, ApiSlot slot, final AdListener listener) {
        load(context, slot, new AdLoadListener() {
            @Override
            public void onSuccess(List<BaseAdResponse> ads) {
                listener.onSuccess(ads);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }
    // endregion

    // region bidding feed load
    public void loadBiddingAd(Context context, ApiSlot slot, AdListener listener) {
        loadSplashAd(context, slot, listener);
    }

    public void loadSplashAd(Context context, ApiSlot slot, AdListener listener) {
        loadExpressAd(context, slot, listener);
    }

    public void loadExpressAd(Context context, ApiSlot slot, AdListener listener) {
        loadVideoAds(context, slot, listener);
    }

    public void loadVideoAds(Context context, ApiSlot slot, AdListener listener) {
        unsupported(listener);
    }
    // endregion

    // region single-ad load
    public void load(Context context, ApiSlot slot, AdLoadListener listener) {
        unsupported(listener);
    }
    // endregion

    protected void unsupported(AdListener listener) {
        listener.onError(ERROR_UNSUPPORTED, "no such load for " + cp + " (" + getClass().getSimpleName() + ")");
    }
}
