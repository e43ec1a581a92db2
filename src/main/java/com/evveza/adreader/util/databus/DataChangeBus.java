package com.evveza.adreader.util.databus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receivers of data changes by key (one per key: registering again replaces it). A sender looks
 * the receiver up with {@link #get(String)} and hands it the change.
 */
public final class DataChangeBus {
    private static final DataChangeBus INSTANCE = new DataChangeBus();

    private final ConcurrentHashMap<String, ReadTipItem> receivers = new ConcurrentHashMap<>();

    private DataChangeBus() {
    }

    public static DataChangeBus getInstance() {
        return INSTANCE;
    }

    public void register(String key, ReadTipItem receiver) {
        if (key == null || receiver == null) {
            return;
        }
        receivers.put(key, receiver);
    }

    public void subscribe(String key, ReadTipItem receiver) {
        register(key, receiver);
    }

    public void unregister(String key) {
        if (key != null) {
            receivers.remove(key);
        }
    }

    /** The receiver under the key, or null. */
    public ReadTipItem get(String key) {
        return key == null ? null : receivers.get(key);
    }
}
