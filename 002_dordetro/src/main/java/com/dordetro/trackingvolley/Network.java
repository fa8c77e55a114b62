package com.dordetro.trackingvolley;

/**
 * Runs one request and returns its response, or throws VolleyError.
 */
public interface Network {
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
