/*
 * Shows a paged list of server messages, with an optional header row that prompts the user to turn
 * on notifications. init configures the adapter's load-more module, installs an empty list and
 * starts the first request. loadMessages posts the current page number; the response is handled on
 * the UI thread by handleList, which appends items and advances the page. The page and loading
 * fields are shared by the scroll-triggered, retry and initial loads, so that only one request
 * runs at a time. Tapping a row or its detail view opens the message's jump URL, and onResume
 * drops the notification prompt once notifications are enabled.
 */
package com.evveza.adreader.ui.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssembleItemDecoration;
import com.evveza.adreader.ui.main.config.bean.AppConfig;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.conf.UserConfigKey;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListActivity extends YYBaseActivity implements View.OnClickListener  {
    private RecyclerView recyclerView;
    private View tipsView;
    private ImageView loadingImage;
    TextView tipsText;
    /**
     * Next page to request; starts at 1 and is incremented only after a response that carries
     * items, so a failed request retries the same page.
     */
    private int page = 1;
    private MessageAdapter adapter;
    private View notificationView;
    /**
     * Set just before a request is posted and cleared in onFailure or at the end of handleList;
     * while set, loadMessages returns at once, so a scroll-triggered load and a retry tap cannot
     * overlap.
     */
    boolean loading = false;
    /**
     * Filled in init from the app config; stays null when the config or its URLs are absent, and
     * then onHelpClick only records its event.
     */
    private String helpUrl;

    private void notifyLoadMoreChanged() {
        // The position is the data size plus one when the adapter's hasHeaderLayout() check holds, and that
        // check gates removal of the notification row in onResume. With 20 messages and the row
        // present, item 21 is refreshed.
        adapter.notifyItemChanged(adapter.getData().size() + (adapter.hasHeaderLayout() ? 1 : 0));
        // Safe to call repeatedly: loadMessages ignores the call while a request is still in
        // flight.
        loadMessages();
    }

    @Override
    public String getTitleName() {
        return Util.Str.getSafeStr(R.string.may_message);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected int getHeaderIconResId() {
        return R.drawable.verctor_message_service;
    }

    /**
     * Records the click event first, so the event is logged even when there is no help URL to
     * open.
     */
    @Override
    protected void onHelpClick() {
        StatisticsManager.getInstance().onEvent("70-1-2", "click", new HashMap<>());
        if (!TextUtils.isEmpty(helpUrl)) {
            DensityUtil2.openWebPage(getActivity(), helpUrl, Util.Str.getSafeStr(R.string.help_and_report),
                    "noRefresh", "", "70-1-2");
        }
    }

    @Override
    public void init() {
        recyclerView = findViewById(R.id.recycle_view);
        tipsView = findViewById(R.id.tips_v);
        loadingImage = findViewById(R.id.loading_img);
        loadingImage.setVisibility(View.GONE);
        tipsText = tipsView.findViewById(R.id.loading_tv);

        adapter = new MessageAdapter();
        AssembleItemDecoration decoration = new AssembleItemDecoration();
        // The decoration object is handed to the load-more module as its footer view.
        adapter.getLoadMoreModule().setLoadMoreView(decoration);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::notifyLoadMoreChanged);
        // With auto-load on and a preload number of 2, the library calls notifyLoadMoreChanged as
        // the list scrolls near its last items. Allowing load-more on a page that is not full lets
        // it fire even when the first page does not fill the screen.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setPreLoadNumber(2);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this::onItemClick);

        adapter.addChildClickViewIds(R.id.tv_msg_detail);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        // Prompt to open notifications while they are disabled
        if (!DensityUtil2.isNotificationEnabled(getActivity())) {
            // Inflated only while notifications are off, so notificationView stays null otherwise,
            // and onResume relies on that.
            notificationView = View.inflate(this, R.layout.holder_message_notification, null);
            notificationView.setOnClickListener(this);
            notificationView.findViewById(R.id.bt_notify_open).setOnClickListener(this);
            notificationView.findViewById(R.id.image_notify_cancel).setOnClickListener(this);
            adapter.addHeaderView(notificationView);
            StatisticsManager.getInstance().onEvent("70-1-3", "show", new HashMap<>());
        }
        setTitleBarFlag(false);
        ArrayList<MessageListData.MessageItem> list = new ArrayList<>();

        // An empty list is installed first, so the isEmpty checks in onFailure and handleList
        // treat the first response as the initial load.
        adapter.setNewInstance(list);
        tipsView.setVisibility(View.GONE);
        // When offline, no request is made; tapping the tips view (listener set below) hides it,
        // shows the loading image and retries.
        if (!Util.Network.isConnected()) {
            // 无网络，显示出错界面
            tipsText.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(
                    getResources(), R.drawable.error_no_network, null), null, null);
            tipsView.setVisibility(View.VISIBLE);
            showToast(Util.Str.getSafeStr(R.string.load_error));
        } else {
            loadMessages();
        }

        // The loading image is prepared here but stays hidden; it becomes visible only on a retry
        // tap.
        ImageLoader.loadResource(this, R.drawable.page_loading, loadingImage);

        tipsView.setOnClickListener(this::onTipsClick);

        StatisticsManager.getInstance().onEvent("70-1-1", "show", new HashMap<>());

        AppBasicInfo appBasicInfo = AppConfigManager.getInstance().getAppBasicInfo();
        if (appBasicInfo != null) {
            AppConfig.AppUrls appUrls = appBasicInfo.urLs;
            if (appUrls != null) {
                helpUrl = appUrls.mainSites;
            }
        }
    }

    /**
     * Retry path for the error view. handleList clears this listener when the server returns no
     * messages at all, so the empty state cannot trigger a retry.
     */
    private void onTipsClick(View view) {
        tipsView.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
        loadMessages();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openMessage(position);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        openMessage(position);
    }

    /**
     * The network check comes first, so offline taps only show a toast. The position is used as an
     * index into the adapter data, and anything outside that range is ignored. An item with an
     * empty jump URL records its click event but opens nothing.
     */
    public void openMessage(int position) {
        if (!Util.Network.isConnected()) {
            showToast(Util.getApp().getResources().getString(R.string.no_network_current));
            return;
        }

        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        MessageListData.MessageItem item = (MessageListData.MessageItem) adapter.getData().get(position);
        StatisticsManager.getInstance().onEvent("70-1-7", "click",
                StatisticsManager.getInstance().buildParams(0, "70-1-1", new HashMap<String, String>() {{
                    put("userId", AppSettingsCache.getUserId());
                    put("msgId", item.id + "");
                }}));
        if (!TextUtils.isEmpty(item.getJumpUrl())) {
            DensityUtil2.openUrl(this, item.getJumpUrl(),
                    "", "70-1-7");
        }
    }

    /**
     * The same params map is used to build the URL and as the form body, both carrying the current
     * page. The listener callbacks touch views, so each one moves onto the UI thread through
     * YYHandler.
     */
    public void loadMessages() {
        if (loading) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 109, params);
        loading = true;
        ApiEngine.postFormASyncWithTag("", url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                YYHandler.getInstance().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The full-screen error view appears only when nothing has been loaded
                        // yet; otherwise the loaded rows stay and the footer switches to its
                        // failed state.
                        if (adapter.getData().isEmpty()) {
                            tipsView.setVisibility(View.VISIBLE);
                            tipsText.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(
                                    getResources(), R.drawable.error_no_network, null), null, null);
                        }
                        loading = false;
                        adapter.getLoadMoreModule().loadMoreFail();
                        loadingImage.setVisibility(View.GONE);
                        showToast(Util.Str.getSafeStr(R.string.load_error));
                    }
                });

            }

            @Override
            public void onResponse(ApiResponse response) {
                // Parsing happens on the callback thread. The page is read here before handleList
                // increments it, so the ids event is sent for the first page only.
                MessageListData data = DensityUtil2.fromJson(response.getData(), MessageListData.class);
                if (data != null && page == 1) {
                    StatisticsManager.getInstance().onEvent("70-1-8", "show", StatisticsManager.getInstance().buildParams(
                            0, "70-1-1", new HashMap<String, String>() {{
                                put("ids", data.ids);
                                put("userId", AppSettingsCache.getUserId());
                            }}));
                }
                YYHandler.getInstance().runOnUi(() -> handleList(data));
            }

            // Three outcomes. If there are no items and nothing is shown, the empty-state view
            // appears. If there are no items but rows already exist, load-more ends. Otherwise the
            // items are appended and the page advances. Example: page 1 returns 20 items, page
            // becomes 2 and load-more stays open; page 2 returns 7, page becomes 3 and loadMoreEnd
            // stops further requests.
            private void handleList(MessageListData data) {
                if (data == null || data.getList() == null || data.getList().isEmpty()) {
                    if (adapter.getData().isEmpty()) {
                        tipsText.setText(getString(R.string.no_message));
                        tipsText.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(
                                getResources(), R.mipmap.icon_message_empty, null), null, null);
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setOnClickListener(null);
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                } else {
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    adapter.addData(data.getList());
                    if (page == 1) {
                        // Remember the newest message id from the first page
                        com.lrz.multi.MultiData.INSTANCE.get(UserConfigKey.class).setLastMessageId(data.getList().get(0).id);
                    }
                    page++;
                    adapter.getLoadMoreModule().loadMoreComplete();
                    // A short page means there is nothing more to load
                    if (data.getList().size() < 20) {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
                // Cleared on every path, empty or not, so later loads are not blocked.
                loading = false;
                loadingImage.setVisibility(View.GONE);
            }

        }, false);
    }

    @Override
    public void onClick(View view) {
        // The header row and its open button share one path: they store the push-consent flag and
        // open the app's notification settings; onResume then removes the row if the user enabled
        // notifications there.
        switch (view.getId()) {
            case R.id.cl_notification_container:
            case R.id.bt_notify_open:
                DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", Boolean.TRUE);
                StatisticsManager.getInstance().onEvent("70-1-4", "click", new HashMap<>());
                DensityUtil2.openSettings(getActivity(),
                        "android.settings.APP_NOTIFICATION_SETTINGS");
                break;
            case R.id.image_notify_cancel:
                StatisticsManager.getInstance().onEvent("70-1-5", "click", new HashMap<>());
                // Dismissing removes the prompt row for this screen only. The reference is kept,
                // so onResume may try to remove it again, guarded by hasHeaderLayout().
                adapter.removeHeaderView(notificationView);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Also runs when returning from the notification settings opened in onClick.
        super.onResume();
        // Drop the prompt once notifications have been enabled
        if (notificationView != null && DensityUtil2.isNotificationEnabled(getActivity())) {
            if (adapter.hasHeaderLayout()) {
                adapter.removeHeaderView(notificationView);
            }
        }
    }

    /**
     * Binds each MessageItem to holder_message_item. Implementing LoadMoreModule is what gives the
     * activity a load-more module from getLoadMoreModule.
     */
    static class MessageAdapter extends BaseQuickAdapter<MessageListData.MessageItem, BaseViewHolder> implements LoadMoreModule {

        public MessageAdapter() {
            super(R.layout.holder_message_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, MessageListData.MessageItem item) {

            // Runs on every bind, so a recycled row that scrolls back into view records its show
            // event again.
            StatisticsManager.getInstance().onEvent("70-1-6", "show",
                    StatisticsManager.getInstance().buildParams(0, "70-1-1", new HashMap<String, String>() {{
                        put("userId", AppSettingsCache.getUserId());
                        put("msgId", item.id + "");
                    }}));

            holder.setText(R.id.tv_msg_name, item.getTypeDesc());
            holder.setText(R.id.tv_msg_time, item.getCreateTime());
            holder.setText(R.id.tv_msg_title, item.getTitle());
            holder.setText(R.id.tv_msg_content, item.getContent());
            // The banner is shown only for items with an image URL and hidden otherwise, so a
            // recycled holder does not keep an earlier item's picture.
            ImageView imageView = holder.findView(R.id.image_msg_banner);
            if (imageView != null) {
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(imageView, item.imageUrl, 4);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            // The detail view is registered as a child click view in init, so only items with a
            // jump URL offer that tap target.
            if (TextUtils.isEmpty(item.jumpUrl)) {
                holder.setGone(R.id.tv_msg_detail, true);
            } else {
                holder.setGone(R.id.tv_msg_detail, false);
            }
            imageView = holder.findView(R.id.image_msg_icon);
            if (imageView != null) {
                // Types 1 to 3 each choose an icon; any other type leaves whatever image the view
                // already holds.
                switch (item.type) {
                    case 1:
                        imageView.setImageResource(R.mipmap.icon_message_system);
                        break;
                    case 2:
                        imageView.setImageResource(R.mipmap.icon_message_book);
                        break;
                    case 3:
                        imageView.setImageResource(R.mipmap.icon_message_event);
                        break;
                }
            }
        }

        /**
         * Delegates to the interface default, which creates the module used through
         * getLoadMoreModule.
         */
        @Override
        public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter adapter) {
            return LoadMoreModule.super.addLoadMoreModule(adapter);
        }
    }

}
