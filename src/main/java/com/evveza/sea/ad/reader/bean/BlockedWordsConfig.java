package com.evveza.sea.ad.reader.bean;

import java.util.List;

/**
 * Words an ad's title, description or app name must not contain.
 */
public class BlockedWordsConfig {
    public List<String> words;
    /** 0 switches the filter off. */
    public int enabled = 1;
}
