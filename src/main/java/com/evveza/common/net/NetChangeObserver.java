package com.evveza.common.net;

import com.evveza.common.util.Util;

/**
 * Told by {@link NetChangeReceiver} when the connection comes or goes.
 */
public interface NetChangeObserver {
    void onNetConnected(Util.Network.NetworkType type);

    void onNetDisconnected();
}
