package com.evveza.sea.ad.core.format.bind;

import com.evveza.sea.ad.core.view.listener.AdListener;

/**
 * The listener a template hands to its ad view setup.
 */
public interface AdViewListener extends AdListener {
}
