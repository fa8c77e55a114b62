/*
 * Supplies an auth token, which may fail with AuthFailureError, and invalidates a given token.
 */
package com.dordetro.trackingvolley.toolbox;

import com.android.volley.AuthFailureError;

public interface Authenticator {
    public String getAuthToken() throws AuthFailureError;

    public void invalidateAuthToken(String authToken);
}
