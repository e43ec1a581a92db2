package com.evveza.adreader.ui.record;

import static org.junit.Assert.assertEquals;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.ui.record.bean.RecordBean;
import com.evveza.stub.backend.ServerState;
import com.evveza.stub.backend.StubBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Record lists page by 20 from the stub backend; a short page is the last; an unknown type is an error. */
@RunWith(RobolectricTestRunner.class)
public class RecordPagingTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** What the presenter told its screen, one line a call. */
    static final class Screen implements RecordContract.View {
        final List<String> calls = new ArrayList<>();

        @Override
        public void setPresenter(RecordContract.Presenter presenter) {
        }

        @Override
        public void onRefreshComplete() {
        }

        @Override
        public void onRecordsLoaded(List<? extends RecordBean> records, boolean isRefresh, boolean isEnd) {
            calls.add(records.size() + (isRefresh ? " refresh" : " more") + (isEnd ? " end" : ""));
        }

        @Override
        public void onLoadError(int errorCode, String msg, int recordType, boolean isRefresh) {
            calls.add("error " + errorCode);
        }
    }

    @Test
    public void pagesOfTwentyEndOnAShortPageAndAnUnknownTypeFails() throws Exception {
        AppStartTest.openMain(null);
        ServerState.User user = StubBackend.state().user(AppSettingsCache.getUserId());
        for (int i = 1; i <= 21; i++) {
            ServerState.Withdrawal cash = new ServerState.Withdrawal();
            cash.id = "WD" + i;
            cash.cost = 100 * i;
            cash.createTime = "2024-05-11 10:00:00";
            user.withdrawals.add(cash);
        }
        Screen screen = new Screen();
        RecordPresenter presenter = new RecordPresenter(screen);
        presenter.refresh(4);
        AppFlow.await(() -> screen.calls.size() == 1, 10000);
        presenter.loadMore(4);
        AppFlow.await(() -> screen.calls.size() == 2, 10000);
        presenter.refresh(9);
        assertEquals("[20 refresh, 1 more end, error -2]", screen.calls.toString());
    }
}
