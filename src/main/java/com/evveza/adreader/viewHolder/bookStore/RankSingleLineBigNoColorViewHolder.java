/*
 * Binds a ranked book row showing the name, info, score, author, completion state and a formatted
 * word count from the first RankBook in the item's list. renderView picks the root background by
 * isLast and fills the text views. It rewrites word counts written with 万 as a K figure, loads the
 * cover and wires a click that reports the book with a trace carrying pageLevel. viewRecycled
 * clears the cover and tag bitmaps and logs any exception instead of throwing it.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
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
import com.evveza.common.util.Util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class RankSingleLineBigNoColorViewHolder extends BaseViewHolder {


    FrameLayout mRootView;
    private TextView mBookName;
    private TextView mBookInfo;
    private TextView mBookScore;
    private ImageView mRoundCornerCoverView;
    private ImageView mTagTopRight;
    private View mBookContainer;
    TextView stateTv;
    TextView wordsTv;
    TextView authorTv;

    public RankSingleLineBigNoColorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);

        mBookContainer = view.findViewById(R.id.rl_bg);
        mRoundCornerCoverView = view.findViewById(R.id.iv_cover);
        mBookName = view.findViewById(R.id.tv_book_name);
        mBookInfo = view.findViewById(R.id.tv_book_info);
        mBookScore = view.findViewById(R.id.tv_book_score);
        mTagTopRight = view.findViewById(R.id.iv_tag);
        authorTv = view.findViewById(R.id.tv_author);
        stateTv = view.findViewById(R.id.tv_state);
        wordsTv = view.findViewById(R.id.tv_end_bottom);
        mRootView = view.findViewById(R.id.root_view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void renderView(Object data, ViewHolderListener listener) {
        super.renderView(data, listener);

        BookStoreRenderObject renderData = (BookStoreRenderObject) data;
        changeViewHolderBackground();

        List<Object> objectList = renderData.map.get(renderData.mapKey);
        if (renderData.isLast) {
            mRootView.setBackgroundResource(R.drawable.shape_white_12dp_bottom);
        } else {
            mRootView.setBackgroundColor(mRootView.getResources().getColor(R.color.color_white));
        }
        if (objectList != null) {
            RankBook book = (RankBook) objectList.get(0);
            idList.clear();
            idList.put(book.bookId, 3 == book.bookType);
            mBookName.setText(book.name);
            mBookInfo.setText(book.info);
            mBookScore.setText(book.score);
            // The author view is hidden when the author is null or empty, and its text is replaced
            // only when there is an author to show.
            authorTv.setVisibility(TextUtils.isEmpty(book.author) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(book.author)) {
                authorTv.setText(book.author);
            }
            // A finishState of 0 selects the not-finished string. Any other value selects
            // completed.
            stateTv.setText(book.finishState == 0 ? R.string.book_detail_not_finish : R.string.completed);
            if (!TextUtils.isEmpty(book.wordCount)) {

                // A count containing 万 (ten thousand) is restated in thousands from the text
                // before the first 万. Whole numbers get a 0 appended, so "12万" shows "120K", and
                // anything from 9999 up shows the fixed "99990K". Other text is parsed as a double
                // and multiplied by 10, so "1.5万" shows "15K".
                if (book.wordCount.contains("万")) {
                    String word = book.wordCount.substring(0, book.wordCount.indexOf("万"));
                    if (TextUtils.isDigitsOnly(word)){
                        if (Integer.parseInt(word) < 9999){
                            wordsTv.setText(word + "0K");
                        } else {
                            wordsTv.setText("99990K");
                        }
                    } else{
                        // The pattern #.# keeps at most one decimal place and drops a trailing
                        // zero: 1.55 * 10 prints as 15.5, and 1.5 * 10 prints as 15.
                        DecimalFormat df = new DecimalFormat("#.#");
                        double wordDouble = Util.Format.str2Double(word) * 10;
                        wordsTv.setText(df.format(wordDouble)+ "K");
                    }
                } else {
                    // Counts without 万 are shown exactly as received.
                    wordsTv.setText(book.wordCount);
                }
            }
            setTagViewRes(mTagTopRight, book.tagIcon, book.tagText);
            ImageLoader.loadImage(mRoundCornerCoverView, book.coverUrl, 4);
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
