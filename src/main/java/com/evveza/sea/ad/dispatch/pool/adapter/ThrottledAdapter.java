package com.evveza.sea.ad.dispatch.pool.adapter;

import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 4: at most count sources per layer, in tier and priority order; the round ends once the
 * pool reached its lower limit.
 */
public class ThrottledAdapter extends AdapterBase {
    private final int count;

    public ThrottledAdapter(int siteId, List<AdContent2> adList, AdConfigItem.Settings settings, int count) {
        super(siteId, adList, settings);
        this.count = Math.max(1, count);
    }

    @Override
    protected List<List<AdContent2>> buildLayers() {
        List<AdContent2> ordered = new ArrayList<>();
        for (List<AdContent2> tier : groupByTier(adList)) {
            ordered.addAll(tier);
        }
        List<List<AdContent2>> result = new ArrayList<>();
        for (int i = 0; i < ordered.size(); i += count) {
            result.add(new ArrayList<>(ordered.subList(i, Math.min(ordered.size(), i + count))));
        }
        return result;
    }

    @Override
    protected boolean stopsAtLowerLimit() {
        return true;
    }
}
