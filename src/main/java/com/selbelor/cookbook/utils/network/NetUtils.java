/*
 * Asks ConnectivityManager for the active network on each call, with nothing cached, to tell
 * whether it is connected and whether it is Wi-Fi, mobile or some other kind.
 */
package com.selbelor.cookbook.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public enum NetType {
        WIFI, MOBILE, OTHER
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Kind of the active connection, or null when there is none. */
    public static NetType getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return null;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            default:
                // Every other connection type, such as Ethernet or Bluetooth, maps to OTHER.
                return NetType.OTHER;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
