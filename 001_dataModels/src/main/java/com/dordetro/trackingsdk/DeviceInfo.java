package com.dordetro.trackingsdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device identity and screen data, captured once per AdRequest.Builder.
 */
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


    DeviceInfo(final Context context) {
        // imei stays null without READ_PHONE_STATE.
        if (DeviceUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            imei = DeviceUtils.hasPermission(context, "READ_PHONE_STATE") ?
                    ((TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE))
                            .getDeviceId() : "";
        }
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceModel = DeviceUtils.getDeviceModel();
        apiLevel = Build.VERSION.SDK_INT;
        packageName = context.getPackageName();
        appVersion = DeviceUtils.getAppVersionCode(context);
        pseudoId = DeviceUtils.getDeviceHardwareId();
        // The high half of uuid hashes imei and androidId joined by '#', or androidId alone when
        // imei is null. The low half is the hardware id hash.
        if (androidId == null) {
            uuid = new UUID(imei.hashCode(), pseudoId.hashCode()).toString();
        } else {
            uuid = new UUID((imei != null ? (imei + "#" + androidId) : androidId).hashCode(), pseudoId.hashCode()).toString();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        // DisplayMetrics pixel sizes are ints, but they are stored here as floats.
        pxWidth = metrics.widthPixels;
        pxHeight = metrics.heightPixels;
    }
}
