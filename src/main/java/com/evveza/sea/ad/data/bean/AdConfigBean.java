package com.evveza.sea.ad.data.bean;

import com.evveza.sea.ad.dispatch.bean.AdConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded site config. item and configItem are the server's config; strategy and setting are
 * its settings.
 */
public class AdConfigBean {
    public AdConfigItem item;
    public AdConfigItem configItem;
    public AdConfigItem.Settings strategy;
    public AdConfigItem.Settings setting;
    private boolean prepared;

    public AdConfigBean(AdConfigItem item) {
        this.item = item == null ? new AdConfigItem() : item;
        this.configItem = this.item;
        if (this.item.settings == null) {
            this.item.settings = new AdConfigItem.Settings();
        }
        if (this.item.settings.configId == 0) {
            this.item.settings.configId = this.item.configId;
        }
        if (this.item.cacheConfig != null && this.item.settings.fillConfig == null) {
            AdConfigItem.FillConfig fill = new AdConfigItem.FillConfig();
            fill.lowerLimit = this.item.cacheConfig.minSize;
            this.item.settings.fillConfig = fill;
        }
        this.strategy = this.item.settings;
        this.setting = this.item.settings;
        if (this.item.adList != null) {
            for (AdContent2 content : this.item.adList) {
                if (content != null) content.normalize();
            }
        }
    }

    /**
     * Drops disabled sources and puts the rest in tier order (higher priority first within a
     * tier). Runs once.
     */
    public void prepare() {
        if (prepared || item.adList == null) {
            prepared = true;
            return;
        }
        List<AdContent2> list = new ArrayList<>();
        for (AdContent2 c : item.adList) {
            if (c != null && c.enabled != 0) list.add(c);
        }
        list.sort((a, b) -> a.level != b.level ? Integer.compare(a.level, b.level) : Integer.compare(b.priority, a.priority));
        item.adList = list;
        prepared = true;
    }

    public boolean isValid() {
        return item.adList != null && !item.adList.isEmpty();
    }

    public boolean isConfigInvalid() {
        return !isValid();
    }

    public boolean isFirstLoadAllowed() {
        return item.firstLoad == 1;
    }

    public boolean isUnsupportedRtl() {
        return item.rtlSwitch != 1;
    }

    public boolean needsReorder() {
        return item.reorder == 1;
    }

    public boolean isDynamic() {
        return item.dynamic == 1;
    }

    /**
     * A copy of the source list, so callers may filter it.
     */
    public List<AdContent2> getAdContents() {
        return item.adList == null ? new ArrayList<>() : new ArrayList<>(item.adList);
    }

    public int getFreeTime() {
        return strategy.freeTime;
    }

    public boolean isPreloadEnabled() {
        return strategy.preload == 1;
    }
}
