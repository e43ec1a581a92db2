/*
 * Binds one tone name to a list row. It sets the name text and picks the matching vector cover by
 * comparing the name against each tone string resource. It then shows either the in-use group or
 * the not-in-use text, depending on whether the callback's selected index equals the row position.
 * The callback must be a SpeechToneSelector, as SpeechToneDialogFragment provides.
 */
package com.evveza.adreader.speechtone.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.evveza.adreader.R;
import com.evveza.adreader.module.speechtone.contract.SpeechToneSelector;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;
import com.evveza.common.util.Util;

public class SpeechToneViewHolder extends RecyclerAdapter.ViewHolder<String> {

    private ImageView coverImage;
    private TextView nameText;
    private TextView noRightUseText;
    private Group rightUseGroup;
    /**
     * Looks up child views once per holder so that rebinding only sets their content.
     */
    public SpeechToneViewHolder(View itemView) {
        super(itemView);
        coverImage=itemView.findViewById(R.id.item_speech_tone_cover_img);
        nameText=itemView.findViewById(R.id.item_speech_tone_name_tv);
        noRightUseText=itemView.findViewById(R.id.item_speech_tone_no_right_ues_tv);
        rightUseGroup=itemView.findViewById(R.id.item_speech_tone_right_ues_root);
    }

    @Override
    protected void onBind(String data, int position, Context mContext, IBaseListener callBack) {
        // An empty name, a missing callback or missing resources returns before anything is set,
        // so a recycled row keeps its previous content.
        if (TextUtils.isEmpty(data)||callBack==null||mContext==null||mContext.getResources()==null){
            return;
        }
       nameText.setText(data);
        // A name that matches none of the eight tone strings leaves the previous cover image in
        // place.
        if (Util.Str.getSafeStr(R.string.tone_swordsman).equals(data)){
            coverImage.setImageResource(R.drawable.vector_speech_swords_boy);
        }else if (Util.Str.getSafeStr(R.string.tone_emotion_woman).equals(data)){
            coverImage.setImageResource(R.drawable.vector_speech_emotion_girl);
        }else if (Util.Str.getSafeStr(R.string.tone_standard_man).equals(data)) {
            coverImage.setImageResource(R.drawable.vector_speech_standard_boy);
        }else if (Util.Str.getSafeStr(R.string.tone_sweet_woman).equals(data)){
            coverImage.setImageResource(R.drawable.vector_speech_sweet_girl);
        }else if (Util.Str.getSafeStr(R.string.tone_verstand_woman).equals(data)){
            coverImage.setImageResource(R.drawable.vector_speech_intellectuality_giel);
        }else if (Util.Str.getSafeStr(R.string.tone_standard_woman).equals(data)){
            coverImage.setImageResource(R.drawable.vector_speech_standard_girl);
        }else if (Util.Str.getSafeStr(R.string.tone_soft_woman).equals(data)){
            coverImage.setImageResource(R.drawable.vector_speech_sprout_girl);
        }else if (Util.Str.getSafeStr(R.string.tone_young_woman).equals(data)){
            coverImage.setImageResource(R.drawable.vector_speech_youth_girl);
        }


        // The casted callback's index is compared with the row position, so row order must match
        // the dialog's tones array. Example: a saved standard-man tone gives index 2, so only row
        // 2 shows the in-use group. A callback that is not a SpeechToneSelector makes this cast
        // throw.
        if (((SpeechToneSelector) callBack).getSelectedToneIndex()==position){
            rightUseGroup.setVisibility(View.VISIBLE);
            noRightUseText.setVisibility(View.GONE);
        }else {
            rightUseGroup.setVisibility(View.GONE);
            noRightUseText.setVisibility(View.VISIBLE);
        }
    }
}
