package com.evveza.sea.ad.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.sea.ad.AdFlow;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

/**
 * The ad debug screen opens from the main screen (its tab line) and from the mine tab (a long
 * press on the avatar) and lists the ad config the backend serves for splash, banner, screen
 * and reward.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDebugActivityTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static String text(AdDebugActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void debugScreenOpensFromMainAndMineAndListsTheBackendsAdConfig() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        Taps.tap(main.findViewById(R.id.main_tab_4));
        AdFlow.await(() -> main.findViewById(R.id.iv_personal_user_pic) != null, 3000);
        main.findViewById(R.id.iv_personal_user_pic).performLongClick();
        assertNotNull(AppStartTest.started(main, AdDebugActivity.class));
        Taps.tap(main.findViewById(R.id.main_tab_line));
        Intent open = AppStartTest.started(main, AdDebugActivity.class);
        assertNotNull(open);

        AdDebugActivity screen = Robolectric.buildActivity(AdDebugActivity.class, open).setup().visible().get();
        ((Switch) screen.findViewById(com.evveza.sea.ad.R.id.switch_debug_mode)).setChecked(true);
        // Each row fills in when its config is in.
        assertTrue(AdFlow.await(() -> !text(screen, com.evveza.sea.ad.R.id.text_reward).isEmpty()
                && !text(screen, com.evveza.sea.ad.R.id.text_screen).isEmpty() && !text(screen, com.evveza.sea.ad.R.id.text_splash).isEmpty()
                && !text(screen, com.evveza.sea.ad.R.id.text_banner).isEmpty(), 15000));
        // The config ids of adconfig.json: splash 101, the reader pool 166 (banner and screen), reward cache 167.
        assertEquals("配置id：101", text(screen, com.evveza.sea.ad.R.id.text_splash));
        assertEquals("配置id：166", text(screen, com.evveza.sea.ad.R.id.text_banner));
        assertEquals("配置id：166", text(screen, com.evveza.sea.ad.R.id.text_screen));
        assertEquals("配置id：167", text(screen, com.evveza.sea.ad.R.id.text_reward));
        // The screen row lists the reader screen's networks: MAX, topon and five API platforms.
        Taps.tap(screen.findViewById(com.evveza.sea.ad.R.id.rl_screen));
        AdFlow.await(() -> screen.findViewById(com.evveza.sea.ad.R.id.recycler_view) != null, 5000);
        ExpandableRecyclerView list = screen.findViewById(com.evveza.sea.ad.R.id.recycler_view);
        assertEquals(7, list.getAdapter().getItemCount());
    }
}
