package com.evveza.adreader.util.app;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.util.DensityUtil2;

/**
 * What the install-activation report carries: where the install came from (the installer
 * package, "organic" when unknown), the distribution channel and the app version.
 */
public final class ActivateParams {
    private static final ActivateParams INSTANCE = new ActivateParams();

    private ActivateParams() {
    }

    public static ActivateParams getInstance() {
        return INSTANCE;
    }

    public String getSource() {
        try {
            Context context = EvveZaApplication.getContext();
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null || installer.isEmpty() ? "organic" : installer;
        } catch (Exception e) {
            return "organic";
        }
    }

    public String getChannel() {
        return DensityUtil2.getAppChannel();
    }

    public String getVersion() {
        return DensityUtil2.getAppVersion();
    }
}
