/*
 * Extends SectionedAdapter for a list with several sections. Each section gets a title row,
 * inflated from the layout and text view id given to the constructor, and no section gets a
 * footer. The optional top head row shows a tips line, and the optional bottom foot row shows a
 * message coloured by loadErrorShown. Subclasses supply the section count, the content rows and
 * the three strings through getSectionTitle, getHeadTips and getFootTitle. Head and foot only
 * appear after setHasHead or setHasFoot is called on the base class.
 */
package com.evveza.adreader.view.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;

/**
 *   分组信息控制
 *   1   区分头部尾部及内容
 *   2   section 头部显示标题
 *   3   section 尾部不显示
 */
public abstract class HeadSectionAdapter<VH extends RecyclerView.ViewHolder> extends SectionedAdapter<TitleHolder,VH, RecyclerView.ViewHolder, HeadTipsHolder, ErrorTipsHolder> {
    @LayoutRes
    private int headLayoutRes = 0;
    @IdRes
    private int headViewId = 0;

    public HeadSectionAdapter(@LayoutRes int headLayout, @IdRes int headViewId){
        this.headLayoutRes = headLayout;
        this.headViewId = headViewId;
    }

    @LayoutRes
    protected int getHeadLayout() {
        return headLayoutRes;
    }

    @IdRes
    protected int getHeadViewId(){
        return headViewId;
    }

    @Override
    protected boolean hasSectionHeader(int sectionIndex) {
        return true;
    }

    @Override
    protected boolean hasSectionFooter(int sectionIndex) {
        return false;
    }

    @Override
    protected  void onBindSectionFooterView(RecyclerView.ViewHolder holder, int sectionIndex){
    }

    /**
     * This null is not reached while hasSectionFooter returns false, because no row is then
     * flagged as a section footer.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterView(ViewGroup parent, int viewType){
        return null;
    }

    @Override
    protected TitleHolder onCreateSectionHeaderView(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(getHeadLayout(), parent, false);
        return new TitleHolder(inflate, getHeadViewId());
    }

    @Override
    protected void onBindSectionHeaderView(TitleHolder holder, int sectionIndex) {
        holder.bindTitle(getSectionTitle(sectionIndex));
    }

    protected abstract String getSectionTitle(int section);

    /**
     * The head text goes through HeadTipsHolder.bindRankDate, which only changes the view when the
     * text holds the expected markers.
     */
    @Override
    protected void onBindHeadView(HeadTipsHolder holder) {
        holder.bindRankDate(getHeadTips());
    }
    protected abstract String getHeadTips();

    @Override
    protected void onBindFootView(ErrorTipsHolder holder) {
        // loadErrorShown is read at bind time, so after it changes the foot row must be rebound to
        // change colour.
        holder.bindTitle(getFootTitle(), loadErrorShown);
    }
    protected abstract String getFootTitle();

    @Override
    protected ErrorTipsHolder onCreateFootView(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_book_store_item_load_error, parent, false);
        ErrorTipsHolder errorTipsHolder = new ErrorTipsHolder(inflate, R.id.item_vh_text);
        return errorTipsHolder;
    }

    @Override
    protected HeadTipsHolder onCreateHeadView(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify_recycler_head_tips, parent, false);
        return new HeadTipsHolder(inflate,R.id.headTV);
    }
}
