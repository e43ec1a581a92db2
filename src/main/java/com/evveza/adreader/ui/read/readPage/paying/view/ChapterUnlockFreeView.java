/*
 * Unlock panel for a locked chapter. It inflates the chapter_unlock_free layout into itself, binds
 * its views, and forwards taps on the VIP link, the reward button and the countdown-cancel text to
 * a PayingListener. The host supplies the listener, the reward label and count, and the countdown
 * text and visibility. applySkin recolors the bound views for a reading style. Taps made while no
 * listener is set are ignored.
 */
package com.evveza.adreader.ui.read.readPage.paying.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.hjq.shape.view.ShapeTextView;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.read.readPage.unlock.PayingListener;
import com.evveza.common.YYLog;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;

public class ChapterUnlockFreeView extends RelativeLayout {


    /**
     * Passed to showRewardAd on every reward tap; it stays 1 until setRewardInfo replaces it.
     */
    int autoRewardCount = 1;

    View topBackground;
    ShapeTextView rewardButton;
    ViewGroup payingGroup;
    ImageView tipImage;
    TextView tipText;
    View tipTextLeft;
    View tipTextRight;
    CardView autoPlayContainer;
    TextView autoText;
    TextView vipText;
    TextView autoCancelText;
    View rootContainer;

    PayingListener unlockListener;
    public ChapterUnlockFreeView(Context context) {
        // Delegates so that inflation and view binding live in the two-argument constructor alone.
        this(context, null);
    }

