package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;

/**
 * The cell after the shelf books that invites the user to add more (AddMoreViewHolder in the
 * grid, AddMoreViewHolderListStyle in the list); a tap passes the cell's shelf item to the
 * listener, whose host opens the store.
 */
abstract class AddMoreCell extends ShelfCellViewHolder {

    AddMoreCell(LayoutInflater inflater, ViewGroup parent, Activity activity, boolean listStyle) {
        super(inflater, parent, activity, listStyle);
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
