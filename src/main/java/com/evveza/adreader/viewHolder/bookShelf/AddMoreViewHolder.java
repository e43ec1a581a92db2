package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Grid cell after the shelf books that invites the user to add more; a tap passes the cell's
 * shelf item to the listener, whose host opens the store.
 */
public class AddMoreViewHolder extends BaseViewHolder {
    private ImageView coverView;
    private TextView nameView;
    private TextView desView;
    private View checkView;
    private View tagView;
    private View bottomLabel;

    public AddMoreViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_shelf_item_book, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        coverView = rootView.findViewById(R.id.iv_cover);
        nameView = rootView.findViewById(R.id.book_name);
        desView = rootView.findViewById(R.id.book_des);
        checkView = rootView.findViewById(R.id.check);
        tagView = rootView.findViewById(R.id.update);
        bottomLabel = rootView.findViewById(R.id.bottom_label_tv);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfItem item = ((BookShelfRenderObject) object).bookShelfItem;
        coverView.setScaleType(ImageView.ScaleType.CENTER);
        coverView.setImageResource(android.R.drawable.ic_input_add);
        nameView.setText(R.string.shelf_add_more_books);
        desView.setText("");
        checkView.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        bottomLabel.setVisibility(View.GONE);
        rootView.setOnClickListener(v -> listener.onClickListener(item, ""));
    }
}
