/*
 * Shows a splash ad. setNativeAd fills the inflated layout from an ApiAd (video or first image,
 * logo, action label) and starts a once-per-second countdown on a main-looper Handler. Each tick
 * reports the remaining seconds to the StateListener and updates the skip text. The skip button or
 * reaching zero ends the ad through finishAd. Host lifecycle pause and resume, observed once the
 * view is attached, freeze and release the countdown, and detaching cancels it.
 */
package com.evveza.sea.api.response.splash.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.Glide;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.reader.view.ShakeViewWithoutSensor;
import com.evveza.sea.api.media.player.PlayerConfig;

import app.ad.api.ApiAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告视图
 *
 */
public class ApiSplashView extends FrameLayout implements LifecycleObserver {
    /**
     * Views the ad's action should respond to, filled by bindAdViews and handed out through
     * getClickList.
     */
    List<View> clickList = new ArrayList<>();
    StateListener stateListener;
    /**
     * Seconds left, starting at 5.
     */
    int countdown = 5;

    public ApiSplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.api_splash_view_mix, this);
        initHandler();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message 1 is the countdown tick. Trace from 5: bindAdViews shows 5, and ticks
                // lower it to 4, 3, 2, 1, 0, each shown and rescheduled. The next tick sees 0 and
                // finishes without rescheduling, so no tick stays pending.
                if (msg.what == 1) {
                    if (countdown <= 0) {
                        finishAd();
                        return;
                    }
                    // A paused tick only reschedules itself without counting down; onActivityResume
                    // only clears the flag.
                    if (paused) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                        return;
                    }
                    countdown--;
                    updateCountdown();
                }
            }
        };
    }

    private void onCloseClicked(View view) {
        // Dropping pending ticks first keeps the countdown from going on and finishing the ad
        // again later.
        cancelCountdown();
        finishAd();
    }

    TextView skipButton;

    /**
     * 更新倒计时
     */
    @SuppressLint("SetTextI18n")
    private void updateCountdown() {
        if (stateListener != null) stateListener.onCountdown(countdown);
        // Scheduling the next tick here keeps the chain going, since each counting tick comes back
        // through this method.
        handler.sendEmptyMessageDelayed(1, 1000);
        if (skipButton != null) skipButton.setText("跳过 " + countdown);
    }

    ApiAd nativeAd;

    private void bindAdViews() {
        skipButton = findViewById(R.id.ad_mix_api_splash_close);
        skipButton.setOnClickListener(this::onCloseClicked);
        //广告标记
        ImageView logoView = findViewById(R.id.ad_mix_api_splash_logo);
        // The interaction mode value is used directly as a background resource id.
        logoView.setBackgroundResource(nativeAd.getInteractionMode());

        // 创意类型 2 为视频
        if (nativeAd.getCreativeType() == 2) {
            //视频播放
            FrameLayout videoGroup = findViewById(R.id.ad_mix_api_splash_video_group);
            // Autoplay follows Util.Network.isWifiConnected() at bind time, with loading style 0.
            PlayerConfig playerConfig = new PlayerConfig.Builder().setAutoPlay(Util.Network.isWifiConnected()).setLoadingStyle(0).build();
            View videoView = nativeAd.createMediaView(getContext(), playerConfig);
            videoGroup.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            //广告图片
            ImageView mediaView = findViewById(R.id.ad_mix_api_splash_img);
            // Only the first URL is loaded; a null or empty list leaves the image view untouched.
            List<String> imageUrls = nativeAd.getImageUrls();
            if (imageUrls != null && imageUrls.size() > 0)
                Glide.with(mediaView).load(imageUrls.get(0)).into(mediaView);
        }

        //下载或者查看详情
        View adDetail = findViewById(R.id.ad_mix_api_splash_detail);
        TextView buttonTV = findViewById(R.id.ad_mix_api_splash_detail_text);
        final String label;
        String adLabel = nativeAd.getAdLabel();
        // A non-empty label from the ad wins; otherwise behavior 13 gets the download text and any
        // other behavior gets the details text.
        if (TextUtils.isEmpty(adLabel)) {
            // 行为 13 为下载
            if (nativeAd.getBehavior() == 13) {
                label = "立即下载";
            } else {
                label = "查看详情";
            }
        } else {
            label = adLabel;
        }
        buttonTV.setText(label);
        // Both the detail container and its text view are registered, so callers can wire clicks
        // on either.
        clickList.add(adDetail);
        clickList.add(buttonTV);

        ShakeViewWithoutSensor shakeView = findViewById(R.id.ad_mix_api_splash_shake_view);

        //开始倒计时

        updateCountdown();
    }


    public Handler handler;

    /**
     * 结束广告
     */
    void finishAd() {
        if (stateListener != null) {
            stateListener.onAdDismiss();
            stateListener.onAdClose();
        }
    }

    /**
     * 结束倒计时
     */
    void cancelCountdown() {
        if (handler != null) {
            // A null token removes every pending message and callback on this handler, including
            // the next tick.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public List<View> getClickList() {
        return clickList;
    }

    final int mode = 1;

    boolean paused = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        paused = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        paused = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a LifecycleOwner context no pause or resume arrives, and the countdown never
        // freezes.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) (getContext())).getLifecycle().addObserver(this);
        }
        // onAdShown is sent only if the listener was set before attachment.
        if (stateListener != null) {
            stateListener.onAdShown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("CheckSensorInfo", "onDetachedFromWindow: ");

        cancelCountdown();
        if (stateListener != null) {
            stateListener.onAdDismiss();
        }

    }


    public interface StateListener {
        /**
         * 倒计时
         *
         * @param second 剩余秒数
         */
        void onCountdown(int second);

        /**
         * 显示成功
         */
        void onAdShown();


        /**
         * 销毁
         */
        void onAdDismiss();

        /**
         * 广告关闭
         */
        void onAdClose();
    }


    public void setNativeAd(ApiAd nativeAd) {
        // bindAdViews dereferences nativeAd and starts the countdown, so a non-null ad must be
        // passed.
        this.nativeAd = nativeAd;
        bindAdViews();
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
