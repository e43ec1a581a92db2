package com.evveza.sea.ad.dispatch.pool.adapter;

import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mode 2: one source per layer, highest priority first.
 */
public class PriorityAdapter extends AdapterBase {

    public PriorityAdapter(int siteId, List<AdContent2> adList, AdConfigItem.Settings settings) {
        super(siteId, adList, settings);
    }

    @Override
    protected List<List<AdContent2>> buildLayers() {
        List<AdContent2> sorted = new ArrayList<>(adList);
        sorted.sort((a, b) -> b.priority != a.priority ? Integer.compare(b.priority, a.priority) : Integer.compare(a.level, b.level));
        List<List<AdContent2>> result = new ArrayList<>();
        for (AdContent2 c : sorted) {
            result.add(Collections.singletonList(c));
        }
        return result;
    }
}
