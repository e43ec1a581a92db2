package com.evveza.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evveza.common.util.Util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity broadcasts and tells the registered observers about each change between
 * connected and disconnected.
 */
public class NetChangeReceiver extends BroadcastReceiver {
    private static final List<NetChangeObserver> observers = new CopyOnWriteArrayList<>();
    private static NetChangeReceiver receiver;
    private static Boolean lastConnected;

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = Util.Network.isConnected();
        if (lastConnected != null && lastConnected == connected) {
            return;
        }
        lastConnected = connected;
        if (connected) {
            Util.Network.NetworkType type = Util.Network.getNetworkType();
            for (NetChangeObserver observer : observers) {
                observer.onNetConnected(type);
            }
        } else {
            for (NetChangeObserver observer : observers) {
                observer.onNetDisconnected();
            }
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }

    @SuppressWarnings("deprecation")
    public static synchronized void registerReceiver(Context context) {
        if (context == null || receiver != null) {
            return;
        }
        lastConnected = Util.Network.isConnected();
        receiver = new NetChangeReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Stops listening and forgets the observers.
     */
    public static synchronized void unRegisterReceiver(Context context) {
        if (context != null && receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        receiver = null;
        observers.clear();
    }
}
