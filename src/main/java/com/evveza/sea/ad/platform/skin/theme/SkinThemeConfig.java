package com.evveza.sea.ad.platform.skin.theme;

import android.graphics.Color;

import com.evveza.sea.ad.platform.skin.theme.bean.SkinTheme;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad templates' colours per reader skin (0 white, 1 sepia, 2 green, 3 parchment, 4 pink,
 * 5 dark brown, 6 night). themeMap, themes and skins are the same table.
 */
public final class SkinThemeConfig {
    public static final Map<Integer, SkinTheme> themes;
    public static final Map<Integer, SkinTheme> themeMap;
    public static final Map<Integer, SkinTheme> skins;

    static {
        Map<Integer, SkinTheme> map = new HashMap<>();
        map.put(0, theme("#222222", "#666666", "#FFFFFF", "#FF5A4F"));
        map.put(1, theme("#3B2E1E", "#7A6A55", "#F5EBD7", "#E8553F"));
        map.put(2, theme("#22362A", "#5E7565", "#DCEDE0", "#E8553F"));
        map.put(3, theme("#4A3526", "#8C7260", "#E9D9BD", "#C9523C"));
        map.put(4, theme("#3D2A2E", "#80686D", "#F7E1E4", "#E8553F"));
        map.put(5, theme("#A89582", "#7D6E60", "#2B2420", "#B5644F"));
        map.put(6, theme("#8A8A8A", "#5C5C5C", "#1A1A1A", "#8C4A3F"));
        themes = Collections.unmodifiableMap(map);
        themeMap = themes;
        skins = themes;
    }

    private SkinThemeConfig() {
    }

    private static SkinTheme theme(String title, String desc, String background, String button) {
        return new SkinTheme(Color.parseColor(title), Color.parseColor(desc), Color.parseColor(background), Color.parseColor(button));
    }
}
