/*
 * Gives grid span sizes for a SectionedAdapter. Head, foot, and section header or footer rows fill
 * the whole width, and content rows take one span.
 */
package com.evveza.adreader.view.section;

import androidx.recyclerview.widget.GridLayoutManager;

public class SectionSpanLookup extends GridLayoutManager.SpanSizeLookup {
    protected SectionedAdapter<?, ?, ?, ?, ?> adapter = null;
    protected GridLayoutManager layoutManager = null;

    public SectionSpanLookup(SectionedAdapter<?, ?, ?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isHeadPosition(position)){
            return layoutManager.getSpanCount();
        }else if (adapter.isFootPosition(position)){
            return layoutManager.getSpanCount();
        }
        // Section flags are indexed without the head row, so the position shifts down by one. With
        // a head and 3 spans, position 1 maps to index 0, a section header, and gets 3.
        if(adapter.hasHead){
            position--;
        }
        if(adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        } else {
            return 1;
        }
    }
}
