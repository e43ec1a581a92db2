package com.evveza.adreader.dialog;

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
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.business.dialog.CashDialog;
import com.evveza.adreader.view.dlg.DialogViews;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;

/**
 * Confirmation whose answer goes to the host's CashDialog.Listener as confirmDialogResult(userTag,
 * leftBtn): the left (confirm) button gives true, the right (cancel) button or closing the dialog
 * false. The host is the parent fragment or, failing that, the activity. "tag_clear_data" shows
 * the clear-cache question when no content is given.
 */
public class CashDialogListener extends BaseDialog {
    private boolean answered;

    /**
     * twoButtons false leaves only the confirm button.
     */
    public static CashDialogListener newInstance(String userTag, String title, String content, boolean twoButtons) {
        CashDialogListener dialog = new CashDialogListener();
        Bundle args = new Bundle();
        args.putString("tag", userTag);
        args.putString("title", title);
        args.putString("content", content);
        args.putBoolean("two", twoButtons);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String tag = args.getString("tag");
        String content = args.getString("content");
        if (TextUtils.isEmpty(content) && "tag_clear_data".equals(tag)) {
            content = getString(R.string.clear_data_confirm);
        }
        LinearLayout card = DialogViews.card(requireContext());
        DialogViews.add(card, DialogViews.title(requireContext(), args.getString("title")));
        DialogViews.add(card, DialogViews.message(requireContext(), content));
        TextView ok = DialogViews.button(requireContext(), getString(R.string.ok), true);
        ok.setOnClickListener(v -> answer(true));
        if (args.getBoolean("two")) {
            TextView cancel = DialogViews.button(requireContext(), getString(android.R.string.cancel), false);
            cancel.setOnClickListener(v -> answer(false));
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), ok, cancel));
        } else {
            DialogViews.add(card, DialogViews.buttonRow(requireContext(), ok));
        }
        return card;
    }

    private void answer(boolean leftBtn) {
        if (answered) {
            return;
        }
        answered = true;
        CashDialog.Listener host = host();
        String tag = requireArguments().getString("tag");
        dismissDialog();
        if (host != null) {
            host.confirmDialogResult(tag, leftBtn);
        }
    }

    private CashDialog.Listener host() {
        Fragment parent = getParentFragment();
        if (parent instanceof CashDialog.Listener) {
            return (CashDialog.Listener) parent;
        }
        if (getActivity() instanceof CashDialog.Listener) {
            return (CashDialog.Listener) getActivity();
        }
        return null;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        answer(false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogManager.getInstance().onDialogDismissed();
    }
}
