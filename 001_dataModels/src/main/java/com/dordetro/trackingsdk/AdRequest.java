package com.dordetro.trackingsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Immutable snapshot of one ad request, filled by Builder and flattened into a query string by
 * buildQueryString.
 */
final class AdRequest {

    final String adUnitId;
    final DeviceInfo deviceInfo;
    final int networkType;
    final String networkOperator;
    final LocationInfo locationInfo;
    final boolean testMode;
    final MagnetStepType adType;
    final boolean isRewarded;
    final String auid;
    final String advertiseId;
    final String cookie;
    final int adWidth;
    final int adHeight;
    final TargetRestriction targetRestriction;
    final int iteration;
    final Map<String, String> targetedApps;
    final int magnetVersion;

    private AdRequest(Builder builder) {
        adUnitId = builder.adUnitId;
        deviceInfo = builder.deviceInfo;
        networkType = builder.networkType;
        networkOperator = builder.networkOperator;
        locationInfo = builder.locationInfo;
        testMode = builder.testMode;
        adType = builder.adType;
        isRewarded = builder.isRewarded;
        auid = builder.auid;
        advertiseId = builder.advertiseId;
        cookie = builder.cookie;
        adWidth = builder.adWidth;
        adHeight = builder.adHeight;
        targetRestriction = builder.targetRestriction;
        iteration = builder.iteration;
        targetedApps = builder.targetedApps;
        magnetVersion = builder.magnetVersion;
    }


