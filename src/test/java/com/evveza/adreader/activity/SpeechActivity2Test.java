package com.evveza.adreader.activity;

import static com.evveza.adreader.activity.ReadActivityTest.waitFor;
import static com.evveza.adreader.ui.main.MainActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.BookCacheChecker;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.helper.SpeechStateHolder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Listening, started from the reader's menu, through the listen screen and its service. */
@RunWith(RobolectricTestRunner.class)
public class SpeechActivity2Test {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    private SpeechActivity2 speech;

    /**
     * Opens the book from the shelf, taps "listen" in the reader's menu, starts the listen screen and
     * the service it asks for; returns the chapter the reader was on.
     */
    private int listenFromReader(String bookName) throws Exception {
        return listenFromReader(AppStartTest.openMain(null), bookName);
    }

    private int listenFromReader(MainActivity main, String bookName) throws Exception {
        ReadActivity read = ReadActivityTest.openFromShelf(main, bookName).get();
        ReadActivityTest.tapPage(read, 0.5f, 0.5f);
        Taps.tap(withText(read.findViewById(R.id.read_menu), read.getString(R.string.read_menu_listen)));
        Intent listen = Shadows.shadowOf(read).getNextStartedActivity();
        assertEquals(SpeechActivity2.class.getName(), listen.getComponent().getClassName());
        speech = Robolectric.buildActivity(SpeechActivity2.class, listen).setup().visible().get();
        Intent service;
        do {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !SpeechService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        Robolectric.buildService(SpeechService.class, service).create().startCommand(0, 1);
        return ReadActivityTest.chapter(read);
    }

    /** Watches the reward video the listen gate offers. */
    private void passGateWithRewardAd() {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog gate = ShadowDialog.getLatestDialog();
        Taps.tap(withText(gate.getWindow().getDecorView(), speech.getString(R.string.listen_permission_video, 30)));
        assertTrue(waitFor(() -> "iflyPlaying".equals(EvveZaApplication.playState) && progress() > 0, 10000));
        assertFalse(gate.isShowing());
    }

    private static int progress() {
        return SpeechStateHolder.getInstance().progress;
    }

    private void tap(int id) {
        Taps.tap(speech.findViewById(id));
        waitFor(() -> false, 150);
    }

    @Test
    public void listeningStartsOnTheReadersChapterOnceTheRewardAdOpensTheGate() throws Exception {
        int chapter = listenFromReader("Ashes of the Ninth Sky");
        assertFalse(AppSettingsCache.isVipValid());
        // Without VIP nothing is spoken until the gate is passed.
        waitFor(() -> false, 600);
        assertEquals(0, progress());
        passGateWithRewardAd();
        assertEquals(ReadConfig.getInstance().findChapter(chapter).getChapterName(), SpeechService.mCurrentChapterName);
    }

    @Test
    public void playPauseNextSeekAndTimerDriveTheService() throws Exception {
        listenFromReader("Ashes of the Ninth Sky");
        passGateWithRewardAd();
        String first = SpeechService.mCurrentChapterName;

        tap(R.id.speech_play_img);
        int paused = progress();
        waitFor(() -> false, 400);
        assertEquals("iflyPause", EvveZaApplication.playState);
        assertEquals(paused, progress());
        tap(R.id.speech_play_img);
        assertTrue(waitFor(() -> progress() > paused, 10000));

        View bar = speech.findViewById(R.id.speech_progress_bar);
        int max = SpeechStateHolder.getInstance().maxProgress;
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() * 0.8f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertTrue(progress() + " of " + max, progress() > max / 2);

        tap(R.id.speech_next_img);
        assertTrue(waitFor(() -> !first.equals(SpeechService.mCurrentChapterName) && progress() > 0, 10000));

        tap(R.id.speech_timing_tv);
        DialogFragment timing = (DialogFragment) speech.getSupportFragmentManager().findFragmentByTag("speech_timing_tag");
        ListView rows = (ListView) timing.getView();
        String fifteen = speech.getString(R.string.speech_timing_minutes, 15);
        for (int i = 0; i < rows.getCount(); i++) {
            if (fifteen.equals(rows.getItemAtPosition(i))) {
                Shadows.shadowOf(rows).performItemClick(i);
            }
        }
        assertEquals(15, SpeechService.timingType);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(SpeechService.class.getName(), stopped.getComponent().getClassName());
        assertEquals("iflyStop", EvveZaApplication.playState);
    }

    @Test
    public void nextSaysNoNetworkOnlyWhenTheNextChapterIsNotDownloaded() throws Exception {
        int chapter = listenFromReader("Ashes of the Ninth Sky");
        passGateWithRewardAd();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The reader downloaded the next chapter ahead: Next moves on without the network.
        assertTrue(BookCacheChecker.checkChapter(app, 101000, chapter + 1));
        String noNetwork = speech.getString(R.string.no_network_current);
        String first = SpeechService.mCurrentChapterName;
        tap(R.id.speech_next_img);
        assertFalse(noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(waitFor(() -> !first.equals(SpeechService.mCurrentChapterName), 10000));
        // The one after it is not on disk.
        BookCacheChecker.getChapterFile(app, 101000, chapter + 2).delete();
        tap(R.id.speech_next_img);
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAChosenChapterNotOnDiskSaysNoNetworkAndListeningStays() throws Exception {
        int chapter = listenFromReader("Ashes of the Ninth Sky");
        passGateWithRewardAd();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        BookCacheChecker.getChapterFile(app, 101000, chapter + 2).delete();
        String first = SpeechService.mCurrentChapterName;
        tap(R.id.speech_chapter_tv);
        DialogFragment chapters = (DialogFragment) speech.getSupportFragmentManager().findFragmentByTag("speech_chapter_tag");
        ListView rows = (ListView) chapters.getView();
        String notOnDisk = ReadConfig.getInstance().findChapter(chapter + 2).getChapterName();
        for (int i = 0; i < rows.getCount(); i++) {
            if (notOnDisk.equals(rows.getItemAtPosition(i))) {
                Shadows.shadowOf(rows).performItemClick(i);
            }
        }
        assertEquals("无网络，请稍后重试！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> false, 500);
        assertEquals(first, SpeechService.mCurrentChapterName);
        // The screen's title stays the playing chapter's.
        assertEquals(first, ((android.widget.TextView) speech.findViewById(R.id.speech_chapter_playing_tv)).getText().toString());
    }

    @Test
    public void theGatesVideoUnlocksNoChapterAndThePaySheetsVideoDoes() throws Exception {
        listenFromReader("Ashes of the Ninth Sky");
        passGateWithRewardAd();
        // The gate's video (site 22) gives listening time only.
        assertTrue(ReadActivityTest.user().adUnlockedChapters.isEmpty());
        // Next up to the first locked chapter, whose pay sheet offers its video (site 19).
        for (int i = 0; i < 4 && payingSheet() == null; i++) {
            tap(R.id.speech_next_img);
            waitFor(() -> payingSheet() != null, 3000);
        }
        Taps.tap(payingSheet().getDialog().findViewById(R.id.bt_super_watch_video));
        assertTrue(waitFor(() -> ReadActivityTest.user().adUnlockedChapters.contains(101004), 10000));
    }

    private DialogFragment payingSheet() {
        return (DialogFragment) speech.getSupportFragmentManager().findFragmentByTag("tag_pay_view_dialog");
    }

    @Test
    public void aToneCanBeChosen() throws Exception {
        listenFromReader("Ashes of the Ninth Sky");
        passGateWithRewardAd();
        tap(R.id.speech_tone_root);
        DialogFragment tones = (DialogFragment) speech.getSupportFragmentManager().findFragmentByTag("speech_tone_tag");
        String tone = speech.getString(R.string.tone_sweet_woman);
        View row = withText(tones.getDialog().getWindow().getDecorView(), tone);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        Taps.tap(row);
        assertEquals(tone, AppSettingsCache.getTtsToneName());
        assertEquals(speech.getString(R.string.ai_speech_tone, tone), ((android.widget.TextView) speech.findViewById(R.id.speech_tone_tv)).getText().toString());
        // Speaking goes on in the new voice.
        int at = progress();
        assertTrue(waitFor(() -> progress() != at, 10000));
    }

    @Test
    public void theTimerAndTheGateFollowTheListenPermission() throws Exception {
        // Without permission a timer left from before is dropped.
        AppSettingsCache.setTimingEndTime(System.currentTimeMillis() + 10 * 60000L);
        SpeechService.timingType = 10;
        listenFromReader("Ashes of the Ninth Sky");
        assertEquals(0L, AppSettingsCache.getTimingEndTime());
        assertEquals(0, SpeechService.timingType);

        // A VIP listens at once, without the reward video, and keeps the timer.
        MainActivity main = AppStartTest.openMain(null);
        com.evveza.stub.backend.StubBackend.state().user(AppSettingsCache.getUserId()).vipEndMillis =
                System.currentTimeMillis() + 86400000L;
        UserApi.instance().getUserVipInfo(main, 0, null);
        assertTrue(AppFlow.await(AppSettingsCache::isVipValid, 10000));
        try {
            AppSettingsCache.setTimingEndTime(System.currentTimeMillis() + 10 * 60000L);
            listenFromReader(main, "Ashes of the Ninth Sky");
            // Speaking starts with no video watched (a user without VIP stays at 0 until then).
            assertTrue(waitFor(() -> progress() > 0, 10000));
            String label = ((TextView) speech.findViewById(R.id.speech_timing_tv)).getText().toString();
            assertTrue(label, label.startsWith("09:") || label.startsWith("10:"));
        } finally {
            // The VIP state is kept in a static cache, which outlives this test.
            AppSettingsCache.saveVipEndTime("1970-01-01 00:00:00");
        }
    }
}
