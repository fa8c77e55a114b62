/* Stand-in for the Magnet ad SDK's AdSize (com.dordetro.sdk, not served by the package registry):
 * a custom ad size in dp, as views/NewsDetailsViewController.java builds it. */
package com.dordetro.sdk;

public class AdSize {

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
