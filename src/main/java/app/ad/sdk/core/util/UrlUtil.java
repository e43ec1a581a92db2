package app.ad.sdk.core.util;

import okhttp3.HttpUrl;

/**
 * Request URLs as sent: buildUrl gives the URL with its path and query encoded (e.g. a tag id
 * with spaces or non-ASCII text); text that is no http(s) URL is returned unchanged.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    public static String buildUrl(String url) {
        if (url == null) {
            return "";
        }
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : parsed.toString();
    }
}
