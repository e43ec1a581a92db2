package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.config.read.CoinVipCfg;
import com.evveza.sea.ad.core.nativead.model.base.NativeAdModel;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.data.AdData;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.fullscreen.FullScreenChecker2;
import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.vip.state.VipAdState;

import java.util.List;

/**
 * The reader's ad page (site 15): every few text pages the reader inserts an ad page, on which
 * this controller shows an interstitial from the reader pool. The ad is loaded ahead; a page
 * without a ready ad is skipped.
 */
public class ScreenAdController {
    static final int SITE_SCREEN = 15;
    /** Text pages between two ad pages when the config names none. */
    static final int DEFAULT_PAGE_INTERVAL = 5;

    /**
     * A touch on the ad page reached the ad; the ad's data comes along.
     */
    public interface TouchCallback {
        void onAdTouched(AdData ad);
    }

    private final Activity activity;
    private ViewGroup container;
    private ScreenAdCallback callback;
    private AdController ad;
    private AdViewCallback adView;
    private boolean loading;
    private boolean shown;
    private boolean showing;
    private boolean jumping;
    private int shownOffset = -1;
    private int skinTheme;
    private String trace = "";
    private CoinVipCfg coinVipCfg;
    private AdRemoveCoverView.RemoveDialogListener removeDialogListener;

    public ScreenAdController(Activity activity) {
        this.activity = activity;
    }

    public void init(ViewGroup container, ScreenAdCallback callback) {
        this.container = container;
        this.callback = callback;
    }

    // region loading

    /**
     * Asks the reader pool for the next interstitial unless one is held or ads are off.
     */
    public void load() {
        if (isAdFree() || loading || ad != null || callback == null) {
            return;
        }
        loading = true;
        ReaderAdLoader.load(activity, SITE_SCREEN, callback.bookId(), callback.chapterId(), new AdManagerListener<AdController>() {
            @Override
            public void onSuccess(List<AdController> ads) {
                loading = false;
                if (ads == null || ads.isEmpty() || activity.isFinishing()) {
                    return;
                }
                onAdLoaded(ads.get(0));
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
                if (callback != null) {
                    callback.onScreenAdAbsent();
                }
            }
        });
    }

    /**
     * Lets the reader pool fill for the coming ad page.
     */
    public void preload() {
        if (isAdFree() || callback == null) {
            return;
        }
        ReaderAdLoader.preload(activity, SITE_SCREEN, callback.bookId(), callback.chapterId());
    }

    private void onAdLoaded(AdController loaded) {
        ad = loaded;
        shown = false;
        ReaderAdViews.render(activity, loaded, view -> {
            if (ad != loaded) {
                return;
            }
            adView = view;
            view.setOrientation(skinTheme);
            AdRemoveCoverView cover = view.getCoverView();
            if (cover != null) {
                cover.setSiteId(SITE_SCREEN);
                cover.setRemoveDialogListener(removeDialogListener);
            }
            if (callback != null) {
                callback.onScreenAdPresent();
            }
        });
    }

    // endregion

    // region the ad page

    /**
     * No ad view is ready, so the ad page is stepped over.
     */
    public boolean shouldSkipAd() {
        return adView == null || isAdFree();
    }

    public boolean canFlip() {
        return true;
    }

    public boolean isAdDisabled(boolean isPaid, int chapterNum, ChapterAdsConfig config) {
        return isAdFree() || !ReaderAdLoader.isChapterAllowed(isPaid, chapterNum, config);
    }

    /**
     * Text pages between two ad pages.
     */
    public int getPageInterval() {
        com.evveza.sea.ad.data.bean.AdConfigBean config = ReaderAdLoader.pool().adConfig;
        if (config != null && config.strategy != null && config.strategy.pageInterval > 0) {
            return config.strategy.pageInterval;
        }
        return DEFAULT_PAGE_INTERVAL;
    }

    public void onAdPageEnter(int offset) {
        shownOffset = offset;
    }

    /**
     * The ad page at offset is on screen: the ad view goes into the page.
     */
    public void onAdPageShow(int offset) {
        shownOffset = offset;
        if (adView == null || container == null) {
            return;
        }
        container.removeAllViews();
        adView.addToParent(container);
        adView.setEventListener(eventListener);
        adView.show();
        container.setVisibility(View.VISIBLE);
        container.bringToFront();
        adView.onShown();
        showing = true;
        shown = true;
        if (callback != null) {
            callback.updateBannerPadding(true, 0);
            callback.onScreenAdShow();
        }
    }

