package com.evveza.sea.ad.platform.sdk.custom.feed;

import com.evveza.sea.ad.ed.callback.AdController;

/**
 * A custom network's ad that checks its own content; a filtered ad is not pooled.
 */
public interface ValidityCheckableAd extends AdController {
    boolean isFiltered();
}
