/*
 * Keeps one static observer list shared by all receiver instances; screens add and remove
 * themselves through the two static methods. On each connectivity broadcast, it checks the
 * connection once and calls either onNetConnected with the network kind or onNetDisConnect on each
 * observer.
 */
package com.selbelor.cookbook.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/** Receives connectivity changes (declared in the manifest for CONNECTIVITY_ACTION) and tells every registered observer. */
public class NetStateReceiver extends BroadcastReceiver {
    private static final List<NetChangeObserver> observers = new ArrayList<>();

    public static void registerObserver(NetChangeObserver observer) {
        observers.add(observer);
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetUtils.isNetworkAvailable(context);
        NetUtils.NetType type = NetUtils.getAPNType(context);
        // Iterates over a copy, so an observer can unregister itself inside its callback without a
        // ConcurrentModificationException.
        for (NetChangeObserver observer : new ArrayList<>(observers)) {
            if (connected) {
                observer.onNetConnected(type);
            } else {
                observer.onNetDisConnect();
            }
        }
    }
}
