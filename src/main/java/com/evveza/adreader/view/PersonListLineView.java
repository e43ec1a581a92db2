/*
 * Separator line between personal-page cells. The constructor inflates the divider layout into
 * this LinearLayout, and the one-argument constructor delegates to it so both creation paths get
 * the same content.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;

/**
 * description 单元格分割线
 **/
public class PersonListLineView extends LinearLayout {

    public PersonListLineView(Context context) {
        this(context, null);
    }

    public PersonListLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.person_cell_line, this);
    }
}
