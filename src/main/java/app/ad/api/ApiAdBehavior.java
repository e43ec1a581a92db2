package app.ad.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.sdk.core.AppConfig;
import app.api.download.dialog.AppDownloadDialog;
import app.api.permission.sheet.PermissionSheetFragment;

/**
 * The click actions of one API ad, as AdLoader sets them on every ad it loads (the ad framework
 * may set its own): deep links and app links open through an ACTION_VIEW intent (reported to the
 * ad's click listener as deep link success or failure), web pages and downloads open in the
 * browser (a download is reported to the ad's download listener as started; when the server's
 * switch is on, after the user confirms it in the download dialog on the top page). The app has no web
 * screen of its own for ads, so openWebView opens the browser too.
 */
public class ApiAdBehavior implements AdBehaviorListener {

    private final ApiAd ad;

    public ApiAdBehavior(ApiAd ad) {
        this.ad = ad;
    }

    @Override
    public void downloadApp(String url, String model, ApiAppInfo apiAppInfo) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity top = AdManager.getLifecycleTracker() == null ? null : AdManager.getLifecycleTracker().getTopActivity();
        if (!AdManager.isShowAdDownloadDialog() || !(top instanceof FragmentActivity) || top.isFinishing()) {
            download(AppConfig.getContext(), url);
            return;
        }
        // A redirected download URL arrives on the HTTP thread; the dialog shows on the main one.
        FragmentManager fm = ((FragmentActivity) top).getSupportFragmentManager();
        top.runOnUiThread(() -> AppDownloadDialog.newInstance(apiAppInfo, "").setCallback(new AppDownloadDialog.DownloadDialogListener() {
            @Override
            public void onDownloadClick() {
                download(top, url);
            }

            @Override
            public void onPrivacyClick() {
                view(top, apiAppInfo.privacyAgreement, null);
            }

            @Override
            public void onPermissionClick() {
                if (apiAppInfo.permissionsMap == null || apiAppInfo.permissionsMap.isEmpty()) {
                    view(top, apiAppInfo.permissionsUrl, null);
                } else {
                    PermissionSheetFragment.newInstanceFromPermissions(apiAppInfo.permissionsMap).show(fm, "api_permission");
                }
            }

            @Override
            public void onDismissed() {
            }
        }).showIfNeeded(fm, "api_download", true));
    }

    private void download(Context context, String url) {
        if (view(context, url, null)) {
            ad.getDownloadListener().onStartDownload();
        }
    }

    /**
     * Opens what the ad names as its package: a link (it has a scheme) or an installed app's
     * launcher. True when something opened, which ends the click.
     */
    @Override
    public boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (packageName.contains(":")) {
            boolean opened = canOpenScheme(context, packageName) && view(context, packageName, null);
            if (opened) {
                ad.getClickListener().onDeepLinkSuccess();
            }
            return opened;
        }
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return false;
        }
        return start(context, launch);
    }

    @Override
    public boolean canOpenScheme(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    @Override
    public void openInBrowser(Activity context, String url, String pkg) {
        view(context, url, pkg);
    }

    @Override
    public void openWebView(Activity context, String url) {
        view(context, url, null);
    }

    @Override
    public void openDeepLink(Context context, String scheme, String fallbackUrl) {
        if (canOpenScheme(context, scheme) && view(context, scheme, null)) {
            ad.getClickListener().onDeepLinkSuccess();
            return;
        }
        ad.getClickListener().onDeepLinkFail();
        if (!TextUtils.isEmpty(fallbackUrl)) {
            view(context, fallbackUrl, null);
        }
    }

    private static boolean view(Context context, String url, String pkg) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
