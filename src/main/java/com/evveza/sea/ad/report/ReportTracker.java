package com.evveza.sea.ad.report;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.data.bean.AdConfigBean;

import java.util.HashMap;

/**
 * Reports each round of the reader pool with the config it used.
 */
public class ReportTracker {
    private int rounds;

    public void report(AdConfigBean config) {
        rounds++;
        HashMap<String, String> params = new HashMap<>();
        params.put("round", String.valueOf(rounds));
        params.put("configId", config == null ? "" : String.valueOf(config.item.configId));
        AdManager.reportStatEvent("ad_pool_round", "start", params);
    }

    public int getRounds() {
        return rounds;
    }
}
