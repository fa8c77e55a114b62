/* Stand-in for the Magnet ad SDK's settings object returned by MagnetSDK.getSettings()
 * (com.dordetro.sdk, not served by the package registry): keeps the two flags the app sets. */
package com.dordetro.sdk;

public class MagnetSettings {

    private boolean testMode;
    private boolean sound = true;

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }
}
