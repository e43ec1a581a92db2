/*
 * Drives the paging dialog shown while listening, where the user can exchange coins, watch a
 * rewarded ad, open membership or log in. showDialog builds the dialog through DialogManager and
 * routes its callbacks: a coin exchange runs a CoinExchangeTask, the watch-ad button calls
 * loadRewardAd, and the rest go to the VoicePagingListener. Two static flags shared by all
 * instances track the ad. loadRewardAd clears rewardGranted, an ad being shown clears canShowAd,
 * and a reward sets rewardGranted. onVoicePagingEnd reads both flags and then restores canShowAd.
 */
package com.evveza.adreader.ui.read.voicepaging;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.read.CoinExchangeTask;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.dlg.VoicePagingDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.common.YYHandler;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.core.callback.listener.AdCallbacks;
import com.evveza.sea.ad.core.callback.listener.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.reward.handle.RewardHandle;

import java.util.HashMap;

/**
 * 听书翻页辅助类，封装激励视频广告的流程以及弹窗的展示
 */
public class VoicePagingHelper {
    private static final String VOICE_TAG = "VoicePaging";
    private final VoicePagingListener listener;
    /**
     * 观看广告是否已获得奖励
     */
    private static boolean rewardGranted = false;

    /**
     * 广告展示后置为false，onVoicePagingEnd处理后恢复为true
     */
    private static boolean canShowAd = true;

    /**
     * Assigned only by showDialog. The dismiss and showing checks treat null as no dialog.
     */
    private VoicePagingDialog dialog;

    public VoicePagingHelper(VoicePagingListener listener) {
        this.listener = listener;
    }

    private void loadRewardAd(ReadActivity readActivity, BookShelfItem mBook) {
        // Cleared before the request so that a reward from an earlier ad is not counted for this
        // one.
        rewardGranted = false;
        String extra = AdUtils.buildAdExtra(readActivity, mBook.getBookId(), mBook.getChapterIndex());
        // The book id and chapter index go to the handle both directly and inside the extra string
        // built by AdUtils.
        RewardHandle rewardHandle = new RewardHandle(55, mBook.getBookId(), mBook.getChapterIndex(), extra);
        rewardHandle.setAdListener(new AdEventListener() {
            @Override
            public void onAdStarted() {
                AdCallbacks.onAdStarted(this);
            }

            @Override
            public void onAdShown() {
                VoicePagingHelper.canShowAd = false;
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                // 如果本阅读页面已经结束，则不执行
                AdCallbacks.onAdClose(this, hasReward, isInsert);
                // AdCallbacks is always notified. The activity is only resumed when it is still
                // running and the user earned the reward.
                if(!readActivity.isRunning) {
                    return;
                }

                // 获得奖励时恢复阅读页
                if (hasReward){
                    // onResume is called directly on the activity rather than through the
                    // framework lifecycle.
                    readActivity.onResume();
                }
            }

            @Override
            public void onReward(Context context, AdRequest2 slot) {
                if(listener != null){
                    listener.onVideoCompleted();
                }
                // Setting rewardGranted here is what makes onVoicePagingEnd dismiss the dialog and
                // show the toast.
                VoicePagingHelper.rewardGranted = true;
                AppSettingsCache.saveVoicePagingTime();
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdLoaded(AdController adController) {
                AdCallbacks.onAdLoaded(this, adController);
            }
        });

        rewardHandle.show(readActivity);
    }

    public void dismissDialog() {
        // The dismissal is skipped when the dialog has no fragment manager.
        // dismissAllowingStateLoss avoids an exception when the state has already been saved.
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public boolean isDialogShowing(){
        return dialog != null && dialog.isAdded();
    }

    /**
     * Acts only after an ad has been shown; while canShowAd is still true it returns at once.
     * Example: ad shown (canShowAd false) and rewarded (rewardGranted true) gives dialog
     * dismissed, toast shown, canShowAd back to true. Shown but not rewarded only restores the
     * flag.
     */
    public void onVoicePagingEnd(ReadActivity readActivity) {
        if (canShowAd) {
            return;
        }
        if (rewardGranted) {// 已获得奖励时关闭弹窗并提示
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtil.showToast(readActivity, R.string.today_page_already_open, Toast.LENGTH_SHORT);
        }
        canShowAd = true;
    }

    public void showDialog(ReadActivity activity, BookShelfItem book) {
        // Each call replaces the stored dialog reference with the newly shown dialog.
        dialog = DialogManager.getInstance().showVoicePagingDialog(activity.getSupportFragmentManager(), new VoicePagingDialog.VoicePagingDialogListener() {
            @Override
            public void clickOpenVipButton() {
                if (listener != null) {
                    listener.clickOpenVipButton();
                }
            }

            @Override
            public void onCoinExchange(int id, int coinNum) {
                // The exchange passes the item id as a string, an empty string and the coin count.
                // On success the int it returns is forwarded to the listener as a string.
                new CoinExchangeTask(new CoinExchangeTask.CoinExchangeCallback() {
                    @Override
                    public void onExchangeSuccess(@NonNull String result, int i) {
                        // The paging time is saved right away inside the callback, while the
                        // dismissal and the listener call are posted to the UI thread.
                        AppSettingsCache.saveVoicePagingTime();
                        YYHandler.getInstance().runOnUi(() -> onExchangeDone(i));
                    }

                    @Override
                    public void onExchangeFailed(@NonNull String msg) {
                        // A failure only shows the message; the dialog stays open.
                        YYHandler.getInstance().runOnUi(() -> {
                            ToastUtil.showToast(EvveZaApplication.getContext(), msg, Toast.LENGTH_SHORT);
                        });
                    }

                    private void onExchangeDone(int i) {
                        if (dialog != null && dialog.getFragmentManager() != null) {
                            dialog.dismissAllowingStateLoss();
                        }
                        if (listener != null) {
                            listener.onCoinExcSuccess(String.valueOf(i));
                        }
                    }
                }).exchange(activity, String.valueOf(id), "", coinNum, 6);
            }

            @Override
            public void onWatchAdClick(VoicePagingDialog voicePagingDlg) {
                // The dialog stays open while the ad plays. onVoicePagingEnd closes it later if
                // the reward was granted.
                VoicePagingHelper.this.loadRewardAd(activity, book);

            }

            @Override
            public void onClose() {
                Log.d(VOICE_TAG, "VoicePaging disMiss: ");
                // Closing only logs and reports a click event with position 0, an empty trace and
                // no extra parameters; the listener is not told.
                StatisticsManager.getInstance().report("12-41-3",
                        "click",
                        StatisticsManager.getInstance().buildParams(0, "", new HashMap<>()));
            }

            @Override
            public void onLogin(String trace) {
                if (listener != null) {
                    listener.onLogin(trace);
                }
            }
        });
    }

    public interface VoicePagingListener {
        void clickOpenVipButton();

        void onCoinExcSuccess(String result);

        void onVideoCompleted();

        void onLogin(String trace);
    }
}
