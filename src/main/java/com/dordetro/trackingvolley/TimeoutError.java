/*
 * A subclass of VolleyError with no members of its own.
 */
package com.dordetro.trackingvolley;

import com.android.volley.VolleyError;

public class TimeoutError extends VolleyError {
}
