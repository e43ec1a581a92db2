package com.evveza.sea.ad.store;

import android.text.TextUtils;

import com.evveza.common.database.YYKv;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.config.read.ReadEndRecomCfg;

/**
 * Keeps the reader's end-of-chapter ad rule (the same entry AdPrefs reads).
 */
public final class ReadEndRecomStore {

    private ReadEndRecomStore() {
    }

    public static ReadEndRecomCfg get() {
        String json = YYKv.getStringValueWithID(AdPrefs.Keys.yyadKvIdKey, AdPrefs.Keys.readEndRecomdCfgKey, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return Util.Gson.fromJson(json, ReadEndRecomCfg.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void set(ReadEndRecomCfg config) {
        if (config == null) {
            return;
        }
        AdPrefs.putReadEndRecommendConfig(config);
    }
}
