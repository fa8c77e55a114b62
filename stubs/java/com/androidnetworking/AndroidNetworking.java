/* Stand-in for Fast Android Networking (com.androidnetworking, not served by the package registry):
 * only the members this app calls. Requests are real HTTP GETs made by ANRequest. */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private static Context appContext;

    private AndroidNetworking() {
    }

    /** Keeps the application context; requests need nothing else set up. */
    public static void initialize(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
