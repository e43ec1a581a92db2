package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.List;

/**
 * Section title row of the book store: the display name of the row's BookStoreHeaderOnlyText.
 */
public class HeaderOnlyTitleViewHolder extends BaseViewHolder {
    private TextView titleView;
    private View moreView;

    public HeaderOnlyTitleViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        titleView = rootView.findViewById(R.id.tv_header_title);
        moreView = rootView.findViewById(R.id.tv_header_more);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        moreView.setVisibility(View.GONE);
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        if (list == null || list.isEmpty() || !(list.get(0) instanceof BookStoreHeaderOnlyText)) {
            titleView.setText("");
            return;
        }
        titleView.setText(((BookStoreHeaderOnlyText) list.get(0)).getDisplayName());
    }
}
