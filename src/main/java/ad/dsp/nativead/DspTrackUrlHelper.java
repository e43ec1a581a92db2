package ad.dsp.nativead;

import android.text.TextUtils;

import app.ad.api.AdTouchInfo;
import app.ad.sdk.core.slot.ApiSlot;

import okhttp3.HttpUrl;

/**
 * Adds the own DSP's common tracking parameters to an event URL: the platform, request and slot,
 * bid level and price, the seconds played, the extra text and the touch position. A parameter the
 * URL already has is kept; text that is no http(s) URL is returned unchanged.
 */
public final class DspTrackUrlHelper {

    private DspTrackUrlHelper() {
    }

    public static String addCommonParams(String url, String platform, long playedSeconds, String extraText,
                                         ApiSlot slot, int bidLevel, String bidPrice, String requestId,
                                         AdTouchInfo touch) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        add(parsed, builder, "cp", platform);
        add(parsed, builder, "reqId", requestId);
        add(parsed, builder, "slotId", slot == null ? null : slot.slotId);
        add(parsed, builder, "bidLevel", String.valueOf(bidLevel));
        add(parsed, builder, "bidPrice", bidPrice);
        add(parsed, builder, "playSec", String.valueOf(playedSeconds));
        add(parsed, builder, "extra", extraText);
        if (touch != null) {
            add(parsed, builder, "downX", String.valueOf((int) touch.getDownX()));
            add(parsed, builder, "downY", String.valueOf((int) touch.getDownY()));
            add(parsed, builder, "upX", String.valueOf((int) touch.getUpX()));
            add(parsed, builder, "upY", String.valueOf((int) touch.getUpY()));
        }
        return builder.build().toString();
    }

    private static void add(HttpUrl url, HttpUrl.Builder builder, String name, String value) {
        if (TextUtils.isEmpty(value) || url.queryParameter(name) != null) {
            return;
        }
        builder.addQueryParameter(name, value);
    }
}
