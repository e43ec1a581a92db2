package com.evveza.adreader.ui.main.rankList.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookVault.BookVaultRankListBean;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.ClickUtil;

/**
 * One book of a rank list: its place (medals for the first three), cover, name, recommendation,
 * author and classify, and the value the rank is ordered by. A tap reports "44-1-5" and opens the
 * book (its jump URL, else its detail page); a long press goes to the listener.
 */
public class BookItemViewHolder extends BaseViewHolder {
    private ImageView rankIcon;
    private TextView rankText;
    private ImageView coverView;
    private TextView nameView;
    private TextView descView;
    private TextView authorView;
    private TextView rankValueView;
    private String trace = "";

    public BookItemViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    /**
     * The trace of the rank page, that book clicks are reported with.
     */
    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        rankIcon = itemView.findViewById(R.id.iv_rank_num);
        rankText = itemView.findViewById(R.id.tv_rank_num);
        coverView = itemView.findViewById(R.id.iv_cover);
        nameView = itemView.findViewById(R.id.tv_name);
        descView = itemView.findViewById(R.id.tv_des);
        authorView = itemView.findViewById(R.id.tv_author);
        rankValueView = itemView.findViewById(R.id.tv_state);
    }

    @Override
    public void renderView(Object renderObject, ViewHolderListener listener) {
        super.renderView(renderObject, listener);
        if (!(renderObject instanceof BookVaultRankListBean)) {
            return;
        }
        BookVaultRankListBean book = (BookVaultRankListBean) renderObject;
        idList.clear();
        idList.put(book.getId(), false);

        int place = book.getSort();
        if (place <= 2) {
            rankText.setVisibility(View.GONE);
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(place == 0 ? R.drawable.icon_rank_first
                    : place == 1 ? R.drawable.icon_rank_second : R.drawable.icon_rank_third);
        } else {
            rankIcon.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(String.valueOf(place + 1));
        }

        ImageLoader.loadImage(coverView, book.getBookPic(), 4);
        nameView.setText(book.getBookName());
        descView.setText(TextUtils.isEmpty(book.getRecommend()) ? book.getIntro() : book.getRecommend());
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(book.getAuthorName())) {
            info.append(book.getAuthorName());
        }
        if (!TextUtils.isEmpty(book.getClassifyName())) {
            if (info.length() > 0) {
                info.append(" · ");
            }
            info.append(book.getClassifyName());
        }
        authorView.setText(info);
        rankValueView.setText(book.getRankValue());
        rankValueView.setVisibility(TextUtils.isEmpty(book.getRankValue()) ? View.GONE : View.VISIBLE);

        rootView.setOnClickListener(v -> onBookClick(book));
        rootView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(book, trace);
            }
            return true;
        });
    }

    private void onBookClick(BookVaultRankListBean book) {
        if (ClickUtil.isFastDoubleClick(rootView.getId())) {
            return;
        }
        StatisticsManager.getInstance().trackEvent("44-1-5", "click",
                StatisticsManager.getInstance().buildParams(book.getId(), trace, ""));
        String clickTrace = StatisticsManager.getInstance().buildTrace(trace, "44-1-5", book.getId() + "");
        String url = book.getJumpUrl();
        if (TextUtils.isEmpty(url)) {
            url = "evveza://bookStore/bookDetail?bookId=" + book.getId();
        }
        DensityUtil2.openUrl(activity, url, book.getBookName(), clickTrace);
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();
        coverView.setImageDrawable(null);
    }
}
