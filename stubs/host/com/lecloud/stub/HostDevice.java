/*
 * prepare gives a Robolectric context a fixed battery, a connected Wi-Fi and a disconnected mobile
 * network, and the signature from app-cert.der; a missing file throws UncheckedIOException.
 */
package com.lecloud.stub;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone that Robolectric leaves out: the sticky battery broadcast that a
 * device always has, network infos that carry their type names ("WIFI", "MOBILE"), as a device's
 * do (Wi-Fi is the connected, active network), and the app's signing certificate, as an installed
 * signed APK has (stubs/data/app-cert.der, an RSA X.509 certificate made once with keytool).
 */
public final class HostDevice {

    private HostDevice() {
    }

    public static void prepare(Context context) {
        // Always 80 of 100 and discharging, unlike a device, whose sticky broadcast follows its
        // real battery.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        context.sendStickyBroadcast(battery);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        try {
            app.signatures = new Signature[] {new Signature(Files.readAllBytes(
                    Paths.get(System.getProperty("stub.data.dir", "stubs/data"), "app-cert.der")))};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A network of the given type and name in the given state. */
    public static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }
}
