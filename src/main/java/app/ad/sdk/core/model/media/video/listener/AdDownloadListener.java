package app.ad.sdk.core.model.media.video.listener;

/**
 * Download events of an API ad's app. Each ad object implements the events it tracks under its
 * own names; the others do nothing.
 */
public interface AdDownloadListener {

    default void onStartDownload() {
    }

    default void onDownloadProgress(int progress, long millis) {
    }

    default void onProgress(int progress, long millis) {
    }

    default void onDownloadPause() {
    }

    default void onDownloadPaused() {
    }

    default void onDownloadResume() {
    }

    default void onDownloadResumed() {
    }

    default void onDownloadCancel() {
    }

    default void onDownloadCanceled() {
    }

    default void onDownloadCancelled() {
    }

    default void onCompleted() {
    }

    default void onError(int code, String message) {
    }
}
