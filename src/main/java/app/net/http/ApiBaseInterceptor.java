package app.net.http;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the JVM system property evveza.api.base is set (e.g. http://127.0.0.1:8765), every request
 * of the API-ad client (the ad servers' endpoints, the fixed address PriceAdLoader names, and the
 * tracking and notice URLs the ad servers hand out) goes to that base: scheme, host and port are
 * replaced, path and query kept. Where it is unset the code's own URLs stand.
 */
public class ApiBaseInterceptor implements Interceptor {

    public static final String PROPERTY = "evveza.api.base";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl rewritten = rewrite(request.url());
        if (rewritten == request.url()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(rewritten).build());
    }

    /**
     * The URL moved to the base, or the URL itself where the setting is unset or not a URL.
     */
    public static HttpUrl rewrite(HttpUrl url) {
        String base = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        HttpUrl baseUrl = HttpUrl.parse(base);
        if (baseUrl == null) {
            return url;
        }
        if (baseUrl.scheme().equals(url.scheme()) && baseUrl.host().equals(url.host()) && baseUrl.port() == url.port()) {
            return url;
        }
        return url.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build();
    }
}
