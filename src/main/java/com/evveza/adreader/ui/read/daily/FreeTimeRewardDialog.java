/*
 * Reward dialog that offers a period of ad-free reading in return for watching a full video. It is
 * built on BaseRewardDialog, which supplies the views and the fields durationType, freeTime and
 * rewardEndTime. newInstance packs the gift duration and its type into the arguments, and
 * onViewCreated restyles the shared layout in red and fills in the title and description. After
 * the video, showRewardToast reports the outcome and saveRewardExpiry writes an absolute end time
 * to AdPrefs. It then advances the per-day claim record in DailyRewardConf.
 */
package com.evveza.adreader.ui.read.daily;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lrz.multi.MultiStore;
import com.evveza.adreader.R;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.util.Util;
import com.evveza.data.conf.DailyRewardConf;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.store.AdPrefs;

public class FreeTimeRewardDialog extends BaseRewardDialog {

    /**
     * Type 1 quotes the configured free time. Type 2 says "the rest of today" when rewardEndTime
     * falls before the cutoff from getCurrentSpecifyTimeMills(22), and "two hours" otherwise. Any
     * other type gives an empty description.
     */
    private String buildDesc() {
        if (durationType == 1) {
            return Util.Time.getTimeDesc(freeTime) + "无广告纯净阅读！";
        } else if (durationType == 2) {
            boolean isToDayReward = rewardEndTime < Util.Time.getCurrentSpecifyTimeMills(22);
            if (isToDayReward) {
                return "当天无广告纯净阅读！";
            } else {
                return "2小时无广告纯净阅读！";
            }
        } else {
            return "";
        }
    }

    /**
     * Both values go into the fragment arguments under "gift_duration" and "gift_duration_type",
     * so they survive fragment re-creation.
     */
    public static BaseRewardDialog newInstance(int giftDuration, int giftDurationType) {
        FreeTimeRewardDialog fragment = new FreeTimeRewardDialog();
        Bundle args = new Bundle();
        args.putInt("gift_duration", giftDuration);
        args.putInt("gift_duration_type", giftDurationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs the base setup before the shared views are restyled and filled in.
        super.onViewCreated(view, savedInstanceState);
        iconImage.setImageResource(R.mipmap.ad_img_pop_dialog_free);
        bgImage.setImageResource(R.mipmap.ad_bg_pop_dialog_red);
        int color_bg = R.drawable.background_daily_reward_style1;
        actionButton.setBackground(ContextCompat.getDrawable(AdManager.getAppContext(), color_bg));
        int textColor = ResourcesCompat.getColor(getResources(), R.color.color_E84931, null);
        actionButton.setTextColor(textColor);
        // Hides the top image; VipRewardDialog does not change it.
        view.findViewById(R.id.daily_reward_top_img).setVisibility(View.GONE);
        titleText.setText(buildTitle());
        descText.setText(buildDesc());
    }

    @Override
    protected void showRewardToast(boolean isRewardValid) {
        // An invalid reward shows the string resource. A valid one follows the same wording rules
        // as buildDesc, and a type other than 1 or 2 shows no toast.
        if (!isRewardValid) {
            ToastUtil.showToastRes(AdManager.getAppContext(), R.string.cant_get_reward_tips, Toast.LENGTH_SHORT);
        } else {
            if (durationType == 1) {
                ToastUtil.showToast(AdManager.getAppContext(), "观看成功，" + Util.Time.getTimeDesc(freeTime) + "内阅读页免广告", Toast.LENGTH_SHORT);
            } else if (durationType == 2) {
                boolean isToDayReward = rewardEndTime < Util.Time.getCurrentSpecifyTimeMills(22);
                if (isToDayReward) {
                    ToastUtil.showToast(AdManager.getAppContext(), "观看成功，当天阅读页免广告", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(AdManager.getAppContext(), "观看成功，2小时内阅读页免广告", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    protected void saveRewardExpiry() {
        // Multiplying by a long literal keeps the product in long arithmetic; for example, 30
        // minutes gives 1,800,000 ms, which is added to the current time.
        long time = getRewardMinutes() * 60000L;

        long endTime = time + System.currentTimeMillis();
        AdPrefs.putRewardVideoViewTime(endTime);

        if (AdManager.config.isDebug) {
            YYLog.logE("float_window_reward", "获取激励成功，赠送时长截止时间为：" + Util.Time.millis2String(endTime));
        }

        // Rewrites the claim record as today's date, an underscore, and the count from
        // getValueOfCurrentDay plus one, so a count of 2 is stored as the date followed by "_3".
        DailyRewardConf config = MultiStore.INSTANCE.get(DailyRewardConf.class);
        int currentDay = Util.Time.getValueOfCurrentDay(config.getRewardRecord());
        String currentDate = YYUtils.getCurrDate("yyyy-MM-dd");
        config.setRewardRecord(currentDate + "_" + (currentDay + 1));
    }

    @Override
    protected int getThemeColor(int theme) {
        // Theme 6 selects the night red variant and theme 5 the brown one; every other theme uses
        // the normal red colour.
        if (theme == 6) {
            return R.color.color_pop_nav_red_night;
        } else if (theme == 5) {
            return R.color.color_pop_nav_red_brown;
        } else {
            return R.color.color_pop_nav_red_normal;
        }
    }

    @Override
    protected String getDialogType() {
        // Fixed type code "1", distinct from the "2" returned by VipRewardDialog.
        return "1";
    }

    private String buildTitle() {
        return "完整观看小视频，立享";
    }
}
