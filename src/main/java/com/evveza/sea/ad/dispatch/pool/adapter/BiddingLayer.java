package com.evveza.sea.ad.dispatch.pool.adapter;

import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 3, concurrent bidding: the bidding sources are asked together with the first tier of
 * reserve-price sources; the other tiers follow one layer each.
 */
public class BiddingLayer extends AdapterBase {

    public BiddingLayer(int siteId, List<AdContent2> adList, AdConfigItem.Settings settings) {
        super(siteId, adList, settings);
    }

    @Override
    protected List<List<AdContent2>> buildLayers() {
        List<AdContent2> bidding = new ArrayList<>();
        List<AdContent2> reserve = new ArrayList<>();
        for (AdContent2 c : adList) {
            if (c.mode == 1) bidding.add(c);
            else reserve.add(c);
        }
        List<List<AdContent2>> tiers = groupByTier(reserve);
        List<List<AdContent2>> result = new ArrayList<>();
        List<AdContent2> first = new ArrayList<>(bidding);
        if (!tiers.isEmpty()) {
            first.addAll(tiers.remove(0));
        }
        if (!first.isEmpty()) {
            result.add(first);
        }
        result.addAll(tiers);
        return result;
    }
}
