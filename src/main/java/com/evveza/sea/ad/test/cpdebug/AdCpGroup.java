/*
 * Holds one ad network's header data and its placement children for the debug checklist. setCpName
 * derives the display title and icon from the network name. refreshTitles must run after any
 * selection change, so the counter strings and hasSelected agree with the children and each
 * child's placeId is added to or removed from AdDebugManager.
 */
package com.evveza.sea.ad.test.cpdebug;

import androidx.annotation.DrawableRes;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.test.AdDebugManager;

import java.util.ArrayList;
import java.util.List;

public class AdCpGroup {

    public String cpName;
    @DrawableRes
    public int iconRes;

    public String title;
    public String groupTitle;
    /**
     * Recomputed by refreshTitles as "at least one child selected"; the adapter flips it before
     * calling selectAll.
     */
    public boolean hasSelected;
    public String selectedTitle;

    public List<AdCpChild> children = new ArrayList<>();

    public void selectAll(boolean isSelected) {
        for (AdCpChild child : children) {
            child.selected = isSelected;
        }
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
        this.title = capitalize(cpName);
        this.iconRes = iconResFor(cpName);
    }

    /**
     * Uppercases the first character by replacing every occurrence of it, e.g. "admob" becomes
     * "Admob". An empty string throws StringIndexOutOfBoundsException from charAt(0).
     */
    public static String capitalize(String string) {
        char c = Character.toUpperCase(string.charAt(0));
        return string.replace(string.charAt(0), c);
    }

    /**
     * Names are matched exactly and case-sensitively; any other name, including null, yields 0.
     */
    public static int iconResFor(String cpName) {
        if ("admob".equals(cpName)) {
            return R.mipmap.ad_debug_network_icon_admob;
        } else if ("pangle".equals(cpName)) {
            return R.mipmap.ad_debug_network_icon_15;
        } else if ("topon".equals(cpName)) {
            return R.mipmap.ad_debug_network_icon_66;
        } else if ("facebook".equals(cpName)) {
            return R.mipmap.ad_debug_network_icon_1;
        } else if ("Mintegral".equals(cpName)) {
            return R.mipmap.ad_debug_network_icon_6;
        } else if ("liftoff".equals(cpName)) {
            return R.mipmap.ad_debug_network_icon_5;
        } else if ("applovin".equals(cpName)) {
            return R.mipmap.ad_debug_network_icon_13;
        } else {
            return 0;
        }
    }

    /**
     * Rebuilds both counters and hasSelected from the children, and registers every checked
     * placeId while unregistering every unchecked one, so it also syncs changes made by selectAll.
     * Example: 3 children with 2 selected give counts of 3 and 2 and hasSelected true.
     */
    public void refreshTitles() {
        groupTitle = String.format("共配置代码位：%s个", children.size());
        int selectCount = 0;

        for (AdCpChild child : children) {
            if (child.selected) {
                selectCount += 1;
                AdDebugManager.addTestPlace(child.placeId);
            } else {
                AdDebugManager.removeTestPlace(child.placeId);
            }
        }

        this.hasSelected = selectCount > 0;
        selectedTitle = String.format("已选择代码位：%s个", selectCount);
    }

}
