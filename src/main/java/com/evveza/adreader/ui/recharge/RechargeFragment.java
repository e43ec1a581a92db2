/*
 * Hosts the recharge tiers as a horizontal RecyclerView and forwards tier taps and the recharge
 * action to the presenter, which owns the item list and the purchase flow. Loading, error and
 * success states are not drawn here; they are passed to an optional StateCallback set by the host,
 * and each forwarding method does nothing when no callback is set. On every resume it registers
 * success and refresh listeners with the GooglePay singleton and then queries existing purchases,
 * so a purchase reported by that query still refreshes the balance.
 */
package com.evveza.adreader.ui.recharge;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.CoroutineRunner;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.RechargeItemBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.service.pay.GooglePay;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.ui.mvp.YLBaseFragment;
import com.evveza.common.ui.recycle.YLRecycleAdapter;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;

public class RechargeFragment extends YLBaseFragment<RechargePresenter> {
    YLRecycleAdapter<RechargeItemBean.ItemBean> adapter;
    RecyclerView recyclerView;

    StateCallback stateCallback;


    /**
     * Implemented by the host screen to display the states this fragment reports; attach it with
     * setStateCallback before those states can be shown.
     */
    public interface StateCallback {
        void showLoading(String msg);

        void hideLoading();

        void showLoadError();

        void onRechargeSuccess();
    }

    public void showLoadError() {
        if (stateCallback != null) {
            stateCallback.showLoadError();
        }
    }

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    public void showLoading(String msg) {
        if (stateCallback != null) {
            stateCallback.showLoading(msg);
        }
    }

    public void hideLoading() {
        if (stateCallback != null) {
            stateCallback.hideLoading();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_recharge, null);
    }

    @Override
    public void initView(View view) {
        TextView mTvTips = view.findViewById(R.id.tv_tips);
        // The tip text is formatted with the current user id read from AppSettingsCache.
        mTvTips.setText(getResources().getString(R.string.recharge_tips, AppSettingsCache.getUserId()));

        // The adapter gets the presenter's own list instance, so when the presenter refills it and
        // calls notifyDataSetChange the rows update without another setDataList; presenter must
        // already exist at this point.
        adapter = new YLRecycleAdapter<>()
                .itemCreator((context, parent, pos) -> new RechargeProductHolder(context, parent))
                .setDataList(presenter.getItems())
                .clickListener((view1, i, itemBean) -> RechargeFragment.this.onItemClick(view1, i, itemBean));

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void onRechargeClick() {
        if (presenter != null) {
            presenter.startRecharge();
        }
    }

    private void onItemClick(View view, int pos, RechargeItemBean.ItemBean itemBean) {
        // Unlike the other forwards, this one does not check presenter for null; the presenter
        // itself ignores a tap on the tier that is already selected.
        presenter.selectItem(pos, itemBean);
    }

    private void onPaySuccess() {
        // Posts a true boolean event with code 1101 to EventBus subscribers before the balance is
        // refreshed.
        EventBus.getDefault().post(new BusBooleanEvent(1101, true));
        //充值成功后刷新余额
        if (presenter != null) {
            presenter.refreshBalance();
        }
        // The toast is run on the main dispatcher, so it is shown from the UI thread whichever
        // thread calls this listener.
        CoroutineRunner.execute(Dispatcher.MAIN, () -> {
            ToastUtil.show(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_success), Toast.LENGTH_SHORT);
        });
    }

    private void onPayResumed() {
        if (presenter != null) {
            presenter.refreshBalance();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The success listener is set before queryPurchases runs, so it is already attached when
        // the query reports.
        GooglePay.getInstance(getActivity()).setSuccessListener(()->{
            onPaySuccess();
        }).queryPurchases();
        // This listener only reloads the balance; unlike onPaySuccess, it shows no toast and posts
        // no event.
        GooglePay.setRefreshListener(()->{
           onPayResumed();
        });
    }
}
