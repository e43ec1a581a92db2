package com.evveza.adreader.ui.read;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.util.config.AppConfigManager;

/**
 * The subscribe offer shown after a payment was cancelled: it opens the VIP page; on dismissal
 * the listener hears whether the user is now VIP.
 */
public class VipDialogHelper extends DialogFragment {
    private static final String TAG = "vip_dialog";
    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismiss(Boolean isSubNowVip);
    }

    public static VipDialogHelper show(FragmentManager fragmentManager) {
        VipDialogHelper dialog = new VipDialogHelper();
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    public VipDialogHelper setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.vip_offer_title)
                .setMessage(R.string.vip_offer_content)
                .setPositiveButton(R.string.vip_offer_subscribe, (d, which) -> openVip())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void openVip() {
        String url = AppConfigManager.getInstance().getVipRechargeUrl();
        if (!TextUtils.isEmpty(url)) {
            ChapterApi.instance().startRechargeWebView(requireContext(), 3, getString(R.string.vip_offer_title), url,
                    "12-11-5");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the VIP page as a subscriber: the offer is done.
        if (AppSettingsCache.isVipValid()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(AppSettingsCache.isVipValid());
        }
    }
}
