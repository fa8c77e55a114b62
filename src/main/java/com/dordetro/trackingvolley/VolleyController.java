package com.dordetro.trackingvolley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue of the app, made on first use from the application context.
 */
public enum VolleyController {
    INSTANCE;

    private RequestQueue requestQueue;

    public synchronized <T> void addToRequestQueue(Context context, Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }
}
