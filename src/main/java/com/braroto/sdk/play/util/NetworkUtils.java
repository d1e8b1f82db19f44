/*
 * Maps Android's active network to a short name for reports. getNetworkType asks
 * ConnectivityManager for the active network and first handles a missing context, a disconnected
 * network and a denied permission. For mobile networks it passes the subtype to mobileGeneration,
 * which groups TelephonyManager subtypes into generations.
 */
package com.braroto.sdk.play.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Network facts the reports carry. */
public class NetworkUtils {

    /**
     * The active network as the reports name it: "wifi", "2g", "3g", "4g", "mobile" (another mobile
     * kind), "ethernet", "none" when nothing is connected, "unknown" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        // A null context cannot reach the system service, so the result is "unknown" rather than
        // "none".
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network and an active network that is not connected both count as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                case ConnectivityManager.TYPE_MOBILE:
                    return mobileGeneration(info.getSubtype());
                // Other transport types, such as Bluetooth or VPN, are reported as "unknown".
                default:
                    return "unknown";
            }
        } catch (SecurityException e) {
            return "unknown";
        }
    }

    private static String mobileGeneration(int subtype) {
        // Example: HSPA gives "3g", LTE gives "4g", and NR or any other unlisted subtype falls
        // through to "mobile".
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }
}