    public void onAdPageLeave() {
        hideView();
        if (shown) {
            releaseAd();
            load();
        }
    }

    public void onTextPageShow() {
        hideView();
    }

    public void onPageChanged() {
        if (shown && !showing) {
            releaseAd();
        }
    }

    public void onUserFlip() {
        jumping = false;
    }

    /**
     * The ad page's ad went stale since it was placed at offset.
     */
    public boolean isExpired(int offset) {
        return ad != null && offset == shownOffset && !ad.isShowing();
    }

    private void hideView() {
        if (showing) {
            showing = false;
            if (adView != null) {
                adView.hide();
            }
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.updateBannerPadding(false, 0);
                callback.onScreenAdHide();
            }
        }
    }

    private void releaseAd() {
        if (adView != null) {
            adView.onDestroy();
        }
        if (ad != null) {
            ad.destroy();
        }
        adView = null;
        ad = null;
        shown = false;
    }

    // endregion

    // region state

    public boolean isShowing() {
        return showing;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isActive() {
        return adView != null;
    }

    public boolean isIdle() {
        return !loading && adView == null;
    }

    /**
     * The user left for the ad's page and has not turned a page since.
     */
    public boolean isJumping() {
        return jumping;
    }

    public boolean isAdFree() {
        return AdManager.isVipUser() || VipAdState.getInstance().isAdClosed();
    }

    // endregion

    // region page events

    /**
     * A touch on the ad page goes to the ad view; the ad's data goes to the callback.
     */
    public void onTouch(MotionEvent event, int width, int height, TouchCallback touchCallback) {
        if (!showing || adView == null) {
            return;
        }
        adView.dispatchTouch(event, width, height, new int[]{0, 0}, view -> {
            if (touchCallback != null && event.getAction() == MotionEvent.ACTION_UP && ad != null) {
                touchCallback.onAdTouched(ad.getAdInfo().getAdData());
            }
        });
    }

    public void onFlipModeChanged(int flipMode) {
        if (flipMode == 4) {
            close();
        }
    }

    public void setSkin(int skinTheme, int textColor) {
        this.skinTheme = skinTheme;
        if (adView != null) {
            adView.setOrientation(skinTheme);
        }
    }

    public void drawBackground(Bitmap bitmap, int backgroundColor, int textColor) {
        ViewGroup view = container;
        if (view == null) {
            return;
        }
        // The reader draws the pages beside the current one on a background thread: the view takes
        // its background on the main thread.
        view.post(() -> {
            if (bitmap != null) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            } else {
                view.setBackgroundColor(backgroundColor);
            }
        });
    }

    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    public String getTrace() {
        return trace;
    }

    public void setCoinVipCfg(CoinVipCfg coinVipCfg) {
        this.coinVipCfg = coinVipCfg;
    }

    public CoinVipCfg getCoinVipCfg() {
        return coinVipCfg;
    }

    public void setRemoveDialogListener(AdRemoveCoverView.RemoveDialogListener listener) {
        this.removeDialogListener = listener;
        if (adView != null && adView.getCoverView() != null) {
            adView.getCoverView().setRemoveDialogListener(listener);
        }
    }

    public void pause() {
        if (adView != null) {
            adView.onPause();
        }
    }

    public void resume() {
        jumping = false;
        if (adView != null) {
            adView.onResume();
        }
    }

    public void close() {
        hideView();
        releaseAd();
    }

    public void reset() {
        close();
        shownOffset = -1;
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
            load();
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onAdExposed(AdController data) {
            jumping = true;
        }

        @Override
        public void onAdClicked(AdController data) {
            jumping = true;
            if (data instanceof NativeAdModel && ((NativeAdModel) data).isFullScreen()) {
                // A full-screen ad's click (mode 2) counts toward the day's full-screen click caps.
                FullScreenChecker2.getInstance().onFullScreenClick((NativeAdModel) data, 2);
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
            if (data instanceof NativeAdView2) {
                ((NativeAdView2) data).getAdInfo().getAdData().usedSlot = SITE_SCREEN;
            }
        }
    };
}
