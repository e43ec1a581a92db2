/*
 * Binds a compact ranked book row from the first RankBook in the item's list: name, info, author,
 * score, category and tag, plus a rank badge and a cover. The root background follows isLast, and
 * idList is reset to hold only this book. A click on the row container passes the book, a trace
 * and the book attributes to the listener. viewRecycled clears the cover, tag and rank images.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.RankBook;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYLog;

import java.util.HashMap;
import java.util.List;

public class RankSingleLineSmallNoColorViewHolder extends BaseViewHolder {

    private FrameLayout mRootView;
    private TextView mBookName;
    private TextView mBookInfo;
    private TextView mBookAuthor;
    private TextView mReaders;
    private TextView mUnit;
    private TextView mClassify;
    private ImageView mRoundCornerCoverView;
    private ImageView mTagTopRight;
    private ImageView readRank;
    private View mBookContainer;

    public RankSingleLineSmallNoColorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);

        readRank = (ImageView) view.findViewById(R.id.tv_book_rank);
        mBookContainer = view.findViewById(R.id.rl_bg);
        mRoundCornerCoverView = view.findViewById(R.id.iv_cover);
        mBookName = view.findViewById(R.id.tv_book_name);
        mBookInfo = view.findViewById(R.id.tv_book_info);
        mBookAuthor = view.findViewById(R.id.tv_book_author);
        mReaders = view.findViewById(R.id.tv_hot);
        mUnit = view.findViewById(R.id.tv_book_unit);
        mClassify = view.findViewById(R.id.tv_book_type);
        mTagTopRight = view.findViewById(R.id.iv_tag);
        mRootView = view.findViewById(R.id.root_view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object data, ViewHolderListener listener) {
        super.renderView(data, listener);

        BookStoreRenderObject renderData = (BookStoreRenderObject) data;
        changeViewHolderBackground();

        List<Object> objectList = renderData.map.get(renderData.mapKey);
        if (renderData.isLast)
            mRootView.setBackgroundResource(R.drawable.shape_white_12dp_bottom);
        else
            mRootView.setBackgroundColor(mRootView.getResources().getColor(R.color.color_white));
        if (objectList != null) {
            RankBook book = (RankBook) objectList.get(0);
            idList.clear();
            idList.put(book.bookId, 3 == book.bookType);
            // The badge is set to the first-rank icon on every bind, whatever the book's position.
            readRank.setImageResource(R.drawable.icon_rank_first);
            mBookName.setText(book.name);
            mBookInfo.setText(book.info);
            mBookAuthor.setText(book.author);
            // mReaders and mUnit are blanked first. mReaders is then given the score, so it ends
            // up showing the score while mUnit stays empty.
            mReaders.setText("");
            mUnit.setText("");
            mReaders.setText(book.score);
            // The category is padded with one space on each side. A null classify prints as "null"
            // through string concatenation.
            mClassify.setText(" " + book.classify + " ");
            setTagViewRes(mTagTopRight, book.tagIcon, book.tagText);

            HashMap<String, String> ext = new HashMap<>();
            ext.put("plv", String.valueOf(pageLevel));
            ImageLoader.loadImage(mRoundCornerCoverView, book.coverUrl, 4);
            // The ext map holding the page level under "plv" is captured by the listener and
            // passed to buildTrace on every click.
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
            // readRank is cleared along with the cover and tag. Any exception is logged under
            // recycled_tag rather than propagated.
            readRank.setImageBitmap(null);
        } catch (Exception e) {
            YYLog.logE("recycled_tag", e.getMessage());
        }
    }
}
