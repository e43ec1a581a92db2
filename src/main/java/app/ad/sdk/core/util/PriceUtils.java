package app.ad.sdk.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The price percent configured per platform (e.g. the share of a pdd bid that counts); 0 when the
 * platform has none, and the callers then use their stored default.
 */
public final class PriceUtils {

    private static final Map<String, Float> PERCENTS = new HashMap<>();

    private PriceUtils() {
    }

    public static synchronized float getPriceByPlatform(String cp) {
        Float percent = cp == null ? null : PERCENTS.get(cp);
        return percent == null ? 0f : percent;
    }

    public static synchronized void setPriceByPlatform(String cp, float percent) {
        if (cp != null) {
            PERCENTS.put(cp, percent);
        }
    }
}
