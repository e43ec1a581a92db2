/*
 * Renders one book in the shelf grid and reports its clicks and exposures. renderView stores the
 * item, then sets the edit checkmark, a corner tag chosen by id, read state and update flag, and
 * an optional coloured bottom label. It also fills a status or chapter-progress line, loads the
 * rounded cover and routes click and long click to the listener. The read flag it settles on is
 * saved as a view tag, which viewExpose later reads when building exposure data. onViewHolderClick
 * and reportRecommendBook send tracker "1002" events for the current item unless BookShelfUtils
 * excludes its id.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.main.bookshelf.BookShelfUtils;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.util.tracker.BookTracker;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.util.Util;

import java.util.HashMap;

public class BookViewHolder extends BaseViewHolder {

    private ImageView mBookCover;
    private ImageView mBookState;
    private TextView mBookTag;
    private TextView mBookName;
    private TextView mBookDes;
    private AppCompatTextView mBottomLabelTv;
    /**
     * Item last rendered. The click, tracker and expose methods all read it, so they need a prior
     * renderView with a non-null item.
     */
    BookShelfItem shelfItem;

    public BookViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_shelf_item_book, parent, false), activity);
    }

    @Override
    public ImageView getBookCover() {
        return mBookCover;
    }

    @Override
    public void instantiateUI(View rootView, final Activity mActivity) {
        super.instantiateUI(rootView, mActivity);
        mBookCover = rootView.findViewById(R.id.iv_cover);
        mBookState = rootView.findViewById(R.id.check);
        mBookTag = rootView.findViewById(R.id.update);
        mBookName = rootView.findViewById(R.id.book_name);
        mBottomLabelTv = rootView.findViewById(R.id.bottom_label_tv);
        mBookDes = rootView.findViewById(R.id.book_des);
    }

    /**
     * Returns the click trace held by the root layout, which must be a YYRelativeLayout. Without a
     * root view it returns an empty string and reports nothing.
     */
    public String onViewHolderClick() {
        if (rootView != null) {
            if (!BookShelfUtils.isExcludedBook(shelfItem.getBookId()))
                BookTracker.ReportTracker.getTracker("1002").reportClick(String.valueOf(shelfItem.getBookId()));
            return ((YYRelativeLayout) rootView).getClickTrace();
        }
        return "";
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        // The item is stored only after the null check, so after a null render the click and
        // expose methods keep the item that the views still show.
        BookShelfItem item = ((BookShelfRenderObject) object).bookShelfItem;
        if (item == null) {
            return;
        }
        shelfItem = item;
        // Edit mode only toggles the check icon here; unlike the list style, the corner tag stays
        // visible.
        if (isEditMode) {
            mBookState.setVisibility(View.VISIBLE);
            if (isSelected) {
                mBookState.setImageResource(R.drawable.vector_book_shelf_sel);
            } else {
                mBookState.setImageResource(R.drawable.vector_book_shelf_nor_black);
            }
        } else {
            mBookState.setVisibility(View.GONE);
        }

        // Hidden on each render of a non-null item so a recycled view does not keep the label of a
        // previous book; only the unread-recommend branch can show it again.
        mBottomLabelTv.setVisibility(View.GONE);
        // Tag precedence: ids above 60,000,000 get the local tag. Otherwise an unread book (isRead
        // 0) gets the recommend tag, otherwise an updated book gets the update tag, and any other
        // book has no tag.
        if (shelfItem.getBookId() > 60_000_000) {
            mBookTag.setBackgroundResource(R.drawable.shape_book_tag_local);
            mBookTag.setText(Util.Str.getSafeStr(R.string.local));
            mBookTag.setVisibility(View.VISIBLE);

        } else if (shelfItem.isRead() == 0) {
            mBookTag.setBackgroundResource(R.drawable.shape_book_tag_recommend);
            mBookTag.setText(Util.Str.getSafeStr(R.string.recommend));
            mBookTag.setVisibility(View.VISIBLE);
            if (shelfItem.getBottomColour() == 0) {
                mBottomLabelTv.setVisibility(View.GONE);
            } else {
                mBottomLabelTv.setVisibility(View.VISIBLE);
                // Colours 1 to 3 pick a background; any other non-zero value shows the label over
                // its existing background.
                if (shelfItem.getBottomColour() == 1) {
                    mBottomLabelTv.setBackgroundResource(R.drawable.book_tag_purple);
                } else if (shelfItem.getBottomColour() == 2) {
                    mBottomLabelTv.setBackgroundResource(R.drawable.book_tag_blue);
                } else if (shelfItem.getBottomColour() == 3) {
                    mBottomLabelTv.setBackgroundResource(R.drawable.book_tag_red);
                }

                String bottomText = shelfItem.getBottomText();
                if (!TextUtils.isEmpty(bottomText)) {
                    // Short text gets more left padding: a 4-character label gets 10dp, a
                    // 5-character one 2dp.
                    if (bottomText.length() <= 4) {
                        mBottomLabelTv.setPadding(AdUtils.dp2px(EvveZaApplication.getContext(), 10), 0, 0, 0);
                    } else {
                        mBottomLabelTv.setPadding(AdUtils.dp2px(EvveZaApplication.getContext(), 2), 0, 0, 0);
                    }

                    mBottomLabelTv.setText(shelfItem.getBottomText());
                }
            }
        } else if (shelfItem.isUpdate()) {
            mBookTag.setBackgroundResource(R.drawable.shape_book_tag_update);
            mBookTag.setText(Util.Str.getSafeStr(R.string.update));
            mBookTag.setVisibility(View.VISIBLE);
        } else if (shelfItem.getFullFlag() == 1) {
            mBookTag.setVisibility(View.GONE);
        } else {
            mBookTag.setVisibility(View.GONE);
        }

        mBookName.setText(shelfItem.getBookName());
        int isRead = shelfItem.isRead();
        // An unread non-local book shows serial or completed status from fullFlag. Every other
        // book, local ones included, takes the progress branch.
        if (shelfItem.getBookId() <= 60_000_000 && shelfItem.isRead() == 0) {
            mBookName.setVisibility(View.VISIBLE);
            if (shelfItem.getFullFlag() == 0) {
                mBookDes.setText(Util.Str.getSafeStr(R.string.serialize));
            } else {
                mBookDes.setText(Util.Str.getSafeStr(R.string.completed));
            }
        } else {
            // The current chapter number is the chapter index minus the book id. For example,
            // bookId 1000 and chapterIndex 1003 give 3, which passes the curPage > 1 test and
            // shows progress 3 of getChapterCount().
            int curPage = shelfItem.getChapterIndex() - shelfItem.getBookId();
            // Because && binds tighter than ||, progress shows in three cases: chapter 1 with a
            // positive display offset under offset type 1, any chapter past 1, or offset type 2.
            // Otherwise the book is shown as unread.
            if (shelfItem.getOffsetType() == 1 && curPage == 1 && shelfItem.getDisplayOffset() > 0
                    || curPage > 1 || shelfItem.getOffsetType() == 2) {
                int totalPage = shelfItem.getChapterCount();
                mBookDes.setText(Util.Str.getStrFromHtml(R.string.chapter_progress, curPage, totalPage));

            } else {
                // Overrides the read flag so the tag saved below reports 0 for a book with no
                // visible progress.
                isRead = 0;
                mBookDes.setText(Util.Str.getSafeStr(R.string.unread));
            }
        }
        ImageLoader.loadRoundImage(mBookCover, shelfItem.getBookCover(), 6);
        rootView.setOnClickListener(v -> {
            listener.onClickListener(shelfItem, "");
        });

        // viewExpose reads this tag as the isRead value, so it has to be set on each render of a
        // non-null item.
        rootView.setTag(R.id.bi_shelf_book_read, String.valueOf(isRead));

        rootView.setOnLongClickListener(v -> {
            listener.onLongClick(shelfItem, "");
            return true;
        });
    }

    public void reportRecommendBook() {
        if (!BookShelfUtils.isExcludedBook(shelfItem.getBookId()))
            BookTracker.ReportTracker.getTracker("1002").reportExpose(String.valueOf(shelfItem.getBookId()));
    }

    /**
     * The key is the source key followed by the book id; for example, source "s" and book 42 give
     * "s42". Every key goes into hasReportMap, but the exposure is sent only when preHasReportMap
     * lacks the key, so a book already there is not reported again.
     */
    public void viewExpose(HashMap preHasReportMap, HashMap hasReportMap) {
        String source = BookShelfManager.getInstance().getSourceKey(shelfItem.getSource());
        String hasReportKay = source + shelfItem.getBookId();
        hasReportMap.put(hasReportKay, hasReportKay);
        if (!preHasReportMap.containsKey(hasReportKay)) {
            HashMap<String, String> reportData = new HashMap<>();
            // A zero section id or id is left out of the report data rather than sent as "0".
            if (shelfItem.getSectionId() != 0) {
                reportData.put("sectionId", shelfItem.getSectionId() + "");
            }
            if (shelfItem.getId() != 0) {
                reportData.put("id", shelfItem.getId() + "");
            }
            reportData.put("isRead", rootView.getTag(R.id.bi_shelf_book_read).toString());
            ((YYRelativeLayout) rootView).reportExposure(source, shelfItem.getBookId(), "20", reportData);
        }
    }
}
