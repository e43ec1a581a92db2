/*
 * Runs the free, ad-based chapter unlock panel: it inflates the panel, pre-requests a reward video
 * when the panel binds, and shows the ad on a tap or when an auto-play countdown ends. When a
 * reward arrives, or after two no-ad errors on the low-value template, it records the unlock, may
 * remove page ads, saves the unlocked range and reports success to ReadActivity.
 * UnlockStateManager holds the shared flags for countdowns, rounds, preloads and unlocked
 * chapters, and this class reads and writes them throughout. The countdown is started by onShow or
 * a chapter change while resumed, and stopped by pause, stop, cancel or an ad show.
 */
package com.evveza.adreader.ui.read.readPage.unlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.Lifecycle;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.core.CoroutineLauncher;
import com.lrz.coroutine.flow.Task;
import com.lrz.coroutine.flow.ei;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.UnlockChapterBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.ui.read.readPage.unlock.state.UnlockStateManager;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockFreeView;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.track.AdRewardTracker;
import com.evveza.sea.ad.reward.handle.RewardHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Controller for the free unlock panel; it is its own PayingListener, so panel clicks and ad
 * callbacks both come back here.
 */
public class ChapterUnlockFreeController extends BaseUnlockController implements PayingListener {

    /**
     * Set only in createView; the later view calls assume it ran first.
     */
    ChapterUnlockFreeView freeView;
    /**
     * Unlock count from the last bindUnlockView; the auto-play countdown passes it to showRewardAd
     * when it reaches zero.
     */
    int unlockCount = 1;
    public static final int AUTO_REWARD_COUNTDOWN = 5;
    /**
     * Seconds left on the auto-play countdown; zero means none. Pausing keeps it, so onShow can
     * resume from the same value.
     */
    int countdown;
    /**
     * Chapter that last had a countdown or an ad show, so each chapter gets at most one auto
     * countdown.
     */
    int lastCountdownChapterId;
    ei<Integer> countdownTask;
    /**
     * Consecutive no-ad errors on the low-value template; cleared on a reward exposure or after
     * the second error.
     */
    int lowValueFailCount;

    /**
     * Chapters whose panel exposure has already been tracked, so the show events fire once per
     * chapter for this controller.
     */
    HashSet<Integer> rewardedChapters = new HashSet<>();

    @Override
    protected View createView(Context context, ViewStub viewStub) {
        // Inflates the free layout into the stub; the auto-reward flag is cleared so a new panel
        // starts with no auto play.
        viewStub.setLayoutResource(R.layout.chapter_unlock_free_layout);
        freeView = (ChapterUnlockFreeView) viewStub.inflate();
        viewStub.setVisibility(View.VISIBLE);
        UnlockStateManager.getInstance().setAutoRewardEnabled(false);
        return freeView;
    }

    @Override
    public void onReward(Context context, AdRequest2 adRequest) {
        // Reports the reward, then runs the unlock on the main thread, since it touches views and
        // ReadActivity.
        AdRewardTracker.reportReward();
        notifyRewardOnMainThread(true);
    }

