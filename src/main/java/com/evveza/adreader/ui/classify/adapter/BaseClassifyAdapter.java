/*
 * Supplies the shared rows for the classify lists: a head row whose text comes from getHeadText,
 * one tag-group header per section, and a foot row that shows getErrorText. Subclasses supply the
 * section contents, the texts and the tags. This class inflates and binds the fixed rows and
 * forwards foot taps to the RankListener. Each tag header also receives selectRecords and the head
 * text, so TagGroupHolder can restore selected tags and pull an update date out of the text.
 */
package com.evveza.adreader.ui.classify.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.classify.listener.RankListener;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.view.section.ErrorTipsHolder;
import com.evveza.adreader.view.section.HeadTipsHolder;
import com.evveza.adreader.view.section.SectionedAdapter;
import com.evveza.common.ClickUtil;

import java.util.HashMap;
import java.util.List;

public abstract class BaseClassifyAdapter<VH extends RecyclerView.ViewHolder> extends
        SectionedAdapter<TagGroupHolder, VH, RecyclerView.ViewHolder, HeadTipsHolder, ErrorTipsHolder> {

    /**
     * Selected tag records handed as is to every section header on bind. This class never fills
     * it, so its content comes from subclasses or callers.
     */
    public HashMap<String,String> selectRecords;
    @LayoutRes
    private int headLayout;

    protected RankListener listener;

    /**
     * headLayout is inflated for each section header, so it must contain the views TagGroupHolder
     * looks up. listener may be null, and each use of it here is guarded.
     */
    public BaseClassifyAdapter(@LayoutRes int headLayout, RankListener listener) {
        this.headLayout = headLayout;
        this.listener = listener;
    }


    @LayoutRes
    protected int getHeadLayout() {
        return headLayout;
    }


    @Override
    protected void onBindFootView(ErrorTipsHolder holder) {
        // loadErrorShown decides both how the row is shown and whether tapping it counts as a retry.
        holder.bindTitle(getErrorText(), loadErrorShown);
    }

    protected abstract String getErrorText();

    @Override
    protected void onBindHeadView(HeadTipsHolder holder) {
        holder.bindRankDate(getHeadText());
    }

    protected abstract String getHeadText();

    @Override
    protected void onBindSectionFooterView(RecyclerView.ViewHolder holder, int sectionIndex) {

    }

    @Override
    protected void onBindSectionHeaderView(TagGroupHolder holder, int sectionIndex) {
        // The head text goes to the header as well, because the header parses a month and a day
        // out of it for its tips line.
        holder.bind(getTags(sectionIndex), listener, selectRecords, getHeadText());
    }

    protected abstract List<BookClassifyBean.SecondTabConfig.TagBean> getTags(int sectionIndex);

    @Override
    protected boolean hasSectionFooter(int sectionIndex) {
        return false;
    }

    /**
     * Every section gets a TagGroupHolder header, so the tag group always sits above that
     * section's items.
     */
    @Override
    protected boolean hasSectionHeader(int sectionIndex) {
        return true;
    }

    @Override
    protected ErrorTipsHolder onCreateFootView(ViewGroup parent, int viewType) {
        // The foot uses a fixed error layout, and its taps go through onItemClick, which filters
        // repeat taps and non-error states.
        ErrorTipsHolder holder = new ErrorTipsHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_book_store_item_load_error, parent, false), R.id.item_vh_text);
        holder.itemView.setOnClickListener(v -> {
            onItemClick(v);
        });
        return holder;
    }

    @Override
    protected HeadTipsHolder onCreateHeadView(ViewGroup parent, int viewType) {
        return new HeadTipsHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_classify_recycler_head_tips, parent, false), R.id.headTV);
    }

    @Override
    protected TagGroupHolder onCreateSectionHeaderView(ViewGroup parent, int viewType) {
        return new TagGroupHolder(LayoutInflater.from(parent.getContext())
                .inflate(getHeadLayout(), parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterView(ViewGroup parent, int viewType) {
        // This is never reached, because hasSectionFooter always returns false.
        return null;
    }

    /**
     * Fast repeat taps are dropped. A tap reports onErrorClick only while loadErrorShown is set, so a
     * non-error message row does nothing.
     */
    private void onItemClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId())){
            return;
        }
        if (loadErrorShown){
            if (listener != null){
                listener.onErrorClick();
            }
        }

    }
}
