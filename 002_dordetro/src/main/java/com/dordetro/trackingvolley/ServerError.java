package com.dordetro.trackingvolley;

/**
 * Carries the NetworkResponse if one is given; the no-argument form has none.
 */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
