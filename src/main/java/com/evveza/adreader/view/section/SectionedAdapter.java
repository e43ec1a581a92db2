/*
 * Flattens sections into RecyclerView positions. An optional head row takes position 0, then each
 * section adds an optional header, its content rows and an optional footer, and an optional foot
 * row comes last. Four parallel arrays, indexed by position without the head, record each section
 * row's kind, section and index inside its section. They are rebuilt from the subclass's counts on
 * every data change notification, on attach, and lazily when missing. View type lookup, holder
 * creation and binding then dispatch to the abstract methods for the matching row kind.
 */
package com.evveza.adreader.view.section;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder, HV extends RecyclerView.ViewHolder, FV extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built-in view types are negative. A subclass content view type must avoid -1, -2, -4 and -5,
     * or onCreateViewHolder sends it to the wrong creator.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_CONTENT = -3;
    protected static final int TYPE_HEAD = -4;
    protected static final int TYPE_FOOT = -5;

    /**
     * These public flags change no index. After setting them, the list must be notified so the row
     * count and rows are recomputed. Subclasses read loadErrorShown when binding the foot.
     */
    public boolean hasHead = false;
    public boolean hasFoot = false;
    public boolean loadErrorShown = false;

    /**
     * Parallel arrays indexed by section row position, which is the adapter position minus one
     * when there is a head. Header and footer entries store item index 0.
     */
    private int[] sectionIndexes = null;
    private int[] positionIndexes = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    /**
     * Number of section rows from the last rebuild, with head and foot excluded. It stays 0 until
     * the first rebuild.
     */
    private int itemCount = 0;


    /**
     * Any notify call, whatever range it names, rebuilds the whole index from the subclass's
     * current counts.
     */
    class RebuildObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuildIndex();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebuildIndex();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuildIndex();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuildIndex();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuildIndex();
        }
    }

    public SectionedAdapter() {
        registerAdapterDataObserver(new RebuildObserver());
    }

    /**
     * Counting first sizes fresh arrays, which buildIndex then fills. Both passes must see the
     * same counts, or buildIndex writes past the end of the arrays.
     */
    private void rebuildIndex() {
        itemCount = countItems();
        allocateIndex(itemCount);
        buildIndex();
    }

    /**
     * Example: two sections with headers, no footers, and 3 and 2 items give 1+3 + 1+2 = 7 rows.
     */
    private int countItems() {
        int sectionCount = getSectionCount();
        int totalCount = 0;
        for (int i = 0; i < sectionCount; i++) {
            int hasHeader = hasSectionHeader(i) ? 1 : 0;
            int contentCount = getItemCountInSection(i);
            int hasFooter = hasSectionFooter(i) ? 1 : 0;
            totalCount += hasHeader + contentCount + hasFooter;
        }
        return totalCount;
    }

    /**
     * For the same example, index 0 is the header of section 0 and indexes 1 to 3 are its items 0
     * to 2. Index 4 is the header of section 1, and indexes 5 and 6 are its items 0 and 1.
     */
    private void buildIndex() {
        int index = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            if (hasSectionHeader(i)) {
                setIndexEntry(index, true, false, i, 0);
                index++;
            }
            for (int j = 0; j < getItemCountInSection(i); j++) {
                setIndexEntry(index, false, false, i, j);
                index++;
            }
            if (hasSectionFooter(i)) {
                setIndexEntry(index, false, true, i, 0);
                index++;
            }
        }
    }

    private void setIndexEntry(int index,
                               boolean isSectionHeader, boolean isSectionFooter, int sectionIndex, int itemIndex) {
        headerFlags[index] = isSectionHeader;
        footerFlags[index] = isSectionFooter;
        sectionIndexes[index] = sectionIndex;
        positionIndexes[index] = itemIndex;
    }

    private void allocateIndex(int count) {
        sectionIndexes = new int[count];
        positionIndexes = new int[count];
        headerFlags = new boolean[count];
        footerFlags = new boolean[count];
    }

    /**
     * 添加标题
     */
    public void setHasHead(boolean show){
        this.hasHead = show;
    }

    /**
     * 添加分页 加载错误信息
     */
    public void setHasFoot(boolean show){
        this.hasFoot = show;
    }

    /**
     * The foot sits right after all section rows. With 7 section rows it is at position 7, or at
     * position 8 when a head takes position 0.
     */
    public boolean isFootPosition(int position){
        if (hasFoot){
            if (hasHead) return position == (itemCount + 1);
            else return position == itemCount ;
        } else return false;
    }

    public boolean isHeadPosition(int position){
        return hasHead && position == 0 ;
    }

    /**
     * Takes a section row position with the head excluded, and builds the index if it was never
     * built. A position outside the built range throws.
     */
    public boolean isSectionFooterPosition(int position) {
        if (footerFlags == null) {
            rebuildIndex();
        }
        return footerFlags[position];
    }

    public boolean isSectionHeaderPosition(int position) {
        if (headerFlags == null) {
            rebuildIndex();
        }
        return headerFlags[position];
    }

    /**
     * With no section rows nothing is shown, head and foot included. Otherwise head and foot each
     * add one row.
     */
    @Override
    public int getItemCount() {
        if (itemCount == 0) return 0;
        int head = 0;
        int foot = 0;
        if (hasHead) head = 1;
        if (hasFoot) foot = 1;
        return head + foot + itemCount;
    }

    @Override
    public int getItemViewType(int itemPosition) {

        if (sectionIndexes == null) {
            rebuildIndex();
        }

        if (isHeadPosition(itemPosition)) {
            return TYPE_HEAD;
        }
        if (isFootPosition(itemPosition)) {
            return TYPE_FOOT;
        }
        // Head and foot are checked first. Any other position drops the head offset and looks up
        // its section, item index and row kind in the arrays.
        int relativePosition;
        int section;
        int rawPosition = hasHead ? itemPosition-1 : itemPosition;
        section = sectionIndexes[rawPosition];
        relativePosition = positionIndexes[rawPosition];



        if (isSectionHeaderPosition(rawPosition)) {
            return getHeaderViewType(section);
        } else if (isSectionFooterPosition(rawPosition)) {
            return getFooterViewType(section);
        } else {
            return getContentViewType(section, relativePosition);
        }
    }

    /**
     * Rebuilding on attach makes the index match the data before the first layout.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuildIndex();
    }

    /**
     * Uses the same mapping as getItemViewType but does not build the index itself. The casts
     * assume onCreateViewHolder returned the holder type that matches each view type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int itemPosition) {
        int section;
        int relativePosition;
        if (isHeadPosition(itemPosition)){
            onBindHeadView((HV) holder);
        } else if(isFootPosition(itemPosition)){
            onBindFootView((FV) holder);
        } else {
            int rawPosition = hasHead ? itemPosition-1 : itemPosition;
            section = sectionIndexes[rawPosition];
            relativePosition = positionIndexes[rawPosition];
            if (isSectionHeaderPosition(rawPosition)) {
                onBindSectionHeaderView((H)holder, section);
            } else if (isSectionFooterPosition(rawPosition)) {
                onBindSectionFooterView((F)holder, section);
            } else {
                onBindContentView((VH)holder, section, relativePosition);
            }
        }
    }

    /**
     * Head and foot types are checked before section types, and any other value goes to
     * onCreateContentView.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isHeadViewType(viewType)) return onCreateHeadView(parent, viewType);
        else if (isFootViewType(viewType)) return onCreateFootView(parent, viewType);
        else if (isSectionHeaderViewType(viewType)) {
            return onCreateSectionHeaderView(parent, viewType);
        } else if (isSectionFooterViewType(viewType)) {
            return onCreateSectionFooterView(parent, viewType);
        } else {
            return onCreateContentView(parent, viewType);
        }
    }

    /**
     * These types can be overridden per section or item to use more layouts. A changed header or
     * footer value also needs the matching is...ViewType check to recognise it.
     */
    protected int getHeaderViewType(int section) {
        return TYPE_SECTION_HEADER;
    }

    protected int getFooterViewType(int section) {
        return TYPE_SECTION_FOOTER;
    }

    protected int getContentViewType(int section, int index) {
        return TYPE_CONTENT;
    }

    protected boolean isHeadViewType(int type){
        return type == TYPE_HEAD;
    }
    protected boolean isFootViewType(int type){
        return type == TYPE_FOOT;
    }
    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    protected boolean isSectionFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    protected abstract HV onCreateHeadView(ViewGroup parent, int viewType);
    protected abstract FV onCreateFootView(ViewGroup parent, int viewType);
    protected abstract H onCreateSectionHeaderView(ViewGroup parent, int viewType);
    protected abstract VH onCreateContentView(ViewGroup parent, int viewType);
    protected abstract F onCreateSectionFooterView(ViewGroup parent, int viewType);

    protected abstract void onBindHeadView(HV holder);
    protected abstract void onBindFootView(FV holder);
    protected abstract void onBindSectionHeaderView(H holder, int section);
    protected abstract void onBindContentView(VH holder, int section, int relativePosition);
    protected abstract void onBindSectionFooterView(F holder, int section);

    /**
     * These counts feed both countItems and buildIndex and must not change between the two passes
     * of one rebuild.
     */
    protected abstract boolean hasSectionHeader(int section);
    protected abstract boolean hasSectionFooter(int section);
    protected abstract int getSectionCount();
    protected abstract int getItemCountInSection(int section);
}
