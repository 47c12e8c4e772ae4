/*
 * Reduces every query to the active network. active() yields it only when it is connected, and
 * isActive compares its type, so the Available methods answer exactly as the Connected ones.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the active network only: "available" and "connected" both mean that the active
 * network is of that type and connected.
 */
public class NetworkUtils {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    private static boolean isActive(Context context, int type) {
        NetworkInfo info = active(context);
        // Wi-Fi that is switched on but is not the active network counts as not connected here,
        // even if mobile data is the active connection.
        return info != null && info.getType() == type;
    }

    public static boolean isNetworkConnected(Context context) {
        return active(context) != null;
    }

    public static boolean isWlanConnected(Context context) {
        return isActive(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isWifiAvailable(Context context) {
        return isWlanConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        return isActive(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isMobileAvailable(Context context) {
        return isMobileConnected(context);
    }
}
