/*
 * Drives the bottom bar of the book detail screen, which has an add-to-shelf button, a download
 * button and a try-read button. onCreateView finds the three views and attaches press-dimming
 * touch listeners. bindBook must run after that: it stores the book, chapter and listener that the
 * click handlers and addToShelf read later, and it wires the click listeners according to the fee
 * flags. Clicks hand opening, adding and downloading to the hosting BookDetailActivity, report
 * statistics events, and announce shelf changes through EventBus and DataChangeBus. The activity
 * sends download progress text back through a listener into updateDownloadButton.
 */
package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.event.AddBookshelfEvent;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.databus.DataChangeBus;
import com.evveza.adreader.util.databus.ReadTipItem;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.webview.WebViewState;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.config.remote.AdConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class BookDetailBottomFragment extends Fragment {
    
    private static final String TAG = "BookDetailBottom";
    /**
     * The shelf button's text also serves as its state: onShelfTouch compares it with the
     * on_the_shelf string to decide whether the button still reacts.
     */
    private TextView shelfButton;
    private TextView tryReadButton;
    private TextView downloadButton;

    
    /**
     * Requires the host context to implement BottomCallback and throws a RuntimeException
     * otherwise, so that reportAction has a receiver for action events.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context == null || !(context instanceof BottomCallback))  {
            throw new RuntimeException(context.toString()
                    + " must implement BottomCallBack");
        }
        callback = (BottomCallback) context;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_book_detail_bottom, container, false);
        shelfButton = view.findViewById(R.id.btn_left);
        tryReadButton = view.findViewById(R.id.btn_right);
        downloadButton = view.findViewById(R.id.btn_center);

        // Only touch feedback is bound here, because the views are enough for it; click listeners
        // wait for bindBook, which supplies the book data they capture.
        bindTouchListeners();
        return view;
    }

    @Override
    public void onDetach() {
        // Dropping the callback makes reportAction a no-op once the fragment is detached, and
        // stops the fragment from holding the host.
        super.onDetach();
        if (callback != null) {
            callback = null;
        }
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    /**
     * Set in onAttach and cleared in onDetach; every use goes through a null check.
     */
    BottomCallback callback;
    private BookInfo bookInfo;
    private int chapterId;
    private RecomView.RecomListener recomListener;

    /**
     * -1 means bindBook has not yet stored the flags; refreshShelfState relies on this sentinel
     * and does nothing until both are set.
     */
    private int isFee = -1;
    private int isVipFree = -1;


    /**
     * The "on shelf" look is shown only when the activity reports the book as shelved and it is
     * not a temporary book; a shelved temporary book gets the add look and click handler. No click
     * listener is set in the shelved branch, and onShelfTouch swallows touches there anyway. Both
     * branches report a show event whose isShelf parameter is "1" or "0". getActivity() is cast to
     * BookDetailActivity, so any other host fails with ClassCastException.
     */
    private void updateShelfButton(BookInfo bookInfo, int chapterId) {
        if (getActivity() == null) {
            return;
        }
        BookDetailActivity activity = (BookDetailActivity) getActivity();
        HashMap<String, String> map = new HashMap<>();
        if (activity.isBookInShelf(bookInfo.getSiteBookID()) && !activity.isTmpBook()) {
            map.put("isShelf", "1");
            shelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_added, 0, 0, 0);
            shelfButton.setText(R.string.on_the_shelf);
            shelfButton.setTextColor(getResources().getColor(R.color.black999));
        } else {
            map.put("isShelf", "0");
            shelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_add, 0, 0, 0);
            shelfButton.setText(R.string.add_to_bookshelf);
            shelfButton.setTextColor(getResources().getColor(R.color.color_222222));
            shelfButton.setOnClickListener(v -> onAddToShelfClick(activity, bookInfo, chapterId, v));
        }
        StatisticsManager.getInstance().reportEvent("11-1-8", "show", StatisticsManager.getInstance().buildMapParams(bookInfo.getSiteBookID(),"",map));
    }

    /**
     * Asks the server for this book's cloud reading progress. Nothing is uploaded when a progress
     * record comes back. A success with no record, a non-zero code and a transport failure all
     * upload a CloudyBookReportBean stamped with the current time. The upload happens only while
     * AppSettingsCache still lists the book as unreported, so repeated calls stop uploading once
     * one upload succeeds.
     */
    private void reportCloudyProgress(Context context, BookInfo bookInfo) {
        CloudyBookShelfApi.instance().getCloudyBookProgress(bookInfo.getSiteBookID(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                try {
                    if (response.getCode() == 0) {
                        // A null result is how the code detects that the server holds no progress
                        // for the book.
                        CloudyBookProgress cloudyBookProgress = (CloudyBookProgress) DensityUtil2.fromJson(response.getData(), CloudyBookProgress.class);
                        if (cloudyBookProgress == null) {
                            if (AppSettingsCache.isCloudyBookNotReported(bookInfo.getSiteBookID())) {
                                CloudyBookReportBean bean = new CloudyBookReportBean(bookInfo);
                                CloudyBookShelfApi.instance().updateCloudyShelf(context, bean, bookInfo.getSiteBookID(), bookInfo.getSiteBookID() + 1, 0, Util.Time.millis2String(System.currentTimeMillis()), bookInfo.getSource(), new ApiListener() {
                                    @Override
                                    public void onResponse(ApiResponse response) {
                                        // The pending entry is removed only on code 0, so after a
                                        // failed upload the book stays pending and the next call
                                        // tries again.
                                        if (response.getCode() == 0) AppSettingsCache.removeCloudyBook(bean.getBookId());
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                    }
                                });
                            }
                        }
                    } else {
                        if (AppSettingsCache.isCloudyBookNotReported(bookInfo.getSiteBookID())) {
                            CloudyBookReportBean bean = new CloudyBookReportBean(bookInfo);
                            CloudyBookShelfApi.instance().updateCloudyShelf(context, bean, bookInfo.getSiteBookID(), bookInfo.getSiteBookID() + 1, 0, Util.Time.millis2String(System.currentTimeMillis()), bookInfo.getSource(), new ApiListener() {
                                @Override
                                public void onResponse(ApiResponse response) {
                                    if (response.getCode() == 0) AppSettingsCache.removeCloudyBook(bean.getBookId());
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A network failure takes the same upload path as a non-zero response code.
                if (AppSettingsCache.isCloudyBookNotReported(bookInfo.getSiteBookID())) {
                    CloudyBookReportBean bean = new CloudyBookReportBean(bookInfo);
                    CloudyBookShelfApi.instance().updateCloudyShelf(context, bean, bookInfo.getSiteBookID(), bookInfo.getSiteBookID() + 1, 0, Util.Time.millis2String(System.currentTimeMillis()), bookInfo.getSource(), new ApiListener() {
                        @Override
                        public void onResponse(ApiResponse response) {
                            if (response.getCode() == 0) AppSettingsCache.removeCloudyBook(bean.getBookId());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Forwards to the host only while attached, so actions reported after onDetach are dropped
     * silently.
     */
    private void reportAction(int action, String event) {
        if (callback != null) {
            callback.onAction(action, event);
        }
    }

    /**
     * All three listeners only dim the button while it is pressed. Except on an "on shelf" shelf
     * button, they return false so the normal click still fires.
     */
    private void bindTouchListeners() {
        shelfButton.setOnTouchListener((v, event) -> onShelfTouch(v, event));
        downloadButton.setOnTouchListener((v, event) -> onDownloadTouch(v, event));
        tryReadButton.setOnTouchListener((v, event) -> onTryReadTouch(v, event));
    }

    private boolean onShelfTouch(View v, MotionEvent event) {
        // While the button shows on_the_shelf, every touch is consumed before alpha changes. No
        // click fires, including the add listener that onAddToShelfClick leaves in place after it
        // changes the text.
        if (shelfButton.getText().equals(getString(R.string.on_the_shelf))) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                shelfButton.setAlpha(0.7f);
                break;
            // UP and every other action, such as CANCEL, restore full opacity so the button never
            // stays dimmed after a gesture leaves it.
            case MotionEvent.ACTION_UP:
            default:
                shelfButton.setAlpha(1f);
                break;
        }
        return false;
    }

    private boolean onDownloadTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                downloadButton.setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_UP:
            default:
                downloadButton.setAlpha(1f);
                break;
        }
        return false;
    }

    private boolean onTryReadTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                tryReadButton.setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_UP:
            default:
                tryReadButton.setAlpha(1f);
                break;
        }
        return false;
    }

    /**
     * The fee and free try-read handlers make the same openOrAddBook call. They differ only in the
     * statistics position string and the action id reported to the host.
     */
    private void onFeeTryReadClick(BookDetailActivity activity, BookInfo bookInfo, int chapterId, View v) {
        activity.openOrAddBook(bookInfo, chapterId, false, true, "11-1-9", false);
        reportAction(BookDetailActivity.ACTION_9, BookDetailActivity.EVENT_CLICK);
    }

    private void onFreeTryReadClick(BookDetailActivity activity, BookInfo bookInfo, int chapterId, View v) {
        activity.openOrAddBook(bookInfo, chapterId, false, true, "11-1-10", false);
        reportAction(BookDetailActivity.ACTION_10, BookDetailActivity.EVENT_CLICK);
    }

    /**
     * Aborts when offline. A stored free-download count above zero is spent first, for example 2
     * becomes 1, and the book is added and downloaded with no ad or VIP check.
     */
    private void onDownloadClick(BookInfo bookInfo, BookDetailActivity activity, View v) {
        if (!checkNetwork()) return;

        int downloadNum = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_coin_exc_download_num", 0);
        boolean hasOneBookFreeDownNum = downloadNum > 0;
        // 有免费额度
        if (hasOneBookFreeDownNum) {
            addToShelf();
            downloadNum -= 1;
            DefaultKV.getInstance(EvveZaApplication.getContext())
                    .putValue("key_coin_exc_download_num", downloadNum);
            return;
        }

        // 是否命中vip图书下载
        boolean hasAdConfig = AdConfig.getInstance().hasConfig(48);
        boolean canShowAd = AdConfig.getInstance().canShow(48);

        // Without an app config, hitVip stays true, so the reporting and exchange branch is taken.
        boolean hitVip = true;
        if (AppConfigManager.getInstance().getAppConfig() != null)
            hitVip = isUserVip ?
                    AppConfigManager.getInstance().getAppConfig()
                            .isNormalDownloadVip(true)
                    : AppConfigManager.getInstance().getAppConfig()
                    .isNormalDownloadVip(false);

        if ((hasAdConfig && canShowAd) || hitVip) {
            StatisticsManager.getInstance().reportEvent("11-3-1", "click", StatisticsManager.getInstance().buildParams(bookInfo.getSiteBookID(), "",""));
            reportCloudyProgress(activity.getApplicationContext(), bookInfo);
            // 非会员用户且该书未下载时，先进行兑换
            if (!(hasOneBookFreeDownNum || isUserVip) && AppSettingsCache.isBookNotDownloaded(bookInfo.getSiteBookID())) {
                activity.showCoinExchange();
            } else {
                addToShelf();
            }
        } else {
            addToShelf();
        }
    }

    /**
     * Does nothing when the activity is null or the device is offline; otherwise it syncs cloud
     * progress before the book is added.
     */
    private void onAddToShelfClick(BookDetailActivity activity, BookInfo bookInfo, int chapterId, View v) {
        if (activity == null) return;
        if (!checkNetwork()) return;
        reportCloudyProgress(activity.getApplicationContext(), bookInfo);
        // The temporary flag must be cleared, because updateShelfButton treats a temporary book as
        // not on the shelf even when isBookInShelf is true.
        activity.setTmpBook(false);
        activity.openOrAddBook(bookInfo, chapterId, true, false, "", false);
        activity.setAddedToBookshelf(true);
        // After this text change onShelfTouch consumes later touches, so the listener that is
        // still attached cannot add the book twice.
        shelfButton.setText(R.string.on_the_shelf);
        shelfButton.setTextColor(getResources().getColor(R.color.black999));
        shelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_added, 0, 0, 0);
        reportAction(BookDetailActivity.ACTION_8, BookDetailActivity.EVENT_CLICK);
        EventBus.getDefault().post(new AddBookshelfEvent(bookInfo.getSiteBookID()));

        // 刷新 彩蛋
        if (recomListener != null) recomListener.refresh();
        {
            WebViewState.shelfChanged = true;
            ReadTipItem item = DataChangeBus.getInstance().get("read_banner");
            if (item != null) {
                item.onShelfChanged(bookInfo.getSiteBookID());
            }
        }
        {
            ReadTipItem item = DataChangeBus.getInstance().get("read_screen" + bookInfo.getSiteBookID());
            if (item != null) {
                item.onShelfChanged(bookInfo.getSiteBookID());
            }
        }
        {
            ReadTipItem item = DataChangeBus.getInstance().get("read_chapter" + bookInfo.getSiteBookID());
            if (item != null) {
                item.onShelfChanged(bookInfo.getSiteBookID());
            }
        }
        {
            ReadTipItem item = DataChangeBus.getInstance().get("read_new_quit_item" + bookInfo.getSiteBookID());
            if (item != null) {
                item.onShelfChanged(bookInfo.getSiteBookID());
            }
        }
    }
    
    /**
     * The tag encodes download state: 0 is default, 1 is in progress and 2 is downloaded. bindBook
     * reads it for its status statistic. Text equal to already_download greys the button and
     * removes its click listener. Text such as "45%", or text containing the waiting string, shows
     * the downloading icon and keeps the listener. Any other text, including null or empty, leaves
     * tag 0 and keeps the current icon and color.
     */
    public void updateDownloadButton(String text) {
        downloadButton.setTag(0);
        if (Util.Str.getSafeStr(R.string.already_download).equals(text)) {
            downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_downloaded, 0, 0, 0);
            downloadButton.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            downloadButton.setOnClickListener(null);
            downloadButton.setTag(2);
        } else if (!TextUtils.isEmpty(text)
                && (text.contains("%") || text.contains(Util.Str.getSafeStr(R.string.waiting)))) {
            downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_downloading, 0, 0, 0);
            downloadButton.setTextColor(getResources().getColor(R.color.color_222222));
            downloadButton.setTag(1);
        }
        downloadButton.setText(text);
    }
    /**
     * Shows the no-network toast and returns false when offline, and every caller stops at that
     * point.
     */
    private boolean checkNetwork() {
        if (!Util.Network.isConnected()) {
            ToastUtil.show(getContext(), R.string.app_no_network, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * The host receives an action id together with the show or click event constant defined in
     * BookDetailActivity.
     */
    public interface BottomCallback {
        void onAction(int action, String event);
    }

    /**
     * Defaults to false until the host calls setUserVip. onDownloadClick reads it at click time,
     * so a late update still applies.
     */
    private boolean isUserVip;
    public void setUserVip(boolean userVip) {
        isUserVip = userVip;
    }

    /**
     * 添加到书架
     */
    public void addToShelf() {
        // Does nothing until bindBook has stored a book, or while there is no host activity.
        // Unlike onAddToShelfClick, it also starts downloadBook, does not report ACTION_8 and does
        // not notify DataChangeBus items.
        if (bookInfo == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        BookDetailActivity activity = (BookDetailActivity) getActivity();
        activity.openOrAddBook(bookInfo, chapterId, false, false, "", false);

        shelfButton.setText(R.string.on_the_shelf);
        shelfButton.setTextColor(getResources().getColor(R.color.black999));
        shelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_added, 0, 0, 0);

        activity.downloadBook(bookInfo);
        EventBus.getDefault().post(new AddBookshelfEvent(bookInfo.getSiteBookID()));
    }

    /**
     * All three buttons are made visible first. The fee branch may hide the download button again
     * below, which keeps the result correct when bindBook runs more than once.
     */
    public void bindBook(BookInfo bookInfo, int chapterId, int isFee, int isVipFree, RecomView.RecomListener listener) {
        shelfButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        tryReadButton.setVisibility(View.VISIBLE);

        // These fields are stored before the activity check, so addToShelf can work later even if
        // this call returns early.
        this.bookInfo = bookInfo;
        this.chapterId = chapterId;
        this.recomListener = listener;

        if (getActivity() == null) {
            return;
        }
        BookDetailActivity activity = (BookDetailActivity) getActivity();
        // The download listener routes the activity's progress text into updateDownloadButton; the
        // chapter count it also receives is ignored.
        activity.setChapterDownloadListener(new BookDetailActivity.ChapterDownloadListener() {
            @Override
            public void setDownloadedCount(int chapterCount) {

            }

            @Override
            public void setDownloadInfo(String text) {
                updateDownloadButton(text);
            }
        });

        // The flags are stored only when an activity exists. Without one they stay at -1 and
        // refreshShelfState keeps ignoring calls.
        this.isFee = isFee;
        this.isVipFree = isVipFree;
        // Only books that are paid and not VIP-free hide the download button and use the fee
        // try-read path. For example, isFee 1 with isVipFree 1 takes the free branch.
        if (isFee == 1 && isVipFree != 1) {
            // 付费图下载隐藏
            downloadButton.setVisibility(View.GONE);
            // 免费试读
            updateShelfButton(bookInfo, chapterId);
            tryReadButton.setText(R.string.book_detail_try_read);
            reportAction(BookDetailActivity.ACTION_9, BookDetailActivity.EVENT_SHOW);
            tryReadButton.setOnClickListener(v -> onFeeTryReadClick(activity, bookInfo, chapterId, v));
        } else {
            // 免费试读
            tryReadButton.setText(R.string.book_detail_try_read);
            reportAction(BookDetailActivity.ACTION_10, BookDetailActivity.EVENT_SHOW);
            tryReadButton.setOnClickListener(v -> onFreeTryReadClick(activity, bookInfo, chapterId, v));

            updateShelfButton(bookInfo, chapterId);

            // 下载按钮
            downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_download, 0, 0, 0);
            downloadButton.setTextColor(getResources().getColor(R.color.color_222222));

            HashMap<String, String> map = new HashMap<>();
            // The tag read here is the one left by the last updateDownloadButton call, before the
            // status update below recomputes it.
            if (downloadButton.getTag() instanceof Integer && (int)downloadButton.getTag() == 2) {
                map.put("status", "1");
            } else {
                map.put("status", "0");
            }
            StatisticsManager.getInstance().reportEvent("11-3-1", "show", StatisticsManager.getInstance().buildMapParams(bookInfo.getSiteBookID(),"",map));

            downloadButton.setOnClickListener(v -> onDownloadClick(bookInfo, activity, v));
            String downloadStatus;
            downloadStatus = activity.getDownloadStatus(bookInfo.getSiteBookID(), bookInfo.getChapterCount());
            // An empty status from the activity falls back to the offline_store label, which
            // leaves tag 0.
            if (TextUtils.isEmpty(downloadStatus)) {
                downloadStatus = Util.Str.getSafeStr(R.string.offline_store);
            }
            updateDownloadButton(downloadStatus);
        }
    }

    /**
     * Acts only after bindBook has stored both flags. It then forces the "on shelf" look and
     * removes the click listener.
     */
    public void refreshShelfState() {
        if (isFee != -1 & isVipFree != -1) {

            shelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_added, 0, 0, 0);
            shelfButton.setTextColor(getResources().getColor(R.color.black999));
            shelfButton.setText(R.string.on_the_shelf);
            shelfButton.setOnClickListener(null);
        }
    }
}
