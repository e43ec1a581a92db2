/*
 * Runs the paid chapter unlock panel: it inflates the paying layout, binds the chapter's pay
 * details and forwards the panel's actions. A purchase opens the pay dialog when the balance
 * covers the price, or a recharge web view when it does not. A VIP purchase opens a recharge page,
 * and a reward ad (type 19) unlocks the chapter through ReadActivity when its reward arrives.
 */
package com.evveza.adreader.ui.read.readPage.unlock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockPayingNormalView;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.view.dialog.ReadPayDialog;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.track.AdRewardTracker;
import com.evveza.sea.ad.reward.handle.RewardHandle;

import java.util.HashMap;

/**
 * Controller for the paid unlock panel; it handles its own panel clicks and reward callbacks.
 */
public class ChapterUnlockPayingController extends BaseUnlockController implements PayingListener {
    ChapterUnlockPayingNormalView unlockPayingView;

    /**
     * Set only here, so the theme and margin calls check for null before using the view.
     */
    @Override
    protected View createView(Context context, ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.chapter_unlock_paying_nromal_layout);
        unlockPayingView = (ChapterUnlockPayingNormalView) viewStub.inflate();
        viewStub.setVisibility(View.VISIBLE);
        return unlockPayingView;
    }

    @Override
    public void onReward(Context context, AdRequest2 adRequest) {
        ((ReadActivity)context).buySucceed(2);
        AdRewardTracker.reportReward();
    }

    @Override
    public void setTheme(int theme) {
        if (unlockPayingView != null) {
            unlockPayingView.applySkinTheme(theme);
        }
    }

    @Override
    public void setTopMargin(int topMargin){
        super.setTopMargin(topMargin);
        if (unlockPayingView != null) {
            unlockPayingView.setTopMargin(topMargin);
        }
    }


    @Override
    public void openVipRecharge() {
        if (payState == null || payState.payHolder == null || payState.payHolder.getPayInfo() == null)
            return;
        try {
            StatisticsManager.getInstance().trackEvent("12-11-5", "click",
                    new HashMap<String, String>());
            // Prefers the chapter's own VIP URL and falls back to the app config. The catch also
            // covers the case where neither gives a URL and contains throws.
            String vipRechargeUrl = payState.payHolder.getPayInfo().getVipUrl();
            if (TextUtils.isEmpty(vipRechargeUrl)) {
                vipRechargeUrl = AppConfigManager.getInstance().getVipRechargeUrl();
            }
            // Adds "?" when missing, then adds the flag once, so the page always gets
            // recharge_and_buy=1.
            if (!vipRechargeUrl.contains("?")) {
                vipRechargeUrl = vipRechargeUrl + "?";
            }


            if (!vipRechargeUrl.contains("recharge_and_buy=1")) {
                vipRechargeUrl = vipRechargeUrl + "&recharge_and_buy=1";
            }

            ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipRechargeUrl,"12-11-5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRewardAd(boolean isAuto, int chapterSize) {
        if (payState == null || payState.payHolder == null) return;
        StatisticsManager.getInstance().trackEvent("12-11-4", "click",
                new HashMap<String, String>());
        // Stores the handle in the inherited field, with an extra string built for this book and
        // chapter.
        String extra = AdUtils.buildAdExtra(context, payState.payHolder.getBookId(), payState.payHolder.getChapterId());
        rewardHandle = new RewardHandle(19, payState.payHolder.getBookId(), payState.payHolder.getChapterId(), extra);
        rewardHandle.setRewardListener(this);
        rewardHandle.showAd((Activity) context);
    }

    @Override
    public void bindUnlockView() {
        if (payState == null || payState.payHolder == null) return;
        // Passes the auto-buy state, so the panel shows the current auto-buy choice.
        unlockPayingView.bindChapter(payState.payHolder, payState.autoBuy);
        unlockPayingView.setListener(this);
    }

    @Override
    public void buyChapter(boolean isAutoBy) {
        if (payState == null || payState.payHolder == null || payState.payHolder.getPayInfo() == null)
            return;
        if (!(context instanceof ReadActivity)) {
            return;
        }
        DLChapterPayInfo info = payState.payHolder.getPayInfo();
        // When the balance covers the price, the pay dialog opens with pay type 2 and ReadActivity
        // as its listener. Otherwise the recharge page opens. Both paths save the auto-buy choice
        // without the second flag.
        if (info.getBalance() >= info.getPrice()) {
            ChapterApi.instance().setInBuyView(true);
            ReadPayDialog.setPayType(2, (ReadPayDialog.PayListener) context);
            ReadPayDialog.showPay(context, isAutoBy);
            ((ReadActivity) context).setIsAutoBuy(isAutoBy ? 1 : 0, false);
            StatisticsManager.getInstance().trackEvent("12-11-7", "click", new HashMap<String, String>());
        } else {
            // A boolean concatenates as text, so a recharge URL gets "&auto_buy=true" or
            // "&auto_buy=false".
            String buyUrl = info.getRechargeUrl() + "&auto_buy=" + isAutoBy;
            ChapterApi.instance().startRechargeWebView(context, 2, "充值", buyUrl, "12-11-6");
            ((ReadActivity) context).setIsAutoBuy(isAutoBy ? 1 : 0, false);
            StatisticsManager.getInstance().trackEvent("12-11-6", "click", new HashMap<String, String>());
        }
    }

    /**
     * Nothing to stop here, because this controller never starts a countdown.
     */
    @Override
    public void onCountdownCancel() {

    }
}
