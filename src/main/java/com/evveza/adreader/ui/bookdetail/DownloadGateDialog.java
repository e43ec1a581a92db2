package com.evveza.adreader.ui.bookdetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.DialogViews;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;

/**
 * Offered on the detail screen before a user without VIP downloads a book the first time in a
 * day: spend coins (when the exchange terms are known), watch a video (when the download ad is
 * available) or open VIP. The host must implement {@link Listener}.
 */
public class DownloadGateDialog extends BaseDialog {
    public static final String TAG = "book_detail_download_gate";
    private static final String ARG_COINS = "coins";
    private static final String ARG_SHOW_AD = "showAd";

    public interface Listener {
        void onDownloadByCoins(int coins);

        void onDownloadByAd();

        void onDownloadByVip();
    }

    /**
     * coins is the price of a download (0 or less: no coin option); showAd adds the video option.
     */
    public static DownloadGateDialog newInstance(int coins, boolean showAd) {
        DownloadGateDialog dialog = new DownloadGateDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_COINS, coins);
        args.putBoolean(ARG_SHOW_AD, showAd);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int coins = args.getInt(ARG_COINS, 0);
        boolean showAd = args.getBoolean(ARG_SHOW_AD, false);
        Listener listener = getActivity() instanceof Listener ? (Listener) getActivity() : null;

        LinearLayout card = DialogViews.card(requireContext());
        DialogViews.add(card, DialogViews.title(requireContext(), getString(R.string.book_detail_download_gate_title)));
        DialogViews.add(card, DialogViews.message(requireContext(), getString(R.string.book_detail_download_gate_content)));
        if (coins > 0) {
            TextView coinButton = DialogViews.button(requireContext(), getString(R.string.book_detail_download_by_coins, coins), true);
            coinButton.setOnClickListener(v -> {
                dismissDialog();
                if (listener != null) {
                    listener.onDownloadByCoins(coins);
                }
            });
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), coinButton));
        }
        TextView vipButton = DialogViews.button(requireContext(), getString(R.string.vip_open), coins <= 0);
        vipButton.setOnClickListener(v -> {
            dismissDialog();
            if (listener != null) {
                listener.onDownloadByVip();
            }
        });
        if (showAd) {
            TextView adButton = DialogViews.button(requireContext(), getString(R.string.book_detail_download_by_ad), false);
            adButton.setOnClickListener(v -> {
                dismissDialog();
                if (listener != null) {
                    listener.onDownloadByAd();
                }
            });
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), adButton, vipButton));
        } else {
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), vipButton));
        }
        return card;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogManager.getInstance().onDialogDismissed();
    }
}