    /**
     * Appends key=value& for each non-null value, UTF-8 encoding the values but not the keys.
     * Output order follows the HashMap, so it is unspecified.
     */
    private static String buildQuery(final Map<String, String> params) throws Exception {
        StringBuilder qsb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null)
                qsb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
        }
        return qsb.toString();
    }

    /**
     * Writing "" + x turns null fields into the text "null", so those keys are always sent.
     * NetworkOperator, Cookie and the device string fields go in raw and are dropped when null.
     */
    final String buildQueryString() {
        String adRequest = "";
        try {
            Map<String, String> requests = new HashMap<String, String>();
            requests.put("AdUnitId", adUnitId);
            requests.put("NetworkType", "" + networkType);
            requests.put("TestMode", "" + testMode);
            requests.put("Auid", "" + auid);
            requests.put("AdvertiseId", "" + advertiseId);
            requests.put("NetworkOperator", networkOperator);
            requests.put("AdType", "" + adType);
            requests.put("IsRewarded", "" + isRewarded);
            requests.put("AdWidth", "" + adWidth);
            requests.put("AdHeight", "" + adHeight);
            requests.put("Longitude", "" + locationInfo.longitude);
            requests.put("Latitude", "" + locationInfo.latitude);
            requests.put("city", "" + locationInfo.city);
            requests.put("province", "" + locationInfo.province);
            requests.put("country", "" + locationInfo.country);
            requests.put("address", "" + locationInfo.address);
            requests.put("newLocation", "" + locationInfo.isNew);
            requests.put("LocationTime", "" + locationInfo.time);
            requests.put("TargetRestriction", "" + targetRestriction);
            requests.put("iteration", "" + iteration);
            requests.put("Cookie", cookie);
            // Without targets the key is still sent, with an empty value.
            requests.put("TargetedApps",targetedApps != null ? new JSONObject(targetedApps).toString() : "");
            requests.put("MagnetVersion", "" + magnetVersion);

            Map<String, String> deviceRequests = new HashMap<String, String>();
            deviceRequests.put("IMEI", deviceInfo.imei);
            deviceRequests.put("DeviceId", deviceInfo.androidId);
            deviceRequests.put("PsuedoId", deviceInfo.pseudoId);
            deviceRequests.put("DeviceModel", deviceInfo.deviceModel);
            deviceRequests.put("AndroidApiLevel", "" + deviceInfo.apiLevel);
            deviceRequests.put("PackageName", deviceInfo.packageName);
            deviceRequests.put("AppVersion", "" + deviceInfo.appVersion);
            deviceRequests.put("Density", "" + deviceInfo.density);
            deviceRequests.put("PxWidth", "" + deviceInfo.pxWidth);
            deviceRequests.put("PxHeight", "" + deviceInfo.pxHeight);
            deviceRequests.put("UUID", "" + deviceInfo.uuid);
            // Device keys share one flat map with the request keys, so a matching name would
            // overwrite the earlier value.
            requests.putAll(deviceRequests);


            adRequest += buildQuery(requests);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Strips the trailing '&', e.g. "a=1&b=2&" becomes "a=1&b=2".
        adRequest = adRequest.substring(0, adRequest.lastIndexOf("&"));
        return adRequest;
    }

    static final class Builder {
        String adUnitId = "";
        DeviceInfo deviceInfo;
        int networkType;
        String networkOperator;
        LocationInfo locationInfo;
        boolean testMode;
        MagnetStepType adType;
        boolean isRewarded;
        String auid;
        String advertiseId;
        String cookie;
        int adWidth;
        int adHeight;
        TargetRestriction targetRestriction;
        int iteration;
        Map<String, String> targetedApps;
        int magnetVersion;

        /**
         * Reads device, network, location and identity state. adType, size and iteration start at
         * defaults for the caller to change.
         */
        Builder(final Context context) {
            deviceInfo = new DeviceInfo(context);
            networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkType();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Sends the operator code only when the SIM is ready, otherwise the text "0".
            networkOperator = telephonyManager
                    .getSimState() == TelephonyManager.SIM_STATE_READY ? telephonyManager
                    .getSimOperator() : "0";
            SharedPreferences locationPrefs = context.getSharedPreferences(
                    "LOCATION_SHARED_PREFS",
                    Context.MODE_PRIVATE);
            // Missing location strings default to "", and a missing time defaults to -1.
            String latitude = locationPrefs.getString(
                    "LOCATION_LATITUDE_KEY",
                    "");
            String longitude = locationPrefs.getString(
                    "LOCATION_LONGITUDE_KEY",
                    "");
            String city = locationPrefs.getString(
                    "LOCATION_CITY_KEY",
                    "");
            String province = locationPrefs.getString(
                    "LOCATION_PROVINCE_KEY",
                    "");
            String country = locationPrefs.getString(
                    "LOCATION_COUNTRY_KEY",
                    "");
            String address = locationPrefs.getString(
                    "LOCATION_ADDRESS_KEY",
                    "");
            boolean isNew = locationPrefs.getBoolean(
                    "LOCATION_IS_NEW",
                    false
            );
            long time = locationPrefs.getLong(
                    "LOCATION_TIME_KEY",
                    -1
            );
            // Clears the new-location flag once read, so only the first request after an update
            // reports newLocation=true.
            SharedPreferences.Editor editor = locationPrefs.edit();
            editor.putBoolean("LOCATION_IS_NEW", false);
            editor.apply();
            locationInfo = new LocationInfo(latitude, longitude, city, province, country, address, isNew, time);
            // Copies the static test flag at build time, so later setTestMode calls do not change
            // this request.
            testMode = UiConstants.testMode;
            adType = MagnetStepType.MobileBanner;
            isRewarded = false;
            // A missing id or cookie reads as "", so those keys are still sent with empty values.
            auid = context.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE).getString("APP_UID_KEY", "");
            advertiseId = GooglePlayAI.getAdvertiseKey(context);
            targetRestriction = MagnetSettings.INSTANCE.getTargetRestriction();
            cookie = context.getSharedPreferences("APP_COOKIE", Context.MODE_PRIVATE).getString("APP_COOKIE", "");
            adWidth = 0;
            adHeight = 0;
            iteration = 0;
            targetedApps = DeviceUtils.getTargetedAppStatuses(context);
            magnetVersion = 410;
        }
    }
}
