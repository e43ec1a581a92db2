package com.evveza.adreader.ui.main.bookstore.page.assemble;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evveza.adreader.R;
import com.evveza.adreader.util.ImageLoader;

/**
 * The rows of an assemble page: one block per row, with its picture (when it has one) and its
 * title. Paged through the load-more module.
 */
public class AssembleAdapter extends BaseQuickAdapter<AssembleItem, BaseViewHolder> implements LoadMoreModule {

    public AssembleAdapter() {
        super(R.layout.item_assemble_block);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssembleItem item) {
        holder.setText(R.id.assemble_item_title, item.title);
        ImageView imageView = holder.getView(R.id.assemble_item_img);
        if (TextUtils.isEmpty(item.imageUrl)) {
            imageView.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(imageView, item.imageUrl, 4);
        }
    }
}
