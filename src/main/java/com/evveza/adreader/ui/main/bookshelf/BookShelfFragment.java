/*
 * Shows the user's bookshelf as one RecyclerView whose rows come from three lists in order: header
 * render objects, the books held by the BookShelfManager singleton, and footer render objects
 * holding recommendation sections that the presenter loads page by page. onViewCreated wires the
 * top bar, edit menu, pull-to-refresh and load-more. On a first run it then fetches built-in
 * books; otherwise it requests a pull book and the first footer page, and every resume or un-hide
 * refreshes that footer again. Edit mode collects chosen books in a map keyed by book id and
 * deletes them after a confirmation dialog. Tapping a book whose cover is a bitmap plays an
 * opening animation before the reader starts, and onShelfActivityResult plays it in reverse.
 * Network callbacks move to the UI thread and check that the activity still exists before touching
 * views; dialogs are queued on the activity through IDialogManager tasks with levels.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.core.CoroutineLauncher;
import com.lrz.coroutine.flow.Task;
import com.lrz.multi.MultiData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.AppGlobals;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.CloudyBookShelfActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.BookCacheChecker;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.manager.report.BiEventReporter;
import com.evveza.adreader.manager.report.LoginBiReporter;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.core.shelf.ReaderCacheManager;
import com.evveza.adreader.dialog.PushGuideDialog;
import com.evveza.adreader.model.api.config.bean.FloatingIconConfig;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.model.LocalBookItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.event.CloudBookSyncEvent;
import com.evveza.adreader.service.event.CloudyShelfLoadedEvent;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.localTxt.LocalFileEntity;
import com.evveza.adreader.ui.localTxt.LocalTxtActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.RankPageListener;
import com.evveza.adreader.ui.main.task.TaskSheetFragment;
import com.evveza.adreader.ui.permission.MultiSDCardTemp;
import com.evveza.adreader.ui.permission.PermissionDialog;
import com.evveza.adreader.ui.permission.SDCardTemp;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.util.ActivityTimer;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.AppLaunchState;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.LoginGuard;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.OnTraceClickListener;
import com.evveza.adreader.view.OpenBookAnimView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.YYBiTextView;
import com.evveza.adreader.view.YYGridLayoutManager;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.YYLinearLayout;
import com.evveza.adreader.view.dlg.DeleteConfirmDialog;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfEmptyViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfHeaderViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionBook;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionError;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader1;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionJump;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfYYTTViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolderListStyle;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.manager.dialog.DialogDataTask;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.conf.ConsentConf;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.mode.AppModeState;
import com.evveza.sea.ad.event.model.BookShelfChangeEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the View half of the shelf contract: the presenter calls back into onShelfLoaded,
 * onLoadMoreSuccess and the failure methods, and this class forwards paging requests to it. It
 * also serves as the click listener for the three read-time views, but its onClick body is empty.
 */
public class BookShelfFragment extends YYBasePageFragment implements BookShelfContract.View, View.OnClickListener {
    public static final String TAG = "BookShelfFragment";

    /**
     * Request code passed to startActivityForResult when opening the local text picker;
     * onActivityResult handles only this code, and only with RESULT_OK and non-null data.
     */
    public static final int REQUEST_IMPORT_LOCAL_BOOK = 31;
    public static final int REQUEST_OPEN_BOOK = 32;
    /**
     * Built-in book name, id and chapter id come from the fragment arguments and may be null. The
     * id is sent with the built-in, default-open and recommend requests; all three are set to ""
     * once a default book has been opened automatically.
     */
    private String builtinBookName;
    private String builtinBookId;
    private String builtinChapterId;
    /**
     * Set by checkPermissionAndRank the first time it runs while visible with no listener or with
     * a dialog already showing; once true, later calls go straight on to the login guard check.
     */
    private boolean isPermissionChecked = false;

    private RelativeLayout topBarRightLayout;
    private TextView topBarRightEditText;
    private YYImageView topBarReadButton, topBarMoreButton;
    private YYImageView topYunButton;
    private TextView styleSwitchText;
    private TextView editText;
    private ViewGroup rootLayout;
    private ImageView slideToTopButton;
    private boolean isLoadingShown;
    private boolean isRecommendShown;
    private YYImageView floatingIcon;
    private ViewGroup floatingIconGroup;
    /**
     * isFloatingIconShown makes the icon image load only once; isFloatingIconClosed, set by the
     * close button, stops the icon from showing again for the life of this fragment.
     */
    private boolean isFloatingIconShown;
    private boolean isFloatingIconClosed;
    /**
     * Scroll distance in pixels after which the slide-to-top button appears: one and a half screen
     * heights, e.g. 3000 px on a 2000 px tall screen.
     */
    private int slideToTopThreshold;
    /**
     * Failed default-open attempts so far; it is sent with each request and to statistics, and
     * requestDefaultOpenBook stops retrying once it passes three.
     */
    private int openBookFailCount = 0;
    private boolean isShelfAdShown = false;

    private TextView readTimeText, readTimeLeftText, readTimeRightText;
    private View topLineView;

    private RecyclerView recyclerView;
    private BookShelfAdapter adapter = null;
    /**
     * Rows shown before the shelf books; the item decoration reads its size, and toggleSignView
     * flips a flag on its first entry.
     */
    private final List<BookShelfRenderObject> headerRenderObjects = new ArrayList<>();
    /**
     * Rows shown after the shelf books: recommendation section items from the presenter, plus
     * error rows (type 13) and empty rows (type 15) this class adds or removes.
     */
    private final List<BookShelfRenderObject> footerRenderObjects = new ArrayList<>();
    private View editMenuView;
    private YYBiTextView editMenuChoseText, editMenuCancelText, editMenuDeleteText;
    /**
     * Books chosen in edit mode, keyed by book id so a book is held at most once; filled in
     * enterEditModeWithBook, toggleBookSelection and "choose all", and read when binding rows and
     * when deleting.
     */
    private Map<Integer, BookShelfItem> selectedBooks;
    private YYImageView editMenuDeleteButton;
    private SmartRefreshLayout refreshLayout = null;

    /**
     * Holder of the book cover last tapped, or of the first visible book after returning from the
     * reader; the open and close animations take their start point from its cover.
     */
    private BaseViewHolder currentHolder;
    private OpenBookAnimView openBookAnimView;
    private BookShelfContract.Presenter presenter;
    /**
     * True from the start of the open animation until hideOpenBookAnim runs. While true,
     * refreshAdapter waits 600 ms instead of 100 ms and onShelfActivityResult plays the closing
     * animation.
     */
    private boolean isOpeningBook;
    private PopupWindow popupWindow;
    /**
     * Hides the animation view one second after the reader starts; kept in a field so
     * onShelfActivityResult and playOpenBookAnimEnd can cancel it once the closing animation takes
     * over.
     */
    private Runnable pendingHideAnimRunnable;

    /**
     * Book ids still to be fetched for load-more, set from the presenter's first page.
     * buildPendingIdString removes up to 20 of them per request, and load-more stays enabled only
     * while ids remain.
     */
    private final List<Integer> bookIdQueue = new ArrayList<>();

    /**
     * Paging cursor sent with each loadMore call. loadShelfData resets lastIndex to 1 and lastLoad
     * to false, buildPendingIdString sets lastLoad when the queue runs dry, and the presenter's
     * callbacks overwrite them with its own values.
     */
    private int lastIndex;
    private boolean lastLoad;
    private int sectionId;

    /**
     * Holds a deadline, not a past time: a book tap sets it two seconds ahead, and taps before it
     * are ignored.
     */
    private long lastClickTime = 0;

    /**
     * Recommendation data merged across responses by handleRecommendResponse; later code reads its
     * _$1, _$3 and _$6 parts.
     */
    public BookShelfRecommend recommend;
    /**
     * When set by other code, the next onResume clears it and opens the cloud shelf screen, but
     * only if the user is bound.
     */
    public boolean needOpenCloudyShelf = false;
    /**
     * Set after the first full recommend, banner chain completes; from then on
     * requestRecommendBooks with empty refresh types skips the network and calls its listener at
     * once.
     */
    private boolean isRecommendLoaded = false;
    private int recommendId = 0;
    private BookShelfRecommendListener recommendListener;
    private RankPageListener shelfListener;

    /**
     * 1 means grid: book rows take one of three spans and use the grid holders; any other value
     * means list, where every row takes the full width. Read from and saved to AppSettingsCache.
     */
    private int shelfStyle = 1;
    /**
     * Sum of vertical scroll deltas since the last jump to the top, compared against
     * slideToTopThreshold.
     */
    private int scrollOffset = 0;
    /**
     * Page number sent with recommend requests; loadShelfData raises it after each refresh
     * request, so every pull-to-refresh asks for the next page.
     */
    private int recommendPage = 0;
    /**
     * Rank id of the first footer item in the latest first page; sent with the refresh report and
     * each loadMore.
     */
    private int rankId = 0;
    String vipJumpUrl = "";

    private View noBooksView;
    private View noNetView;
    private ImageView loadingImage;

