/*
 * Binds one recharge tier to a list row, showing the coin amount, an optional bonus, the price in
 * US dollars and an optional tip label. initView must run before onBindViewHolder, because binding
 * writes into the views that initView looks up. The selected tier, the one whose isDft is 1, also
 * shows the frame and cover overlays.
 */
package com.evveza.adreader.ui.recharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.RechargeItemBean;
import com.evveza.common.ui.recycle.BaseViewHolder;

import java.text.DecimalFormat;

public class RechargeAmountHolder extends BaseViewHolder<RechargeItemBean.ItemBean> {
    private TextView logoView;
    private View rootView;
    //选中态
    private View frameView;
    private View coverView;
    private TextView coinNumView;
    private TextView moneyView;
    private TextView giveView;

    public RechargeAmountHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_recharge_item);
    }

    //pCent
    private String formatPrice(int price) {
        // Treats the price as cents and keeps up to four decimals with no trailing zeros: 1999
        // gives 19.99, 250 gives 2.5 and 500 gives 5.
        return new DecimalFormat("#.####").format(price / 100.0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RechargeItemBean.ItemBean data) {
        // Any isDft value other than 1 hides both overlays, so a reused row drops the highlight of
        // the tier it showed before.
        if(data.isDft==1){
            frameView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
        }else{
            frameView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
        }
        //书币数量
        coinNumView.setText("" + data.amount);
        //赠送的金币
        if (data.give == 0) {
            // A zero bonus hides the label instead of showing "+0"; the text is only replaced when
            // the label is made visible.
            giveView.setVisibility(View.GONE);
        } else {
            giveView.setText("+" + data.give);
            giveView.setVisibility(View.VISIBLE);
        }
        //价格
        moneyView.setText("US $" + formatPrice(data.cost));

        //tips
        if(!TextUtils.isEmpty(data.logo)){
            // A null or empty logo hides the tip, since TextUtils.isEmpty treats both alike.
            logoView.setText(data.logo);
            logoView.setVisibility(View.VISIBLE);
        }else{
            logoView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        logoView = itemView.findViewById(R.id.tv_tips);
        //金币数目
        coinNumView = itemView.findViewById(R.id.tv_coin_num);
        //赠送的金币
        giveView = itemView.findViewById(R.id.tv_give_coin);
        //总金额
        moneyView = itemView.findViewById(R.id.tv_money);
        rootView = itemView.findViewById(R.id.root_view);
        frameView = itemView.findViewById(R.id.view_frame);
        coverView = itemView.findViewById(R.id.view_cover);
    }
}
