/*
 * Runs the app's main screen: a bottom bar of five ToolBar tabs that swap lazily created fragments
 * in one container, plus a set of popups (pull-activity, sign-in, recommendation and exit-book
 * dialogs) that are queued as DialogDataTask objects through postDialog, each with its data and a
 * getLevel value. onCreate reads the launch extras (built-in book, shortcut type, deep link, push
 * data), sets up the tabs from remote config, picks the starting tab, and registers with EventBus
 * and a network observer. EventBus subscribers then drive tab switches, login refreshes and
 * coin-exchange dialogs. Tab state lives in three values kept in step: selectedTabId (a view id),
 * currentTab (0 to 4) and benefitTabIndex (3, 4 or -1, the slot that hosts the welfare page). Back
 * presses walk a chain: close the tab mask, let the welfare page go back, leave shelf edit mode,
 * close the treasure box, return to the home tab, then offer an exit dialog.
 */
package com.evveza.adreader.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.ump.FormError;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lrz.coroutine.Dispatcher;
import com.lrz.multi.MultiData;
import com.evveza.adreader.AppGlobals;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.DialogInfo;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.dialog.Cash7SignInFragment;
import com.evveza.adreader.business.dialog.CashDialog;
import com.evveza.adreader.dialog.PullActDialog;
import com.evveza.adreader.business.user.UserConfigLoader;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.core.shelf.ReaderCacheManager;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.manager.report.BiEventReporter;
import com.evveza.adreader.manager.report.LoginBiReporter;
import com.evveza.adreader.service.api.MainApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.download.apk.DownloadService;
import com.evveza.adreader.service.event.AdolescentEvent;
import com.evveza.adreader.service.event.AppInfoEvent;
import com.evveza.adreader.service.event.BenefitLoginEvent;
import com.evveza.adreader.service.event.BiLoginEvent;
import com.evveza.adreader.service.event.BookStoreEvent;
import com.evveza.adreader.service.event.CloseMainEvent;
import com.evveza.adreader.service.event.CloudBookSyncEvent;
import com.evveza.adreader.service.event.CoinExcEvent;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.service.event.OpenReadEvent;
import com.evveza.adreader.service.event.RelieveReadTimeEvent;
import com.evveza.adreader.service.event.SignConfEvent;
import com.evveza.adreader.service.event.UnlockPreloadEvent;
import com.evveza.adreader.service.pay.GooglePay;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.clearcache.ClearCacheActivity;
import com.evveza.adreader.ui.main.bookclassify.BookClassifyFragment;
import com.evveza.adreader.ui.main.bookselected.BookSelectedFragment;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.main.channel.ChannelFragment;
import com.evveza.adreader.ui.main.personal.MineFragment;
import com.evveza.adreader.ui.main.rankList.BookRankListFragment;
import com.evveza.adreader.ui.main.rankList.rank.RankFragment;
import com.evveza.adreader.ui.main.web.WebFragment;
import com.evveza.adreader.ui.main.welfare.SignInDialog;
import com.evveza.adreader.ui.main.welfare.WelfareFragment;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.quit.QuitDialog;
import com.evveza.adreader.ui.read.readPage.timer.ReadTimeManager;
import com.evveza.adreader.util.ActivityTimer;
import com.evveza.adreader.util.AppConstants;
import com.evveza.adreader.util.AppSettings;
import com.evveza.adreader.util.BookUtil;
import com.evveza.adreader.util.CacheCleaner;
import com.evveza.adreader.util.CommonUtil;
import com.evveza.adreader.util.ConsentManager;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.LoginGuard;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.util.tracker.BookTracker;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.ToolBar;
import com.evveza.adreader.view.TreasureBoxView;
import com.evveza.adreader.view.dlg.AlertWindow;
import com.evveza.adreader.view.dlg.BookDialog;
import com.evveza.adreader.view.dlg.DialogCallbacks;
import com.evveza.adreader.view.dlg.ExitReadDialog;
import com.evveza.adreader.view.dlg.RecommendBookDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.adreader.view.floating.FloatingViewManager;
import com.evveza.adreader.widget.desktop.AppWidget;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.AccountSwitchEvent;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.net.NetChangeObserver;
import com.evveza.common.net.NetChangeReceiver;
import com.evveza.common.net.YYNet;
import com.evveza.common.ui.manager.dialog.DialogDataTask;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYViewUtil;
import com.evveza.data.AppStateHolder;
import com.evveza.data.conf.ConsentConf;
import com.evveza.data.conf.ExitCounterConf;
import com.evveza.data.conf.ExposeConf;
import com.evveza.data.conf.IgnoreExposeConf;
import com.evveza.data.conf.PopupConf;
import com.evveza.data.conf.PopupCounterConf;
import com.evveza.data.conf.SignConf;
import com.evveza.data.conf.TimeOfDay;
import com.evveza.data.conf.VipMsgConf;
import com.evveza.sea.ad.bean.sign.SignData;
import com.evveza.sea.ad.manager.preload.AdPreloader;
import com.evveza.sea.ad.test.AdDebugActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The listener interfaces let the treasure box, quit, cash sign-in, recommendation and cash
 * dialogs call back into this activity, so their button handlers below run with access to the
 * shelf fragment and the dialog slots.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, TreasureBoxView.Listener, QuitDialog.ActionListener, Cash7SignInFragment.Listener, RecommendBookDialog.Listener, CashDialog.Listener {

    /**
     * One tag is used both to show the coin-exchange dialog and to find it again for dismissal in
     * onShowCoinExcDlg and onRelieveReadTime. Changing it in only one place would leave the dialog
     * open.
     */
    private static String coinExcDialogTag = "main_coin_exc_dlg";
    private static final String mainTipTag = "main_tip";
    /**
     * setCurrentTab matches currentTab against the child index of this container, counting every
     * child, so the ToolBar children must sit at positions 0 to 4 in the same order as the tab
     * ids.
     */
    public ViewGroup toolBarContainer;
    private BookShelfFragment bookShelfFragment;
    private BookSelectedFragment selectedFragment;
    private BookStoreFragment bookStoreFragment;
    private BookClassifyFragment classifyFragment;
    private RankFragment rankFragment;
    private WebFragment webFragment;
    private ChannelFragment channelFragment;
    private WebFragment secondWebFragment;
    private ChannelFragment secondChannelFragment;
    private WelfareFragment welfareFragment;
    private MineFragment mineFragment;
    private ToolBar homeTab;
    private ToolBar bookStoreTab;
    private ToolBar welfareTab;
    private ToolBar rankTab;
    private ToolBar mineTab;
    private TextView welfareTipView;
    private TextView rankTipView;
    private String chestFailMessage;
    private String tipText;
    private FrameLayout tabMaskLayout;
    /**
     * This is 15dp only when gesture navigation is on and the API level is above 28, and 0
     * otherwise. toggleTabMask adds it so the mask also covers the taller bottom root.
     */
    private int bottomSpacerHeight;
    /**
     * Assigned only in showTreasureBox, so onBackPressed and showChestResult null-check it before
     * touching the box.
     */
    private FrameLayout treasureBoxContainer;

    private FrameLayout fragmentContainerView;
    /**
     * classifyId and rankId are copied from a type-6 BookStoreEvent on the event thread. They
     * matter only when showRankFragment creates a new RankFragment, because an existing one is
     * just shown again.
     */
    private int classifyId;
    private int rankId;
    private ViewGroup overlayGroup;

    /**
     * Index of the selected tab: tab_0 is 0 up to tab_4 as 4. Several places test for 2 (the tab_2
     * slot) to reach the welfare fragment, and showRecommendDialog turns this index into a popup
     * position.
     */
    private int currentTab = 0;

    /**
     * Clears both pending-login flags. Without this, a later login-success event in onEventResult
     * would still open the benefit page or dismiss the cash sign-in fragment for a flow the user
     * has already left.
     */
    @Override
    public void dismiss() {
        AppConstants.pendingBenefitLogin = false;
        AppConstants.pendingCashLogin = false;
    }

    /**
     * The built-in book fields come from launch extras and default to empty. hasBuiltinBook needs
     * all three non-empty, the shelf listener's clearBuiltinBook empties them, and a push of type
     * read overwrites the id and chapter.
     */
    private String builtinBookName = "";
    private String builtinBookId = "";
    private String builtinChapterId = "";
    private String builtinSiteId = "";
    /**
     * The deep-link fields are filled by readDeepLinkExtras on create and on each new intent. The
     * book and chapter ids are emptied just before the book is opened, which makes hasPendingBook
     * in the fragment listeners turn false.
     */
    private String deepLinkPath;
    private String deepLinkUri;
    private String deepLinkBookId;
    private String deepLinkChapterId;
    private boolean deepLinkIsShare;
    private String deepLinkShareChannel;
    private String deepLinkShareUserId;

    /**
     * When true, a successful deep-link book open also logs a first-start app event carrying the
     * book and chapter ids.
     */
    private boolean deepLinkIsDefer;

    private boolean dialogShowing = false;
    private long lastPopupTime = 0L;
    private TreasureBoxView treasureBoxView;
    private boolean tabClickHandled;
    /**
     * 3 means tab_2 hosts the welfare page, 4 means tab_3 hosts it, and -1 means no slot does.
     * decideBenefitTab sets it, and onCreate forces -1 when the benefit config asks to hide the
     * tab.
     */
    private int benefitTabIndex = 3;
    /**
     * Holds the previous tab's view id while onClick runs, so a tap on the already selected tab
     * can be detected before the field is overwritten at the end. It stays 0 until the first
     * selection.
     */
    private int selectedTabId = 0;
    private boolean pendingHideFloating = false;
    private boolean resumedOnce;
    private boolean hasNewMessage = false;
    private boolean reportActivateEvent;
    private boolean windowFocused;
    /**
     * Saved in onCreate so onAdolescent finishes only the instance whose hash the event carries,
     * not every MainActivity.
     */
    private int activityHashCode = 0;
    /**
     * Defaults to -1 for none. Types 1, 3, 5 and 9 launch another activity in
     * launchShortcutActivity, while 7 and 8 choose the starting tab in onCreate and onNewIntent.
     */
    private int shortcutType;
    /**
     * Set by the sticky SignConfEvent. checkSevenSignConf returns false until it arrives, so no
     * sign request is made before the sign config is known.
     */
    private boolean signConfReceived = false;
    /**
     * True until the first onPause. While it holds, the launch session suppresses the
     * pull-activity and sign popups when a book is about to open, and resume-driven sign checks
     * are skipped.
     */
    private boolean firstResume = true;
    /**
     * Read and cleared in onResume so the mine page refreshes once when the activity comes back.
     */
    private boolean pendingMineRefresh;

    /**
     * Stays null until requestExitBooks gets a response. showExitBookDialog checks for null first,
     * and recordExitBookShown reads its id, so it is called only from dialogs built from this
     * config.
     */
    private NewUserExitCfg newUserExitCfg;

    private Context getActivityContext() {
        return this;
    }

    /**
     * Returns this activity as a Context for callers outside the class.
     */
    public Context getMainContext() {
        getActivityContext();
        return this;
    }

    /**
     * Filled only by a successful loadRecommendBooks response. While it is null or empty,
     * showRecommendDialog does nothing.
     */
    private List<BookShelfRecommend._$5Bean> recommendBooks;

    private RecommendBookDialog bookRecommendDialog;
    private BookDialog popularBookDialog;

    /**
     * Pull-activity popup, queued by showPullActDialog with level 64. When shown, it records its
     * class in dialogManager and sets the shown flag in AppStateHolder, so the first check in
     * showPullActDialog rejects further attempts while that flag is set.
     */
    DialogDataTask<PullActBean> pullActDialogTask = new DialogDataTask<PullActBean>() {
        @Override
        public void onLevelSuccess() {
            dialogManager.setDialog(PullActDialog.class);
            PullActDialog pullActDialog = PullActDialog.newInstance(getData());
            pullActDialog.setDismissListener(() -> clearPullActDialog());
            pullActDialog.show(getSupportFragmentManager(), PullActDialog.class.getName());
            AppStateHolder.INSTANCE.setPullActShown(true);

            // The extra map is filled only when data is present; the show report is sent in either
            // case, with an empty map when there is no data.
            HashMap<String, String> ext = new HashMap<>();
            if (getData() != null) {
                ext.put("uType", String.valueOf(getData().getUserType()));
                ext.put("time", String.valueOf(getData().getAmount()));
                ext.put("startDay", String.valueOf(getData().getStartDay()));
                ext.put("endDay", String.valueOf(getData().getEndDay()));
                ext.put("type", String.valueOf(getData().getPrizeType()));
            }
            StatisticsManager.getInstance().report("30-10-1", "show", StatisticsManager.getInstance().buildExtra(0, "", ext));
        }

        @Override
        public int getLevel() {
            return 64;
        }

        // Clearing the dialog slot on dismiss frees dialogManager for the next queued popup type.
        private void clearPullActDialog() {
            dialogManager.setDialog(null);
        }
    };

    /**
     * Popular-book popup with level 2, queued from the shelf's recommend-book click. The click
     * handler opens the book's jump URL and reports the click with the book id.
     */
    DialogDataTask<BookShelfRecommend._$6Bean.ListBeanXXXX> popularBookDialogTask = new DialogDataTask<BookShelfRecommend._$6Bean.ListBeanXXXX>() {
        @Override
        public void onLevelSuccess() {
            dialogShowing = true;
            popularBookDialog = BookDialog.show(MainActivity.this, getData(), listBeanXXXX -> {
                CommonUtil.openLink(MainActivity.this, listBeanXXXX.getJumpUrl(), "", "");
                BiEventReporter.reportBookEvent(MainActivity.this, "105", "click", listBeanXXXX.getBookId(), "0");
            });
            dialogManager.setDialog(BookDialog.class);

            // BookDialog.show may return null, so the dismiss listener, which clears the field and
            // the dialog slot, is attached only to a real dialog.
            if (popularBookDialog != null) {
                popularBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        popularBookDialog = null;
                        dialogManager.setDialog(null);
                    }
                });
            }
        }

        @Override
        public int getLevel() {
            return 2;
        }
    };

    /**
     * Shelf recommendation popup with level 2, queued by showRecommendDialog. The show is counted
     * in the daily record before the dialog appears, so the next getPopupCount call already
     * includes it, and the record is also saved to AppSettingsCache.
     */
    DialogDataTask<BookShelfRecommend._$5Bean> bookRecommendDialogTask = new DialogDataTask<BookShelfRecommend._$5Bean>() {
        @Override
        public void onLevelSuccess() {
            if (getData() != null) {
                recordDialogShown(loadDialogInfo(), getData().getId());
                AppSettingsCache.saveRecommendRecord(getData());
            }
            dialogManager.setDialog(RecommendBookDialog.class);
            // Creation is posted to the UI thread. Only when RecommendBookDialog.show returns a
            // dialog are dialogShowing and the dismiss listener set; the listener clears the field
            // and the slot.
            YYHandler.getInstance().runOnUi(() -> showBookRecommendDialog());
        }

        @Override
        public int getLevel() {
            return 2;
        }

        private void showBookRecommendDialog() {
            bookRecommendDialog = RecommendBookDialog.show(MainActivity.this, getData(), 0, MainActivity.this);

            if (bookRecommendDialog != null) {
                dialogShowing = true;
                bookRecommendDialog.setOnDismissListener(dialog -> clearBookRecommendDialog(dialog));
            }
        }

        private void clearBookRecommendDialog(DialogInterface dialog) {
            bookRecommendDialog = null;
            dialogManager.setDialog(null);
        }
    };

    /**
     * showChestResult returns at once unless both chestReady and chestOpened are true.
     * chestRewardSuccess chooses between the coin toast and the failure text, and is reset after
     * each result.
     */
    private boolean chestReady = false, chestOpened = false, chestRewardSuccess = false;

    /**
     * Exit-book popup with level 128, used for candidates of type 1. The previous config id is
     * read from ExitCounterConf before recordExitBookShown runs, so that method can tell whether
     * the counters belong to the same exit config or must restart at 1.
     */
    DialogDataTask<ArrayList<NewUserExitCfg.ListBeanX.ListBean>> quitBookDialogTask = new DialogDataTask<ArrayList<NewUserExitCfg.ListBeanX.ListBean>>() {
        @Override
        public void onLevelSuccess() {
            ArrayList<NewUserExitCfg.ListBeanX.ListBean> list = getData();
            // An empty candidate list shows nothing and leaves the counters untouched.
            if (list.isEmpty()) {
                return;
            }

            String date = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            int id = MultiData.INSTANCE.get(ExitCounterConf.class).getLastId();

            for (NewUserExitCfg.ListBeanX.ListBean listBean : list) {
                // Each candidate in the list is reported as exposed to the tracker under that key,
                // not only the first.
                BookTracker.INSTANCE.get("5005").onExpose("" + listBean.getBookId());
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            QuitDialog quitDialog = QuitDialog.newInstance(newUserExitCfg.getId(), list, newUserExitCfg.getTitle());
            quitDialog.setListener(new QuitDialog.Listener() {
                @Override
                public void onConfirm() {
                    // Confirming exits the whole app through the application object and then
                    // finishes this activity.
                    EvveZaApplication.getInstance().exitApp();
                    MainActivity.this.finish();
                }

                @Override
                public void onCancel() {
                }
            });
            quitDialog.show(fragmentManager, QuitDialog.class.getName());
            recordExitBookShown(id, date);
        }

        @Override
        public int getLevel() {
            return 128;
        }
    };

    /**
     * Exit-read popup with level 128, used when the first candidate has type 2. Only the first
     * candidate is reported as exposed, and clickJump opens that first candidate's URL whatever
     * bookId it receives.
     */
    DialogDataTask<ArrayList<NewUserExitCfg.ListBeanX.ListBean>> exitReadDialogTask = new DialogDataTask<ArrayList<NewUserExitCfg.ListBeanX.ListBean>>() {
        @Override
        public void onLevelSuccess() {
            ArrayList<NewUserExitCfg.ListBeanX.ListBean> list = getData();
            if (list.isEmpty()) {
                return;
            }

            String date = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            int id = MultiData.INSTANCE.get(ExitCounterConf.class).getLastId();

            NewUserExitCfg.ListBeanX.ListBean listBean = list.get(0);
            BookTracker.INSTANCE.get("5005").onExpose("" + listBean.getBookId());
            dialogManager.setDialog(ExitReadDialog.class);
            Dialog dialog = ExitReadDialog.show(MainActivity.this, newUserExitCfg.getId(), list, new ExitReadDialog.Listener() {
                @Override
                public void clickAddBookToBookshelf() {

                }

                @Override
                public void clickExitCancel() {

                }

                @Override
                public void clickExitRead() {
                    EvveZaApplication.getInstance().exitApp();
                    MainActivity.this.finish();
                }

                @Override
                public void clickJump(int bookId, String biTrace) {
                    CommonUtil.openLinkDirect(MainActivity.this, listBean.getJumpUrl(), "", biTrace);
                    // A click is tracked only for plain book entries: activity id 0 and a non-zero
                    // book id.
                    if (listBean.getActId() == 0 && listBean.getBookId() != 0) {
                        BookTracker.INSTANCE.get("5005").onClick("" + listBean.getBookId());
                    }
                }

            });

            // The slot is cleared on dismiss only when ExitReadDialog.show returned a dialog.
            if (dialog != null) {
                dialog.setOnDismissListener(dialog1 -> clearExitReadDialog(dialog1));
            }

            recordExitBookShown(id, date);
        }

        @Override
        public int getLevel() {
            return 128;
        }

        private void clearExitReadDialog(DialogInterface dialog) {
            dialogManager.setDialog(null);
        }
    };

    /**
     * Low-priority sign-in popup with level 4, queued by checkSevenSignConf when the check did not
     * come from onResume. The tag lookup stops a second SignInDialog from being stacked while one
     * is already attached. onPause drops this task on the first pause.
     */
    DialogDataTask<SignData> signDialogTask = new DialogDataTask<SignData>() {
        @Override
        public void onLevelSuccess() {
            if (getSupportFragmentManager().findFragmentByTag(SignInDialog.class.getName()) == null) {
                dialogManager.setDialog(SignInDialog.class);
                SignInDialog.show(getSupportFragmentManager(), getData())
                        .setOnCancelListener(() -> clearSignDialog());
            }
        }

        @Override
        public int getLevel() {
            return 4;
        }

        private void clearSignDialog() {
            dialogManager.setDialog(null);
        }

    };

    /**
     * The same sign-in popup at level 128, used when checkSevenSignConf runs from onResume. Apart
     * from the level it matches signDialogTask, including the tag guard against a duplicate
     * dialog.
     */
    DialogDataTask<SignData> signDialogTaskHigh = new DialogDataTask<SignData>() {
        @Override
        public void onLevelSuccess() {
            if (getSupportFragmentManager().findFragmentByTag(SignInDialog.class.getName()) == null) {
                dialogManager.setDialog(SignInDialog.class);
                SignInDialog.show(getSupportFragmentManager(), getData())
                        .setOnCancelListener(() -> clearSignDialog());
            }
        }

        @Override
        public int getLevel() {
            return 128;
        }

        private void clearSignDialog() {
            dialogManager.setDialog(null);
        }

    };

    /**
     * The tab is switched through onTabSelected first. Then each tab reports its click, and a tap
     * on the tab that was already selected (compared against the old selectedTabId) triggers
     * reselect work. Example: tapping tab_1 while on tab_1 calls
     * bookStoreFragment.onTabReselected.
     */
    @Override
    public void onClick(View v) {
        onTabSelected(v);
        tabClickHandled = false;
        if (v.getId() == R.id.main_tab_0) {
            if (homeTab != null) {
                homeTab.reportClick();
            }
        } else if (v.getId() == R.id.main_tab_1) {
            if (bookStoreTab != null) {
                bookStoreTab.reportClick();
            }
            if (selectedTabId == v.getId()) {
                if (bookStoreFragment != null) {
                    bookStoreFragment.onTabReselected();
                }
            }
        } else if (v.getId() == R.id.main_tab_2) {
            if (welfareTab != null) {
                welfareTab.reportClick();
            }
            // Re-tapping tab_2 or tab_3 refreshes selectedFragment, but only if that fragment has
            // been added.
            if (selectedTabId == v.getId()) {
                if (selectedFragment != null && selectedFragment.isAdded()) {
                    selectedFragment.refresh();
                }
            } else if (selectedTabId == v.getId()) {
                if (rankFragment != null) {
                    rankFragment.scrollToTop();
                }
            }
        } else if (v.getId() == R.id.main_tab_3) {
            if (rankTab != null) {
                rankTab.reportClick();
            }
            if (selectedTabId == v.getId()) {
                if (selectedFragment != null && selectedFragment.isAdded()) {
                    selectedFragment.refresh();
                }
            } else if (selectedTabId == v.getId()) {
                if (rankFragment != null) {
                    rankFragment.scrollToTop();
                }
            }
        } else if (v.getId() == R.id.main_tab_4) {
            if (mineTab != null) {
                mineTab.reportClick();
            }
        }

        // Updated only after all comparisons, so the reselect checks above see the previous tab.
        selectedTabId = v.getId();

    }

    /**
     * Shows or hides the full-width mask over the bottom bar and returns the tip bubble height
     * that was included. If both tips are visible, the rank tip's height wins because it is
     * checked last. Example: bar 168px, tip 90px, gesture spacer 45px, 1dp as 3px gives a mask
     * 306px tall and a return of 90. If any of the views is missing, it returns 0 and does
     * nothing.
     */
    public int toggleTabMask(boolean isShow) {
        if (welfareTipView == null || rankTipView == null || tabMaskLayout == null || toolBarContainer == null) {
            return 0;
        }

        int h = 0;

        if (welfareTipView.getVisibility() == View.VISIBLE) {
            h = welfareTipView.getHeight();
        }
        if (rankTipView.getVisibility() == View.VISIBLE) {
            h = rankTipView.getHeight();
        }

        if (isShow) {
            ViewGroup.LayoutParams layoutParams = tabMaskLayout.getLayoutParams();

            // The same condition as the bottom-root enlargement in onCreate, so the mask includes
            // the extra spacer height only when that spacer exists.
            if (BookUtil.Screen.isGestureNavigation() && Build.VERSION.SDK_INT > 28) {
                layoutParams.height = toolBarContainer.getHeight() + h + bottomSpacerHeight + Util.Size.dp2px(1f);
            } else {
                layoutParams.height = toolBarContainer.getHeight() + h + Util.Size.dp2px(1f);
            }

            tabMaskLayout.setLayoutParams(layoutParams);
            tabMaskLayout.setVisibility(View.VISIBLE);
        } else {
            tabMaskLayout.setVisibility(View.GONE);
        }

        // height of the tab tip bubble
        return h;
    }

    /**
     * A click on the tab divider line opens the ad debug screen.
     */
    private static void setAdDebugClick(View v) {
        v.setOnClickListener(v1 -> AdDebugActivity.start(v1.getContext()));
    }

    /**
     * Calls the welfare fragment's onResume directly so it reloads; this is a plain method call,
     * not a lifecycle change.
     */
    public void refreshWelfare() {
        if (this.welfareFragment != null) {
            this.welfareFragment.onResume();
        }
    }

    /**
     * Fragments are swapped first, then the status bar is set to light mode. Each branch then
     * records the tab index, runs checkPopups and clears tab-specific badges. Every branch except
     * tab_1 tells the store fragment it is being left.
     */
    private synchronized void onTabSelected(View v) {
        switchTab(v.getId());
        Util.App.setStatusBarLightMode(this, true);
        if (v.getId() == R.id.main_tab_0) {
            if (bookStoreFragment != null) {
                bookStoreFragment.onLeave();
            }
            setCurrentTab(0);
            checkPopups();
        } else if (v.getId() == R.id.main_tab_1) {
            setCurrentTab(1);
            checkPopups();
        } else if (v.getId() == R.id.main_tab_2) {
            if (bookStoreFragment != null) {
                bookStoreFragment.onLeave();
            }
            setCurrentTab(2);
            checkPopups();
            // The static clicked flag is set on each selection of tab_2, including programmatic
            // ones from shortcuts, events and the launch default.
            EvveZaApplication.isBenefitButtonClicked = true;

            // Until the user has signed today, all queued dialogs are removed so none appears over
            // the welfare page.
            if (!SignConf.hasSigned(AppSettingsCache.getUserId())) {
                removeAllDialog();
            }
            welfareTab.setNoticeVisiblity(View.GONE);
            hideBenefitBubble(3, true);
        } else if (v.getId() == R.id.main_tab_3) {
            if (bookStoreFragment != null) {
                bookStoreFragment.onLeave();
            }
            setCurrentTab(3);
            checkPopups();
            hideBenefitBubble(4, true);
        } else if (v.getId() == R.id.main_tab_4) {
            if (bookStoreFragment != null) {
                bookStoreFragment.onLeave();
            }
            setCurrentTab(4);
            checkPopups();
            // Opening the mine tab stores the current message version as read and turns a new
            // badge value into read before updateMineRedDot recalculates the dot.
            AppSettingsCache.setMineReadVersion(AppConfigManager.getInstance().getMsgVersion());
            if (AppConstants.BADGE_NEW.equals(AppSettingsCache.getRedDotValue())) {
                AppSettingsCache.saveRedDotValue(AppConstants.BADGE_READ);
            }
            updateMineRedDot();
        }
    }

    /**
     * Shows the bottom bar and floating view, and schedules the pull-activity check 800ms later.
     * The three login and activation reports are each guarded by a static application flag, so
     * each one fires at most once per process. The activation report also needs
     * reportActivateEvent, which onCreate sets before this call and clears after it.
     */
    void onMainShown() {
        toolBarContainer.setVisibility(View.VISIBLE);
        setFloatingViewVisibility(View.VISIBLE);
        YYHandler.getInstance().runOnUiDelayed(() -> showPullActDialog(), 800L);
        if (reportActivateEvent && !EvveZaApplication.isReportActivateBiEvent) {
            LoginBiReporter.reportActivate(this, builtinSiteId, builtinBookId, builtinBookName);
            EvveZaApplication.isReportActivateBiEvent = true;
        }
        if (!EvveZaApplication.isReportLogin2BiEvent) {
            EvveZaApplication.isReportLogin2BiEvent = true;
            LoginBiReporter.reportLogin2(this, builtinSiteId, builtinBookId, builtinBookName);
        }
        if (!EvveZaApplication.isReportLoginBiEvent) {
            EvveZaApplication.isReportLoginBiEvent = true;
            LoginBiReporter.reportLogin(this, builtinSiteId, builtinBookId, builtinBookName, 200);
        }

        AlertWindow alertWindow = AlertWindow.instance;
        if (alertWindow != null) {
            alertWindow.showView();
        }
        BiEventReporter.reportPageEvent(this, "home", "show", 0, "");
        AppSettingsCache.onHomeShown();
    }

    /**
     * Asks the shelf API for recommendations sized to the cover dimensions, passing the other
     * arguments through unchanged. Failures and non-zero codes are ignored, so recommendBooks
     * stays as it was. On success the recommendation list replaces recommendBooks and
     * showRecommendDialog is tried at once.
     */
    private void loadRecommendBooks() {
        int width = CommonUtil.getCoverWidth();
        int height = CommonUtil.getCoverHeight();
        ShelfApi.instance().getRecommendBook(getActivity(), builtinBookId, 22, getActivity().getPackageName(), width, height, "5", 0, new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                BookShelfRecommend bookShelfRecommend = CommonUtil.parseJson(response.getData(), BookShelfRecommend.class);
                if (bookShelfRecommend != null && bookShelfRecommend.get_$5() != null) {
                    recommendBooks = bookShelfRecommend.get_$5();
                    showRecommendDialog();
                }
            }
        });
    }

    private void initDefaultPrefs() {
        if (TextUtils.isEmpty(AppSettingsCache.getRedDotValue())) {
            AppSettingsCache.saveRedDotValue(AppConstants.BADGE_NEW);
        }
        if (TextUtils.isEmpty(AppSettingsCache.getJsRedDot())) {
            AppSettingsCache.saveJsRedDot(AppConstants.BADGE_NEW);
        }
    }

    /**
     * Returns the stored per-id popup record with entries from other days removed, and writes the
     * pruned record back. Returns null when nothing is stored or parsing fails. recordDialogShown
     * does not change an entry's date on increment, so an entry created today is dropped the next
     * day whatever its count.
     */
    private DialogInfo loadDialogInfo() {
        String json = AppSettingsCache.getDialogRecord();
        DialogInfo dialogInfo = null;
        if (json != null && json.length() > 0) {
            dialogInfo = Util.Gson.fromJson(json, DialogInfo.class);
            // drop records that are not from today
            String day = BookUtil.Dates.today();
            if (dialogInfo != null && dialogInfo.getDialogList() != null) {
                Iterator<DialogInfo.DialogListBean> it = dialogInfo.getDialogList().iterator();
                while (it.hasNext()) {
                    DialogInfo.DialogListBean bean = it.next();
                    if (!day.equals(bean.getDate())) {
                        it.remove();
                    }
                }
                AppSettingsCache.saveDialogRecord(Util.Gson.toJson(dialogInfo));
            }
        }
        return dialogInfo;
    }

    /**
     * Returns the count of the first entry whose id matches, or 0 when the record is null, empty
     * or has no match. Example: an entry with id 7 and count 2 gives 2 for recommendId 7 and 0 for
     * 8.
     */
    private int getPopupCount(DialogInfo dialog, int recommendId) {
        int popupCount = 0;
        if (dialog != null && dialog.getDialogList() != null && dialog.getDialogList().size() > 0) {
            for (int i = 0; i < dialog.getDialogList().size(); i++) {
                if (dialog.getDialogList().get(i).getId() == recommendId) {
                    popupCount = dialog.getDialogList().get(i).getCount();
                    break;
                }
            }
        }

        return popupCount;
    }

    /**
     * Turns the recommendation into a BookInfo and adds it with its first chapter id. The parse,
     * the add, the toast and the shelf refresh share one try block, so a non-numeric chapter id or
     * any thrown exception skips the toast and the refresh and only prints the stack trace.
     */
    @Override
    public void onAddToShelf(BookShelfRecommend._$5Bean.ListBeanXXX recommendBook, int index, String trace) {
        BiEventReporter.reportBookEvent(this, "104", "reader", recommendBook.getBookId(), "" + index);
        BookInfo info = new BookInfo();
        info.setName(recommendBook.getBookName());
        info.setSiteBookID(recommendBook.getBookId());
        info.setImageUrl(recommendBook.getBookCover());
        info.setCopyrightName(recommendBook.getCopyrightName());
        info.setAuthor(recommendBook.getAuthor());
        info.setSource(recommendBook.getSource());
        info.setTips(recommendBook.getTips());
        try {
            int chapterId = Integer.parseInt(recommendBook.getFirstChapterId());
            BookShelfManager.getInstance().addBook(info, chapterId, true, true, true);
            ToastUtil.showRes(this, R.string.import_book_success, 0);
            bookShelfFragment.refreshShelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBookClick(BookShelfRecommend._$5Bean.ListBeanXXX recommendBook, int index, String trace) {
        CommonUtil.openLink(this, recommendBook.getJumpUrl(), "", trace);
        BiEventReporter.reportBookEvent(this, "104", "click", recommendBook.getBookId(), "" + index);
    }

    /**
     * Adds the book in the same way as onAddToShelf but without a toast, then posts the open to
     * the UI thread. Both steps sit in the try block, so a failed chapter-id parse opens nothing.
     */
    @Override
    public void onAddAndRead(BookShelfRecommend._$5Bean.ListBeanXXX recommendBook, int index, String trace) {
        BiEventReporter.reportBookEvent(this, "104", "reader", recommendBook.getBookId(), "" + index);
        BookInfo info = new BookInfo();
        info.setName(recommendBook.getBookName());
        info.setSiteBookID(recommendBook.getBookId());
        info.setImageUrl(recommendBook.getBookCover());
        info.setCopyrightName(recommendBook.getCopyrightName());
        info.setAuthor(recommendBook.getAuthor());
        info.setSource(recommendBook.getSource());
        info.setTips(recommendBook.getTips());
        try {
            int chapterId = Integer.parseInt(recommendBook.getFirstChapterId());
            BookShelfManager.getInstance().addBook(info, chapterId, true, true, true);
            bookShelfFragment.refreshShelf();
            YYHandler.getInstance().runOnUi(() -> openRecommendBook(recommendBook, info, trace));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJumpClick(BookShelfRecommend._$5Bean.ListBeanXXX recommendBook, int index, String trace) {
        CommonUtil.openLink(this, recommendBook.getJumpUrl(), "", trace);
        BiEventReporter.reportBookEvent(this, "104", "click", recommendBook.getBookId(), "" + index);
    }

    /**
     * isReadDirect chooses between starting the reader directly and the shelf fragment's openBook
     * path for the same id and trace.
     */
    private void openRecommendBook(BookShelfRecommend._$5Bean.ListBeanXXX recommendBook, BookInfo info, String trace) {
        if (recommendBook.isReadDirect) {
            bookShelfFragment.startReadActivity(info.getSiteBookID(), trace, false, true, false);
        } else {
            bookShelfFragment.openBook(info.getSiteBookID(), trace, false);
        }
    }

    /**
     * A source of 1 is stored with the first label and any other value with the second. A null
     * first-chapter id becomes "0" before parsing.
     */
    @Override
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean bean) {
        BookInfo info = new BookInfo();
        info.setName(bean.getBookName());
        info.setSiteBookID(bean.getBookId());
        info.setImageUrl(bean.getImageUrl());
        info.setCopyrightName(bean.getCopyrightName());
        info.setAuthor(bean.getAuthorName());
        info.setSource(bean.getSource() == 1 ? "人工" : "推荐");
        int chapterId = Integer.parseInt(bean.getFirstChapterId() != null ? bean.getFirstChapterId() : "0");
        BookShelfManager.getInstance().addBook(info, chapterId, true, true, true);
    }

    /**
     * A non-empty jumpUrl is opened as a link; otherwise the book is opened by id. In both cases
     * the click is reported to the tracker with the book id.
     */
    @Override
    public void clickJump(int bookId, String trace, String jumpUrl) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            CommonUtil.openLinkDirect(this, jumpUrl, "", trace);
        } else {
            CommonUtil.openBook(this, false, bookId, 0, trace);
        }
        BookTracker.INSTANCE.get("5005").onClick(String.valueOf(bookId));
    }

    /**
     * Only the clear-data confirm is handled here. The left button runs CacheCleaner on a
     * high-priority background task, and the toast reads the size text before resetCacheSize
     * clears it, so the toast shows the amount that was there. Because clearing is asynchronous,
     * the toast can appear before it finishes.
     */
    @Override
    public void confirmDialogResult(String userTag, boolean leftBtn) {
        if ("tag_clear_data".equals(userTag)) {
            if (leftBtn) {
                DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        CacheCleaner.clear(MainActivity.this);
                    }
                });
                if (mineFragment != null && mineFragment.isAdded()) {
                    ToastUtil.show(this, getString(R.string.already_clear_data_size, mineFragment.getCacheSizeText()), 1);
                    mineFragment.resetCacheSize();
                }
                StatisticsManager.getInstance().report("2-9-4", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().report("2-9-3", "click", new HashMap<>());
            }
        }
    }

    /**
     * Maps shortcut indices 6 and 7 to the tab_2 and tab_3 slots, falling back to 2 (the store
     * tab) when that slot's config is present but inactive, or when the tab view is hidden.
     * Example: 6 with tab3 status 0 becomes 2; 7 with no tab4 config and a visible rank tab stays
     * 7. Every other value is returned unchanged.
     */
    private int resolveTabIndex(int tab) {
        if (tab == 6) {
            AppBasicInfo.TabConfListBean tabConf = AppConfigManager.getInstance().getTab3Conf();
            if (tabConf == null || tabConf.status == 1) {
                if (welfareTab.getVisibility() == View.GONE) {
                    tab = 2;
                }
            } else {
                tab = 2;
            }
        } else if (tab == 7) {
            AppBasicInfo.TabConfListBean tabConf = AppConfigManager.getInstance().getTab4Conf();
            if (tabConf == null || tabConf.status == 1) {
                if (rankTab.getVisibility() == View.GONE) {
                    tab = 2;
                }
            } else {
                tab = 2;
            }
        }
        return tab;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityHashCode = hashCode();

        // A launch that carries push data is refused for user states 3 and 2. The activity shows a
        // fixed toast and finishes before any layout is inflated.
        if (getIntent().hasExtra("t")) {
            int userState = AppStateHolder.INSTANCE.getUserState();
            if (userState == 3) {
                ToastUtil.showText("当前处于青少年模式，无法使用该功能", 0);
                finish();
                return;
            } else if (userState == 2) {
                ToastUtil.showText("当前处于基本功能模式，无法使用该功能", 0);
                finish();
                return;
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            builtinBookName = bundle.getString("intent_builtin_book_name", "");
            builtinBookId = bundle.getString("intent_builtin_book_id", "");
            builtinChapterId = bundle.getString("intent_builtin_chapter_id", "");
            builtinSiteId = bundle.getString("intent_builtin_site_id", "");
            // Defaults to -1 when the extra is absent, which launchShortcutActivity treats as no
            // shortcut.
            shortcutType = bundle.getInt("shortcut_bundle_type", -1);
        }

        // Also called with a null bundle; the method returns at once and the deep-link fields stay
        // null.
        readDeepLinkExtras(bundle);

        setContentView(R.layout.activity_main);
        AppGlobals.mainCreateTime = System.currentTimeMillis();
        // Reports the launch timing from three global timestamps; the main-create time is taken
        // just after the content view is set.
        StatisticsManager.getInstance().reportLaunchTime(AppGlobals.appStartTime, AppGlobals.splashTime, AppGlobals.mainCreateTime);

        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears the fullscreen window flag that an earlier screen may have left, so the status
        // bar shows over the main layout.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);

        // Resets the stored launcher badge count and the badge itself to 0, as onNewIntent also
        // does.
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_app_launcher_red_point", 0);
        EvveZaApplication.setBadgeNum(0);
        ImmersionBar.with(this).transparentStatusBar()
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .navigationBarColor(R.color.colorWhite)
                .init();
        ShelfManager.init(this);
        toolBarContainer = findViewById(R.id.tool_bar);
        FrameLayout bottomRoot = findViewById(R.id.main_bottom_root);

        welfareTipView = findViewById(R.id.main_tab3_tip);
        rankTipView = findViewById(R.id.main_tab4_tip);

        // With gesture navigation above API 28, the bottom root gets a 15dp height and the same
        // value is kept in bottomSpacerHeight for toggleTabMask.
        if (BookUtil.Screen.isGestureNavigation() && Build.VERSION.SDK_INT > 28) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomRoot.getLayoutParams();
            bottomSpacerHeight = Util.Size.dp2px(15f);
            layoutParams.height = bottomSpacerHeight;
            bottomRoot.setLayoutParams(layoutParams);
        }

        fragmentContainerView = findViewById(R.id.fragment_container);
        tabMaskLayout = findViewById(R.id.main_tab_3_mask);
        setAdDebugClick(findViewById(R.id.main_tab_line));

        rankTab = findViewById(R.id.main_tab_3);
        rankTab.setOnClickListener(this);
        bookStoreTab = findViewById(R.id.main_tab_1);
        bookStoreTab.setReportInfo("30-1-2", 0, "20", new HashMap<>());
        bookStoreTab.setOnClickListener(this);
        welfareTab = findViewById(R.id.main_tab_2);
        welfareTab.setOnClickListener(this);

        // A tap on the mask only closes the rank filter; onBackPressed also hides the mask.
        tabMaskLayout.setOnClickListener(this::onMaskClick);

        // A tab3 config with status 1 shows tab_2 with an animation chosen from its jump URL, and
        // any other status hides it. With no config the layout's own visibility is kept.
        AppBasicInfo.TabConfListBean tab = AppConfigManager.getInstance().getTab3Conf();
        if (tab != null) {
            if (tab.status == 1) {
                welfareTab.setVisibility(View.VISIBLE);
                String ani = getTabLottiePath(tab);
                welfareTab.setTabConf(tab, ani);
            } else {
                welfareTab.setVisibility(View.GONE);
            }
        }

        AppBasicInfo.TabConfListBean tab1 = AppConfigManager.getInstance().getTab4Conf();
        if (tab1 != null) {
            if (tab1.status == 1) {
                rankTab.setVisibility(View.VISIBLE);
                String ani = getTabLottiePath(tab1);
                rankTab.setTabConf(tab1, ani);
            } else {
                rankTab.setVisibility(View.GONE);
            }
        }

        // Must run after both visibility blocks, because decideBenefitTab reads the tab views'
        // visibility to choose the welfare slot.
        decideBenefitTab(tab, tab1);

        // A benefit config asking to hide the tab hides whichever slot was chosen and sets
        // benefitTabIndex to -1. Later shortcut 7 and back handling then ignore the welfare slot.
        if (AppConfigManager.getInstance().getBenefitConf() != null
                && AppConfigManager.getInstance().getBenefitConf().isBenefitTabHide()) {
            if (benefitTabIndex == 3) {
                welfareTab.setVisibility(View.GONE);
            } else if (benefitTabIndex == 4) {
                rankTab.setVisibility(View.GONE);
            }

            benefitTabIndex = -1;
            AppInfoHolder.getInstance().setBenefitTabShown(false);
        }

        homeTab = findViewById(R.id.main_tab_0);
        homeTab.setReportInfo("30-1-1", 0, "20", new HashMap<>());
        homeTab.setOnClickListener(this);
        mineTab = findViewById(R.id.main_tab_4);
        mineTab.setReportInfo("30-1-5", 0, "20", new HashMap<>());
        mineTab.setOnClickListener(this);

        AppBasicInfo baseInfo = AppConfigManager.getInstance().getBasicInfo();
        // The mine dot starts on when the config flags a message update, or when a VIP-expiry key
        // exists and differs from the key already marked read.
        hasNewMessage = (baseInfo != null) && (baseInfo.isMsgUpdate == 1 || (!TextUtils.isEmpty(baseInfo.vipExpireMsgKey) && !MultiData.INSTANCE.get(VipMsgConf.class).getReadKey().equals(baseInfo.vipExpireMsgKey)));
        updateMineRedDot();

        // On a later start with a complete built-in book, the saved gender is reset to unknown.
        // markNotFirstStart runs again just below in every case, so the first-start flag is
        // cleared after this block either way.
        if (!AppSettingsCache.isFirstStart()) {
            if (!TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId)
                    && !TextUtils.isEmpty(builtinChapterId)) {
                AppSettingsCache.saveSexType(Gender.UNKNOWN.getName());
            }
        } else {
            AppSettingsCache.markNotFirstStart();
        }

        // True only on the first launch after install. The device is marked activated at once, so
        // later launches skip it. It has to be set before onMainShown, which sends the activation
        // report, and it is cleared after the tab switch below.
        reportActivateEvent = !AppSettingsCache.isDeviceActivated();
        AppSettingsCache.markNotFirstStart();

        if (reportActivateEvent) {
            AppSettingsCache.saveActivateData(false, 0);
            AppSettingsCache.markDeviceActivated();
        }

        // The home tab is selected first, so the shelf fragment exists before onConsentResult
        // calls into it, even when a different tab is chosen below.
        selectHomeTab();
        onMainShown();
        // The login count goes from empty to "1" on the first launch and to "n" on the second.
        // showRecommendDialog skips while it is "1", which keeps recommendation popups out of the
        // first launch.
        String isFirst = AppSettingsCache.getLoginCount();
        if (TextUtils.isEmpty(isFirst)) {
            AppSettingsCache.saveLoginCount("1");
        } else if ("1".equals(isFirst)) {
            AppSettingsCache.saveLoginCount("n");
        }

        View v = new View(this);

        // The config's default tab is overridden by a local-book launch or shortcut 8 (home, index
        // 1), or by shortcut 7 (the benefit slot, index 3) when one exists, and is then checked by
        // resolveTabIndex.
        int tabIndex = AppConfigManager.getInstance().getDefaultTab();

        if (getIntent() != null && getIntent().getBooleanExtra("key_main_jump_read_local_book", false)) {
            tabIndex = 1;
        } else if (shortcutType == 8) {
            tabIndex = 1;
        } else if (shortcutType == 7) {
            if (benefitTabIndex != -1) {
                tabIndex = 3;
            }
        }

        tabIndex = resolveTabIndex(tabIndex);

        // Maps the index to a tab: 1 home, 2 store, 3 the benefit slot, 5 mine, 6 tab_2, 7 tab_3.
        // Any other value, or 3 with benefitTabIndex -1, selects nothing here, so the home tab
        // chosen above stays.
        switch (tabIndex) {
            case 1:
                selectedTabId = R.id.main_tab_0;
                v.setId(R.id.main_tab_0);
                onTabSelected(v);
                break;
            case 2:
                selectedTabId = R.id.main_tab_1;
                v.setId(R.id.main_tab_1);
                onTabSelected(v);
                break;
            case 3:
                if (benefitTabIndex == 3) {
                    selectedTabId = R.id.main_tab_2;

                    v.setId(R.id.main_tab_2);
                    onTabSelected(v);
                } else if (benefitTabIndex == 4) {
                    selectedTabId = R.id.main_tab_3;

                    v.setId(R.id.main_tab_3);
                    onTabSelected(v);
                }
                break;
            case 5:
                selectedTabId = R.id.main_tab_4;
                v.setId(R.id.main_tab_4);
                onTabSelected(v);
                break;
            case 6:
                selectedTabId = R.id.main_tab_2;

                v.setId(R.id.main_tab_2);
                onTabSelected(v);

                // onTabSelected has just created the welfare fragment if it was missing, so the
                // shortcut hook runs on a live instance.
                if (welfareFragment != null) {
                    welfareFragment.onOpenFromShortcut();
                }
                break;
            case 7:
                RankFragment.openFromShortcut = true;
                selectedTabId = R.id.main_tab_3;

                v.setId(R.id.main_tab_3);
                onTabSelected(v);
                break;
        }

        reportActivateEvent = false;

        // Records whether the selected tab is the slot currently showing the welfare page, the
        // same test onBackPressed uses to let the welfare fragment handle back.
        boolean fullScreen = ((selectedTabId == R.id.main_tab_2 && benefitTabIndex == 3 && AppInfoHolder.getInstance().isBenefitTabShown()) ||
                (selectedTabId == R.id.main_tab_3 && benefitTabIndex == 4 && AppInfoHolder.getInstance().isBenefitTabShown()));

        AppInfoHolder.getInstance().setBenefitTabSelected(fullScreen);

        DownloadService.start(this);

        // The guard keeps a second register call from running on an instance that is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerNetObserver();

        // The notch height is read 50ms after posting, once the window is attached. The notice
        // refresh runs 100ms after posting, and its exceptions are only printed.
        homeTab.postDelayed(this::updateNotchHeight, 50L);
        welfareTab.postDelayed(() -> {
            try {
                AppInfoHolder.getInstance().refreshNotice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100L);
        if (!reportActivateEvent) {
            handleShortcutIntent();
        }
        // These steps run in order: push data from the intent, a shortcut target activity, a
        // local-book reader launch, then the teen-mode counter reset.
        launchShortcutActivity();
        handleLocalBookIntent();
        resetDailyCounters();

        // The exit-book config is requested 500ms after launch. Until its response arrives,
        // newUserExitCfg is null and a back press on home falls through to the plain quit dialog.
        welfareTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestExitBooks();
            }
        }, 500L);

        showBenefitBubble();

        // Both broadcasts are limited to this app's package, so only the app's own receivers get
        // them.
        sendUpdateBroadcasts();

        // Reports the behavior config, with user id, IP and screen-record setting, only when that
        // config exists. The positions value is included only if non-empty.
        AppBasicInfo info = AppConfigManager.getInstance().getBasicInfo();
        if (info != null && info.behaviorConf != null) {
            HashMap<String, Object> ext = new HashMap<>();
            ext.put("userid", AppSettingsCache.getUserId());
            ext.put("ip", YYNet.getIp());
            ext.put("recordScreen", String.valueOf(info.behaviorConf.recordScreen));
            if (!TextUtils.isEmpty(info.behaviorConf.positions)) {
                ext.put("positions", String.valueOf(info.behaviorConf.positions));
            }
            StatisticsManager.getInstance().report("69-1-1", "show", ext);
        }

        loadRecommendBooks();

        UserApi.instance().getUserAccountInfo(EvveZaApplication.getContext(), null, 0);

        // Book opening and deep-link handling wait for the consent callback, so on a fresh create
        // a deep link is acted on only after the consent flow returns. In onNewIntent it is
        // handled at once.
        ConsentManager.getInstance(this).gatherConsent(this, formError -> onConsentResult(formError));
        // The user report runs on the IO dispatcher, off the main thread.
        com.lrz.coroutine.context.CoroutineExecutor.execute(Dispatcher.IO, () -> BiEventReporter.reportUser(Util.getApp(), AppSettingsCache.getUserId()));
    }

    /**
     * Stores whether ads may be requested, then lets the shelf open its default book and handles
     * any deep link, logs the consent result, and only then starts and preloads ads.
     * bookShelfFragment is dereferenced directly, which relies on onCreate having selected the
     * home tab first.
     */
    private void onConsentResult(FormError formError) {
        boolean canRequestAds = ConsentManager.getInstance(this).canRequestAds();

        ConsentConf model = MultiData.INSTANCE.get(ConsentConf.class);
        model.setCanRequestAds(canRequestAds);

        bookShelfFragment.requestDefaultOpenBook();
        handleDeepLink();

        if (formError != null) {
            YYLog.logE("GoogleMobileAdsConsentManager", "error : " + formError.getErrorCode() + ":" + formError.getMessage() + " canRequestAds = " + canRequestAds);

        } else {
            YYLog.logE("GoogleMobileAdsConsentManager", "check no error !!! canRequestAds = " + canRequestAds);
        }

        ConsentManager.getInstance(this).initAds();

        ConsentManager.getInstance(this).preloadAds();
    }

    /**
     * Chooses the tab animation asset by which app-scheme path the jump URL contains (welfare,
     * classify or rank) and returns empty for anything else. tab.jumpUrl must be non-null, since
     * contains is called on it.
     */
    private String getTabLottiePath(AppBasicInfo.TabConfListBean tab) {
        String lottiePath = "";
        String jumpUrl = tab.jumpUrl;
        if (jumpUrl.contains("evveza://tab/bookWelfare")) {
            lottiePath = "lottie/tab_book_welfare.json";
        } else if (jumpUrl.contains("evveza://tabV3/classify")) {
            lottiePath = "lottie/tab_book_classify.json";
        } else if (jumpUrl.contains("evveza://tabV4/rank/index/v4")) {
            lottiePath = "lottie/tab_book_rank.json";
        }
        return lottiePath;
    }

    /**
     * The five select helpers build a throwaway view with a tab id and run onTabSelected, so no
     * click report or reselect handling happens. selectedTabId is updated after the switch.
     */
    private void selectHomeTabView() {
        View v = new View(this);
        v.setId(R.id.main_tab_0);
        onTabSelected(v);
        selectedTabId = v.getId();
    }

    private void selectRankTabAgain() {
        View v = new View(this);
        v.setId(R.id.main_tab_3);
        onTabSelected(v);
        selectedTabId = v.getId();
    }

    private void selectWelfareTab() {
        View v = new View(this);
        v.setId(R.id.main_tab_2);
        onTabSelected(v);
        selectedTabId = v.getId();
    }

    private void selectMineTab() {
        View v = new View(this);
        v.setId(R.id.main_tab_4);
        onTabSelected(v);
        selectedTabId = v.getId();
    }

    private void selectRankTabRetry() {
        View v = new View(this);
        v.setId(R.id.main_tab_3);
        onTabSelected(v);
        selectedTabId = v.getId();
    }

    /**
     * Every fragment created so far is hidden in the same transaction, so after switchTab adds or
     * shows its target, that target is the only visible one. Null fields are skipped because
     * fragments are created only on first use.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (bookShelfFragment != null) {
            transaction.hide(bookShelfFragment);
        }
        if (bookStoreFragment != null) {
            transaction.hide(bookStoreFragment);
        }
        if (welfareFragment != null) {
            transaction.hide(welfareFragment);
        }
        if (rankFragment != null) {
            transaction.hide(rankFragment);
        }
        if (classifyFragment != null) {
            transaction.hide(classifyFragment);
        }
        if (selectedFragment != null) {
            transaction.hide(selectedFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }

        if (channelFragment != null) {
            transaction.hide(channelFragment);
        }

        if (secondChannelFragment != null) {
            transaction.hide(secondChannelFragment);
        }

        if (webFragment != null) {
            transaction.hide(webFragment);
        }
        if (secondWebFragment != null) {
            transaction.hide(secondWebFragment);
        }
    }

    /**
     * Builds one transaction that hides everything and adds or shows the target, and commits it
     * with state loss allowed. Then it checks the behavior config to see whether that tab's name
     * is forbidden and passes the result to setScreenSecure. Example: tab_3 with no tab4 jump URL
     * falls back to the rank URL and is checked under the name tab4.
     */
    @SuppressLint("NonConstantResourceId")
    private void switchTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        hideAllFragments(transaction);

        String cheTabName = null;

        switch (index) {
            case R.id.main_tab_0:
                cheTabName = "tab1";
                showBookShelfFragment(transaction, R.id.fragment_container);
                StatisticsManager.getInstance().report("30-2-1", "show", new HashMap<>());
                break;
            case R.id.main_tab_1:
                cheTabName = "tab2";
                showBookStoreFragment(transaction, R.id.fragment_container);
                StatisticsManager.getInstance().report("30-2-2", "show", new HashMap<>());
                break;
            case R.id.main_tab_2:
                cheTabName = "tab3";
                AppBasicInfo.TabConfListBean tab = AppConfigManager.getInstance().getTab3Conf();
                String jumpUrl = "evveza://tab/bookWelfare";
                int id = 0;
                if (tab != null && !TextUtils.isEmpty(tab.jumpUrl)) {
                    jumpUrl = tab.jumpUrl;
                    id = tab.jumpUrlId;
                }

                showTabByJumpUrl(jumpUrl, transaction, R.id.fragment_container, id);
                break;
            case R.id.main_tab_3:
                cheTabName = "tab4";
                AppBasicInfo.TabConfListBean tab1 = AppConfigManager.getInstance().getTab4Conf();
                String jumpUrl1 = "evveza://tabV4/rank/index/v4";
                int id1 = 0;
                if (tab1 != null && !TextUtils.isEmpty(tab1.jumpUrl)) {
                    jumpUrl1 = tab1.jumpUrl;
                    id1 = tab1.jumpUrlId;
                }
                showTabByJumpUrl(jumpUrl1, transaction, R.id.fragment_container, id1);
                break;
            case R.id.main_tab_4:
                cheTabName = "tab5";
                showMineFragment(transaction, R.id.fragment_container);
                // Opening the mine tab clears the new-message flag, and onTabSelected then
                // refreshes the dot from it.
                hasNewMessage = false;
                StatisticsManager.getInstance().report("30-2-5", "show", new HashMap<>());
                break;
        }
        transaction.commitAllowingStateLoss();

        boolean forbid = false;

        AppBasicInfo basicInfo = AppConfigManager.getInstance().getBasicInfo();

        if (basicInfo != null) {
            AppBasicInfo.BehaviorConf behaviorConf = basicInfo.behaviorConf;
            // If no branch matched, cheTabName stays null and forbid stays false.
            if (behaviorConf != null && behaviorConf.isForbid(cheTabName) && cheTabName != null) {
                forbid = true;
            }
        }

        setScreenSecure(forbid);
    }

    /**
     * App-scheme URLs pick a native fragment: welfare, classify, rank or channel. An app-scheme
     * URL matching none of these adds nothing, so the container stays empty. Other URLs open in
     * the single webFragment, and because both configurable slots share it, the first URL it was
     * created with is the one shown.
     */
    private void showTabByJumpUrl(String jumpProtocol, FragmentTransaction transaction, int i, int jumpUrlId) {
        if (jumpProtocol.startsWith("evveza://")) {
            if (jumpProtocol.contains("evveza://tab/bookWelfare")) {
                showWelfareFragment(transaction, i);
                StatisticsManager.getInstance().report("30-2-3", "show", new HashMap<>());
            } else if (jumpProtocol.contains("evveza://tabV3/classify")) {
                showClassifyFragment(transaction, i, "", "");
            } else if (jumpProtocol.contains("evveza://tabV4/rank/index/v4")) {
                showRankFragment(transaction, i, classifyId, rankId, 0, 0);
            } else if (jumpProtocol.contains("evveza://tabV2/bookStore/single/chan")) {
                // the channel id follows the scheme prefix and one separator character
                String chanId = jumpProtocol.substring(37);
                // The channel fragment is added only for a channel id that passes
                // CommonUtil.isValidChannelId; otherwise nothing is added.
                if (CommonUtil.isValidChannelId(chanId)) {
                    showChannelFragment(transaction, i, chanId);
                    StatisticsManager.getInstance().report("30-2-6", "show", StatisticsManager.getInstance().buildJumpExtra(jumpUrlId, "", ""));
                }
            }
        } else {
            // A relative path is prefixed with the fixed H5 host and given a full-screen flag.
            // Example: /benefit becomes host/benefit?YYFullScreen=1, and /page?a=1 becomes
            // host/page?a=1&YYFullScreen=1.
            if (!jumpProtocol.startsWith("http://") && !jumpProtocol.startsWith("https://")) {
                String url = "https://hw-h5.novel.example" + jumpProtocol;
                if (!url.contains("YYFullScreen=1")) {
                    if (url.contains("?") && !url.endsWith("?")) {
                        url = url + "&YYFullScreen=1";
                    } else {
                        url = url + "?YYFullScreen=1";
                    }
                }
                showWebFragment(transaction, i, url);
            } else {
                showWebFragment(transaction, i, jumpProtocol);
            }
            StatisticsManager.getInstance().report("30-2-7", "show", StatisticsManager.getInstance().buildJumpExtra(jumpUrlId, "", ""));
        }
    }

    private void loginWithToken(String token) {
        userLoginEvent(token);
    }

    /**
     * After any login change, the sign-popup interval is reset to 0 and its show cap to -1, which
     * needSowSign treats as unlimited. User config and user state are then reloaded.
     */
    private void onLoginDone() {
        MultiData.INSTANCE.get(PopupConf.class).setIntervalDays(0);
        MultiData.INSTANCE.get(PopupConf.class).setMaxShowCount(-1);
        new UserConfigLoader(null).load();
        new UserStateRefresher(this).refresh(null);
    }

    /**
     * Called from onResume. It removes the treasure box and shows a toast: the chest task's coin
     * count on success, the stored failure message, or a fixed fallback. It then saves the chest
     * task through AppSettingsCache.
     */
    private void showChestResult() {
        if (!chestReady || !chestOpened) {
            return;
        }

        chestReady = false;
        chestOpened = false;

        chestReady = true;
        if (treasureBoxContainer != null) {
            treasureBoxContainer.removeAllViews();
            treasureBoxContainer.setVisibility(View.GONE);
        }
        treasureBoxView = null;
        String tips;
        AppBasicInfo.ChestTaskBean chestTask = AppConfigManager.getInstance().getChestTask();
        if (chestRewardSuccess) {
            tips = "成功打开宝箱，获得" + chestTask.coins + "金币";
            StatisticsManager.getInstance().report("33-12-8", "show", new HashMap<>());
        } else {
            if (!TextUtils.isEmpty(chestFailMessage)) {
                tips = chestFailMessage;
            } else {
                tips = "奖励领取失败";
            }
        }

        chestRewardSuccess = false;
        ToastUtil.show(MainActivity.this, tips, 1);

        AppSettingsCache.saveTreasureBox(chestTask);
    }

    private boolean hasBuiltinBook() {
        return !TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId);
    }

    /**
     * True only for a push intent that has an s extra and whose t extra is read, which is the case
     * that opens a book at launch.
     */
    private boolean hasReadIntent() {
        if (!getIntent().hasExtra("s")) {
            return false;
        }
        return "read".equals(getIntent().getStringExtra("t"));
    }

    /**
     * Returns true only when the pull-activity task was queued. It is skipped when already shown,
     * when the activity is not running after the first session, when a book is opening at launch,
     * when the stored day key equals today's yyyyMMdd, or when the stored config is missing,
     * unparsable or has prize type 0.
     */
    private boolean showPullActDialog() {
        if (AppStateHolder.INSTANCE.isPullActShown()) {
            return false;
        }
        if (!firstResume && !isRunning) {
            return false;
        }
        if (firstResume && (AppGlobals.openBookOnLaunch || hasBuiltinBook() || hasReadIntent())) {
            return false;
        }
        String lastDate = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_last_date_show_pull_act", "");
        String date = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
        if (date.equals(lastDate)) {
            return false;
        }
        String json = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_pull_act_config", "");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        PullActBean bean = null;
        try {
            bean = Util.Gson.fromJson(json, PullActBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bean == null || bean.getPrizeType() == 0) {
            return false;
        }
        pullActDialogTask.setData(bean);
        postDialog(pullActDialogTask);
        return true;
    }

    /**
     * While ActivityTimer reports blocking, no popup is checked at all. Otherwise pull-activity,
     * sign and recommendation are tried in that order.
     */
    private void checkPopups() {
        if (ActivityTimer.getInstance().isBlocking()) {
            return;
        }
        showPullActDialog();
        checkSevenSignConf(false);
        showRecommendDialog();
    }

    /**
     * Returns true when a sign config request was sent, not when a dialog was shown. The gates
     * are: sign config received, network up, user state 1, not a resume during the launch session,
     * welfare page hidden, not signed, no book opening at launch, and not already signed today by
     * the stored record.
     */
    private boolean checkSevenSignConf(boolean fromResume) {
        if (!signConfReceived) {
            return false;
        }

        if (!Util.Network.isConnected()) {
            return false;
        }
        if (AppStateHolder.INSTANCE.getUserState() != 1) {
            return false;
        }

        if (firstResume && fromResume) {
            return false;
        }

        if (welfareFragment != null && !welfareFragment.isHidden()) {
            return false;
        }

        if (SignConf.hasSigned(AppSettingsCache.getUserId())) {
            return false;
        }

        if (firstResume) {
            if (AppGlobals.openBookOnLaunch || hasBuiltinBook() || hasReadIntent()) {
                return false;
            }
        }
        String lastSignDay = SignConf.getRecord(AppSettingsCache.getUserId()).lastDate;
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        if (today.equals(lastSignDay)) {
            return false;
        }

        PopupConf signConf = MultiData.INSTANCE.get(PopupConf.class);
        int cycle = signConf.getIntervalDays();
        // With an interval of N days, the stored last sign day must be at least N+1 whole days
        // before today's start. Example: N=2 needs 3 days, so a last sign three days ago passes
        // and two days ago returns false.
        if (cycle > 0) {
            long time = Util.Time.getDayStartTimeMillis(System.currentTimeMillis()) - Util.Time.string2Millis(lastSignDay, "yyyy-MM-dd");
            if (time < (cycle + 1) * 86400000L) {
                return false;
            }
        }

        new MainApi().getSevenSignConf(new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    SignData signData = CommonUtil.parseJson(response.getData(), SignData.class);
                    YYHandler.getInstance().runOnUi(() -> handleSignConf(signData, fromResume));
                }
            }

            private void handleSignConf(SignData signData, boolean fromResume) {
                if (signData == null) {
                    return;
                }
                String userId = AppSettingsCache.getUserId();
                PopupConf.SignRecord bean = SignConf.getRecord(userId);
                // If the server says today is already signed, the level is stored, along with
                // today's date when the TV task was also done, and no dialog is queued.
                if (signData.getIsTodaySign() == 1) {
                    bean.levelId = signData.getLevelId();
                    if (signData.getIsTodayWatchTV() == 1) {
                        bean.watchTvDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
                    }
                    SignConf.saveRecord(userId);
                } else {
                    if (!needShowSign(signData)) {
                        return;
                    }
                    if (fromResume) {
                        signDialogTaskHigh.setData(signData);
                        postDialog(signDialogTaskHigh);
                    } else {
                        signDialogTask.setData(signData);
                        postDialog(signDialogTask);
                    }
                }
            }
        });
        return true;
    }

    /**
     * levelId is a 1-based index into the prizes. A null prize or sign way 2 shows the dialog
     * whatever the cap. Otherwise a cap of 0 blocks it, -1 allows it, and any other value must
     * exceed SignConf.getShowCount(). Example: levelId 3 with two prizes returns false.
     */
    private boolean needShowSign(SignData signData) {
        if ((signData == null) || (signData.getLevelId() < 1) || (signData.getPrizes() == null) || (signData.getPrizes().size() < signData.getLevelId())) {
            return false;
        }
        SignData.Prize prize = signData.getPrizes().get(signData.getLevelId() - 1);
        if (prize == null || prize.getSignWay() == 2) {
            return true;
        }

        PopupConf signConf = MultiData.INSTANCE.get(PopupConf.class);
        int value = signConf.getMaxShowCount();

        if (value == 0) {
            return false;
        }
        if (value == -1 || value > SignConf.getShowCount()) {
            return true;
        }
        return false;
    }

    /**
     * The dot ends visible when the stored read message version differs from the config's version,
     * or when hasNewMessage is set, and hidden otherwise.
     */
    private void updateMineRedDot() {
        mineTab.setRedDotVisibility(View.GONE);

        if (AppConstants.BADGE_NEW.equals(AppSettingsCache.getRedDotValue())) {
            mineTab.setRedDotVisibility(View.VISIBLE);
        }

        if (!AppConfigManager.getInstance().getMsgVersion().equals(AppSettingsCache.getMineReadVersion()) ||
                hasNewMessage) {
            mineTab.setRedDotVisibility(View.VISIBLE);
        } else {
            mineTab.setRedDotVisibility(View.GONE);
        }
    }

    /**
     * The back key is routed to onBackPressed and consumed, so the same chain runs for hardware
     * and gesture back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // When the mask is up, back only hides it and closes the rank filter, then stops.
        if (tabMaskLayout != null && tabMaskLayout.getVisibility() == View.VISIBLE) {
            toggleTabMask(false);

            if (rankFragment != null) {
                rankFragment.closeFilter();
            }

            return;
        }

        // While the welfare page sits in the selected benefit slot, it can take the back press
        // itself, for example to go back inside its own page.
        if (welfareFragment != null &&
                (
                 (selectedTabId == R.id.main_tab_2 && benefitTabIndex == 3 && AppInfoHolder.getInstance().isBenefitTabShown())
                || (selectedTabId == R.id.main_tab_3 && benefitTabIndex == 4 && AppInfoHolder.getInstance().isBenefitTabShown())
                ))
        {
            if (welfareFragment.handleBack()) {
                return;
            }
        }

        if (EvveZaApplication.isEditMenuShow) {
            if (bookShelfFragment != null) {
                bookShelfFragment.exitEditMode();
            }
        } else if (treasureBoxContainer != null && treasureBoxContainer.getVisibility() == View.VISIBLE && treasureBoxContainer.getChildCount() > 0) {
            treasureBoxContainer.removeAllViews();
            treasureBoxContainer.setVisibility(View.GONE);
        } else {
            // From any other tab, back returns to home. On home, the exit-book popup is tried
            // first and the plain quit confirm is shown only if it declines.
            if (selectedTabId != R.id.main_tab_0) {
                selectHomeTab();
            } else {
                if (!showExitBookDialog()) {
                    showQuitDialog();
                }
            }
        }
    }

    /**
     * Returns false, letting the caller show the quit confirm, when there is no config, when
     * today's count has reached the daily cap (-1 means no cap), or when the same config id has
     * reached its total cap. Otherwise it picks the time slot holding the current second of the
     * day. Example: startMin 480 and endMin 720 cover seconds 28800 through 43200.
     */
    private boolean showExitBookDialog() {
        if (newUserExitCfg == null || newUserExitCfg.getList() == null || newUserExitCfg.getList().isEmpty()) {
            return false;
        }
        String userId = AppSettingsCache.getUserId();
        ExitCounterConf exitConf = MultiData.INSTANCE.get(ExitCounterConf.class);
        String lateShowDate = exitConf.getLastDate();
        int lastShowDateExitBookTimes = exitConf.getDayCount();
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        int totalShowTimes = exitConf.getTotalCount();
        int exitBookId = exitConf.getLastId();
        if (newUserExitCfg.getSingleDayCounts() != -1 && lateShowDate.equals(today) && lastShowDateExitBookTimes >= newUserExitCfg.getSingleDayCounts()) {
            return false;
        }
        if (exitBookId == newUserExitCfg.getId() && totalShowTimes >= newUserExitCfg.getTotalCounts() && newUserExitCfg.getTotalCounts() != -1) {
            return false;
        }

        int currentTime = TimeOfDay.getSeconds(userId);
        NewUserExitCfg.ListBeanX listBeanX = null;
        for (int i = 0; i < newUserExitCfg.getList().size(); i++) {
            NewUserExitCfg.ListBeanX child = newUserExitCfg.getList().get(i);
            if (child != null) {
                if (currentTime >= (child.getStartMin() * 60L) && currentTime <= (child.getEndMin() * 60L)) {
                    listBeanX = child;
                    break;
                }
            }
        }

        ArrayList<NewUserExitCfg.ListBeanX.ListBean> list = pickExitBooks(listBeanX, newUserExitCfg.getManExposeCnt());
        if (list.isEmpty()) {
            return false;
        }

        NewUserExitCfg.ListBeanX.ListBean listBean = list.get(0);
        // Type 2 queues the exit-read popup. Type 1 queues the exit-book popup only while running.
        // Any other type returns false.
        if (listBean.getType() == 2) {
            exitReadDialogTask.setData(list);
            postDialog(exitReadDialogTask);
            return true;
        } else if (listBean.getType() == 1 && isRunning) {
            quitBookDialogTask.setData(list);
            postDialog(quitBookDialogTask);
            return true;
        }
        return false;
    }

    // Rotates through the candidate books, skipping ones already on the shelf or shown too often.
    private ArrayList<NewUserExitCfg.ListBeanX.ListBean> pickExitBooks(NewUserExitCfg.ListBeanX listBeanX, int manExposeCnt) {
        // The rotation index lives on the config slot, so each back press continues from where the
        // last pick stopped. Example: with five books and lastIndex 4, a type-1 style-2 pick takes
        // items 4, 0 and 1 and leaves lastIndex at 2.
        ArrayList<NewUserExitCfg.ListBeanX.ListBean> result = new ArrayList<>();
        if (listBeanX == null || listBeanX.getList() == null || listBeanX.getList().isEmpty() || listBeanX.lastIndex < 0) {
            return result;
        }
        while (!listBeanX.getList().isEmpty()) {
            listBeanX.lastIndex = listBeanX.lastIndex % listBeanX.getList().size();
            NewUserExitCfg.ListBeanX.ListBean listBean = listBeanX.getList().get(listBeanX.lastIndex);
            if (listBean == null) {
                return result;
            }
            listBeanX.lastIndex = (listBeanX.lastIndex + 1) % listBeanX.getList().size();
            result.add(listBean);
            if (listBean.getType() == 1 && listBean.getStyle() == 2) {
                result.add(listBeanX.getList().get(listBeanX.lastIndex));
                listBeanX.lastIndex = (listBeanX.lastIndex + 1) % listBeanX.getList().size();
                result.add(listBeanX.getList().get(listBeanX.lastIndex));
                listBeanX.lastIndex = (listBeanX.lastIndex + 1) % listBeanX.getList().size();
            }
            boolean isAddedToBookShelf = false;
            for (NewUserExitCfg.ListBeanX.ListBean bean : result) {
                // If any picked book is already on the shelf, the whole group is removed from the
                // slot's list and the loop tries the next one.
                if (bean.getBookId() > 0 && BookShelfManager.getInstance().contains(bean.getBookId())) {
                    isAddedToBookShelf = true;
                    break;
                }
            }
            if (!isAddedToBookShelf) {
                ExposeConf exposeConf = MultiData.INSTANCE.get(ExposeConf.class);
                String key = String.valueOf(listBean.getBookId());
                // Exposure is counted under the first picked book's id only. Example: with a limit
                // of 3 the counts go 1, 2 and 3 on three shows, and the fourth pick finds 3 at the
                // limit and removes the group.
                String value = exposeConf.getExposeMap().get(key);
                int exposeCount = 0;
                if (!TextUtils.isEmpty(value)) {
                    try {
                        exposeCount = Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (exposeCount < 1) {
                    exposeConf.getExposeMap().put(key, "1");
                    return result;
                }

                if (exposeCount >= manExposeCnt) {
                    listBeanX.getList().removeAll(result);
                    // lastIndex is moved back by the number of removed items and clamped at 0, and
                    // the modulo at the top of the loop wraps it back into range.
                    listBeanX.lastIndex -= result.size();
                    if (listBeanX.lastIndex < 0) {
                        listBeanX.lastIndex = 0;
                    }
                    result.clear();
                } else {
                    exposeConf.getExposeMap().put(key, String.valueOf(exposeCount + 1));
                    return result;
                }
            } else {
                listBeanX.getList().removeAll(result);
                result.clear();
            }

        }
        return result;
    }

    /**
     * Plain quit confirm. Confirming first stops the speech service, ignoring errors, then exits
     * the app and finishes; cancel only reports.
     */
    private void showQuitDialog() {

        String title = getResources().getString(R.string.quit_app_tips);

        Map<String, String> extra = new HashMap<>();
        extra.put("type", "1");

        Map<String, String> extraMap = StatisticsManager.getInstance().buildExtra(0, "", extra);

        DialogManager.getInstance().showConfirm(getSupportFragmentManager(), title, "", getResources().getString(R.string.ok), 0, new DialogCallbacks.ConfirmListener() {
            @Override
            public void onViewCreate() {
                StatisticsManager.getInstance().report("30-3-1", "show", extraMap);
            }

            @Override
            public void onConfirm() {

                StatisticsManager.getInstance().report("30-3-2", "click", extraMap);

                try {
                    AppSettingsCache.setSpeechRunning(false);
                    Intent speech = new Intent(MainActivity.this, SpeechService.class);
                    stopService(speech);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EvveZaApplication.getInstance().exitApp();
                MainActivity.this.finish();
            }

            @Override
            public void onCancel() {

                StatisticsManager.getInstance().report("30-3-3", "click", extraMap);

            }
        });
    }

    @Override
    public void clickExitRead() {

    }

    /**
     * Delivered on a background thread. Each branch posts its tab work to the UI thread. For type
     * 6 the classify and rank ids are stored before posting, so a rank fragment created later uses
     * them.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBookStoreMessageEvent(BookStoreEvent event) {
        if (event.getType() == 0) {
            YYHandler.getInstance().runOnUi(this::selectHomeTabView);
        } else if (event.getType() == 1) {
            YYHandler.getInstance().runOnUi(() -> onStoreTabMessage(event));
        } else if (event.getType() == 3) {
            YYHandler.getInstance().runOnUi(() -> onSelectedTabMessage(event));
        } else if (event.getType() == 2) {
            YYHandler.getInstance().runOnUi(this::selectWelfareTab);
        } else if (event.getType() == 7) {
            YYHandler.getInstance().runOnUi(this::selectMineTab);
        } else if (event.getType() == 4) {
            YYHandler.getInstance().runOnUi(this::selectRankTabAgain);
        } else if (event.getType() == 6) {
            classifyId = event.getClassifyId();
            rankId = event.getRankId();
            YYHandler.getInstance().runOnUi(() -> onRankRefreshEvent(event));
        } else if (event.getType() == 8) {
            YYHandler.getInstance().runOnUi(() -> onStoreTabRefresh(event));
        }
    }

    /**
     * Code 1003 refreshes the selected fragment and removes the rank fragment. Because the field
     * is set to null, the next rank selection builds a new one with the current classifyId and
     * rankId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onBusStringEvent(BusStringEvent busStringEvent) {
        int code = busStringEvent.code;
        if (code == 1003) {
            if (selectedFragment != null && selectedFragment.isAdded()) {
                selectedFragment.refresh();
            }

            if (rankFragment != null && rankFragment.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(rankFragment);
                rankFragment = null;
                transaction.commitAllowingStateLoss();
            }
        } else if (code == 200) {
            loginByWeChat(code, busStringEvent.event);
        } else if (code == 10) {
            userLoginEvent(busStringEvent.event);
        } else if (code == 1105) {
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.resetCacheSize();
            }
        }

    }

    /**
     * Successful login codes refresh the welfare and mine pages, tell LoginGuard the source tab (2
     * for store, 1 for home, 0 for others), finish any pending benefit or cash flow, reload the
     * read-task config and user state, and stop speech. Account codes refresh data, logout codes
     * reset pages, and all other codes go to the parent class.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent busBooleanEvent) {
        if (busBooleanEvent.success) {
            int code = busBooleanEvent.code;
            if (code == 102 || code == 100 || code == 104 || code == 105 || code == 108 || code == 109) {
                if (welfareFragment != null && welfareFragment.isAdded()) {
                    welfareFragment.onLoginSuccess();
                }
                if (mineFragment != null && mineFragment.isAdded()) {
                    mineFragment.refreshAll();
                }

                int selected = selectedTabId;
                LoginGuard.onLoginChanged(this,
                        selected == R.id.main_tab_1 ? 2 : selected == R.id.main_tab_0 ? 1 : 0);
                // A login started from the benefit sign-in button closes that fragment and opens
                // the benefit page with auto sign-in. The pending flags are cleared only by
                // dismiss().
                if (AppConstants.pendingBenefitLogin) {
                    AppConstants.benefitLoginDone = true;
                    Cash7SignInFragment fragment = (Cash7SignInFragment) getSupportFragmentManager().
                            findFragmentByTag("cash7SignIn");
                    if (fragment != null && fragment.isVisible()) {
                        fragment.dismissDialog();
                    }
                    CommonUtil.openLink(MainActivity.this, "https://h5.novel.example/benefit?YYFullScreen=1&autoCash7SignIn=1", null, null);
                    StatisticsManager.getInstance().report("30-6-4", "show", new HashMap<>());
                }
                if (AppConstants.pendingCashLogin) {
                    Cash7SignInFragment fragment = (Cash7SignInFragment) getSupportFragmentManager().
                            findFragmentByTag("cash7SignIn");
                    if (fragment != null && fragment.isVisible()) {
                        fragment.dismissDialog();
                    }
                }
                loadReadTaskConfig();
                onLoginDone();

                UserApi.instance().getUserAccountInfo(EvveZaApplication.getContext(), null, 0);

                if (AppSettingsCache.isSpeechRunning()) {
                    stopService(new Intent(this, SpeechService.class));
                    AppSettingsCache.setSpeechRunning(false);
                }
            } else if (code == 103 || code == 101) {
                if (welfareFragment != null && welfareFragment.isAdded()) {
                    welfareFragment.onAccountRefresh();
                }

                if (mineFragment != null && mineFragment.isAdded()) {
                    mineFragment.reloadData();
                }

                if (AppConstants.pendingCashLogin) {
                    Cash7SignInFragment fragment = (Cash7SignInFragment) getSupportFragmentManager().
                            findFragmentByTag("cash7SignIn");
                    if (fragment != null && fragment.isVisible()) {
                        fragment.dismissDialog();
                    }
                }
                loadReadTaskConfig();
                onLoginDone();
            } else if (code == 106 || code == 1103) {
                if (welfareFragment != null && welfareFragment.isAdded()) {
                    welfareFragment.onLogout();
                }

                if (mineFragment != null && mineFragment.isAdded()) {
                    mineFragment.refreshAll();
                }
                loadReadTaskConfig();
                onLoginDone();
                if (AppSettingsCache.isSpeechRunning()) {
                    stopService(new Intent(this, SpeechService.class));
                    AppSettingsCache.setSpeechRunning(false);
                }
            } else {
                super.onEventResult(busBooleanEvent);
            }
        } else {
            super.onEventResult(busBooleanEvent);
        }
    }

    /**
     * After the parent class's handling, the welfare page is told about the recharge and account
     * info is requested again.
     */
    @Override
    public void rechargeSuccess() {
        super.rechargeSuccess();
        if (welfareFragment != null && welfareFragment.isAdded()) {
            welfareFragment.onRechargeSuccess();
        }
        UserApi.instance().getUserAccountInfo(getActivity(), null, 33);
    }

    @Override
    public void currentBookAddToBookshelf(int bookId) {

    }

    @Override
    public void onBoxDismiss() {

    }

    public boolean isCanShowSignDialog() {
        return true;
    }

    /**
     * The add result is ignored. The built-in book, set by a push of type read, is opened on the
     * UI thread once the add callback runs.
     */
    private void onBookAdded(int code, Object result) {
        YYHandler.getInstance().runOnUi(() -> openBuiltinBook());
    }

    private void openBuiltinBook() {
        if (bookShelfFragment != null) {
            // The built-in id string is parsed with YYUtils.str2Int before being passed to the
            // shelf fragment.
            String biTrace = StatisticsManager.getInstance().buildTrace("18", "18-1-1", "" + builtinBookId);
            bookShelfFragment.openBook(YYUtils.str2Int(builtinBookId), biTrace, false);
        }
    }

    private void refreshNightMode() {
        updateNightMask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseMainEvent(CloseMainEvent closeMain) {
        finish();
    }

    /**
     * A show event opens a new coin-exchange dialog under the shared tag; a hide event dismisses
     * the tagged one, allowing state loss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCoinExcDlg(CoinExcEvent coinExcEvent) {
        if (coinExcEvent.isShow()) {
            CoinExcDialog.newInstance(coinExcEvent.getData(), "30-1-3").show(getSupportFragmentManager(), coinExcDialogTag);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(coinExcDialogTag);
            if (fragment instanceof CoinExcDialog && fragment.isAdded()) {
                ((CoinExcDialog) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Handled only while running. Result 3 closes the exchange dialog silently, 2 keeps it and
     * shows an error toast, and any other value closes it and shows a success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelieveReadTime(RelieveReadTimeEvent event) {
        if (event != null && isRunning) {
            event.getMessage();
            int result = event.getResult();
            if (result == 3) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(coinExcDialogTag);
                if (fragment instanceof CoinExcDialog && fragment.isAdded()) {
                    ((CoinExcDialog) fragment).dismissAllowingStateLoss();
                }
            } else if (result == 2) {
                ToastUtil.showRes(EvveZaApplication.getContext(), R.string.exc_error, 1);
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(coinExcDialogTag);
                if (fragment instanceof CoinExcDialog && fragment.isAdded()) {
                    ((CoinExcDialog) fragment).dismissAllowingStateLoss();
                }
                ToastUtil.showRes(EvveZaApplication.getContext(), R.string.exc_success, 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncCloudyBookMessageEvent(CloudBookSyncEvent bookEvent) {
        if (bookEvent.isSuccess()) {
            if (bookShelfFragment != null) {
                bookShelfFragment.onImportEvent(bookEvent);
            }
        }
    }

    /**
     * Delivered on a background thread and passed straight to the ad preloader with the event's
     * position, book and chapter.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUnlockPreLoadEvent(UnlockPreloadEvent event) {
        if (event != null) {
            AdPreloader.getInstance().preload(this, event.position, event.bookId, event.chapterId);
        }
    }

    /**
     * A sign done on a web page hides the bubble on the current benefit slot, but only a type-1
     * bubble, because isClick is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSignSuccessEvent(SignSuccessEvent event) {
        if (event != null) {
            hideBenefitBubble(benefitTabIndex, false);
        }
    }

    /**
     * Sticky, so a SignConfEvent posted before registration is delivered when register runs in
     * onCreate. The flag is set then, and the check runs only if the activity is already running.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetSignConf(SignConfEvent event) {
        signConfReceived = true;
        if (isRunning) {
            checkSevenSignConf(false);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppInfoSuccess(AppInfoEvent event) {
        checkPushTips();
    }

    /**
     * The benefit login dialog is shown, and its date saved, only while the welfare page is
     * visible; a token it returns starts a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBenefitLoginDialogEvent(BenefitLoginEvent event) {
        if (event != null) {
            if (welfareFragment != null && !welfareFragment.isHidden()) {
                AppSettingsCache.saveLoginDialogDate();
                DialogManager.getInstance().showBenefitLogin(getSupportFragmentManager(), token -> loginWithToken(token));
            }
        }
    }

    /**
     * Delivered on a background thread; the night-mode refresh is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onJSMessageEvent(JSMessageEvent jsMessageEvent) {
        try {
            if (jsMessageEvent.getEvent() == JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE) {
                YYHandler.getInstance().runOnUi(() -> refreshNightMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBiLoginSuccessEvent(BiLoginEvent event) {
    }

    /**
     * Closes the floating alert window, releases the floating view and reader cache, and dismisses
     * both book dialogs so they do not outlive their window. It then resets the read-time state.
     * EventBus and the network receiver are unregistered after super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        AlertWindow alertWindow = AlertWindow.instance;
        if (alertWindow != null) {
            alertWindow.closeView();
        }
        FloatingViewManager.getInstance().release();
        ReaderCacheManager.getInstance().release();
        if (bookRecommendDialog != null) {
            bookRecommendDialog.dismiss();
        }
        if (popularBookDialog != null) {
            popularBookDialog.dismiss();
        }
        ReadTimeManager.getInstance().setState(0);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NetChangeReceiver.unRegisterReceiver(this);
    }

    /**
     * Results are forwarded to the welfare and shelf fragments, whichever exist, after the parent
     * class handles them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (welfareFragment != null) {
            welfareFragment.handleActivityResult(requestCode, resultCode, data);
        }
        if (bookShelfFragment != null) {
            bookShelfFragment.onShelfActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountSwitchEvent(AccountSwitchEvent accountSwitchEvent) {
        if (accountSwitchEvent != null) {
            showBenefitBubble();
        }
    }

    /**
     * On code 0 it updates the coin-exchange settings in ReadConfig, stores the daily
     * free-exchange count and the coin balance when present, and posts BusStringEvent 1106 so
     * listeners can refresh. Failures and null configs change nothing.
     */
    public void loadReadTaskConfig() {
        ReadApi.instance().getUserReadTaskConfig(new ApiListener() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                UserReadCfg userReadCfg = CommonUtil.parseJsonType(response.getData(), new TypeToken<UserReadCfg>() {
                }.getType());

                if (userReadCfg == null) {
                    return;
                }

                ReadConfig.getInstance().setCoinExchange(userReadCfg.getCoinExchange());
                if (userReadCfg.getCoinExchange() != null && userReadCfg.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_ignore_ad_count", userReadCfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }
                if (userReadCfg.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", userReadCfg.getAcct().getCoins());
                }

                EventBus.getDefault().post(new BusStringEvent(1106, null));
            }
        });
    }

    /**
     * Only on tab index 2: a value of 1 turns status-bar light mode off, 2 turns it on, and other
     * values are ignored.
     */
    public void setStatusBarTextColor(int textColor) {
        if (currentTab == 2) {
            if (textColor == 1) {
                Util.App.setStatusBarLightMode(this, false);
            } else if (textColor == 2) {
                Util.App.setStatusBarLightMode(this, true);
            }
        }
    }

    /**
     * The main mask and navigation bar color follow the reader's night setting. Exceptions are
     * printed so a missing setting cannot crash a resume.
     */
    public void updateNightMask() {
        try {
            ReadSettingInfo settingInfo = ReadConfig.getInstance().getReadSettingInfo();
            if (settingInfo != null && settingInfo.isNight()) {
                findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
                CommonUtil.setNavigationBarColor(R.color.readMenu, this);
            } else {
                findViewById(R.id.main_mask).setVisibility(View.GONE);
                CommonUtil.setNavigationBarColor(R.color.color_white, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On reconnect, the user IP is refreshed and pending statistics reports are retried;
     * disconnects are ignored.
     */
    void registerNetObserver() {
        NetChangeReceiver.registerObserver(new NetChangeObserver() {
            @Override
            public void onNetDisconnected() {
            }

            @Override
            public void onNetConnected(Util.Network.NetworkType type) {
                UserApi.instance().getUserIp(MainActivity.this);
                StatisticsManager.getInstance().retryPending();
            }

        });

        NetChangeReceiver.registerReceiver(this);
    }

    /**
     * Sends shelf ids, exposure data and ignored ids in one form request tagged with this
     * activity's string. Offline launches skip it, which leaves newUserExitCfg null. A successful
     * response replaces the config and sets the exposure limit from it.
     */
    private void requestExitBooks() {
        if (!Util.Network.isConnected()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String shelfBookIds = BookUtil.getShelfBookIds();
        params.put("position", "2");
        params.put("shelfBookIds", shelfBookIds);
        params.put("data", BookTracker.INSTANCE.getExposeData());
        params.put("ignoreExposeBids", IgnoreExposeConf.getIgnoreBookIds());
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 49, params);
        long now = System.currentTimeMillis() / 1000L;
        // reset the expose counters once a day
        if (MultiData.INSTANCE.get(ExposeConf.class).getResetTime() < now - 86400L) {
            MultiData.INSTANCE.get(ExposeConf.class).setResetTime(now);
            MultiData.INSTANCE.get(ExposeConf.class).getExposeMap().clear();
        }
        ApiEngine.postFormASyncWithTag(String.valueOf(this), url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                YYLog.logD("requestExitBooks", message);
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response != null && response.getCode() == 0) {
                    newUserExitCfg = CommonUtil.parseJsonType(response.getData(), new TypeToken<NewUserExitCfg>() {
                    }.getType());
                    if (newUserExitCfg != null) {
                        MultiData.INSTANCE.get(ExposeConf.class).setMaxExposeCount(newUserExitCfg.getManExposeCnt());
                    }
                }
            }
        }, true);
    }

    /**
     * The total count restarts at 1 when the passed id differs from the current config id,
     * otherwise it grows by 1. The daily count works the same way on the date. Example: same id,
     * total 4, dayCount 2 from another day gives total 5 and dayCount 1.
     */
    public void recordExitBookShown(int id, String today) {
        ExitCounterConf exitConf = MultiData.INSTANCE.get(ExitCounterConf.class);
        int totalCount = exitConf.getTotalCount();
        int dayCount = exitConf.getDayCount();
        if (id != newUserExitCfg.getId()) {
            exitConf.setTotalCount(1);
        } else {
            exitConf.setTotalCount(totalCount + 1);
        }
        if (!exitConf.getLastDate().equals(today)) {
            exitConf.setDayCount(1);
        } else {
            exitConf.setDayCount(dayCount + 1);
        }
        exitConf.setLastDate(today);
        exitConf.setLastId(newUserExitCfg.getId());
    }

    /**
     * Increments the entry for this id, or adds one dated today with count 1, then saves the whole
     * record as JSON. A null record or list is created first.
     */
    public void recordDialogShown(DialogInfo dialogInfo, int id) {
        if (dialogInfo == null) {
            dialogInfo = new DialogInfo();
        }
        if (dialogInfo.getDialogList() == null) {
            dialogInfo.setDialogList(new ArrayList<>());
        }
        boolean found = false;
        for (int i = 0; i < dialogInfo.getDialogList().size(); i++) {
            DialogInfo.DialogListBean bean = dialogInfo.getDialogList().get(i);
            if (bean.getId() == id) {
                bean.setCount(bean.getCount() + 1);
                found = true;
                break;
            }
        }
        if (!found) {
            DialogInfo.DialogListBean bean = new DialogInfo.DialogListBean();
            bean.setId(id);
            bean.setCount(1);
            bean.setDate(BookUtil.Dates.today());
            dialogInfo.getDialogList().add(bean);
        }
        AppSettingsCache.saveDialogRecord(Util.Gson.toJson(dialogInfo));
    }

    /**
     * Runs only after returning from the reader, with widgets configured and none placed yet,
     * using the first type-1 widget whose status is not 2. Example: daily limit 2, total limit 5,
     * last date today, day count 1, total 3 gives requestPinWidget(today, 2, 4); on a new day it
     * gives (today, 1, 4).
     */
    public void showDesktopWidgetPrompt(boolean isFromReadPageBack) {
        List<AppBasicInfo.DesktopWidget> infos = AppConfigManager.getInstance().getDesktopWidgets();
        if (isFromReadPageBack && infos != null && infos.size() != 0 && !hasAppWidget()) {
            AppBasicInfo.DesktopWidget bean = null;
            for (AppBasicInfo.DesktopWidget info : infos) {
                if (info != null && info.type == 1) {
                    bean = info;
                    break;
                }
            }

            if (bean != null) {
                AppBasicInfo.ConfOption confOption = bean.confOption;
                if (confOption == null) {
                    return;
                }
                if (bean.status == 2) {
                    return;
                }

                int singleDayPopupCounts = confOption.singleDayPopupCounts;
                int totalPopupCounts = confOption.totalPopupCounts;

                String lastPopupDate = MultiData.INSTANCE.get(PopupCounterConf.class).getLastDate();
                String today = BookUtil.Dates.today();
                if (TextUtils.isEmpty(lastPopupDate)) {
                    // A first-ever prompt needs both limits above zero; a limit of 0 disables the
                    // prompt.
                    if (singleDayPopupCounts > 0 && totalPopupCounts > 0) {
                        requestPinWidget(today, 1, 1);
                    }
                } else {
                    int lastPopupCount = MultiData.INSTANCE.get(PopupCounterConf.class).getDayCount();
                    int totalPopupCount = MultiData.INSTANCE.get(PopupCounterConf.class).getTotalCount();

                    if (TextUtils.equals(today, lastPopupDate)) {
                        if (lastPopupCount < singleDayPopupCounts && totalPopupCount < totalPopupCounts) {
                            requestPinWidget(today, lastPopupCount + 1, totalPopupCount + 1);
                        }
                    } else if (singleDayPopupCounts > 0 && totalPopupCount < totalPopupCounts) {
                        requestPinWidget(today, 1, totalPopupCount + 1);
                    }
                }
                AppSettings.getInstance().setReadPageBack(false);
            }
        }
    }

    /**
     * Requests a pin only on API 26 and above when the launcher supports it, with an immutable
     * broadcast to the widget provider as the success callback. The counters are saved even if the
     * activity is not running and no request was made.
     */
    private void requestPinWidget(String key, int last, int total) {
        AppWidgetManager appWM = null;
        if (Build.VERSION.SDK_INT >= 23) {
            appWM = getSystemService(AppWidgetManager.class);
        }
        ComponentName componentName = new ComponentName(this, AppWidget.class);
        if (Build.VERSION.SDK_INT >= 26 && appWM.isRequestPinAppWidgetSupported()) {
            AppStateHolder.INSTANCE.setWidgetPinRequested();
            Intent intent = new Intent(this, AppWidget.class);
            PendingIntent successCallback = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (isRunning) {
                try {
                    boolean result = appWM.requestPinAppWidget(componentName, null, successCallback);
                    if (result) {
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("type", "1");
                        StatisticsManager.getInstance().report("56-1-1", "show", StatisticsManager.getInstance().buildExtra(0, "", extra));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            AppSettings.getInstance().setReadPageBack(false);
            MultiData.INSTANCE.get(PopupCounterConf.class).setLastDate(key);
            MultiData.INSTANCE.get(PopupCounterConf.class).setDayCount(last);
            MultiData.INSTANCE.get(PopupCounterConf.class).setTotalCount(total);
        }
    }

    /**
     * True when at least one instance of the app widget is already placed.
     */
    private boolean hasAppWidget() {
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName componentName = new ComponentName(this, AppWidget.class);
        int[] mAppWidgetId = mAppWidgetManager.getAppWidgetIds(componentName);
        return mAppWidgetId != null && mAppWidgetId.length > 0;
    }

    /**
     * Skipped during the first launch session and on the benefit tab before today's sign. Only the
     * first book still under its daily cap is considered; its positions must include the mapped
     * tab, otherwise the method returns. Example: currentTab 0 maps to 1, 1 to 2, 2 to 2, 3 to 3
     * and 4 to 4.
     */
    private void showRecommendDialog() {
        List<BookShelfRecommend._$5Bean> books = recommendBooks;
        if (books != null && books.size() > 0) {
            if ("1".equals(AppSettingsCache.getLoginCount())) {
                return;
            }

            // the sign dialog takes precedence on the benefit tab
            if (currentTab == benefitTabIndex - 1 && !SignConf.hasSigned(AppSettingsCache.getUserId())) {
                return;
            }

            DialogInfo dialog = loadDialogInfo();

            for (int i = 0; i < recommendBooks.size(); i++) {
                BookShelfRecommend._$5Bean book = recommendBooks.get(i);

                if (getPopupCount(dialog, book.getId()) < book.getPopCount()) {
                    int tab = currentTab;
                    int position = tab < 2 ? tab + 1 : tab;
                    if (!book.getPopPosition().contains(String.valueOf(position))) {
                        return;
                    }
                    // The book is queued only if its list has a first item that is type 1 or the
                    // user state is not 4, and the task has not already succeeded.
                    if (book.getList() != null
                            && book.getList().size() != 0
                            && book.getList().get(0) != null
                            && (book.getList().get(0).getType() == 1 || AppStateHolder.INSTANCE.getUserState() != 4)
                            && !bookRecommendDialogTask.isSuccess()) {
                        bookRecommendDialogTask.setData(book);
                        postDialog(bookRecommendDialogTask);
                    }
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdolescent(AdolescentEvent event) {
        if (event.activityHash == activityHashCode) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenRead(OpenReadEvent openReadEvent) {
        if (openReadEvent != null) {
            // The reader is started 200ms after the event, using flags that reorder an existing
            // reader to the front instead of stacking a new one.
            homeTab.postDelayed(() -> openReadActivity(openReadEvent), 200L);
        }
    }

    private void openReadActivity(OpenReadEvent openReadEvent) {
        Intent intent = new Intent(this, ReadActivity.class);
        intent.putExtra("keyBookId", "" + openReadEvent.getBookId());
        intent.putExtra("keyFrom", openReadEvent.getFrom());
        intent.putExtra("keyIsTmpBookTrace", ReadConfig.getInstance().tmpBookTrace);
        intent.putExtra("keyBookFreeState", openReadEvent.getFreeState());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The global notch height is replaced only by a positive reading, so devices without a notch
     * keep the old value.
     */
    private void updateNotchHeight() {
        if (ImmersionBar.getNotchHeight(this) > 0) {
            AppConstants.notchHeight = ImmersionBar.getNotchHeight(this);
        }
    }

    private void removeOverlay() {
        if (overlayGroup != null) {
            YYViewUtil.removeFromParent(overlayGroup);
            overlayGroup = null;
        }
    }

    /**
     * Tells the welfare page it is shown, but only when tab index 2 is current and the fragment is
     * added.
     */
    public void notifyAdLoading() {
        if (currentTab == 2) {
            if (welfareFragment != null && welfareFragment.isAdded()) {
                welfareFragment.onTabShown();
            }
        }

    }

    /**
     * Switches to the store tab first, so the store fragment exists, and then switches its
     * channel.
     */
    private void onStoreTabMessage(BookStoreEvent event) {
        View view = new View(this);

        view.setId(R.id.main_tab_1);
        onTabSelected(view);
        selectedTabId = view.getId();

        if (bookStoreFragment != null) {
            bookStoreFragment.switchChannel(event.getChannel());
        }
    }

    private void onSelectedTabMessage(BookStoreEvent event) {
        View view = new View(this);

        view.setId(R.id.main_tab_2);
        onTabSelected(view);
        selectedTabId = view.getId();
        if (selectedFragment != null) {
            selectedFragment.switchChannel(event.getChannel());
        }
    }

    /**
     * Switches to the store tab only if it is not already selected, then applies both channel and
     * classify from the event.
     */
    private void onStoreTabRefresh(BookStoreEvent event) {
        if (selectedTabId != R.id.main_tab_1) {
            View view = new View(this);

            view.setId(R.id.main_tab_1);
            onTabSelected(view);
            selectedTabId = view.getId();
        }
        if (bookStoreFragment != null) {
            bookStoreFragment.switchChannel(event.getChannel());
            bookStoreFragment.switchClassify(event.getClassifyId());
        }
    }

    /**
     * An existing rank fragment jumps to the ranking, and rank tab_3 is selected 200ms later
     * through the retry helper.
     */
    private void onRankRefreshEvent(BookStoreEvent event) {
        if (rankFragment != null && rankFragment.isAdded()) {
            rankFragment.selectRank(event.getClassifyId(), event.getRankId());
        }
        toolBarContainer.postDelayed(this::selectRankTabRetry, 200L);
    }

    private void onMaskClick(View v) {
        if (rankFragment != null) {
            rankFragment.closeFilter();
        }
    }

    /**
     * Set once on the first focus and never cleared here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!windowFocused && hasFocus) {
            windowFocused = true;
        }
    }

    /**
     * Closes the book dialogs, replaces the stored intent so later getIntent calls see the new
     * extras, and clears the badge. A deep link is handled at once, without waiting for consent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bookRecommendDialog != null) {
            bookRecommendDialog.dismiss();
        }
        if (popularBookDialog != null) {
            popularBookDialog.dismiss();
        }
        setIntent(intent);

        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_app_launcher_red_point", 0);
        setFloatingViewVisibility(View.GONE);
        EvveZaApplication.setBadgeNum(0);

        readDeepLinkExtras(intent.getExtras());

        handleDeepLink();

        handleLocalBookIntent();

        // The shortcut type is read once and the extra is reset to -1, so a later read of the same
        // intent does not switch tabs again. Type 8 selects home and type 7 selects the benefit
        // slot when one exists.
        shortcutType = getIntent().getIntExtra("shortcut_bundle_type", -1);
        getIntent().putExtra("shortcut_bundle_type", -1);

        View v = null;
        if (shortcutType == 8) {
            v = new View(this);
            selectedTabId = R.id.main_tab_0;

            v.setId(R.id.main_tab_0);
            onTabSelected(v);
        } else if (shortcutType == 7) {
            if (benefitTabIndex != -1) {
                if (benefitTabIndex == 3) {
                    v = new View(this);
                    selectedTabId = R.id.main_tab_2;

                    v.setId(R.id.main_tab_2);
                    onTabSelected(v);
                } else if (benefitTabIndex == 4) {
                    v = new View(this);
                    selectedTabId = R.id.main_tab_3;

                    v.setId(R.id.main_tab_3);
                    onTabSelected(v);
                }
            }
        }

        try {
            if (getIntent().hasExtra("t")) {
                handlePushData(getIntent().getStringExtra("t"), getIntent().getStringExtra("s"), getIntent().getStringExtra("p"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first pause ends the launch session: firstResume turns false and the low-priority sign
     * and pull-activity tasks queued during launch are dropped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (firstResume) {
            firstResume = false;
            dialogManager.removeDialog(signDialogTask);
            dialogManager.removeDialog(pullActDialogTask);
        }
    }

    /**
     * Refreshes what may have changed while away: pending mine data, night mask, shelf contents,
     * welfare display, tab show reports and the chest result. ActivityTimer starts with 50ms, and
     * the widget prompt check runs 400ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingMineRefresh) {
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.refreshData();
            }
            pendingMineRefresh = false;
        }

        ImmersionBar.with(this)
                .fullScreen(false)
                .init();

        updateNightMask();

        if (bookShelfFragment != null) {
            bookShelfFragment.refreshShelf();
        }

        if (pendingHideFloating) {
            setFloatingViewVisibility(View.GONE);
            pendingHideFloating = false;
        }

        if (currentTab == 2) {
            if (welfareFragment != null) {
                welfareFragment.onTabShown();
            }
        }

        ActivityTimer.getInstance().start(this, 50L);

        hideTabTips();

        showChestResult();

        if (!resumedOnce) {
            resumedOnce = true;
        }

        YYHandler.getInstance().runOnUiDelayed(this::checkWidgetPromptOnResume, 400L);
    }

    /**
     * The return-from-reader flag is read and cleared first. If checkSevenSignConf(true) sends a
     * sign request, or the tab index is 0, a login guard is showing, or a book dialog is open, no
     * widget prompt is shown.
     */
    private void checkWidgetPromptOnResume() {
        boolean recommendDialogFlag = (bookRecommendDialog != null && bookRecommendDialog.isShowing());
        boolean popularDialogFlag = (popularBookDialog != null && popularBookDialog.isShowing());

        boolean promptFlag = AppSettings.getInstance().isReadPageBack();

        AppSettings.getInstance().setReadPageBack(false);

        if (!checkSevenSignConf(true) && currentTab != 0 && !LoginGuard.isShowing &&
                !recommendDialogFlag && !popularDialogFlag) {
            showDesktopWidgetPrompt(promptFlag);
        }
    }

    /**
     * Created once, with the built-in book arguments, and added under its class name; later calls
     * only show it.
     */
    private void showBookShelfFragment(FragmentTransaction transaction, int i) {
        if (bookShelfFragment == null) {
            bookShelfFragment = BookShelfFragment.newInstance(builtinBookName, builtinBookId, builtinChapterId);
            transaction.add(i, bookShelfFragment, BookShelfFragment.class.getName());

            bookShelfFragment.setShelfListener(new RankPageListener() {
                @Override
                public void dismissRecommendDialog() {
                    try {
                        if (bookRecommendDialog != null) {
                            bookRecommendDialog.dismiss();
                        }
                        dialogShowing = false;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void checkLoginPrompt() {
                    if ((selectedTabId == R.id.main_tab_0) && AppSettingsCache.isLoginDialogNeeded()) {
                        if (LoginGuard.checkLogin(MainActivity.this, 1)) {
                            if (bookRecommendDialog != null) {
                                bookRecommendDialog.dismiss();
                            }
                        }
                    } else if (selectedTabId == R.id.main_tab_1 || selectedTabId == R.id.main_tab_2 || selectedTabId == R.id.main_tab_3) {
                        if (LoginGuard.checkLogin(MainActivity.this, 2)) {
                            if (bookRecommendDialog != null) {
                                bookRecommendDialog.dismiss();
                            }
                        }
                    }
                }

                @Override
                public void clearBuiltinBook() {
                    builtinBookName = "";
                    builtinBookId = "";
                    builtinChapterId = "";
                }

                @Override
                public boolean hasPendingBook() {
                    // A book is pending while the built-in book is complete, or while the
                    // deep-link book and chapter are both set.
                    return (!TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)) ||
                            (!TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId));
                }
            });

            bookShelfFragment.setRecommendListener(new BookShelfFragment.BookShelfRecommendListener() {
                @Override
                public void onRecommendBookClick(BookShelfRecommend._$6Bean.ListBeanXXXX listBean) {
                    // A popular-book popup is queued only when the task's isSuccess() reports
                    // true.
                    if (popularBookDialogTask.isSuccess()) {
                        popularBookDialogTask.setData(listBean);
                        postDialog(popularBookDialogTask);
                    }
                }

                @Override
                public void onShelfStyleChanged(int visibility) {
                    toolBarContainer.setVisibility(visibility);
                }
            });
        } else {
            transaction.show(bookShelfFragment);
        }
    }

    /**
     * Each show* helper adds its fragment to the container under a class-name tag the first time
     * and only shows it after that, so arguments such as URL or channel are used only at creation.
     */
    private void showWelfareFragment(FragmentTransaction transaction, int i) {
        if (welfareFragment == null) {
            welfareFragment = WelfareFragment.newInstance();

            transaction.add(i, welfareFragment, WelfareFragment.class.getName());
        } else {
            transaction.show(welfareFragment);
        }
    }

    private void showBookStoreFragment(FragmentTransaction transaction, int i) {
        if (bookStoreFragment == null) {
            bookStoreFragment = BookStoreFragment.newInstance();
            bookStoreFragment.setListener(new RankPageListener() {
                @Override
                public void dismissRecommendDialog() {
                    try {
                        if (bookRecommendDialog != null) {
                            bookRecommendDialog.dismiss();
                        }
                        dialogShowing = false;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void checkLoginPrompt() {

                }

                @Override
                public void clearBuiltinBook() {

                }

                @Override
                public boolean hasPendingBook() {
                    return (!TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)) ||
                            (!TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId));
                }
            });
            transaction.add(i, bookStoreFragment, BookStoreFragment.class.getName());

        } else {
            transaction.show(bookStoreFragment);
        }
    }

    private void showMineFragment(FragmentTransaction transaction, int i) {
        if (mineFragment == null) {
            mineFragment = MineFragment.newInstance();

            transaction.add(i, mineFragment, MineFragment.class.getName());
        } else {
            transaction.show(mineFragment);
        }
    }

    private void showSelectedFragment(FragmentTransaction transaction, int i, String novelChannelName,
                                      String style) {
        if (selectedFragment == null) {

            selectedFragment = BookSelectedFragment.newInstance(false, novelChannelName, style, "");

            transaction.add(i, selectedFragment, BookSelectedFragment.class.getName());

        } else {
            transaction.show(selectedFragment);

        }
    }

    /**
     * classifyId and rankId reach a new RankFragment only here. The fragment is added under
     * BookRankListFragment's class name, so any tag lookup must use that name.
     */
    private void showRankFragment(FragmentTransaction transaction, int i, int classifyId, int rankId, int navType, int navId) {
        if (rankFragment == null) {

            rankFragment = RankFragment.newInstance(false, classifyId, rankId, navType, navId, "");

            rankFragment.setListener(new RankPageListener() {
                @Override
                public void dismissRecommendDialog() {
                    try {
                        if (bookRecommendDialog != null) {
                            bookRecommendDialog.dismiss();
                        }
                        dialogShowing = false;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void checkLoginPrompt() {

                }

                @Override
                public void clearBuiltinBook() {

                }

                @Override
                public boolean hasPendingBook() {
                    return (!TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)) ||
                            (!TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId));
                }
            });

            transaction.add(i, rankFragment, BookRankListFragment.class.getName());

        } else {
            transaction.show(rankFragment);

        }
    }

    private void showWebFragment(FragmentTransaction transaction, int i, String url) {
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(url);

            transaction.add(i, webFragment, WebFragment.class.getName());
        } else {
            transaction.show(webFragment);
        }
    }

    private void showChannelFragment(FragmentTransaction transaction, int i, String channel) {
        if (channelFragment == null) {
            channelFragment = ChannelFragment.newInstance(channel);

            transaction.add(i, channelFragment, ChannelFragment.class.getName());
        } else {
            transaction.show(channelFragment);
        }
    }

    private void showSecondWebFragment(FragmentTransaction transaction, int i, String url) {
        if (secondWebFragment == null) {
            secondWebFragment = WebFragment.newInstance(url);

            transaction.add(i, secondWebFragment, WebFragment.class.getName());
        } else {
            transaction.show(secondWebFragment);
        }
    }

    private void showClassifyFragment(FragmentTransaction transaction, int i, String classifyId, String biTrace) {
        if (classifyFragment == null) {

            classifyFragment = BookClassifyFragment.newInstance(classifyId, biTrace, false);

            classifyFragment.setListener(new RankPageListener() {
                @Override
                public void dismissRecommendDialog() {
                    try {
                        if (bookRecommendDialog != null) {
                            bookRecommendDialog.dismiss();
                        }
                        dialogShowing = false;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void checkLoginPrompt() {

                }

                @Override
                public void clearBuiltinBook() {

                }

                @Override
                public boolean hasPendingBook() {
                    return (!TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)) ||
                            (!TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId));
                }
            });

            transaction.add(i, classifyFragment, BookClassifyFragment.class.getName());

        } else {
            transaction.show(classifyFragment);

        }
    }

    private void showSecondChannelFragment(FragmentTransaction transaction, int i, String id) {
        if (secondChannelFragment == null) {
            secondChannelFragment = ChannelFragment.newInstance(id);

            transaction.add(i, secondChannelFragment, ChannelFragment.class.getName());
        } else {
            transaction.show(secondChannelFragment);
        }
    }

    public void selectHomeTab() {
        View v = new View(this);
        v.setId(R.id.main_tab_0);
        onTabSelected(v);
        selectedTabId = v.getId();
    }

    /**
     * Replaces any box view with a fresh TreasureBoxView, shows the container and reports the
     * show. onBackPressed and showChestResult remove it again.
     */
    public void showTreasureBox() {
        treasureBoxContainer = findViewById(R.id.treasure_box_container);
        treasureBoxView = new TreasureBoxView(MainActivity.this);
        treasureBoxContainer.removeAllViews();
        treasureBoxContainer.addView(treasureBoxView);
        treasureBoxContainer.setVisibility(View.VISIBLE);
        StatisticsManager.getInstance().report("33-12-4", "show", new HashMap<>());
    }

    /**
     * Every call resets the deep-link fields from the new bundle. The share channel and user are
     * read only for share links. A first-start read link with both ids sets openBookOnLaunch,
     * which suppresses the pull-activity and sign popups during that session.
     */
    private void readDeepLinkExtras(Bundle bundle) {
        if (bundle == null) return;
        deepLinkPath = bundle.getString("intent_deep_link_path", "");
        deepLinkUri = bundle.getString("intent_deep_link_uri", "");
        deepLinkBookId = bundle.getString("intent_deep_link_book_id", "");
        deepLinkChapterId = bundle.getString("intent_deep_link_chapter_id", "");
        deepLinkIsShare = bundle.getBoolean("intent_deep_link_is_share", false);
        deepLinkIsDefer = bundle.getBoolean("intent_deep_link_is_deferr", false);
        if (deepLinkIsShare) {
            deepLinkShareChannel = bundle.getString("intent_deep_link_share_channel", "");
            deepLinkShareUserId = bundle.getString("intent_deep_link_share_userid", "");
        }
        if (AppSettingsCache.isFirstStart() && "path_read".equals(deepLinkPath) && !TextUtils.isEmpty(deepLinkBookId)
                && !TextUtils.isEmpty(deepLinkChapterId) && !AppGlobals.openBookOnLaunch) {
            AppGlobals.openBookOnLaunch = true;
        }
    }

    /**
     * Share links go to handleDeepLinkShare. A read path fetches the book by its web id, a store
     * path selects tab_1 and a shelf path selects tab_0. An empty path or unknown value does
     * nothing.
     */
    private void handleDeepLink() {
        YYLog.logE("link_test", "main isDeepLinkShare ---- " + deepLinkIsShare);
        if (deepLinkIsShare) {
            handleDeepLinkShare();
            return;
        }
        YYLog.logE("link_test", "main deepLinkPath ---- " + deepLinkPath);
        if (TextUtils.isEmpty(deepLinkPath)) {
            return;
        }
        YYLog.logE("link_test", "deepLinkBookId ---- " + deepLinkBookId);
        YYLog.logE("link_test", "deepLinkChapterId ---- " + deepLinkChapterId);

        switch (deepLinkPath) {
            case "path_read":
                if (!TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId)) {
                    YYLog.logE("link_test", "去获取书籍信息 ---- ");
                    StatisticsManager.getInstance().reportDeepLink("50-3-2", deepLinkBookId, 0, 0, "");
                    ShelfApi.instance().getBookInfoByWapId(this, deepLinkBookId, deepLinkChapterId, new ShelfApi.OnBookListener() {
                        @Override
                        public void onOpenFail(int code, String message) {
                            YYLog.logE("link_test", "获取书籍信息 fail ---- code : " + code + " message : " + message);
                            StatisticsManager.getInstance().reportDeepLink("50-3-3", deepLinkBookId, 0, code, message);
                        }

                        @Override
                        public void openBook(int bookId) {
                            StatisticsManager.getInstance().reportDeepLink("50-3-3", deepLinkBookId, bookId, 0, "");
                            YYHandler.getInstance().runOnUi(() -> {
                                if (bookShelfFragment != null) {
                                    YYLog.logE("link_test", "获取书籍信息去打开书籍 succeed 书籍id ---- " + bookId + "  是否是延迟深度链接：" + deepLinkIsDefer);
                                    String biTrace = StatisticsManager.getInstance().buildTrace("19", "19-1-1", "" + deepLinkBookId);
                                    if (deepLinkIsDefer) {
                                        YYLog.logE("link_test", "延迟深度链接测试，成功打开书籍 -------");
                                        Bundle params = new Bundle();
                                        params.putString("first_start_book_id", deepLinkBookId);
                                        params.putString("first_start_chapter_id", deepLinkChapterId);
                                        AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.this);
                                        logger.logEvent("ft_app_first_start", params);
                                    }
                                    // The ids are cleared before opening, so hasPendingBook turns
                                    // false while the book is being opened.
                                    deepLinkBookId = "";
                                    deepLinkChapterId = "";
                                    bookShelfFragment.openBook(bookId, biTrace, true);
                                }
                            });
                        }
                    });
                }
                break;
            case "path_bookStore":
                View v = new View(this);
                v.setId(R.id.main_tab_1);
                onTabSelected(v);
                selectedTabId = v.getId();
                break;
            case "path_bookshelf":
                View view = new View(this);
                view.setId(R.id.main_tab_0);
                onTabSelected(view);
                selectedTabId = view.getId();
                break;
            default:
                break;
        }
    }

    /**
     * Works like the read path of handleDeepLink but resolves the book by deep-link id, with share
     * reports for start, failure and success.
     */
    private void handleDeepLinkShare() {
        switch (deepLinkPath) {
            case "path_read":
                if (!TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId)) {
                    StatisticsManager.getInstance().reportShareLink("50-4-1", deepLinkBookId, deepLinkShareUserId, deepLinkShareChannel, 0, "");
                    ShelfApi.instance().getBookInfoByDeeplinkId(this, deepLinkBookId, deepLinkChapterId, new ShelfApi.OnBookListener() {
                        @Override
                        public void onOpenFail(int code, String message) {
                            StatisticsManager.getInstance().reportShareLink("50-4-3", deepLinkBookId, deepLinkShareUserId, deepLinkShareChannel, 0, "");
                        }

                        @Override
                        public void openBook(int bookId) {
                            StatisticsManager.getInstance().reportShareLink("50-4-2", deepLinkBookId, deepLinkShareUserId, deepLinkShareChannel, 0, "");
                            YYHandler.getInstance().runOnUi(() -> {
                                if (bookShelfFragment != null) {
                                    String biTrace = StatisticsManager.getInstance().buildTrace("19", "50-4-2", "" + deepLinkBookId);
                                    deepLinkBookId = "";
                                    deepLinkChapterId = "";
                                    bookShelfFragment.openBook(bookId, biTrace, true);
                                }
                            });
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * For a local-book launch, every launch extra is forwarded to the reader, which is reordered
     * to the front if it already exists. Exceptions are printed.
     */
    private void handleLocalBookIntent() {
        try {
            if (getIntent() != null && getIntent().getBooleanExtra("key_main_jump_read_local_book", false)) {
                Intent intent = new Intent(this, ReadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendUpdateBroadcasts() {
        Intent update = new Intent("action_update");
        update.setPackage(getPackageName());
        sendBroadcast(update);

        Intent benefitUpdate = new Intent("action_benefit_update");
        benefitUpdate.setPackage(getPackageName());
        sendBroadcast(benefitUpdate);
    }

    /**
     * Skipped for user state 2, and when the user agreed and notifications are on. If the config
     * asks for tips, agreement is stored as true and the current notification state is reported.
     */
    private void checkPushTips() {

        if (AppStateHolder.INSTANCE.getUserState() == 2) {
            return;
        }

        boolean isAgree = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_agree_push", Boolean.FALSE).booleanValue();
        if (isAgree && CommonUtil.isNotificationEnabled(this)) {
            return;
        }

        AppBasicInfo baseInfo = AppConfigManager.getInstance().getBasicInfo();

        if (baseInfo != null && baseInfo.getPushConf() != null && 1 == baseInfo.getPushConf().getNeedTips()) {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", Boolean.TRUE);

            HashMap<String, String> map = new HashMap<>();
            map.put("result", CommonUtil.isNotificationEnabled(this) ? "1" : "2");
            StatisticsManager.getInstance().report("30-9-4", "show", StatisticsManager.getInstance().buildExtra(0, "", map));
        }
    }

    /**
     * Stores the index, checks the ToolBar child at that index and unchecks the rest, and tells
     * the welfare page it is shown on index 2. Every tab change also queries purchases; a success
     * posts BusBooleanEvent 1101 and shows a toast on the main dispatcher.
     */
    private void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (currentTab == 2) {
            if (welfareFragment != null && welfareFragment.isAdded()) {
                welfareFragment.onTabShown();
            }
        }

        for (int i = 0; i < toolBarContainer.getChildCount(); i++) {

            View child = toolBarContainer.getChildAt(i);

            if (child instanceof ToolBar) {
                if (currentTab == i) {
                    ((ToolBar) child).setChecked(true);
                } else {
                    ((ToolBar) child).setChecked(false);
                }
            }
        }

        GooglePay.getInstance(this).setSuccessListener(() -> {
            EventBus.getDefault().post(new BusBooleanEvent(1101, Boolean.TRUE));

            com.lrz.coroutine.context.CoroutineExecutor.execute(Dispatcher.MAIN, () -> ToastUtil.show(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_success), 0));
        }).queryPurchases();

        GooglePay.setRefreshListener(null);
    }

    /**
     * Picks which slot hosts the welfare page by finding a visible tab whose jump URL has the
     * app's welfare path, tab_2 before tab_3. With no config at all it defaults to slot 3.
     * Example: no tab3 config and a visible tab4 welfare URL gives 4; a tab3 config with another
     * URL and no tab4 gives -1.
     */
    private void decideBenefitTab(AppBasicInfo.TabConfListBean tab3, AppBasicInfo.TabConfListBean tab4) {
        if (tab3 == null && tab4 == null) {
            benefitTabIndex = 3;
            AppInfoHolder.getInstance().setBenefitTabShown(true);
            return;
        }
        if (tab3 != null && tab4 != null) {
            if (!TextUtils.isEmpty(tab3.jumpUrl) && tab3.jumpUrl.contains("evveza://tab/bookWelfare") && welfareTab.getVisibility() == View.VISIBLE) {
                benefitTabIndex = 3;
                AppInfoHolder.getInstance().setBenefitTabShown(true);
                return;
            }
            if (!TextUtils.isEmpty(tab4.jumpUrl) && tab4.jumpUrl.contains("evveza://tab/bookWelfare") && rankTab.getVisibility() == View.VISIBLE) {
                benefitTabIndex = 4;
                AppInfoHolder.getInstance().setBenefitTabShown(true);
                return;
            }
            benefitTabIndex = -1;
            AppInfoHolder.getInstance().setBenefitTabShown(false);
        }
        if (tab3 != null) {
            if (!TextUtils.isEmpty(tab3.jumpUrl) && tab3.jumpUrl.contains("evveza://tab/bookWelfare") && welfareTab.getVisibility() == View.VISIBLE) {
                benefitTabIndex = 3;
                AppInfoHolder.getInstance().setBenefitTabShown(true);
                return;
            }
            benefitTabIndex = -1;
            AppInfoHolder.getInstance().setBenefitTabShown(false);
        }
        if (tab4 != null && !TextUtils.isEmpty(tab4.jumpUrl) && tab4.jumpUrl.contains("evveza://tab/bookWelfare") && rankTab.getVisibility() == View.VISIBLE) {
            benefitTabIndex = 4;
            AppInfoHolder.getInstance().setBenefitTabShown(true);
        }
    }

    /**
     * Shown only if a slot hosts the welfare page and a bubble is configured. Type 1 shows a short
     * bubble once per day, keyed by the stored date; type 2 shows a long bubble on every call. The
     * bubble is placed on the tip view of the slot in benefitTabIndex.
     */
    private void showBenefitBubble() {
        if ((welfareTab.getVisibility() == View.VISIBLE) || (rankTab.getVisibility() == View.VISIBLE)) {

            if (!AppInfoHolder.getInstance().isBenefitTabShown()) {
                return;
            }

            AppBasicInfo.BenefitBubble tip = AppConfigManager.getInstance().getBenefitBubble();

            if (tip == null) {
                return;
            }

            Animation show = AnimationUtils.loadAnimation(this, R.anim.yyad_pop_grow_from_bottom);

            if (tip.benefitType == 1) {
                String date = CommonUtil.formatNow("yyyy-MM-dd");
                String lastTipDate = (String) DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_welfare_sign_tip", "");

                if (!date.equals(lastTipDate)) {
                    if (benefitTabIndex == 3) {
                        welfareTipView.setText(tip.benefitText);
                        welfareTipView.setBackgroundResource(R.drawable.icon_tab_tip_short);
                        welfareTipView.startAnimation(show);
                        welfareTipView.setVisibility(View.VISIBLE);
                    } else if (benefitTabIndex == 4) {
                        rankTipView.setText(tip.benefitText);
                        rankTipView.setBackgroundResource(R.drawable.icon_tab_tip_short);
                        rankTipView.startAnimation(show);
                        rankTipView.setVisibility(View.VISIBLE);
                    }

                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_welfare_sign_tip", date);
                }

            } else if (tip.benefitType == 2) {
                if (benefitTabIndex == 3) {
                    welfareTipView.setText(tip.benefitText);
                    welfareTipView.setBackgroundResource(R.drawable.icon_tab_tip_long);
                    welfareTipView.startAnimation(show);
                    welfareTipView.setVisibility(View.VISIBLE);
                } else if (benefitTabIndex == 4) {
                    rankTipView.setText(tip.benefitText);
                    rankTipView.setBackgroundResource(R.drawable.icon_tab_tip_long);
                    rankTipView.startAnimation(show);
                    rankTipView.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    /**
     * Acts only when the passed index equals the current benefit slot. A click hides the bubble
     * and reports it; any other call hides only a type-1 bubble.
     */
    private void hideBenefitBubble(int benefitTabIndex, boolean isClick) {
        if (welfareTipView != null && (this.benefitTabIndex == benefitTabIndex && benefitTabIndex == 3)) {

            if (AppInfoHolder.getInstance().isBenefitTabShown()) {
                YYLog.logE(mainTipTag, "福利tab气泡消失 3  == " + benefitTabIndex);
                if (isClick) {
                    welfareTipView.setVisibility(View.GONE);
                    YYLog.logE(mainTipTag, "上报福利tab点击事件 3  == " + benefitTabIndex);
                    StatisticsManager.getInstance().report("30-1-3", "click", new HashMap<>());
                } else {
                    AppBasicInfo.BenefitBubble info = AppConfigManager.getInstance().getBenefitBubble();
                    if (info != null && info.benefitType == 1) {
                        welfareTipView.setVisibility(View.GONE);
                    }
                }
            }

        } else if (rankTipView != null && (this.benefitTabIndex == benefitTabIndex && benefitTabIndex == 4)) {

            if (AppInfoHolder.getInstance().isBenefitTabShown()) {
                YYLog.logE(mainTipTag, "福利tab气泡消失 4  == " + benefitTabIndex);
                if (isClick) {
                    rankTipView.setVisibility(View.GONE);
                    YYLog.logE(mainTipTag, "上报福利tab点击事件 4 == " + benefitTabIndex);
                    StatisticsManager.getInstance().report("30-1-3", "click", new HashMap<>());
                } else {
                    AppBasicInfo.BenefitBubble info = AppConfigManager.getInstance().getBenefitBubble();
                    if (info != null && info.benefitType == 1) {
                        rankTipView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Unless the user state is 3, the two stored teen-mode values are reset to 0 on each create.
     */
    private void resetDailyCounters() {
        if (AppStateHolder.INSTANCE.getUserState() != 3) {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_last_confirm_password_night", 0);
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_read_time_in_teen", 0);
        }
    }

    /**
     * Sends a show report for each tab view that exists.
     */
    private void hideTabTips() {
        if (homeTab != null) {
            homeTab.reportShow();
        }
        if (bookStoreTab != null) {
            bookStoreTab.reportShow();
        }
        if (mineTab != null) {
            mineTab.reportShow();
        }

        if (welfareTab != null) {
            welfareTab.reportShow();
        }

        if (rankTab != null) {
            rankTab.reportShow();
        }
    }

    /**
     * Type tab maps 1 to 4 to those tabs and any other number to home, going through onClick so
     * click reports and reselect handling apply. Type read expects "book:chapter" and adds the
     * book before opening it. A missing colon or a non-numeric tab throws, and the outer catch
     * prints it.
     */
    public void handlePushData(String type, String url, String combineId) {
        try {
            if (type == null || url == null || url.length() <= 0) {
                return;
            }
            HashMap<String, String> extra = new HashMap<>();
            if (!TextUtils.isEmpty(combineId)) {
                extra.put("conf", combineId);
            }
            switch (type) {
                case "tab":
                    StatisticsManager.getInstance().report("18-1-3", "click", StatisticsManager.getInstance().buildExtra(0, "18-1-3", extra));
                    int tab = Integer.parseInt(url);
                    View view = new View(this);
                    view.setId(R.id.main_tab_0);
                    if (tab == 1) {
                        view.setId(R.id.main_tab_1);
                    } else if (tab == 2) {
                        view.setId(R.id.main_tab_2);
                    } else if (tab == 3) {
                        view.setId(R.id.main_tab_3);
                    } else if (tab == 4) {
                        view.setId(R.id.main_tab_4);
                    }
                    onClick(view);
                    break;
                case "read":
                    StatisticsManager.getInstance().report("18-1-1", "click", StatisticsManager.getInstance().buildExtra(0, "18-1-1", extra));
                    String[] ids = url.split(":");
                    builtinBookId = ids[0];
                    builtinChapterId = ids[1];
                    if (builtinBookId != null && builtinChapterId != null) {
                        ShelfApi.instance().getBookDetailAddToBookShelf(this, builtinBookId, builtinChapterId, (code, result) -> onBookAdded(code, result));
                    }
                    break;
                case "scheme":
                    StatisticsManager.getInstance().report("18-1-4", "click", StatisticsManager.getInstance().buildExtra(0, "18-1-4", extra));
                    CommonUtil.openLink(MainActivity.this, url, "", "18");
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 3, 5 and 9 open the reader and type 1 opens the cache-clearing screen, with all launch
     * extras forwarded. Other types start nothing.
     */
    private void launchShortcutActivity() {
        if (shortcutType == -1) {
            return;
        }
        Intent launcherIntent = null;
        if (shortcutType == 3 || shortcutType == 5 || shortcutType == 9) {
            launcherIntent = new Intent(this, ReadActivity.class);
        } else if (shortcutType == 1) {
            launcherIntent = new Intent(this, ClearCacheActivity.class);
        }
        if (launcherIntent != null) {
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            launcherIntent.putExtras(getIntent().getExtras());
            startActivity(launcherIntent);
        }
    }

    /**
     * Push data found in the launch intent on create is passed to handlePushData, and its
     * exceptions are printed.
     */
    private void handleShortcutIntent() {
        try {
            if (getIntent().hasExtra("t")) {
                handlePushData(getIntent().getStringExtra("t"), getIntent().getStringExtra("s"), getIntent().getStringExtra("p"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppInfoHolder.getInstance().onPermissionsResult();
    }

    /**
     * Opens the button URL. A login-to-benefit URL marks a pending benefit login, a URL containing
     * cash marks a pending cash login, and any other URL closes the sign-in fragment. The click is
     * reported with the configured button type.
     */
    @Override
    public void onCash7SignInClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            CommonUtil.openLink(MainActivity.this, url, null, "30-6-2");
            if (url.contains("evveza://login/bookWelfare")) {
                AppConstants.pendingBenefitLogin = true;
            } else if (url.contains("cash")) {
                AppConstants.pendingCashLogin = true;
            } else {
                Cash7SignInFragment fragment = (Cash7SignInFragment) getSupportFragmentManager().
                        findFragmentByTag("cash7SignIn");
                if (fragment != null && fragment.isVisible()) {
                    fragment.dismissDialog();
                }
            }
            AppBasicInfo.Cash7SignInBean info = AppConfigManager.getInstance().getCash7SignIn();
            HashMap<String, String> extra = new HashMap<>();
            extra.put("type", "" + info.buttonType);
            StatisticsManager.getInstance().report("30-6-2", "click", StatisticsManager.getInstance().buildExtra(0, "", extra));
        }
    }

    /**
     * Nothing is written to outState and super is not called, so a recreated activity starts
     * without saved fragment or view state and builds its fragments again through the lazy show
     * helpers.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
