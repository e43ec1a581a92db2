package app.ad.sdk.core.model.media.video.listener;

/**
 * Deep link events of an API ad (start, click, failure, market, mini program, web).
 */
public interface AdDeepLinkListener {

    default void onDeepLinkStart() {
    }

    default void onDeepLinkClick() {
    }

    default void onDeepLinkFailed() {
    }

    default void onAppInstallByScheme() {
    }

    default void onAppNotInstalled() {
    }

    default void onOpenMarket() {
    }

    default void onOpenMarketFailed() {
    }

    default void onOpenMiniProgram() {
    }

    default void onOpenMiniProgramFailed() {
    }

    default void onOpenWeb() {
    }

    default void onOpenWebFailed() {
    }
}
