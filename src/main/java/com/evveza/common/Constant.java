/*
 * Holds shared constants: a day in milliseconds, the platform id that YYUrl.signUrl appends as
 * platId, and sets of int codes for touch modes, login request states, supplementary login scenes
 * and app modes.
 */
package com.evveza.common;

import com.evveza.common.util.Util;

public class Constant {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public final static long ONE_DAY = 24L * 60L * 60L * 1000L;
    public final static int PLAT_ID = 22;
    public static final int TOUCH_MODE_NORMAL = 1;
    public static final int TOUCH_MODE_COPY = 2;
    public static final int TOUCH_MODE_COPY_MOVE_START = 3;
    public static final int TOUCH_MODE_COPY_MOVE_END = 4;

    public static final int LOGIN_API_STATE_NOT_START = 1;
    public static final int LOGIN_API_STATE_REQUESTING = 2;
    public static final int LOGIN_API_STATE_END = 3;

    //添加到书架场景
    public static final int SUPPLY_LOGIN_SCENE_BOOKSHELF = 1;
    public static final int SUPPLY_LOGIN_SCENE_VALID = 2;
    public static final int SUPPLY_LOGIN_SCENE_READ = 3;
    public static final int SUPPLY_LOGIN_SCENE_BACKGROUND = 4;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_BASE = 2;
    public static final int MODE_TEENAGER = 3;
    public static final int MODE_DYNAMIC_CHANGE = 4;

    /**
     * Read from the status bar height once, when the class is first initialized, and fixed after
     * that.
     */
    public static final float INTERVAL_SPACE = Util.App.getStatusBarHeight();
}
