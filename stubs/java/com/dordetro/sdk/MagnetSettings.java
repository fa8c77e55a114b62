/* Stand-in for the Magnet ad SDK's settings object returned by MagnetSDK.getSettings()
 * (com.dordetro.sdk, not served by the package registry): the two setters the app calls, which
 * change nothing, as no ad is served. */
package com.dordetro.sdk;

public class MagnetSettings {

    public void setTestMode(boolean testMode) {
    }

    public void setSound(boolean sound) {
    }
}
