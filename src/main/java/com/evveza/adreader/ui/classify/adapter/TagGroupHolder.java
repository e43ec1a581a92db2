/*
 * Shows a section's tags in a wrapping tag layout with a fold checkbox, a tips line and a divider,
 * and passes tag events on to a RankListener. The constructor wires the checkbox and the tag
 * layout's callbacks once. bind then sets the listener, fills the tips line from the head text,
 * and hands the tags and saved selections to the layout. Because the listener is only set in bind,
 * callbacks that fire before the first bind reach nobody.
 */
package com.evveza.adreader.ui.classify.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.classify.listener.RankListener;
import com.evveza.adreader.ui.classify.view.AutoLineLayout;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.List;

class TagGroupHolder extends RecyclerView.ViewHolder {
    protected AutoLineLayout tagLayout;
    CheckBox foldCheck;
    TextView tipsView;
    View divider;

    /**
     * Replaced on every bind, so a recycled holder reports to the listener from its latest bind.
     */
    RankListener listener;

    public TagGroupHolder(View itemView) {
        super(itemView);
        tagLayout = itemView.findViewById(R.id.al_layout);
        tipsView = itemView.findViewById(R.id.tv_tag_tips);
        divider = itemView.findViewById(R.id.v_tag_line);

        foldCheck = itemView.findViewById(R.id.cb_fold_tag);
        // Checking or unchecking the box switches the tag layout's state and then tells the
        // listener the new fold state.
        foldCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onFoldChanged(buttonView, isChecked);
        });

        //标签布局
        tagLayout.initLayout(DensityUtil2.dp2px(20.0F) ,2 ,new AutoLineLayout.TagLayoutListener() {
            @Override
            public void onFoldShow(boolean isExposeFold, int totalTags) {
                // The fold box is only ever made visible here. Nothing in this holder hides it
                // again, whatever isExposeFold and totalTags are.
                foldCheck.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSelectLimit(String message) {
                // The layout's own message is ignored, and the listener always gets the
                // classify_tag_limit_notice resource string.
                if (listener != null){
                    listener.onTagSelectLimit(tagLayout.getContext().getResources().getString(R.string.classify_tag_limit_notice));
                }
            }

            @Override
            public void onTagClick(int position, boolean isSelected) {
                if (listener != null){
                    listener.onTagClick(position, isSelected);
                }
            }

            @Override
            public void onExposeChanged(boolean isExposeFold, int rowNumber) {
                if (listener != null){
                    listener.onTagExposeChanged(isExposeFold, rowNumber);
                }
            }

            @Override
            public void onSelectChanged(HashMap tagRecords) {
                if (listener != null){
                    // The HashMap from the layout is passed on unchanged.
                    listener.onTagSelectChanged(tagRecords);
                }
            }
        });

    }

    private void onFoldChanged(CompoundButton buttonView, boolean isChecked) {
        if (tagLayout != null) {
            tagLayout.setState(isChecked);
        }
        if (listener != null) {
            listener.onFoldChanged(isChecked);
        }
    }

    public void bind(List<BookClassifyBean.SecondTabConfig.TagBean> tags, RankListener listener, HashMap<String,String> selectRecords, String headTips) {
        this.listener = listener;
        // The text between 行 and 月 is taken as the month, and the text between 月 and 日 as the day,
        // each trimmed. The month goes through Util.Format.formatMonth before both values fill
        // tips_rank_update_date.
        if (!TextUtils.isEmpty(headTips)){
            int indexLine = headTips.indexOf("行");
            int indexMonth = headTips.indexOf("月");
            int indexDay = headTips.indexOf("日");
            // All three marks must appear after the first character and in this order. Otherwise
            // tipsView is left unchanged by this bind.
            if(indexLine > 0
                    && indexMonth > 0
                    && indexDay > 0
                    && indexLine < indexMonth
                    && indexMonth < indexDay){
                String month = headTips.substring((indexLine + 1), indexMonth).trim();
                String day = headTips.substring((indexMonth + 1), indexDay).trim();
                tipsView.setText(tipsView.getResources().getString(R.string.tips_rank_update_date,
                        Util.Format.formatMonth(month), day));
            }
        }
        // Empty tags hide the layout and divider, and they are shown again here when tags
        // return. setTags is still called even with null.
        if (tags == null || tags.size() == 0) {
            divider.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
        }
        tagLayout.setTags(tags, selectRecords);
    }
}
