package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.common.YYHandler;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.nativead.model.base.NativeAdModel;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.fullscreen.FullScreenChecker2;
import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;
import com.evveza.sea.ad.reader.view.AdBannerLayout;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.vip.state.VipAdState;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bottom banner (site 5): one or two ads from the reader pool, refreshed after
 * each ad's refresh interval while the banner is up. It steps aside while an ad page shows.
 */
public class BannerAdController {
    static final int SITE_BANNER = 5;
    static final int MIN_REFRESH_SECONDS = 5;

    private final Activity activity;
    private AdBannerLayout bannerLayout;
    private View bannerView;
    private BannerAdCallback callback;
    private final List<AdController> ads = new ArrayList<>();
    private final List<AdViewCallback> views = new ArrayList<>();
    private boolean loading;
    private boolean showing;
    private boolean hiddenByScreenAd;
    private boolean chapterAllowed = true;
    private boolean paused;
    private boolean refreshDue;
    private AdRemoveCoverView.RemoveDialogListener removeDialogListener;
    private final Runnable refreshTask = this::refresh;
    /** Trace of the reading session, sent with the banner's events. */
    public String trace = "";

    public BannerAdController(Activity activity) {
        this.activity = activity;
    }

    public void init(ViewGroup contentLayout, View bannerView, BannerAdCallback callback) {
        this.bannerView = bannerView;
        this.callback = callback;
        bannerLayout = new AdBannerLayout(activity);
        if (bannerView instanceof ViewGroup) {
            ((ViewGroup) bannerView).addView(bannerLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (contentLayout != null) {
            contentLayout.addView(bannerLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public AdBannerLayout getBannerLayout() {
        return bannerLayout;
    }

    private boolean isAdFree() {
        return AdManager.isVipUser() || VipAdState.getInstance().isAdClosed();
    }

    /**
     * Asks the reader pool for banner ads unless some are loading or ads are off.
     */
    public void load() {
        if (isAdFree() || !chapterAllowed || loading || callback == null) {
            return;
        }
        loading = true;
        ReaderAdLoader.load(activity, SITE_BANNER, callback.bookId(), callback.chapterId(), new AdManagerListener<AdController>() {
            @Override
            public void onSuccess(List<AdController> loaded) {
                loading = false;
                if (loaded == null || loaded.isEmpty() || activity.isFinishing()) {
                    return;
                }
                showAds(loaded);
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
                scheduleRefresh(MIN_REFRESH_SECONDS * 6);
            }
        });
    }

    private void showAds(List<AdController> loaded) {
        clearAds();
        ads.addAll(loaded);
        for (AdController ad : loaded) {
            ReaderAdViews.render(activity, ad, view -> {
                if (!ads.contains(ad)) {
                    return;
                }
                views.add(view);
                AdRemoveCoverView cover = view.getCoverView();
                if (cover != null) {
                    cover.setSiteId(SITE_BANNER);
                    cover.setRemoveDialogListener(removeDialogListener);
                }
                view.addToParent(bannerLayout);
                view.setEventListener(eventListener);
                if (!hiddenByScreenAd) {
                    show();
                    view.onShown();
                }
            });
        }
        int refresh = 0;
        for (AdController ad : loaded) {
            refresh = Math.max(refresh, ad.getAdInfo().getExtra().refreshTime);
        }
        scheduleRefresh(refresh);
    }

    private void scheduleRefresh(int seconds) {
        YYHandler.getInstance().weakHandler.removeCallbacks(refreshTask);
        YYHandler.getInstance().weakHandler.postDelayed(refreshTask, Math.max(MIN_REFRESH_SECONDS, seconds) * 1000L);
    }

    /**
     * Loads fresh banner ads while the banner is wanted. Inside the ad-free window a reward video
     * granted, the banner goes and is looked at again until the window ends.
     */
    public void refresh() {
        if (AdManager.isCacheValid()) {
            close();
            scheduleRefresh(MIN_REFRESH_SECONDS * 6);
            return;
        }
        if (paused || !chapterAllowed || isAdFree()) {
            refreshDue = paused;
            return;
        }
        load();
    }

    private void clearAds() {
        for (AdViewCallback view : views) {
            view.onDestroy();
        }
        views.clear();
        for (AdController ad : ads) {
            ad.destroy();
        }
        ads.clear();
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
        }
    }

    // region visibility

    public void show() {
        if (isAdFree() || views.isEmpty()) {
            return;
        }
        boolean wasShowing = showing;
        showing = true;
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
        // The page's showBanner comes back here: only a banner that was hidden asks for it.
        if (callback != null && !wasShowing) {
            callback.showBanner();
        }
    }

    public void hide() {
        showing = false;
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void close() {
        hide();
        clearAds();
        YYHandler.getInstance().weakHandler.removeCallbacks(refreshTask);
        if (callback != null) {
            callback.hideBanner();
        }
    }

    public void onScreenAdShow() {
        hiddenByScreenAd = true;
        hide();
    }

    public void onScreenAdHide() {
        hiddenByScreenAd = false;
        if (!views.isEmpty()) {
            show();
        }
    }

    public void onPageShow() {
        if (!hiddenByScreenAd && !showing && !views.isEmpty()) {
            show();
        }
    }

    public void onPageChanged() {
        if (ads.isEmpty()) {
            load();
        }
    }

    /**
     * The chapter being read: paid chapters in the unlock range and chapters the config leaves
     * without ads hide the banner.
     */
    public void updateChapter(boolean isPaid, int chapterNum, ChapterAdsConfig config, boolean isPurchase, int bookId) {
        chapterAllowed = !isPurchase && ReaderAdLoader.isChapterAllowed(isPaid, chapterNum, config);
        if (!chapterAllowed) {
            hide();
        } else if (views.isEmpty()) {
            load();
        }
    }

    /**
     * The banner's top padding on an ad page; true when it changed.
     */
    public boolean updatePadding(boolean isAdPage, int paddingTop) {
        if (bannerLayout == null) {
            return false;
        }
        int top = isAdPage ? paddingTop : 0;
        if (bannerLayout.getPaddingTop() == top) {
            return false;
        }
        bannerLayout.setPadding(bannerLayout.getPaddingLeft(), top, bannerLayout.getPaddingRight(), bannerLayout.getPaddingBottom());
        return true;
    }

    public void setRemoveDialogListener(AdRemoveCoverView.RemoveDialogListener listener) {
        this.removeDialogListener = listener;
        for (AdViewCallback view : views) {
            if (view.getCoverView() != null) {
                view.getCoverView().setRemoveDialogListener(listener);
            }
        }
    }

    // endregion

    // region lifecycle

    public void pause() {
        paused = true;
        for (AdViewCallback view : views) {
            view.onPause();
        }
    }

    public void resume() {
        paused = false;
        for (AdViewCallback view : views) {
            view.onResume();
        }
        if (AdManager.isCacheValid() || refreshDue) {
            refreshDue = false;
            refresh();
        }
    }

    public void destroy() {
        close();
        callback = null;
    }

    // endregion

    private final AdEventListener eventListener = new AdEventListener() {
        @Override
        public void onAdLoaded(AdController data) {
            close();
            scheduleRefresh(MIN_REFRESH_SECONDS);
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onAdExposed(AdController data) {
        }

        @Override
        public void onAdClicked(AdController data) {
            if (data instanceof NativeAdModel) {
                // A banner click (mode 3) counts toward the day's full-screen click caps.
                FullScreenChecker2.getInstance().onFullScreenClick((NativeAdModel) data, 3);
            }
        }

        @Override
        public void onStartDownload() {
        }

        @Override
        public void onAdDestroyed() {
        }

        @Override
        public void onAdReady(AdController data) {
            data.getAdInfo().getAdData().usedSlot = SITE_BANNER;
        }
    };
}
