/*
 * Decides, when a new full-screen ad loads, whether it or the already reserved ad is kept. The new
 * ad's budget rank from CpcManager is compared with the rank stored in the reserved ad's maxValue,
 * and the loser is discarded. The kept ad gets show mode 2 only when site id is 15 and its confirm
 * mode is 2; the last-ad flag is also needed, except for a reserved ad kept by the network rule.
 */
package com.evveza.sea.ad.fullscreen;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.core.callback.data.nativeview.NativeAdView;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

public class FullScreenChecker {

    /**
     * getPriorityIndex also writes the new ad's maxValue when its slot is ranked, and returns 0
     * when budget ordering is off. The reserved ad is cast to NativeAdView2, so it must be one or
     * a ClassCastException is thrown.
     */
    public static void checkFullScreen(NativeAdView2 currentAdView2, NativeAdView reservedNativeAdView2, int currentSiteId, boolean isLastAd) {
        // 加载出的新广告优先级
        int currentPriority = CpcManager.getInstance().getPriorityIndex(currentAdView2);

        // 出现竞争
        if (reservedNativeAdView2 != null) {

            // 如果旧广告是cp，新广告不是，保留旧广告
            if (FullScreenChecker2.getInstance().isCpExcluded(reservedNativeAdView2.getAdInfo().getCpName())
                    && CpcManager.getInstance().isPriorityAd((NativeAdView2) reservedNativeAdView2)
                    && !FullScreenChecker2.getInstance().isCpExcluded(currentAdView2.getAdInfo().getCpName())) {
                // Reached when the reserved ad's network passes isCpExcluded and its slot is
                // budget-ranked, but the new ad's network does not pass. The new ad is then
                // dropped whatever the ranks.
                YYLog.logD("CheckFullScreen", "旧广告满足广点通、头条、百度优先执行，新广告不满足");
                if (FullScreenDecider.getConfirmMode(reservedNativeAdView2) == 2
                        && currentSiteId == 15) {
                    YYLog.logD("CheckFullScreen", "旧广告满足广点通、头条、百度优先执行，新广告不满足，旧广告设置满上执行");
                    reservedNativeAdView2.setShowMode(2);
                }
                currentAdView2.discard();
                return;
            }

            int reservedPriority = reservedNativeAdView2.getAdInfo().getAdData().maxValue;

            YYLog.logD("CheckFullScreen", "新广告层级：" + currentPriority + " 旧广告层级：" + reservedPriority);
            // The lower rank wins, and a tie keeps the reserved ad. For example, a new rank of 1
            // against a reserved maxValue of 3 keeps the new ad. With budget ordering off the new
            // rank is 0, so the new ad wins whenever the reserved maxValue is above 0.
            if (currentPriority >= 0 && currentPriority < reservedPriority) {
                // 缓存新广告，旧广告重置
                YYLog.logD("CheckFullScreen", "缓存新广告，旧广告重置");

                currentAdView2.setShowMode(1);

                reservedNativeAdView2.discard();

                if (isLastAd
                        && FullScreenDecider.getConfirmMode(currentAdView2) == 2
                        && currentSiteId == 15) {
                    YYLog.logD("CheckFullScreen", "新广告设置为马上执行");
                    currentAdView2.setShowMode(2);
                }
            } else {
                // 保留旧广告，过滤新广告
                YYLog.logD("CheckFullScreen", "保留旧广告，过滤新广告，预算排序");
                // The kept reserved ad is marked with site id 15 and load status 4.
                currentAdView2.discard();
                reservedNativeAdView2.setSiteId(15);
                reservedNativeAdView2.setLoadStatus(4);

                if (isLastAd
                        && FullScreenDecider.getConfirmMode(reservedNativeAdView2) == 2
                        && currentSiteId == 15) {
                    YYLog.logD("CheckFullScreen", "旧广告设置为马上执行");
                    reservedNativeAdView2.setShowMode(2);
                }
            }

        } else if (isLastAd
                && FullScreenDecider.getConfirmMode(currentAdView2) == 2
                && currentSiteId == 15) {
            YYLog.logD("CheckFullScreen", "新广告设置为马上执行");
            currentAdView2.setShowMode(2);
        } else {
            // No reserved ad and the immediate-show conditions fail, so the new ad is left as it
            // is.
            YYLog.logD("CheckFullScreen", "新广告不满足马上执行，缓存新广告");
        }
    }
}
