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

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message list and its links. Nothing in the app starts this screen (no starter in the first commit),
 * so the test starts it the way a caller would: by its class.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void messagesListAndOpenTheirLinks() throws Exception {
        AppStartTest.openMain(null);
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)).setup().get();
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
