/*
 * Gathers device details, network state, cached location, stored identifiers and settings into an
 * immutable request, and turns it into a URL-encoded query string. Builder's constructor collects
 * everything from a Context: telephony state, shared preferences, the settings singleton and the
 * installed-app check. AdRequest then copies each builder field unchanged. buildQueryString puts
 * every value into one map, encodes it through buildQuery and trims the final separator. Creating
 * a Builder also clears the stored location's new flag, so the order in which Builders are created
 * decides which request reports a location as new.
 */
package com.dordetro.trackingsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AdRequest {

	final String adUnitId;

	final int networkType;
	final LocationInfo locationInfo;
	final DeviceInfo deviceInfo;
	final String networkOperator;

	final boolean testMode;

	final boolean isRewarded;

	final int adWidth;
	final int adHeight;
	final MagnetStepType adType;
	final String auid;
	final String advertiseId;

	final TargetRestriction targetRestriction;
	final int iteration;

	final String cookie;
	final Map<String, String> targetedApps;

	final int magnetVersion;

	/**
	 * The byte argument is ignored; this overload only gives package code access to the private
	 * copying constructor.
	 */
	AdRequest(Builder builder, byte unused) {
		this(builder);
	}

	private AdRequest(Builder builder) {
		this.adUnitId = builder.adUnitId;
		this.deviceInfo = builder.deviceInfo;
		this.networkType = builder.networkType;
		this.networkOperator = builder.networkOperator;
		this.locationInfo = builder.locationInfo;
		this.testMode = builder.testMode;
		this.adType = builder.adType;
		this.isRewarded = builder.isRewarded;
		this.auid = builder.auid;
		this.cookie = builder.cookie;
		this.adWidth = builder.adWidth;
		this.adHeight = builder.adHeight;
		this.targetRestriction = builder.targetRestriction;
		this.iteration = builder.iteration;
		this.targetedApps = builder.targetedApps;
		this.magnetVersion = builder.magnetVersion;
		this.advertiseId = builder.advertiseId;
	}

	/**
	 * Values become strings through + "", so enums appear as their names (adType gives
	 * MobileBanner, not 1) and a null object field becomes the text null. Fields put without
	 * concatenation, such as Cookie, NetworkOperator or AdUnitId, stay null when unset and are
	 * then left out by buildQuery.
	 */
	final String buildQueryString() {
		String querystring = "";
		try {
			// A HashMap keeps no fixed order, so the parameters can appear in any order in the
			// result.
			Map<String, String> params = new HashMap<String, String>();

			params.put("AdUnitId", this.adUnitId);

			params.put("NetworkType", this.networkType + "");

			params.put("TestMode", this.testMode + "");

			params.put("Auid", this.auid + "");

			params.put("AdvertiseId", this.advertiseId + "");

			params.put("NetworkOperator", this.networkOperator);
			params.put("AdType", this.adType + "");
			params.put("IsRewarded", this.isRewarded + "");
			params.put("AdWidth", this.adWidth + "");
			params.put("AdHeight", this.adHeight + "");

			params.put("Longitude", this.locationInfo.longitude + "");
			params.put("Latitude", this.locationInfo.latitude + "");
			params.put("city", this.locationInfo.city + "");
			params.put("province", this.locationInfo.province + "");
			params.put("country", this.locationInfo.country + "");
			params.put("address", this.locationInfo.address + "");
			params.put("newLocation", this.locationInfo.isNew + "");
			params.put("LocationTime", this.locationInfo.time + "");

			params.put("TargetRestriction", this.targetRestriction + "");
			params.put("iteration", iteration + "");

			params.put("Cookie", this.cookie);

			String apps = "";

			// With no targeted apps the key is still sent, with an empty value; otherwise the map
			// becomes a JSON object whose values are "true" or "false".
			if(null != this.targetedApps)
				apps = new JSONObject(this.targetedApps).toString();

			params.put("TargetedApps", apps);

			params.put("MagnetVersion", this.magnetVersion + "");

			// Device keys are merged into the same map, so a device key equal to a request key
			// would replace it; none of the keys here overlap.
			Map<String, String> devParams = new HashMap<String, String>();
			// imei is null when READ_PHONE_STATE is not granted, so the IMEI key is then dropped
			// from the query.
			devParams.put("IMEI", this.deviceInfo.imei);
			devParams.put("DeviceId", this.deviceInfo.androidId);
			devParams.put("PsuedoId", this.deviceInfo.pseudoId);
			devParams.put("DeviceModel", this.deviceInfo.deviceModel);
			devParams.put("AndroidApiLevel", this.deviceInfo.apiLevel + "");
			devParams.put("PackageName", this.deviceInfo.packageName);
			devParams.put("AppVersion", this.deviceInfo.appVersion + "");
			devParams.put("Density", this.deviceInfo.density + "");
			devParams.put("PxWidth", this.deviceInfo.pxWidth + "");
			devParams.put("PxHeight", this.deviceInfo.pxHeight + "");
			devParams.put("UUID", this.deviceInfo.uuid + "");
			params.putAll(devParams);

			querystring += buildQuery(params);

		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}

		// Every entry written by buildQuery ends with &, so cutting at the last one drops that
		// trailing separator: a=1&b=2& becomes a=1&b=2.
		querystring = querystring.substring(0, querystring.lastIndexOf("&"));
		return querystring;
	}

	/**
	 * Joins the non-null entries as key=value& and URL-encodes each value as UTF-8, so a space
	 * becomes +; keys are not encoded.
	 */
	private static String buildQuery(Map<String, String> params) throws Exception {
		String query = "";
		Iterator<Map.Entry<String, String>> paramsIter = params.entrySet().iterator();
		while (paramsIter.hasNext()) {
			Map.Entry<String, String> entry = paramsIter.next();
			if (entry.getValue() != null)
				query += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
		}
		return query;
	}

	// BUILDER
	/**
	 * Used to built an AdRequest.
	 */
	static final class Builder {

		String adUnitId = "";

		// network stuff
		int networkType;
		LocationInfo locationInfo;
		DeviceInfo deviceInfo;
		String networkOperator;

		boolean testMode;

		MagnetStepType adType;
		boolean isRewarded;
		String auid;
		String advertiseId;

		TargetRestriction targetRestriction;

		int adWidth, adHeight;
		int iteration;
		int magnetVersion;

		String cookie;
		Map<String, String> targetedApps;

		/**
		 * All request data is gathered here, once, from the given context; later changes to
		 * preferences or settings don't reach an existing Builder.
		 */
		Builder(Context context) {
			this.deviceInfo = new DeviceInfo(context);
			TelephonyManager telephonyManager = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			// for network speed
			this.networkType = telephonyManager.getNetworkType();

            // Stays "0" unless the SIM reports ready, in which case the SIM operator code replaces
            // it.
            String netOper = "0";
			// operator code
			if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				netOper = telephonyManager.getSimOperator();
			}
            this.networkOperator = netOper;


            SharedPreferences prefs = context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE);
            // get lat, lon & last address
            String latitude = prefs.getString("LOCATION_LATITUDE_KEY", "");
            String longitude = prefs.getString("LOCATION_LONGITUDE_KEY", "");
            String city = prefs.getString("LOCATION_CITY_KEY", "");
            String province = prefs.getString("LOCATION_PROVINCE_KEY", "");
            String country = prefs.getString("LOCATION_COUNTRY_KEY", "");
            String address = prefs.getString("LOCATION_ADDRESS_KEY", "");
            boolean isNew = prefs.getBoolean("LOCATION_IS_NEW", false);
            // -1 marks that no location time has been stored.
            long time = prefs.getLong("LOCATION_TIME_KEY", -1);

            // Clearing the flag right after reading it means only the first Builder created after
            // a location is saved reports newLocation=true.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("LOCATION_IS_NEW", false);
            editor.apply();

            this.locationInfo = new LocationInfo(latitude, longitude, city, province, country, address, isNew, time);

			this.testMode = UiConstants.testMode;

			this.adType = MagnetStepType.MobileBanner;
			this.isRewarded = false;

			// The same APP_ID_GROUP file also holds the advertise key that GooglePlayAI reads.
			SharedPreferences appPrefs = context.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE);
			// get Auid
			this.auid = appPrefs.getString("APP_UID_KEY", "");

			// get AdvertiseKey
			this.advertiseId = GooglePlayAI.getAdvertiseKey(context);

			// get target restriction
			this.targetRestriction = MagnetSettings.INSTANCE.getTargetRestriction();

            // get backup Cookie
            SharedPreferences cookiePrefs = context.getSharedPreferences("APP_COOKIE", Context.MODE_PRIVATE);
            this.cookie = cookiePrefs.getString("APP_COOKIE", "");

			// Width, height and iteration start at zero and are copied as they are by AdRequest.
			this.adWidth = 0;
			this.adHeight = 0;

			this.iteration = 0;

			this.targetedApps = DeviceUtils.getTargetedAppStatuses(context);

			this.magnetVersion = 410;

		}

	}
}
