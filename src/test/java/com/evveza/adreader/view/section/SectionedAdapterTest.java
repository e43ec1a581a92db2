package com.evveza.adreader.view.section;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.ui.classify.adapter.RankBookAdapter;
import com.evveza.adreader.ui.readhistory.adapter.LocalReadHistoryAdapter;
import com.evveza.common.util.Util;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Adapter positions of the section lists: head row, section header, items, foot row. */
@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

    private static int[] types(RecyclerView.Adapter<?> adapter) {
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return types;
    }

    private static String bound(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position, int viewId) {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    /** A rank list with the date head row: its books keep their own rank numbers. */
    @Test
    public void headHeaderItemsAndFootTakeTheirPositions() {
        RankBookAdapter rank = new RankBookAdapter(R.layout.item_classify_recycler_head_tips, "2024-05-06",
                null, new ArrayList<>(), new HashMap<>());
        rank.setHasHead(true);
        List<BookVaultConditionSearchDataBean> books = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            books.add(Util.Gson.fromJson("{\"bookName\":\"" + name + "\"}", BookVaultConditionSearchDataBean.class));
        }
        rank.appendBooks(books);
        rank.showError("no more", false);
        int h = SectionedAdapter.TYPE_HEAD, s = SectionedAdapter.TYPE_SECTION_HEADER,
                c = SectionedAdapter.TYPE_CONTENT, f = SectionedAdapter.TYPE_FOOT;
        assertEquals(Arrays.toString(new int[]{h, s, c, c, c, c, f}), Arrays.toString(types(rank)));
        assertEquals("b", bound(rank, 3, R.id.tv_name));
        assertEquals("d", bound(rank, 5, R.id.tv_name));
        assertEquals("4", bound(rank, 5, R.id.tv_rank_num));
    }

    /** The read history list: no head, no header; the tip row follows the books, none when empty. */
    @Test
    public void historyListShowsTipsAfterItsBooksOnly() {
        LocalReadHistoryAdapter history = new LocalReadHistoryAdapter(RuntimeEnvironment.getApplication(), null);
        history.setHasHead(true);
        List<BookReadHistoryItem> items = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            BookReadHistoryItem item = new BookReadHistoryItem();
            item.bookId = i;
            item.bookName = "h" + i;
            item.lastReadTime = "1700000000000";
            items.add(item);
        }
        history.setBooks(new ArrayList<>(), items);
        history.showTips("no more", false);
        int c = SectionedAdapter.TYPE_CONTENT, f = SectionedAdapter.TYPE_FOOT;
        assertEquals(Arrays.toString(new int[]{c, c, c, f}), Arrays.toString(types(history)));
        assertEquals("h3", bound(history, 2, R.id.tv_book_name));

        history.setBooks(new ArrayList<>(), new ArrayList<>());
        history.showTips("nothing", true);
        assertEquals(0, history.getItemCount());
    }
}
