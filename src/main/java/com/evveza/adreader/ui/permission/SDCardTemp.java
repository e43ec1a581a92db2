package com.evveza.adreader.ui.permission;

import android.Manifest;
import android.content.Context;

import com.evveza.adreader.R;

/**
 * What PermissionDialog asks for and says: the storage permission (read access to the device's
 * files), its explanation, and hooks for the dialog's steps (the settings button, the cancel
 * button and the "go to settings" step appearing after a refusal).
 */
public class SDCardTemp {

    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public String getTitle(Context context) {
        return context.getString(R.string.permission_storage_title);
    }

    public String getMessage(Context context) {
        return context.getString(R.string.permission_storage_content);
    }

    /**
     * The user chose to open the app's settings.
     */
    public void onSetClick() {
    }

    public void onCancelClick() {
    }

    /**
     * The permission was refused; the dialog now offers the app's settings.
     */
    public void onConfirmShow() {
    }
}
