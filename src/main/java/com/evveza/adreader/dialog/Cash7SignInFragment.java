package com.evveza.adreader.dialog;

import android.content.Context;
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

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.DialogViews;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;

/**
 * The 7-day sign-in / cash offer of the main screen: a title, a text and one button that passes
 * its link to the host (Listener) through onCash7SignInClick. When the dialog goes away the host
 * hears dismiss(). Shown under the tag "cash7SignIn".
 */
public class Cash7SignInFragment extends BaseDialog {
    public static final String TAG = "cash7SignIn";
    private Listener listener;

    public static Cash7SignInFragment newInstance(String title, String content, String buttonText, String jumpUrl) {
        Cash7SignInFragment fragment = new Cash7SignInFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("button", buttonText);
        args.putString("url", jumpUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout card = DialogViews.card(requireContext());
        DialogViews.add(card, DialogViews.title(requireContext(), args.getString("title")));
        DialogViews.add(card, DialogViews.message(requireContext(), args.getString("content")));
        String buttonText = args.getString("button");
        TextView button = DialogViews.button(requireContext(),
                TextUtils.isEmpty(buttonText) ? getString(R.string.click_to_get) : buttonText, true);
        DialogViews.add(card, DialogViews.buttonRow(requireContext(), button));
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCash7SignInClick(args.getString("url"));
            }
        });
        return card;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.dismiss();
        }
        DialogManager.getInstance().onDialogDismissed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface Listener {
        void onCash7SignInClick(String url);

        void dismiss();
    }
}
