/*
 * Inflates one row of the personal page, holding a title, a description, a red-dot marker and an
 * optional start icon. The caller fills the row in through the setters after construction.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.personal.bean.PersonalInfo.Section.ListCell.PersonCellBean;

/**
 * description 单个单元格cell
 **/
public class PersonListCellView extends ConstraintLayout {

    private TextView titleView, descView;

    private View spotView;

    public PersonListCellView(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as root attaches the row's children directly to the cell, so the
     * findViewById lookups must come after it.
     */
    public PersonListCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.person_cell_layout, this);
        titleView = findViewById(R.id.list_custom_cell_title);
        descView = findViewById(R.id.list_custom_cell_des);
        spotView = findViewById(R.id.list_custom_cell_spot);
    }

    /**
     * description 设置单元格标题
     */
    public void setTitle(String title, String des) {
        titleView.setText(title);
        descView.setText(des);
    }

    /**
     * description 设置点击事件
     */
    public void bindListener(PersonCellBean cellBean, OnCellClickListener listener) {
        // Makes the whole cell clickable. The listener is called without a null check, so it must
        // not be null.
        setOnClickListener(view -> listener.onClick());
    }

    /**
     * description 设置小红点
     */
    public void setSpotVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        spotView.setVisibility(visibility);
    }

    /**
     * description 设置drawable_Start图标
     */
    public void setDrawableStart(int resource) {
        Drawable drawable = getResources().getDrawable(resource);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(drawable, null, null, null);
    }

    public interface OnCellClickListener {

        void onClick();

    }

}
