/*
 * Binds one recharge tier to a product card, with the name on top, the price in the centre, an
 * optional bonus below and an optional tip label. Colours and background change with whether the
 * tier is selected, meaning isDft is 1. The presenter also calls the static formatPrice for its
 * purchase prompt, so the prompt and the card show the same price text.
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
import com.evveza.adreader.util.ColorUtils;
import com.evveza.common.ui.recycle.BaseViewHolder;

import java.text.DecimalFormat;

public class RechargeProductHolder extends BaseViewHolder<RechargeItemBean.ItemBean> {
    private TextView itemTipsView;
    //top ,bottom,center.
    private TextView topView;
    private TextView bottomView;
    private TextView centerView;
    private TextView centerSymbolView;

    private View rootView;

    public RechargeProductHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_recharge_item);
    }

    //pCent
    public static String formatPrice(int price) {
        return new DecimalFormat("#.####").format(price / 100.0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RechargeItemBean.ItemBean data) {
        // Selected cards take the second colour and first background, and any other isDft takes
        // the first colour and second background; all four text views are recoloured on each bind
        // because holders are reused.
        int color0 = ColorUtils.getColor(R.color.color_EFE9FF);
        int color1 = ColorUtils.getColor(R.color.color_222222);
        rootView.setBackgroundResource(data.isDft==1?
                R.drawable.shape_f8f8f8_6dp:R.drawable.shape_5f4f8c_12dp);
        topView.setTextColor(data.isDft==1?color1:color0);
        centerView.setTextColor(data.isDft==1?color1:color0);
        bottomView.setTextColor(data.isDft==1?color1:color0);
        centerSymbolView.setTextColor(data.isDft==1?color1:color0);

        //top, product name
        if (!TextUtils.isEmpty(data.productName)) {
            // An empty name clears the text, so a reused card does not keep the previous tier's
            // name.
            topView.setText(data.productName);
        } else {
            topView.setText("");
        }

        //centerView,价格
        centerView.setText(formatPrice(data.cost));

        //赠送的金币
        if (data.give == 0) {
            // A zero bonus hides the bottom line instead of showing "+0".
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setText("+" + data.give);
            bottomView.setVisibility(View.VISIBLE);
        }

        //tips
        if(!TextUtils.isEmpty(data.logo)){
            // A null or empty logo hides the tip label.
            itemTipsView.setText(data.logo);
            itemTipsView.setVisibility(View.VISIBLE);
        }else{
            itemTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        //背景
        rootView = itemView.findViewById(R.id.root_view);
        //item tips
        itemTipsView = itemView.findViewById(R.id.tv_item_tips);

        topView = itemView.findViewById(R.id.tv_top);
        bottomView = itemView.findViewById(R.id.tv_bottom);
        //centerview
        centerView = itemView.findViewById(R.id.tv_center);
        // This view is recoloured on bind but never given text in this class.
        centerSymbolView = itemView.findViewById(R.id.tv_center_symbol);
    }
}
