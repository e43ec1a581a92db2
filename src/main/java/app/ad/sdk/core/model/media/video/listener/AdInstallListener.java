package app.ad.sdk.core.model.media.video.listener;

/**
 * Install events of an API ad's app. Each ad object implements the events it tracks under its own
 * names; the others do nothing.
 */
public interface AdInstallListener {

    default void onStartInstall() {
    }

    default void onInstallProgress() {
    }

    default void onInstalled() {
    }

    default void onInstallComplete() {
    }

    default void onInstallCompleted() {
    }

    default void onInstallFinish() {
    }

    default void onInstallFinished() {
    }

    default void onInstallSuccess() {
    }

    default void onInstallEnd() {
    }

    default void onInstallActivate() {
    }

    default void onInstallFail() {
    }

    default void onInstallFailed() {
    }

    default void onInstallError() {
    }

    default void onInstallCancel() {
    }

    default void onInstallCancelled() {
    }

    default void onAppOpened() {
    }

    default void onOpenPackage() {
    }
}
