package app.ad.sdk.core.model.media.video.listener;

/**
 * Video events of an API ad. NativeAdObj's media view reports through the first group (start,
 * ready, progress, pause, resume, finish, error); each ad object implements the events it tracks
 * under its own names. A first-group event that an ad does not implement goes on to the next name
 * of the same event that it may implement (e.g. onVideoStart(boolean) to onPlay, onPlayStart,
 * onVideoPlay, onPlayChanged, onVideoStart(), onStart), so exactly one of them runs. The other
 * events do nothing unless implemented.
 */
public interface AdVideoListener {

    // region the events the media view reports
    default void onVideoStart(boolean auto) {
        onPlay(auto);
    }

    default void onPlay(boolean auto) {
        onPlayStart(auto);
    }

    default void onPlayStart(boolean auto) {
        onVideoPlay(auto);
    }

    default void onVideoPlay(boolean auto) {
        onPlayChanged(auto);
    }

    default void onPlayChanged(boolean playing) {
        onVideoStart();
    }

    default void onVideoStart() {
        onStart();
    }

    default void onStart() {
    }

    default void onVideoReady() {
        onVideoPrepared();
    }

    default void onVideoPrepared() {
        onPrepared();
    }

    default void onPrepared() {
        onVideoLoaded();
    }

    default void onVideoLoaded() {
        onVideoLoad();
    }

    default void onVideoLoad() {
    }

    /**
     * position in ms, percent played 0..100, duration as the ad gives it.
     */
    default void onProgress(long position, long percent, long duration) {
        onPlayProgress(position, percent, duration);
    }

    default void onPlayProgress(long position, long percent, long duration) {
        onVideoProgress(position, percent, duration);
    }

    default void onVideoProgress(long position, long percent, long duration) {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onFinish() {
    }

    default void onVideoError() {
        onError(-1, "video error");
    }

    default void onError(int code, String message) {
    }
    // endregion

    default void onBuffering() {
    }

    default void onVideoBuffering() {
    }

    default void onVideoBufferEnd() {
    }

    default void onVideoLoading() {
    }

    default void onSeek() {
    }

    default void onStop() {
    }

    default void onVideoStop(boolean auto) {
    }

    default void onEnd() {
    }

    default void onClose() {
    }

    default void onVideoClose() {
    }

    default void onReload() {
    }

    default void onReplay() {
    }

    default void onVideoReplay() {
    }

    default void onSkip() {
    }

    default void onVideoSkip() {
    }

    default void onMute() {
    }

    default void onUnmute() {
    }

    default void onVideoMute() {
    }

    default void onVideoUnmute() {
    }

    default void onFullscreen() {
    }

    default void onVideoDetached() {
    }

    default void onVideoSpeedChange(boolean fast) {
    }
}
