/*
 * Renders a classify section heading with the same decoration image on both sides of the title.
 * When the render object is flagged highlight, a tinted background fades out and then switches
 * back to the plain one; otherwise the plain background is set right away.
 */
package com.evveza.adreader.ui.main.bookclassify.item;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

public class TitleViewHolder extends BaseViewHolder {
    private TextView titleView;
    private ImageView leftImg;
    private ImageView rightImg;
    private View bgView;

    public TitleViewHolder(@androidx.annotation.NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        titleView = itemView.findViewById(R.id.classify_item_title);
        leftImg = itemView.findViewById(R.id.classify_item_left_img);
        rightImg = itemView.findViewById(R.id.classify_item_right_img);
        bgView = itemView.findViewById(R.id.bg_v);
    }

    @Override
    public void renderView(Object renderObj, ViewHolderListener listener) {
        super.renderView(renderObj, listener);
        ClassifyRenderObj renderObj1 = (ClassifyRenderObj) renderObj;
        // A null render object leaves the title and background as they were from the last bind.
        if (renderObj1 == null) return;
        titleView.setText(renderObj1.title);
        leftImg.setImageResource(R.drawable.vector_classify_title_adorn);
        rightImg.setImageResource(R.drawable.vector_classify_title_adorn);
        // The flag is not cleared here, so each render of a highlighted object replays the flash.
        if (renderObj1.highlight) {
            bgView.setBackgroundResource(R.drawable.bg_ffeeee_4dp);
            // Alpha goes from fully opaque to transparent over 1000 ms; a repeat count of 1 plays
            // it twice, about two seconds in total.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(1000);
            animation.setRepeatCount(1);
            // setAnimation attaches the animation without calling start, so it begins on the
            // view's next drawn frame; this gives time to add the listener below before it runs.
            bgView.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Without this reset the view would keep the tinted background once the fade
                    // has finished.
                    bgView.setBackgroundResource(R.drawable.bg_ffffff);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Needed because a reused holder may still carry the tinted background from a
            // highlighted item.
            bgView.setBackgroundResource(R.drawable.bg_ffffff);
        }
    }
}
