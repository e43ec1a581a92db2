/*
 * Loads the cloud shelf one page at a time through CloudyBookShelfApi, deletes books from it and
 * reports results to a CloudyShelfView. The page field is a cursor shared by successive loadPage
 * calls and by their failure callbacks. Each callback checks the view for null before using it, so
 * responses that arrive after release() are dropped. release() also asks HttpEngine to cancel,
 * using this presenter's string form as the key.
 */
package com.evveza.adreader.ui.readhistory;

import android.content.Context;
import android.widget.Toast;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

public class CloudyShelfPresenter implements CloudyShelfContract.CloudyShelfActions {
    private CloudyShelfContract.CloudyShelfView view;
    /**
     * Last requested page, 1-based; loadPage changes it, and so does the rollback in a failed
     * request's callback.
     */
    private int page = 1;

    public CloudyShelfPresenter(CloudyShelfContract.CloudyShelfView view) {
        this.view = view;
    }

    @Override
    public void loadPage(Context context, int PEER_PAGE_SIZE, boolean refresh) {
        // A refresh restarts at page 1; any other call advances the cursor before the request, and
        // a failed load-more moves it back so a retry asks for the same page.
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // Snapshot of the page this request asks for, so the callbacks compare against it even
        // after later calls have moved page.
        int currPage = page;
        CloudyBookShelfApi.instance().queryCloudyShelf(page, PEER_PAGE_SIZE, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                try {
                    if (view == null) return;
                    // A non-zero code is shown to the view as an empty last page, not as a
                    // failure.
                    if (response.getCode() != 0) {
                        view.onLoadSuccess(null, refresh, true);
                        return;
                    }

                    QueryCloudyShelfBean queryCloudyShelfBean = DensityUtil2.parseObject(response.getData(), QueryCloudyShelfBean.class);
                    if (queryCloudyShelfBean == null || queryCloudyShelfBean.getList() == null || queryCloudyShelfBean.getList().size() == 0) {
                        view.onLoadSuccess(null, refresh, true);
                        return;
                    }
                    if (view != null) {
                        // The last flag is true when fewer rows than the page size came back: 7
                        // rows for a size of 20 ends paging, while exactly 20 allows another load.
                        view.onLoadSuccess(queryCloudyShelfBean.getList(), refresh, queryCloudyShelfBean.getList().size()<PEER_PAGE_SIZE?true:false);
                    }
                }catch (Exception e) {
                    // Parse or view errors are only printed, so the view gets no callback at all
                    // in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int failureCode, String msg) {
                // Rolls back only if no newer call has moved the cursor: page went from 2 to 3,
                // the request fails while page is still 3, so page becomes 2.
                if (!refresh && page == currPage) {
                    page = currPage - 1;
                }
                if (view != null) {
                    view.onLoadFailed(failureCode,msg, currPage == 1);
                }
            }
        });
    }

    @Override
    public void deleteBooks(Context context, String strBooks) {
        CloudyBookShelfApi.instance().deleteCloudyShelf(context, strBooks, new ApiListener() {
            @Override
            public void onFailure(int failureCode, String msg) {
                YYHandler.getInstance().runOnUi(() -> ToastUtil.showToast(context, R.string.delete_fail_and_try_again, Toast.LENGTH_SHORT));
            }
            @Override
            public void onResponse(ApiResponse response) {
                if (view == null){
                    return;
                }
                if (response.getCode() != 0) {
                    YYHandler.getInstance().runOnUi(() -> ToastUtil.showToast(context, R.string.delete_fail_and_try_again, Toast.LENGTH_SHORT));
                } else {
                    view.onDeleteSuccess();
                }
            }
        });
    }

    @Override
    public void release() {
        if (view != null) {
            view = null;
        }
        HttpEngine.getInstance().cancel(String.valueOf(this));
    }
}
