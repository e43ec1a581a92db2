package com.evveza.adreader.view.dlg.welfare;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.DialogViews;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.sea.ad.bean.sign.SignData;

/**
 * Shows the result of the daily welfare sign-in: the day reached and the reward.
 */
public final class WelfareSignDialogHelper {
    private static final WelfareSignDialogHelper INSTANCE = new WelfareSignDialogHelper();
    private static final String TAG = "WelfareSignDialog";

    private WelfareSignDialogHelper() {
    }

    public static WelfareSignDialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * signed tells whether today's sign-in succeeded (otherwise the dialog invites to sign in);
     * signDay is the day of the sign-in series, reward the reward text, source the bi source. The
     * listener (may be null) hears when the dialog closes. Nothing is shown while another sign
     * dialog is up.
     */
    public void showSignDialog(FragmentManager fm, boolean signed, SignData signData, int signDay, String reward,
                               String source, OnSignDialogListener listener) {
        if (fm == null || fm.findFragmentByTag(TAG) != null) {
            return;
        }
        SignDialog dialog = new SignDialog();
        Bundle args = new Bundle();
        args.putBoolean("signed", signed);
        args.putInt("day", signDay);
        args.putString("reward", reward);
        args.putString("source", source);
        dialog.setArguments(args);
        dialog.listener = listener;
        dialog.show(fm, TAG);
    }

    public interface OnSignDialogListener {
        void onDismiss();
    }

    public static class SignDialog extends BaseDialog {
        OnSignDialogListener listener;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Bundle args = requireArguments();
            boolean signed = args.getBoolean("signed");
            String reward = args.getString("reward");
            LinearLayout card = DialogViews.card(requireContext());
            DialogViews.add(card, DialogViews.title(requireContext(),
                    signed ? getString(R.string.welfare_sign_success, args.getInt("day")) : getString(R.string.welfare_sign_title)));
            DialogViews.add(card, DialogViews.message(requireContext(), TextUtils.isEmpty(reward) ? "" : reward));
            TextView ok = DialogViews.button(requireContext(), getString(R.string.got_it), true);
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), ok));
            ok.setOnClickListener(v -> dismissDialog());
            return card;
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            if (listener != null) {
                listener.onDismiss();
            }
            DialogManager.getInstance().onDialogDismissed();
        }
    }
}
