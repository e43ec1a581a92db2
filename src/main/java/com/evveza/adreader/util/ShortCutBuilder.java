package com.evveza.adreader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ShortcutBean;
import com.evveza.adreader.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the app's dynamic launcher shortcuts from the app config (Android 7.1+). Each opens the main
 * screen with "shortcut_bundle_type" = the shortcut's type; the list replaces the earlier one.
 */
public final class ShortCutBuilder {
    private final List<ShortcutBean> shortcuts = new ArrayList<>();

    private ShortCutBuilder() {
    }

    public static ShortCutBuilder create() {
        return new ShortCutBuilder();
    }

    public ShortCutBuilder shortcuts(List<ShortcutBean> list) {
        shortcuts.clear();
        if (list != null) {
            for (ShortcutBean bean : list) {
                if (bean != null) {
                    shortcuts.add(bean);
                }
            }
        }
        return this;
    }

    public void build() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        Context context = EvveZaApplication.getContext();
        ShortcutManager manager = context == null ? null : context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        List<ShortcutInfo> infos = new ArrayList<>();
        int max = manager.getMaxShortcutCountPerActivity();
        for (ShortcutBean bean : shortcuts) {
            if (infos.size() >= max) {
                break;
            }
            String label = !TextUtils.isEmpty(bean.shortLabel) ? bean.shortLabel : bean.longLabel;
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            Intent intent = new Intent(context, MainActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("shortcut_bundle_type", bean.type);
            String id = !TextUtils.isEmpty(bean.id) ? bean.id : "shortcut_" + bean.type;
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id)
                    .setShortLabel(label)
                    .setLongLabel(!TextUtils.isEmpty(bean.longLabel) ? bean.longLabel : label)
                    .setIntent(intent);
            int icon = context.getApplicationInfo().icon;
            if (icon != 0) {
                builder.setIcon(Icon.createWithResource(context, icon));
            }
            infos.add(builder.build());
        }
        try {
            manager.setDynamicShortcuts(infos);
        } catch (RuntimeException e) {
            // Rate limited or refused by the launcher: the earlier shortcuts stay.
        }
    }
}
