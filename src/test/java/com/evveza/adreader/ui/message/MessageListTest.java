package com.evveza.adreader.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.MainActivityTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message list, opened from the mine tab, and its links. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void messagesListAndOpenTheirLinks() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        Taps.tap(MainActivityTest.tap(main, R.id.main_tab_4).getView().findViewById(R.id.rl_message_container));
        Intent open = AppStartTest.awaitStarted(main, MessageListActivity.class, 5000);
        assertNotNull(open);
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        MessageListActivity.MessageAdapter adapter = (MessageListActivity.MessageAdapter) list.getAdapter();
        assertTrue(AppFlow.await(() -> adapter.getData().size() == 5, 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        int header = adapter.getHeaderLayoutCount();
        // Newest first: a privacy page (web link), then a new chapter (reader link).
        Taps.tap(list.findViewHolderForAdapterPosition(header).itemView);
        Intent web = AppStartTest.started(screen, WebViewActivity.class);
        assertNotNull(web);
        Taps.tap(list.findViewHolderForAdapterPosition(header + 1).itemView);
        Intent read = AppStartTest.started(screen, ReadActivity.class);
        assertNotNull(read);
        assertEquals(103000, read.getIntExtra("keyBookId", 0));
    }
}
