package com.evveza.sea.ad.dispatch.pool.adapter;

import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The first splash after install: one layer with the config's first source only.
 */
public class SingleAdapter extends AdapterBase {

    public SingleAdapter(int siteId, List<AdContent2> adList, AdConfigItem.Settings settings) {
        super(siteId, adList, settings);
    }

    @Override
    protected List<List<AdContent2>> buildLayers() {
        List<List<AdContent2>> result = new ArrayList<>();
        List<List<AdContent2>> tiers = groupByTier(adList);
        if (!tiers.isEmpty() && !tiers.get(0).isEmpty()) {
            result.add(Collections.singletonList(tiers.get(0).get(0)));
        }
        return result;
    }
}
