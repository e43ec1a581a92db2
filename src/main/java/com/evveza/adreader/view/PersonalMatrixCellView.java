/*
 * Grid cell of the personal page showing an icon and a title. bind fills both from a
 * MatrixCellBean and wires the click, and clearContent empties the cell so it can be reused.
 */
package com.evveza.adreader.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.personal.bean.PersonalInfo.Section.MatrixCell.MatrixCellBean;
import com.evveza.adreader.util.ImageUtil;

public class PersonalMatrixCellView extends ConstraintLayout {

    private ImageView iconView;

    private TextView titleView;

    /**
     * Delegates to the two-argument constructor, which inflates the layout.
     */
    public PersonalMatrixCellView(@NonNull Context context) {
        this(context, null);
    }

    public PersonalMatrixCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.personal_matrix_cell_layout, this);
        iconView = findViewById(R.id.person_matrix_cell_icon);
        titleView = findViewById(R.id.person_matrix_cell_title);
    }

    /**
     * Resource 0 removes the icon's background. The title is emptied so a reused cell shows no
     * stale label.
     */
    public void clearContent() {
        iconView.setBackgroundResource(0);
        titleView.setText("");
    }

    /**
     * description 绑定cell
     */
    public void bind(Activity act, MatrixCellBean cellBean, OnCellClickListener listener) {
        // With an empty or null icon URL no load starts, so the icon view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(cellBean.iconUrl))
            ImageUtil.ImageLoader.load(act, cellBean.iconUrl, iconView);
        titleView.setText(cellBean.title);
        // The listener is called without a null check when the cell is clicked, so it must be
        // non-null.
        setOnClickListener(view -> listener.onClick());
    }

    /**
     * description 单个cell点击监听
     */
    public interface OnCellClickListener {

        void onClick();

    }

}
