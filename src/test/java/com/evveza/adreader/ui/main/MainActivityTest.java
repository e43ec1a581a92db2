package com.evveza.adreader.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppGlobals;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.dialog.PullActDialog;
import com.evveza.adreader.ui.main.bookclassify.BookClassifyFragment;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.main.channel.ChannelFragment;
import com.evveza.adreader.ui.main.personal.MineFragment;
import com.evveza.adreader.ui.main.personal.bean.PersonalInfo;
import com.evveza.adreader.ui.user.account.AccountActivity;
import com.google.gson.Gson;
import com.evveza.adreader.ui.main.rankList.rank.RankFragment;
import com.evveza.adreader.ui.main.web.WebFragment;
import com.evveza.adreader.ui.main.welfare.SignInDialog;
import com.evveza.adreader.ui.main.welfare.WelfareFragment;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.quit.QuitDialog;
import com.evveza.adreader.ui.recharge.RechargeActivity;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.view.dlg.RecommendBookDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolder;
import com.evveza.data.AppStateHolder;
import com.evveza.data.conf.ConsentConf;
import com.evveza.sea.ad.AdManager;
import com.lrz.multi.MultiData;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The main screen: its tabs, back key, popup queue, launch extras and the events it follows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** The tab page shown in the main screen's container. */
    public static Fragment shownTab(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    public static Fragment tap(MainActivity a, int tabId) {
        Taps.tap(a.findViewById(tabId));
        AppFlow.await(() -> false, 300);
        return shownTab(a);
    }

    /** The first view in the tree showing this text, or null. */
    public static View withText(View v, String text) {
        return find(v, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view in the tree (depth first) that matches, or null. */
    public static View find(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the first view in the tree showing this text. */
    public static boolean clickText(View v, String text) {
        View found = withText(v, text);
        if (found != null) {
            Taps.tap(found);
        }
        return found != null;
    }

    /** The texts shown in the tree, in order. */
    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The rows of a list, laid out on a phone-sized screen once it has caught up. */
    public static List<View> rows(RecyclerView list) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** Closes the popups one after the other, as the queue brings them up; returns their classes in order. */
    public static List<Class<?>> dismissDialogs(MainActivity a) {
        List<Class<?>> shown = new ArrayList<>();
        for (boolean any = true; any; ) {
            any = false;
            AppFlow.await(() -> false, 300);
            List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
            Set<Dialog> owned = new HashSet<>();
            for (Fragment f : all) {
                if (f instanceof DialogFragment && f.isAdded()) {
                    shown.add(f.getClass());
                    owned.add(((DialogFragment) f).getDialog());
                    ((DialogFragment) f).dismissAllowingStateLoss();
                    any = true;
                }
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && !owned.contains(d)) {
                    shown.add(d.getClass());
                    d.dismiss();
                    any = true;
                }
            }
        }
        return shown;
    }

    /** Sets the jump URL of the configured tab slot (3 or 4) in the app config the backend sent. */
    public static AppBasicInfo.TabConfListBean setJump(int index, String jumpUrl) {
        for (AppBasicInfo.TabConfListBean tab : AppConfigManager.getInstance().getBasicInfo().tabConfList) {
            if (tab.tabIndex == index) {
                tab.jumpUrl = jumpUrl;
                return tab;
            }
        }
        return null;
    }

    @Test
    public void eachBottomTabOpensItsPage() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        assertTrue(shownTab(a) instanceof BookShelfFragment);
        assertTrue(tap(a, R.id.main_tab_1) instanceof BookStoreFragment);
        assertTrue(tap(a, R.id.main_tab_2) instanceof WelfareFragment);
        assertTrue(tap(a, R.id.main_tab_3) instanceof RankFragment);
        assertTrue(tap(a, R.id.main_tab_4) instanceof MineFragment);
        assertTrue(tap(a, R.id.main_tab_0) instanceof BookShelfFragment);
    }

    @Test
    public void tabSlotsThreeAndFourFollowTheConfiguredJumpUrlAndName() throws Exception {
        AppStartTest.openMain(null);
        setJump(3, "evveza://tabV3/classify").name = "Genres";
        setJump(4, "/act/page?x=1").name = "";
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(withText(a.findViewById(R.id.main_tab_2), "Genres"));
        assertNotNull(withText(a.findViewById(R.id.main_tab_3), a.getString(R.string.tab_title_rank))); // no name: the layout's
        assertTrue(tap(a, R.id.main_tab_2) instanceof BookClassifyFragment);
        Fragment web = tap(a, R.id.main_tab_3);
        assertTrue(web instanceof WebFragment);
        assertEquals("https://hw-h5.novel.example/act/page?x=1&YYFullScreen=1", web.getArguments().getString("url"));
        setJump(3, "evveza://tabV2/bookStore/single/chan/2");
        setJump(4, "https://pages.example/p");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tap(b, R.id.main_tab_2) instanceof ChannelFragment);
        assertEquals("https://pages.example/p", tap(b, R.id.main_tab_3).getArguments().getString("url"));
    }

    @Test
    public void backLeavesEditModeThenGoesToTheShelfThenAsksBeforeQuitting() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        Taps.tap(a.findViewById(R.id.tv_shelf_edit));
        assertTrue(EvveZaApplication.isEditMenuShow);
        a.onBackPressed();
        assertFalse(EvveZaApplication.isEditMenuShow);
        assertTrue(shownTab(a) instanceof BookShelfFragment);
        tap(a, R.id.main_tab_4);
        a.onBackPressed();
        AppFlow.await(() -> false, 300);
        assertTrue(shownTab(a) instanceof BookShelfFragment);
        // On the shelf: the exit dialog with the backend's books (twice a day), then the plain quit question.
        for (int i = 0; i < 3; i++) {
            dismissDialogs(a);
            a.onBackPressed();
            String shown = (i < 2 ? QuitDialog.class : DialogManager.ConfirmDialogFragment.class).getName();
            assertTrue("back " + i, AppFlow.await(() -> a.getSupportFragmentManager().findFragmentByTag(shown) != null, 10000));
            assertEquals("back " + i, i < 2, a.getSupportFragmentManager().findFragmentByTag(QuitDialog.class.getName()) != null);
        }
        Fragment quit = a.getSupportFragmentManager().findFragmentByTag(DialogManager.ConfirmDialogFragment.class.getName());
        assertFalse(a.isFinishing());
        clickText(quit.getView(), a.getString(R.string.ok));
        assertTrue(a.isFinishing());
    }

    @Test
    public void launchPopupsComeOneAtATimeAndSigningInHidesTheRewardsBubble() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        // The install award (level 64) first; the sign-in popup (level 4) waits until it is closed.
        assertTrue(AppFlow.await(() -> a.getSupportFragmentManager().findFragmentByTag(PullActDialog.class.getName()) != null, 10000));
        Fragment award = a.getSupportFragmentManager().findFragmentByTag(PullActDialog.class.getName());
        assertNull(a.getSupportFragmentManager().findFragmentByTag(SignInDialog.class.getName()));
        ((DialogFragment) award).dismissAllowingStateLoss();
        assertTrue(AppFlow.await(() -> a.getSupportFragmentManager().findFragmentByTag(SignInDialog.class.getName()) != null, 10000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_tab3_tip).getVisibility());
        clickText(a.getSupportFragmentManager().findFragmentByTag(SignInDialog.class.getName()).getView(),
                a.getString(R.string.sign_in_now));
        assertTrue(AppFlow.await(() -> a.findViewById(R.id.main_tab3_tip).getVisibility() != View.VISIBLE, 10000));
        // The award shows once a day: not on the next start.
        AppStateHolder.INSTANCE.setPullActShown(false);
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(dismissDialogs(b).contains(PullActDialog.class));
    }

    @Test
    public void shelfShowsTheBackendsRecommendPopupFromTheSecondStart() throws Exception {
        AppStartTest.openMain(null); // none on the first start
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppFlow.await(() -> dismissDialogs(b).contains(RecommendBookDialog.class), 10000));
    }

    /** The reader the app opened at this book, or null (other started screens are passed over). */
    public static Intent readerOpened(MainActivity a, int bookId) {
        Intent[] found = new Intent[1];
        AppFlow.await(() -> {
            for (Intent i; (i = AppStartTest.started(a, ReadActivity.class)) != null; ) {
                if (i.getIntExtra("keyBookId", 0) == bookId) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    @Test
    public void deepLinkPushAndShortcutExtrasOpenTheirBookTabOrScreen() throws Exception {
        // A read deep link (on a later start, when the first start's book does not open as well).
        assertNotNull(AppStartTest.awaitStarted(AppStartTest.openMain(null), ReadActivity.class, 10000));
        assertNotNull(readerOpened(AppStartTest.openMain(new Intent().putExtra("intent_deep_link_path", "path_read")
                .putExtra("intent_deep_link_book_id", "103000").putExtra("intent_deep_link_chapter_id", "103001")), 103000));
        // A push naming a tab, then one naming a book and chapter: it goes on the shelf and opens.
        assertTrue(shownTab(AppStartTest.openMain(new Intent().putExtra("t", "tab").putExtra("s", "4"))) instanceof MineFragment);
        MainActivity read = AppStartTest.openMain(new Intent().putExtra("t", "read").putExtra("s", "104000:104001"));
        assertNotNull(readerOpened(read, 104000));
        assertTrue(BookShelfManager.getInstance().isOnShelf(104000));
        // The launcher shortcut the app set up from its config ("Continue", type 3) opens the reader.
        Intent resume = null;
        for (ShortcutInfo info : read.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            resume = info.getIntent().getIntExtra("shortcut_bundle_type", 0) == 3 ? info.getIntent() : resume;
        }
        MainActivity viaShortcut = Robolectric.buildActivity(MainActivity.class, resume).setup().get();
        Intent reader = AppStartTest.awaitStarted(viaShortcut, ReadActivity.class, 1000);
        // it continues the book read last
        Robolectric.buildActivity(ReadActivity.class, reader).create();
        assertEquals(104000, ReadConfig.getInstance().getBook().getBookId());
    }

    @Test
    public void consentComesFirstThenAdsAndTheFirstStartsBookOpensOnce() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        assertNotNull(AppStartTest.awaitStarted(a, ReadActivity.class, 10000));
        assertTrue(MultiData.INSTANCE.get(ConsentConf.class).isCanRequestAds());
        assertTrue(AdManager.isFirstVip()); // ads switched on for this (non-VIP) user
        AppGlobals.isBookAutoOpened = false;
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(AppStartTest.awaitStarted(b, ReadActivity.class, 1500));
    }

    @Test
    public void routesAndOtherScreensEventsMoveTheMainScreenAndTheMineTabWorks() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        dismissDialogs(a);
        // The shelf's "add more books" tile routes to the configured page: the rank tab.
        Taps.tap(AppStartTest.shelfHolders(a, AddMoreViewHolder.class).get(0).itemView);
        assertTrue(AppFlow.await(() -> shownTab(a) instanceof RankFragment, 10000));
        // The mine tab: the backend's guest; the night switch darkens the main screen (an event); recharge.
        Fragment mine = tap(a, R.id.main_tab_4);
        TextView name = a.findViewById(R.id.tv_personal_user_name);
        assertTrue(AppFlow.await(() -> name.getText().toString().contains(AppSettingsCache.getUserId()), 10000));
        Taps.tap(a.findViewById(R.id.iv_light_switch_btn));
        assertTrue(AppFlow.await(() -> a.findViewById(R.id.main_mask).getVisibility() == View.VISIBLE, 10000));
        Taps.tap(a.findViewById(R.id.iv_light_switch_btn));
        assertTrue(AppFlow.await(() -> a.findViewById(R.id.main_mask).getVisibility() != View.VISIBLE, 10000));
        Taps.tap(a.findViewById(R.id.ll_recharge_container));
        assertNotNull(AppStartTest.awaitStarted(a, RechargeActivity.class, 10000));
        // Clearing the cache: asked first, then the size reads "cleared".
        Taps.tap(a.findViewById(R.id.rl_clean_container));
        AppFlow.await(() -> false, 300);
        clickText(mine.getChildFragmentManager().findFragmentByTag("tag_clear_data").getView(), a.getString(R.string.ok));
        assertEquals(a.getString(R.string.already_clean), ((TextView) a.findViewById(R.id.tv_clean_size)).getText().toString());
    }

    @Test
    public void theMineTabsUserBarOpensTheAccountAlsoWhenThePageDataHasNoVipBlock() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        dismissDialogs(a);
        MineFragment mine = (MineFragment) tap(a, R.id.main_tab_4);
        TextView name = a.findViewById(R.id.tv_personal_user_name);
        assertTrue(AppFlow.await(() -> name.getText().toString().contains(AppSettingsCache.getUserId()), 10000));
        // The page data of a user who never was a member, from a server that then leaves the vip block out.
        mine.onPersonalInfoLoaded(new Gson().fromJson("{urls:{rechargeUrl:'https://h5.readerapp.example/recharge'},"
                + "data:{userInfo:{guestId:'1001',coins:{balance:0,coinNum:0}}}}", PersonalInfo.class));
        ShadowLooper.idleMainLooper();
        Taps.tap(a.findViewById(R.id.person_user_info));
        assertNotNull(AppStartTest.awaitStarted(a, AccountActivity.class, 10000));
    }
}
