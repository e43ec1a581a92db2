package com.evveza.adreader.ui.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.recharge.RechargeActivity;
import com.evveza.adreader.ui.record.RecordListActivity;
import com.evveza.adreader.ui.user.login.NewLoginActivity;
import com.evveza.sea.ad.AdFlow;
import com.evveza.stub.backend.ServerState;
import com.evveza.stub.backend.StubBackend;
import com.evveza.stub.billing.PlayBilling;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The mine tab: a guest logs in with Google through the sign-in stand-in and the stub backend; the account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    /** A fresh backend each test: a Google sign-in would otherwise log in to an earlier test's account. */
    @Rule
    public final StubServer server = new StubServer();

    /** The main screen, started as the launcher starts it (see AppStartTest.openMain), with its controller. */
    public static ActivityController<MainActivity> mainScreen() throws Exception {
        Taps.fresh();
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(cls, start).setup().get();
        // The main screen comes once the start splash ad (shown for its time) is over.
        assertTrue(AdFlow.await(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null, 10000));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                AppStartTest.started(splash, MainActivity.class)).setup();
        AppFlow.await(() -> BookShelfManager.getInstance().getBookCount() > 0, 10000);
        return main;
    }

    /** The main screen on the mine tab, after a guest logged in there through Google and came back. */
    public static ActivityController<MainActivity> loggedInOnMineTab() throws Exception {
        return logIn(mainScreen());
    }

    /** Goes to the mine tab, logs the guest in there through Google and comes back. */
    public static ActivityController<MainActivity> logIn(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        Taps.tap(main.findViewById(R.id.main_tab_4));
        assertTrue(AppFlow.await(() -> main.findViewById(R.id.tv_personal_user_name) != null, 10000));
        assertFalse(AppSettingsCache.isUserBound());
        Taps.tap(main.findViewById(R.id.tv_personal_user_name));
        Intent open = AppStartTest.started(main, NewLoginActivity.class);
        assertNotNull(open);
        controller.pause();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, open).setup().get();
        Taps.tap(login.findViewById(R.id.ll_login_google));
        ShadowActivity.IntentForResult google = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(google);
        Shadows.shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, new Intent());
        assertTrue(AppFlow.await(login::isFinishing, 10000));
        controller.resume();
        return controller;
    }

    @Test
    public void guestLogsInWithGoogleAndTheAccountShowsBalanceAndVip() throws Exception {
        MainActivity main = loggedInOnMineTab().get();
        assertTrue(AppSettingsCache.isUserBound());
        String userId = AppSettingsCache.getUserId();
        assertEquals("google", StubBackend.state().user(userId).loginType);
        TextView name = main.findViewById(R.id.tv_personal_user_name);
        assertTrue(AppFlow.await(() -> "Stub Google User".contentEquals(name.getText()), 10000));
        AccountActivity screen = accountFromMineTab(main);
        assertEquals(userId, ((TextView) screen.findViewById(R.id.tv_account_id)).getText().toString());
        assertEquals(String.valueOf(StubBackend.state().user(userId).balance()),
                ((TextView) screen.findViewById(R.id.tv_yb)).getText().toString());
        assertEquals("Not activated", ((TextView) screen.findViewById(R.id.tv_vip_end)).getText().toString());
        assertEquals(screen.getString(R.string.vip_open), ((TextView) screen.findViewById(R.id.tv_open_vip)).getText().toString());
    }

    /** From the mine tab's recharge entry: the recharge screen with the backend's VIP products, its button. */
    static RechargeActivity rechargeFromMineTab(MainActivity main) {
        Taps.tap(main.findViewById(R.id.ll_recharge_container));
        Intent open = AppStartTest.started(main, RechargeActivity.class);
        assertNotNull(open);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, open).setup().get();
        RecyclerView products = recharge.findViewById(R.id.recyclerview);
        assertTrue(AppFlow.await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2, 10000));
        return recharge;
    }

    static ServerState.Order lastOrder() {
        List<ServerState.Order> orders = StubBackend.state().user(AppSettingsCache.getUserId()).orders;
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    @Test
    public void rechargeCreatesAnOrderThatStaysUnpaid() throws Exception {
        MainActivity main = loggedInOnMineTab().get();
        int balance = StubBackend.state().user(AppSettingsCache.getUserId()).balance();
        RechargeActivity recharge = rechargeFromMineTab(main);
        Taps.tap(recharge.findViewById(R.id.tv_recharge_btn));
        // The backend creates the order; the billing stand-in answers "cancelled": it stays unpaid, nothing is credited.
        assertTrue(AppFlow.await(() -> recharge.getString(R.string.user_cancel).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("vip_30d", lastOrder().storeProductId);
        assertEquals("unpaid", lastOrder().state);
        assertFalse(StubBackend.state().user(AppSettingsCache.getUserId()).vip());
        assertEquals(balance, StubBackend.state().user(AppSettingsCache.getUserId()).balance());
        assertFalse(AppSettingsCache.isVipValid());
    }

    static AccountActivity accountFromMineTab(MainActivity main) {
        Taps.tap(main.findViewById(R.id.person_user_info));
        Intent open = AppStartTest.started(main, AccountActivity.class);
        assertNotNull(open);
        return Robolectric.buildActivity(AccountActivity.class, open).setup().get();
    }

    /** Opens the record list that the view's tap starts and waits for its rows. */
    static RecyclerView records(Activity from, View tapped) {
        Taps.tap(tapped);
        Intent open = AppStartTest.started(from, RecordListActivity.class);
        assertNotNull(open);
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.rc_record);
        assertTrue(AppFlow.await(() -> rows.getAdapter().getItemCount() > 0, 10000));
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return rows;
    }

    @Test
    public void eachRecordTypeListsTheUsersRecords() throws Exception {
        MainActivity main = loggedInOnMineTab().get();
        // The user's history on the server: a paid VIP order and a paid coin order, coins spent on a
        // chapter, a cash withdrawal.
        ServerState.User user = StubBackend.state().user(AppSettingsCache.getUserId());
        String[][] bought = {{"vip_30d", "5", "30"}, {"coins_600", "1", "600"}};
        for (String[] b : bought) {
            ServerState.Order o = new ServerState.Order();
            o.orderId = "T" + b[0];
            o.userId = user.userId;
            o.storeProductId = b[0];
            o.productType = Integer.parseInt(b[1]);
            o.amount = Integer.parseInt(b[2]);
            user.orders.add(o);
            assertTrue(StubBackend.state().markOrderPaid(o.orderId, "token-" + b[0]));
        }
        Map<String, Object> spent = new HashMap<>();
        spent.put("bookId", 101000);
        spent.put("bookName", "Ashes of the Ninth Sky");
        spent.put("chapterId", 101006);
        spent.put("chapterName", "Chapter 6");
        spent.put("coins", 20);
        spent.put("createTime", "2024-05-10 10:00:00");
        user.consumptions.add(spent);
        ServerState.Withdrawal cash = new ServerState.Withdrawal();
        cash.id = "WD1";
        cash.cost = 500;
        cash.createTime = "2024-05-11 10:00:00";
        user.withdrawals.add(cash);

        AccountActivity account = accountFromMineTab(main);
        assertTrue(rowText(records(account, account.findViewById(R.id.tv_vip_record))).contains("30 days VIP"));
        assertTrue(rowText(records(account, account.findViewById(R.id.tv_recharge_list))).contains("600 coins"));
        assertTrue(rowText(records(account, account.findViewById(R.id.tv_withdraw_record))).contains("$5.00"));
        RecyclerView books = records(account, account.findViewById(R.id.tv_cons_list));
        assertTrue(rowText(books).contains("Ashes of the Ninth Sky"));
        // A book's row opens the list of its chapters bought.
        RecyclerView chapters = records((Activity) books.getContext(), books.getChildAt(0));
        assertTrue(rowText(chapters).contains("Chapter 6"));
    }

    public static String rowText(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(rowText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void accountManagerShowsTheGoogleBindingAndLogsOut() throws Exception {
        MainActivity main = loggedInOnMineTab().get();
        String userId = AppSettingsCache.getUserId();
        assertTrue(AppFlow.await(() -> "Stub Google User".contentEquals(
                ((TextView) main.findViewById(R.id.tv_personal_user_name)).getText()), 10000));
        Taps.tap(main.findViewById(R.id.rl_account_manager_container));
        Intent open = AppStartTest.started(main, AccountManagerActivity.class);
        assertNotNull(open);
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class, open).setup().get();
        assertEquals("stub-google-user@example.com", ((TextView) manager.findViewById(R.id.tv_google_state)).getText().toString());
        assertEquals(manager.getString(R.string.no_binding), ((TextView) manager.findViewById(R.id.tv_facebook_state)).getText().toString());
        Taps.tap(manager.findViewById(R.id.tv_logout_account));
        assertTrue(AppFlow.await(() -> !AppSettingsCache.isUserBound(), 10000));
        assertFalse(userId.equals(AppSettingsCache.getUserId()));
        assertTrue(StubBackend.state().user(AppSettingsCache.getUserId()).guest);
    }

    @Test
    public void onlyAPurchaseTheStoreApprovesPaysTheOrderAndMakesTheUserVip() throws Exception {
        ActivityController<MainActivity> controller = loggedInOnMineTab();
        MainActivity main = controller.get();
        RechargeActivity recharge = rechargeFromMineTab(main);
        PlayBilling.approveNextPurchase("vip_30d");
        Taps.tap(recharge.findViewById(R.id.tv_recharge_btn));
        assertTrue(AppFlow.await(() -> lastOrder() != null && "paid".equals(lastOrder().state)
                && StubBackend.state().user(AppSettingsCache.getUserId()).vip(), 10000));
        // The recharge screen, opened again, shows the VIP as open.
        RechargeActivity again = rechargeFromMineTab(main);
        assertTrue(AppFlow.await(() -> again.getString(R.string.vip_state_title_open_vip).contentEquals(
                ((TextView) again.findViewById(R.id.tv_vip_state_title)).getText()), 5000));
        // Back on the mine tab, the account screen shows the VIP end date.
        controller.pause().resume();
        assertTrue(AppFlow.await(() -> main.findViewById(R.id.vip_detail_tv).isShown(), 10000));
        AccountActivity account = accountFromMineTab(main);
        String end = ((TextView) account.findViewById(R.id.tv_vip_end)).getText().toString();
        assertTrue(end, end.startsWith("EXP DATE 20"));
        assertEquals(account.getString(R.string.vip_renew), ((TextView) account.findViewById(R.id.tv_open_vip)).getText().toString());
    }

    @Test
    public void aCancelledSignInKeepsTheGuestFacebookLogsInAndABoundUserIsNotAskedAgain() throws Exception {
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        Taps.tap(main.findViewById(R.id.main_tab_4));
        assertTrue(AppFlow.await(() -> main.findViewById(R.id.tv_personal_user_name) != null, 10000));
        Taps.tap(main.findViewById(R.id.tv_personal_user_name));
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class,
                AppStartTest.started(main, NewLoginActivity.class)).setup().get();
        // Google sign-in backed out of: still a guest, the login screen stays.
        Taps.tap(login.findViewById(R.id.ll_login_google));
        Shadows.shadowOf(login).receiveResult(Shadows.shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        AppFlow.await(() -> false, 200);
        assertFalse(login.isFinishing());
        assertFalse(AppSettingsCache.isUserBound());
        // Facebook completes: the backend logs the guest in as a Facebook user.
        Taps.tap(login.findViewById(R.id.ll_login_facebook));
        Shadows.shadowOf(login).receiveResult(Shadows.shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        assertTrue(AppFlow.await(login::isFinishing, 10000));
        assertTrue(AppSettingsCache.isUserBound());
        assertEquals("facebook", StubBackend.state().user(AppSettingsCache.getUserId()).loginType);
        // Logged in, the name no longer opens the login screen.
        controller.pause().resume();
        AppStartTest.started(main, Void.class);
        Taps.tap(main.findViewById(R.id.tv_personal_user_name));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
