/*
 * Fetches classify data over HTTP and hands the parsed result to whichever view it was built with.
 * Each constructor binds one view and registers itself through setPresenter, leaving the other
 * view field null, so every callback checks for null before calling a view. Both loads build a
 * form map, turn it into a URL with the same action id, post it asynchronously under a tag, and
 * parse the response data into ClassifyInfo. cancel drops in-flight requests by those same tags.
 */
package com.evveza.adreader.ui.main.bookclassify;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.ui.main.bookclassify.bean.ClassifyInfo;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

public class BookClassifyPresenter implements BookClassifyContract.ClassifyPresenter {
    BookClassifyContract.ClassifyInfoView infoView;
    BookClassifyContract.ClassifyPageView pageView;
    /**
     * cancel relies on both loads posting under exactly these strings, so changing one here
     * changes which requests cancel stops.
     */
    String classifyInfoTag = "book_classify_info";
    String classifyPageTag = "book_classify_page_info_";

    public BookClassifyPresenter(BookClassifyContract.ClassifyInfoView view) {
        infoView = view;
        infoView.setPresenter(this);
    }

    public BookClassifyPresenter(BookClassifyContract.ClassifyPageView view) {
        pageView = view;
        pageView.setPresenter(this);
    }

    @Override
    public void cancel() {
        // Cancels both tags no matter which view this presenter serves.
        HttpEngine.getInstance().cancel(classifyInfoTag);
        HttpEngine.getInstance().cancel(classifyPageTag);
    }

    @Override
    public void loadInfo(String serviceType) {
        HashMap<String, String> params = new HashMap<>();
        // An empty or null serviceType leaves the classify key out entirely instead of sending an
        // empty value; the same map feeds both the URL and the posted form.
        if (!TextUtils.isEmpty(serviceType)) {
            params.put("classify", serviceType);
        }
        String serviceURL = ActionUrl.getUrl(EvveZaApplication.getContext(), 74, params);

        ApiEngine.postFormASyncWithTag(classifyInfoTag, serviceURL, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 is success; any other code goes to the view together with the server's
                // message.
                if (response.getCode() == 0) {
                    ClassifyInfo info = (ClassifyInfo) DensityUtil2.jsonToObject(response.getData(), ClassifyInfo.class);
                    if (null != infoView) {
                        infoView.showClassifyInfo(info);
                    }
                } else {
                    if (null != infoView) {
                        infoView.loadError(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                if (null != infoView) {
                    infoView.loadError(error, msg);
                }
            }
        }, true);
    }

    @Override
    public void loadPage(int classifyId) {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a string, e.g. 12 becomes "12", in both the URL and the form.
        params.put("classify", classifyId + "");
        String serviceURL = ActionUrl.getUrl(EvveZaApplication.getContext(), 74, params);

        ApiEngine.postFormASyncWithTag(classifyPageTag, serviceURL, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    ClassifyInfo info = (ClassifyInfo) DensityUtil2.jsonToObject(response.getData(), ClassifyInfo.class);
                    // The response carries the whole classify list, and the page is picked out on
                    // the client by matching classifyId; the first match wins and the loop stops
                    // there.
                    if (info.getClassifies() != null) {
                        boolean isSearchExist = false;
                        for (BookClassifyBean classifyBean : info.getClassifies()) {
                            if (classifyBean.classifyId == classifyId) {
                                isSearchExist = true;
                                if (pageView != null) {
                                    // The tag list is passed as null, so only the matched bean's
                                    // secondClassify, ads and navList reach the view.
                                    pageView.showClassifyPage(classifyBean.secondClassify, null, classifyBean.ads, classifyBean.navList);
                                }
                                break;
                            }
                        }
                        // With no match, e.g. asking for 12 when the list holds 3 and 7, the view
                        // gets error code 0 and a message naming the id.
                        if (!isSearchExist) {
                            if (pageView != null) {
                                pageView.loadError(0, "not search match list classifyId: " + classifyId);
                            }
                        }
                    } else {
                        if (pageView != null) {
                            pageView.loadError(0, "list is null");
                        }
                    }
                } else {
                    if (null != pageView) {
                        pageView.loadError(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                if (null != pageView) {
                    pageView.loadError(error, msg);
                }
            }
        }, true);
    }

}
