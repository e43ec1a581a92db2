package com.evveza.adreader.ui.main.bookshelf;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the recommend sections under the shelf books. The first page comes from action 88 (every
 * section with its title and first books); the last section then pages through action 89, 20
 * books a time. Each further page asks for the section's books after the ones already shown
 * (sent as ids to leave out), so a page never repeats a book. Rows: 10 a section title, 12 a
 * book, 14 a jump to more books once a section has nothing more to load.
 */
public class BookShelfPresenter implements BookShelfContract.Presenter {
    private static final String TAG_SECTION = "book_shelf_section";
    private static final String TAG_SECTION_BOOKS = "book_shelf_section_books";
    private static final int PAGE_SIZE = 20;
    private static final String TRACE = "20";

    private final BookShelfContract.View view;
    /** Books already shown in the section that pages. */
    private final Set<Integer> shownIds = new LinkedHashSet<>();
    private int pagingSectionId;
    private int pagingRankId;
    private String pagingJumpUrl;

    public BookShelfPresenter(BookShelfContract.View view) {
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public void loadShelf(boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 88, params);
        ApiEngine.postFormASyncWithTag(TAG_SECTION, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    view.onShelfLoadFailed(response.getCode(), response.getMsg(), refresh);
                    return;
                }
                SectionList data = DensityUtil2.fromJson(response.getData(), SectionList.class);
                if (data == null || data.list == null) {
                    view.onShelfLoadFailed(-1, "", refresh);
                    return;
                }
                onSectionsLoaded(data.list, refresh);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onShelfLoadFailed(code, msg, refresh);
            }
        }, true);
    }

    private void onSectionsLoaded(List<Section> sections, boolean refresh) {
        List<BookShelfRenderObject> rows = new ArrayList<>();
        List<Integer> queue = new ArrayList<>();
        shownIds.clear();
        pagingSectionId = 0;
        pagingRankId = 0;
        pagingJumpUrl = null;
        int lastIndex = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (section == null || section.list == null || section.list.isEmpty()) {
                continue;
            }
            int sectionId = section.sectionId != 0 ? section.sectionId : section.id;
            BookShelfRenderObject title = new BookShelfRenderObject();
            title.renderType = 10;
            title.sectionId = sectionId;
            title.rankId = section.rankId;
            title.title = section.title;
            title.subTitle = section.subTitle;
            title.trace = TRACE;
            rows.add(title);
            addBooks(rows, section.list, sectionId, section.rankId);
            boolean pages = i == sections.size() - 1 && section.lastLoad != 1;
            if (pages) {
                pagingSectionId = sectionId;
                pagingRankId = section.rankId;
                pagingJumpUrl = section.jumpUrl;
                for (Card card : section.list) {
                    shownIds.add(card.bookId());
                }
                // The shown books go back with the first load-more as the ones to leave out.
                queue.addAll(shownIds);
                lastIndex = 0;
            } else {
                rows.add(jumpRow(sectionId, section.rankId, section.jumpUrl));
            }
        }
        view.onShelfLoaded(rows, queue, refresh, lastIndex, pagingSectionId);
    }

    @Override
    public void loadMore(int sectionId, String ids, int lastIndex, boolean lastLoad, int rankId) {
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                try {
                    shownIds.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException ignored) {
                    // not a book id
                }
            }
        }
        int section = sectionId != 0 ? sectionId : pagingSectionId;
        // The rank of the section that pages; the id the shelf passes is the first section's.
        int rank = section == pagingSectionId && pagingRankId != 0 ? pagingRankId : rankId;
        HashMap<String, String> params = new HashMap<>();
        params.put("sectionId", String.valueOf(section));
        params.put("rankId", String.valueOf(rank));
        params.put("ids", join(shownIds));
        params.put("lastIndex", "0");
        params.put("psize", String.valueOf(PAGE_SIZE));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 89, params);
        ApiEngine.postFormASyncWithTag(TAG_SECTION_BOOKS, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    view.onLoadMoreFailed(response.getCode(), response.getMsg());
                    return;
                }
                Section data = DensityUtil2.fromJson(response.getData(), Section.class);
                if (data == null) {
                    view.onLoadMoreFailed(-1, "");
                    return;
                }
                List<BookShelfRenderObject> rows = new ArrayList<>();
                List<Card> cards = data.list != null ? data.list : new ArrayList<>();
                addBooks(rows, cards, section, rank);
                for (Card card : cards) {
                    shownIds.add(card.bookId());
                }
                boolean end = data.lastLoad == 1 || cards.isEmpty();
                if (end) {
                    rows.add(jumpRow(section, rank, pagingJumpUrl));
                }
                view.onLoadMoreSuccess(rows, end, shownIds.size());
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onLoadMoreFailed(code, msg);
            }
        }, true);
    }

    private static void addBooks(List<BookShelfRenderObject> rows, List<Card> cards, int sectionId, int rankId) {
        for (Card card : cards) {
            if (card == null || card.bookId() <= 0) {
                continue;
            }
            BookShelfRenderObject row = new BookShelfRenderObject();
            row.renderType = 12;
            row.sectionId = sectionId;
            row.rankId = rankId;
            row.bookId = card.bookId();
            row.bookName = card.bookName;
            row.bookCover = !TextUtils.isEmpty(card.bookPic) ? card.bookPic : card.bookCover;
            row.author = !TextUtils.isEmpty(card.authorName) ? card.authorName : card.author;
            row.intro = card.intro;
            row.trace = TRACE;
            rows.add(row);
        }
    }

    private static BookShelfRenderObject jumpRow(int sectionId, int rankId, String jumpUrl) {
        BookShelfRenderObject jump = new BookShelfRenderObject();
        jump.renderType = 14;
        jump.sectionId = sectionId;
        jump.rankId = rankId;
        jump.jumpUrl = jumpUrl;
        jump.trace = TRACE;
        return jump;
    }

    private static String join(Set<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        for (Integer id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.toString();
    }

    @Override
    public void cancel() {
        HttpEngine.getInstance().cancel(TAG_SECTION);
        HttpEngine.getInstance().cancel(TAG_SECTION_BOOKS);
    }

    /** Reply of action 88. */
    static class SectionList {
        List<Section> list;
    }

    /** One section (action 88) or one page of it (action 89). */
    static class Section {
        int id;
        int sectionId;
        int rankId;
        String title;
        String subTitle;
        String jumpUrl;
        int lastIndex;
        int lastLoad;
        List<Card> list;
    }

    static class Card {
        int id;
        int bookId;
        String bookName;
        String bookPic;
        String bookCover;
        String authorName;
        String author;
        String intro;

        int bookId() {
            return bookId != 0 ? bookId : id;
        }
    }
}
