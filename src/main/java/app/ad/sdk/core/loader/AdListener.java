package app.ad.sdk.core.loader;

import app.response.ad.BaseAdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of an API-ad load: the wrapped ads, or an error code and message. The loaders report
 * under their own names (onSuccess, onAdLoaded, onLoaded; a single ad through onSuccess), which
 * all reach onSuccess(List).
 */
public interface AdListener {

    void onSuccess(List<BaseAdResponse> ads);

    void onError(int code, String message);

    default void onAdLoaded(List<BaseAdResponse> ads) {
        onSuccess(ads);
    }

    default void onLoaded(List<BaseAdResponse> ads) {
        onSuccess(ads);
    }

    default void onSuccess(BaseAdResponse ad) {
        List<BaseAdResponse> ads = new ArrayList<>();
        ads.add(ad);
        onSuccess(ads);
    }
}
