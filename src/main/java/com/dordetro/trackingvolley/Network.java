/*
 * Runs one Volley request and returns its network response, throwing VolleyError on failure.
 */
package com.dordetro.trackingvolley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface Network {
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
