/*
 * Turns SectionedAdapter into a single-section list with one title row, no section footer and no
 * head row. An optional foot row shows getFootErrorText and, while a load error is shown, calls
 * retryListener.onRetry when tapped. Subclasses supply the title, the foot text and the content
 * rows. The foot only appears after setHasFoot(true), and enableEmptyTips decides whether it may
 * also count when the base class reports no rows.
 */
package com.evveza.adreader.view.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.classify.adapter.BookListAdapter;
import com.evveza.common.ClickUtil;

public abstract class HeaderedListAdapter<VH extends RecyclerView.ViewHolder> extends SectionedAdapter<TitleHolder, VH, RecyclerView.ViewHolder, HeadTipsHolder, ErrorTipsHolder> {
    /**
     * There is no setter here; subclasses assign it. A null value makes foot taps do nothing.
     */
    protected ItemListener retryListener;
    @LayoutRes
    private int headLayoutRes = 0;
    @IdRes
    private int headViewId = 0;
    /**
     * When set, the foot row also shows while the list has no rows at all.
     */
    private boolean emptyTipsEnabled = false;

    public HeaderedListAdapter(@LayoutRes int headLayout, @IdRes int headViewId){
        this.headLayoutRes = headLayout;
        this.headViewId = headViewId;
    }

    /**
     * With empty tips enabled the foot row (getFootErrorText) shows even while the list is empty;
     * otherwise an empty list shows no rows, the foot included.
     */
    public void enableEmptyTips(boolean enable) {
        this.emptyTipsEnabled = enable;
    }

    /**
     * When the base class reports zero rows, meaning its built row count is zero, one row is still
     * reported if empty tips are enabled and a foot is set. Otherwise the base count, which
     * already includes the foot, passes through unchanged.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (count == 0 && emptyTipsEnabled && hasFoot) {
            return 1;
        }
        return count;
    }

    @Override
    protected int getSectionCount() {
        return  1;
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
    protected void onBindSectionFooterView(RecyclerView.ViewHolder holder, int sectionIndex){
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterView(ViewGroup parent, int viewType){
        return null;
    }

    /**
     * Whatever is passed, this setter keeps the head row off, which is why onCreateHeadView and
     * onBindHeadView do nothing.
     */
    @Override
    public void setHasHead(boolean show){
        super.setHasHead(false);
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
    protected TitleHolder onCreateSectionHeaderView(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(getHeadLayout(), parent, false);
        // BookListAdapter instances get a title view with a left padding of 20 passed to
        // TitleHolder; all others keep the layout's padding.
        return  this instanceof BookListAdapter ? new TitleHolder(inflate, getHeadViewId(), 20):new TitleHolder(inflate, getHeadViewId());
    }

    @Override
    protected void onBindSectionHeaderView(TitleHolder holder, int sectionIndex) {
        holder.bindTitle(getSectionTitle());
    }

    protected abstract String getSectionTitle();

    @Override
    protected void onBindHeadView(HeadTipsHolder holder) {
    }

    @Override
    protected HeadTipsHolder onCreateHeadView(ViewGroup parent, int viewType) {
        return null;
    }


    protected abstract String getFootErrorText();


    @Override
    protected void onBindFootView(ErrorTipsHolder holder) {
        holder.bindTitle(getFootErrorText(), loadErrorShown);
    }

    @Override
    protected ErrorTipsHolder onCreateFootView(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_book_store_item_load_error, parent, false);
        ErrorTipsHolder errorTipsHolder = new ErrorTipsHolder(inflate, R.id.item_vh_text);
        errorTipsHolder.itemView.setOnClickListener( v->onFootClicked(v));
        return errorTipsHolder;
    }


    /**
     * Clicks that ClickUtil.isFastDoubleClick flags for this view id are dropped. A retry is only
     * requested while loadErrorShown is true, so tapping a plain foot message does nothing.
     */
    private void onFootClicked(View v){
        if (ClickUtil.isFastDoubleClick(v.getId())) return;
        if (this.loadErrorShown){
            if (retryListener!=null) retryListener.onRetry();
        }
    }
}
