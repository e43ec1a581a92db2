package com.evveza.adreader.service.api;

import android.app.Activity;
import android.content.Context;

import com.evveza.adreader.cache.BookCacheChecker;
import com.evveza.adreader.core.shelf.ReaderCacheManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.ui.recharge.RechargeActivity;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.recharge.RechargeDialogHelper;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Chapters and the pages that sell them. {@link #downloadChapter} fetches a chapter from the
 * download host (action 0) and keeps its text where the reader looks for it
 * ({@link BookCacheChecker#getChapterFile}, plus the session cache {@link ReaderCacheManager}); it
 * blocks, so it is called off the main thread. The recharge and VIP pages open from here; a
 * listener given with them hears buySucceed(type) when a recharge then succeeds (the recharge
 * screens post BusBooleanEvent 1101, 1102 or 1104).
 */
public class ChapterApi {

    /** Told where the voice package was saved. */
    public interface OnGzipDownloadListener {
        void onDownloaded(String url, String gzipPath);
    }

    /** The outcome of a blocking download: code 1 when it worked, 0 when it did not. */
    public static class DownloadResult {
        public int code;
        public String msg;
        public String path;

        DownloadResult(int code, String msg, String path) {
            this.code = code;
            this.msg = msg;
            this.path = path;
        }
    }

    private static volatile ChapterApi instance;

    private volatile boolean inBuyView;
    private volatile RechargeDialogHelper.RechargeListener rechargeListener;
    private volatile int rechargeType;

    public static ChapterApi instance() {
        if (instance == null) {
            synchronized (ChapterApi.class) {
                if (instance == null) {
                    instance = new ChapterApi();
                }
            }
        }
        return instance;
    }

    private static Context context(Context context) {
        return context != null ? context : Util.getApp();
    }

    /**
     * Downloads one chapter (action 0) and, when its text comes back (a free, bought or VIP
     * chapter), stores it. A locked chapter comes back without text and is not stored. With sync
     * off the download runs on a background thread instead of blocking. Returns whether the text was
     * stored (always false when not waiting).
     */
    public boolean downloadChapter(Context context, int bookId, String trace, int chapterId, boolean preload,
                                   boolean sync) {
        Context ctx = context(context);
        if (!sync) {
            new Thread(() -> fetchChapter(ctx, bookId, trace, chapterId, preload), "chapter-download").start();
            return false;
        }
        return fetchChapter(ctx, bookId, trace, chapterId, preload);
    }

    private boolean fetchChapter(Context ctx, int bookId, String trace, int chapterId, boolean preload) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        params.put("trace", trace == null ? "" : trace);
        params.put("preload", preload ? "1" : "0");
        ApiResponse response = postSync(ActionUrl.getUrl(ctx, 0, params), params);
        if (response == null || response.getCode() != 0) {
            return false;
        }
        JsonObject data = ShelfApi.toJsonObject(response.getData());
        if (data == null || !data.has("content") || data.get("content").isJsonNull()) {
            return false;
        }
        String text = data.get("content").getAsString();
        int id = ShelfApi.intOf(data, "chapterId") > 0 ? ShelfApi.intOf(data, "chapterId") : chapterId;
        return storeChapter(ctx, bookId, id, text);
    }

    /** Keeps a chapter's text where the reader looks for it; false when it could not be written. */
    public boolean storeChapter(Context ctx, int bookId, int id, String text) {
        File file = BookCacheChecker.getChapterFile(ctx, bookId, id);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        ReaderCacheManager.getInstance().putChapter(bookId, id, text);
        return true;
    }

    /** Posts a form and reads the reply envelope, blocking; null on a transport or parse error. */
    private static ApiResponse postSync(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = HttpEngine.getInstance().getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return Util.Gson.fromJson(body.string(), ApiResponse.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Downloads the TTS voice package (a gzip file) into files/tts, blocking, and tells the
     * listener where it is. The result's code is 0 when the download failed.
     */
    public DownloadResult downloadBdTtsGzip(Context context, String url, OnGzipDownloadListener listener) {
        Context ctx = context(context);
        if (url == null || url.isEmpty()) {
            return new DownloadResult(0, "no url", null);
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.isEmpty()) {
            name = "voice.gz";
        }
        File dir = new File(ctx.getFilesDir(), "tts");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return new DownloadResult(0, "cannot create " + dir, null);
        }
        File file = new File(dir, name);
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = HttpEngine.getInstance().getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return new DownloadResult(0, "HTTP " + response.code(), null);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            file.delete();
            return new DownloadResult(0, String.valueOf(e.getMessage()), null);
        }
        if (listener != null) {
            listener.onDownloaded(url, file.getAbsolutePath());
        }
        return new DownloadResult(1, "", file.getAbsolutePath());
    }

    /**
     * Opens a recharge or VIP page (type 1 VIP from the listen screen, 2 coin recharge, 3 buy VIP)
     * with its title; src is the report id of the button that opened it.
     */
    public void startRechargeWebView(Context context, int type, String title, String url, String src) {
        DensityUtil2.openWebPage(context(context), url, title, "", src);
    }

    /** As above; the listener hears buySucceed(type) once a recharge succeeds. */
    public void startRechargeWebView(Context context, int type, String title, String url,
                                     RechargeDialogHelper.RechargeListener listener, String src) {
        awaitRecharge(type, listener);
        startRechargeWebView(context, type, title, url, src);
    }

    /**
     * Opens the coin recharge screen for a purchase started at from; the listener hears
     * buySucceed(type) once a recharge succeeds.
     */
    public void startRechargeDialog(Activity activity, int type, String from, RechargeDialogHelper.RechargeListener listener) {
        awaitRecharge(type, listener);
        RechargeActivity.start(activity);
    }

    private void awaitRecharge(int type, RechargeDialogHelper.RechargeListener listener) {
        rechargeType = type;
        rechargeListener = listener;
        if (listener != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** A recharge result: success tells the waiting listener once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeResult(BusBooleanEvent event) {
        if (event == null || !event.success || (event.code != 1101 && event.code != 1102 && event.code != 1104)) {
            return;
        }
        RechargeDialogHelper.RechargeListener listener = rechargeListener;
        rechargeListener = null;
        if (listener != null) {
            listener.buySucceed(rechargeType);
        }
    }

    /** Set while the user is in a buy flow that a recharge may interrupt. */
    public void setInBuyView(boolean inBuyView) {
        this.inBuyView = inBuyView;
    }

    public boolean isInBuyView() {
        return inBuyView;
    }
}
