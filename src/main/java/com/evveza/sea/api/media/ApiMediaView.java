package com.evveza.sea.api.media;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * An API ad's video: the player and the cover above it (picture before, picture or web page
 * after, play and loading icons). Set up with the chained setters.
 */
public class ApiMediaView extends FrameLayout {
    private final ApiMediaPlayer player;
    private final ApiMediaCoverView coverView;
    private int slotType = -1;
    private String dataSource = "";
    private int videoWidth;
    private int videoHeight;

    public ApiMediaView(Context context) {
        super(context);
        VideoView videoView = new VideoView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(videoView, lp);
        player = new ApiMediaPlayer(videoView);
        coverView = new ApiMediaCoverView(context);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ApiMediaView setSlotType(int slotType) {
        this.slotType = slotType;
        return this;
    }

    public ApiMediaView setBeforeUrl(String beforeUrl) {
        player.setBeforePicUrl(beforeUrl);
        return this;
    }

    public ApiMediaView setAfterUrl(String afterUrl) {
        player.setAfterUrl(afterUrl);
        return this;
    }

    public ApiMediaView setLoadingImgStyle(int style) {
        player.setLoadingStyle(style);
        return this;
    }

    public ApiMediaView setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
        return this;
    }

    /**
     * The video's url.
     */
    public ApiMediaView setDataSource(String url) {
        this.dataSource = url == null ? "" : url;
        player.setDataSource(dataSource);
        return this;
    }

    public ApiMediaView setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        return this;
    }

    public void setMediaListener(MediaListener listener) {
        player.setMediaListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        coverView.bindPlayer(player);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * (videoHeight / (float) videoWidth));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void release() {
        player.release();
    }

    public int getSlotType() {
        return slotType;
    }

    public ApiMediaPlayer getPlayer() {
        return player;
    }
}
