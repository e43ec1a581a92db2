/*
 * Reward dialog that grants VIP time for a fully watched video, following the same
 * BaseRewardDialog flow as FreeTimeRewardDialog but styled black. newInstance puts the gift
 * duration and type into the arguments, and onViewCreated sets the VIP icon, background and texts.
 * After the video, showRewardToast reports the result and saveRewardExpiry passes an end Date to
 * AdManager.setVipEndTime. It advances the same DailyRewardConf claim record as the free-time
 * dialog, so both dialogs count toward one daily record.
 */
package com.evveza.adreader.ui.read.daily;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lrz.multi.MultiStore;
import com.evveza.adreader.R;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.util.Util;
import com.evveza.data.conf.DailyRewardConf;
import com.evveza.sea.ad.AdManager;

import java.util.Date;

public class VipRewardDialog extends BaseRewardDialog {

    /**
     * Uses the same selection as the free-time text: type 1 quotes freeTime, and type 2 chooses
     * today or two hours by comparing rewardEndTime with the cutoff for 22. Anything else gives an
     * empty string.
     */
    private String buildDesc() {
        if (durationType == 1) {
            return Util.Time.getTimeDesc(freeTime) + "VIP特权";
        } else if (durationType == 2) {
            boolean isToDayReward = rewardEndTime < Util.Time.getCurrentSpecifyTimeMills(22);
            if (isToDayReward) {
                return "当天VIP特权";
            } else {
                return "2小时VIP特权";
            }
        } else {
            return "";
        }
    }

    /**
     * Uses the same two argument keys as FreeTimeRewardDialog.
     */
    public static BaseRewardDialog newInstance(int giftDuration, int giftDurationType) {
        VipRewardDialog fragment = new VipRewardDialog();
        Bundle args = new Bundle();
        args.putInt("gift_duration", giftDuration);
        args.putInt("gift_duration_type", giftDurationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Unlike the free-time dialog, this keeps the base styling of the action button and top
        // image.
        super.onViewCreated(view, savedInstanceState);
        iconImage.setImageResource(R.mipmap.ad_img_pop_dialog_vip);
        bgImage.setImageResource(R.mipmap.ad_bg_pop_dialog_black);
        titleText.setText(buildTitle());
        descText.setText(buildDesc());
    }

    @Override
    protected void showRewardToast(boolean isRewardValid) {
        // Invalid rewards resolve the message text with getString before showing it. Valid ones
        // mirror buildDesc, and types other than 1 and 2 show nothing.
        if (!isRewardValid) {
            ToastUtil.showToast(AdManager.getAppContext(), getString(R.string.cant_get_reward_tips), Toast.LENGTH_SHORT);
        } else {
            if (durationType == 1) {
                ToastUtil.showToast(AdManager.getAppContext(), "观看成功，获得" + Util.Time.getTimeDesc(freeTime) + "VIP特权", Toast.LENGTH_SHORT);
            } else if (durationType == 2) {
                boolean isToDayReward = rewardEndTime < Util.Time.getCurrentSpecifyTimeMills(22);
                if (isToDayReward) {
                    ToastUtil.showToast(AdManager.getAppContext(), "观看成功，获得当天VIP特权", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(AdManager.getAppContext(), "观看成功，获得2小时VIP特权", Toast.LENGTH_SHORT);
                }
            }
        }
    }


    @Override
    protected void saveRewardExpiry() {
        int rewardMinutes = getRewardMinutes();
        final Date endTime = new Date();
        // For 60 minutes the end is now plus 3,600,000 ms; the long literal keeps the
        // multiplication in long arithmetic.
        long time = rewardMinutes * 60000L;
        endTime.setTime(System.currentTimeMillis() + time);
        AdManager.setVipEndTime(endTime);

        if (AdManager.config.isDebug) {
            // The logged time reads the clock again, so it can be a few milliseconds later than
            // the end time actually stored.
            YYLog.logE("float_window_reward", "获取激励成功，赠送时长截止时间为：" + Util.Time.millis2String(time + System.currentTimeMillis()));
        }

        // The claim record becomes today's date, "_", and the previous day count plus one; this
        // record is shared with the free-time dialog.
        DailyRewardConf config = MultiStore.INSTANCE.get(DailyRewardConf.class);
        int currentDay = Util.Time.getValueOfCurrentDay(config.getRewardRecord());
        String currentDate = YYUtils.getCurrDate("yyyy-MM-dd");
        config.setRewardRecord(currentDate + "_" + (currentDay + 1));
    }

    @Override
    protected int getThemeColor(int theme) {
        // Theme 6 picks the night black variant and theme 5 the brown one; other themes fall back
        // to the normal variant.
        if (theme == 6) {
            return R.color.color_pop_nav_black_night;
        } else if (theme == 5) {
            return R.color.color_pop_nav_black_brown;
        } else {
            return R.color.color_pop_nav_black_normal;
        }
    }

    @Override
    protected String getDialogType() {
        return "2";
    }

    private String buildTitle() {
        return "完整观看小视频，立享";
    }
}
