/*
 * Fetches one page of a banner section over HTTP and turns it into render rows for the view.
 * loadData builds form parameters with the current page number and posts them under a shared tag,
 * so cancel can abort them. On a zero response code it parses the data and hands it to
 * buildBanners, which calls showBanners. Other codes and transport failures go to showError. The
 * page counter is the only state kept across calls: reset restarts it at 1 and each successful
 * response advances it.
 */
package com.evveza.adreader.ui.main.bookstore.bannerlist;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BannerListPresenter implements BannerListContract.Presenter {

    /**
     * loadData posts every request with this tag, and cancel passes the same tag to
     * HttpEngine.cancel.
     */
    String tag = "rank_banner_list";
    BannerListContract.View2 view;

    /**
     * Next page to request, starting at 1. For example, a reset load asks for page 1, and after it
     * succeeds a load-more asks for page 2. A failed load leaves the number unchanged, so a retry
     * asks for the same page again.
     */
    private int pageIndex = 1;

    public BannerListPresenter(BannerListContract.View2 view) {
        this.view = view;
        // The presenter registers itself with the view here, so the view holds its presenter as
        // soon as this constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void cancel() {
        if (tag != null) {
            HttpEngine.getInstance().cancel(tag);
        }
    }

    @Override
    public void loadData(String sectionId, boolean reset, String dateNum, String trace) {
        // Paging restarts before the parameters are built, so a reset load always sends page 1.
        if (reset) {
            pageIndex = 1;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sectionId", sectionId);
        params.put("page", pageIndex + "");
        params.put("ignoreDateNum", dateNum);

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 91, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onFailure(int typeCode, String errMsg) {
                if (view != null) {
                    view.showError(typeCode, errMsg, reset);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    RankBannerListBean.RankBannerSection bean =
                            DensityUtil2.fromJson(response.getData(), new TypeToken<RankBannerListBean.RankBannerSection>() {}.getType());
                    buildBanners(bean, reset, trace);
                    // The counter advances after the rows are built, and this also happens when
                    // the parsed bean is null.
                    pageIndex++;
                } else {
                    if (view != null) {
                        view.showError(response.getCode(), "", reset);
                    }
                }
            }
        }, true);
    }

    /**
     * Converts the parsed section into rows for the adapter. A null bean yields a single type 100
     * row with an empty list under key 0, reported with hasMore false. Otherwise each item gives
     * two rows, a type 3 title row and then a banner row. Three items therefore give six rows in
     * the order title, banner, title, banner, title, banner.
     */
    private void buildBanners(RankBannerListBean.RankBannerSection bannerBean, boolean reset, String pageTrace) {
        List<BookStoreRenderObject> renderObjectList = new ArrayList<>();
        if (bannerBean == null) {
            if (view != null) {
                BookStoreRenderObject errorNullRenderObject = new BookStoreRenderObject();
                errorNullRenderObject.type = 100;
                errorNullRenderObject.mapKey = 0;
                errorNullRenderObject.map.put(errorNullRenderObject.mapKey, new ArrayList<>());
                renderObjectList.add(errorNullRenderObject);
                view.showBanners("", renderObjectList, false, reset);
            }
            return;
        }
        List<RankBannerListBean.RankBannerItem> bannerTabBeanList = bannerBean.items;
        for (RankBannerListBean.RankBannerItem tab : bannerTabBeanList) {
            BookStoreHeaderOnlyText headerOnlyText = new BookStoreHeaderOnlyText();
            headerOnlyText.setId(0);
            headerOnlyText.setDisplayName(tab.name);

            BookStoreRenderObject titleRenderObject = new BookStoreRenderObject();
            titleRenderObject.type = 3;
            // Every title row uses id and map key 10, and its map holds a one-element list with
            // the item name as the header text.
            titleRenderObject.id = 10;
            titleRenderObject.mapKey = titleRenderObject.id;
            titleRenderObject.isRankBannerList = true;
            titleRenderObject.map.put(titleRenderObject.id, Collections.singletonList(headerOnlyText));
            renderObjectList.add(titleRenderObject);

            BookStoreRenderObject rankBannerRenderObject = new BookStoreRenderObject();
            // section style decides which banner view type is shown
            int style = bannerBean.style;
            // Style 10 becomes view type 28 and style 12 becomes view type 29, which the
            // activity's adapter inflates as RankBanner and RankBanner3D.
            if (style == 10) {
                rankBannerRenderObject.type = 28;
            } else if (style == 12) {
                rankBannerRenderObject.type = 29;
            }
            rankBannerRenderObject.id = bannerBean.id;
            // Banner rows are keyed by the section id, and the item's books are copied into a new
            // list stored under that key.
            rankBannerRenderObject.mapKey = bannerBean.id;
            rankBannerRenderObject.preTrace = pageTrace;
            // The book trace is built from the page trace through StatisticsManager and registered
            // on the row under the section id.
            String bookTrace = StatisticsManager.getInstance().buildTrace(pageTrace, "33-14-2", "");
            rankBannerRenderObject.addBookTrace(bannerBean.id, bookTrace);
            rankBannerRenderObject.isRankBannerList = true;
            rankBannerRenderObject.map.put(bannerBean.id, new ArrayList<>(tab.books));

            renderObjectList.add(rankBannerRenderObject);
        }

        if (view != null) {
            // hasMore is false when the page carries no items.
            view.showBanners(bannerBean.title, renderObjectList, !bannerTabBeanList.isEmpty(), reset);
        }
    }

}
