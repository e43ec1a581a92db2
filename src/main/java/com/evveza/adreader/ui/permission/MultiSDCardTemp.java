package com.evveza.adreader.ui.permission;

import android.Manifest;
import android.os.Build;

/**
 * Storage permission for importing and keeping files: read access, plus write access on systems
 * that still grant it separately (before Android 10).
 */
public class MultiSDCardTemp extends SDCardTemp {

    @Override
    public String[] getPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
