package com.evveza.sea.ad.dispatch.pool.adapter;

import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 1: one layer per tier; every round starts the tier's sources one place further on, so
 * the sources take turns at being asked first.
 */
public class RotationAdapter extends AdapterBase {
    private int round;

    public RotationAdapter(int siteId, List<AdContent2> adList, AdConfigItem.Settings settings) {
        super(siteId, adList, settings);
    }

    @Override
    protected List<List<AdContent2>> buildLayers() {
        List<List<AdContent2>> tiers = groupByTier(adList);
        List<List<AdContent2>> result = new ArrayList<>();
        for (List<AdContent2> tier : tiers) {
            List<AdContent2> rotated = new ArrayList<>();
            int size = tier.size();
            for (int i = 0; i < size; i++) {
                rotated.add(tier.get((i + round) % size));
            }
            result.add(rotated);
        }
        round++;
        return result;
    }
}
