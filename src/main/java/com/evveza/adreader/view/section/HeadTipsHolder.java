/*
 * Parses a rank update text and writes a formatted update line into the head row's text view.
 */
package com.evveza.adreader.view.section;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.common.util.Util;

public class HeadTipsHolder extends RecyclerView.ViewHolder {
    protected TextView titleView = null;

    public HeadTipsHolder(View itemView, @IdRes int titleID) {
        super(itemView);
       titleView = itemView.findViewById(titleID);
    }

    public void bindRankDate(String rankDate){
        if (!TextUtils.isEmpty(rankDate)){
            // take the text between "行" and "月" and between "月" and "日"
            int year = rankDate.indexOf("行");
            int month = rankDate.indexOf("月");
            int day = rankDate.indexOf("日");
            // Each marker must be found after index 0, in the order 行, 月, 日. Otherwise, or for
            // null or empty input, the view keeps its previous text. For "X行 3 月 12 日" the two
            // trimmed pieces are "3" and "12".
            if (year >0 && month>0 && day >0 && year <month && month <day ){
                String month_day = rankDate.substring(year + 1, month).trim();
                String hourMinute = rankDate.substring(month + 1, day).trim();
                titleView.setText(titleView.getResources().getString(R.string.tips_rank_update_date, Util.Format.formatMonth(month_day),hourMinute));
            }
        }
    }
}
