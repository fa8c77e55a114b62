package com.dordetro.trackingsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Device and app helper methods.
 */
final class DeviceUtils {

    /**
     * Gets the version code of app if possible.
     *
     * @param ctx The current context.
     * @return The version code of app.
     */
    static int getAppVersionCode(final Context ctx) {
        // Stays 0 when the package lookup fails.
        int version = 0;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            // Logging errors are caught here, so the version lookup still returns.
            if (MagnetSettings.INSTANCE.loggingEnabled) {
                try {
                    Logger.log("getVersion");
                } catch (Exception e1) {
                    Log.e("Magnet SDK", "internal log management error.");
                }
            }
            ExceptionLogger.logException(e);
        }
        return version;
    }

    /**
     * Returns the consumer friendly device name.
     *
     * @return Device name.
     */
    static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Avoids repeating the maker. Maker "acme" with model "X1" gives "Acme X1", and model
        // "acme X1" gives "Acme X1". The prefix match is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Converts first char to upper case.
     *
     * @return Text converted to upper case.
     */
    private static String capitalize(final String s) {
        // Null or empty input gives an empty string.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Checks the running app for requested permission.
     *
     * @param ctx        Current running context.
     * @param permission In string format permission requested
     * @return Is property permission available or not.
     */
    static boolean hasPermission(final Context ctx, final String permission) {
        // Passes if either the calling process or this app holds the permission.
        return (ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Gets the device identifier generated from hardware inside.
     *
     * @return A unique identifier for device.
     */
    static String getDeviceHardwareId() {
        // Adds one digit per build field, its length modulo 10. For example, a BOARD length of 14
        // contributes "4".
        String m_szDevIDShort = "35"
                + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10);
        String serial;
        try {
            // SERIAL is read by reflection. Any failure falls back to the fixed text "serial", and
            // the id then varies only with the build fields.
            serial = Build.class.getField("SERIAL").get(null)
                    .toString();
            // Both halves are 32-bit hashCodes widened to long, so the same inputs always give the
            // same UUID.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                    .toString();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            serial = "serial";
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                    .toString();
        }
    }

    /**
     * Maps each targeted package to "true" or "false" by whether it appears among the installed
     * launchable apps. Returns null when there are no targets or no apps found.
     */
    static HashMap<String, String> getTargetedAppStatuses(final Context context) {
        // getStringSet exists only from API level 11, so older devices report no targets.
        Set<String> targetedApps = Build.VERSION.SDK_INT >= 11 ? context.getSharedPreferences("TARGETED_APPS", Context.MODE_PRIVATE).getStringSet("TARGETED_APPS", null) : null;
        if (targetedApps != null && targetedApps.size() > 0) {
            final Set<String> installedApps = getInstalledApps(context).keySet();
            if (installedApps != null && installedApps.size() > 0) {
                HashMap<String, String> result = new HashMap<String, String>();
                for (String app : targetedApps) {
                    result.put(app, installedApps.contains(app) ? "true" : "false");
                }
                return result;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Maps package name to version code for launchable apps outside the com.android and com.google
     * prefixes. Any error returns null.
     */
    private static Map<String, String> getInstalledApps(final Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> packages =
                    context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

            Map<String, String> installedPackages = new HashMap<String, String>();
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                // Only apps with a launcher entry are counted.
                if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                    if (!packageName.startsWith("com.android") && !packageName.startsWith("com.google")) {
                        final PackageInfo packageInfo =
                                packageManager.getPackageInfo(packages.get(i).packageName, 0);
                        if (packageInfo != null)
                            installedPackages.put(packages.get(i).packageName, String.valueOf(packageInfo.versionCode));
                    }
                }
            }
            return installedPackages;
        } catch (Exception e) {
            return null;
        }
    }
}
