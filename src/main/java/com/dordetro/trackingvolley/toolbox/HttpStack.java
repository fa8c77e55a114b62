/*
 * Executes a Volley request over HTTP with extra headers from the caller and returns an Apache
 * HttpResponse, throwing on I/O or auth failure.
 */
package com.dordetro.trackingvolley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
