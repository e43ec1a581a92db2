/*
 * Renders one classify tag row: the tag name, a side tag shown for style 2, and a click that
 * forwards the whole render object. The bound object is kept in a field so that clicks and
 * reportExposure use the last rendered item.
 */
package com.evveza.adreader.ui.main.bookclassify.item;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

public class TagViewHolder extends BaseViewHolder {
    private TextView tagView;
    private TextView titleView;
    ClassifyRenderObj item;

    private void onItemClick(ViewHolderListener listener, View view, String id) {
        listener.onClickListener(item, id);
    }

    public TagViewHolder(@androidx.annotation.NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    /**
     * The key is the tag id followed by its name, so id 7 with name "Fantasy" gives "7Fantasy".
     * The caller's map dedupes these keys, so bi info is bound only the first time a key is seen.
     * It requires an earlier renderView with a non-null item and tag.
     */
    public void reportExposure(HashMap preHasMap) {
        String exposure = String.valueOf(item.tag.id).concat(item.tag.name);
        if (!preHasMap.containsKey(exposure)) {
            preHasMap.put(exposure, exposure);
            ((YYRelativeLayout) rootView).bindBiInfo(
                    item.biKey,
                    item.biId,
                    item.biPreTrace,
                    item.biMap
            );
        }
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        tagView = itemView.findViewById(R.id.classify_content_tag_left_tag);
        titleView = itemView.findViewById(R.id.classify_content_tag_left_title);
    }

    @Override
    public void renderView(Object renderObj, ViewHolderListener listener) {
        super.renderView(renderObj, listener);
        this.item = (ClassifyRenderObj) renderObj;
        // On null the stored item is now null and no click listener is attached.
        if (item == null) return;
        titleView.setText(item.tag.name);
        // Both branches set visibility because a reused holder may still show the side tag from a
        // style 2 item.
        if (item.tag.style == 2) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        ((YYRelativeLayout) rootView).setOnClickListener((widget, id) -> onItemClick(listener, widget, id));
    }
}
