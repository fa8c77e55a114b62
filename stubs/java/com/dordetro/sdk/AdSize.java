/* Stand-in for the Magnet ad SDK's AdSize (com.dordetro.sdk, not served by the package registry):
 * a custom ad size in dp, as views/NewsDetailsViewController.java builds it; no ad is served, so
 * nothing reads it. */
package com.dordetro.sdk;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
