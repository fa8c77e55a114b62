/*
 * Reads the advertise key stored under APP_ADVERTISE_KEY in the APP_ID_GROUP preferences,
 * returning an empty string when none is stored.
 */
package com.dordetro.trackingsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class GooglePlayAI {

    static String getAdvertiseKey(Context context) {
        final String PREFS_NAME = "APP_ID_GROUP";
        final String APP_ADVERTISE_KEY = "APP_ADVERTISE_KEY";

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(APP_ADVERTISE_KEY, "");
    }
}
