/*
 * A Volley error for a failed server reply, optionally holding the NetworkResponse passed to the
 * constructor.
 */
package com.dordetro.trackingvolley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
