/*
 * A network error for a missing connection, optionally carrying the underlying cause.
 */
package com.dordetro.trackingvolley;

import com.android.volley.NetworkError;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
