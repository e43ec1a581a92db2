package com.evveza.adreader.ui.main.bookstore.page.assemble;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

/**
 * Loads the items of one assemble page: a page of a block's entries (action 97, the section set
 * of a channel; blockId 0 is the channel's own set), handed back to the page. Replies come on the
 * main thread; a page that is gone by then is skipped.
 */
public class AssemblePagePresenter implements AssembleContract.PageLoadListener {
    private static final int PAGE_SIZE = 10;

    private final WeakReference<AssemblePageFragment> pageRef;

    public AssemblePagePresenter(AssemblePageFragment page) {
        this.pageRef = new WeakReference<>(page);
    }

    /**
     * Makes a new presenter the page's loader.
     */
    public static AssemblePagePresenter attach(AssemblePageFragment page) {
        AssemblePagePresenter presenter = new AssemblePagePresenter(page);
        page.setLoadListener(presenter);
        return presenter;
    }

    /**
     * Every assemble page the manager holds (new, or restored by the manager) gets a presenter
     * once its view exists, and is shown then if isShown accepts it.
     */
    public static void attachPages(FragmentManager fm, Predicate<AssemblePageFragment> isShown) {
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
                                              @Nullable Bundle savedInstanceState) {
                if (f instanceof AssemblePageFragment) {
                    AssemblePageFragment page = (AssemblePageFragment) f;
                    attach(page);
                    if (isShown.test(page)) {
                        show(page);
                    }
                }
            }
        }, false);
    }

    /**
     * The page counts as visible and loads; it loads only the first time, later calls keep what
     * is shown.
     */
    public static void show(AssemblePageFragment page) {
        page.setPageVisible(true);
        page.requestData(false);
    }

    @Override
    public void onPageLoad(int channelId, int blockId, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", String.valueOf(channelId));
        params.put("blockId", String.valueOf(blockId));
        params.put("page", String.valueOf(page));
        params.put("psize", String.valueOf(PAGE_SIZE));
        String tag = "assemble_page_" + channelId + "_" + blockId;
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 97, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                AssemblePageFragment target = pageRef.get();
                if (target == null || !target.isAdded()) {
                    return;
                }
                if (response.getCode() == 0) {
                    BlockPage blockPage = DensityUtil2.fromJson(response.getData(), BlockPage.class);
                    List<AssembleItem> items = blockPage == null || blockPage.list == null
                            ? new ArrayList<>() : blockPage.list;
                    target.onPageLoaded(blockId, items);
                } else {
                    // The page shows its no-content view for true, its reload view for false.
                    target.onLoadFailed(blockId, true);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                AssemblePageFragment target = pageRef.get();
                if (target == null || !target.isAdded()) {
                    return;
                }
                target.onLoadFailed(blockId, false);
            }
        }, true);
    }

    /**
     * The reply's data: the page of items.
     */
    static class BlockPage {
        List<AssembleItem> list;
    }
}
