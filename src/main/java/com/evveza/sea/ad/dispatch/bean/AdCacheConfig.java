package com.evveza.sea.ad.dispatch.bean;

import java.io.Serializable;

/**
 * Pool sizes of a site's ad config: count is the throttle size of mode 4, minSize the pool's
 * lower limit to fill, maxSize the number of ads kept.
 */
public class AdCacheConfig implements Serializable {
    public int count;
    public int minSize;
    public int maxSize;
}
