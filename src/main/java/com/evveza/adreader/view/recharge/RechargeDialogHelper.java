package com.evveza.adreader.view.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.YYActivityManager;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.view.dlg.DialogViews;

import java.lang.ref.WeakReference;

/**
 * Recharge and chapter-buy prompts of the reader and the listen screen.
 * <ul>
 * <li>showRechargeDialog(activity, true) offers a recharge (its button opens the recharge
 * screen); showRechargeDialog(activity, false) closes that offer, e.g. once a recharge
 * succeeded.</li>
 * <li>showBuyDialog asks to confirm buying the current chapter with the coin balance; on confirm
 * the listener's buySucceed(bizType) continues the purchase (the host reloads the chapter, which
 * the server charges for).</li>
 * <li>setAutoBuy keeps the "buy next chapters automatically" choice.</li>
 * </ul>
 */
public final class RechargeDialogHelper {
    private static final String PREFS = "recharge_dialog";
    private static final String KEY_AUTO_BUY = "auto_buy";
    private static WeakReference<Dialog> rechargeDialog;

    private RechargeDialogHelper() {
    }

    public static void showRechargeDialog(Activity activity, boolean show) {
        Dialog current = rechargeDialog != null ? rechargeDialog.get() : null;
        if (!show) {
            if (current != null && current.isShowing()) {
                current.dismiss();
            }
            rechargeDialog = null;
            return;
        }
        if (current != null && current.isShowing()) {
            return;
        }
        if (!DialogViews.canShow(activity)) {
            return;
        }
        Dialog dialog = confirm(activity, activity.getString(R.string.recharge),
                activity.getString(R.string.recharge_offer_content), activity.getString(R.string.recharge),
                () -> ChapterApi.instance().startRechargeDialog(activity, 2, "recharge_dialog", null), null);
        rechargeDialog = new WeakReference<>(dialog);
    }

    /**
     * The dialog is shown over listener when it is an activity, else over the current activity.
     */
    public static void showBuyDialog(int bizType, BuyListener listener) {
        Activity activity = listener instanceof Activity ? (Activity) listener
                : YYActivityManager.getInstance().getCurrentActivity();
        if (listener == null || !DialogViews.canShow(activity)) {
            ChapterApi.instance().setInBuyView(false);
            return;
        }
        confirm(activity, activity.getString(R.string.buy_chapter_title), activity.getString(R.string.buy_chapter_content),
                activity.getString(R.string.pay_now), () -> listener.buySucceed(bizType),
                () -> ChapterApi.instance().setInBuyView(false));
    }

    public static void setAutoBuy(Context context, boolean autoBuy) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(KEY_AUTO_BUY, autoBuy).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A card with a title, a message and cancel / OK buttons; onOk runs on OK, onClose when the
     * dialog closes without OK.
     */
    static Dialog confirm(Activity activity, String title, String message, String okText, Runnable onOk, Runnable onClose) {
        Dialog dialog = new Dialog(activity, R.style.YYDialog2);
        LinearLayout card = DialogViews.card(activity);
        DialogViews.add(card, DialogViews.title(activity, title));
        DialogViews.add(card, DialogViews.message(activity, message));
        TextView cancel = DialogViews.button(activity, activity.getString(android.R.string.cancel), false);
        TextView ok = DialogViews.button(activity, okText, true);
        DialogViews.add(card, DialogViews.buttonRow(activity, cancel, ok));
        dialog.setContentView(card);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        final boolean[] confirmed = {false};
        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            confirmed[0] = true;
            dialog.dismiss();
            onOk.run();
        });
        dialog.setOnDismissListener(d -> {
            if (!confirmed[0] && onClose != null) {
                onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }

    public interface BuyListener {
        void buySucceed(int bizType);
    }

    /**
     * Listener of the recharge screens opened from the reader and the listen screen; buySucceed
     * is called once the purchase they led to went through.
     */
    public interface RechargeListener extends BuyListener {
    }
}
