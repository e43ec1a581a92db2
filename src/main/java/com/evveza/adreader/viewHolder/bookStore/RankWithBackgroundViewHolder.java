/*
 * Binds a ranking section card from the first RankSection in the item's list: a background image,
 * a title and subtitle, and three books laid out left, center and right. Each book slot gets its
 * cover, tag, name and a click listener that reports that book with a "33-8-1" trace. The "more"
 * link reports the whole section with a "33-6-2" trace. Unlike the single-line holders, it neither
 * calls changeViewHolderBackground nor varies the background by isLast. viewRecycled releases all
 * seven images.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.RankBook;
import com.evveza.adreader.ui.main.bookstore.model.RankSection;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYLog;

import java.util.HashMap;
import java.util.List;

public class RankWithBackgroundViewHolder extends BaseViewHolder {

    private ImageView mBackground;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mMoreTextView;
    private ImageView mArrow;

    private View mLeftContainer;
    private ImageView mLeftCoverView;
    private ImageView mTagOne;
    private TextView mLeftAuthor;

    private View mCenterContainer;
    private ImageView mCenterCoverView;
    private ImageView mTagTwo;
    private TextView mCenterAuthor;

    private View mRightContainer;
    private ImageView mRightCoverView;
    private ImageView mTagThree;
    private TextView mRightAuthor;

    public RankWithBackgroundViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);

        mBackground = view.findViewById(R.id.rank_with_bg_background);   // 背景图
        mTitle = view.findViewById(R.id.rank_with_bg_title);            // 大标题
        mSubTitle = view.findViewById(R.id.rank_with_bg_subtitle);      // 小标题，info
        mMoreTextView = view.findViewById(R.id.rank_with_bg_more);      // 最右侧"更多"
        mArrow = view.findViewById(R.id.iv_arrow);      // 最右侧"更多"

        mLeftContainer = view.findViewById(R.id.rank_with_bg_left_container);       // 整个左侧单个书籍容器
        mLeftCoverView = view.findViewById(R.id.rank_with_bg_left_cover);           // 左侧封面
        mLeftAuthor = view.findViewById(R.id.rank_with_bg_left_author);             // 左侧书名
        mTagOne = view.findViewById(R.id.iv_tag_1);

        mCenterContainer = view.findViewById(R.id.rank_with_bg_center_container);   // 整个中间单个书籍容器
        mCenterCoverView = view.findViewById(R.id.rank_with_bg_center_cover);       // 中间封面
        mCenterAuthor = view.findViewById(R.id.rank_with_bg_center_author);
        mTagTwo = view.findViewById(R.id.iv_tag_2);

        mRightContainer = view.findViewById(R.id.rank_with_bg_right_container);     // 整个右侧单个书籍容器
        mRightCoverView = view.findViewById(R.id.rank_with_bg_right_cover);         // 右侧封面
        mRightAuthor = view.findViewById(R.id.rank_with_bg_right_author);
        mTagThree = view.findViewById(R.id.iv_tag_3);
    }

    @Override
    public void renderView(Object data, ViewHolderListener listener) {
        super.renderView(data, listener);

        BookStoreRenderObject renderData = (BookStoreRenderObject) data;

        List<Object> objectList = renderData.map.get(renderData.mapKey);
        if (objectList != null) {
            RankSection section = (RankSection) objectList.get(0);
            ImageLoader.loadImage(mBackground, section.coverUrl, 5);
            mTitle.setText(section.title);
            // Each header text is hidden first and shown again unless it equals the empty string.
            // A null title is still shown, because "".equals(null) is false.
            mTitle.setVisibility(View.GONE);
            if (!"".equals(section.title)){
                mTitle.setVisibility(View.VISIBLE);
            }
            mSubTitle.setText(section.subtitle);
            mSubTitle.setVisibility(View.GONE);
            if (!"".equals(section.subtitle))
                mSubTitle.setVisibility(View.VISIBLE);
            // The more link and its arrow are hidden on every bind. The listener attached below
            // receives clicks only while the link is visible.
            mMoreTextView.setVisibility(View.GONE);
            mArrow.setVisibility(View.GONE);
            // One ext map, holding the page level under "plv", is shared by all four click
            // listeners built in this bind.
            HashMap<String, String> ext = new HashMap<>();
            ext.put("plv", String.valueOf(pageLevel));
            // The more click uses the two-argument listener call with the section trace and
            // renderData.id. The book clicks below also leave out getBookAttr.
            mMoreTextView.setOnClickListener(view -> listener.onClickListener(section,
                    StatisticsManager.getInstance().buildTrace(renderData.getSectionTrace(), "33-6-2", renderData.id + "", ext)));

            // Indexes 0, 1 and 2 are read without a size check, so section.books needs at least
            // three entries. idList is cleared once here and then collects all three book ids,
            // each mapped to true when bookType is 3.
            RankBook leftRankBook = section.books.get(0);
            idList.clear();
            idList.put(leftRankBook.bookId, 3 == leftRankBook.bookType);
            mLeftContainer.setOnClickListener(view -> listener.onClickListener(leftRankBook,
                    StatisticsManager.getInstance().buildTrace(renderData.getBookTrace(), "33-8-1", leftRankBook.bookId + "", ext)));

            setTagViewRes(mTagOne, leftRankBook.tagIcon, leftRankBook.tagText);

            ImageLoader.loadImage(mLeftCoverView, leftRankBook.coverUrl, 6);
            // The left, center and right author views all receive the book name, not the author.
            mLeftAuthor.setText(leftRankBook.name);


            RankBook centerRankBook = section.books.get(1);
            idList.put(centerRankBook.bookId, 3 == centerRankBook.bookType);
            mCenterContainer.setOnClickListener(view -> listener.onClickListener(centerRankBook,
                    StatisticsManager.getInstance().buildTrace(renderData.getBookTrace(), "33-8-1", centerRankBook.bookId + "", ext)));
            setTagViewRes(mTagTwo, centerRankBook.tagIcon, centerRankBook.tagText);
            ImageLoader.loadImage(mCenterCoverView, centerRankBook.coverUrl, 6);
            mCenterAuthor.setText(centerRankBook.name);


            RankBook rightRankBook = section.books.get(2);
            idList.put(rightRankBook.bookId, 3 == rightRankBook.bookType);
            mRightContainer.setOnClickListener(view -> listener.onClickListener(rightRankBook,
                    StatisticsManager.getInstance().buildTrace(renderData.getBookTrace(), "33-8-1", rightRankBook.bookId + "", ext)));
            setTagViewRes(mTagThree, rightRankBook.tagIcon, rightRankBook.tagText);
            ImageLoader.loadImage(mRightCoverView, rightRankBook.coverUrl, 6);
            mRightAuthor.setText(rightRankBook.name);

        }
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();

        try {
            // All seven images are cleared inside one try block. An exception on one view skips
            // the rest and is logged under recycled_tag.
            mBackground.setImageBitmap(null);
            mLeftCoverView.setImageBitmap(null);
            mCenterCoverView.setImageBitmap(null);
            mRightCoverView.setImageBitmap(null);
            mTagOne.setImageBitmap(null);
            mTagTwo.setImageBitmap(null);
            mTagThree.setImageBitmap(null);
        } catch (Exception e) {
            YYLog.logE("recycled_tag", e.getMessage());
        }
    }
}
