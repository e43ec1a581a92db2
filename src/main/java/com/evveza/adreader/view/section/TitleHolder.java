/*
 * Holds a section title text view found by id, optionally with a changed left padding.
 */
package com.evveza.adreader.view.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.util.DensityUtil2;

public class TitleHolder extends RecyclerView.ViewHolder {
    protected TextView titleView;

    public TitleHolder(View itemView, @IdRes int titleID) {
        super(itemView);
        titleView = itemView.findViewById(titleID);
    }

    public void bindTitle(String title){
        titleView.setText(title);
    }

    /**
     * paddingLeft is converted by DensityUtil2.dp2px and replaces only the left padding. A
     * negative value or a missing text view leaves the padding unchanged.
     */
    public TitleHolder(View itemView, @IdRes int titleID, int paddingLeft) {
        this(itemView, titleID);
        if (this.titleView != null && paddingLeft >= 0)
            this.titleView.setPadding(DensityUtil2.dp2px(paddingLeft), this.titleView.getPaddingTop(), this.titleView.getPaddingRight(), this.titleView.getPaddingBottom());
    }
}
