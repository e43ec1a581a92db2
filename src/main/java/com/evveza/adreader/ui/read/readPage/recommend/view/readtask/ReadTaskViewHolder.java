/*
 * Binds one reading-time task row. onBind sets the coin text and a state text from the task's
 * status. applySkinTheme then picks colors for the current reading skin and hands off to one of
 * three per-skin helpers, which set the state text color and the gold and led icons. In those
 * helpers the status picks one of three passed colors: defColor for claimed, defColor2 for
 * unfinished and defColor3 for claimable. Status values other than 0, 1 and 2 change neither the
 * state text nor the icons.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view.readtask;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;

public class ReadTaskViewHolder extends RecyclerAdapter.ViewHolder<ReadTaskBean.ReadAgeBean.ListBean> {
    private ConstraintLayout bgLayout;
    private ImageView goldImage, ledImage;
    private TextView goldText, stateText;

    /**
     * Looks up the row's views once, so every later onBind on this holder reuses them.
     */
    public ReadTaskViewHolder(View itemView) {
        super(itemView);
        bgLayout = itemView.findViewById(R.id.item_read_time_task_bg);
        goldImage = itemView.findViewById(R.id.item_read_time_task_gold_img);
        goldText = itemView.findViewById(R.id.item_read_time_task_gold_tv);
        ledImage = itemView.findViewById(R.id.item_read_time_task_led_img);
        stateText = itemView.findViewById(R.id.item_read_time_task_state_tv);

    }

    @Override
    protected void onBind(ReadTaskBean.ReadAgeBean.ListBean data, int position, Context mContext, IBaseListener adapter) {
        int state = data.getStatus(); //状态 0-未完成 1-已完成待领取 2-已领取
        // Set first, whatever the status, with the task's coin count as the argument of coin_num.
        goldText.setText(goldText.getResources().getString(R.string.coin_num,data.getCoins()));
        // Only the three known statuses replace the text, so any other value leaves what the
        // holder showed before. Status 0 shows the required minutes through minute_num and
        // getDuration().
        if(state == 0){
            stateText.setText(goldText.getResources().getString(R.string.minute_num,data.getDuration()));
        }else if(state == 1){
            stateText.setText(goldText.getResources().getString(R.string.click_to_get));
        }else if (state ==2){
            stateText.setText(goldText.getResources().getString(R.string.already_get));
        }

        // The skin is read from the global reading settings on each bind, so rows bound after a
        // skin change get the new colors. Rows already shown keep the old ones unless
        // applySkinTheme runs again for them.
        applySkinTheme(ReadConfig.getInstance().getReadSettingInfo().getSkin(), state);

    }


    /**
     * Night-skin variant: the status picks the text color and a _night drawable. Only status 2
     * replaces the led icon, so for the other statuses it keeps whatever drawable it already had.
     */
    public void applyNightColors(int state, int defColor, int defColor2, int defColor3) {
        if (state == 0) {
            stateText.setTextColor(defColor2);
            goldImage.setImageResource(R.drawable.icon_read_time_task_gold_enabled_night);
        } else if (state == 1) {
            stateText.setTextColor(defColor3);
            goldImage.setImageResource(R.drawable.icon_read_time_task_gold_night);
        } else if (state == 2) {
            stateText.setTextColor(defColor);
            goldImage.setImageResource(R.drawable.icon_read_time_task_gold_night);
            ledImage.setImageResource(R.drawable.icon_read_time_task_led_night);
        }
    }

    /**
     * Same status mapping as applyNightColors, but with the _brown drawables.
     */
    public void applyBrownColors(int state, int defColor, int defColor2, int defColor3) {
        if (state == 0) {
            stateText.setTextColor(defColor2);
            goldImage.setImageResource(R.drawable.icon_read_time_task_gold_enabled_brown);
        } else if (state == 1) {
            stateText.setTextColor(defColor3);
            goldImage.setImageResource(R.drawable.icon_read_time_task_gold_brown);
        } else if (state == 2) {
            stateText.setTextColor(defColor);
            goldImage.setImageResource(R.drawable.icon_read_time_task_gold_brown);
            ledImage.setImageResource(R.drawable.icon_read_time_task_led_brown);
        }
    }

    /**
     * Shared helper for the remaining skins. skinTheme picks the drawable set, with 2 and 7
     * sharing one set and 4 and 8 sharing another, while the status picks the text color as in the
     * other helpers. Any other skinTheme value changes nothing. Every branch here uses the same
     * icon_read_time_task_led drawable for status 2.
     */
    public void applySkinColors(int state, int defColor, int defColor2, int defColor3, int skinTheme) {
        if(skinTheme == 2 || skinTheme == 7){
            if (state == 0) {
                stateText.setTextColor(defColor2);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_enabled_parchment);
            } else if (state == 1) {
                stateText.setTextColor(defColor3);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_parchment);
            } else if (state == 2) {
                stateText.setTextColor(defColor);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_parchment);
                ledImage.setImageResource(R.drawable.icon_read_time_task_led);
            }
        } else if (skinTheme == 3) {
            if (state == 0) {
                stateText.setTextColor(defColor2);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_enabled);
            } else if (state == 1) {
                stateText.setTextColor(defColor3);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold);
            } else if (state == 2) {
                stateText.setTextColor(defColor);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold);
                ledImage.setImageResource(R.drawable.icon_read_time_task_led);
            }
        } else if (skinTheme == 1) {
            if (state == 0) {
                stateText.setTextColor(defColor2);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_enabled_grenn);
            } else if (state == 1) {
                stateText.setTextColor(defColor3);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_grenn);
            } else if (state == 2) {
                stateText.setTextColor(defColor);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_grenn);
                ledImage.setImageResource(R.drawable.icon_read_time_task_led);
            }
        } else if (skinTheme == 4 || skinTheme == 8) {
            if (state == 0) {
                stateText.setTextColor(defColor2);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_enabled_red);
            } else if (state == 1) {
                stateText.setTextColor(defColor3);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_red);
            } else if (state == 2) {
                stateText.setTextColor(defColor);
                goldImage.setImageResource(R.drawable.icon_read_time_task_gold_red);
                ledImage.setImageResource(R.drawable.icon_read_time_task_led);
            }
        }

    }

    /**
     * Chooses five colors for the skin and runs the per-skin helper first, then sets the coin text
     * color and the row background. def fills the background and goldColor colors the coin text.
     * Example: skin 6 sets def to 0xFF303030 and goldColor to 0xFF93421D, calls applyNightColors,
     * then fills the background with 0xFF303030.
     */
    public void applySkinTheme(int skinTheme, int state) {
        try {
            // All colors start at 0. For a skin value that no branch matches they stay 0, so the
            // coin text and the background both get color 0 and no helper runs.
            int def = 0;
            int goldColor = 0;
            int defColor = 0;
            int defColor2 = 0;
            int defColor3 = 0;

            if (skinTheme == 2 || skinTheme == 7) {
                def = 0xFFE1D2B2;
                goldColor = 0xFFDA5610;
                defColor = 0xFFB9A685;
                defColor2 = 0xFF462E0C;
                // For every skin except 6, defColor3 is read from the color_theme resource through
                // the application context; skin 6 uses a fixed value.
                defColor3 = EvveZaApplication.getContext().getResources().getColor(R.color.color_theme);
                applySkinColors(state, defColor, defColor2, defColor3, skinTheme);
            } else if (skinTheme == 6) {//夜间主题
                def = 0xFF303030;
                goldColor = 0xFF93421D;
                defColor = 0xFF3A3A3A;
                defColor2 = 0xFF707070;
                defColor3 = 0xFF9C2D2D;

                applyNightColors(state, defColor, defColor2, defColor3);

            } else if (skinTheme == 5) {//棕色主题
                def = 0xFF534B46;
                goldColor = 0xFFC26033;
                defColor = 0xFF7D7068;
                defColor2 = 0xFFB4A79F;
                defColor3 = EvveZaApplication.getContext().getResources().getColor(R.color.color_theme);
                applyBrownColors(state, defColor, defColor2, defColor3);
            } else if (skinTheme == 3) {
                def = 0xFFD9D9D9;
                goldColor = 0xFFDA5610;
                defColor = 0xFF8B8B8B;
                defColor2 = 0xFF222222;
                defColor3 = EvveZaApplication.getContext().getResources().getColor(R.color.color_theme);
                applySkinColors(state, defColor, defColor2, defColor3, skinTheme);
            } else if (skinTheme == 1) {
                def = 0xFFBFD0AE;
                goldColor = 0xFFDA5610;
                defColor = 0xFF929F85;
                defColor2 = 0xFF222222;
                defColor3 = EvveZaApplication.getContext().getResources().getColor(R.color.color_theme);
                applySkinColors(state, defColor, defColor2, defColor3, skinTheme);
            } else if (skinTheme == 4 || skinTheme == 8) {
                def = 0xFFF5CFCA;
                goldColor = 0xFFDA5610;
                defColor = 0xFFD6A49C;
                defColor2 = 0xFF4D1A23;
                defColor3 = EvveZaApplication.getContext().getResources().getColor(R.color.color_theme);
                applySkinColors(state, defColor, defColor2, defColor3, skinTheme);
            }
            goldText.setTextColor(goldColor);
            // The background must be a GradientDrawable so its fill can be recolored in place. If
            // this cast or any earlier step throws, the catch prints the stack trace and the
            // remaining steps are skipped, leaving whatever was already applied.
            GradientDrawable accountMoneyDraw = (GradientDrawable) bgLayout.getBackground();
            accountMoneyDraw.setColor(def);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
