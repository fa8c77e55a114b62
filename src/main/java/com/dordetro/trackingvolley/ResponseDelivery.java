/*
 * Hands a request's parsed response or its error back to the caller; the three-argument form also
 * takes a Runnable.
 */
package com.dordetro.trackingvolley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public interface ResponseDelivery {
    public void postResponse(Request<?> request, Response<?> response);

    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    public void postError(Request<?> request, VolleyError error);
}
