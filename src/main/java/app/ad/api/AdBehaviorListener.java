/*
 * Lets an ad act on a click through the host: download an app, check installed packages or
 * schemes, and open a URL in a browser, a web view or a deep link. NativeAdObj.performClick calls
 * these methods, and the two default methods forward to the others.
 */
package app.ad.api;

import android.app.Activity;
import android.content.Context;

import com.evveza.sea.api.model.ApiAppInfo;

public interface AdBehaviorListener {
    void downloadApp(String pkg, String model, ApiAppInfo apiAppInfo);

    boolean isAppInstalled(Context context, String packageName);

    boolean canOpenScheme(Context context, String scheme);

    void openInBrowser(Activity context, String url, String pkg);

    void openWebView(Activity context, String url);

    void openDeepLink(Context context, String scheme, String fallbackUrl);

    /**
     * Same as canOpenScheme.
     */
    default boolean canOpen(Context context, String scheme) {
        return canOpenScheme(context, scheme);
    }

    /**
     * Same as openInBrowser with no package.
     */
    default void openBrowser(Activity context, String url) {
        openInBrowser(context, url, "");
    }
}
