package com.evveza.adreader.ui.read.readPage.unlock;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.RechargeItemBean;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockPayingNormalView;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.core.callback.listener.AdEventListener;
import com.evveza.sea.ad.reward.handle.RewardHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared part of the chapter unlock handlers: it keeps the screen context, the chapter's pay
 * state, the reward request and the screen's last lifecycle event, and turns lifecycle events
 * into show/pause/stop hooks. Reward failures are shown as a toast.
 */
public abstract class BaseUnlockController implements PayViewHandler, AdEventListener {
    protected Context context;
    protected PayStateModel payState;
    protected RewardHandle rewardHandle;
    protected Lifecycle.Event lifecycleEvent;

    @Override
    public View createPayView(Context context, ViewStub viewStub) {
        this.context = context;
        if (context instanceof LifecycleOwner
                && ((LifecycleOwner) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleEvent = Lifecycle.Event.ON_RESUME;
        }
        View view = createView(context, viewStub);
        if (view instanceof ChapterUnlockPayingNormalView) {
            loadRechargeItems((ChapterUnlockPayingNormalView) view);
        }
        return view;
    }

    /** The coin products (action 119) the paying view offers when the balance is short. */
    private void loadRechargeItems(ChapterUnlockPayingNormalView view) {
        Map<String, String> params = new HashMap<>();
        params.put("productType", "1");
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 119, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                RechargeItemBean bean = response.getCode() == 0
                        ? DensityUtil2.parseJson(response.getData(), RechargeItemBean.class) : null;
                if (bean != null && bean.googleList != null) {
                    view.setRechargeList(bean.googleList);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, null, true);
    }

    protected abstract View createView(Context context, ViewStub viewStub);

    @Override
    public void bindState(PayStateModel state) {
        this.payState = state;
    }

    public Context getActivityContext() {
        return context;
    }

    @Override
    public void setTopMargin(int topMargin) {
    }

    @Override
    public void onChapterChanged(ChapterPayInfoHolder holder) {
        if (holder != null && payState != null && payState.payHolder != null
                && holder.getChapterId() == payState.payHolder.getChapterId() && lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            onShow();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        lifecycleEvent = event;
        switch (event) {
            case ON_RESUME:
                onShow();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_STOP:
                onStop();
                break;
            case ON_DESTROY:
                if (rewardHandle != null) {
                    rewardHandle.release();
                    rewardHandle = null;
                }
                break;
            default:
                break;
        }
    }

    /** The paying page is on screen. */
    public void onShow() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** The reward video showed, so earlier no-fill failures no longer count. */
    public void resetLowValueState() {
    }

    @Override
    public void onAdShow() {
        resetLowValueState();
    }

    @Override
    public void onError(int code, String msg) {
        // 30000: no network; anything else: the video could not be had.
        ToastUtil.show(Util.getApp(), code == 30000 ? R.string.no_network_current : R.string.reward_video_failed, 0);
    }

    @Override
    public void onAdClose(boolean isRewardAd, boolean fromClose) {
    }
}
