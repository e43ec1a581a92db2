package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Title of a recommend section below the shelf: the section title with its subtitle.
 */
public class BookShelfSectionHeader1 extends BaseViewHolder {
    protected TextView titleView;
    protected TextView subTitleView;

    public BookShelfSectionHeader1(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_store_item_type_header_1, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        titleView = rootView.findViewById(R.id.tv_header_title);
        subTitleView = rootView.findViewById(R.id.tv_header_more);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfRenderObject item = (BookShelfRenderObject) object;
        titleView.setText(item.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize());
        subTitleView.setText(item.subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(item.subTitle) ? View.GONE : View.VISIBLE);
    }

    protected float titleSize() {
        return 18;
    }
}
