package com.evveza.adreader.view.dlg;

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
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;

/**
 * Offered when the free listen-and-turn pages of the day are used up: open VIP, watch a video, or
 * (for a guest) log in first. Closing it any other way reports onClose.
 */
public class VoicePagingDialog extends BaseDialog {
    private VoicePagingDialogListener listener;
    private boolean answered;

    public static VoicePagingDialog newInstance() {
        return new VoicePagingDialog();
    }

    public void setListener(VoicePagingDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout card = DialogViews.card(requireContext());
        DialogViews.add(card, DialogViews.title(requireContext(), getString(R.string.voice_paging_title)));
        DialogViews.add(card, DialogViews.message(requireContext(), getString(R.string.voice_paging_content)));
        TextView vip = DialogViews.button(requireContext(), getString(R.string.vip_open), true);
        TextView ad = DialogViews.button(requireContext(), getString(R.string.voice_paging_watch_ad), false);
        DialogViews.add(card, DialogViews.buttonRow(requireContext(), ad, vip));
        vip.setOnClickListener(v -> {
            answered = true;
            dismissDialog();
            if (listener != null) {
                listener.clickOpenVipButton();
            }
        });
        ad.setOnClickListener(v -> {
            answered = true;
            if (listener != null) {
                listener.onWatchAdClick(this);
            }
            dismissDialog();
        });
        if (!AppSettingsCache.isUserBound()) {
            TextView login = DialogViews.button(requireContext(), getString(R.string.click_to_logIn), false);
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), login));
            login.setOnClickListener(v -> {
                answered = true;
                dismissDialog();
                if (listener != null) {
                    listener.onLogin("12-41-4");
                }
            });
        }
        return card;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!answered && listener != null) {
            listener.onClose();
        }
        DialogManager.getInstance().onDialogDismissed();
    }

    public interface VoicePagingDialogListener {
        void clickOpenVipButton();

        /**
         * Exchange coinNum coins (exchange option id) for listen-and-turn time.
         */
        void onCoinExchange(int id, int coinNum);

        void onWatchAdClick(VoicePagingDialog dialog);

        void onClose();

        void onLogin(String trace);
    }
}
