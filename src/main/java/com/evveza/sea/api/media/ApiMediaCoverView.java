/*
 * Layers a cover over an ApiMediaPlayer's video: a before image or default cover, a play or
 * loading icon, and an after image or WebView, switched by setState. bindPlayer must come first,
 * since several state methods read the bound player without null checks; it also preloads the
 * after content. A self-rescheduling Handler polls the player once a second and reports position
 * and percentage back to it. The polling stops when state 7, pauseProgress or detachment clears
 * its messages. Detachment drops the player, clears the images and destroys the WebView.
 */
package com.evveza.sea.api.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.common.ClickUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;
import com.evveza.sea.ad.R;

/**
 * 封面显示 View：根据播放器状态显示不同图层（播放前图片、默认封面、播放后图片或 WebView、播放/加载图标），
 * 并通过 progressHandler 每秒回调一次播放进度。
 */
public class ApiMediaCoverView extends FrameLayout {
    // 不同状态的图层（参考布局中的 id）
    ImageView beforeImage;
    ImageView defaultCover;
    WebView afterWebView;
    ImageView afterImage;
    ImageView playerStateIcon;

    /**
     * Message code for a progress tick; each handled tick schedules the next one 1000 ms later.
     */
    public static final int MSG_UPDATE_PROGRESS = 1;
    private ApiMediaPlayer player;
    /**
     * Only the value 1 changes behaviour: a play tap then just hides the icon instead of checking
     * whether the player is preparing.
     */
    int adSiteId;

