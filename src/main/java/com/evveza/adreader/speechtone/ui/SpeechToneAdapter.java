/*
 * Shows tone-name strings in SpeechToneViewHolder rows, returning the item_speech_tone layout id
 * as the view type for every position. Binding of each row happens in the holder's onBind.
 */
package com.evveza.adreader.speechtone.ui;

import android.content.Context;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;

public class SpeechToneAdapter extends RecyclerAdapter<String> {


    public SpeechToneAdapter(Context mContext, IBaseListener listener) {
        super(mContext,listener);
    }

    @Override
    protected ViewHolder<String> onCreateViewHolder(View root, int viewType) {
        return new SpeechToneViewHolder(root);
    }

    @Override
    protected int getItemViewType(int position, String listBean) {
        return R.layout.item_speech_tone;
    }

    @Override
    public void update(String listBean, ViewHolder<String> holder) {

    }
}
