package app.ad.sdk.core.model.media.video.listener;

/**
 * Events of an API ad's interaction (show, click, deep link, app start, landing page, dialogs).
 * Each ad object implements the events it tracks under its own names; the others do nothing.
 */
public interface AdClickListener {

    default void onAdCancel() {
    }

    default void onAdClick() {
    }

    default void onAdClickEnd() {
    }

    default void onAdClickFail() {
    }

    default void onAdClickStart() {
    }

    default void onAdClose() {
    }

    default void onAdComplete() {
    }

    default void onAdCountdown() {
    }

    default void onAdDismiss() {
    }

    default void onAdError() {
    }

    default void onAdExposed() {
    }

    default void onAdLoad() {
    }

    default void onAdRender() {
    }

    default void onAdRenderFail() {
    }

    default void onAdRetry() {
    }

    default void onAdReward() {
    }

    default void onAdShow() {
    }

    default void onAdSkip() {
    }

    default void onAdTimeout() {
    }

    default void onAppInstall() {
    }

    default void onAppInstallByScheme() {
    }

    default void onAppLaunch() {
    }

    default void onAppLaunchFail() {
    }

    default void onAppNotInstalled() {
    }

    default void onAppOpen() {
    }

    default void onAppOpenFail() {
    }

    default void onAppUninstall() {
    }

    default void onAppUninstallByScheme() {
    }

    default void onBrowserOpen() {
    }

    default void onCancel() {
    }

    default void onCanceledSendAdReport() {
    }

    default void onClick() {
    }

    default void onClickEnd() {
    }

    default void onClickStart() {
    }

    default void onComplete() {
    }

    default void onConfirmSendAdReport() {
    }

    default void onDeepLink() {
    }

    default void onDeepLinkCancel() {
    }

    default void onDeepLinkExtra() {
    }

    default void onDeepLinkFail() {
    }

    default void onDeepLinkFallback() {
    }

    default void onDeepLinkNone() {
    }

    default void onDeepLinkOpen() {
    }

    default void onDeepLinkStart() {
    }

    default void onDeepLinkSuccess() {
    }

    default void onDeepLinkTimeout() {
    }

    default void onDeepLinkTry() {
    }

    default void onDialogClose() {
    }

    default void onDialogDismiss() {
    }

    default void onDialogShow() {
    }

    default void onDismiss() {
    }

    default void onExpose() {
    }

    default void onFinish() {
    }

    default void onFinishClick() {
    }

    default void onIntentFail() {
    }

    default void onIntentSuccess() {
    }

    default void onInvokeApp() {
    }

    default void onInvokeAppFailByScheme() {
    }

    default void onInvokeAppSuccessByScheme() {
    }

    default void onLandingClose() {
    }

    default void onLandingOpen() {
    }

    default void onLoad() {
    }

    default void onOpenWeChatApplet() {
    }

    default void onOpenWeChatAppletFail() {
    }

    default void onOpenWeChatAppletSuccess() {
    }

    default void onPermissionHide() {
    }

    default void onPermissionShow() {
    }

    default void onPrivacyShow() {
    }

    default void onRender() {
    }

    default void onReward() {
    }

    default void onShow() {
    }

    default void onSkip() {
    }

    default void onStartAppByPackageNameFail() {
    }

    default void onStartAppByPackageNameSuccess() {
    }

    default void onStartAppSuccess() {
    }

    default void onWebOpen() {
    }
}