    /**
     * Last reported position, starting at 0. A position of 0 never triggers a callback, and a
     * position unchanged between ticks is skipped.
     */
    private long lastPosition;
    @SuppressLint("HandlerLeak")
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if (progressHandler != null) {
                        YYUtils.sendEmptyMessageDelayed(progressHandler, MSG_UPDATE_PROGRESS, 1000L);
                    }
                    updateProgress();
                    break;
                default:
                    break;
            }
        }
    };

    public ApiMediaCoverView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this FrameLayout and wires the play icon. configureWebSecurity runs
     * before setupWebView, so the later setDomStorageEnabled(true) is the value that sticks.
     */
    public ApiMediaCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.api_media_cover_view, this, true);
        beforeImage = view.findViewById(R.id.api_media_cover_view_video_before);
        defaultCover = view.findViewById(R.id.api_media_cover_view_video_default);
        afterWebView = view.findViewById(R.id.api_media_cover_view_video_wv_after);
        afterImage = view.findViewById(R.id.api_media_cover_view_after_default);
        playerStateIcon = view.findViewById(R.id.api_media_cover_view_player_state);
        playerStateIcon.setOnClickListener(this::onCoverClick);
        configureWebSecurity();
        setupWebView();
    }

    /**
     * 点击播放按钮：触发播放器开始播放，并根据 adSiteId 决定是否隐藏播放按钮
     * @param view 点击的 View
     */
    private void onCoverClick(View view) {
        // Taps that ClickUtil reports as a fast double click are dropped, and nothing happens
        // until a player is bound.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (player != null) {
            player.start();
            // With adSiteId 1 only the icon is hidden and the cover stays. Otherwise
            // refreshPlayState shows the loading icon while the player is preparing, or hides the
            // whole cover.
            if (1 == adSiteId) {
                playerStateIcon.setVisibility(GONE);
            } else {
                refreshPlayState();
            }
        }
    }

    /**
     * 配置和加固 WebView，确保安全首选项
     */
    private void configureWebSecurity() {
        WebSettings webSettings = afterWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(false);

        // File access is turned off from API 16, and the named JavaScript interfaces are removed
        // from API 11.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= 11) {
            afterWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            afterWebView.removeJavascriptInterface("accessibility");
            afterWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * 配置 WebView 设置：启用 JS、缓存策略、混合内容处理、WebViewClient 回调等。
     */
    private void setupWebView() {
        WebSettings webSettings = afterWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData( false);

        // The test is strictly above 21, so mixed content is always allowed from API 22; lower
        // versions only unblock network images.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            webSettings.setBlockNetworkImage(false);
        }

        afterWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * 显示播放后的图层（图片或 WebView）
     */
    private void showAfterState() {
        // An empty after URL hides the entire cover. Otherwise the web branch only reveals the
        // WebView already loaded in bindPlayer, while the image branch loads afterUrl into
        // afterImage again.
        String afterUrl = player.getAfterUrl();
        if (TextUtils.isEmpty(afterUrl)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (player.isAfterWeb()) {
            beforeImage.setVisibility(GONE);
            afterImage.setVisibility(GONE);
            defaultCover.setVisibility(GONE);
            afterWebView.setVisibility(VISIBLE);
            setBackgroundColor(Color.TRANSPARENT);
            playerStateIcon.setVisibility(GONE);
        } else {
            beforeImage.setVisibility(GONE);
            YYImageUtil.loadImage(getContext(), afterUrl, afterImage, player.getLoadingDefaultResId());
            afterImage.setVisibility(VISIBLE);
            defaultCover.setVisibility(GONE);
            afterWebView.setVisibility(GONE);
            playerStateIcon.setVisibility(GONE);
        }
    }

    /**
     * 显示播放前状态（前置图或默认封面、播放按钮）
     */
    private void showBeforeState() {
        // Shows the before layer. The state icon keeps whichever image showLoading or
        // showPlayButton last set, since this method does not reset it.
        setVisibility(VISIBLE);
        afterImage.setVisibility(GONE);
        afterWebView.setVisibility(GONE);
        playerStateIcon.setVisibility(VISIBLE);
        // 若无广告前图，显示默认封面
        if (TextUtils.isEmpty(player.getBeforePicUrl())) {
            setBackgroundColor(0xffe0e0e0);
            defaultCover.setVisibility(VISIBLE);
            beforeImage.setVisibility(GONE);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            defaultCover.setVisibility(GONE);
            beforeImage.setVisibility(VISIBLE);
            YYImageUtil.loadImage(getContext(), player.getBeforePicUrl(), beforeImage, player.getLoadingDefaultResId());
        }
        // Overrides the VISIBLE set above: auto-play players never show the icon here.
        playerStateIcon.setVisibility(player.isAutoPlayer() ? GONE : VISIBLE);
    }

    /**
     * 显示播放按钮
     */
    private void showPlayButton() {
        // Hides every image layer and the WebView, leaving only the play icon on a transparent
        // background.
        setVisibility(VISIBLE);
        beforeImage.setVisibility(GONE);
        setBackgroundColor(Color.TRANSPARENT);
        defaultCover.setVisibility(GONE);
        afterImage.setVisibility(GONE);
        afterWebView.setVisibility(GONE);
        playerStateIcon.setImageResource(R.mipmap.yy_common_video_play);
        playerStateIcon.setVisibility(VISIBLE);

    }

    /**
     * 根据播放器当前状态刷新是显示加载或隐藏
     */
    private void refreshPlayState() {
        // Hiding this view hides all of its layers, including the icon.
        if (player.isPreparing()) {
            showLoading();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 移除并停止进度回调定时器
     */
    private void stopProgressTimer() {
        // Passing null removes every pending tick.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 由 progressHandler 定期调用，更新进度并回调播放器。
     */
    private void updateProgress() {
        if (player != null) {
            // Example: position 15000 and duration 60000 give 15000 * 100f / 60000 = 25. Because
            // the division is in float, a duration of 0 gives Infinity or NaN, which the int cast
            // turns into Integer.MAX_VALUE or 0.
            long position = player.getCurrentPosition();
            if (lastPosition != position) {
                lastPosition = position;
                int progress = (int) (position * 100f / this.player.duration());
                this.player.progressCallBack(position, progress);
            }
        }
    }

    /**
     * 绑定播放器实例，View 将根据播放器状态显示相应图层
     * @param player 视频播放器
     */
    public void bindPlayer(ApiMediaPlayer player) {
        // The player is stored first, so a null argument also unbinds it; later taps and progress
        // ticks then do nothing.
        this.player = player;
        if (player == null) {
            return;
        }

        playerStateIcon.setVisibility(player.isAutoPlayer() ? GONE : VISIBLE);
        // 若无广告前图，显示默认封面
        if (TextUtils.isEmpty(this.player.getBeforePicUrl())) {
            defaultCover.setVisibility(VISIBLE);
            beforeImage.setVisibility(GONE);
            YYImageUtil.loadImage(getContext(), this.player.getBeforePicUrl(), defaultCover,
                    this.player.getLoadingDefaultResId());
        } else {
            defaultCover.setVisibility(GONE);
            beforeImage.setVisibility(VISIBLE);
            YYImageUtil.loadImage(getContext(), this.player.getBeforePicUrl(), beforeImage,
                    this.player.getLoadingDefaultResId());
        }
        String afterUrl = this.player.getAfterUrl();
        // 预加载播放后的图片或网页
        if (!TextUtils.isEmpty(afterUrl)) {
            if (this.player.isAfterWeb()) {
                afterWebView.loadUrl(afterUrl);
            } else {
                YYImageUtil.loadImage(getContext(), afterUrl, afterImage, this.player.getLoadingDefaultResId());
            }
        }
    }

    /**
     * 刷新播放前图显示
     */
    public void refreshCover() {
        // Unlike bindPlayer, a missing before picture sets the loading resource on defaultCover
        // directly instead of going through YYImageUtil.
        if (player != null) {
            if (TextUtils.isEmpty(player.getBeforePicUrl())) {
                beforeImage.setVisibility(GONE);
                defaultCover.setVisibility(VISIBLE);
                defaultCover.setImageResource(player.getLoadingDefaultResId());
            } else {
                beforeImage.setVisibility(VISIBLE);
                defaultCover.setVisibility(GONE);
                YYImageUtil.loadImage(getContext(), player.getBeforePicUrl(), beforeImage, player.getLoadingDefaultResId());
            }

        }
    }

    /**
     * 播放器状态回调：根据不同状态切换显示图层
     * @param state 播放器状态码
     */
    public void setState(int state) {
        // Codes map to layers: 0 and 1 the before state, 2 and 5 loading, 3 loading or hidden
        // depending on isPreparing, 4 and 6 the play button, 7 stops progress and then shows the
        // after layer. Other codes change nothing. Codes 0, 1, 3 and 7 read the bound player
        // without a null check.
        switch (state) {
            case 0:
            case 1:
                showBeforeState();
                break;
            case 2:
            case 5:
                showLoading();
                break;
            case 3:
                refreshPlayState();
                break;
            case 4:
            case 6:
                showPlayButton();
                break;
            case 7:
                stopProgressTimer();
                // 显示播放后的图片或 WebView
                showAfterState();
                break;
            default:
                break;
        }
    }

    /**
     * 停止进度更新
     */
    public void pauseProgress() {
        stopProgressTimer();
    }

    /**
     * 显示加载中图标
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        defaultCover.setVisibility(GONE);
        beforeImage.setVisibility(GONE);
        afterImage.setVisibility(GONE);
        afterWebView.setVisibility(GONE);
        playerStateIcon.setImageResource(R.mipmap.yy_common_video_loading);
        playerStateIcon.setVisibility(VISIBLE);
    }

    /**
     * 启动进度更新定时器（每秒触发一次）
     */
    public void startProgressTimer() {
        // Schedules the first tick one second out; the handler then repeats it every second.
        if (progressHandler != null) {
            YYUtils.sendEmptyMessageDelayed(progressHandler, MSG_UPDATE_PROGRESS, 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the view does not hold the player, and no further progress ticks run.
        player = null;
        stopProgressTimer();
        // 释放 ImageView 的图片
        if (beforeImage != null) {
            beforeImage.setImageBitmap(null);
        }
        if (defaultCover != null) {
            defaultCover.setImageBitmap(null);
        }
        if (afterImage != null) {
            afterImage.setImageBitmap(null);
        }
        if (playerStateIcon != null) {
            playerStateIcon.setImageBitmap(null);
        }
        // 移除并销毁 WebView
        if (afterWebView != null) {
            // The WebView is removed from this layout and destroyed, so afterWebView no longer
            // refers to a usable view after detachment.
            removeView(afterWebView);
            afterWebView.destroy();
        }
    }

    /**
     * 设置 adSiteId
     * @param adSiteId 广告位 ID
     */
    public void setAdSiteId(int adSiteId) {
        this.adSiteId = adSiteId;
    }

}
