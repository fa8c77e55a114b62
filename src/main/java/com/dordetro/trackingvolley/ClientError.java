/*
 * A server error type for client-side failures, built with or without a network response.
 */
package com.dordetro.trackingvolley;

import com.android.volley.NetworkResponse;

public class ClientError extends ServerError {
    public ClientError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ClientError() {
        super();
    }
}
