/*
 * Fills the header of the book detail screen from a BookDetailFull: the cover, a corner mark,
 * name, completion state, category, author, a rank banner and a VIP banner. The host must
 * implement HeaderCallback, which receives cover fallback, rank show and click reports, VIP banner
 * clicks and notices about books that are not VIP-free. Views are looked up in onViewCreated, so
 * bindBookDetail and setUserVipState must run after it. Both calls re-run updateVipState, which
 * needs a bound detail.
 */
package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.model.BookRank;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.common.ClickUtil;

/**
 ****************************************************************
 * 书籍详情页面 - header view fragment
 ****************************************************************
 */
public class BookDetailHeaderFragment extends Fragment {
    private static final String TAG = "BookDetailHeaderFragment";

    private TextView bookNameView;
    private TextView stateView;
    private TextView classifyView;
    private TextView authorView;
    private ImageView bookPicView;
    private ImageView markView;
    private View vipGroup;

    private TextView rankNumView;
    private TextView rankInfoView;
    private TextView vipTipsView;
    private View rankGroup;

    /**
     * Counts how many lines content wraps to, using the TextView's paint at screen width minus
     * three margin_l and minus book_detail_width. For example, a 1080 px screen with a 48 px
     * margin and a 270 px cover gives 1080 - 144 - 270 = 666 px. API 23 and later use
     * StaticLayout.Builder; older versions use the deprecated constructor.
     */
    private int measureLineCount(TextView tv, String content) {
        TextPaint textPaint = tv.getPaint();
        int textWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.margin_l) * 3
                - getResources().getDimensionPixelOffset(R.dimen.book_detail_width);
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                    content,
                    0,
                    content.length(),
                    textPaint,
                    textWidth);
            builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);

            builder.setLineSpacing(14, 1.0f);
            builder.setIncludePad(false);
            staticLayout = builder.build();
        } else {
            staticLayout = new StaticLayout(
                    content,
                    textPaint,
                    textWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 1.4f,
                    false);
        }
        return staticLayout.getLineCount();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context == null || !(context instanceof HeaderCallback)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnColorPaletteCallback");
        }
        callback = (HeaderCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_detail_header, container, false);
    }

    @Override
    public void onDetach() {
        // Clearing the callback turns later reports into no-ops, because each one checks it for
        // null.
        super.onDetach();
        if (callback != null) {
            callback = null;
        }
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bookPicView = view.findViewById(R.id.iv_book_pic);
        markView = view.findViewById(R.id.iv_mark);
        bookNameView = view.findViewById(R.id.tv_book_name);
        stateView = view.findViewById(R.id.tv_book_state);
        classifyView = view.findViewById(R.id.tv_book_classify);
        authorView = view.findViewById(R.id.tv_book_author);

        rankNumView = view.findViewById(R.id.tv_rank_num);
        rankInfoView = view.findViewById(R.id.tv_rank_info);
        vipTipsView = view.findViewById(R.id.tv_vip_tips);
        rankGroup = view.findViewById(R.id.cl_rank_group);
        vipGroup = view.findViewById(R.id.cl_vip_group);

        vipGroup.setOnClickListener(v -> onVipGroupViewClick(v));
    }

    /**
     * Rapid repeat taps are ignored. Only non-VIP users are forwarded to the host.
     */
    private void onVipGroupViewClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        // 非会员用户
        if (!isUserVip) {
            if (callback != null) {
                callback.onVipGroupClick();
            }
        }
    }

    public interface HeaderCallback {
        void setBookPic(String url);
        void onRankShow(int action, String event);
        void onVipGroupClick();
        void onNonVipFreeBook();
    }

    private HeaderCallback callback;
    /**
     * Stored before the null check in bindBookDetail, so passing null clears it and makes
     * updateVipState return early.
     */
    BookDetailFull bookDetail;
    private boolean isUserVip;
    /**
     * p is kept only for the rank click, where it becomes part of the statistics trace.
     */
    public void bindBookDetail(BookDetailFull bookDetail, String p) {
        this.bookDetail = bookDetail;
        if (this.bookDetail == null) {
            return;
        }
        loadCover();
        updateMark();
        bindBookInfo(p);
        updateVipState();
    }

    public void setUserVipState(boolean isUserVip) {
        this.isUserVip = isUserVip;
        updateVipState();
    }

    private static String[] COVER_COLORS = new String[] {
            "#8f4e4e",
            "#806969",
            "#9c6451",
            "#866c63",
            "#544268",
            "#655d6e",
            "#4b667c",
            "#768693",
            "#47717d",
            "#61767c",
            "#355c42",
            "#526e5c",
            "#836d49",
            "#83765f",
            "#474242",
            "#6a6363",
    };

    /**
     * Requires a callback. An empty cover URL loads the rounded default drawable and reports a
     * null cover to the host. A non-empty URL is loaded with the same corner radius and not
     * reported.
     */
    private void loadCover() {
        if (bookDetail == null) return;
        if (bookDetail.getBook() == null) return;
        if (callback == null) return;
        String bookPic = bookDetail.getBook().getBookPic();
        if (TextUtils.isEmpty(bookPic)) {
            ImageLoader.loadRoundedRes(bookPicView, R.drawable.default_cover, 6);
            callback.setBookPic(null);
        } else {
            ImageLoader.loadRoundedUrl(bookPicView, bookPic, 6);
        }
    }

    /**
     * The VIP-free mark wins. Next is a fee book: a unit price of 0 or less gets the limited-free
     * mark, otherwise the pay mark. If neither applies, a non-empty icon URL gives the original
     * mark, and with no mark the view is hidden. For example, isVipFree 0, isFee 1 and unitCprice
     * 0 gives limited-free.
     */
    private void updateMark() {
        Book book = bookDetail.getBook();
        if (book == null) return;
        int resId = 0;
        if (book.getIsVipFree() == 1) {
            resId = R.drawable.vector_book_mark_vip;
        } else if (book.getIsFee() == 1) {
            if (book.getUnitCprice() <= 0)
                resId = R.drawable.vector_book_mark_limit_free;
            else resId = R.drawable.vector_book_mark_pay;
        }
        if (resId <= 0 && !TextUtils.isEmpty(book.getIconUrl()))
            resId = R.drawable.vector_book_mark_original;
        markView.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        markView.setImageResource(resId);
    }

    private void bindBookInfo(String p) {
        if (bookDetail == null) return;
        if (bookDetail.getBook() == null) return;
        Book book = bookDetail.getBook();
        bookNameView.setText(book.getBookName());
        // A fullFlag of 0 means unfinished; any other value shows completed.
        stateView.setText(getString(book.getFullFlag() == 0 ? R.string.book_detail_not_finish : R.string.completed));
        classifyView.setText(book.getClassifySecondName());
        authorView.setText(book.getAuthorName());

        // 榜单
        BookRank bookRank = bookDetail.bookRank;
        // The rank banner appears only when a rank with a non-empty title exists. ACTION_14 is
        // used when rankType is non-zero and rankTag is non-empty; otherwise ACTION_13 is used.
        // onRankClick applies the same rule.
        if (bookRank != null && !TextUtils.isEmpty(bookRank.title)) {
            rankGroup.setVisibility(View.VISIBLE);
            rankNumView.setText(String.valueOf(bookRank.rankNum));
            rankInfoView.setText(getResources().getString(R.string.detail_view_rank_desc, String.valueOf(bookRank.rankNum)));
            if (callback != null) {
                int action = bookRank.rankType != 0 && !TextUtils.isEmpty(bookRank.rankTag) ? BookDetailActivity.ACTION_14 : BookDetailActivity.ACTION_13;
                callback.onRankShow(action, BookDetailActivity.EVENT_SHOW);
            }
            rankGroup.setOnClickListener(v -> onRankClick(bookRank, p, book, v));
        } else {
            rankGroup.setVisibility(View.GONE);
        }

    }

    private void onRankClick(BookRank bookRank, String p, Book book, View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        // Nothing happens without a callback, including no page navigation. The position string is
        // "11-1-" followed by the chosen action id.
        if (callback != null) {
            int action;
            String position;
            if (bookRank.rankType != 0 && !TextUtils.isEmpty(bookRank.rankTag)) {
                action = BookDetailActivity.ACTION_14;
                position = "11-1-" + BookDetailActivity.ACTION_14;
            } else {
                action = BookDetailActivity.ACTION_13;
                position = "11-1-" + BookDetailActivity.ACTION_13;
            }
            String jsonParams = StatisticsManager.getInstance().buildTrace(p, position, String.valueOf(book.getId()));
            callback.onRankShow(action, BookDetailActivity.EVENT_CLICK);
            DensityUtil2.openPage(getActivity(), bookRank.jumpUrl, "", jsonParams);
        }
    }

    /**
     * The VIP banner is visible only for VIP-free books, which report an ACTION_CLICK show event.
     * Other books trigger onNonVipFreeBook. setUserVipState calls this again each time, so these
     * callbacks can fire repeatedly.
     */
    private void updateVipState() {
        if (bookDetail == null) {
            return;
        }
        Book book = bookDetail.getBook();
        if (book == null) return;
        vipGroup.setVisibility(book.getIsVipFree() == 1 ? View.VISIBLE : View.GONE);
        if (book.getIsVipFree() != 1) {
            if (callback != null) {
                callback.onNonVipFreeBook();
            }
        } else {
            if (callback != null) {
                callback.onRankShow(BookDetailActivity.ACTION_CLICK, BookDetailActivity.EVENT_SHOW);
            }
        }

        // The tips text depends only on the user's VIP state, and it is set even when the VIP
        // banner is hidden.
        vipTipsView.setText(isUserVip ? R.string.vip_tips : R.string.vip_free_read_tips);
    }
}
