package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookstore.model.RankBook;

import java.util.List;

/**
 * Plain rank row: the first three books as numbered text lines (name and author).
 */
public class RankBannerSimple extends RankBannerBase {
    /**
     * Assigned in instantiateUI, which runs from the base constructor before field initializers.
     */
    private TextView[] lines;

    public RankBannerSimple(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        lines = new TextView[3];
        lines[0] = rootView.findViewById(R.id.tv_rank_line_1);
        lines[1] = rootView.findViewById(R.id.tv_rank_line_2);
        lines[2] = rootView.findViewById(R.id.tv_rank_line_3);
    }

    @Override
    protected void bindBooks(List<RankBook> books) {
        for (int i = 0; i < lines.length; i++) {
            TextView line = lines[i];
            if (i >= books.size()) {
                line.setVisibility(View.GONE);
                continue;
            }
            RankBook book = books.get(i);
            int position = i;
            line.setVisibility(View.VISIBLE);
            line.setText((i + 1) + ". " + book.name + (book.author == null ? "" : "  " + book.author));
            line.setOnClickListener(v -> onBookClick(book, position));
        }
    }
}
