package com.evveza.sea.api.media;

/**
 * Playback events of an API ad's video.
 */
public interface MediaListener {
    void onReady();

    void onStart(boolean auto);

    void onPause(long position);

    void onResume(long startPosition);

    void onProgress(long position, int percent);

    void onComplete(long position);

    void onError();
}
