package com.evveza.sea.api.media;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.evveza.sea.ad.R;

/**
 * Plays an API ad's video in a VideoView and tells the media listener; the cover view reads
 * its state to show the right layer.
 */
public class ApiMediaPlayer {
    private final VideoView videoView;
    private MediaListener listener;
    private String beforePicUrl = "";
    private String afterUrl = "";
    private boolean autoPlay;
    private int loadingStyle;
    private boolean preparing;
    private boolean prepared;
    private boolean started;

    public ApiMediaPlayer(VideoView videoView) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(mp -> {
            if (listener != null) listener.onComplete(getCurrentPosition());
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            preparing = false;
            if (listener != null) listener.onError();
            return true;
        });
    }

    private void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        if (listener != null) listener.onReady();
        if (autoPlay) {
            start(true);
        }
    }

    public void setDataSource(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        preparing = true;
        prepared = false;
        videoView.setVideoPath(url);
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    public void start() {
        start(false);
    }

    private void start(boolean auto) {
        if (!prepared) {
            preparing = true;
            autoPlay = true;
            return;
        }
        long position = getCurrentPosition();
        videoView.start();
        if (listener != null) {
            if (started) listener.onResume(position);
            else listener.onStart(auto);
        }
        started = true;
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (listener != null) listener.onPause(getCurrentPosition());
        } else if (!prepared) {
            autoPlay = false;
        }
    }

    public void release() {
        videoView.stopPlayback();
        prepared = false;
        started = false;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long duration() {
        int duration = videoView.getDuration();
        return duration > 0 ? duration : 1;
    }

    public void progressCallBack(long position, int percent) {
        if (listener != null) listener.onProgress(position, percent);
    }

    public String getBeforePicUrl() {
        return beforePicUrl;
    }

    public void setBeforePicUrl(String url) {
        this.beforePicUrl = url == null ? "" : url;
    }

    public String getAfterUrl() {
        return afterUrl;
    }

    public void setAfterUrl(String url) {
        this.afterUrl = url == null ? "" : url;
    }

    /**
     * The after-page is a web page, not an image.
     */
    public boolean isAfterWeb() {
        String url = afterUrl.toLowerCase();
        return url.startsWith("http") && !(url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")
                || url.endsWith(".gif") || url.endsWith(".webp"));
    }

    public boolean isAutoPlayer() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoadingStyle(int loadingStyle) {
        this.loadingStyle = loadingStyle;
    }

    /**
     * Placeholder image of the cover while loading.
     */
    public int getLoadingDefaultResId() {
        return loadingStyle == 1 ? R.mipmap.yy_common_video_loading : R.mipmap.yy_common_video_play;
    }
}