    //在主线程通知
    private void notifyRewardOnMainThread(boolean fromAd) {
        // Runs at once on the main looper; otherwise posts to the shared handler, so the unlock
        // happens later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            handleRewardSuccess(fromAd);
        } else {
            YYHandler.getInstance().weakHandler.post(() -> handleRewardResult(fromAd));
        }
    }

    //处理激励后得到的结果
    private void handleRewardSuccess(boolean fromAd) {
        // Uses a local copy of payState, so a change during the call cannot cause a null
        // dereference between the checks.
        PayStateModel state = payState;
        if (state == null) return;
        ChapterPayInfoHolder holder = state.payHolder;
        if (holder == null || holder.unlockTemplate == null) return;
        //解锁章节埋点
        HashMap<String, String> unlockMaps = new HashMap<>();
        // Type "1" means the unlock came from a watched ad and "2" means it came from the
        // low-value no-ad fallback in onError.
        unlockMaps.put("type", fromAd ? "1" : "2");
        unlockMaps.put("template", String.valueOf(holder.unlockTemplate.getTemplateType()));
        StatisticsManager.getInstance().trackEvent("12-11-16", "show",
                StatisticsManager.getInstance().buildParams(0, "", unlockMaps));
        // Records which chapter was rewarded and marks the reward ready, clearing the pending
        // state that preloadRewardAd set.
        UnlockStateManager.getInstance().setRewardChapter(holder.getBookId(), holder.getChapterId());
        //更新预请求状态
        UnlockStateManager.getInstance().setRewardReady(true);
        //根据结果更新解锁范围，去除广告
        if (!holder.unlockTemplate.shouldShowAd()) {
            YYLog.logD("chapter_unlock", "后台配置的解锁章节不展示广告，已解锁的章节不展示广告");
            ((ReadActivity) getActivityContext()).removeReadPageAd();
        } else {
            YYLog.logD("chapter_unlock", "后台配置的解锁章节展示广告，已解锁的章节展示广告");
        }
        ((ReadActivity) getActivityContext()).saveSuperUnlockRange(holder.getChapterId(), holder.unlockTemplate.getRemainingCount(), false, holder.unlockTemplate.shouldShowAd());
        ((ReadActivity) getActivityContext()).buySucceedWithoutSpeechEvent(2);
    }

    //处理激励后得到的结果
    private void handleRewardResult(boolean fromAd) {
        handleRewardSuccess(fromAd);
    }

    private void onCountdownTick(Integer count) {
        // Any run that brings the count below 1 shows the ad as auto-play, using the count last
        // computed by bindUnlockView.
        if (count < 1) {
            showRewardAd(true, unlockCount);
        }
    }

    @SuppressLint("DefaultLocale")
    private void startCountdown() {
        // Returns when there is nothing to count, for example after a cancel or an ad show set
        // countdown to 0. VIP users skip the countdown, and it is zeroed so it cannot start again.
        if (countdown <= 0) return;
        if (AppSettingsCache.isVipValid()) {
            countdown = 0;
            return;
        }
        // Cancels any earlier task, so only one timer changes countdown at a time.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        UnlockStateManager.getInstance().setCountdownActive(true);
        // Shows the current value before the first tick, so the text is right at once.
        freeView.setAutoText(Util.Str.getSafeStr(R.string.auto_play_ad_to_unlock2, countdown));
        countdownTask = CoroutineLauncher.<Integer>create(new Task<Integer>() {
            @SuppressLint("DefaultLocale")
            @Override
            public Integer submit() {
                // Each run lowers countdown by one and refreshes the text; starting from 5, the
                // fifth run returns 0 and onCountdownTick shows the ad.
                countdown--;
                freeView.setAutoText(Util.Str.getSafeStr(R.string.auto_play_ad_to_unlock2, countdown));
                return countdown;
            }
        }).subscribe(this::onCountdownTick)
                .executeTime(Dispatcher.MAIN, 1000L);
    }

    /**
     * Clears the shared active flag and cancels the timer but leaves countdown unchanged, so a
     * later startCountdown resumes it.
     */
    private void stopCountdown() {
        UnlockStateManager.getInstance().setCountdownActive(false);
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    @Override
    public void onCountdownCancel() {
        StatisticsManager.getInstance().trackEvent("12-11-18", "click",
                new HashMap<String, String>());
        // Zeroing countdown keeps onShow from restarting the countdown the user dismissed.
        countdown = 0;
        stopCountdown();
        freeView.setShowAutoRewardView(false);
    }

    @Override
    public void onPause() {
        stopCountdown();
    }

    @Override
    public void onStop() {
        stopCountdown();
    }

    @Override
    public void onShow() {
        startCountdown();
    }

    /*
    * 计算总共能解锁的章节数，需要考虑已经解锁的章节
    * */
    public int computeUnlockCount(ChapterPayInfoHolder holder, List<ChapterInfo> catalog) {
        // Returns how many chapters, from the current one onward, the unlock will newly cover,
        // skipping chapters that are already unlocked and stopping at the end of the catalog. The
        // chapter's index is its ID minus the smallest catalog ID, so chapter IDs must be
        // consecutive. For example, with remaining 3, IDs 1 to 10, current 5 and 6 already
        // unlocked: 5, 7 and 8 count, giving 3. With IDs 1 to 6 only, 5 and 6 count, giving 2.
        int count = holder.unlockTemplate.getRemainingCount();
        // Sorts a copy, so the caller's catalog order stays unchanged.
        List<ChapterInfo> copy = new ArrayList<>(catalog);
        Collections.sort(copy, (o1, o2) -> Long.compare(o1.getChapterID(), o2.getChapterID()));
        if (copy.size() > 0) {
            int i = holder.getChapterId() - copy.get(0).getChapterID();
            if (i >= 0 && i < copy.size()) {
                for (; i < copy.size(); i++) {
                    int chapterId = copy.get(i).getChapterID();
                    if (UnlockStateManager.getInstance().isChapterUnlocked(holder.getBookId(), chapterId)) continue;
                    count--;
                    if (count <= 0) break;
                }
                return holder.unlockTemplate.getRemainingCount() - count;
            } else {
                // If the chapter is outside the catalog range, the full remaining count is
                // returned unchanged.
                return count;
            }
        }
        return count;
    }

    private void maybeShowCountdown(ChapterPayInfoHolder holder) {
        // Reads the template from payState, not from the holder argument, so payState must be set
        // before this is called.
        UnlockTemplate unlock = payState.payHolder.unlockTemplate;
        if (unlock == null) return;
        // 低价值模板不展示倒计时
        if (unlock.getTemplateType() == 2) {
            YYLog.logD("chapter_unlock", "【ecpm模板】低价值模板，不展示倒计时");
            return;
        }

        //防止在轮次中展示倒计时
        if (UnlockStateManager.getInstance().isRoundInProgress()) {
            YYLog.logD("chapter_unlock", "【ecpm模板】当前轮次中，不展示倒计时");
            return;
        }

        //防止在倒计时中展示倒计时
        if (UnlockStateManager.getInstance().isCountdownRunning()) {
            YYLog.logD("chapter_unlock", "【ecpm模板】倒计时中不展示倒计时");
            return;
        }

        // 已解锁的章节不展示倒计时
        if (UnlockStateManager.getInstance().isChapterUnlocked(holder.getBookId(), holder.getChapterId())) {
            YYLog.logD("chapter_unlock", "【ecpm模板】" + holder.getChapterName() + " 已解锁，不展示倒计时");
            return;
        }

        //后台配置了自动展示广告
        UnlockChapterBean entity = UnlockStateManager.getInstance().getUnlockChapter();
        // Only a server unlock config with auto-show enabled starts a countdown; all earlier
        // checks are early returns.
        if (entity != null && entity.autoShowReward()) {

            //同一章节只展示一次倒计时
            if (holder.getChapterId() == lastCountdownChapterId) return;

            // 在当前轮次，不展示倒计时
            if (UnlockStateManager.getInstance().isRoundLocked()) {
                YYLog.logD("chapter_unlock", "当前轮次中，不展示倒计时");
                return;
            }

            // Marks the chapter first, so a repeat chapter-change event for it returns at the
            // check above.
            lastCountdownChapterId = holder.getChapterId();
            UnlockStateManager.getInstance().setAutoRewardShowing(true);
            UnlockStateManager.getInstance().setAutoRewardEnabled(true);

            // Starts each auto countdown from 5 seconds and shows the auto-play bar before the
            // timer begins.
            countdown = AUTO_REWARD_COUNTDOWN;
            freeView.setShowAutoRewardView(true);
            StatisticsManager.getInstance().trackEvent("12-11-18", "show",
                    new HashMap<String, String>());
            startCountdown();
        }
    }

    @Override
    public void setTheme(int theme) {
        if (freeView != null) {
            freeView.applySkin(theme);
        }
    }

    @Override
    public void setTopMargin(int top) {
        if (freeView != null) {
            freeView.setTopMargin(top);
        }
    }

    private void preloadRewardAd(int bookId, int chapterId) {
        // On the low-value template without a preload, no request is sent here; the reward is only
        // marked pending for this chapter.
        if (payState.payHolder.unlockTemplate.getTemplateType() == 2 && !UnlockStateManager.getInstance().hasPreloadedReward(bookId, chapterId)) {
            //低价值用户，曝光的时候不再次发起预请求
            YYLog.logD("chapter_unlock", "低价值用户，曝光的时候不再次发起预请求");
            //标记开始请求
            UnlockStateManager.getInstance().setRewardReady(false);
            // 记录正在请求哪个章节
            UnlockStateManager.getInstance().setRewardChapter(bookId, chapterId);
            return;
        }

        // Otherwise a forced preload is sent only when the chapter is exposed and has no preload
        // yet, and it is marked pending first.
        if (UnlockStateManager.getInstance().isChapterExposed() && !UnlockStateManager.getInstance().hasPreloadedReward(bookId, chapterId)) {
            //标记开始请求
            UnlockStateManager.getInstance().setRewardReady(false);
            // 记录正在请求哪个章节
            UnlockStateManager.getInstance().setRewardChapter(bookId, chapterId);
            YYLog.logD("chapter_unlock", "章节曝光，再次发起激励视频预请求");
            StatisticsManager.getInstance().trackEvent("12-11-14", "show",
                    new HashMap<String, String>());
            RewardHandle rewardHandle = new RewardHandle(59,
                    payState.payHolder.getBookId(), payState.payHolder.getChapterId(), "");
            rewardHandle.setForcePreLoad(true);
            rewardHandle.requestAd((Activity) getActivityContext());
        }
    }

    @Override
    public void showRewardAd(boolean isAuto, int chapterSize) {
        if (payState == null) return;
        ChapterPayInfoHolder holder = payState.payHolder;
        if (holder == null) return;
        // Clears all countdown state before anything else, so a running timer cannot show the ad a
        // second time and this chapter gets no new countdown.
        this.lastCountdownChapterId = holder.getChapterId();
        this.countdown = 0;
        freeView.setShowAutoRewardView(false);
        stopCountdown();
        // If the base-mode dialog is shown, no ad is shown; the countdown stays cleared.
        if (((ReadActivity) getActivityContext()).checkAndShowBaseModeDilog()){
            return;
        }
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("template", String.valueOf(holder.unlockTemplate.getTemplateType()));
        contentMap.put("autoplay", isAuto ? "1" : "0");
        StatisticsManager.getInstance().trackEvent("12-11-11", "click",
                StatisticsManager.getInstance().buildParams(0, "", contentMap));

        // The low-value template uses ad type 61 and every other template uses 59. Load policy 2
        // is passed through unchanged.
        int adType = (holder.unlockTemplate!= null && holder.unlockTemplate.getTemplateType() == 2) ? 61 : 59;
        RewardHandle rewardHandle = new RewardHandle(adType, holder.getBookId(), holder.getChapterId(), "");
        rewardHandle.setLoadPolicy(2);
        rewardHandle.setRewardListener(this);
        rewardHandle.showAd((Activity) getActivityContext());
    }

    @Override
    public void bindUnlockView() {
        // Needs the holder and the chapter list, because computeUnlockCount reads both.
        if (payState == null || payState.payHolder == null || payState.chapterList == null)
            return;
        if (!rewardedChapters.contains(payState.payHolder.getChapterId())) {
            HashMap<String, String> contentMap = new HashMap<>();
            contentMap.put("template", String.valueOf(payState.payHolder.unlockTemplate.getTemplateType()));
            StatisticsManager.getInstance().trackEvent("12-11-11", "show",
                    StatisticsManager.getInstance().buildParams(0, "", contentMap));
            StatisticsManager.getInstance().trackEvent("12-11-12", "show",
                    new HashMap<String, String>());
            rewardedChapters.add(payState.payHolder.getChapterId());
        }
        // Each bind can trigger a preload; the unlock count is then recomputed and the panel text
        // and listener are reset.
        preloadRewardAd(payState.payHolder.getBookId(), payState.payHolder.getChapterId());
        this.unlockCount = computeUnlockCount(payState.payHolder, payState.chapterList);
        freeView.setRewardInfo(Util.Str.getSafeStr(R.string.watch_full_ad_unlock_desc, unlockCount), unlockCount);
        freeView.setUnlockListener(this);
    }

    @Override
    public void onChapterChanged(ChapterPayInfoHolder holder) {
        super.onChapterChanged(holder);
        if (holder == null || payState == null || payState.payHolder == null) return;
        // Countdowns start only while the page is resumed, so a chapter change in the background
        // starts nothing.
        if (lifecycleEvent != Lifecycle.Event.ON_RESUME){
            return;
        }
        // Acts only when the changed chapter is the one this panel is locking; the menu is hidden
        // so it does not cover the running countdown.
        if (holder.getChapterId() == payState.payHolder.getChapterId()) {
            maybeShowCountdown(payState.payHolder);
            if (UnlockStateManager.getInstance().isCountdownRunning() && context instanceof ReadActivity) {
                ((ReadActivity) getActivityContext()).hideMenu();
            }
        }
    }

    @Override
    public void openVipRecharge() {
        if (((ReadActivity)getActivityContext()).checkAndShowBaseModeDilog()){
            return;
        }
        String rechargeUrl = AppConfigManager.getInstance().getVipRechargeUrl();
        if (TextUtils.isEmpty(rechargeUrl)) {
            return;
        }

        // Makes sure a query part exists, then adds the flag once; for example "pay/vip" becomes
        // "pay/vip?&recharge_and_buy=1".
        if (!rechargeUrl.contains("?")) {
            rechargeUrl = rechargeUrl + "?";
        }

        if (!rechargeUrl.contains("recharge_and_buy=1")) {
            rechargeUrl = rechargeUrl + "&recharge_and_buy=1";
        }
        String currentName;
        // The event name depends on the template and is also passed to the web view.
        if (payState.payHolder.unlockTemplate.getTemplateType() == 2) {
            currentName = "12-11-17";
        } else {
            currentName = "12-11-12";
        }
        StatisticsManager.getInstance().trackEvent(currentName, "click",
                new HashMap<String, String>());
        ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", rechargeUrl,  currentName);
    }


    @Override
    public void resetLowValueState() {
        super.resetLowValueState();
        // A reward exposure resets the no-ad counter, so the fallback needs two errors in a row
        // again.
        lowValueFailCount = 0;
        YYLog.logD("chapter_unlock_low", "激励视频曝光，重置低价值失败次数为0");
    }

    @Override
    public void onError(int code, String msg) {
        // Error code 20005 on the low-value template goes through a counter: the first error shows
        // the normal error handling, and the second unlocks without an ad as if rewarded. Every
        // other error goes to the base handler.
        if (code == 20005) {
            if (payState.payHolder.unlockTemplate.getTemplateType() == 2) {
                lowValueFailCount++;
                    //为1时正常弹窗，为2时直接触发解锁！
                if (lowValueFailCount == 1) {
                    //第一次点击，需要走错误流程，给用户提示
                    super.onError(code, msg);
                }
                YYLog.logD("chapter_unlock_low", "记录激励视频无广告失败次数：" + lowValueFailCount);
                if (lowValueFailCount >= 2) {
                    //第二次点击，直接发起解锁
                    lowValueFailCount = 0;
                    YYLog.logD("chapter_unlock_low", "低价值解锁模板时，再次点击激励视频解锁仍无广告返回，直接触发解锁逻辑");
                    //走解锁逻辑
                    notifyRewardOnMainThread(false);
                }
            } else {
                super.onError(code, msg);
            }
        } else {
            super.onError(code, msg);
        }
    }

    @Override
    public void onAdClose(boolean isRewardAd, boolean fromClose) {
        super.onAdClose(isRewardAd, fromClose);
        // When a reward ad closes, the auto-reward flags are cleared, so the next panel does not
        // count as auto play.
        if (isRewardAd) {
            UnlockStateManager.getInstance().setAutoRewardShowing(false);
            UnlockStateManager.getInstance().setAutoRewardEnabled(false);
        }
    }
}
