package com.evveza.adreader.ui.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.DialogViews;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;

/**
 * Explains a permission and asks for it. "Allow" requests the template's permissions; when they
 * are refused the dialog turns into "open settings" (the template hears onConfirmShow, then
 * onSetClick or onCancelClick). When the dialog goes away its OnDismissListener learns whether
 * the permissions are granted.
 */
public class PermissionDialog extends BaseDialog {
    private static final int REQUEST_CODE = 0x3a1;
    private SDCardTemp template;
    private OnDismissListener dismissListener;
    private TextView messageView;
    private TextView okButton;
    private boolean settingsStep;

    public static PermissionDialog show(SDCardTemp template, FragmentManager fm) {
        PermissionDialog dialog = new PermissionDialog();
        dialog.template = template != null ? template : new SDCardTemp();
        dialog.show(fm, PermissionDialog.class.getName());
        return dialog;
    }

    public PermissionDialog setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (template == null) {
            template = new SDCardTemp();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout card = DialogViews.card(requireContext());
        DialogViews.add(card, DialogViews.title(requireContext(), template.getTitle(requireContext())));
        messageView = DialogViews.message(requireContext(), template.getMessage(requireContext()));
        DialogViews.add(card, messageView);
        TextView cancel = DialogViews.button(requireContext(), getString(android.R.string.cancel), false);
        okButton = DialogViews.button(requireContext(), getString(R.string.permission_allow), true);
        DialogViews.add(card, DialogViews.buttonRow(requireContext(), cancel, okButton));
        cancel.setOnClickListener(v -> {
            template.onCancelClick();
            dismissDialog();
        });
        okButton.setOnClickListener(v -> onOkClick());
        return card;
    }

    private void onOkClick() {
        if (settingsStep) {
            template.onSetClick();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireContext().getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (RuntimeException ignored) {
                // No settings screen on this device.
            }
            dismissDialog();
            return;
        }
        if (isGranted()) {
            dismissDialog();
            return;
        }
        requestPermissions(template.getPermissions(), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (isGranted()) {
            dismissDialog();
            return;
        }
        settingsStep = true;
        template.onConfirmShow();
        if (messageView != null) {
            messageView.setText(R.string.permission_denied_settings);
            messageView.setVisibility(View.VISIBLE);
        }
        if (okButton != null) {
            okButton.setText(R.string.permission_open_settings);
        }
    }

    private boolean isGranted() {
        if (getContext() == null) {
            return false;
        }
        for (String permission : template.getPermissions()) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        boolean granted = isGranted();
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(granted);
        }
        DialogManager.getInstance().onDialogDismissed();
    }

    public interface OnDismissListener {
        void onDismiss(boolean granted);
    }
}
