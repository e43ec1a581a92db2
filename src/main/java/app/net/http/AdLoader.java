package app.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ad.api.ApiAdBehavior;
import app.ad.api.NativeAdObj;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.AdBase;
import app.response.BridgeSlot;
import app.response.ad.BaseAdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The API-ad clients' requests, sent through HttpClient: plain GET and form POST for tracking,
 * JSON bodies, and the load call (POST, parse, wrap) of the loaders, which the loaders make under
 * four names (postRequest, loadRequest, load, request).
 */
public class AdLoader {

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_EMPTY = -3;
    public static final int ERROR_NO_AD = -4;
    public static final int ERROR_PARSE = -5;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The callback of a load: the wrapped ads, or the parser (null when the answer did not arrive)
     * with a code and message; onFailure and onError are the same event under the loaders' two
     * names. Used raw, it is the plain HTTP callback (onSuccess(ResponseBody), onFailure(int,
     * String)) of the tracking requests.
     */
    public interface AdCallback<W, P> extends HttpClient.HttpCallback {

        default void onSuccess(List<W> ads) {
        }

        default void onFailure(P parser, int code, String message) {
            onError(parser, code, message);
        }

        default void onError(P parser, int code, String message) {
        }

        @Override
        default void onSuccess(ResponseBody responseBody) {
            responseBody.close();
        }

        @Override
        default void onFailure(int errorCode, String errorMessage) {
        }
    }

    public static void get(Context context, String url, Map<String, String> headers, HttpClient.HttpCallback callback) {
        HttpClient.getInstance().get(context, url, headers == null ? new HashMap<>() : headers, callback);
    }

    public static void post(Context context, String url, Map<String, String> headers, RequestBody body, HttpClient.HttpCallback callback) {
        HttpClient.getInstance().post(context, url, headers == null ? new HashMap<>() : headers, body, callback);
    }

    /**
     * A form body of the non-null entries.
     */
    public static RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    // region JSON body, under the loaders' four names
    public static RequestBody buildRequestBody(String json) {
        return RequestBody.create(json == null ? "" : json, JSON);
    }

    public static RequestBody wrapBody(String json) {
        return buildRequestBody(json);
    }

    public static RequestBody toRequestBody(String json) {
        return buildRequestBody(json);
    }

    public static RequestBody jsonBody(String json) {
        return buildRequestBody(json);
    }
    // endregion

    // region the load call, under the loaders' four names
    public static <W extends BaseAdResponse, P extends AdBase<?, ?>> void postRequest(
            Context context, String url, Map<String, String> headers, RequestBody body,
            Class<P> parserClass, Class<? extends NativeAdObj<?, ?>> adClass, Class<W> wrapperClass,
            String requestId, ApiSlot slot, BridgeSlot bridge, AdCallback<W, P> callback) {
        load(context, url, headers, body, parserClass, adClass, wrapperClass, requestId, slot, bridge, callback);
    }

    public static <W extends BaseAdResponse, P extends AdBase<?, ?>> void loadRequest(
            Context context, String url, Map<String, String> headers, RequestBody body,
            Class<P> parserClass, Class<? extends NativeAdObj<?, ?>> adClass, Class<W> wrapperClass,
            String requestId, ApiSlot slot, BridgeSlot bridge, AdCallback<W, P> callback) {
        load(context, url, headers, body, parserClass, adClass, wrapperClass, requestId, slot, bridge, callback);
    }

    public static <W extends BaseAdResponse, P extends AdBase<?, ?>> void request(
            Context context, String url, Map<String, String> headers, RequestBody body,
            Class<P> parserClass, Class<? extends NativeAdObj<?, ?>> adClass, Class<W> wrapperClass,
            String requestId, ApiSlot slot, BridgeSlot bridge, AdCallback<W, P> callback) {
        load(context, url, headers, body, parserClass, adClass, wrapperClass, requestId, slot, bridge, callback);
    }

    /**
     * POSTs the body to url. The answer is parsed with a new parserClass; when it reports success
     * each of its ads becomes a new adClass object (bindData with the parsed answer, the ad, the
     * slots, requestId and the headers; a default behaviour for clicks) wrapped in a new
     * wrapperClass. The callback gets the wrapped ads, or the parser with its code and message
     * (ERROR_NO_AD when it lists none; ERROR_NETWORK, or the HTTP status, with a null parser when
     * no answer arrived), on the main thread.
     */
    public static <W extends BaseAdResponse, P extends AdBase<?, ?>> void load(
            Context context, final String url, final Map<String, String> headers, RequestBody body,
            final Class<P> parserClass, final Class<? extends NativeAdObj<?, ?>> adClass, final Class<W> wrapperClass,
            final String requestId, final ApiSlot slot, final BridgeSlot bridge, final AdCallback<W, P> callback) {
        final Map<String, String> sent = headers == null ? new HashMap<>() : headers;
        try {
            post(context, url, sent, body, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    P parser;
                    try {
                        parser = parserClass.getDeclaredConstructor().newInstance();
                        parser.parseBody(responseBody);
                    } catch (Exception e) {
                        e.printStackTrace();
                        fail(callback, null, ERROR_PARSE, String.valueOf(e));
                        return;
                    } finally {
                        responseBody.close();
                    }
                    if (parser.isEmpty()) {
                        fail(callback, parser, ERROR_EMPTY, "empty answer");
                        return;
                    }
                    List<W> wrapped = new ArrayList<>();
                    try {
                        if (!parser.isSuccess()) {
                            fail(callback, parser, parser.getCode(), parser.getMessage());
                            return;
                        }
                        List<?> items = parser.getList();
                        if (items == null || items.isEmpty()) {
                            fail(callback, parser, ERROR_NO_AD, "no ad");
                            return;
                        }
                        for (Object item : items) {
                            if (item == null) {
                                continue;
                            }
                            wrapped.add(wrap(parser, item, adClass, wrapperClass, requestId, slot, bridge, sent));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fail(callback, parser, ERROR_PARSE, String.valueOf(e));
                        return;
                    }
                    if (wrapped.isEmpty()) {
                        fail(callback, parser, ERROR_NO_AD, "no ad");
                        return;
                    }
                    MAIN.post(() -> callback.onSuccess(wrapped));
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    fail(callback, null, errorCode, errorMessage);
                }
            });
        } catch (Exception e) {
            // e.g. a URL OkHttp cannot parse
            e.printStackTrace();
            fail(callback, null, ERROR_NETWORK, String.valueOf(e));
        }
    }
    // endregion

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <W extends BaseAdResponse> W wrap(AdBase<?, ?> parser, Object item,
                                                     Class<? extends NativeAdObj<?, ?>> adClass, Class<W> wrapperClass,
                                                     String requestId, ApiSlot slot, BridgeSlot bridge,
                                                     Map<String, String> headers) throws Exception {
        NativeAdObj ad = adClass.getDeclaredConstructor().newInstance();
        ad.bindData(parser.getData(), item, slot, bridge, requestId, headers);
        if (ad.behaviorListener == null) {
            ad.setBehaviorListener(new ApiAdBehavior(ad));
        }
        W wrapper = wrapperClass.getDeclaredConstructor().newInstance();
        wrapper.bindNativeAd(ad);
        return wrapper;
    }

    private static <W, P> void fail(final AdCallback<W, P> callback, final P parser, final int code, final String message) {
        MAIN.post(() -> callback.onFailure(parser, code, message));
    }
}
