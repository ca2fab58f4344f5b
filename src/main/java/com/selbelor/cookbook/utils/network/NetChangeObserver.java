package com.selbelor.cookbook.utils.network;

/** Told by NetStateReceiver when the connection comes or goes. */
public class NetChangeObserver {
    public void onNetConnected(NetUtils.NetType type) {
    }

    public void onNetDisConnect() {
    }
}
