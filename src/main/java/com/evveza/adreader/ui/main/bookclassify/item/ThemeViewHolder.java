/*
 * Renders a classify theme card: bi info on the root, the classify name, up to three
 * recommendation labels split from one string, up to three book covers, and a click that forwards
 * the render object. The visibility of the second and third labels and their divider lines is set
 * in every branch, because a reused holder may still show them from an earlier item.
 */
package com.evveza.adreader.ui.main.bookclassify.item;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.List;

public class ThemeViewHolder extends BaseViewHolder {
    private ImageView leftCover;
    private ImageView centerCover;
    private ImageView rightCover;
    private TextView titleView;
    private AppCompatTextView recommendOne, recommendTwo, recommendThree;
    private View twoLine, threeLine;

    public ThemeViewHolder(@androidx.annotation.NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        leftCover = itemView.findViewById(R.id.classify_content_theme_left_cover);
        rightCover = itemView.findViewById(R.id.classify_content_theme_right_cover);
        centerCover = itemView.findViewById(R.id.classify_content_theme_center_cover);
        titleView = itemView.findViewById(R.id.classify_content_theme_left_title);
        recommendOne = itemView.findViewById(R.id.recommend_one_tv);
        twoLine = itemView.findViewById(R.id.recommend_two_line);
        recommendTwo = itemView.findViewById(R.id.recommend_two_tv);
        threeLine = itemView.findViewById(R.id.recommend_three_line);
        recommendThree = itemView.findViewById(R.id.recommend_three_tv);
    }

    @Override
    public void renderView(Object renderObj, ViewHolderListener listener) {
        super.renderView(renderObj, listener);
        ClassifyRenderObj item = (ClassifyRenderObj) renderObj;
        if (item == null) return;
        ((YYRelativeLayout) rootView).bindBiInfo(
                item.biKey,
                item.biId,
                item.biPreTrace,
                item.biMap
        );
        titleView.setText(item.classify.name);
        String recommendStr = item.classify.recommend;
        // " | " is turned into a comma before splitting, so "A | B | C" becomes "A,B,C" and splits
        // into three parts; plain comma lists split the same way.
        String newStr = recommendStr.replace(" | ", ",");
        String[] newArray = newStr.split(",");
        // Exactly three parts fill all three labels and show both dividers.
        if (newArray.length == 3) {
            recommendOne.setText(newArray[0]);
            recommendTwo.setText(newArray[1]);
            recommendThree.setText(newArray[2]);
            twoLine.setVisibility(View.VISIBLE);
            recommendTwo.setVisibility(View.VISIBLE);
            threeLine.setVisibility(View.VISIBLE);
            recommendThree.setVisibility(View.VISIBLE);
        } else if (newArray.length == 2) {
            recommendOne.setText(newArray[0]);
            recommendTwo.setText(newArray[1]);
            recommendTwo.setVisibility(View.VISIBLE);
            twoLine.setVisibility(View.VISIBLE);
            threeLine.setVisibility(View.GONE);
            recommendThree.setVisibility(View.GONE);
        } else if (newArray.length == 1) {
            recommendOne.setText(newArray[0]);
            twoLine.setVisibility(View.GONE);
            recommendTwo.setVisibility(View.GONE);
            threeLine.setVisibility(View.GONE);
            recommendThree.setVisibility(View.GONE);
        } else {
            recommendOne.setText(recommendStr);
            twoLine.setVisibility(View.GONE);
            recommendTwo.setVisibility(View.GONE);
            threeLine.setVisibility(View.GONE);
            recommendThree.setVisibility(View.GONE);
        }
        // Books map to covers in order: the first to the center, the second to the right, the
        // third to the left. Cover slots without a matching book are not touched here.
        List<BookClassifyBean.SecondTabBook> books = item.classify.secondTabBooks;
        if (books != null) {

            if (books.size() > 0)
                ImageLoader.loadRoundImage(centerCover, item.classify.secondTabBooks.get(0).bookPic, 4);
            if (item.classify.secondTabBooks.size() > 1) {
                ImageLoader.loadRoundImage(rightCover, item.classify.secondTabBooks.get(1).bookPic, 4);
            }
            if (item.classify.secondTabBooks.size() > 2) {
                ImageLoader.loadRoundImage(leftCover, item.classify.secondTabBooks.get(2).bookPic, 4);
            }
        }
        ((YYRelativeLayout) rootView).setOnClickListener((widget, id) -> listener.onClickListener(item, id));
    }
}
