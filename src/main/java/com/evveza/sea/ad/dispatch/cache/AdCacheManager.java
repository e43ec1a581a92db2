package com.evveza.sea.ad.dispatch.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.evveza.common.util.Util;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;

/**
 * Keeps the last ad config of a site, so a start without network still has one.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();
    static final String PREFS = "yyad_config_cache";

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveCache(Context context, int siteId, AdConfigItem config) {
        if (context == null || config == null) return;
        prefs(context).edit().putString("site_" + siteId, Util.Gson.toJson(config)).apply();
    }

    public AdConfigItem getCache(Context context, int siteId) {
        if (context == null) return null;
        String json = prefs(context).getString("site_" + siteId, null);
        if (json == null) return null;
        try {
            return Util.Gson.fromJson(json, AdConfigItem.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void clearCache(Context context, int siteId) {
        if (context == null) return;
        prefs(context).edit().remove("site_" + siteId).apply();
    }
}
