package com.evveza.adreader.view.dialog;

import android.content.Context;

import com.evveza.adreader.view.recharge.RechargeDialogHelper;

/**
 * Chapter purchase confirmation of the reading screen: setPayType names the purchase kind and the
 * listener that continues it, showPay asks the user (keeping the auto-buy choice) and hands a
 * confirmed purchase to the listener's buySucceed(payType).
 */
public final class ReadPayDialog {
    private static int payType;
    private static PayListener listener;

    private ReadPayDialog() {
    }

    public static void setPayType(int type, PayListener payListener) {
        payType = type;
        listener = payListener;
    }

    public static void showPay(Context context, boolean isAutoBuy) {
        RechargeDialogHelper.setAutoBuy(context, isAutoBuy);
        PayListener target = listener;
        if (target == null && context instanceof PayListener) {
            target = (PayListener) context;
        }
        if (target == null) {
            return;
        }
        RechargeDialogHelper.showBuyDialog(payType, target);
    }

    /**
     * The reading screen: continues a confirmed chapter purchase.
     */
    public interface PayListener extends RechargeDialogHelper.BuyListener {
    }
}
