package com.evveza.sea.ad.util;

import android.content.Context;

/**
 * Names of the request types and show styles for the logs.
 */
public final class AdTypeUtil {

    private AdTypeUtil() {
    }

    public static String getRequestTypeName(int type) {
        switch (type) {
            case 10:
                return "开屏";
            case 11:
                return "激励视频";
            case 13:
                return "插屏";
            case 14:
                return "全屏视频";
            case 16:
                return "预加载";
            case 17:
                return "插屏激励";
            case 60:
                return "原生";
            case 61:
                return "信息流";
            case 62:
                return "Draw信息流";
            case 63:
                return "Banner";
            case 64:
                return "混合";
            case 65:
                return "20:3 Banner";
            default:
                return "类型" + type;
        }
    }

    public static String getShowStyleName(int style, Context context) {
        switch (style) {
            case 1:
                return "大图";
            case 2:
                return "小图";
            case 3:
                return "组图";
            case 4:
                return "视频";
            default:
                return "样式" + style;
        }
    }
}
