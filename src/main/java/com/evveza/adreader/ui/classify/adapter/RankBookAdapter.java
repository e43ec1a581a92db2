/*
 * Shows a ranked book list in one section under a tag-group header, with a head row and a foot row
 * for loading errors or messages. Books arrive through setBooks, which replaces the list, or
 * appendBooks, which grows it. Both of these hide the foot and redraw every row, while showError
 * turns the foot on with a message. Each bound row shows the cover, name, description, author,
 * finish state, a word count rewritten in K and a rank badge, then reports the book to the
 * RankListener as shown. Taps report the book kept in the row's tag.
 */
package com.evveza.adreader.ui.classify.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.ui.classify.listener.RankListener;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.common.ClickUtil;
import com.evveza.common.util.Util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class RankBookAdapter extends BaseClassifyAdapter<RankBookAdapter.RankBookHolder> {
    /**
     * Package-private and live: getBooks returns this list, and appendBooks may add into it.
     */
    List<BookVaultConditionSearchDataBean> books;

    /**
     * tags and selectRecords are kept as given and handed to the single section header on each
     * bind. Later changes to those objects therefore show up on the next redraw.
     */
    public RankBookAdapter(int headLayout, String headTips, RankListener listener,
                              List<BookClassifyBean.SecondTabConfig.TagBean> tags,
                              HashMap<String,String> selectRecords) {
        super(headLayout,listener);
        this.tags = tags;
        this.headTips = headTips;
        this.selectRecords = selectRecords;
    }

    private List<BookClassifyBean.SecondTabConfig.TagBean> tags;
    private String errorTips;
    private String headTips;

    @Override
    protected List<BookClassifyBean.SecondTabConfig.TagBean> getTags(int sectionIndex) {
        return tags;
    }

    @Override
    protected int getSectionCount() {
        // There is exactly one section, so one tag header sits above all the books, and the bind
        // position equals the rank order.
        return 1;
    }

    @Override
    protected int getItemCountInSection(int sectionIndex) {
        if (books == null) {
            return 0;
        }
        return books.size();
    }

    @Override
    protected String getErrorText() {
        // The error text shows only while the foot is on, and setBooks and appendBooks turn the
        // foot off.
        return hasFoot ? errorTips : null;
    }

    @Override
    protected String getHeadText() {
        return headTips;
    }

    /**
     * isError goes into the shared loadErrorShown flag, which decides whether a foot tap calls
     * onErrorClick.
     */
    public void showError(String error, boolean isError) {
        setHasFoot(true);
        this.errorTips = error;
        this.loadErrorShown = isError;
        notifyDataSetChanged();
    }

    public List<BookVaultConditionSearchDataBean> getBooks() {
        return books;
    }

    public void appendBooks(List<BookVaultConditionSearchDataBean> data) {
        // Null or empty data leaves both the list and the foot as they were.
        if (data == null || data.size() == 0) {
            return;
        }

        // The first list is adopted without copying, so later pages are added into the caller's
        // list with addAll.
        if (this.books == null) {
            this.books = data;
        } else {
            books.addAll(data);
        }
        setHasFoot(false);
        notifyDataSetChanged();
    }

    @Override
    protected void onBindContentView(RankBookHolder holder, int sectionIndex, int position) {
        BookVaultConditionSearchDataBean bookBean = books.get(position);
        ImageLoader.loadImage(holder.coverView, bookBean.getBookPic(), 2);
        holder.nameView.setText(bookBean.getBookName());
        // The recommendation is used when present, and otherwise the intro fills the description.
        if (TextUtils.isEmpty(bookBean.getRecommend())) {
            holder.descView.setText(bookBean.getIntro());
        } else {
            holder.descView.setText(bookBean.getRecommend());
        }
        holder.authorView.setVisibility(TextUtils.isEmpty(bookBean.getAuthorName())?View.GONE:View.VISIBLE);
        holder.divider.setVisibility(TextUtils.isEmpty(bookBean.getAuthorName())?View.GONE:View.VISIBLE);
        if (!TextUtils.isEmpty(bookBean.getAuthorName())) {
            holder.authorView.setText(bookBean.getAuthorName());
        }
        // A full flag of 0 reads as not finished, and any other value reads as completed.
        holder.stateView.setText(bookBean.getFullFlag() == 0 ?
                R.string.book_detail_not_finish : R.string.completed);
        // Word counts written in units of 万 (ten thousand) are rewritten in K, where one 万 equals
        // ten K. A whole number gets a 0 appended, so 35万 becomes 350K. Counts of 9999 and above
        // are capped at 99990K. Text without 万 is shown unchanged.
        final String endTxtKw = "万";
        String endStr = bookBean.wordsDesc;
        if (!TextUtils.isEmpty(endStr)){
            if (endStr.contains(endTxtKw)){
                // Only the text before the first 万 is kept, and anything after it is dropped.
                String centerStr = endStr.substring(0, endStr.indexOf(endTxtKw));
                if(TextUtils.isDigitsOnly(centerStr)){
                    if (Integer.parseInt(centerStr) < 9999) {
                        holder.endText.setText(centerStr + "0K");
                    } else {
                        holder.endText.setText("99990K");
                    }
                } else {
                    // A non-integer count is multiplied by 10 and shown with at most one decimal
                    // place. So 1.25万 becomes 12.5K, and 12.5万 becomes 125K.
                    DecimalFormat df = new DecimalFormat("#.#");
                    Double centerDou = Util.Format.str2Double(centerStr);
                    centerStr = df.format(centerDou * 10);
                    holder.endText.setText(centerStr + "K");
                }
            } else {
                holder.endText.setText(endStr);
            }
        }

        // The top three positions show medal icons and hide the number. From position 3 on, the
        // number is position + 1, so position 3 shows 4.
        if (position <= 2){
            holder.rankText.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);
            if (position == 0){
                holder.rankIcon.setImageResource(R.drawable.icon_rank_first);
            }else
            if (position == 1){
                holder.rankIcon.setImageResource(R.drawable.icon_rank_second);
            } else
            if (position == 2){
                holder.rankIcon.setImageResource(R.drawable.icon_rank_third);
            }

        } else {
            holder.rankIcon.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText(String.valueOf(position+1));
        }

        // The click listener reads this book back from the tag when the row is tapped.
        holder.itemView.setTag(bookBean);
        if (listener != null) {
            listener.onBookShow(bookBean);
        }
    }

    @Override
    protected RankBookHolder onCreateContentView(ViewGroup parent, int viewType) {
        RankBookHolder holder = new RankBookHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_classify_rank_book, parent, false));
        return holder;
    }

    /**
     * Replaces the list and notifies the adapter right away, so the list never changes ahead of
     * the notify.
     */
    public void setBooks(List<BookVaultConditionSearchDataBean> bookCollection) {
        this.books = bookCollection;
        setHasFoot(false);
        notifyDataSetChanged();
    }

    class RankBookHolder extends RecyclerView.ViewHolder {
        ImageView coverView, rankIcon;
        TextView nameView;
        TextView descView;
        TextView authorView;
        TextView stateView, endText, rankText;
        View divider;

        public RankBookHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            rankIcon = itemView.findViewById(R.id.iv_rank_num);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_des);
            authorView = itemView.findViewById(R.id.tv_author);
            stateView = itemView.findViewById(R.id.tv_state);
            endText = itemView.findViewById(R.id.tv_end_bottom);
            rankText = itemView.findViewById(R.id.tv_rank_num);
            divider = itemView.findViewById(R.id.v_dis);
            // listener is read when the holder is created, so holders built without one never get
            // a click listener. Taps on rows with no book in their tag are ignored.
            if (listener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object obj = v.getTag();
                    if (obj instanceof BookVaultConditionSearchDataBean) {
                        BookVaultConditionSearchDataBean clickBook = (BookVaultConditionSearchDataBean) v.getTag();
                        listener.onBookClick(clickBook);
                    }
                }));
            }
        }
    }
}
