/*
 * Sends one tracking event to the tracking server as a single GET request through the shared
 * Volley queue. The constructor builds an ad request that carries a fixed version number.
 * sendEvent joins the tracking URL, the ad request's query string, the event string and the send
 * time in seconds, then reports the outcome to the listener.
 */
package com.dordetro.trackingsdk;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dordetro.trackingvolley.VolleyController;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.apache.http.HttpStatus;

final class TrackingSender {

	private final String trackingUrl = MagnetSettings.INSTANCE.getTrackingUrl();

	/**
	 * This fixed version number is put on every ad request the constructor builds.
	 */
	private final int magnetVersion = 122;
	
	private final String logTag = "Lodestar tracking sdk";

	private Context context;

	private AdRequest adRequest;
	/**
	 * Holds the constructor's event string; it is appended verbatim to the URL and handed back on
	 * success.
	 */
	String eventData;

	TrackingSender(Context context, String eventData) {
		this.context = context;
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder(context);
		adRequestBuilder.magnetVersion = this.magnetVersion;
		this.adRequest = new AdRequest(adRequestBuilder, (byte) 0);
		this.eventData = eventData;
	}

	final void sendEvent(final TrackingServiceListener listener) {
		// Seconds since the epoch, truncated, e.g. 12345678 ms becomes 12345.
		long timeStamp = System.currentTimeMillis() / 1000L;
		String sentTimeStamp = "&SentTimeStamp="
				+ String.valueOf(timeStamp);
		String url = trackingUrl
				+ "/api/tracking/v2/android/trackingevent?"
				+ adRequest.buildQueryString() + eventData + sentTimeStamp;

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error, a timeout included, lands here, and the listener is
						// told before the log line is written.
						listener.trackingFailed();
						Log.e(logTag,
								"Failed sending tracking data", error);
					}
				}) {
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Success is reported from parseNetworkResponse, before the response is delivered,
				// and only for status 200, so other 2xx codes reach neither listener method.
				if (response.statusCode == HttpStatus.SC_OK) {
					listener.trackingSuccessful(eventData);
				}
				return super.parseNetworkResponse(response);
			}
		};
		// A 10-second timeout with zero retries and a multiplier of 1 means a slow or failed
		// request is reported once and is not resent.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		VolleyController.INSTANCE.addToRequestQueue(context, stringRequest);
	}
}
