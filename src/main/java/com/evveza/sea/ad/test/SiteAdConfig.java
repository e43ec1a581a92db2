/*
 * One row's state: the text shown for it and its content grouped by cp, which may be null.
 */
package com.evveza.sea.ad.test;

import com.evveza.sea.ad.data.bean.AdContent2;

import java.util.List;
import java.util.Map;

public class SiteAdConfig {
    public String message;
    public Map<String, List<AdContent2>> networkMap;
}
