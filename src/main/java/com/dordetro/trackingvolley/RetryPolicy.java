/*
 * Reports the current timeout and retry count and handles retrying after a VolleyError.
 */
package com.dordetro.trackingvolley;

import com.android.volley.VolleyError;

public interface RetryPolicy {
    public int getCurrentTimeout();

    public int getCurrentRetryCount();

    public void retry(VolleyError error) throws VolleyError;
}
