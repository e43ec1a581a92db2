package com.evveza.sea.ad.reader.bean;

import java.util.List;

/**
 * The reading reward windows.
 */
public class AdRewardConfig {
    public List<AdRewardItem> items;
}
