package com.dordetro.trackingvolley;

/**
 * Has only the default constructor, so it never carries a response.
 */
public class TimeoutError extends VolleyError {
}
