package com.evveza.sea.ad.core.callback.listener;

import com.evveza.sea.ad.core.loader.callback.AdCallback;

/**
 * The reward listener under the name the reader screens implement; see {@link AdCallback}.
 */
public interface AdEventListener extends AdCallback {
}
