package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

/**
 * Last row of the recommend sections: "more books", which opens the section's route (the store
 * when the section has none).
 */
public class BookShelfSectionJump extends BaseViewHolder {
    private TextView textView;

    public BookShelfSectionJump(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_store_item_tips, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        textView = rootView.findViewById(R.id.tv_tips);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfRenderObject item = (BookShelfRenderObject) object;
        textView.setText(TextUtils.isEmpty(item.title) ? textView.getResources().getString(R.string.shelf_more_books) : item.title);
        rootView.setOnClickListener(v -> {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("sectionId", String.valueOf(item.sectionId));
            String trace = StatisticsManager.getInstance().buildTrace(item.trace, "20-18-3", "", ext);
            StatisticsManager.getInstance().report("20-18-3", "click",
                    StatisticsManager.getInstance().buildParams(0, item.trace, ext));
            String url = TextUtils.isEmpty(item.jumpUrl) ? "evveza://tab/bookStore" : item.jumpUrl;
            DensityUtil2.openRoute(activity, url, "", trace);
            listener.onClickListener(item, trace);
        });
    }
}
