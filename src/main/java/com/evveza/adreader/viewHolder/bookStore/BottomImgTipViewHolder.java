package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Picture-and-text row shown when a list section came back with no content.
 */
public class BottomImgTipViewHolder extends BaseViewHolder {
    private ImageView imageView;
    private TextView textView;
    private View subView;

    public BottomImgTipViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        imageView = rootView.findViewById(R.id.iv_tips);
        textView = rootView.findViewById(R.id.tv_tips);
        subView = rootView.findViewById(R.id.tv_tips_sub);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        imageView.setImageResource(R.drawable.error_no_content);
        textView.setText(R.string.error_no_content);
        subView.setVisibility(View.GONE);
    }
}
