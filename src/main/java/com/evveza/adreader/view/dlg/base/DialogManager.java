package com.evveza.adreader.view.dlg.base;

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
import com.evveza.adreader.view.dlg.DialogCallbacks;
import com.evveza.adreader.view.dlg.DialogViews;
import com.evveza.adreader.view.dlg.VoicePagingDialog;

/**
 * Shows the app's standard dialog fragments (confirmation, benefit login, voice paging) and counts
 * the dialog fragments on screen: BaseDialog.show counts one up, each dialog's onDismiss calls
 * onDialogDismissed.
 */
public final class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private int showingCount;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    synchronized void onDialogShown() {
        showingCount++;
    }

    public synchronized void onDialogDismissed() {
        if (showingCount > 0) {
            showingCount--;
        }
    }

    public synchronized boolean isDialogShowing() {
        return showingCount > 0;
    }

    /**
     * A confirmation with a title, a message, an OK button reading okText and a cancel button
     * (cancelTextRes, or the system "Cancel" for 0).
     */
    public ConfirmDialogFragment showConfirm(FragmentManager fm, String title, String content, String okText,
                                             int cancelTextRes, DialogCallbacks.ConfirmListener listener) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("ok", okText);
        args.putInt("cancel", cancelTextRes);
        dialog.setArguments(args);
        dialog.listener = listener;
        dialog.show(fm, ConfirmDialogFragment.class.getName());
        return dialog;
    }

    /**
     * Asks the user to log in to claim the benefit; the login button passes its bi source to the
     * listener.
     */
    public BenefitLoginDialogFragment showBenefitLogin(FragmentManager fm, DialogCallbacks.BenefitLoginListener listener) {
        BenefitLoginDialogFragment dialog = new BenefitLoginDialogFragment();
        dialog.listener = listener;
        dialog.show(fm, BenefitLoginDialogFragment.class.getName());
        return dialog;
    }

    public VoicePagingDialog showVoicePagingDialog(FragmentManager fm, VoicePagingDialog.VoicePagingDialogListener listener) {
        VoicePagingDialog dialog = VoicePagingDialog.newInstance();
        dialog.setListener(listener);
        dialog.show(fm, VoicePagingDialog.class.getName());
        return dialog;
    }

    public static class ConfirmDialogFragment extends BaseDialog {
        DialogCallbacks.ConfirmListener listener;
        private boolean answered;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Recreated after a process restart: the caller's listener is gone.
                dismissAllowingStateLoss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Bundle args = requireArguments();
            LinearLayout card = DialogViews.card(requireContext());
            DialogViews.add(card, DialogViews.title(requireContext(), args.getString("title")));
            DialogViews.add(card, DialogViews.message(requireContext(), args.getString("content")));
            int cancelRes = args.getInt("cancel");
            String okText = args.getString("ok");
            TextView cancel = DialogViews.button(requireContext(), getString(cancelRes != 0 ? cancelRes : android.R.string.cancel), false);
            TextView ok = DialogViews.button(requireContext(), TextUtils.isEmpty(okText) ? getString(R.string.ok) : okText, true);
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), cancel, ok));
            cancel.setOnClickListener(v -> {
                answered = true;
                dismissDialog();
                if (listener != null) {
                    listener.onCancel();
                }
            });
            ok.setOnClickListener(v -> {
                answered = true;
                dismissDialog();
                if (listener != null) {
                    listener.onConfirm();
                }
            });
            return card;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (listener != null) {
                listener.onViewCreate();
            }
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            if (!answered && listener != null) {
                answered = true;
                listener.onCancel();
            }
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            DialogManager.getInstance().onDialogDismissed();
        }
    }

    public static class BenefitLoginDialogFragment extends BaseDialog {
        DialogCallbacks.BenefitLoginListener listener;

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
            DialogViews.add(card, DialogViews.title(requireContext(), getString(R.string.benefit_login_title)));
            DialogViews.add(card, DialogViews.message(requireContext(), getString(R.string.benefit_login_content)));
            TextView close = DialogViews.button(requireContext(), getString(android.R.string.cancel), false);
            TextView login = DialogViews.button(requireContext(), getString(R.string.click_to_logIn), true);
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), close, login));
            close.setOnClickListener(v -> dismissDialog());
            login.setOnClickListener(v -> {
                dismissDialog();
                if (listener != null) {
                    listener.onLogin("30-6-3");
                }
            });
            return card;
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            DialogManager.getInstance().onDialogDismissed();
        }
    }
}
