/*
 * Static helpers that derive device descriptions and identifiers from build properties and the
 * package manager. getDeviceModel and getDeviceHardwareId feed DeviceInfo. getTargetedAppStatuses
 * checks a stored list of package names against the launchable installed apps and reports which
 * ones are present. Failures become fallback values (0, a fixed serial, or null) instead of being
 * thrown.
 */
package com.dordetro.trackingsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

final class DeviceUtils {

	/**
	 * Avoids repeating the maker: manufacturer acme with model X1 gives Acme X1, while model acme
	 * X1 is only capitalized to Acme X1. The prefix check is case-sensitive.
	 */
	static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input gives an empty string; only the first character is ever changed.
	 */
	private static String capitalize(String s) {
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
	 * Returns 0 when the package lookup fails, after writing to the log file if logging is on and
	 * reporting the exception.
	 */
	static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			if(MagnetSettings.INSTANCE.loggingEnabled) {
				try {
					Logger.log("getVersion");
				} catch (Exception ignored) {
					Log.e("Tracking SDK", "internal log management error.");
				}
			}
			ExceptionLogger.logException(nameNotFoundException);

			return 0;
		}
	}

	/**
	 * Maps each package name to its version code as a string, keeping only packages that have a
	 * launch intent and whose names don't start with com.android or com.google. Any exception
	 * throws away the partial map and returns null.
	 */
	private static Map<String, String> getInstalledApps(Context context) {

		try {
			Map<String, String> installedApps;

			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> packs = context.getPackageManager()
					.getInstalledApplications(PackageManager.GET_META_DATA);

			installedApps = new HashMap<String, String>();

			for (int i = 0; i < packs.size(); i++) {
				String packageName = packs.get(i).packageName;

				Intent launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);

				if (null != launchIntent &&
						!packageName.startsWith("com.android") &&
						!packageName.startsWith("com.google")) {
					PackageInfo packageInfo = pm.getPackageInfo(packs.get(i).packageName, 0);
					if (packageInfo!=null)
						installedApps.put(packs.get(i).packageName, String.valueOf(packageInfo.versionCode));
				}
			}

			return installedApps;

		} catch (Exception e) {
			return null;
		}
	}

	static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}


	/**
	 * Builds a fixed prefix followed by seven digits, each one a property length modulo 10 (a
	 * 12-character BOARD adds 2), and pairs the hash of that string with the serial's hash in a
	 * UUID.
	 */
	static String getDeviceHardwareId(){
		// pseudo id built from the lengths of several build properties

		String m_szDevIDShort = "35" +
				(Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +

				(Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +

				(Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +

				(Build.PRODUCT.length() % 10);
		String serial = null;
		try {
			// SERIAL is read through reflection, so a missing field or a null value falls into the
			// catch and the fixed fallback serial.
			serial = Build.class.getField("SERIAL").get(null).toString();
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			// fall back to a fixed value when the serial is unavailable
			serial = "serial";
			ExceptionLogger.logException(e);
		}
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

	}

	/**
	 * Returns null when no list is stored, the API level is below Honeycomb, or the installed list
	 * is null or empty; otherwise each stored package maps to "true" or "false". Stored {a, b}
	 * with only a installed gives {a: true, b: false}, and a stored package filtered out by
	 * getInstalledApps is reported as false.
	 */
	static HashMap<String, String> getTargetedAppStatuses(Context context) {
		Set<String> storedApps = null;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			SharedPreferences prefs = context.getSharedPreferences("TARGETED_APPS", Context.MODE_PRIVATE);
			storedApps = prefs.getStringSet("TARGETED_APPS", null);

		}

		if (storedApps != null && storedApps.size() > 0) {

			Map<String, String> installedAppVersions = getInstalledApps(context);
			Set<String> installedApps = installedAppVersions != null ? installedAppVersions.keySet() : null;
			if (null != installedApps && installedApps.size() > 0) {
				HashMap<String, String> app_statuses = new HashMap<>();

				for (String s : storedApps) {
					if (installedApps.contains(s))
						app_statuses.put(s, "true");
					else
						app_statuses.put(s, "false");
				}

				return app_statuses;
			}
		}

		return null;
	}
}
