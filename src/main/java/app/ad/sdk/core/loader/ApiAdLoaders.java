package app.ad.sdk.core.loader;

import android.content.Context;

import ad.aggregate.h5.AggregateH5Provider;
import ad.bxnative.BxAdLoader;
import ad.feed.LxAdLoader;
import ad.loader.AdInfoLoader;
import ad.pdd.nativead.PddAdLoader;
import ad.price.loader.PriceAdLoader;
import ads.kdxf.nativead.KdxfAdLoader;
import ads.wave.WaveFeedLoader;
import app.ad.evveza.nativead.TairuiAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.ads.hms.fetch.HmsAdsFetcher;
import app.response.ad.BaseAdResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks the API-ad loader by platform key. One loader per key, created with the key on first
 * use; its bidding settings (BaseAdLoader.getBridgeSettings) stay with it.
 * <p>
 * The ad framework loads through load(context, slot, kind, timeout, listener), slot.cp naming
 * the platform: KIND_REWARD is the timed load (reward and banner ads; loadAd), KIND_FEED the feed
 * load (loadFeedAd), KIND_BIDDING the bidding feed load (loadBiddingAd). The result comes on the
 * main thread as wrapped ads (BaseAdResponse: price, bidding notices; getApiAd() the ad to render,
 * click and track) or an error.
 */
public final class ApiAdLoaders {

    public static final int KIND_REWARD = 1;
    public static final int KIND_FEED = 2;
    public static final int KIND_BIDDING = 3;

    public static final int ERROR_NOT_API_PLATFORM = -6;

    private static final Map<String, Class<? extends BaseAdLoader<?>>> LOADERS = new LinkedHashMap<>();

    static {
        LOADERS.put("yydsp", PriceAdLoader.class);
        LOADERS.put("evveza", AdInfoLoader.class);
        LOADERS.put("toutiaoapi", AggregateH5Provider.class);
        LOADERS.put("zyghapi", WaveFeedLoader.class);
        LOADERS.put("huaweiapi", HmsAdsFetcher.class);
        LOADERS.put("pdd", PddAdLoader.class);
        LOADERS.put("kdxf", KdxfAdLoader.class);
        LOADERS.put("bx", BxAdLoader.class);
        LOADERS.put("lx", LxAdLoader.class);
        LOADERS.put("tairui", TairuiAdLoader.class);
    }

    private static final Map<String, BaseAdLoader<?>> INSTANCES = new HashMap<>();

    private ApiAdLoaders() {
    }

    /**
     * The keys are AppConfig.API_PLATFORMS.
     */
    public static boolean isApiPlatform(String cp) {
        return cp != null && LOADERS.containsKey(cp);
    }

    public static Set<String> getPlatforms() {
        return Collections.unmodifiableSet(LOADERS.keySet());
    }

    /**
     * The loader of the platform, or null for a key that is no API-ad platform.
     */
    public static synchronized BaseAdLoader<?> get(String cp) {
        if (!isApiPlatform(cp)) {
            return null;
        }
        BaseAdLoader<?> loader = INSTANCES.get(cp);
        if (loader == null) {
            try {
                loader = LOADERS.get(cp).getConstructor(String.class).newInstance(cp);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create the loader of " + cp, e);
            }
            INSTANCES.put(cp, loader);
        }
        return loader;
    }

    /**
     * Loads ads of the kind for the slot from the loader of slot.cp. False (and onError
     * ERROR_NOT_API_PLATFORM) when slot.cp is no API-ad platform.
     */
    public static boolean load(Context context, ApiSlot slot, int kind, int timeout, final AdListener listener) {
        BaseAdLoader<?> loader = get(slot.cp);
        if (loader == null) {
            listener.onError(ERROR_NOT_API_PLATFORM, "not an API ad platform: " + slot.cp);
            return false;
        }
        switch (kind) {
            case KIND_REWARD:
                loader.loadAd(context, slot, timeout, new AdLoadCallback() {
                    @Override
                    public void onSuccess(List<BaseAdResponse> ads) {
                        listener.onSuccess(ads);
                    }

                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }
                });
                break;
            case KIND_BIDDING:
                loader.loadBiddingAd(context, slot, listener);
                break;
            case KIND_FEED:
            default:
                loader.loadFeedAd(context, slot, listener);
                break;
        }
        return true;
    }
}
