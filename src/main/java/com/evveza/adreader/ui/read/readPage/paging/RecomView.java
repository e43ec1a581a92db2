package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.read.readPage.recommend.bean.RecommendBook;
import com.evveza.adreader.ui.read.readPage.recommend.view.RecommendBookView;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.config.read.ReadEndRecomCfg;
import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;
import com.evveza.sea.ad.reader.view.RecommendListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chapter-end page (page type 5): the page's own text drawn as background
 * (iv_recommend_bg) with a recommended-book card over it. The books come from the chapter-end
 * recommendation (action 20) once per chapter; "change" shows the next one, "add" puts it on
 * the shelf. A dislike or an ad dismissal hides the card until the given time.
 */
public class RecomView extends FrameLayout implements RecommendListener {

    /** Told when the recommendation changed the shelf. */
    public interface RecomListener {
        void refresh();
    }

    private final ImageView background;
    private final RecommendBookView bookCard;
    private ScreenAdView.ConfigListener configListener;
    private final List<RecommendBook> books = new ArrayList<>();
    private int index;
    private int loadedChapterId;
    private int bookId;
    private int chapterId;
    private long delayTime;
    private String trace = "";

    public RecomView(Context context) {
        this(context, null);
    }

    public RecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new ImageView(context);
        background.setId(R.id.iv_recommend_bg);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bookCard = new RecommendBookView(context, null);
        bookCard.setBookRecommendListener(this);
        bookCard.setVisibility(GONE);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.setMargins(margin, margin, margin, margin * 4);
        addView(bookCard, lp);
    }

    public void setConfigListener(ScreenAdView.ConfigListener listener) {
        this.configListener = listener;
    }

    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    public void setChapterDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void close() {
        bookCard.setVisibility(GONE);
    }

    public void setSkin(int skinTheme, int bgColor, int barBgColor, int textColor, boolean night) {
        bookCard.applyTheme(skinTheme, textColor, night);
    }

    /**
     * Shows the page of a chapter; the card is filled from recomData or, once per chapter, from
     * the server.
     */
    public void bind(int bookId, int chapterId, RecommendBook recomData, int recomState, boolean isAdVip,
                     boolean isPaid, ChapterAdsConfig chapterAdsCfg, ReadEndRecomCfg readEndRecomCfg, int flipMode,
                     boolean refresh) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        if (System.currentTimeMillis() < delayTime) {
            close();
            return;
        }
        if (recomData != null) {
            showBook(recomData);
        } else if (!books.isEmpty() && !refresh) {
            showBook(books.get(index % books.size()));
        }
        if (loadedChapterId != chapterId || refresh && books.isEmpty()) {
            loadedChapterId = chapterId;
            load();
        }
    }

    private void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        ApiEngine.postFormASyncWithTag("chapter_end_recommend", ActionUrl.getUrl(getContext(), 20, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() == 0) {
                            onBooks(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }, false);
    }

    private void onBooks(Object data) {
        JsonElement json = Util.Gson.fromJson(Util.Gson.toJson(data), JsonElement.class);
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("list")) {
            return;
        }
        JsonArray list = json.getAsJsonObject().getAsJsonArray("list");
        books.clear();
        index = 0;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            RecommendBook book = Util.Gson.fromJson(o.toString(), RecommendBook.class);
            if (book != null && book.bookId <= 0 && o.has("id")) {
                book.bookId = o.get("id").getAsInt();
            }
            if (book != null) {
                books.add(book);
            }
        }
        if (!books.isEmpty() && System.currentTimeMillis() >= delayTime) {
            showBook(books.get(0));
        }
    }

    private void showBook(RecommendBook book) {
        bookCard.bindBook(book);
        bookCard.setVisibility(VISIBLE);
    }

    public void onShow() {
        if (bookCard.getVisibility() == VISIBLE) {
            StatisticsManager.getInstance().track("12-27-1", "show",
                    StatisticsManager.getInstance().buildParams(bookId, trace, ""));
        }
    }

    @Override
    public void onChange() {
        if (books.size() > 1) {
            index = (index + 1) % books.size();
            showBook(books.get(index));
        }
    }

    @Override
    public void onAdd() {
        if (books.isEmpty() || !(getContext() instanceof Activity)) {
            return;
        }
        RecommendBook book = books.get(index % books.size());
        ShelfApi.instance().getBookDetailAddToBookShelf((Activity) getContext(), String.valueOf(book.bookId),
                String.valueOf(book.bookId + 1), (code, result) -> {
                    if (code == 0) {
                        bookCard.showOnShelfState();
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (configListener != null) {
            configListener.onTouch(ev, getWidth(), getHeight());
        }
        return super.dispatchTouchEvent(ev);
    }
}
