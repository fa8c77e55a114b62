/* Stand-in for Fast Android Networking (com.androidnetworking, not served by the package registry):
 * only the members this app calls. Requests are real HTTP GETs made by ANRequest. */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Requests need nothing set up. */
    public static void initialize(Context context) {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
