package com.evveza.sea.ad.core.loader.live;

import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;

/**
 * A native feed ad of a live stream.
 */
public interface LiveFeedAd extends NativeFeedAd {
}
