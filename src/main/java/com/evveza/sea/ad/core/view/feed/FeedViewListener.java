package com.evveza.sea.ad.core.view.feed;

import com.evveza.sea.ad.core.view.listener.AdListener;

/**
 * The view listener of the feed templates built by a network's factory.
 */
public interface FeedViewListener extends AdListener {
}
