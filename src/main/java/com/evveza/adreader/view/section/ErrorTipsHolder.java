/*
 * Holds the foot row's text view and colours its text by whether a load error is being shown.
 */
package com.evveza.adreader.view.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;

public class ErrorTipsHolder extends RecyclerView.ViewHolder {
    protected TextView titleView = null;

    public ErrorTipsHolder(View itemView, @IdRes int titleID) {
        super(itemView);
       titleView = itemView.findViewById(titleID);
    }

    /**
     * Sets the text, then uses the color_theme colour when loadErrorShown is true and the black666
     * colour otherwise. titleID must name a TextView in the row, or this call fails on a null
     * view.
     */
    public void bindTitle(String title, boolean loadErrorShown){
        titleView.setText(title);
        if (loadErrorShown){
            titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.color_theme));
        } else {
            titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.black666));
        }
    }

}
