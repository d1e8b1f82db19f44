/*
 * Answers two network questions and keeps no state. Connectivity comes from the controller's type
 * check, where only the exact text "none" means offline. The local address comes from walking
 * every interface and its addresses in the order the platform lists them.
 */
package com.lecloud.skin.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network checks of the skin: whether a connection is up, and this device's own IP address. The
 * connection is read once for the whole SDK, by the controller's
 * {@link com.braroto.sdk.play.util.NetworkUtils#getNetworkType}.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * False only when no network is connected ("none"); a connection whose kind cannot be read
     * still counts as up.
     */
    public static boolean isNetworkAvailable(Context context) {
        return !"none".equals(com.braroto.sdk.play.util.NetworkUtils.getNetworkType(context));
    }

    /**
     * The first IPv4 address of an interface that is not loopback, e.g. "192.0.2.7"; null when
     * there is none or the interfaces cannot be read.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces, so the loop
            // checks for null instead of failing on it.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 and loopback addresses are skipped, so which address comes first
                    // depends on the order of the interfaces.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