    /**
     * LayoutParams here resolves to RelativeLayout's nested class. A mismatched params type or a
     * null container throws, is caught and printed, and the margin stays as it was.
     */
    public void setTopMargin(int topMargin){
        try {
            LayoutParams layoutParams = (LayoutParams)rootContainer.getLayoutParams();
            layoutParams.topMargin = topMargin;
            rootContainer.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The count is stored for later reward taps, not used immediately. Unlike setAutoText, this
     * does not null-check its view.
     */
    public void setRewardInfo(String text , int autoRewardCount){
        rewardButton.setText(text);
        this.autoRewardCount = autoRewardCount;
    }
    public void setAutoText(String autoText) {
        // Guards against a layout that lacks the auto text view.
        if (this.autoText!=null){
            this.autoText.setText(autoText);
        }
    }

    /**
     * Each branch assigns every local, which Java requires before the shared apply steps below;
     * tipTextLineBg is also set in every branch. Style numbers map to palettes by resource name: 1
     * green, 4 and 8 pink, 5 brown, 6 night, 2 and 7 npz. Any other value, for example 3 or 0,
     * falls to gray.
     */
    public void applySkin(int readCurrentStyle) {

        int topBg;
        int pagingLinearBg;
        int tipImage;
        int tipTextColor;
        int tipTextLineBg;
        int rewardTextColor;
        int rewardBg;
        int vipDrawable;
        int autoPlayContainerBg;
        int autoTextColor;
        int autoCancelTextColor;

        if (readCurrentStyle == 1) {
            topBg = R.drawable.bg_unlock_top_green;
            pagingLinearBg = R.color.module_free_book_paying_color_green;
            tipImage = R.drawable.icon_lock_unlock_green;
            tipTextColor = R.color.module_free_book_tips_color_green;
            rewardBg = R.color.unlock_button_bg_color_green;
            vipDrawable = R.drawable.icon_arrow_unlock_green;
            rewardTextColor = R.color.unlock_button_text_color_green;
            autoPlayContainerBg = R.color.color_white;
            autoTextColor = R.color.color_666666;
            autoCancelTextColor = R.color.color_theme;
            tipTextLineBg= R.color.module_free_book_line_color_green;
        } else if (readCurrentStyle == 4||readCurrentStyle == 8) {
            topBg = R.drawable.bg_unlock_top_pink;
            pagingLinearBg = R.color.module_free_book_paying_color_pink;
            tipImage = R.drawable.icon_lock_unlock_pink;
            tipTextColor = R.color.module_free_book_tips_color_pink;
            rewardBg = R.color.unlock_button_bg_color_pink;
            vipDrawable = R.drawable.icon_arrow_unlock_pink;
            rewardTextColor = R.color.unlock_button_text_color_pink;
            autoPlayContainerBg = R.color.color_white;
            autoTextColor = R.color.color_666666;
            autoCancelTextColor = R.color.color_theme;
            tipTextLineBg= R.color.module_free_book_line_color_pink;
        } else if (readCurrentStyle == 5) {
            topBg = R.drawable.bg_unlock_top_brown;
            pagingLinearBg = R.color.module_free_book_paying_color_brown;
            tipImage = R.drawable.icon_lock_unlock_brown;
            tipTextColor = R.color.module_free_book_tips_color_brown;
            tipTextLineBg= R.color.module_free_book_line_color_brown;
            rewardBg = R.color.unlock_button_bg_color_brown;
            rewardTextColor = R.color.unlock_button_text_color_brown;
            vipDrawable = R.drawable.icon_arrow_unlock_brown;
            // Brown and night use dark card and text colors, where the light palettes use a white
            // card with gray text.
            autoPlayContainerBg = R.color.color_514941;
            autoTextColor = R.color.color_b4a79f;
            autoCancelTextColor= R.color.color_A768DF;
        } else if (readCurrentStyle == 6) {
            topBg = R.drawable.bg_unlock_top_night;
            pagingLinearBg = R.color.module_free_book_paying_color_night;
            tipImage = R.drawable.icon_lock_unlock_night;
            tipTextColor = R.color.module_free_book_tips_color_night;
            tipTextLineBg= R.color.module_free_book_line_color_night;
            rewardBg = R.color.unlock_button_bg_color_night;
            rewardTextColor = R.color.unlock_button_text_color_night;
            vipDrawable = R.drawable.icon_arrow_unlock_night;
            autoPlayContainerBg = R.color.color_2C2C2C;
            autoTextColor = R.color.color_707070;
            autoCancelTextColor= R.color.color_60427B;
        } else if (readCurrentStyle == 2 || readCurrentStyle == 7) {
            topBg = R.drawable.bg_unlock_top_npz;
            pagingLinearBg = R.color.module_free_book_paying_color_npz;
            tipImage = R.drawable.icon_lock_unlock_npz;
            tipTextColor = R.color.module_free_book_tips_color_npz;
            tipTextLineBg= R.color.module_free_book_line_color_npz;
            rewardBg = R.color.unlock_button_bg_color_npz;
            vipDrawable = R.drawable.icon_arrow_unlock_npz;
            rewardTextColor = R.color.unlock_button_text_color_npz;
            autoPlayContainerBg = R.color.color_white;
            autoTextColor = R.color.color_666666;
            autoCancelTextColor = R.color.color_theme;
        }else {
            topBg = R.drawable.bg_unlock_top_gray;
            pagingLinearBg = R.color.module_free_book_paying_color_gray;
            tipImage = R.drawable.icon_lock_unlock_gray;
            tipTextColor = R.color.module_free_book_tips_color_gray;
            tipTextLineBg= R.color.module_free_book_line_color_gray;
            rewardBg = R.color.unlock_button_bg_color_gray;
            rewardTextColor = R.color.unlock_button_text_color_gray;
            vipDrawable = R.drawable.icon_arrow_unlock_gray;
            autoPlayContainerBg = R.color.color_white;
            autoTextColor = R.color.color_666666;
            autoCancelTextColor = R.color.color_theme;
        }



        // Colors are resolved from resource IDs here, once, after the branch has chosen them.
        topBackground.setBackgroundResource(topBg);
        payingGroup.setBackgroundColor(getResources().getColor(pagingLinearBg));
        this.tipImage.setImageResource(tipImage);
        tipText.setTextColor(getResources().getColor(tipTextColor));
        tipTextLeft.setBackgroundColor(getResources().getColor(tipTextLineBg));
        tipTextRight.setBackgroundColor(getResources().getColor(tipTextLineBg));
        rewardButton.setTextColor(getResources().getColor(rewardTextColor));
        // The reward background color goes into the button's shape drawable builder through L and
        // then j. The same color is reused for the VIP link text.
        rewardButton.getShapeDrawableBuilder().L(getResources().getColor(rewardBg)).j();
        vipText.setTextColor(getResources().getColor(rewardBg));
        // The arrow is placed at the end side, so it sits left of the text in right-to-left
        // layouts.
        vipText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,vipDrawable,0);

        autoPlayContainer.setCardBackgroundColor(getResources().getColor(autoPlayContainerBg));
        autoText.setTextColor(getResources().getColor(autoTextColor));
        autoCancelText.setTextColor(getResources().getColor(autoCancelTextColor));
    }


    /**
     * Logs the requested state under the chapter_unlock tag. GONE rather than INVISIBLE, so the
     * countdown card frees its space when hidden.
     */
    public void setShowAutoRewardView(boolean isShow) {
        YYLog.logD("chapter_unlock","设置倒计时是否展示："+isShow);
        if (autoPlayContainer != null) {
            autoPlayContainer.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
    }

    public void setUnlockListener(PayingListener listener) {
        this.unlockListener = listener;
    }

    public ChapterUnlockFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation attaches the layout to this view, so the findViewById calls below must follow
        // it.
        LayoutInflater.from(context).inflate(R.layout.chapter_unlock_free, this);
        rootContainer = findViewById(R.id.free_root_container);
        topBackground = findViewById(R.id.free_book_top_bg);
        rewardButton = findViewById(R.id.free_book_pay_tip_reward);
        payingGroup = findViewById(R.id.free_book_paying_group);
        tipImage = findViewById(R.id.free_book_pay_tip_img);
        tipText = findViewById(R.id.free_book_pay_tip_text);

        tipTextLeft = findViewById(R.id.free_book_pay_tip_text_left);
        tipTextRight = findViewById(R.id.free_book_pay_tip_text_right);

        autoPlayContainer = findViewById(R.id.auto_play_container);
        autoText = findViewById(R.id.free_book_auto_text);
        vipText = findViewById(R.id.free_book_vip);
        autoCancelText = findViewById(R.id.free_book_auto_cancel);

        // The listener is read at tap time, so one set after construction still receives the tap.
        findViewById(R.id.free_book_vip).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                if (unlockListener != null) {
                    unlockListener.openVipRecharge();
                }
            }
        });

        // Sends false plus the current autoRewardCount, so a later setRewardInfo changes what the
        // next tap reports.
        rewardButton.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                if (unlockListener != null) {
                    unlockListener.showRewardAd(false , autoRewardCount);
                }
            }
        });

        // Reports a countdown cancel; hiding the countdown card is left to the caller through
        // setShowAutoRewardView.
        autoCancelText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                if (unlockListener != null) {
                    unlockListener.onCountdownCancel();
                }
            }
        });
    }
}
