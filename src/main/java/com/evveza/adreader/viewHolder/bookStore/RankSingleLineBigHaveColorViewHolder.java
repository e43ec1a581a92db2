/*
 * Binds one ranked book row. renderView casts the item to BookStoreRenderObject, looks up its
 * object list by mapKey, and fills the name, info, author, tag and cover from the first RankBook.
 * The cover width is set to a share of the screen width computed once per holder. That width is
 * applied by posting to the cover view. The row background depends on whether the item is last,
 * and a click reports the book with a statistics trace. viewRecycled drops the cover and tag
 * bitmaps.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.RankBook;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYLog;

import java.util.HashMap;
import java.util.List;

public class RankSingleLineBigHaveColorViewHolder extends BaseViewHolder {

    private ConstraintLayout mRootView;
    private TextView mBookName;
    private TextView mBookInfo;
    private TextView mBookAuthor;
    private ImageView mRoundCornerCoverView;
    private ImageView mTagTopRight;
    private View mBookContainer;

    /**
     * Computed once when the holder is constructed: the screen width in pixels minus
     * DensityUtil2.dip2px(96.0F), split into three by integer division. For example, a 1080-pixel
     * screen where that call returns 288 gives (1080 - 288) / 3 = 264.
     */
    private int mImageW = (AppInfoHolder.getInstance().getDisplayMetrics().widthPixels - DensityUtil2.dip2px(96.0F)) / 3;
    private int lineFourH;

    public RankSingleLineBigHaveColorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);

        // Both mBookContainer and mRootView are looked up by R.id.rl_bg, so the background set in
        // renderView and the click listener land on the same view.
        mBookContainer = view.findViewById(R.id.rl_bg);
        mRoundCornerCoverView = view.findViewById(R.id.iv_cover);
        mBookName = view.findViewById(R.id.tv_book_name);
        mBookInfo = view.findViewById(R.id.tv_book_info);
        mBookAuthor = view.findViewById(R.id.tv_book_author);
        mTagTopRight = view.findViewById(R.id.iv_tag);
        mRootView = view.findViewById(R.id.rl_bg);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void renderView(Object data, ViewHolderListener listener) {
        super.renderView(data, listener);

        BookStoreRenderObject renderData = (BookStoreRenderObject) data;
        changeViewHolderBackground();

        // When the list is null only the background changes, and the text, cover and click
        // listener keep whatever the previous binding set.
        List<Object> objectList = renderData.map.get(renderData.mapKey);
        if (renderData.isLast) {
            mRootView.setBackgroundResource(com.evveza.adreader.R.drawable.shape_white_12dp_bottom);
        } else {
            mRootView.setBackgroundColor(mRootView.getResources().getColor(R.color.color_white));
        }

        if (objectList != null) {
            // Only the first element is read, so a non-null list must hold at least one RankBook.
            // idList is cleared first so that it holds just this row's book, mapped to true when
            // bookType is 3.
            RankBook book = (RankBook) objectList.get(0);
            idList.clear();
            idList.put(book.bookId, 3 == book.bookType);
            mBookName.setText(book.name);
            mBookInfo.setText(book.info);
            mBookAuthor.setText(book.author);
            setTagViewRes(mTagTopRight, book.tagIcon, book.tagText);
            ConstraintLayout.LayoutParams coverParam = (ConstraintLayout.LayoutParams) mRoundCornerCoverView.getLayoutParams();
            coverParam.width = mImageW;
            // The params object is changed in place and re-applied in a posted runnable. The new
            // width takes effect when the view's message queue runs it, not during this bind.
            mRoundCornerCoverView.post(() -> mRoundCornerCoverView.setLayoutParams(coverParam));
            ImageLoader.loadImage(mRoundCornerCoverView, book.coverUrl, 6);
            HashMap<String, String> ext = new HashMap<>();
            ext.put("plv", String.valueOf(pageLevel));
            mBookContainer.setOnClickListener(view -> listener.onClickListener(book,
                    StatisticsManager.getInstance().buildTrace(renderData.getBookTrace(), "33-8-1", book.bookId + "", ext),
                    renderData.getBookAttr()));

        }
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();

        try {
            mRoundCornerCoverView.setImageBitmap(null);
            mTagTopRight.setImageBitmap(null);
        } catch (Exception e) {
            YYLog.logE("recycled_tag", e.getMessage());
        }
    }
}
