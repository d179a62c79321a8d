package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package lookups on the device.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * Returns the first of the given package names installed on the device, or null.
     */
    public static String findMatchingPackage(Context context, String[] packageNames) {
        PackageManager packageManager = context.getPackageManager();
        // Order matters: the earliest installed name in the array wins. A null array throws.
        for (String packageName : packageNames) {
            try {
                // Flags 0 is enough, since only existence matters. On Android 11 and later,
                // packages hidden from this app also throw NameNotFoundException and count as
                // absent.
                packageManager.getPackageInfo(packageName, 0);
                return packageName;
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // not on this device: try the next name
            }
        }
        return null;
    }
}
