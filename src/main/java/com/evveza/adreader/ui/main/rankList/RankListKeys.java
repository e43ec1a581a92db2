/*
 * Shared argument keys, navigation constants and a map from channel id to name. CHANNEL_NAMES
 * resolves its strings once, when the interface is first initialized, and ids 11 and 21 map to the
 * same string.
 */
package com.evveza.adreader.ui.main.rankList;

import com.evveza.adreader.R;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

public interface RankListKeys {
    String KEY_SOURCE_ID = "sourceId";
    String KEY_NAV_ID = "navId";
    String KEY_RANK_ID = "rankId";
    String KEY_SUPPORT_BACK = "supportBack"; // 1 显示返回键 2 不显示
    String KEY_CLASSIFY_ID = "classifyID";
    String KEY_TAP_TYPE = "tap_type";
    String KEY_NAV_TYPE = "navType";

    int NAV_TYPE_PRIMARY = 1;
    int NAV_TYPE_SECONDARY = 2;

    int NAV_ID_PRIMARY = 1;
    int NAV_ID_SECONDARY = 2;

    Map<Integer, String> CHANNEL_NAMES = new HashMap<Integer, String>() {
        {
            put(11, Util.Str.getSafeStr(R.string.channel_man));
            put(21, Util.Str.getSafeStr(R.string.channel_man));
            put(31, Util.Str.getSafeStr(R.string.channel_book));
        }
    };
}