    /**
     * Stores the three built-in values under argument keys that onViewCreated reads back; null
     * values are allowed and come back as null.
     */
    public static BookShelfFragment newInstance(String bookName, String bookId, String chapterId) {
        BookShelfFragment fragment = new BookShelfFragment();
        Bundle args = new Bundle();
        args.putString("intent_builtin_book_name", bookName);
        args.putString("intent_builtin_book_id", bookId);
        args.putString("intent_builtin_chapter_id", chapterId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_shelf;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The new presenter is not kept here; the presenter field is filled only through
        // setPresenter, and loadShelfData, loadMore and onDetach depend on it.
        new BookShelfPresenter(this);

        // Page trace value passed to every setBiInfo and report made from this screen.
        mTrace = "20";
        Activity activity = getActivity();
        // Without an activity the view is left unwired, including the EventBus registration below.
        if (getActivity() == null) {
            return;
        }

        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            builtinBookName = arguments.getString("intent_builtin_book_name");
            builtinBookId = arguments.getString("intent_builtin_book_id");
            builtinChapterId = arguments.getString("intent_builtin_chapter_id");
        }

        slideToTopThreshold = (int) (ScreenUtils.getScreenHeight(getActivity()) * 1.5f);

        slideToTopButton = mRootView.findViewById(R.id.book_shelf_slide_to_top);

        topYunButton = mRootView.findViewById(R.id.iv_top_yun_bookshelf);
        topYunButton.setBiInfo("20-1-13", 0, mTrace, new HashMap<>());
        topYunButton.setOnClickListener((v1, trace) -> onTopYunClick(v1, trace));
        topBarRightLayout = mRootView.findViewById(R.id.top_bar_right_layout);
        topBarRightEditText = mRootView.findViewById(R.id.top_bar_right_edittext);
        topBarRightEditText.setVisibility(View.GONE);

        // The top-bar text shown in edit mode acts as the done button: it reports the click,
        // leaves edit mode and moves the slide-to-top button back down to a 32 dp margin.
        mRootView.findViewById(R.id.top_bar_right_edittext).setOnClickListener(v -> onEditClick(v));

        topBarReadButton = mRootView.findViewById(R.id.top_bar_r_button);
        topBarReadButton.setBiInfo("20-2-1", 0, mTrace, new HashMap<>());
        topBarReadButton.setOnClickListener((v1, trace) -> onSearchClick(v1, trace));

        shelfStyle = AppSettingsCache.getBookShelfShowMode();
        topBarMoreButton = mRootView.findViewById(R.id.top_bar_r_more);
        topBarMoreButton.setOnClickListener((v1, trace) -> onMoreClick(v1, trace));

        styleSwitchText = mRootView.findViewById(R.id.tv_shelf_style);
        // The label is picked from the current style: style 1 shows the list string, any other
        // value shows the gong_ge string.
        styleSwitchText.setText(shelfStyle == 1 ? R.string.list : R.string.gong_ge);
        styleSwitchText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                // Toggling the saved mode and reading it back keeps shelfStyle equal to the stored
                // value; resetAdapter must follow because view holders are created per style.
                AppSettingsCache.toggleBookShelfShowMode();
                shelfStyle = AppSettingsCache.getBookShelfShowMode();
                resetAdapter();
                styleSwitchText.setText(shelfStyle == 1 ? R.string.list : R.string.gong_ge);
            }
        });

        editText = mRootView.findViewById(R.id.tv_shelf_edit);
        editText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                enterEditMode();
                // Raises the slide-to-top button to an 80 dp bottom margin so it clears the edit
                // menu bar; leaving edit mode sets it back to 32.
                setBottomMargin(80);
            }
        });

        topLineView = mRootView.findViewById(R.id.view_shelf_line);

        readTimeText = mRootView.findViewById(R.id.top_bar_book_shelf_read_time);
        readTimeLeftText = mRootView.findViewById(R.id.top_bar_book_shelf_left);
        readTimeRightText = mRootView.findViewById(R.id.top_bar_book_shelf_right);
        readTimeText.setOnClickListener(this);
        readTimeLeftText.setOnClickListener(this);
        readTimeRightText.setOnClickListener(this);
        // Read time is shown unless a shelf config exists and turns it off; with no config all
        // three views stay visible.
        final boolean readTimeShow = AppConfigManager.getInstance().getShelfConfig() == null ? true : AppConfigManager.getInstance().getShelfConfig().isReadTimeShow();

        readTimeText.setVisibility(readTimeShow ? View.VISIBLE : View.GONE);
        readTimeLeftText.setVisibility(readTimeShow ? View.VISIBLE : View.GONE);
        readTimeRightText.setVisibility(readTimeShow ? View.VISIBLE : View.GONE);

        rootLayout = mRootView.findViewById(R.id.rl_top_main);

        recyclerView = mRootView.findViewById(R.id.book_shelf_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Three spans per row; the adapter's span lookup, installed in onAttachedToRecyclerView,
        // decides how many each row takes.
        final YYGridLayoutManager gridLayoutManager = new YYGridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration gets the header size as a method reference, so it sees the current count
        // at draw time rather than the count at this moment.
        recyclerView.addItemDecoration(new BookShelfItemDecoration(headerRenderObjects::size));
        adapter = new BookShelfAdapter();

        recyclerView.setNestedScrollingEnabled(false);
        // With every duration at zero and change animations off, the frequent notifyDataSetChanged
        // calls from refreshAdapter redraw rows without fading or sliding.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported only when scrolling stops, for the rows visible at that
                // moment, and again 300 ms later through scheduleExpose.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onShelfShownIfNeeded();
                    scheduleExpose(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only onScrolled deltas are counted. Jumps to the top reset scrollOffset and hide
                // the button themselves; with a 3000 px threshold the button appears after 3000 px
                // of downward scrolling and hides again when the sum drops below it.
                scrollOffset += dy;
                if (scrollOffset >= slideToTopThreshold) {
                    if (slideToTopButton.getVisibility() == View.GONE) {
                        slideToTopButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (slideToTopButton.getVisibility() == View.VISIBLE) {
                        slideToTopButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        slideToTopButton.setOnClickListener(v -> onScrollToTopClick(v));


        refreshLayout = mRootView.findViewById(R.id.book_shelf_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity(), 0));
        // Load-more starts only from an explicit pull-up or from autoLoadMore when the error row
        // is tapped, never on reaching the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When offline the load-more footer is ended on the UI thread after a toast, so it
                // does not keep spinning.
                if (!Util.Network.isConnected()) {
                    if (getActivity() != null)
                        YYHandler.getInstance().runOnUi(() -> {
                            ToastUtil.show(getActivity(), R.string.no_network_current, 0);
                            BookShelfFragment.this.refreshLayout.finishLoadMore();
                        });
                    return;
                }

                // An empty footer means no first page has arrived, so the first page is requested
                // again instead of a next page.
                if (footerRenderObjects.size() <= 0) {
                    loadShelfData(false);
                } else {
                    removeErrorItems();
                    // Arguments are evaluated left to right, so buildPendingIdString has already
                    // removed up to 20 ids from the queue and updated lastLoad before lastLoad is
                    // read for the same call.
                    presenter.loadMore(sectionId, buildPendingIdString(), lastIndex, lastLoad, rankId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!Util.Network.isConnected()) {
                    if (getActivity() != null)
                        YYHandler.getInstance().runOnUi(() -> {
                            ToastUtil.showText(getActivity(), Util.getApp().getResources().getString(R.string.no_network_current), 0);
                            BookShelfFragment.this.refreshLayout.finishRefresh();
                        });
                    return;
                }
                // Before refreshing, reports the refresh with the current recommend and rank ids;
                // then reloads the first footer page, syncs the shelf, refreshes the sign benefit
                // and reports exposure of the header only.
                HashMap<String, String> extra = new HashMap<>();
                extra.put("recommendId", recommendId + "");
                extra.put("rankId", rankId + "");
                StatisticsManager.getInstance().report("20-1-12", "show", StatisticsManager.getInstance().buildParamsWithMap(0, "20", extra));
                loadShelfData(true);
                syncBookShelfIfNeeded();
                requestSignBenefit();
                scheduleExpose(true);
            }
        });

        editMenuView = mRootView.findViewById(R.id.edit_menu);
        // The empty listener makes the edit menu clickable, so taps on its empty areas are
        // consumed and do not reach the list below it.
        editMenuView.setOnClickListener(v -> {

        });
        editMenuChoseText = mRootView.findViewById(R.id.edit_menu_chose);
        editMenuChoseText.setBiInfo("20-12-1", 0, mTrace, new HashMap<>());
        editMenuChoseText.setOnClickListener(itemClickListener);

        editMenuCancelText = mRootView.findViewById(R.id.edit_menu_cancel);
        editMenuCancelText.setBiInfo("20-13-1", 0, mTrace, new HashMap<>());
        editMenuCancelText.setOnClickListener(itemClickListener);

        editMenuDeleteButton = mRootView.findViewById(R.id.edit_menu_delete);
        editMenuDeleteButton.setBiInfo("20-14-1", 0, mTrace, new HashMap<>());
        editMenuDeleteButton.setOnClickListener(itemClickListener);

        editMenuDeleteText = mRootView.findViewById(R.id.tv_edit_menu_delete);
        editMenuDeleteText.setBiInfo("20-14-1", 0, mTrace, new HashMap<>());
        editMenuDeleteText.setOnClickListener(itemClickListener);

        // The edit menu starts with "choose all" shown; updateEditMenuText swaps it for "cancel"
        // once every selectable book is selected.
        editMenuChoseText.setVisibility(View.VISIBLE);
        editMenuCancelText.setVisibility(View.GONE);

        // Installs the shelf change listener and creates selectedBooks, which the row binding and
        // edit actions below rely on.
        initBookShelfData();
        ReaderCacheManager.getInstance().init(activity);

        noBooksView = mRootView.findViewById(R.id.rl_no_books);
        noNetView = mRootView.findViewById(R.id.view_no_net_layout);

        ImageView noBooksIcon = mRootView.findViewById(R.id.iv_no_books_img);
        noBooksIcon.setImageResource(R.drawable.error_no_content);

        View noBooksTips = mRootView.findViewById(R.id.rl_no_books_tips_btn);
        noBooksTips.setOnClickListener(v -> {
            DensityUtil2.openRoute(activity, "evveza://tab/bookStore", "", "");
        });

        // With an empty shelf before the built-in books arrive, only the offline case shows
        // something here (the no-network view); once they have been obtained, updateEmptyView
        // picks between the no-books and no-network views.
        if (BookShelfManager.getInstance().getBookCount() <= 0) {
            if (!AppSettingsCache.isBuiltinBookObtained()) {
                if (!Util.Network.isConnected()) {
                    showNoNetView();
                }
            } else {
                refreshShelfUi();
            }
        }

        // On a first run the built-in books are fetched and onRecommendLoaded loads the first
        // footer page on success; otherwise the pull book and the first page are requested now.
        if (!AppSettingsCache.isBuiltinBookObtained()) {
            loadBuiltinBooks();
        } else {
            requestPullBook();
            loadShelfData(false);
        }

        // With empty refresh types the request is skipped when recommendations are already loaded,
        // and the listener runs either way once they are available.
        requestRecommendBooks(false, "", () -> showSignBenefitPlaceholder());
        loadingImage = mRootView.findViewById(R.id.iv_loading);
        ImageLoader.loadResource(getActivity(), R.drawable.page_loading, loadingImage);

        initFloatingIcon();
    }

    /**
     * Takes the first entry of the _$6 list in the recommendation data, reports it as shown and
     * hands it to the recommend listener. Any exception, including one raised inside the listener,
     * is printed and swallowed.
     */
    private void showSignBenefitPlaceholder() {
        try {
            if (recommend != null && recommend.get_$6() != null) {
                List<BookShelfRecommend._$6Bean.ListBeanXXXX> list = recommend.get_$6().getList();
                if (list != null && list.size() > 0) {
                    BookShelfRecommend._$6Bean.ListBeanXXXX bookItem = list.get(0);
                    if (bookItem == null) {
                        return;
                    }
                    BiEventReporter.reportBook(getActivity(), "105", "show", bookItem.getBookId(), "0");
                    recommendListener.onRecommendBookClick(bookItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBookShelfData() {
        // Any shelf change reported by the manager goes through onCloudyDismiss, which refreshes
        // the empty view and the list on the UI thread.
        BookShelfManager.getInstance().setOnShelfChangedListener(() -> onCloudyDismiss());
        selectedBooks = new HashMap<>();
    }

    /**
     * Synchronized so two callers cannot check and request at the same time. If the shelf already
     * has books and at least one is local, the built-in step is marked done without a request;
     * otherwise the built-in books are requested for the current sex type and onRecommendLoaded
     * handles the result.
     */
    private synchronized void loadBuiltinBooks() {
        boolean hasLocalBook = false;
        // Every render object held by the manager must carry a bookShelfItem, since isLocal is
        // called on it without a null check.
        for (BookShelfRenderObject item : BookShelfManager.getInstance().getRenderObjects()) {
            if (item.bookShelfItem.isLocal()) {
                hasLocalBook = true;
                break;
            }
        }
        if (getActivity() == null)
            return;
        if (BookShelfManager.getInstance().getBookCount() > 0 && hasLocalBook) {
            AppSettingsCache.markBuiltinBookObtained();
            return;
        }
        ShelfApi.instance().getBuiltinBookNew(getActivity(), builtinBookId, AppSettingsCache.getSexType(getActivity()), success -> onRecommendLoaded(success));
    }

    /**
     * The built-in step is marked done even on failure, so it is not requested again. On success
     * the shelf is uploaded, the no-network view hidden, listeners told, the list and all shelf
     * data refreshed, and the first footer page loaded.
     */
    private void onRecommendLoaded(boolean success) {
        AppSettingsCache.markBuiltinBookObtained();
        if (!success) {
            return;
        }

        BookShelfManager.getInstance().uploadShelf();

        YYHandler.getInstance().runOnUi(() -> hideNoNetView());

        refreshShelfDisplay();

        refreshShelf();

        refreshAllShelfData();

        loadShelfData(false);
    }

    /**
     * The consent flag serves as an in-flight guard: it is set before the request, and a second
     * call returns while it is set. On failure the flag is cleared and the call repeated after one
     * second while the fail count is at most three; a fourth failure stops, so at most four
     * requests are made.
     */
    public void requestDefaultOpenBook() {
        if (getActivity() == null) {
            return;
        }
        MultiData multiData = MultiData.INSTANCE;
        if (multiData.get(ConsentConf.class).getLastShowConsent()) {
            return;
        }
        multiData.get(ConsentConf.class).setLastShowConsent(true);
        StatisticsManager.getInstance().setOpenBookRetry(openBookFailCount);
        ShelfApi.instance().getDefaultOpenBook(getActivity(), builtinBookId, builtinChapterId, AppSettingsCache.getSexType(getActivity()), openBookFailCount, new ShelfApi.OnBookListener() {
            @Override
            public void onOpenFail(int errorCode, String errorMsg) {
                openBookFailCount++;
                // retry at most three times
                if (openBookFailCount <= 3) {
                    MultiData.INSTANCE.get(ConsentConf.class).setLastShowConsent(false);
                    YYHandler.getInstance().runOnUiDelayed(() -> requestDefaultOpenBook(), 1000L);
                }
            }

            @Override
            public void openBook(int bookId) {
                // The global flag lets only the first automatic opening in the process go ahead;
                // after that, a server answer only refreshes the shelf display. The built-in
                // values are cleared so later requests do not send them again.
                if (!AppGlobals.isBookAutoOpened) {
                    AppGlobals.isBookAutoOpened = true;
                    builtinBookName = "";
                    builtinBookId = "";
                    builtinChapterId = "";
                    if (shelfListener != null) {
                        shelfListener.onDefaultBookOpened();
                    }
                    BookShelfFragment.this.openBook(bookId, mTrace, true);
                } else {
                    refreshShelfDisplay();
                }
            }
        });
    }

    /**
     * Stops text-to-speech when the book being read aloud is no longer on the shelf: closes the
     * floating player, stops the speech service and saves 0 as the book id. A negative saved id
     * means nothing is playing; if the activity is a BaseActivity without a floating view, the
     * method returns before stopping anything.
     */
    final void stopSpeechIfNeeded() {
        int currentId = AppSettingsCache.getTtsBookId();
        if (currentId < 0)
            return;
        if (BookShelfManager.getInstance().getBook(currentId) == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                if (((BaseActivity) activity).floatingView == null)
                    return;
                ((BaseActivity) getActivity()).floatingView.close();
            }

            EvveZaApplication.playState = "iflyStop";
            Intent intent = new Intent(EvveZaApplication.getContext(), SpeechService.class);
            EvveZaApplication.getContext().stopService(intent);
            AppSettingsCache.saveTtsBookId(0);
        }
    }

    /**
     * Prepares the manager, then asks the server for a book to open, given the ids now on the
     * shelf. The answer opens the reader only if nothing has been opened automatically yet;
     * success and failure are both reported with an error code. VIP information is fetched on
     * every call as well.
     */
    public void requestPullBook() {
        if (getActivity() == null) {
            return;
        }
        BookShelfManager.getInstance().preparePullBook();

        ShelfApi.instance().getPullBook(getActivity(), getShelfBookIds(), new ShelfApi.OnBookListener() {
            @Override
            public void openBook(int bookId) {
                if (!AppGlobals.isBookAutoOpened) {
                    AppGlobals.isBookAutoOpened = true;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("errorCode", String.valueOf(0));
                    map.put("errorMsg", "");
                    StatisticsManager.getInstance().report("20-3-1", "show", StatisticsManager.getInstance().buildParamsWithMap(bookId, "", map));
                    String trace = StatisticsManager.getInstance().buildTrace("20", "20-3-1", "" + bookId);
                    BookShelfFragment.this.openBook(bookId, trace, true);
                }
            }

            @Override
            public void onOpenFail(int errorCode, String errorMsg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("errorCode", String.valueOf(errorCode));
                map.put("errorMsg", errorMsg);
                StatisticsManager.getInstance().report("20-3-1", "show", StatisticsManager.getInstance().buildParamsWithMap(0, "", map));
            }
        });

        UserApi.instance().getUserVipInfo(getActivity(), 0, null);
    }

    /**
     * Retry path used when the no-network view is tapped before the built-in books have arrived:
     * requests them again and refreshes the recommendations.
     */
    private void requestShelfRefresh() {
        loadBuiltinBooks();
        requestRecommendBooks(true, "", null);
    }

    /**
     * Refreshes recommendations, saves the shelf, reloads and checks books for updates, refreshes
     * VIP info if it has expired, redraws the list and syncs; called after built-in books arrive
     * and each time the shelf becomes visible.
     */
    private void refreshAllShelfData() {
        requestRecommendBooks(true, "", null);
        BookShelfManager.getInstance().saveShelf();
        BookShelfManager.getInstance().reloadBooks();
        BookShelfManager.getInstance().checkBookUpdates();
        fetchVipInfo();
        refreshShelfAfterChange();
        syncBookShelfIfNeeded();
    }

    /**
     * updateEmptyView touches views, so it is posted to the UI thread; callers may run on any
     * thread.
     */
    private void refreshShelfUi() {
        if (getActivity() == null)
            return;
        YYHandler.getInstance().runOnUi(() -> updateEmptyView());
    }

    /**
     * Hides the no-books view, clears the placeholders when they are all that is left, then shows
     * the no-books view (online) or the no-network view (offline) if the count is zero. For
     * example, a shelf holding only an ad followed by an add-more item has both cleared; if the
     * count is then zero, the empty state appears.
     */
    private void updateEmptyView() {
        noBooksView.setVisibility(View.GONE);
        BookShelfManager shelfManager = BookShelfManager.getInstance();
        // drop the placeholder items when they are the only entries left
        if (shelfManager.getBookCount() == 1) {
            if (shelfManager.getItem(0).isAddMore()) {
                shelfManager.clearPlaceholders();
            }
        } else if (shelfManager.getBookCount() == 2) {
            BookShelfItem first = shelfManager.getItem(0);
            BookShelfItem second = shelfManager.getItem(1);
            if (first.isAd() && second.isAddMore()) {
                shelfManager.clearPlaceholders();
            }
        }
        if (shelfManager.getBookCount() <= 0) {
            if (!Util.Network.isConnected()) {
                showNoNetView();
            } else {
                noBooksView.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the footer and the pending id queue with the presenter's first page, so a refresh
     * never appends to old sections. Load-more is enabled only while ids remain, and the first
     * section's rank id is kept and reported.
     */
    private void updateShelfBooks(List<BookShelfRenderObject> books, List<Integer> seq) {
        footerRenderObjects.clear();
        footerRenderObjects.addAll(books);
        bookIdQueue.clear();
        bookIdQueue.addAll(seq);
        refreshLayout.setEnableLoadMore(bookIdQueue.size() > 0);

        if (books.size() > 0) {
            rankId = books.get(0).rankId;
            StatisticsManager.getInstance().report("20-18-1", "show", StatisticsManager.getInstance().buildParams(rankId, "20", ""));
        }
        refreshAdapter();
    }

    /**
     * The 300 ms delay lets the list lay out new rows before the visible range is read; nothing is
     * reported while hidden.
     */
    private void scheduleExpose(boolean isOnlyTop) {
        if (recyclerView == null || isHidden()) {
            return;
        }

        recyclerView.postDelayed(() -> scrollExposure(isOnlyTop), 300);
    }

    /**
     * Removes up to 20 ids from the front of the queue and joins them with commas. For example, a
     * queue of 5, 8, 9 builds ",5,8,9", returns "5,8,9", and sets lastLoad to true because the
     * queue is then empty. With 25 ids, 20 are taken and lastLoad stays false; an empty queue
     * returns "" and sets lastLoad to true.
     */
    private String buildPendingIdString() {
        Iterator<Integer> iterator = bookIdQueue.iterator();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (iterator.hasNext()) {
            int tobeRemoved = iterator.next();
            builder.append(",");
            builder.append(tobeRemoved);
            iterator.remove();
            // at most 20 ids per request
            if (++i >= 20) {
                break;
            }
        }
        String ids = "";
        if (!TextUtils.isEmpty(builder.toString())) {
            ids = builder.substring(1);
        }
        lastLoad = bookIdQueue.size() <= 0;
        return ids;
    }

    /**
     * needRefreshTypes "" means a plain load that may be served from memory; a non-empty value
     * such as "1" always goes to the server. On failure only the refresh header is ended and the
     * listener is not called; on success the response is handled on the UI thread.
     */
    public void requestRecommendBooks(boolean isRefresh, String needRefreshTypes, DownloadRecommendListener listener) {
        if (getActivity() == null) {
            return;
        }
        if ("".equals(needRefreshTypes) && isRecommendLoaded) {
            YYHandler.getInstance().runOnUi(() -> {
                if (listener != null)
                    listener.onSuccess();
            });
            return;
        }

        ShelfApi.instance().getRecommendBook(getActivity(), builtinBookId, 22, getActivity().getPackageName(),
                DensityUtil2.getAppChannel(), DensityUtil2.getAppVersion(), needRefreshTypes, recommendPage, new ApiListener() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        showRefreshError();
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        YYHandler.getInstance().runOnUi(() -> {
                            handleRecommendResponse(isRefresh, response, listener);
                        });
                    }
                });
    }

    /**
     * Includes every render object's id, ads and add-more items too, in shelf order.
     */
    public List<Integer> getShelfBookIds() {
        List<Integer> ids = new ArrayList<>();
        for (BookShelfRenderObject item : BookShelfManager.getInstance().getRenderObjects()) {
            ids.add(item.bookShelfItem.getBookId());
        }
        return ids;
    }

    /**
     * Called on the UI thread once recommendations are ready, whether they were loaded now or
     * already in memory.
     */
    public interface DownloadRecommendListener {
        void onSuccess();
    }

    public void setShelfListener(RankPageListener listener) {
        shelfListener = listener;
    }

    public void setRecommendListener(BookShelfRecommendListener listener) {
        recommendListener = listener;
    }

    public interface BookShelfRecommendListener {
        void onRecommendBookClick(BookShelfRecommend._$6Bean.ListBeanXXXX bookItem);

        void onShelfStyleChanged(int shelfStyle);
    }

    /**
     * Ads cannot be selected. Selecting an unselected book adds it and selecting it again removes
     * it; then the menu text and the list are refreshed.
     */
    private void toggleBookSelection(BookShelfItem bookItem) {
        if (bookItem.isAd())
            return;
        int selected = bookItem.getBookId();
        if (isBookSelected(selected)) {
            selectedBooks.remove(bookItem.getBookId());
        } else {
            selectedBooks.put(selected, bookItem);
        }
        updateEditMenuText();
        refreshAdapter();
    }

    /**
     * Linear scan over the map entries with the key unboxed for comparison; gives the same answer
     * as containsKey.
     */
    private boolean isBookSelected(int bookId) {
        for (Map.Entry<Integer, BookShelfItem> selected : selectedBooks.entrySet()) {
            if (selected.getKey() == bookId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores fast repeated taps, then opens the search route with the click's trace.
     */
    private void onSearchClick(View view, String trace) {
        if (ClickUtil.isFastDoubleClick())
            return;
        String url = "evveza://bookStore/search/";
        DensityUtil2.openRoute(getActivity(), url, "", trace);
    }

    private void onTopYunClick(View view, String trace) {
        openReadHistory(trace);
    }

    /**
     * Ends the load-more footer, appends one error row and redraws; tapping that row retries the
     * load-more.
     */
    @Override
    public void onLoadMoreFailed(int errorCode, String msg) {
        if (getActivity() != null)
            YYHandler.getInstance().runOnUi(() -> showLoadMoreError());
    }

    private void showLoadMoreError() {
        stopRefreshingAndUpdate();
        addSectionError();
        refreshAdapter();
    }

    /**
     * Ends both loading states and disables load-more after a first-page failure; the error values
     * are not shown.
     */
    @Override
    public void onShelfLoadFailed(int errorCode, String msg, boolean refresh) {
        if (getActivity() != null)
            YYHandler.getInstance().runOnUi(() -> showLoadFailure());

    }

    /**
     * Deletes every selected book through the manager, iterating a copy of the keys; the selection
     * map itself is left as it is.
     */
    public void clearSelectedBooks() {
        for (int selected : new ArrayList<>(selectedBooks.keySet())) {
            BookShelfManager.getInstance().deleteBook(selected, true);
        }
    }

    private void removeLoadingItems() {
        Iterator<BookShelfRenderObject> footer = footerRenderObjects.iterator();
        while (footer.hasNext()) {
            BookShelfRenderObject item = footer.next();
            if (item.renderType == 15) {
                footer.remove();
            }
        }
    }

    /**
     * Drops every error row (type 13) from the footer, so one failed page never stacks several
     * retry rows.
     */
    private void removeErrorItems() {
        Iterator<BookShelfRenderObject> footer = footerRenderObjects.iterator();
        while (footer.hasNext()) {
            BookShelfRenderObject item = footer.next();
            if (item.renderType == 13) {
                footer.remove();
            }
        }
    }

    /**
     * Builds the more-options popup under the top-bar button: manage, switch style and import
     * local book. Its colors follow night mode, and the window alpha is restored when it closes;
     * fast repeated taps on the same button are ignored.
     */
    public void showMoreMenu(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId()))
            return;
        if (getActivity() == null)
            return;
        StatisticsManager.getInstance().report("20-1-14", "click", StatisticsManager.getInstance().buildParams(0, "20", ""));
        @SuppressLint("InflateParams") CardView contentView = (CardView) getLayoutInflater().inflate(R.layout.book_shelf_menu_layout, null);
        TextView tvTitle = contentView.findViewById(R.id.menu_pop_bs_style_title);
        View switchModeLine = contentView.findViewById(R.id.switch_mode_line);
        View gameCoreLine = contentView.findViewById(R.id.game_core_line);
        ImageView managerImg = contentView.findViewById(R.id.iv_manager);
        managerImg.setImageResource(R.drawable.vector_manager);
        try {
            ReadSettingInfo info = ReadConfig.getInstance().getReadSettingInfo();
            boolean isNight = info != null && info.isNight();
            contentView.setCardBackgroundColor(ContextCompat.getColor(contentView.getContext(), isNight ? R.color.color_6B6B6B : R.color.color_FFFFFF));
            switchModeLine.setBackgroundColor(ContextCompat.getColor(switchModeLine.getContext(), isNight ? R.color.color_656565 : R.color.grayLine));
            // The condition is written inverted but gives the same colors as the line above: the
            // darker line in night mode, the gray one otherwise.
            gameCoreLine.setBackgroundColor(ContextCompat.getColor(gameCoreLine.getContext(), !isNight ? R.color.grayLine : R.color.color_656565));
            setWindowAlpha(1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PopupWindow window = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAnimationStyle(R.style.PopupWindowAnimStyle);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(topBarMoreButton, 0, 0, Gravity.END);
        window.setOnDismissListener(() -> restoreWindowAlpha());
        ((YYLinearLayout) contentView.findViewById(R.id.menu_pop_manager)).setOnClickListener((v1, trace) -> {
            onEditMenuItemClick(window, v1, trace);
        });
        View ivStyle = contentView.findViewById(R.id.menu_pop_bs_style_img);
        YYLinearLayout styleLayout = contentView.findViewById(R.id.menu_pop_bs_style);
        // The style row offers the other mode: in grid mode (1) it shows the list icon and text,
        // otherwise the grid ones, each with its own report id.
        if (shelfStyle == 1) {
            ivStyle.setBackgroundResource(R.drawable.vector_menu_list);
            tvTitle.setText(getString(R.string.change_list_mode));
            styleLayout.setBiInfo("20-1-17", 0, mTrace, new HashMap<>());
        } else {
            ivStyle.setBackgroundResource(R.drawable.vector_menu_gg);
            tvTitle.setText(getString(R.string.change_gong_ge_mode));
            styleLayout.setBiInfo("20-1-16", 0, mTrace, new HashMap<>());
        }
        styleLayout.setOnClickListener((w1, trace) -> {
            onStyleChangeClick(window, w1, trace);
        });
        contentView.findViewById(R.id.import_local_book).setOnClickListener(new View.OnClickListener() {
            // Runs when the permission dialog closes: drops the hint popup, and opens the local
            // file picker only if the user agreed.
            private void onPermissionDialogDismiss(Boolean isAgree) {
                if (getActivity() == null)
                    return;
                dismissPermissionPopup();
                if (Boolean.TRUE.equals(isAgree)) {
                    startActivityForResult(new Intent(getActivity(), LocalTxtActivity.class), REQUEST_IMPORT_LOCAL_BOOK);
                    StatisticsManager.getInstance().report("60-4-3", "click", new HashMap<>());
                }
            }

            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().report("60-1-1", "click", new HashMap<>());
                boolean isGranted;
                // From Android 11 on, reading any file needs all-files access, checked through
                // Environment.isExternalStorageManager; earlier versions check the
                // READ_EXTERNAL_STORAGE runtime permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    isGranted = Environment.isExternalStorageManager();
                } else {
                    isGranted = ContextCompat.checkSelfPermission(EvveZaApplication.getContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
                if (isGranted) {
                    startActivityForResult(new Intent(v.getContext(), LocalTxtActivity.class),
                            REQUEST_IMPORT_LOCAL_BOOK);
                } else {
                    // Without permission, the hint popup is scheduled 300 ms after the dialog
                    // appears; dismissing the dialog cancels it if it has not appeared yet.
                    recyclerView.postDelayed(showPermissionPopupRunnable, 300L);
                    PermissionDialog.show(new MultiSDCardTemp() {
                        @Override
                        public void onSetClick() {
                            StatisticsManager.getInstance().report("60-4-5", "click", new HashMap<>());
                        }

                        @Override
                        public void onCancelClick() {
                            StatisticsManager.getInstance().report("60-4-6", "click", new HashMap<>());
                        }

                        @Override
                        public void onConfirmShow() {
                            StatisticsManager.getInstance().report("60-4-4", "show", new HashMap<>());
                            // On confirm, one extra report is made when the system would still
                            // show its rationale or the device is older than M; the refuse flag is
                            // stored either way.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                    || BookShelfFragment.this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                StatisticsManager.getInstance().report("60-4-2", "click", new HashMap<>());
                            }
                            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_click_permission_refuse", true);
                        }
                    }, getChildFragmentManager()).setOnDismissListener(b -> onPermissionDialogDismiss(b));
                    // From M on, the show report is made only when the user has never refused
                    // before or the system would still show its rationale; older versions always
                    // report.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_click_permission_refuse", false) || BookShelfFragment.this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            StatisticsManager.getInstance().report("60-4-1", "show", new HashMap<>());
                        }
                    } else {
                        StatisticsManager.getInstance().report("60-4-1", "show", new HashMap<>());
                    }
                }
                // The menu closes on every path through this click, granted or not.
                window.dismiss();
            }
        });
    }

    /**
     * A single Runnable instance, so dismissPermissionPopup can cancel exactly the callback that
     * was posted.
     */
    private final Runnable showPermissionPopupRunnable = () -> showPermissionPopup();

    private void dismissPermissionPopup() {
        recyclerView.removeCallbacks(showPermissionPopupRunnable);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * The hint popup is 40 dp narrower than the screen and sits 20 dp up from the more button;
     * outside touches do not close it, only dismissPermissionPopup does.
     */
    private void showPermissionPopup() {
        if (getActivity() == null) return;

        View popupView = View.inflate(getActivity(), R.layout.pop_layput_permission, null);
        popupWindow = new PopupWindow(popupView, Util.Size.getScreenWidth() - Util.Size.dp2px(40.0f), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimStyle);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(topBarMoreButton, 0, Util.Size.dp2px(-20.0f), Gravity.END);
    }

    private void onMoreClick(View view, String trace) {
        showMoreMenu(topBarMoreButton);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

    }

    /**
     * Hides the floating icon group and reports the close; the closed flag keeps
     * showFloatingIconIfNeeded from showing it again.
     */
    private void onFloatingClose(YYImageView closeImg, View v) {
        isFloatingIconClosed = true;
        closeImg.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    /**
     * Switches between grid and list from the menu, rebuilds the adapter and closes the menu; fast
     * repeated taps are ignored.
     */
    private void onStyleChangeClick(PopupWindow window, View v, String trace) {
        if (ClickUtil.isFastDoubleClick(v.getId()))
            return;
        AppSettingsCache.toggleBookShelfShowMode();
        shelfStyle = AppSettingsCache.getBookShelfShowMode();
        resetAdapter();
        window.dismiss();
    }

    /**
     * Enters edit mode from the menu's manage row, closes the menu and lifts the slide-to-top
     * button above the edit bar.
     */
    private void onEditMenuItemClick(PopupWindow window, View v, String trace) {
        if (ClickUtil.isFastDoubleClick(v.getId()))
            return;
        StatisticsManager.getInstance().report("20-1-18", "click", StatisticsManager.getInstance().buildParams(0, "20", ""));
        enterEditMode();
        window.dismiss();
        setBottomMargin(80);
    }

    /**
     * A new adapter is needed because onCreateViewHolder picks holder classes by shelfStyle and
     * existing holders would be reused; attaching it also installs a new span lookup. Scrolling is
     * stopped first so no scroll is running during the swap.
     */
    private void resetAdapter() {
        recyclerView.stopScroll();
        adapter = new BookShelfAdapter();
        recyclerView.setAdapter(adapter);
        refreshShelf();
        BookShelfManager.getInstance().saveShelf();
        syncBookShelfIfNeeded();
    }

    /**
     * "Choose all" selects only net-type and local books, so ads and add-more items never enter
     * the selection. "Cancel" clears it. Delete asks for confirmation, or shows a toast when
     * nothing is selected.
     */
    private void onEditMenuClick(View v, String trace) {
        if (v.getId() == R.id.edit_menu_chose) {
            selectedBooks.clear();
            List<BookShelfRenderObject> list = BookShelfManager.getInstance().getRenderObjects();
            for (BookShelfRenderObject item : list) {
                if (item.bookShelfItem.isNetType() || item.bookShelfItem.isLocal()) {
                    selectedBooks.put(item.bookShelfItem.getBookId(), item.bookShelfItem);
                }
            }
            updateEditMenuText();
            refreshAdapter();
        } else if (v.getId() == R.id.edit_menu_cancel) {
            selectedBooks.clear();
            updateEditMenuText();
            refreshAdapter();
        } else if (v.getId() == R.id.edit_menu_delete || v.getId() == R.id.tv_edit_menu_delete) {
            if (selectedBooks.size() > 0) {
                StatisticsManager.getInstance().report("20-15-1", "show", new HashMap<>());
                if (getActivity() == null) {
                    return;
                }
                DeleteConfirmDialog.create(getActivity(), new DeleteConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        StatisticsManager.getInstance().report("20-15-2", "click", new HashMap<>());
                        // Each confirmed book is removed from the shelf; a local book also loses
                        // its row in the LocalBookItem table, and a delete event is posted per
                        // book, with any posting error printed and skipped.
                        for (Map.Entry<Integer, BookShelfItem> pair : selectedBooks.entrySet()) {
                            int bookId = pair.getKey();
                            BookShelfManager.getInstance().deleteBook(bookId, true);
                            if (LocalBookHelper.isLocalBook(bookId)) {
                                ShelfManager.getInstance().delete(LocalBookItem.class.getSimpleName(), "bookId=?", new String[]{String.valueOf(bookId)});
                            }

                            try {
                                EventBus.getDefault().post(new BookShelfChangeEvent("deleteBook", 0, bookId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // After deleting, the empty state is checked, the shelf is saved and edit
                        // mode is closed by hand with the same steps as exitEditMode, then the
                        // list is redrawn and synced.
                        refreshShelfUi();

                        BookShelfManager.getInstance().saveShelf();

                        editMenuView.setVisibility(View.GONE);
                        setEditPadding(false);
                        EvveZaApplication.isEditMenuShow = false;

                        showNormalMode();
                        refreshAdapter();
                        syncBookShelfIfNeeded();
                    }
                }).show();

            } else {
                ToastUtil.show(EvveZaApplication.getContext(), R.string.please_select_a_book, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * One listener shared by the four edit menu controls; onEditMenuClick tells them apart by view
     * id.
     */
    private final OnTraceClickListener itemClickListener = (v, trace) -> onEditMenuClick(v, trace);

    /**
     * Debounces redraws: any pending message 1001 is removed before a new one is sent, so calls
     * within the delay collapse into one notifyDataSetChanged. For example, three calls 30 ms
     * apart with a 100 ms delay give a single redraw 100 ms after the last call.
     */
    private void refreshAdapter() {
        if (BookShelfManager.getInstance().getBookCount() <= 0) {
            Util.Network.isConnected();
        }
        refreshHandler.removeMessages(1001);
        // wait longer while the open-book animation runs
        refreshHandler.sendEmptyMessageDelayed(1001, isOpeningBook ? 600 : 100);
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates this fragment, and
     * notifyDataSetChanged runs there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler refreshHandler = new Handler() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * "Cancel" replaces "choose all" when the selection size equals the count of net-type and
     * local books; for example, 3 of 3 shows cancel and 2 of 3 shows choose all. An empty shelf
     * with nothing selected also counts as all selected. The delete control shows the selected
     * count and is dimmed at zero.
     */
    @SuppressLint("SetTextI18n")
    private void updateEditMenuText() {
        int allSize = 0;

        List<BookShelfRenderObject> list = BookShelfManager.getInstance().getRenderObjects();
        for (BookShelfRenderObject item : list) {
            if (item.bookShelfItem.isNetType() || item.bookShelfItem.isLocal()) {
                allSize++;
            }
        }
        if (selectedBooks.size() == allSize) {
            editMenuChoseText.setVisibility(View.GONE);
            editMenuCancelText.setVisibility(View.VISIBLE);
        } else {
            editMenuChoseText.setVisibility(View.VISIBLE);
            editMenuCancelText.setVisibility(View.GONE);
        }

        if (selectedBooks.size() > 0) {
            editMenuDeleteButton.setBackgroundResource(R.drawable.vector_edit_menu_yixuan);
            editMenuDeleteText.setTextColor(getResources().getColor(R.color.black444));
            editMenuDeleteText.setText(getResources().getString(R.string.delete_num, selectedBooks.size()));
        } else {
            editMenuDeleteButton.setBackgroundResource(R.drawable.vector_edit_menu_weixuan);
            editMenuDeleteText.setTextColor(getResources().getColor(R.color.color_66444444));
            editMenuDeleteText.setText(getResources().getString(R.string.delete_num, 0));
        }
    }

    /**
     * Stores the read-age jump URL and shows the daily read age, then redraws the list and reports
     * exposure 50 ms later. A null benefit changes nothing.
     */
    @SuppressLint("SetTextI18n")
    private synchronized void showSignBenefit(UserSignBenefit benefit) {
        if (benefit == null) {
            return;
        }

        if (benefit.daliReadAgeInfo != null) {
            vipJumpUrl = benefit.daliReadAgeInfo.jumpUrl;
            if (readTimeText != null) {
                readTimeText.setText(String.valueOf(benefit.daliReadAgeInfo.dailyReadAge));
            }
        }

        refreshAdapter();

        if (recyclerView != null) {
            recyclerView.postDelayed(() -> onScrollToTopClickSign(), 50);
        }
    }

    /**
     * Called when the shelf is hidden: flips the sign view flag on the first header row and
     * redraws only that row.
     */
    private void toggleSignView() {
        if (getActivity() == null)
            return;
        if (headerRenderObjects.size() > 0) {
            BookShelfRenderObject item = headerRenderObjects.get(0);
            item.isShowSignView = !item.isShowSignView;
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * scrollToPosition does not pass the jumped distance to onScrolled, so the offset is reset and
     * the button hidden here.
     */
    private void onScrollToTopClick(View v) {
        recyclerView.scrollToPosition(0);
        scrollOffset = 0;
        slideToTopButton.setVisibility(View.GONE);
    }

    /**
     * Requests VIP info only when the cached VIP state is not valid.
     */
    private void fetchVipInfo() {
        if (getActivity() == null) {
            return;
        }
        if (!AppSettingsCache.isVipValid()) {
            UserApi.instance().getUserVipInfo(getActivity(), 0, null);
        }
    }

    /**
     * In edit mode a tap toggles the book, except on the add-more holder. Outside edit mode, ads
     * do nothing; add-more opens the configured bottom jump URL, or the book store when none is
     * set; a book opens the reader.
     */
    private void onBookItemClick(BookShelfItem item, RecyclerView.ViewHolder holder, String trace) {
        if (item == null)
            return;
        if (getActivity() == null)
            return;
        if (editMenuView.getVisibility() == View.VISIBLE) {
            if (holder instanceof AddMoreViewHolder) {
                return;
            }
            toggleBookSelection(item);
            return;
        }

        if (item.isAd()) {
        } else if (item.isAddMore()) {
            AppBasicInfo config = AppConfigManager.getInstance().getAppBasicInfo();
            if (config != null && config.shelfBottomJump != null && !TextUtils.isEmpty(config.shelfBottomJump.jumpUrl)) {
                DensityUtil2.openRoute(getActivity(), config.shelfBottomJump.jumpUrl, "", trace);
                return;
            }
            DensityUtil2.openRoute(getActivity(), "evveza://tab/bookStore", "", trace);
        } else {
            // The stored deadline blocks repeat taps: a tap at time t sets it to t + 2000 ms, so a
            // second tap at t + 1500 ms is ignored and one at t + 2100 ms is accepted.
            if (System.currentTimeMillis() > lastClickTime) {
                lastClickTime = System.currentTimeMillis() + 2000;
                int id = item.getBookId();
                int startChapterId = item.getChapterIndex();
                // The network is required only when BookCacheChecker says the book cannot open
                // from cache at its current chapter.
                if (BookCacheChecker.needsNetwork(getContext(), id, startChapterId)) {
                    if (!Util.Network.isConnected()) {
                        ToastUtil.showText(getContext(), getText(R.string.no_network_current).toString(), Toast.LENGTH_SHORT);
                        return;
                    }
                }

                String clickTrace = "";
                // The holder supplies the click trace and becomes currentHolder. For any other
                // holder type the trace stays "" and currentHolder keeps its earlier value.
                if (holder instanceof BookViewHolder) {
                    BookViewHolder bookViewHolder = (BookViewHolder) holder;
                    clickTrace = bookViewHolder.onViewHolderClick();
                    currentHolder = bookViewHolder;
                } else if (holder instanceof BookViewHolderListStyle) {
                    BookViewHolderListStyle bookViewHolder = (BookViewHolderListStyle) holder;
                    clickTrace = bookViewHolder.onViewHolderClick();
                    currentHolder = bookViewHolder;
                }
                reportBookClick(item);

                // The animation needs the cover as a bitmap, so it runs only when the cover
                // drawable is a BitmapDrawable; otherwise the reader opens directly.
                if (currentHolder != null && currentHolder.getBookCover() != null && currentHolder.getBookCover().getDrawable() instanceof BitmapDrawable) {
                    showOpenBookAnim();

                    ImageView coverImg = currentHolder.getBookCover();
                    int[] position = new int[2];
                    coverImg.getLocationOnScreen(position);
                    isOpeningBook = true;
                    // Queued permission and push-guide dialogs are withdrawn so they do not appear
                    // over the reader that is about to open.
                    if (getActivity() instanceof IDialogManager) {
                        ((IDialogManager) getActivity()).removeDialog(permissionDialogTask);
                        ((IDialogManager) getActivity()).removeDialog(pushGuideDialogTask);
                    }
                    String finalTrace = clickTrace;
                    openBookAnimView.open(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (getActivity() != null) {
                                // The reader starts only after the opening animation ends; its own
                                // transition is suppressed and the list jumps to the top so the
                                // first book is in place for the closing animation.
                                startReadActivity(id, finalTrace, false, false, true);
                                getActivity().overridePendingTransition(0, 0);
                                if (recyclerView != null)
                                    recyclerView.scrollToPosition(0);
                                // Hides the animation view one second later unless
                                // onShelfActivityResult cancels this first and plays the closing
                                // animation.
                                pendingHideAnimRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (openBookAnimView != null)
                                            openBookAnimView.setVisibility(View.GONE);
                                        pendingHideAnimRunnable = null;
                                    }
                                };
                                YYHandler.getInstance().runOnUiDelayed(pendingHideAnimRunnable, 1000);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }, ((BitmapDrawable) coverImg.getDrawable()).getBitmap(),
                            coverImg.getWidth(), coverImg.getHeight(), position[0], position[1]);
                } else {
                    openBook(id, clickTrace, false);
                }

            }
        }
    }

    /**
     * Handler for the top-bar done text: reports the click, leaves edit mode and restores the 32
     * dp button margin.
     */
    private void onEditClick(View v) {
        StatisticsManager.getInstance().report("20-16-1", "click", new HashMap<>());
        exitEditMode();
        setBottomMargin(32);
    }

    /**
     * Only books whose id LocalBookHelper treats as local are reported, with the book id in the
     * extras.
     */
    private void reportBookClick(BookShelfItem item) {
        if (item != null && LocalBookHelper.isLocalBook(item.getBookId())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("bookid", String.valueOf(item.getBookId()));
            StatisticsManager.getInstance().report("60-3-2", "click",
                    StatisticsManager.getInstance().buildParamsWithMap(0, mTrace, map));
        }
    }

    private void onScrollToTopClickSign() {
        onShelfShownIfNeeded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMPORT_LOCAL_BOOK && resultCode == Activity.RESULT_OK && data != null) {
            handleImportResult(data);
        }
    }

    /**
     * The animation view lives in the activity's decor view. It is looked up once and cached;
     * hideOpenBookAnim drops the cached view, so the next opening looks it up again.
     */
    private void showOpenBookAnim() {
        if (getActivity() == null) {
            return;
        }

        if (openBookAnimView == null) {
            openBookAnimView = getActivity().getWindow().getDecorView()
                    .findViewById(R.id.open_book_anim_view);
            openBookAnimView.setVisibility(View.VISIBLE);
        } else if (openBookAnimView.getVisibility() != View.VISIBLE) {
            openBookAnimView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the reader without the animation flag and without the temporary-book flag.
     */
    public void openBook(int bookId, String trace, boolean autoOpen) {
        startReadActivity(bookId, trace, autoOpen, false, false);
    }

    /**
     * AdUtils.isFastOpen can veto the start. The book id and trace are always passed; the
     * animation, temporary-book and auto-open flags are added only when set, as strings.
     */
    public void startReadActivity(int bookId, String trace, boolean autoOpen, boolean isReadDirect, boolean isOpenBookAnim) {
        if (AdUtils.isFastOpen()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyBookId", bookId);
        params.put("keyIsTmpBookTrace", trace);
        if (isOpenBookAnim) {
            params.put("keyOpenBookAnim", "true");
        }
        if (isReadDirect) {
            params.put("keyIsTmpBook", "true");
        }
        if (autoOpen) {
            params.put("keyAutoOpenBook", "TRUE");
        }

        DensityUtil2.startActivity(getActivity(), ReadActivity.class, params);
    }

    /**
     * Starting edit mode always begins with an empty selection; a second call while the menu is
     * showing does nothing. The recommend listener must already be set, since the layout step
     * calls it.
     */
    public void enterEditMode() {
        if (editMenuView.getVisibility() == View.VISIBLE) {
            return;
        }
        selectedBooks.clear();
        editMenuView.setVisibility(View.VISIBLE);
        setEditPadding(true);
        EvveZaApplication.isEditMenuShow = true;

        showEditMenuLayout();
        refreshAdapter();
        updateEditMenuText();
    }

    /**
     * Long-press entry into edit mode: reports through the top-bar more button with the manage
     * event id, then starts with the pressed book already selected. Does nothing when edit mode is
     * already on.
     */
    public void enterEditModeWithBook(BookShelfItem bookItem) {
        if (editMenuView.getVisibility() == View.VISIBLE) {
            return;
        }
        topBarMoreButton.setBiInfo("20-1-18", 0, mTrace, new HashMap<>());
        topBarMoreButton.reportClick();

        selectedBooks.clear();
        selectedBooks.put(bookItem.getBookId(), bookItem);

        editMenuView.setVisibility(View.VISIBLE);
        setEditPadding(true);
        EvveZaApplication.isEditMenuShow = true;
        refreshAdapter();
        showEditMenuLayout();
        updateEditMenuText();
    }

    /**
     * Fast repeated taps are ignored; an empty trace is replaced by one built from the page trace
     * and the read-history button's event id.
     */
    private void openReadHistory(String trace) {
        if (getActivity() == null) {
            return;
        }
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        if (TextUtils.isEmpty(trace)) {
            trace = StatisticsManager.getInstance().buildTrace(mTrace, "20-1-13", "0");
        }
        BiEventReporter.report(getActivity(), "home", "click", 0, "");
        Intent intent = new Intent(getActivity(), ReadHistoryActivity.class);
        intent.putExtra("tabIsHide", false);
        intent.putExtra("trace", trace);
        getActivity().startActivity(intent);
    }

    /**
     * The margin is given in dp and converted to pixels; the button's layout params must be
     * RelativeLayout params.
     */
    private void setBottomMargin(int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideToTopButton.getLayoutParams();
        params.bottomMargin = Util.Size.dp2px(bottomMargin);
        slideToTopButton.setLayoutParams(params);
    }

    /**
     * Tells the host that the style controls are hidden, passing View.GONE, and swaps the top bar
     * from its normal controls to the done text.
     */
    private void showEditMenuLayout() {
        recommendListener.onShelfStyleChanged(View.GONE);
        topBarRightLayout.setVisibility(View.GONE);
        topBarRightEditText.setVisibility(View.VISIBLE);
        styleSwitchText.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        topLineView.setVisibility(View.GONE);
    }

    /**
     * In edit mode the list gets 48 dp of bottom padding so its last row is not covered by the
     * edit bar.
     */
    public void setEditPadding(boolean isEditMode) {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, isEditMode ? Util.Size.dp2px(48.0f) : 0);
        }
    }

    private void showNormalMode() {
        recommendListener.onShelfStyleChanged(View.VISIBLE);
        topBarRightLayout.setVisibility(View.VISIBLE);
        topBarRightEditText.setVisibility(View.GONE);
        styleSwitchText.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        topLineView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the selection as it is; the next enterEditMode clears it.
     */
    public void exitEditMode() {
        editMenuView.setVisibility(View.GONE);
        setEditPadding(false);
        EvveZaApplication.isEditMenuShow = false;

        refreshAdapter();

        showNormalMode();
    }

    /**
     * Clears the opening flag so refreshAdapter goes back to its 100 ms delay, and drops the
     * cached view after resetting it.
     */
    private void hideOpenBookAnim() {
        isOpeningBook = false;
        if (openBookAnimView != null) {
            openBookAnimView.reset();
            openBookAnimView = null;
        }
    }

    /**
     * Imports the picked files on a background thread with a loading image shown. Only the last
     * file's result is kept: 60000000 or more shows the success toast, -1 shows the file-missing
     * toast, and other values show nothing. An IOException ends the loop and keeps the last
     * result.
     */
    private void handleImportResult(Intent data) {
        List<LocalFileEntity> list = data.getParcelableArrayListExtra("list");
        String page = data.getStringExtra("page");

        if (list != null && list.size() > 0) {
            HashMap<String, String> extra = new HashMap<>();
            // A missing page value is reported as "1", along with the number of picked files.
            extra.put("page", TextUtils.isEmpty(page) ? "1" : page);
            extra.put("num", String.valueOf(list.size()));
            StatisticsManager.getInstance().report("60-2-3", "click", StatisticsManager.getInstance().buildParamsWithMap(0, mTrace, extra));

            loadingImage.setVisibility(View.VISIBLE);
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                private void showImportResult(int result) {
                    if (getActivity() != null) {
                        loadingImage.setVisibility(View.GONE);

                        if (result >= 60000000) {
                            ToastUtil.show(getActivity(), R.string.import_book_success, Toast.LENGTH_SHORT);
                        } else if (result == -1) {
                            ToastUtil.show(getActivity(), R.string.file_not_exist, Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void run() {
                    int result = 0;
                    try {
                        for (LocalFileEntity entity : list) {
                            result = LocalBookHelper.importer.importBook(entity.getPath(), entity.getCreateTime(), false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int finalResult = result;
                    YYHandler.getInstance().runOnUi(() -> showImportResult(finalResult));
                }
            });
        }

    }

    /**
     * Failure is ignored and the read-time view keeps its old value. A response with a non-zero
     * code, or one that arrives after the fragment is detached, is dropped; otherwise it is parsed
     * and shown on the UI thread.
     */
    private void requestSignBenefit() {
        if (getActivity() == null) {
            return;
        }
        ShelfApi.instance().checkUserSignBenefit(getActivity(), new ApiListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
            }

            @Override
            public void onResponse(final ApiResponse response) {
                if (getActivity() == null || !isAttached) {
                    return;
                }
                if (response.getCode() != 0) {
                    return;
                }
                YYHandler.getInstance().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showSignBenefit((UserSignBenefit) DensityUtil2.fromJson(response.getData(),
                                UserSignBenefit.class));
                    }
                });
            }
        });
    }

    /**
     * Runs only when the opening animation is still flagged: shows the reset animation view,
     * redraws, cancels the pending one-second hide and plays the closing animation 100 ms later,
     * after the list has redrawn.
     */
    public void onShelfActivityResult(int requestCode, int resultCode, Intent data) {
        if (isOpeningBook) {
            if (openBookAnimView != null) {
                openBookAnimView.setVisibility(View.VISIBLE);
                openBookAnimView.reset();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (pendingHideAnimRunnable != null && YYHandler.getInstance().weakHandler != null) {
                    YYHandler.getInstance().weakHandler.removeCallbacks(pendingHideAnimRunnable);
                }
                YYHandler.getInstance().runOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playOpenBookAnimEnd();
                    }
                }, 100);
            }
        }
    }

    /**
     * Appends the next page to the footer; load-more is switched off after the last page.
     */
    private void appendToShelfList(List<BookShelfRenderObject> shelfList, boolean isLastLoad) {
        footerRenderObjects.addAll(shelfList);
        refreshAdapter();
        if (isLastLoad) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Posts to the UI thread a call to finishLoadMore, which ends the pull-to-refresh header with
     * finishRefresh.
     */
    private void showRefreshError() {
        YYHandler.getInstance().runOnUi(() -> finishLoadMore());
    }

    /**
     * Ends both the refresh header and the load-more footer and turns load-more off until a later
     * first page enables it again.
     */
    private void showLoadFailure() {
        showRefreshError();
        stopRefreshingAndUpdate();
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Ends the load-more footer on the layout.
     */
    private void finishRefreshAction() {
        refreshLayout.finishLoadMore();
    }

    /**
     * Ends the pull-to-refresh header; does nothing without an activity or a layout.
     */
    private void finishLoadMore() {
        if (getActivity() == null) {
            return;
        }
        SmartRefreshLayout layout = refreshLayout;
        if (layout == null) {
            return;
        }
        layout.finishRefresh();
    }

    /**
     * Posts the load-more finish to the UI thread, so callers from background callbacks may use
     * it.
     */
    private void stopRefreshingAndUpdate() {
        if (getActivity() == null || refreshLayout == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> {
            finishRefreshAction();
        });
    }

    /**
     * A refresh also re-requests the recommendation part "1" and moves the recommend page on for
     * the next refresh. Every call drops error rows and resets the paging cursor to index 1, not
     * last, before asking the presenter for the first page.
     */
    private void loadShelfData(boolean isRefresh) {
        if (isRefresh) {
            requestRecommendBooks(true, "1", null);
            recommendPage++;
        }
        removeErrorItems();
        lastIndex = 1;
        lastLoad = false;
        presenter.loadShelf(isRefresh);
    }

    /**
     * Each resume hides the empty views when the shelf has books, reports exposure, runs the guide
     * check, refreshes all shelf data and the cloud shelf once built-in books exist, opens a
     * requested cloud shelf, refreshes the sign benefit and floating icon, and reloads the first
     * footer page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppModeState.isModeSwitched()) {
            LoginBiReporter.report(1);
        }
        if (getActivity() == null) {
            return;
        }

        if (!isHidden() && BookShelfManager.getInstance().getBookCount() > 0) {
            noBooksView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
        }

        onShelfShownIfNeeded();

        checkPermissionAndRank();

        if (!isHidden() && AppSettingsCache.isBuiltinBookObtained()) {
            onShelfShown();
        }

        if (needOpenCloudyShelf) {
            needOpenCloudyShelf = false;
            if (AppSettingsCache.isUserBound()) {
                Intent intent = new Intent(getActivity(), CloudyBookShelfActivity.class);
                getActivity().startActivity(intent);
            }
        }
        if (!isHidden()) {
            requestSignBenefit();
        }

        showFloatingIconIfNeeded();
        loadShelfData(true);
        scheduleExpose(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Pairs with the attach call in onAttach; any running presenter work is cancelled so no
     * results arrive after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        BookShelfManager.getInstance().detach();
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        BookShelfManager.getInstance().attach();
    }

    /**
     * Unregisters from EventBus when the view is destroyed, ending onWebSignSuccessEvent calls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds the first visible book holder, in either style, to use as the point the closing
     * animation returns to; since the list was scrolled to the top, this is normally the first
     * book. Any pending hide is cancelled, and the animation state is cleared when closing ends.
     */
    private void playOpenBookAnimEnd() {
        if (openBookAnimView == null) {
            return;
        }

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof BookViewHolderListStyle) {
                currentHolder = (BookViewHolderListStyle) holder;
                break;
            } else if (holder instanceof BookViewHolder) {
                currentHolder = (BookViewHolder) holder;
                break;
            }
        }

        if (currentHolder != null) {
            ImageView coverImg = currentHolder.getBookCover();
            if (coverImg != null) {
                int[] position = new int[2];
                coverImg.getLocationOnScreen(position);
                openBookAnimView.setFirstPoint(new Point(position[0], position[1]));
            }
        }

        if (pendingHideAnimRunnable != null && YYHandler.getInstance().weakHandler != null) {
            YYHandler.getInstance().weakHandler.removeCallbacks(pendingHideAnimRunnable);
        }

        openBookAnimView.close(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideOpenBookAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Both showing and hiding re-run the guide check and the floating icon check. Showing
     * refreshes data, jumps to the top, reloads the footer, reports exposure and may queue the
     * push guide; hiding clears exposure records, flips the sign view and withdraws queued
     * dialogs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkPermissionAndRank();
        showFloatingIconIfNeeded();
        if (!hidden) {
            if (AppModeState.isModeSwitched()) {
                LoginBiReporter.report(1);
            }
            onShelfShownIfNeeded();
            onShelfShown();
            if (BookShelfManager.getInstance().getBookCount() > 0) {
                noBooksView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
            }
            requestSignBenefit();
            scrollOffset = 0;
            slideToTopButton.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);
            loadShelfData(true);
            scheduleExpose(false);
            showPushGuideIfNeeded();
        } else {
            // Clearing the record of exposed books means the next time the shelf shows, the
            // visible books count as newly exposed.
            exposedBooks.clear();
            toggleSignView();
            if (getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).removeDialog(permissionDialogTask);
                ((IDialogManager) getActivity()).removeDialog(pushGuideDialogTask);
            }
        }
    }

    /**
     * Parsed as (listener set and no dialog showing) or isPermissionChecked. The first visible
     * call made with no listener or with a dialog showing only sets the flag; later calls go on to
     * the login guard, and if it passes, the listener shows its guide.
     */
    private void checkPermissionAndRank() {
        if (!isHidden()) {
            if (shelfListener != null && !shelfListener.isDialogShowing() || isPermissionChecked) {
                if (LoginGuard.check((BaseActivity) getActivity(), 1)) {
                    shelfListener.showGuide();
                }
            } else {
                isPermissionChecked = true;
            }
        }
    }

    /**
     * Tells the listener the shelf changed, unless a book has already been opened automatically.
     */
    private void refreshShelfDisplay() {
        if (shelfListener != null && !AppGlobals.isBookAutoOpened) {
            shelfListener.onShelfRefreshed();
        }
    }

    public void refreshShelfAfterChange() {
        refreshShelfUi();
        refreshShelf();
    }

    public BookShelfItem getBookShelfItem(int index) {
        return BookShelfManager.getInstance().getItem(index);
    }

    /**
     * Refreshes all shelf data and the cloud shelf, then starts the activity timer with 50; the
     * timer is skipped without an activity.
     */
    private void onShelfShown() {
        refreshAllShelfData();
        requestCloudyShelf();
        if (getActivity() == null) {
            return;
        }
        ActivityTimer.getInstance().start(getActivity(), 50);
    }

    /**
     * Level 2 in the activity's dialog queue. The requested flag is saved before the dialog shows,
     * so the dialog appears at most once; when the user agrees, device info is reloaded.
     */
    DialogTask permissionDialogTask = new DialogTask() {
        @Override
        public int getLevel() {
            return 2;
        }

        @Override
        public void onLevelSuccess() {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_request_permission", true);
            PermissionDialog.show(new SDCardTemp(), getChildFragmentManager()).setOnDismissListener(b -> {
                if (b) {
                    AppInfoHolder.getInstance().reloadDeviceInfo();
                }
            });
        }
    };

    /**
     * Level 1 in the dialog queue. Saves the show time that showPushGuideIfNeeded measures its
     * interval from, then shows the guide.
     */
    DialogTask pushGuideDialogTask = new DialogTask() {
        @Override
        public int getLevel() {
            return 1;
        }

        @Override
        public void onLevelSuccess() {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_push_guide_show_date",
                    System.currentTimeMillis());
            PushGuideDialog pushGuideDialog = new PushGuideDialog();
            pushGuideDialog.show(getChildFragmentManager(), PushGuideDialog.class.getName());
        }
    };

    private boolean isAndroidPermissionNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        if (openBookAnimView != null && openBookAnimView.getVisibility() == View.VISIBLE)
            return false;
        if (AppConfigManager.getInstance().getAppBasicInfo() != null && AppConfigManager.getInstance().getAppBasicInfo().isShowShelfAuthPopup == 1) {
            if (!DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_request_permission", false)) {
                if (!permissionDialogTask.isSuccess() && getActivity() instanceof IDialogManager) {
                    ((IDialogManager) getActivity()).postDialog(permissionDialogTask);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Queues the push guide unless the opening animation is showing, notifications are on and
     * agreed to, the read mode is 2 or 3, no push config or a zero interval is set, or the last
     * showing is within the interval. For example, an interval of 3 gives 259,200,000 ms, so a
     * guide shown two days ago blocks a new one.
     */
    private boolean showPushGuideIfNeeded() {
        if (openBookAnimView != null && openBookAnimView.getVisibility() == View.VISIBLE)
            return false;
        if (DensityUtil2.isNotificationEnabled(EvveZaApplication.getContext()) && DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_agree_push", false))
            return false;
        if (AppModeState.getReadMode() == 3
                || AppModeState.getReadMode() == 2 || AppConfigManager.getInstance().getAppBasicInfo() == null
                || AppConfigManager.getInstance().getAppBasicInfo().getPushConf() == null
                || AppConfigManager.getInstance().getAppBasicInfo().getPushConf().getGuideInterval() == 0
        )
            return false;

        long showDate = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_push_guide_show_date", 0L);
        // guide interval is configured in days
        long interval = AppConfigManager.getInstance().getAppBasicInfo().getPushConf().getGuideInterval() * 60L * 60L * 24L * 1000L;
        // A stored time of 0 means the guide has never been shown, so the interval check is
        // skipped.
        if (showDate != 0 && System.currentTimeMillis() - showDate <= interval) {
            return false;
        }

        if (!pushGuideDialogTask.isSuccess() && getActivity() instanceof IDialogManager) {
            ((IDialogManager) getActivity()).postDialog(pushGuideDialogTask);
        }

        return true;
    }

    /**
     * Reports exposure of the rows visible now.
     */
    private void onShelfShownIfNeeded() {
        reportViewExpose();
    }

    private void exposeAfterShelfChange() {
        onShelfShownIfNeeded();
    }

    /**
     * Shared by the shelf change listener and the cloud dialog's dismiss; it may be called off the
     * UI thread, so the refresh is posted there, and exceptions are printed and swallowed.
     */
    private void onCloudyDismiss() {
        try {
            if (getActivity() == null) {
                return;
            }
            YYHandler.getInstance().runOnUi(() -> onShelfDataChanged());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the empty state and the list, then reports exposure 50 ms later, once the new rows
     * are laid out; skipped once the fragment is detached.
     */
    private void onShelfDataChanged() {
        if (getActivity() != null && isAttached) {
            refreshShelfUi();
            refreshAdapter();
            if (recyclerView != null) {
                recyclerView.postDelayed(() -> exposeAfterShelfChange(), 50);
            }
        }
    }

    /**
     * Keeps the paused speech service bound to the application after the cloud-shelf dialog; the
     * binding lasts for the process.
     */
    private static final ServiceConnection speechServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Level 3 in the dialog queue. It removes itself from the queue, then shows the pull fragment
     * with the data set before posting. On dismiss it refreshes the shelf and, if speech was not
     * playing when the dialog opened but is paused now, binds the speech service.
     */
    DialogDataTask<QueryCloudyShelfBean> cloudyShelfDialog = new DialogDataTask<QueryCloudyShelfBean>() {
        @Override
        public int getLevel() {
            return 3;
        }

        @Override
        public void onLevelSuccess() {
            // Captured when the dialog opens, so the dismiss handler compares the speech state
            // before and after the dialog.
            boolean isShowFingerPlaying = EvveZaApplication.playState.equals("iflyPlay");
            if (getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).removeDialog(this);
            }
            CloudyBookShelfPullFragment pullFragment = new CloudyBookShelfPullFragment(getData());
            pullFragment.setOnCloudyDismissListener(() -> {
                onCloudyDismiss();
                if (!isShowFingerPlaying) {
                    if (EvveZaApplication.playState.equals("iflyPause")) {
                        EvveZaApplication.getContext().bindService(new Intent(EvveZaApplication.getContext(), SpeechService.class), speechServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                }
            });
            pullFragment.show(getChildFragmentManager());
        }
    };

    /**
     * Reads the first-launch flag and clears it at once, so only the first call in the process
     * passes true to the widget prompt. When a cloud pull is pending, non-empty cloud data queues
     * the pull dialog; an empty list, a non-zero code or a failure shows the widget prompt
     * instead. Any response or failure clears the pending-pull flag.
     */
    private void requestCloudyShelf() {
        if (getActivity() == null) {
            return;
        }
        boolean isInstalled = AppLaunchState.getInstance().isFirstLaunch();
        AppLaunchState.getInstance().setFirstLaunch(false);

        if (AppSettingsCache.isShowPullCloudyState()) {
            CloudyBookShelfApi.instance().getPullCloudyShelf(new ApiListener() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    if (getActivity() == null) {
                        return;
                    }
                    AppSettingsCache.saveShowPullCloudyState(false);
                    ((MainActivity) getActivity()).showDesktopWidgetPrompt(isInstalled);
                }

                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() == 0) {
                        try {
                            QueryCloudyShelfBean queryCloudyShelfBean = (QueryCloudyShelfBean) DensityUtil2.fromJson(response.getData(), QueryCloudyShelfBean.class);
                            if (queryCloudyShelfBean != null && queryCloudyShelfBean.getList() != null && queryCloudyShelfBean.getList().size() > 0) {
                                YYHandler.getInstance().runOnUi(() -> {
                                    postCloudyShelfDialog(queryCloudyShelfBean);
                                });
                            } else {
                                ((MainActivity) getActivity()).showDesktopWidgetPrompt(isInstalled);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getActivity() != null) {
                        ((MainActivity) getActivity()).showDesktopWidgetPrompt(isInstalled);
                    }
                    AppSettingsCache.saveShowPullCloudyState(false);
                }

                private void postCloudyShelfDialog(QueryCloudyShelfBean queryCloudyShelfBean) {
                    if (getActivity() instanceof IDialogManager) {
                        cloudyShelfDialog.setData(queryCloudyShelfBean);
                        ((IDialogManager) getActivity()).postDialog(cloudyShelfDialog);
                    }
                }
            });
        } else {
            ((MainActivity) getActivity()).showDesktopWidgetPrompt(isInstalled);
        }
    }

    /**
     * Uploads each shelf book's reading position to the cloud shelf, converting the read timer
     * from seconds to milliseconds and formatting it as a time string. Any exception ends the loop
     * and is printed.
     */
    public void syncCloudyShelf() {
        try {
            if (getActivity() == null) {
                return;
            }

            Set<String> shareds = AppSettingsCache.getRecommendBooks();
            for (BookShelfRenderObject item : BookShelfManager.getInstance().getRenderObjects()) {
                BookShelfItem shelfItem = item.bookShelfItem;
                // An item with id 0 or less, or a recommended book read fewer than 5 chapters past
                // its id, is skipped.
                if (shelfItem.getBookId() <= 0)
                    continue;
                if (shareds != null && shareds.contains("" + shelfItem.getBookId()) && shelfItem.getChapterIndex() - shelfItem.getBookId() < 5) {
                    continue;
                }
                CloudyBookShelfApi.instance().updateCloudyShelf(getActivity(), null, shelfItem.getBookId(),
                        shelfItem.getChapterIndex(), shelfItem.getDisplayOffset(),
                        Util.Time.millis2String(shelfItem.getReadTimer() * 1000L), shelfItem.getSource(), true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs only when the config allows it and an activity exists; the manager gets this fragment
     * as a parameter.
     */
    private void syncBookShelfIfNeeded() {
        if (AppConfigManager.getInstance().isSyncDisabled())
            return;
        if (getActivity() == null)
            return;
        BookShelfManager.getInstance().syncBooks(getActivity(), this);
    }

    /**
     * The shelf is uploaded only when the manager reports the book was added and the caller asks
     * for upload; the empty view is checked in every case.
     */
    public void addBookToShelf(BookInfo bookInfo, int chapterId, boolean sort, boolean reset, boolean upload) {
        boolean result = BookShelfManager.getInstance().addBook(bookInfo, chapterId, sort, reset);
        refreshShelfUi();
        if (result && upload) {
            BookShelfManager.getInstance().uploadShelf();
        }
    }

    /**
     * Posts a debounced redraw to the UI thread; exceptions are printed and swallowed.
     */
    public void refreshShelf() {
        try {
            if (getActivity() == null) {
                return;
            }
            YYHandler.getInstance().runOnUi(() -> refreshAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports exposure of the visible rows, the header only when isOnlyTop is true.
     */
    private void scrollExposure(boolean isOnlyTop) {
        reportExposure(isOnlyTop);
    }

    /**
     * Map the holders' viewExpose fill during each exposure pass; reportViewExpose moves its
     * contents aside before each pass, and hiding the shelf clears it.
     */
    private final HashMap exposedBooks = new HashMap();

    /**
     * GridLayoutManager extends LinearLayoutManager, so both styles give a real visible range;
     * with any other manager only position 0 is checked. Header rows always report their
     * recommended book, other book rows only when isOnlyTop is false; a holder that is not a
     * BaseViewHolder ends the loop through the caught exception.
     */
    private void reportExposure(boolean isOnlyTop) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        int first = 0, last = 0;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            first = layoutManager.findFirstVisibleItemPosition();
            last = layoutManager.findLastVisibleItemPosition();
        }
        try {
            BaseViewHolder itemHolder;
            for (int i = first; i <= last; i++) {
                itemHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (itemHolder instanceof BookShelfHeaderViewHolder) {
                    BookShelfHeaderViewHolder headerHolder = (BookShelfHeaderViewHolder) itemHolder;
                    headerHolder.reportRecommendBook();
                }

                if (isOnlyTop) {
                    continue;
                }

                if (itemHolder instanceof BookViewHolder) {
                    BookViewHolder holder = (BookViewHolder) itemHolder;
                    holder.reportRecommendBook();
                } else if (itemHolder instanceof BookViewHolderListStyle) {
                    BookViewHolderListStyle holder = (BookViewHolderListStyle) itemHolder;
                    holder.reportRecommendBook();
                }
            }
        } catch (Exception e) {
            YYLog.logD("shelf exposed", e.getMessage());
        }
    }

    /**
     * Copies the last pass's map, empties the field, and hands both to each visible header and
     * book holder, so the field ends up holding only what this pass's holders put into it; errors
     * are logged and swallowed.
     */
    private void reportViewExpose() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        int first = 0, last = 0;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            first = layoutManager.findFirstVisibleItemPosition();
            last = layoutManager.findLastVisibleItemPosition();
        }
        try {
            HashMap exposed = new HashMap();
            exposed.putAll(exposedBooks);
            exposedBooks.clear();
            BaseViewHolder itemHolder;
            for (int i = first; i <= last; i++) {
                itemHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (itemHolder instanceof BookShelfHeaderViewHolder) {
                    BookShelfHeaderViewHolder headerHolder = (BookShelfHeaderViewHolder) itemHolder;
                    headerHolder.viewExpose(exposed, exposedBooks);
                } else if (itemHolder instanceof BookViewHolder) {
                    BookViewHolder holder = (BookViewHolder) itemHolder;
                    holder.viewExpose(exposed, exposedBooks);
                } else if (itemHolder instanceof BookViewHolderListStyle) {
                    BookViewHolderListStyle holder = (BookViewHolderListStyle) itemHolder;
                    holder.viewExpose(exposed, exposedBooks);
                }
            }
        } catch (Exception e) {
            YYLog.logD("shelf exposed", e.getMessage());
        }
    }

    /**
     * Saves the ids of every real book on the shelf, skipping ads and add-more items, as the
     * stored recommend-book set; nothing is saved when there are no ids or no activity.
     */
    final void reportShelfBooksAll() {
        Set<String> ids = new HashSet<>();
        List<BookShelfRenderObject> list = BookShelfManager.getInstance().getRenderObjects();
        for (BookShelfRenderObject item : list) {
            if (item.bookShelfItem.isAd() || item.bookShelfItem.isAddMore()) {
                continue;
            }
            ids.add(item.bookShelfItem.getBookId() + "");
        }
        if (!ids.isEmpty()) {
            if (getActivity() == null)
                return;
            AppSettingsCache.saveRecommendBooks(ids);
        }
    }

    /**
     * An upload event syncs each shelf book to the cloud. Otherwise, non-empty cloud data marks a
     * pull as pending for requestCloudyShelf, and empty data saves the ids of the current shelf
     * books.
     */
    private void onCloudyEvent(CloudBookSyncEvent ev) {
        if (getActivity() == null || (!isAttached)) {
            return;
        }
        QueryCloudyShelfBean bean = ev.getCloudyShelf();
        if (ev.isUpload()) {
            syncCloudyShelf();
            return;
        }
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            AppSettingsCache.saveShowPullCloudyState(true);
        } else {
            reportShelfBooksAll();
        }
    }

    /**
     * Moves the cloud event to the UI thread; it is ignored when there is no activity.
     */
    public void onImportEvent(CloudBookSyncEvent ev) {
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> onCloudyEvent(ev));
    }

    /**
     * Copies each cloud entry into a new BookInfo and adds it without sorting or resetting,
     * uploading each time; then tells the manager, redraws and posts a loaded event. The loading
     * flag is set first and is not cleared here; any exception ends the loop and is printed.
     */
    public void syncCloudyBooks(QueryCloudyShelfBean queryCloudyShelfBean) {
        EvveZaApplication.isLoadingBookFromCloudy = true;
        try {
            List<QueryCloudyShelfBean.ListBean> bookItems = queryCloudyShelfBean.getList();
            for (int i = 0; i < bookItems.size(); i++) {
                BookInfo info = new BookInfo();
                QueryCloudyShelfBean.ListBean item = bookItems.get(i);
                info.setName(item.getBookName());
                info.setSiteBookID(item.getBookId());
                info.setImageUrl(item.getBookCover());
                info.setAuthor(item.getAuthorName());
                info.setCopyrightName(item.getCopyrightName());
                info.setChapterCount(item.getChapterCount());
                info.setFinished(item.getFullFlag() == 1);
                info.setIsRead(1);
                // The cloud update time string is turned into milliseconds and then seconds to
                // become the book's read timer.
                info.setReadTimer(DensityUtil2.toSeconds(Util.Time.string2Millis(item.getUpdateTime())));

                addBookToShelf(info, item.getChapterId(), false, false, true);
            }
            BookShelfManager.getInstance().onCloudyBooksAdded();
            refreshShelf();
            EventBus.getDefault().post(new CloudyShelfLoadedEvent(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries every stored LocalBookItem row and deletes each one by its book id; null rows are
     * skipped.
     */
    public void deleteLocalBooks() {
        List books = new ArrayList<>();
        ShelfManager.from(getContext()).queryAll(books, LocalBookItem.class);
        if (books.size() > 0) {
            for (LocalBookItem localBook : (List<LocalBookItem>) books) {
                if (localBook != null) {
                    ShelfManager.getInstance().delete(LocalBookItem.class.getSimpleName(), "bookId=?", new String[]{String.valueOf(localBook.getBookId())});
                }
            }
        }
    }

    /**
     * Appends an error row (type 13) to the end of the footer; tapping it removes error rows and
     * starts load-more again.
     */
    private void addSectionError() {
        BookShelfRenderObject item = new BookShelfRenderObject();
        item.renderType = 13;
        footerRenderObjects.add(item);
    }

    private void addSectionHeader() {
        Iterator<BookShelfRenderObject> footer = footerRenderObjects.iterator();
        boolean isInserted = false;
        while (footer.hasNext()) {
            BookShelfRenderObject item = footer.next();
            if (item.renderType == 15) {
                isInserted = true;
                break;
            }
        }
        if (isInserted) {
            return;
        }
        BookShelfRenderObject emptyItem = new BookShelfRenderObject();
        emptyItem.renderType = 15;
        footerRenderObjects.add(0, emptyItem);
    }

    /**
     * A non-zero code, unparsable data or a missing activity only ends the refresh header. The
     * first good response is kept whole. Later ones replace _$1 only on a refresh with a non-empty
     * list, and fill _$6, _$3 and _$2 only where still missing.
     */
    private void handleRecommendResponse(boolean isRefresh, ApiResponse response, DownloadRecommendListener listener) {
        if (response.getCode() != 0) {
            showRefreshError();
            return;
        }
        BookShelfRecommend data = (BookShelfRecommend) DensityUtil2.fromJson(response.getData(), BookShelfRecommend.class);
        if (data == null) {
            showRefreshError();
            return;
        }
        if (getActivity() == null) {
            showRefreshError();
            return;
        }
        if (recommend == null) {
            recommend = data;
        } else {
            if (isRefresh && data.get_$1() != null && data.get_$1().getList() != null
                    && data.get_$1().getList().size() > 0) {
                recommend.set_$1(data.get_$1());
            }
            if (recommend.get_$6() == null) {
                recommend.set_$6(data.get_$6());
            }
            if (recommend.get_$3() == null) {
                recommend.set_$3(data.get_$3());
            }
            if (recommend.get_$2() == null) {
                recommend.set_$2(data.get_$2());
            }
        }

        if (recommend.get_$1() != null) {
            recommendId = recommend.get_$1().getId();
        }
        String loginCount = AppSettingsCache.getLoginCount();
        // Deleted-book ids are read from the database on the IO dispatcher, and the result is
        // handled on the main dispatcher.
        CoroutineLauncher.create(new Task<List<Integer>>() {
            @Override
            public List<Integer> submit() {
                return Arrays.asList(AppDatabase.getInstance().getBookShelfDeleteDao().getBookIds());
            }
        }).subscribe(Dispatcher.MAIN, bookIds -> {
            syncRecommendBooks(loginCount, isRefresh, listener, bookIds);
        }).execute(Dispatcher.IO);
    }

    /**
     * Adds today's recommended books once per day, and only when the built-in step is done and the
     * login count equals "n". Entries the user deleted earlier or already has on the shelf are
     * skipped; each added book is recorded in the recommend set and its icon saved. Any exception,
     * such as a first chapter id that does not parse, ends the refresh header and skips the banner
     * step.
     */
    private void syncRecommendBooks(String loginCount, boolean isRefresh, DownloadRecommendListener listener, List bookIds) {
        try {
            if (AppSettingsCache.isBuiltinBookObtained() &&
                    !AppSettingsCache.isTodayRecommendBookShown() && "n".equals(loginCount)
                    && recommend.get_$3() != null
                    && recommend.get_$3().getList().size() > 0) {
                // One BookInfo object is filled again for each entry, so every field is
                // overwritten before the on-shelf check and the add.
                BookInfo book = new BookInfo();
                for (int i = 0; i < recommend.get_$3().getList().size(); i++) {
                    BookShelfRecommend._$3Bean.ListBeanX item = recommend.get_$3().getList().get(i);
                    book.setName(item.getBookName());
                    book.setSiteBookID(item.getBookId());
                    book.setImageUrl(item.getBookCover());
                    book.setCopyrightName(item.getCopyrightName());
                    book.setAuthor(item.getAuthor());
                    book.setSource(item.getSource());
                    book.setTips(item.getTips());
                    book.setChapterCount(item.getChapterCount());
                    book.setClassifyTag(item.getClassifyTag());
                    book.setScoreReaders(item.getScoreReaders());
                    book.setUnit(item.getUnit());
                    book.setBottomColour(item.getBottomColour());
                    book.setBottomText(item.getBottomText());
                    book.setId(item.getId());
                    book.setSectionId(item.getRecomId());
                    if (!bookIds.contains(book.getSiteBookID())) {
                        int chapterId = Integer.parseInt(item.getFirstChapterId());
                        if (!BookShelfManager.getInstance().isOnShelf(book.getSiteBookID())) {
                            AppSettingsCache.markTodayRecommendBook();
                            book.setIsRead(0);
                            BookShelfManager.getInstance().addRecommendBook(book, chapterId, true, true, true);
                            refreshShelfAfterChange();
                            final Set<String> ids = AppSettingsCache.getRecommendBooks();
                            Set book_ids = ids == null ? new HashSet() : ids;
                            if (book_ids.add(book.getSiteBookID() + "")) {
                                AppSettingsCache.saveRecommendBooks(book_ids);
                            }
                            BiEventReporter.reportBook(getActivity(), "103", "show", book.getSiteBookID(), "0");
                            AppSettingsCache.saveIconInfo(item.getBookId() + "", "1", item.getIconUrl());
                        }
                    }
                }
            }
            // Runs whether or not a book was added, and leads on to applyBannerToggle and the
            // listener.
            requestBannerToggle(isRefresh, listener);
        } catch (Exception e) {
            e.printStackTrace();
            showRefreshError();
        }
    }

    /**
     * Both outcomes end the refresh header and go on to handleBannerToggle; a failure or a
     * non-zero code passes null as the toggle.
     */
    private void requestBannerToggle(boolean isRefresh, DownloadRecommendListener listener) {
        if (getActivity() == null) {
            return;
        }
        ShelfApi.instance().getShelfBannerToggle(getActivity(), 22, getActivity().getPackageName(),
                DensityUtil2.getAppChannel(), DensityUtil2.getAppVersion(), new ApiListener() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        showRefreshError();
                        handleBannerToggle(null, isRefresh, listener);
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        showRefreshError();
                        if (response.getCode() != 0) {
                            handleBannerToggle(null, isRefresh, listener);
                            return;
                        }
                        AdBannerToggle data = (AdBannerToggle) DensityUtil2.fromJson(response.getData(),
                                AdBannerToggle.class);
                        handleBannerToggle(data, isRefresh, listener);
                    }
                });
    }

    /**
     * Moves the banner step to the UI thread; nothing happens without an activity.
     */
    private void handleBannerToggle(AdBannerToggle data, boolean isRefresh, DownloadRecommendListener listener) {
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> {
            applyBannerToggle(data, isRefresh, listener);
        });
    }

    /**
     * Marks recommendations as loaded, so later requests with empty types skip the network, and
     * calls the listener; skipped once the fragment is detached.
     */
    private void applyBannerToggle(AdBannerToggle bannerToggle, boolean isRefresh, DownloadRecommendListener listener) {
        if (getActivity() != null && isAttached) {
            isRecommendLoaded = true;
            applyRecommendBanner(bannerToggle, recommend, isRefresh);
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    public void applyRecommendBanner(AdBannerToggle adBannerToggle, BookShelfRecommend bookShelfRecommend, boolean needReloadAd) {
        if (getContext() == null) {
            return;
        }
    }

    /**
     * Rows are laid out as headers, then shelf books, then footer rows. With 1 header, 4 books and
     * 2 footer rows there are 7 rows: position 0 is the header, positions 1 to 4 are books 0 to 3,
     * and positions 5 and 6 are footer rows 0 and 1.
     */
    public class BookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Tells the header holder whether the shelf is on screen: not hidden, and the main
         * activity still running.
         */
        private boolean isShelfVisible() {
            if (getActivity() == null) {
                return false;
            }
            return !isHidden() && ((MainActivity) getActivity()).isRunning;
        }

        @Override
        public int getItemCount() {
            return BookShelfManager.getInstance().getBookCount() + headerRenderObjects.size() + footerRenderObjects.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headerSize = headerRenderObjects.size();
            int bookSize = BookShelfManager.getInstance().getBookCount();
            int footerSize = footerRenderObjects.size();
            if (position < headerSize) {
                return headerRenderObjects.get(position).renderType;
            }
            position -= headerSize;
            if (position < bookSize) {
                // Book rows use the item's own book type as their view type, which
                // onCreateViewHolder maps to a holder class by shelf style.
                return BookShelfManager.getInstance().getItem(position).getBookType();
            }
            position -= bookSize;
            if (position < footerSize) {
                return footerRenderObjects.get(position).renderType;
            }
            // -1 means the position lies past every list; onCreateViewHolder returns null for it.
            return -1;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                // In grid mode an ordinary book row takes one of the three spans, so three books
                // share a row; header, section, error, jump and empty rows (types 7, 8 and 10 to
                // 15) take all three. In list mode every row takes the full width.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = BookShelfAdapter.this.getItemViewType(position);
                        // in grid mode only book items share a row; sections take the full width
                        if (shelfStyle == 1 && type != 7 && type != 8 && type != 10 && type != 11
                                && type != 12 && type != 13 && type != 14 && type != 15) {
                            return 1;
                        }
                        return 3;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Positions are turned into an item by the same three-part split as getItemViewType; a
            // position past all three lists finds no item and the row stays as it was.
            if (recyclerView == null)
                return;

            BookShelfRenderObject item = null;
            int headerSize = headerRenderObjects.size();
            int bookSize = BookShelfManager.getInstance().getBookCount();
            int footerSize = footerRenderObjects.size();
            if (position < headerSize) {
                item = headerRenderObjects.get(position);
            } else {
                position -= headerSize;
                if (position < bookSize) {
                    item = BookShelfManager.getInstance().getRenderObject(position);
                } else {
                    position -= bookSize;
                    if (position < footerSize) {
                        item = footerRenderObjects.get(position);
                    }
                }
            }
            if (item == null) {
                return;
            }

            // Rows without a book are never selected; for the others the selection map is checked
            // by book id.
            boolean isSelected = item.bookShelfItem != null ? selectedBooks.containsKey(item.bookShelfItem.getBookId()) : false;
            ((BaseViewHolder) holder).renderView(item, EvveZaApplication.isEditMenuShow, isSelected, new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onLongClick(Object data, String trace, Object... params) {
                    // A long press on a book row in either style enters edit mode with that book
                    // preselected.
                    if (holder instanceof BookViewHolder || holder instanceof BookViewHolderListStyle) {
                        enterEditModeWithBook((BookShelfItem) data);
                    }
                }

                @Override
                public void onClickListener(Object data, String trace, Object... params) {
                    if ((holder instanceof BookViewHolder) || (holder instanceof AddMoreViewHolder)
                            || (holder instanceof BookViewHolderListStyle) || (holder instanceof AddMoreViewHolderListStyle)) {
                        onBookItemClick((BookShelfItem) data, holder, trace);
                    } else if (holder instanceof BookShelfSectionError) {
                        removeErrorItems();
                        refreshLayout.autoLoadMore();
                    }
                }

                @Override
                public void onReadBtnClickListener(Object data, String trace, Object... params) {
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity context = getActivity();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Section and special rows have fixed holders whatever the style; types 1 and 2 are
            // books, 3 is an ad and 5 is add-more, each with a grid or a list holder.
            if (viewType == 7) {
                BookShelfHeaderViewHolder holder = new BookShelfHeaderViewHolder(layoutInflater, parent, context);
                holder.setFragmentStateListener(() -> isShelfVisible());
                return holder;
            } else if (viewType == 8) {
                return new BookShelfYYTTViewHolder(layoutInflater, parent, context);
            } else if (viewType == 10) {
                return new BookShelfSectionHeader1(layoutInflater, parent, context);
            } else if (viewType == 11) {
                return new BookShelfSectionHeader2(layoutInflater, parent, context);
            } else if (viewType == 12) {
                return new BookShelfSectionBook(layoutInflater, parent, context);
            } else if (viewType == 13) {
                return new BookShelfSectionError(layoutInflater, parent, context);
            } else if (viewType == 14) {
                return new BookShelfSectionJump(layoutInflater, parent, context);
            } else if (viewType == 15) {
                return new BookShelfEmptyViewHolder(layoutInflater, parent, context);
            } else {
                if (shelfStyle == 1) {
                    switch (viewType) {
                        case 1:
                        case 2:
                            return new BookViewHolder(layoutInflater, parent, context);
                        case 3:
                            return new BookShelfAdViewHolder(layoutInflater, parent, context);
                        case 5:
                            return new AddMoreViewHolder(layoutInflater, parent, context);
                    }
                } else {
                    switch (viewType) {
                        case 1:
                        case 2:
                            return new BookViewHolderListStyle(layoutInflater, parent, context);
                        case 3:
                            return new BookShelfAdViewHolderListStyle(layoutInflater, parent, context);
                        case 5:
                            return new AddMoreViewHolderListStyle(layoutInflater, parent, context);
                    }
                }

                // Any other view type gets null.
                return null;
            }
        }
    }

    @Override
    public void setPresenter(BookShelfContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Stores the cursor the presenter returns, then appends the page on the UI thread and turns
     * load-more off after the last page.
     */
    @Override
    public void onLoadMoreSuccess(List<BookShelfRenderObject> bookList, boolean lastLoad, int lastIndex) {
        stopRefreshingAndUpdate();
        this.lastLoad = lastLoad;
        this.lastIndex = lastIndex;
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(() -> appendToShelfList(bookList, lastLoad));
        }
    }

    /**
     * Ends both loading indicators, keeps the cursor and section id for later loadMore calls, and
     * replaces the footer on the UI thread.
     */
    @Override
    public void onShelfLoaded(List<BookShelfRenderObject> bookList, List<Integer> bookIdList, boolean refresh, int lastIndex,
                              int sectionId) {
        showRefreshError();
        stopRefreshingAndUpdate();
        this.lastIndex = lastIndex;
        this.sectionId = sectionId;
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(() -> updateShelfBooks(bookList, bookIdList));
        }
    }

    /**
     * Sets the alpha of the whole activity window; 1 makes it fully opaque.
     */
    public void setWindowAlpha(float bgAlpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams windowAttributes = getActivity().getWindow().getAttributes();
        windowAttributes.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(windowAttributes);
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }

    /**
     * The no-network view becomes a retry button while visible.
     */
    private void showNoNetView() {
        noNetView.setVisibility(View.VISIBLE);
        noNetView.setOnClickListener(v -> onFloatingCloseClick(v));
    }

    /**
     * Retry from the no-network view: requests the built-in books again if they never arrived;
     * otherwise hides the view and re-checks the empty state.
     */
    private void onFloatingCloseClick(View v) {
        if (getActivity() == null) {
            return;
        }
        if (!AppSettingsCache.isBuiltinBookObtained()) {
            requestShelfRefresh();
        } else {
            noNetView.setVisibility(View.GONE);
            refreshShelfUi();
        }
    }

    private void hideNoNetView() {
        noNetView.setVisibility(View.GONE);
    }

    /**
     * Binds the floating icon and its close button with their report ids; the icon stays hidden
     * until showFloatingIconIfNeeded finds a config for it.
     */
    private void initFloatingIcon() {
        floatingIconGroup = mRootView.findViewById(R.id.book_shelf_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.book_shelf_floating_icon);
        floatingIcon.setBiInfo("30-7-1", 0, "", new HashMap<>());
        floatingIcon.setOnClickListener(v -> onFloatingIconClick(v));
        YYImageView closeImg = mRootView.findViewById(R.id.book_shelf_floating_close);
        closeImg.setBiInfo("30-7-2", 0, "", new HashMap<>());
        closeImg.setOnClickListener(v -> onFloatingClose(closeImg, v));
    }

    /**
     * Needs a floating icon config, a visible shelf and no earlier close. The show is reported on
     * every qualifying call, but the image is loaded and the group shown only the first time.
     */
    private void showFloatingIconIfNeeded() {
        if (!isHidden() && ConfigManager.getInstance().data != null
                && ConfigManager.getInstance().data.floatingIcon != null
                && getActivity() != null && !isFloatingIconClosed) {
            floatingIcon.reportShow();
            if (!isFloatingIconShown) {
                ImageLoader.loadImage(getActivity(), ConfigManager.getInstance().data.floatingIcon.imageUrl, floatingIcon);
                floatingIconGroup.setVisibility(View.VISIBLE);
                isFloatingIconShown = true;
            }
        }
    }

    /**
     * Reports the click, then opens the task sheet when jumpType is 1, or otherwise the configured
     * jump URL with the click's trace.
     */
    private void onFloatingIconClick(View view) {
        if (getActivity() != null && ConfigManager.getInstance().data != null
                && ConfigManager.getInstance().data.floatingIcon != null) {
            String trace = floatingIcon.reportClick();
            FloatingIconConfig iconConfig = ConfigManager.getInstance().data.floatingIcon;
            if (iconConfig.jumpType == 1) {
                TaskSheetFragment.newInstance("https://h5.reader.example/taskScroll")
                        .show(getChildFragmentManager(), "ReadTimeTaskSheetFragment");
            } else {
                DensityUtil2.openRoute(getActivity(), iconConfig.jumpUrl, "", trace);
            }
        }
    }

    /**
     * EventBus calls this on the main thread after a sign succeeds elsewhere; the sign benefit is
     * refreshed only while the shelf is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSignSuccessEvent(SignSuccessEvent event) {
        if (event != null && !isHidden()) {
            requestSignBenefit();
        }
    }
}
