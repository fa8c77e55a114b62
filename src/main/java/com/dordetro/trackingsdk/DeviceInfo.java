/*
 * Takes a snapshot of device identifiers, build and app details and screen metrics from a Context
 * when constructed. AdRequest.buildQueryString copies these fields into the device part of its
 * query. uuid combines the telephony id, the secure Android id and the build-derived pseudo id
 * from DeviceUtils into one string.
 */
package com.dordetro.trackingsdk;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

final class DeviceInfo {

	String imei;
	String androidId;
	String deviceModel;
	int apiLevel;
	String packageName;
	int appVersion;

	String pseudoId;
	String uuid;

	float density;
	float pxWidth;
	float pxHeight;

	/**
	 * Constructor
	 */
	DeviceInfo(Context context) {

		// check permission
		if (DeviceUtils.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
			if (DeviceUtils.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
				// Without READ_PHONE_STATE this block is skipped and imei stays null, a case that
				// the uuid expression and buildQuery both handle.
				TelephonyManager telephonyManager = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE));

				// get device id
				this.imei = telephonyManager.getDeviceId();
			}
			else  this.imei = "";
		}

		// May be null, which selects the imei-only branch of the uuid below.
		this.androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		this.deviceModel = DeviceUtils.getDeviceModel();
		this.apiLevel = Build.VERSION.SDK_INT;

		this.packageName = context.getPackageName();
		this.appVersion = DeviceUtils.getAppVersionCode(context);

		this.pseudoId = DeviceUtils.getDeviceHardwareId();
		// First half hashes "imei#androidId" when both exist, otherwise whichever one is present
		// (an empty imei when neither is); second half is the pseudoId hash.
		this.uuid = new UUID(  (null == this.androidId) ? ((null != this.imei) ? this.imei : "").hashCode() :
				( (null != this.imei) ? ((this.imei + "#" + this.androidId).hashCode()) :
						this.androidId.hashCode() ),
				pseudoId.hashCode()).toString();

		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		// Width and height are the pixel counts of the current display, widened to float.
		this.density = displayMetrics.density;
		this.pxWidth = displayMetrics.widthPixels;
		this.pxHeight = displayMetrics.heightPixels;
	}
}
